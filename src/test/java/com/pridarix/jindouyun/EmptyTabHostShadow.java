package com.pridarix.jindouyun;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow never puts the tab buttons into the TabWidget, so
 * MainActivity's tabWidget.getChildAt(i) would be null; these empty shadows let the real
 * TabHost run (named under shadows= in robolectric.properties).
 */
@Implements(TabHost.class)
public class EmptyTabHostShadow extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class EmptyTabSpecShadow {
    }
}

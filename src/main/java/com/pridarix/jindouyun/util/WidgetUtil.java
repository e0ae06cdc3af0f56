/*
 * Shares one focus listener across edit fields. When a field gains focus, the listener saves its
 * hint in a map keyed by the view and clears it; when the field loses focus, the saved hint is put
 * back.
 */
package com.pridarix.jindouyun.util;

import android.view.View;
import android.widget.EditText;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 控件公用的监听
 */
public class WidgetUtil {

    /**
     * Weak keys let views that are no longer referenced elsewhere drop out of the map.
     */
    private static Map<View, CharSequence> hints = new WeakHashMap<View, CharSequence>();

    /**
     * 输入框获得焦点时隐藏提示文字，失去焦点时恢复
     */
    public static View.OnFocusChangeListener edtFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            EditText edt = (EditText) v;
            if (hasFocus) {
                hints.put(edt, edt.getHint());
                edt.setHint("");
            } else if (hints.containsKey(edt)) {
                edt.setHint(hints.remove(edt));
            }
        }
    };
}

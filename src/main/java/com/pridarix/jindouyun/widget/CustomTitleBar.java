/*
 * Installs the custom_titlebar layout as both the window's custom title and its content. It sets
 * the title text from a string resource and makes the left button a back control that finishes the
 * activity. The last activity and views are kept in static fields.
 */
package com.pridarix.jindouyun.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.pridarix.jindouyun.R;

public class CustomTitleBar {

    private static TextView title;
    private static Button  btn_left;
    private static Context mContext;
    private static Activity mActivity;

    public static void setTitleBar(final Activity activity,int resid) {
        mActivity=activity;
        // Must run before setContentView, because window features cannot be requested after
        // content is added.
        activity.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        activity.setContentView(R.layout.custom_titlebar);
        activity.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_titlebar);
        title=(TextView) activity.findViewById(R.id.title);
        title.setText(resid);
        
        btn_left=(Button) activity.findViewById(R.id.btn_left);
        btn_left.setBackgroundResource(R.drawable.ic_back);
        btn_left.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }
}

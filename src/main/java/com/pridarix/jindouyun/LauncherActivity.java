/*
 * Splash screen that shows activity_launcher for three seconds, then sends the user onward and
 * finishes itself so Back does not return here. The "isGuide" flag in the "guide" preferences
 * decides the target: it is read once in onCreate and set to true just before GuideActivity opens,
 * so the guide appears on the first launch and MainActivity on every launch after that.
 */
package com.pridarix.jindouyun;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.pridarix.jindouyun.activities.MainActivity;
import com.pridarix.jindouyun.util.AppSettingUtil;

/**
 * Splash screen: after a short delay opens the guide on first launch,
 * otherwise the main screen.
 */
public class LauncherActivity extends Activity {

    /**
     * Snapshot of the stored flag taken in onCreate; the delayed Runnable reads this copy, not the
     * preferences.
     */
    private boolean guide;

    private SharedPreferences userinfo;
    private SharedPreferences.Editor editor;
    private static final int AUTO_HIDE_DELAY_MILLIS = 3000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_launcher);
        userinfo = getSharedPreferences("guide", MODE_PRIVATE);
        // Defaults to false, so a fresh install with no stored key takes the guide branch.
        guide = userinfo.getBoolean("isGuide", false);

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // The Runnable stays queued even if the user leaves during the delay; this check
                // stops it from starting another screen from a finishing activity.
                if (isFinishing()) {
                    return;
                }
                Intent i = null;
                AppSettingUtil.getPreferences(LauncherActivity.this);
                if (!guide) {
                    editor = userinfo.edit();
                    editor.putBoolean("isGuide", true);
                    // commit writes synchronously, so the flag is saved before the next screen
                    // starts.
                    editor.commit();
                    i = new Intent(LauncherActivity.this, GuideActivity.class);
                } else if (guide) {
                    i = new Intent(LauncherActivity.this, MainActivity.class);
                }
                startActivity(i);
                finish();
            }
        }, AUTO_HIDE_DELAY_MILLIS);
    }

}

/*
 * Walks the launch sequence one activity at a time. Each started intent is rebuilt as a new
 * Robolectric activity, and the loop ends when an activity starts nothing further. Before each
 * screen is drawn, save idles the main looper, then writes the window and any showing dialog
 * fragment to a PNG named after the activity class. The 360 by 640 dp qualifier fixes the size of
 * every image.
 */
package com.pridarix.jindouyun;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.pridarix.jindouyun.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, its host: launches LauncherActivity as the launcher would,
 * lets its delay pass, follows each activity the app starts (tapping the guide's button) until
 * the main screen shows, and saves a PNG of each screen in target/screens.
 * Run by the README's start command (mvn test -Dtest=AppStart), which also starts the backend
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    /**
     * A relative path, resolved against the working directory of the test run.
     */
    private final File screens = new File("target/screens");

    @Test
    public void start() throws Exception {
        Backend.start();
        screens.mkdirs();
        Activity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        save(activity);
        // Three simulated seconds let the launcher's delayed start of the next activity fire.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            // Rebuilds the started activity from its class name and passes the original intent so
            // its extras are kept.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().get();
            if (activity instanceof MainActivity) {
                File files = activity.getFilesDir();
                // Waits for the city and style files to appear in the app's files directory before
                // the main screen is drawn.
                Backend.waitFor(() -> new File(files, "city").exists() && new File(files, "style").exists());
            }
            save(activity);
            if (activity instanceof GuideActivity) {
                // Tapping the guide's start button is what starts the next activity in the chain.
                activity.findViewById(R.id.btn_start).performClick();
            }
        }
        System.out.println("main screen reached; screens saved in " + screens.getAbsolutePath());
    }

    private void save(Activity activity) throws Exception {
        // Runs pending layout and posted work so the drawn screen and any dialogs are current.
        shadowOf(getMainLooper()).idle();
        String name = activity.getClass().getSimpleName();
        draw(activity.getWindow().getDecorView(), name);
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                // Only dialog fragments whose dialog exists have a window to draw; the image name
                // adds the fragment tag.
                if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                    draw(((DialogFragment) fragment).getDialog().getWindow().getDecorView(), name + "-" + fragment.getTag());
                }
            }
        }
    }

    private void draw(View view, String name) throws Exception {
        // Uses the view's laid-out size, so the view must have been measured and laid out to give
        // a non-empty bitmap.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(screens, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }
}

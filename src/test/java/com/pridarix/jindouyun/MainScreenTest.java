/*
 * Robolectric tests of the home screen. Each test starts the backend, builds MainActivity, and
 * waits for the city and style dictionary files to appear in the app's files directory before it
 * asserts anything. The tests then drive the real views: the banner pager, the sign-up grid, the
 * tab host, the update dialog and the back key. They learn which screen was launched from the
 * shadow's queue of started intents. Signed-in tests call Backend.signIn before MainActivity is
 * built, so the stored login is in place when the activity is created.
 */
package com.pridarix.jindouyun;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TabHost;

import com.pridarix.jindouyun.activities.InfoActivity;
import com.pridarix.jindouyun.activities.LoginActivity;
import com.pridarix.jindouyun.activities.MainActivity;
import com.pridarix.jindouyun.activities.ProductListViewActivity;
import com.pridarix.jindouyun.activities.RegisterActivity;
import com.pridarix.jindouyun.common.Constants;
import com.pridarix.jindouyun.jsonparser.BaseDataParser;
import com.pridarix.jindouyun.jsonparser.CityParser;
import com.pridarix.jindouyun.util.FileAccessUtil;
import com.pridarix.jindouyun.widget.UpdateManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Paths;
import java.security.Permission;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Runs before each test; every screen built below sends its requests to the backend started
     * here.
     */
    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    /**
     * Runs the activity through setup and then waits for both dictionary files, because the grid
     * and the pickers in these tests depend on that data.
     */
    private MainActivity openMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.waitFor(() -> new File(main.getFilesDir(), "city").exists() && new File(main.getFilesDir(), "style").exists());
        return main;
    }

    /**
     * Pops the oldest queued launch, so each call consumes one intent; if nothing was started,
     * getComponent is called on null.
     */
    private String nextActivity(MainActivity main) {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void storesTheCityAndStyleDictionariesWhereThePickersReadThem() {
        // Reads the files back through FileAccessUtil, the reader the pickers use; the second read
        // uses the literal name "city", the same name openMain waits on.
        openMain();
        FileAccessUtil files = new FileAccessUtil();
        assertEquals(14, new CityParser().getCityList(files.readFileData(Constants.FILE_JSON_CITY)).size());
        assertEquals("北京市", new CityParser().getProvinceList(files.readFileData("city")).get(0).getCityName());
        assertEquals("现代简约", new BaseDataParser().getBaseData(files.readFileData(Constants.FILE_JSON_STYLE)).get(0).getValue());
    }

    @Test
    public void guestHomeOffersBannerLoginAndTheThreeSignUps() {
        MainActivity main = openMain();
        // The banner pager and its dot indicator must agree: five pages and five dots.
        assertEquals(5, ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals(5, ((ViewGroup) main.findViewById(R.id.indicator)).getChildCount());

        Button login = (Button) main.findViewById(R.id.btn_right);
        assertEquals(View.VISIBLE, login.getVisibility());
        login.performClick();
        assertEquals(LoginActivity.class.getName(), nextActivity(main));

        GridView grid = (GridView) main.findViewById(R.id.gridView);
        assertEquals(3, grid.getAdapter().getCount());
        // Grid position 2 is the third sign-up entry, and its intent must carry memberType 3,
        // which is position plus one.
        grid.performItemClick(null, 2, 2);
        Intent register = shadowOf(main).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        assertEquals(3, register.getIntExtra("memberType", 0));
    }

    @Test
    public void memberHomeLeadsToProfileAndToProductsOnceTheProfileIsComplete() throws Exception {
        // A new type-2 member signed in with the last flag false: both grid entries lead to
        // InfoActivity until the stored complete flag is set below.
        Backend.signIn(Backend.newMember(2), 2, false);
        MainActivity main = openMain();
        assertEquals(View.GONE, main.findViewById(R.id.btn_right).getVisibility());
        GridView grid = (GridView) main.findViewById(R.id.gridView);
        assertEquals(2, grid.getAdapter().getCount());

        grid.performItemClick(null, 0, 0);
        assertEquals(InfoActivity.class.getName(), nextActivity(main));
        grid.performItemClick(null, 1, 1);
        assertEquals(InfoActivity.class.getName(), nextActivity(main));

        // Setting the stored flag is enough to change where the same grid position leads, with no
        // new activity, so the click handler reads it at click time.
        com.pridarix.jindouyun.util.AppSettingUtil.getPreferences(main).setComplete(true);
        grid.performItemClick(null, 1, 1);
        assertEquals(ProductListViewActivity.class.getName(), nextActivity(main));
    }

    @Test
    public void guestOpeningTheMeTabIsSentToSignIn() {
        MainActivity main = openMain();
        TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
        // Tab 4 is the me tab. For a guest, the host falls back to tab 0 and launches
        // LoginActivity. This needs the real TabHost that EmptyTabHostShadow leaves in place.
        tabHost.setCurrentTab(4);
        assertEquals(0, tabHost.getCurrentTab());
        assertEquals(LoginActivity.class.getName(), nextActivity(main));
    }

    @Test
    public void memberWithAnOlderVersionIsOfferedTheReleaseAndItIsInstalled() throws Exception {
        // a device keeps one external storage; Robolectric gives each test its own while Constants keeps the first
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(Constants.SDCARD_JINDOUYUN_CACHE_DIR).getParent().getParent());
        // No update check is triggered by hand: the release dialog must appear by itself after
        // startup, so the test waits for it.
        Backend.signIn(Backend.newMember(1), 1, true);
        MainActivity main = openMain();
        Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新增产品管理，修复已知问题", shadowOf(dialog).getMessage().toString());
        // A visible negative button means this release can be put off.
        assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

        // Pressing the positive button starts the download. The install intent is queued only once
        // the download is done, so the test peeks for it first and then pops it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The download lands in the cache directory from Constants under the release's file name;
        // a length above zero shows the bytes were written.
        File apk = new File(Constants.SDCARD_JINDOUYUN_CACHE_DIR, "jindouyun-1.1.apk");
        assertTrue(apk.length() > 0);
    }

    @Test
    public void aReleaseIsOfferedOnlyWhenNewerAndWithoutLaterWhenRequired() {
        MainActivity main = openMain();
        // Candidates 1.0 and 0.10 must raise no dialog; idling the main looper then runs anything
        // they posted before the null check.
        new UpdateManager(main, main, "金斗云", "1.0", "http://127.0.0.1/a.apk", "同版本", "0").checkUpdate();
        new UpdateManager(main, main, "金斗云", "0.10", "http://127.0.0.1/a.apk", "旧版本", "0").checkUpdate();
        shadowOf(getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Version 1.0.1 with "1" as the last argument is the required case: the dialog shows its
        // message and hides the negative button.
        new UpdateManager(main, main, "金斗云", "1.0.1", "http://127.0.0.1/a.apk", "必须更新", "1").checkUpdate();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("必须更新", shadowOf(dialog).getMessage().toString());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void backPressedTwiceClosesTheApp() {
        MainActivity main = openMain();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press returns false, only shows the exit hint, and leaves the activity
        // running.
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(main.getString(R.string.backkey_exit_str), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        SecurityManager before = System.getSecurityManager();
        // The second press calls System.exit. A manager whose checkExit throws turns the exit into
        // a catchable exception instead of stopping the JVM. The empty checkPermission allows
        // everything else, including putting the old manager back in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            fail("the app did not exit");
        } catch (SecurityException exit) {
            // The exception message carries exit status 0.
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // The activity is already finishing when exit is reached, so finish runs before
        // System.exit.
        assertTrue(main.isFinishing());
    }
}

/*
 * Robolectric tests of the profile form for member types 1, 2 and 3, and of the me tab that shows
 * a saved profile. openInfo creates a fresh member, signs it in with the last flag false, opens
 * InfoActivity and waits for its loading dialog to close before any typing. submit checks the
 * whole flow: the success toast, the MainActivity intent it queues, a home screen built from that
 * intent whose grid position 1 now reaches the product list, and the profile the backend returns.
 */
package com.pridarix.jindouyun;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.pridarix.jindouyun.activities.InfoActivity;
import com.pridarix.jindouyun.activities.LoginActivity;
import com.pridarix.jindouyun.activities.MainActivity;
import com.pridarix.jindouyun.activities.ProductListViewActivity;
import com.pridarix.jindouyun.util.AppSettingUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Set by openInfo; index 0 is the account id and index 1 the session id in backend queries.
     */
    private String[] member;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.storeDictionaries();
    }

    /**
     * Returns the controller rather than the activity so that a test can drive lifecycle steps
     * such as destroy.
     */
    private ActivityController<InfoActivity> openInfo(int memberType) throws Exception {
        member = Backend.newMember(memberType);
        Backend.signIn(member, memberType, false);
        ActivityController<InfoActivity> controller = Robolectric.buildActivity(InfoActivity.class).setup();
        Backend.waitFor(() -> controller.get().getSupportFragmentManager().findFragmentByTag("loadingDialogFragment") == null);
        return controller;
    }

    private static void type(InfoActivity info, int id, String text) {
        ((EditText) info.findViewById(id)).setText(text);
    }

    /** Opens the picker behind the form's button and ticks the given rows. */
    private static void pick(InfoActivity info, String tag, int... rows) {
        info.findViewById(R.id.imageButton).performClick();
        shadowOf(getMainLooper()).idle();
        // Types 1 and 2 use the tag "dialogFragment" and type 3 uses "SelectDialogFragment"; with
        // a wrong tag, picker is null.
        DialogFragment picker = (DialogFragment) info.getSupportFragmentManager().findFragmentByTag(tag);
        ListView list = (ListView) picker.getView().findViewById(R.id.listView);
        for (int row : rows) {
            // Each click ticks the given row on its own view, and the button then moves the
            // selection into the form's grid.
            list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        }
        picker.getView().findViewById(R.id.button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private JSONObject submit(InfoActivity info) throws Exception {
        info.findViewById(R.id.btn_right).performClick();
        Backend.waitFor(info::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        Intent main = shadowOf(info).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Building home from the queued intent and clicking position 1 shows that the profile now
        // counts as complete, because the click leads to the product list instead of InfoActivity.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        ((GridView) home.findViewById(R.id.gridView)).performItemClick(null, 1, 1);
        assertEquals(ProductListViewActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Reads the stored profile back from the backend for the field checks.
        return Backend.call("/people/message/query", "sessionId", member[1], "tAccountId", member[0]).getJSONObject("result");
    }

    @Test
    public void designerFillsInNameContactSexAndStyles() throws Exception {
        InfoActivity info = openInfo(1).get();
        type(info, R.id.edt_name, "王设计");
        type(info, R.id.edt_phone, "13700000000");
        ((Spinner) info.findViewById(R.id.sp_sex)).setSelection(1);
        // Rows 0 and 2 become the two saved styles, in row order.
        pick(info, "dialogFragment", 0, 2);
        assertEquals(2, ((GridView) info.findViewById(R.id.gv_design_style)).getAdapter().getCount());

        JSONObject saved = submit(info);
        assertEquals("王设计", saved.getString("messageName"));
        assertEquals(1, saved.getInt("messageSex"));
        assertEquals("现代简约", saved.getJSONArray("styleList").getJSONObject(0).getString("value"));
        assertEquals("欧式", saved.getJSONArray("styleList").getJSONObject(1).getString("value"));
    }

    @Test
    public void designerWithoutAStyleIsRefused() throws Exception {
        InfoActivity info = openInfo(1).get();
        type(info, R.id.edt_name, "王设计");
        // Validation runs contact before style: the name alone fails on contact, and adding the
        // phone then fails on style.
        info.findViewById(R.id.btn_right).performClick();
        assertEquals("联系方式不能为空！", ShadowToast.getTextOfLatestToast());
        type(info, R.id.edt_phone, "13700000000");
        info.findViewById(R.id.btn_right).performClick();
        assertEquals("设计类型不能为空！", ShadowToast.getTextOfLatestToast());
        assertFalse(info.isFinishing());
    }

    @Test
    public void supplierPicksProvinceCityAndStylesAndSeesThemAgainOnEdit() throws Exception {
        InfoActivity info = openInfo(2).get();
        type(info, R.id.edt_provider_name, "好家具");
        type(info, R.id.edt_phone, "13700000001");
        ((Spinner) info.findViewById(R.id.spinner_province)).setSelection(2);
        shadowOf(getMainLooper()).idle();
        ((Spinner) info.findViewById(R.id.spinner_city)).setSelection(1);
        shadowOf(getMainLooper()).idle();
        pick(info, "dialogFragment", 3);

        JSONObject saved = submit(info);
        assertEquals("广东省", saved.getString("province"));
        assertEquals("深圳市", saved.getString("area"));
        assertEquals("北欧", saved.getJSONArray("styleList").getJSONObject(0).getString("value"));

        // A second form for the same member loads the saved profile. The test waits for the name,
        // then idles so the province and city spinners can restore positions 2 and 1.
        InfoActivity again = Robolectric.buildActivity(InfoActivity.class).setup().get();
        Backend.waitFor(() -> "好家具".equals(((EditText) again.findViewById(R.id.edt_provider_name)).getText().toString()));
        shadowOf(getMainLooper()).idle();
        assertEquals(2, ((Spinner) again.findViewById(R.id.spinner_province)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) again.findViewById(R.id.spinner_city)).getSelectedItemPosition());
        assertEquals(1, ((GridView) again.findViewById(R.id.gv_design_style)).getAdapter().getCount());
        ((Spinner) again.findViewById(R.id.spinner_province)).setSelection(1);
        shadowOf(getMainLooper()).idle();
        assertEquals(0, ((Spinner) again.findViewById(R.id.spinner_city)).getSelectedItemPosition());
    }

    @Test
    public void developerPicksTheAreasItWorksIn() throws Exception {
        InfoActivity info = openInfo(3).get();
        type(info, R.id.edt_dev_name, "大地产");
        type(info, R.id.edt_phone, "13700000002");
        pick(info, "SelectDialogFragment", 0, 3);
        assertEquals(2, ((GridView) info.findViewById(R.id.gv_area)).getAdapter().getCount());

        JSONObject saved = submit(info);
        // Rows 0 and 3 are saved, in row order, as the business scope array.
        assertEquals("[\"北京市\",\"浙江省\"]", saved.getJSONArray("messageBucinesScope").toString());
    }

    @Test
    public void aProfileSavedAfterItsScreenWasDestroyedIsStillRecorded() throws Exception {
        ActivityController<InfoActivity> controller = openInfo(3);
        InfoActivity info = controller.get();
        type(info, R.id.edt_dev_name, "大地产");
        type(info, R.id.edt_phone, "13700000002");
        pick(info, "SelectDialogFragment", 0);
        info.findViewById(R.id.btn_right).performClick();
        // The screen is destroyed right after submit; the stored complete flag still becomes true,
        // showing that the response is handled without the activity.
        controller.pause().stop().destroy();
        Backend.waitFor(() -> AppSettingUtil.getPreferences(info).getComplete());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void meTabShowsTheSavedProfileEditsItAndLogsOut() throws Exception {
        // A member that already has a profile and is signed in, so the me tab opens instead of
        // sending the user to sign in.
        String[] supplier = BrowseTest.memberWithProfile(2, "好家具");
        Backend.signIn(supplier, 2, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(4);
        shadowOf(getMainLooper()).idle();
        // The me tab's texts fill in after the tab switch, so the test waits until the product
        // line has text.
        Backend.waitFor(() -> ((TextView) main.findViewById(R.id.me_product)).getText().length() > 0);
        assertEquals("供应商名称: 好家具", ((TextView) main.findViewById(R.id.me_product)).getText().toString());
        assertEquals("所在区域: 上海市 黄浦区", ((TextView) main.findViewById(R.id.me_scope)).getText().toString());
        assertEquals("设计样式:现代简约", ((TextView) main.findViewById(R.id.me_style)).getText().toString());

        main.findViewById(R.id.btn_right).performClick();
        assertEquals(InfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Logging out asks for confirmation. OK clears the stored account id to "" and the member
        // type to 0, finishes MainActivity, and opens LoginActivity with extra flag true.
        main.findViewById(R.id.me_exit).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_Text_btn_OK).performClick();
        assertEquals("", AppSettingUtil.getPreferences(main).getAccountId());
        assertEquals(0, AppSettingUtil.getPreferences(main).getMemberType());
        assertTrue(main.isFinishing());
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("flag", false));
    }
}

/*
 * Robolectric tests of the product list and the product form for supplier, designer and developer
 * members. Setup starts the backend and stores the dictionaries. Each test signs in a member with
 * a profile before it builds a screen. Results are checked through the views, after waiting for
 * loads that finish after setup, and again against the backend by querying the member's products
 * with Backend.call. For that reason signIn must set member before products() is called.
 * Backend.failRequests is switched on and off around the steps that exercise error handling.
 */
package com.pridarix.jindouyun;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pridarix.jindouyun.activities.ProductActivity;
import com.pridarix.jindouyun.activities.ProductListViewActivity;
import com.pridarix.jindouyun.widget.PullToRefreshView;

import org.json.JSONArray;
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
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductTest {

    /**
     * Set by signIn; index 0 is passed as tAccountId and index 1 as sessionId.
     */
    private String[] member;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.storeDictionaries();
    }

    private void signIn(int memberType, String name) throws Exception {
        member = BrowseTest.memberWithProfile(memberType, name);
        Backend.signIn(member, memberType, true);
    }

    /**
     * Reads the first page (start 1, size 10) of the member's products straight from the backend,
     * bypassing the list screen.
     */
    private JSONArray products() throws Exception {
        return Backend.call("/unsecured/developerOrSupplier/message/query", "tAccountId", member[0],
                "pageSize", "10", "start", "1").getJSONArray("result");
    }

    /**
     * Waits for getCount to equal count exactly, so a list that shows more rows than expected
     * never satisfies it.
     */
    private static ListView productList(ProductListViewActivity list, int count) {
        ListView listView = (ListView) list.findViewById(R.id.product_listview);
        Backend.waitFor(() -> listView.getCount() == count);
        return listView;
    }

    private static void type(ProductActivity product, int id, String text) {
        ((EditText) product.findViewById(id)).setText(text);
    }

    /**
     * The form counts as loaded once the loading fragment is gone and the type spinner has an
     * adapter; tests only fill in fields after that.
     */
    private static ProductActivity openProduct(Intent intent) {
        ProductActivity product = Robolectric.buildActivity(ProductActivity.class, intent).setup().get();
        Backend.waitFor(() -> product.getSupportFragmentManager().findFragmentByTag("loadingDialogFragment") == null
                && ((Spinner) product.findViewById(R.id.sp_degree)).getAdapter() != null);
        return product;
    }

    /**
     * Submits with the header's right button, waits for the form to finish and checks the success
     * toast; a submit that fails validation never finishes the form.
     */
    private static void submit(ProductActivity product) {
        product.findViewById(R.id.btn_right).performClick();
        Backend.waitFor(product::isFinishing);
        assertEquals("产品添加成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void supplierAddsAProductWithTypeSizesAndAreas() throws Exception {
        signIn(2, "好家具");
        ActivityController<ProductListViewActivity> controller = Robolectric.buildActivity(ProductListViewActivity.class).setup();
        ProductListViewActivity list = controller.get();
        // A new supplier's list shows the empty view, and waiting for it makes sure the first load
        // has completed before the add button is used.
        Backend.waitFor(() -> list.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        list.findViewById(R.id.btn_right).performClick();

        ProductActivity product = openProduct(shadowOf(list).getNextStartedActivity());
        Spinner types = (Spinner) product.findViewById(R.id.sp_degree);
        // The list has five product types; position 2 is saved as the type value checked after
        // submit.
        assertEquals(5, types.getAdapter().getCount());
        types.setSelection(2);
        shadowOf(getMainLooper()).idle();
        type(product, R.id.edt_name, "云朵沙发");
        type(product, R.id.edt_material, "实木");
        type(product, R.id.et_wide, "200");
        type(product, R.id.et_high, "90");
        type(product, R.id.et_long, "80");
        type(product, R.id.edt_address, "佛山");
        type(product, R.id.edt_model, "YD-1");
        type(product, R.id.edt_period, "15");
        // The image button opens the area picker tagged SelectDialogFragment. Row 1 is ticked and
        // confirmed, and its city is the one in the saved array checked below.
        product.findViewById(R.id.imageButton).performClick();
        shadowOf(getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) product.getSupportFragmentManager().findFragmentByTag("SelectDialogFragment");
        ListView areas = (ListView) picker.getView().findViewById(R.id.listView);
        // The click is given the row's own view so the adapter's item handler receives a real row.
        areas.performItemClick(areas.getAdapter().getView(1, null, areas), 1, 1);
        picker.getView().findViewById(R.id.button).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, ((GridView) product.findViewById(R.id.gv_area)).getAdapter().getCount());
        submit(product);

        JSONObject saved = products().getJSONObject(0);
        assertEquals("餐桌", saved.getJSONObject("product_type").getString("value"));
        assertEquals("[\"上海市\"]", saved.getJSONArray("city").toString());
        // Pausing and resuming the list makes it load again, which is how the new product shows up
        // without rebuilding the screen.
        controller.pause().resume();
        ListView listView = productList(list, 1);
        View row = listView.getAdapter().getView(0, null, listView);
        assertEquals("产品名称:云朵沙发", ((TextView) row.findViewById(R.id.pro_name)).getText().toString());
    }

    @Test
    public void supplierIsRefusedEachEmptyField() throws Exception {
        signIn(2, "好家具");
        ProductActivity product = openProduct(new Intent());
        product.findViewById(R.id.btn_right).performClick();
        assertEquals("请填写产品名称", ShadowToast.getTextOfLatestToast());
        type(product, R.id.edt_name, "云朵沙发");
        type(product, R.id.edt_material, "实木");
        type(product, R.id.et_wide, "200");
        product.findViewById(R.id.btn_right).performClick();
        assertEquals("请填写高", ShadowToast.getTextOfLatestToast());
        type(product, R.id.et_high, "90");
        type(product, R.id.et_long, "80");
        type(product, R.id.edt_address, "佛山");
        type(product, R.id.edt_model, "YD-1");
        type(product, R.id.edt_period, "15");
        product.findViewById(R.id.btn_right).performClick();
        assertEquals("请填写城市区域", ShadowToast.getTextOfLatestToast());
        assertFalse(product.isFinishing());
    }

    @Test
    public void formsOpenedWhileRequestsFailShowTheFailureAndAskForTheArea() throws Exception {
        signIn(2, "好家具");
        // With requests failing, the supplier form shows the load-failure toast and stays open.
        Backend.failRequests(true);
        ProductActivity supplierForm = Robolectric.buildActivity(ProductActivity.class).setup().get();
        Backend.waitFor(() -> "数据加载失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(supplierForm.isFinishing());

        // Failing is switched off while the developer member is created and signed in, then
        // switched back on before that member's form is opened.
        Backend.failRequests(false);
        signIn(3, "大地产");
        Backend.failRequests(true);
        ProductActivity product = Robolectric.buildActivity(ProductActivity.class).setup().get();
        // Only the loading dialog is waited for here, because the area spinner never loads. Submit
        // must therefore ask for an area even though the mobile number has 11 digits.
        Backend.waitFor(() -> product.getSupportFragmentManager().findFragmentByTag("loadingDialogFragment") == null);
        Backend.failRequests(false);
        type(product, R.id.edt_name, "金斗花园");
        type(product, R.id.edt_address, "天河路8号");
        type(product, R.id.edt_mobile, "13912345678");
        product.findViewById(R.id.btn_right).performClick();
        assertEquals("请选择所属区域", ShadowToast.getTextOfLatestToast());
        assertFalse(product.isFinishing());
    }

    @Test
    public void aRowOpensTheProductFilledInAndSubmitChangesIt() throws Exception {
        signIn(1, "王设计");
        // Seeds a product of productType 4 straight into the backend. The form later shows type
        // spinner position 3, so the position is the type id minus one, and the saved type value
        // is unchanged after the edit.
        Backend.call("/product/manage", "sessionId", member[1], "productName", "茶几", "productType", "4",
                "material", "玻璃", "width", "100", "height", "40", "depth", "60", "producingArea", "杭州",
                "model", "CJ-2", "period", "10", "city", "浙江省");
        ProductListViewActivity list = Robolectric.buildActivity(ProductListViewActivity.class).setup().get();
        ListView listView = productList(list, 1);
        // Clicking the row opens the form filled in for editing, and the single seeded city shows
        // as one area.
        listView.getAdapter().getView(0, null, listView).performClick();

        ProductActivity product = openProduct(shadowOf(list).getNextStartedActivity());
        assertEquals("茶几", ((EditText) product.findViewById(R.id.edt_name)).getText().toString());
        assertEquals("CJ-2", ((EditText) product.findViewById(R.id.edt_model)).getText().toString());
        assertEquals(3, ((Spinner) product.findViewById(R.id.sp_degree)).getSelectedItemPosition());
        assertEquals(1, ((GridView) product.findViewById(R.id.gv_area)).getAdapter().getCount());
        type(product, R.id.edt_name, "圆茶几");
        submit(product);

        // There is still one product after submit, so an edit replaces the product instead of
        // adding one.
        assertEquals(1, products().length());
        assertEquals("圆茶几", products().getJSONObject(0).getString("product_name"));
        assertEquals("灯具", products().getJSONObject(0).getJSONObject("product_type").getString("value"));
    }

    @Test
    public void deleteAsksAndThenRemovesTheProduct() throws Exception {
        signIn(2, "好家具");
        Backend.call("/product/manage", "sessionId", member[1], "productName", "旧柜子", "productType", "1",
                "material", "木", "width", "1", "height", "1", "depth", "1", "producingArea", "广州",
                "model", "G-1", "period", "3", "city", "北京市");
        ProductListViewActivity list = Robolectric.buildActivity(ProductListViewActivity.class).setup().get();
        ListView listView = productList(list, 1);
        // Delete first asks in a dialog; only its OK button removes the product, which is then
        // checked in both the list and the backend.
        listView.getAdapter().getView(0, null, listView).findViewById(R.id.but_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_Text_btn_OK).performClick();
        Backend.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        productList(list, 0);
        assertEquals(0, products().length());
    }

    @Test
    public void aFailedLoadMoreKeepsItsPageAndARefreshEmptiesTheListCleanly() throws Exception {
        signIn(2, "好家具");
        // Eleven products is one more than the 10-row page, so page two holds exactly one.
        for (int i = 0; i < 11; i++) {
            Backend.call("/product/manage", "sessionId", member[1], "productName", "柜子" + i, "productType", "1",
                    "material", "木", "width", "1", "height", "1", "depth", "1", "producingArea", "广州",
                    "model", "G-" + i, "period", "3", "city", "北京市");
        }
        ProductListViewActivity list = Robolectric.buildActivity(ProductListViewActivity.class).setup().get();
        ListView listView = productList(list, 10);
        PullToRefreshView pullView = (PullToRefreshView) list.findViewById(R.id.pull_refresh_view);

        // Scrolling to the end and pulling with a negative distance asks for page two. With
        // requests failing, the failure toast appears and the list keeps its 10 rows.
        Backend.failRequests(true);
        BrowseTest.scrollToEnd(listView);
        BrowseTest.pull(pullView, -300);
        Backend.waitFor(() -> "数据加载失败！".equals(ShadowToast.getTextOfLatestToast()));
        Backend.failRequests(false);
        // The same pull with requests working loads the single remaining row, giving 11. If the
        // failed attempt had moved the page on, this pull would fetch an empty page three and the
        // list would stay at 10.
        BrowseTest.scrollToEnd(listView);
        BrowseTest.pull(pullView, -300);
        productList(list, 11);

        // Back at the top, a positive pull refreshes from page one, so the list must drop to 10
        // rows rather than grow to 21.
        listView.setSelection(0);
        shadowOf(getMainLooper()).idle();
        BrowseTest.pull(pullView, 300);
        // Growing the bottom by one pixel forces another layout pass before the row count is
        // waited on.
        listView.layout(listView.getLeft(), listView.getTop(), listView.getRight(), listView.getBottom() + 1);
        productList(list, 10);
    }

    @Test
    public void developerAddsAPropertyInOneOfItsAreas() throws Exception {
        signIn(3, "大地产");
        ProductActivity product = Robolectric.buildActivity(ProductActivity.class).setup().get();
        Spinner areas = (Spinner) product.findViewById(R.id.spinner_province);
        // The developer's area spinner fills with two areas from its profile, and position 1 is
        // saved as the city checked after submit.
        Backend.waitFor(() -> areas.getAdapter() != null && areas.getAdapter().getCount() == 2);
        areas.setSelection(1);
        shadowOf(getMainLooper()).idle();
        type(product, R.id.edt_name, "金斗花园");
        type(product, R.id.edt_address, "天河路8号");
        // A 10-digit number is refused with the 11-digit message before the corrected number is
        // submitted.
        type(product, R.id.edt_mobile, "1391234567");
        product.findViewById(R.id.btn_right).performClick();
        assertEquals("手机号必须为11位", ShadowToast.getTextOfLatestToast());
        type(product, R.id.edt_mobile, "13912345678");
        submit(product);

        JSONObject saved = products().getJSONObject(0);
        assertEquals("天河路8号", saved.getString("address"));
        assertEquals("[\"广东省\"]", saved.getJSONArray("city").toString());
    }
}

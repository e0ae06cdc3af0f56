/*
 * Checks the browsing lists under Robolectric against the local backend. Each test first creates
 * members and products straight through Backend.call, then opens MainActivity tabs or
 * DesignerListActivity. It moves through rows and details by real touch events on
 * PullToRefreshView or clicks on adapter views. Waits go through Backend.waitFor because lists
 * fill from background requests. Backend.failRequests switches every request to a 503 proxy and
 * back, to test reloading after a failure.
 */
package com.pridarix.jindouyun;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.pridarix.jindouyun.activities.DesignerListActivity;
import com.pridarix.jindouyun.activities.DesignerListDetailsActivity;
import com.pridarix.jindouyun.activities.DevelopersListDetailsActivity;
import com.pridarix.jindouyun.activities.MainActivity;
import com.pridarix.jindouyun.widget.PullToRefreshView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Members persist in the backend across tests, so each test finds its own rows by unique names
 * built from newPhone.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    /** A member of that type with a saved profile; returns {accountId, sessionId, phone}. */
    static String[] memberWithProfile(int type, String name) throws Exception {
        String[] m = Backend.newMember(type);
        // Profile fields depend on the member type: 1 gets sex and style, 2 gets province, area
        // and style, and anything else gets only a scope.
        String[] fields = type == 1 ? new String[]{"sex", "1", "style", "2,4"}
                : type == 2 ? new String[]{"province", "上海市", "area", "黄浦区", "style", "1"}
                : new String[]{"scope", "北京市,广东省"};
        // The contact is the member's own phone, and the session id makes the update act as that
        // member.
        String[] params = new String[]{"sessionId", m[1], "type", String.valueOf(type), "name", name, "contact", m[2]};
        // Joins the common pairs and the type-specific pairs into one key/value list for
        // Backend.call.
        String[] all = new String[params.length + fields.length];
        System.arraycopy(params, 0, all, 0, params.length);
        System.arraycopy(fields, 0, all, params.length, fields.length);
        Backend.call("/info/manage", all);
        return m;
    }

    /** Drags a finger over the pull-to-refresh view by dy pixels (down when positive). */
    static void pull(PullToRefreshView view, int dy) {
        long t = SystemClock.uptimeMillis();
        // The drag starts in the view's centre. With dy -300, the moves reach 150 and then 300
        // pixels above the start.
        int x = view.getWidth() / 2, y = view.getHeight() / 2;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A halfway step first gives the view a move before the full distance, as a real drag
        // would.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Taps the list's first row through the pull-to-refresh view, as a finger would. */
    static void tapFirstRow(PullToRefreshView view, ListView list) {
        long t = SystemClock.uptimeMillis();
        // getChildAt(0) is the first row on screen, which is the top of the list only when it is
        // scrolled to the start.
        View row = list.getChildAt(0);
        // Adds the list's top to the row's top to reach the middle of that row in the coordinates
        // sent to the pull view.
        int x = view.getWidth() / 2, y = list.getTop() + row.getTop() + row.getHeight() / 2;
        // Down and up at the same point 50 ms apart, with no move, make a tap rather than a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(getMainLooper()).idle();
    }

    static void scrollToEnd(ListView list) {
        // Selecting the last position scrolls the list to its end, where an upward drag asks for
        // the next page.
        list.setSelection(list.getCount() - 1);
        shadowOf(getMainLooper()).idle();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void designersTabPagesByTenAndLoadsMoreUntilTheEnd() throws Exception {
        // The tag makes these eleven names unique among designers left by other tests.
        String tag = "设计" + Backend.newPhone();
        for (int i = 0; i < 11; i++) {
            memberWithProfile(1, tag + "-" + i);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        shadowOf(getMainLooper()).idle();
        ListView list = (ListView) main.findViewById(R.id.listView);
        PullToRefreshView pullView = (PullToRefreshView) main.findViewById(R.id.pull_refresh_view);
        // Eleven designers exist, so a first page of exactly 10 shows that pages hold ten rows.
        Backend.waitFor(() -> list.getCount() == 10);

        scrollToEnd(list);
        pull(pullView, -300);
        Backend.waitFor(() -> list.getCount() > 10);
        // Keeps loading pages until the list reports there are no more, however many older
        // designers precede them.
        while (!"没有更多了".equals(ShadowToast.getTextOfLatestToast())) {
            // Copied into a local so the lambda can use this page's count.
            int before = list.getCount();
            scrollToEnd(list);
            pull(pullView, -300);
            Backend.waitFor(() -> list.getCount() > before || "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
        }

        String rows = "";
        for (int i = 0; i < list.getCount(); i++) {
            // Rows are built through the adapter because only visible rows exist as list children.
            rows += ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_name)).getText() + "\n";
        }
        for (int i = 0; i < 11; i++) {
            assertTrue(rows, rows.contains("设计师名称: " + tag + "-" + i + "\n"));
        }

        list.setSelection(0);
        shadowOf(getMainLooper()).idle();
        // Back at the top, a downward drag starts a refresh of the first page.
        pull(pullView, 300);
        pull(pullView, -300); // a drag, then a tap, while the refresh runs
        tapFirstRow(pullView, list);
        // A tap during the refresh must not open anything.
        assertNull(shadowOf(main).getNextStartedActivity());
        // The refresh replaces the list with a single first page of ten rows.
        Backend.waitFor(() -> list.getCount() == 10);
        tapFirstRow(pullView, list);
        assertEquals(DesignerListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSuppliersRowOpensItsProductsAndAProductOpensItsDetails() throws Exception {
        String name = "好家具" + Backend.newPhone();
        String[] supplier = memberWithProfile(2, name);
        // A product of type 1 with a 200 cm width, a 15-day period and two cities.
        Backend.call("/product/manage", "sessionId", supplier[1], "productName", "云朵沙发", "productType", "1",
                "material", "实木", "width", "200", "height", "90", "depth", "80", "producingArea", "佛山",
                "model", "YD-1", "period", "15", "city", "北京市,上海市");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        shadowOf(getMainLooper()).idle();
        ListView members = (ListView) main.findViewById(R.id.listView);
        Backend.waitFor(() -> members.getCount() > 0);
        int row = -1;
        // Stops at the first row whose name matches; a miss leaves row at -1.
        for (int i = 0; i < members.getCount() && row < 0; i++) {
            TextView text = (TextView) members.getAdapter().getView(i, null, members).findViewById(R.id.tv_name);
            row = text.getText().toString().equals("供应商名称: " + name) ? i : -1;
        }
        // The adapter's row view carries its own click handler, so clicking it starts the products
        // screen.
        members.getAdapter().getView(row, null, members).performClick();
        Intent products = shadowOf(main).getNextStartedActivity();
        assertEquals(DesignerListActivity.class.getName(), products.getComponent().getClassName());

        DesignerListActivity list = Robolectric.buildActivity(DesignerListActivity.class, products).setup().get();
        ListView listView = (ListView) list.findViewById(R.id.listView);
        Backend.waitFor(() -> listView.getCount() == 1);
        ListAdapter adapter = listView.getAdapter();
        View productRow = adapter.getView(0, null, listView);
        // The product row reuses the supplier-name label with the product's name.
        assertEquals("供应商名称: 云朵沙发", ((TextView) productRow.findViewById(R.id.tv_name)).getText().toString());
        productRow.performClick();
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(DesignerListDetailsActivity.class.getName(), details.getComponent().getClassName());

        DesignerListDetailsActivity shown = Robolectric.buildActivity(DesignerListDetailsActivity.class, details).setup().get();
        // Product type 1 is expected to show as 沙发, and numbers gain their units.
        assertEquals("沙发", text(shown, R.id.tv_degree));
        assertEquals("200cm", text(shown, R.id.tv_wide));
        assertEquals("15天", text(shown, R.id.tv_period));
        assertEquals("覆盖区域: 北京市,上海市", text(shown, R.id.tv_city));
    }

    @Test
    public void aDevelopersPropertyOpensTheDevelopersDetails() throws Exception {
        String[] developer = memberWithProfile(3, "大地产" + Backend.newPhone());
        Backend.call("/product/manage", "sessionId", developer[1], "productName", "金斗花园",
                "address", "朝阳路1号", "mobile", "13912345678", "city", "北京市");
        // Opens the product list directly with the extras a member row passes, using type 3 for a
        // developer.
        Intent intent = new Intent().putExtra("accountid", developer[0]).putExtra("titleName", "大地产").putExtra("type", 3);
        DesignerListActivity list = Robolectric.buildActivity(DesignerListActivity.class, intent).setup().get();
        ListView listView = (ListView) list.findViewById(R.id.listView);
        Backend.waitFor(() -> listView.getCount() == 1);
        listView.getAdapter().getView(0, null, listView).performClick();

        // For type 3 a product row opens the developer details screen instead of the product
        // details.
        DevelopersListDetailsActivity shown = Robolectric.buildActivity(DevelopersListDetailsActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("楼盘名称: 金斗花园", text(shown, R.id.dev_name));
        assertEquals("楼盘地址: 朝阳路1号", text(shown, R.id.dev_address));
        assertEquals("联系电话: 13912345678", text(shown, R.id.dev_mobile));
        assertEquals("所属区域: 北京市", text(shown, R.id.dev_city));
    }

    @Test
    public void aPullLoadsTheListsAgainAfterAFailedLoad() throws Exception {
        memberWithProfile(1, "设计" + Backend.newPhone());
        String[] developer = memberWithProfile(3, "大地产" + Backend.newPhone());
        Backend.call("/product/manage", "sessionId", developer[1], "productName", "金斗花园",
                "address", "朝阳路1号", "mobile", "13912345678", "city", "北京市");
        // From here every request receives a 503, so the first designers load fails.
        Backend.failRequests(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        Backend.waitFor(() -> "数据加载失败！".equals(ShadowToast.getTextOfLatestToast()));
        Backend.failRequests(false);
        ListView designers = (ListView) main.findViewById(R.id.listView);
        // A downward pull after restoring requests must load the list again.
        pull((PullToRefreshView) main.findViewById(R.id.pull_refresh_view), 300);
        Backend.waitFor(() -> designers.getCount() > 0);

        Intent intent = new Intent().putExtra("accountid", developer[0]).putExtra("titleName", "大地产").putExtra("type", 3);
        DesignerListActivity list = Robolectric.buildActivity(DesignerListActivity.class, intent).setup().get();
        ListView listView = (ListView) list.findViewById(R.id.listView);
        PullToRefreshView pullView = (PullToRefreshView) list.findViewById(R.id.pull_refresh_view);
        Backend.waitFor(() -> listView.getCount() == 1);
        // The product list has loaded; the next refresh is made to fail.
        Backend.failRequests(true);
        pull(pullView, 300);
        // Forces a new layout pass of the list, one pixel taller.
        listView.layout(listView.getLeft(), listView.getTop(), listView.getRight(), listView.getBottom() + 1);
        // The pull view's first child hides again once the failed refresh has ended.
        Backend.waitFor(() -> pullView.getChildAt(0).getVisibility() == View.GONE);
        Backend.failRequests(false);
        pull(pullView, 300);
        // With requests restored, another pull reloads the single product.
        Backend.waitFor(() -> listView.getCount() == 1);
    }

    @Test
    public void aMemberWithoutProductsShowsTheEmptyView() throws Exception {
        // This member has a profile but no products.
        String[] designer = memberWithProfile(1, "空空" + Backend.newPhone());
        Intent intent = new Intent().putExtra("accountid", designer[0]).putExtra("titleName", "空空").putExtra("type", 1);
        DesignerListActivity list = Robolectric.buildActivity(DesignerListActivity.class, intent).setup().get();
        // With no products the empty view shows and the pull view is hidden entirely.
        Backend.waitFor(() -> list.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.findViewById(R.id.pull_refresh_view).getVisibility());
    }
}

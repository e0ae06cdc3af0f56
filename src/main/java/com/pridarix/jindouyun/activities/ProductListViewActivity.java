/*
 * Shows the signed-in member's products as a paged list with pull-to-refresh. A header pull
 * reloads from page 1, and a footer pull asks for the next page. Each fetch runs runProduct on a
 * new thread, which calls the product-list endpoint with the stored account and session ids. It
 * then posts message 3 with the parsed page left in listPro, or message 2 on failure. mHandler
 * handles that message on the UI thread, either appending the page to the adapter's list or
 * rolling the page number back. flag is false after onResume and true once either refresh callback
 * has run, and only a false flag lets an empty result swap in the empty view.
 */
package com.pridarix.jindouyun.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pridarix.jindouyun.R;
import com.pridarix.jindouyun.common.Constants;
import com.pridarix.jindouyun.adapter.ProductListViewAdpter;
import com.pridarix.jindouyun.domain.ProductList;
import com.pridarix.jindouyun.jsonparser.ProductListViewParser;
import com.pridarix.jindouyun.util.AppSettingUtil;
import com.pridarix.jindouyun.util.HttpUtil;
import com.pridarix.jindouyun.util.ToastUtil;
import com.pridarix.jindouyun.widget.AssistListView;
import com.pridarix.jindouyun.widget.CustomTitleBar;
import com.pridarix.jindouyun.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductListViewActivity extends Activity implements
        PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener {

    /**
     * Holds only the most recent page parsed by the worker thread; each successful fetch replaces
     * it rather than adding to it, and the handler copies it into list.
     */
    private List<ProductList> listPro = new ArrayList<ProductList>();
    /**
     * Backing list shared with the adapter; pages are appended here, and it is emptied only by a
     * header refresh.
     */
    private List<ProductList> list = new ArrayList<ProductList>();

    private PullToRefreshView pullToRefreshView;

    /**
     * Page size sent with every request as the pageSize query parameter.
     */
    private int pageSize = 10;

    /**
     * One-based page number sent as the start query parameter. A footer pull raises it before
     * fetching, and a failure lowers it again when above 1: a failed fetch of page 3 drops it back
     * to 2, so the next footer pull asks for page 3 again.
     */
    private int start = 1;
    private boolean flag;

    /**
     * Member type read from app settings; 1, 2 and 3 pick the title text, and any other value
     * leaves the layout's own title.
     */
    private int memberType;

    private View viewEmpty;

    private ProductListViewAdpter adpter;
    private ListView product_listview;
    private AssistListView assistListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CustomTitleBar.setTitleBar(this, R.string.app_name);
        setContentView(R.layout.activity_product_listview);
        initTitle();

    }

    private void initTitle() {
        AppSettingUtil appSettingUtil = AppSettingUtil.getPreferences(this);
        memberType = appSettingUtil.getMemberType();

        product_listview = (ListView) findViewById(R.id.product_listview);
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterRefreshListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.title);
        // The adapter is handed this list itself, so changing list and then calling
        // notifyDataSetChanged is enough to redraw the rows.
        adpter = new ProductListViewAdpter(this, list, pullToRefreshView);
        product_listview.setAdapter(adpter);

        if (memberType == 1) {
            tvTitle.setText("产品-设计师");
        } else if (memberType == 2) {
            tvTitle.setText("产品-供应商");
        } else if (memberType == 3) {
            tvTitle.setText("产品-开发商");
        }

        Button btnRight = (Button) findViewById(R.id.btn_right);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText("添加");
        // The right-hand button opens ProductActivity to add a product.
        btnRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(ProductListViewActivity.this,
                        ProductActivity.class));
            }
        });

        Button btnleft = (Button) findViewById(R.id.btn_left);
        btnleft.setVisibility(View.VISIBLE);
        btnleft.setBackground(getResources().getDrawable(R.drawable.ic_back));
        btnleft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The page number must advance before the thread starts, because runProduct reads start
        // when it builds the URL.
        start++;
        new Thread(runProduct).start();
        flag = true;
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Old rows are cleared first so the reloaded first page is not appended after them.
        list.clear();
        adpter.notifyDataSetChanged();
        start = 1;
        flag = true;
        new Thread(runProduct).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("onResume", "onResume");
        // Resets the list view to visible and hides the empty view, undoing any earlier empty
        // state; flag goes back to false so the next empty result counts as a page-entry load.
        pullToRefreshView.onRreshViewing();
        pullToRefreshView.setVisibility(View.VISIBLE);
        findViewById(R.id.empty).setVisibility(View.GONE);
        flag = false;
    }

    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Failure: shows a toast, undoes the page advance and ends both refresh animations
                // so the user can pull again.
                case 2:
                    ToastUtil.showShortToast("数据加载失败！",
                            ProductListViewActivity.this);
                    if (start > 1) {
                        start--;
                    }
                    pullToRefreshView.onHeaderRefreshComplete();
                    pullToRefreshView.onFooterRefreshComplete();
                    break;

                // Success: an empty or null page adds nothing; otherwise the page is appended to
                // the adapter's list.
                case 3:
                    if (listPro == null || listPro.size() == 0) {
                        ToastUtil.showShortToast("暂无数据",
                                ProductListViewActivity.this);
                        // 仅在页面进入时的加载无数据时显示空view
                        if (!flag) {
                            pullToRefreshView.setVisibility(View.GONE);
                            findViewById(R.id.empty).setVisibility(View.VISIBLE);
                        }
                    } else {
                        list.addAll(listPro);
                    }
                    adpter.notifyDataSetChanged();
                    // Both completions are called because the handler does not know whether a
                    // header or a footer pull started the fetch.
                    pullToRefreshView.onHeaderRefreshComplete();
                    pullToRefreshView.onFooterRefreshComplete();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Runs off the UI thread. It sends the account id, session id, page size and page number in
     * the query string, then reports back only through mHandler.
     */
    Runnable runProduct = new Runnable() {
        public void run() {
            Message message = mHandler.obtainMessage();
            Map<String, String> params = new HashMap<String, String>();

            String accountId = AppSettingUtil
                    .getPreferences(ProductListViewActivity.this).getAccountId();
            String sessionId = AppSettingUtil
                    .getPreferences(ProductListViewActivity.this).getSessionId();
            params.put("accountId", accountId);
            params.put("sessionId", sessionId);
            String stringResult = HttpUtil
                    .httpCall(
                            Constants.GET_PRODUCT_LIST + "?tAccountId="
                                    + accountId + "&sessionId="
                                    + sessionId + "&pageSize=" + pageSize
                                    + "&start=" + start, null);
            ProductListViewParser parser = new ProductListViewParser();
            // Status 1 from the parser is the only value treated as success; anything else becomes
            // message 2.
            int status = parser.getStatus(stringResult);
            if (status == 1) {
                listPro = parser.getProductList(stringResult);
                message.what = 3;
            } else {
                message.what = 2;

            }
            // The parsed page is handed over through the listPro field, not the message, so the
            // handler reads whatever listPro holds when the message arrives.
            mHandler.sendMessage(message);

        }
    };
}

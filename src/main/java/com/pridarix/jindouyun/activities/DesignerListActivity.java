/*
 * Paged list of products for the account named by the "accountid" extra, with pull-to-refresh at
 * both edges. Each load starts SyncRunnable on a new thread against GET_PRODUCT_LIST with
 * tAccountId, pageSize and start, and the reply comes back through mHandler on the main thread.
 * Message 1 carries JSON that ProductListViewParser turns into items appended to list; message 2
 * rolls the page counter back. A header pull clears the list and restarts at page 1, and a footer
 * pull advances one page. The adapter holds the same list instance, so notifyDataSetChanged is all
 * a refresh needs.
 */
package com.pridarix.jindouyun.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pridarix.jindouyun.R;
import com.pridarix.jindouyun.common.Constants;
import com.pridarix.jindouyun.adapter.DesignerListAdpter;
import com.pridarix.jindouyun.common.SyncRunnable;
import com.pridarix.jindouyun.domain.ProductList;
import com.pridarix.jindouyun.fragments.LoadingDialogFragment;
import com.pridarix.jindouyun.jsonparser.ProductListViewParser;
import com.pridarix.jindouyun.util.ToastUtil;
import com.pridarix.jindouyun.widget.CustomTitleBar;
import com.pridarix.jindouyun.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DesignerListActivity extends FragmentActivity implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	/**
	 * Holds only the most recently parsed page; list accumulates every page the adapter shows.
	 */
	private List<ProductList> mBaseDataList = new ArrayList<ProductList>();
	private List<ProductList> list = new ArrayList<ProductList>();
	private PullToRefreshView pullToRefreshView;
	private ListView listView;
	private DesignerListAdpter adpter;
	private LoadingDialogFragment loadingDialogFragment;
	private String accountid;
	private int pageSize = 10;
	/**
	 * One-based page index sent as "start"; the message 2 path never lets it drop below 1.
	 */
	private int start = 1;
	/**
	 * Overwritten in init from the "type" extra, which falls back to 0 when absent, and passed to
	 * the adapter.
	 */
	private int type=1;
	/**
	 * False until the user pulls either edge. While false, an empty first load replaces the list
	 * with the empty view; afterwards an empty page only shows a toast.
	 */
	private boolean flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CustomTitleBar.setTitleBar(DesignerListActivity.this, R.string.app_name);
		setContentView(R.layout.fragment_dev);
		loadingDialogFragment = new LoadingDialogFragment();
		init();
	}

	public void init() {
		listView = (ListView) this.findViewById(R.id.listView);
		Intent intent = getIntent();
		accountid = intent.getStringExtra("accountid");
		String titleName = intent.getStringExtra("titleName");
		type = intent.getIntExtra("type", 0);
		TextView tvTitle = (TextView) findViewById(R.id.title);
		tvTitle.setText(titleName);

		Button btnleft = (Button) findViewById(R.id.btn_left);
		btnleft.setVisibility(View.VISIBLE);
		btnleft.setBackground(getResources().getDrawable(R.drawable.ic_back));
		btnleft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Map<String, String> params = new HashMap<String, String>();
		params.put("tAccountId", accountid);
		params.put("pageSize", String.valueOf(pageSize));
		params.put("start", String.valueOf(start));
		// The reply reaches mHandler on the main thread, which cannot run until init returns, so
		// the adapter and pull view assigned below exist when it arrives.
		Thread thread = new Thread(new SyncRunnable(DesignerListActivity.this, mHandler,
				Constants.GET_PRODUCT_LIST, params, "get"));
		thread.start();

		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);

		// The adapter keeps this exact list object, which is why pages are added to list in place
		// rather than replacing it.
		adpter = new DesignerListAdpter(this, list,type);

		listView.setAdapter(adpter);
		loadingDialogFragment.show(getSupportFragmentManager(), "loadingDialogFragment");

		pullToRefreshView.setVisibility(View.VISIBLE);
		findViewById(R.id.empty).setVisibility(View.GONE);

	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				loadingDialogFragment.dismiss();
				ProductListViewParser parse = new ProductListViewParser();
				String json = (String) msg.obj;
				// Replaces the last-page buffer; a null or empty result takes the no-data branch
				// below.
				mBaseDataList = parse.getProductList(json);
				if (mBaseDataList == null || mBaseDataList.size() == 0) {
					ToastUtil.showShortToast("暂无数据", DesignerListActivity.this);
					if (!flag) {
						pullToRefreshView.setVisibility(View.GONE);
						findViewById(R.id.empty).setVisibility(View.VISIBLE);
					}
				} else {
					// Appends rather than replaces, so footer loads extend the list; a header pull
					// has already cleared it.
					list.addAll(mBaseDataList);
				}
				adpter.notifyDataSetChanged();
				// Both completions are called because the handler cannot tell which edge started
				// the load.
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();
				break;
			case 2:
				loadingDialogFragment.dismiss();
				// Undoes the advance made by onFooterRefresh so the next pull requests the same
				// page again, e.g. start 3 goes back to 2.
				if (start > 1) {
					start--;
				}
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();
				break;
			default:
				break;

			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Advances before the params are built, so start 1 becomes 2 and the next ten items are
		// requested.
		start++;
		flag = true;
		Map<String, String> params = new HashMap<String, String>();
		params.put("tAccountId", accountid);
		params.put("pageSize", String.valueOf(pageSize));
		params.put("start", String.valueOf(start));
		Thread thread = new Thread(new SyncRunnable(DesignerListActivity.this, mHandler,
				Constants.GET_PRODUCT_LIST, params, "get"));
		thread.start();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Cleared first so the page-1 result that the handler appends does not sit after the old
		// rows.
		list.clear();
		adpter.notifyDataSetChanged();
		start = 1;
		flag = true;
		Map<String, String> params = new HashMap<String, String>();
		params.put("tAccountId", accountid);
		params.put("pageSize", String.valueOf(pageSize));
		params.put("start", String.valueOf(start));
		Thread thread = new Thread(new SyncRunnable(DesignerListActivity.this, mHandler,
				Constants.GET_PRODUCT_LIST, params, "get"));
		thread.start();

	}

}

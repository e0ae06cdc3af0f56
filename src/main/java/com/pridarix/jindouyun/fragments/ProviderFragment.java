/*
 * A paged list of providers with pull-to-refresh. A header pull clears the shown list and reloads
 * from page 1, and a footer pull asks for the next page. Each pull runs runProvider on a worker
 * thread, which posts mHandler messages: 3 as it starts, then 1 with the parsed page or 2 on
 * failure. The handler appends each page to list, the list the adapter shows, and ends both
 * refresh indicators.
 */
package com.pridarix.jindouyun.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pridarix.jindouyun.R;
import com.pridarix.jindouyun.common.Constants;
import com.pridarix.jindouyun.adapter.ProviderListAdapter;
import com.pridarix.jindouyun.domain.Provider;
import com.pridarix.jindouyun.jsonparser.ProviderParser;
import com.pridarix.jindouyun.util.AppSettingUtil;
import com.pridarix.jindouyun.util.HttpUtil;
import com.pridarix.jindouyun.util.LogUtil;
import com.pridarix.jindouyun.util.ToastUtil;
import com.pridarix.jindouyun.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProviderFragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	private String TAG = "ProviderFragment";

	private Activity mActivity; 

	private View rootView;
	private PullToRefreshView pullToRefreshView;

	private ListView listView;
	private ProviderListAdapter adapter;
	private LoadingDialogFragment loadingDialogFragment;

	/**
	 * Holds the last page parsed by the worker thread, and the handler reads it when it gets
	 * message 1. list is the running total that the adapter displays.
	 */
	private List<Provider> providerList = new ArrayList<Provider>();
	private List<Provider> list = new ArrayList<Provider>();
	private String jsonResults;

	private int pageSize = 10; // 每页条数
	/**
	 * Page number sent as "start", counted from 1. After two footer pulls from a fresh load it is
	 * 3.
	 */
	private int start = 1; // 起始页
	/**
	 * Sent as the "type" request parameter and also passed to the adapter.
	 */
	private int type = 2; // 列表显示类型

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_provider, container,
				false);

		loadingDialogFragment = new LoadingDialogFragment();

		initTitle();
		initView();

		return rootView;
	}

	private void initTitle() {
		TextView tvTitle = (TextView) mActivity.findViewById(R.id.title);
		tvTitle.setText(R.string.tab_name_provider_str);

		Button btnRight = (Button) mActivity.findViewById(R.id.btn_right);
		btnRight.setVisibility(View.GONE);
	}

	private void initView() {
		pullToRefreshView = (PullToRefreshView) rootView
				.findViewById(R.id.pull_refresh_view);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		pullToRefreshView.onRreshViewing();
		// Dismissed by message 3 as soon as a request starts, or by message 1 or 2.
		loadingDialogFragment.show(getActivity().getSupportFragmentManager(),
				"loadingDialogFragment");

		// 初始化及适配器
		listView = (ListView) rootView.findViewById(R.id.listView);
		// The adapter is bound to list itself, so adding to or clearing list followed by
		// notifyDataSetChanged updates the rows.
		adapter = new ProviderListAdapter(getActivity(), list, type);
		listView.setAdapter(adapter);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	// 下拉刷新
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Clears and redraws first so old rows vanish before page 1 is fetched again. The null
		// check allows a refresh before initView has created the adapter.
		list.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		start = 1;
		new Thread(runProvider).start();

	}

	// 上拉加载
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The page is advanced before the request. Message 2 steps it back.
		start++;
		new Thread(runProvider).start();
		LogUtil.i(TAG, "UpToRefresh pageSize " + pageSize + " pageNum "
				+ start + " listsize " + list.size());
	}

	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LogUtil.i(TAG, "msg.what " + msg.what);
			switch (msg.what) {
			case 1:
				// 请求成功
				loadingDialogFragment.dismiss();
				// An empty page only shows a toast and does not roll back start. So if page 3
				// comes back empty, the next footer pull asks for page 4.
				if (providerList != null && providerList.size() != 0) {
					list.addAll(providerList);
				} else {
					ToastUtil.showShortToast("没有更多了", mActivity);
				}
				adapter.notifyDataSetChanged();
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();
				break;
			case 2:

				// 请求失败
				loadingDialogFragment.dismiss();
				ToastUtil.showShortToast("数据加载失败！", mActivity);
				// Undoes the footer increment after a failure but never goes below page 1.
				if (start > 1) {
					start--;
				}
				// Both indicators are completed because the handler does not know which gesture
				// started the request.
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();
				break;
			case 3:
				// 提交请求
				loadingDialogFragment.dismiss();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	private Runnable runProvider = new Runnable() {
		@Override
		public void run() {
			LogUtil.i(TAG, "runBizArea----run() ");
			// 提交请求
			Message message = mHandler.obtainMessage();
			// Posted before the network call so the loading dialog closes as soon as the worker
			// starts.
			message.what = 3;
			mHandler.sendMessage(message);

			String accountId = AppSettingUtil.getPreferences(mActivity).getAccountId();
			String sessionId = AppSettingUtil.getPreferences(mActivity).getSessionId();
			Map<String, String> params = new HashMap<String, String>();
			params.put("accountId", accountId);
			params.put("sessionId", sessionId);
			params.put("type", String.valueOf(type));
			params.put("pageSize", String.valueOf(pageSize));
			params.put("start", String.valueOf(start));

			jsonResults = HttpUtil.httpGet(Constants.GET_INFO, params);
			LogUtil.i(TAG, "stringResult----run() stringResult=" + jsonResults);

			// A null or empty response counts as a failure, just like a status other than 1.
			if (jsonResults != null && !jsonResults.equals("")) {
				ProviderParser parser = new ProviderParser();
				int status = parser.getStatus(jsonResults);
				// A fresh Message is obtained because the first one was already sent, and a sent
				// Message cannot be sent again.
				message = mHandler.obtainMessage();
				if (status == 1) {
					providerList = parser.getProvider(jsonResults);
					message.what = 1;
				} else {
					message.what = 2;
				}
				mHandler.sendMessage(message);
			} else {
				// 请求失败
				message = mHandler.obtainMessage();
				message.what = 2;
				mHandler.sendMessage(message);
			}
		}

	};

}

/*
 * Shows a paged list of type-1 providers that reloads on pull-down and loads the next page on
 * pull-up. Each refresh starts a thread running runProvider, which requests one page and reports
 * to mHandler by message code: 3 when the thread begins, 1 when the reply has status 1, and 2 when
 * the reply is empty or has another status. On the main thread the handler appends the page to
 * list, which backs the adapter, and ends both refresh indicators; start is the shared page
 * counter.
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
import android.widget.RadioGroup;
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

public class DesignerFragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{
    private String TAG="DesignerFragment";
    private View rootView;
    private PullToRefreshView pullToRefreshView;
    private LoadingDialogFragment loadingDialogFragment;//加载提示框
    private Activity mActivity;
    private ListView listView;
    private ProviderListAdapter adapter;
    private RadioGroup radioGroup;
    private String jsonResults;
    /**
     * Written by the worker thread just before it posts code 1, then read by the handler; it holds
     * only the latest page, never the rows collected so far.
     */
    private List<Provider> providerList=new ArrayList<Provider>();
    /**
     * Every row shown so far; handed to the adapter once and afterwards only cleared or appended,
     * so the adapter and this fragment keep sharing one instance.
     */
    private List<Provider> list=new ArrayList<Provider>();

    private int pageSize=10;
    /**
     * One-based page number sent as the start parameter, for example 1 after a pull-down and 2
     * after the next pull-up.
     */
    private int start=1;
    private int type=1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_dev, container, false);
        loadingDialogFragment=new LoadingDialogFragment();
        // Looks up views in the host activity through mActivity, so onAttach must already have
        // run, as it does before onCreateView.
        initTitle();
        initView();
        return rootView;
    }

    private void initTitle(){
        TextView titleTxv= ((TextView) mActivity.findViewById(R.id.title));
        titleTxv.setText(R.string.tab_name_designer_str);
        Button rightBtn=(Button)mActivity.findViewById(R.id.btn_right);
        rightBtn.setVisibility(View.GONE);
    }

    private void initView(){
        pullToRefreshView = (PullToRefreshView) rootView.findViewById(R.id.pull_refresh_view);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterRefreshListener(this);
        pullToRefreshView.onRreshViewing();
        // Stays up until a fetch thread starts and posts code 3, or until a result arrives.
        loadingDialogFragment.show(getActivity().getSupportFragmentManager(), "loadingDialogFragment");
        listView=(ListView) rootView.findViewById(R.id.listView);
        adapter = new ProviderListAdapter(getActivity(),list,type);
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


    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        list.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        start=1;
        new Thread(runProvider).start();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Advanced before the request so the thread asks for the next page; the handler undoes
        // this on failure.
        start++;
        new Thread(runProvider).start();
        LogUtil.i(TAG,"UpToRefresh pageSize "+pageSize+" pageNum "+start+" listsize "+list.size());
    }
    /**
     * Bound to the looper of the thread that constructs the fragment, so list and view updates
     * happen there, not on the worker.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.i(TAG,"msg.what "+msg.what);
            switch (msg.what) {
                case 1:
                    loadingDialogFragment.dismiss();
                    // A null or empty page still counts as success but adds nothing and shows a
                    // short toast instead.
                    if(providerList!=null&&providerList.size()!=0){
                        list.addAll(providerList);
                    }else{
                        ToastUtil.showShortToast("没有更多了",mActivity);
                    }

                    adapter.notifyDataSetChanged();
                    // Both completions are called because the handler does not track whether a
                    // pull-down or pull-up started the fetch.
                    pullToRefreshView.onHeaderRefreshComplete();
                    pullToRefreshView.onFooterRefreshComplete();
                    break;
                case 2:
                    loadingDialogFragment.dismiss();
                    ToastUtil.showShortToast("数据加载失败！", mActivity);
                    // Rolls back the pull-up increment so a retry asks for the same page: at start
                    // 3 a failure leaves 2, and the next pull-up requests 3 again; at 1 it stays
                    // 1.
                    if (start > 1) {
                        start--;
                    }
                    pullToRefreshView.onHeaderRefreshComplete();
                    pullToRefreshView.onFooterRefreshComplete();
                    break;
                case 3:
                    loadingDialogFragment.dismiss();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private Runnable runProvider=new Runnable() {
        @Override
        public void run() {
            LogUtil.i(TAG, "runBizArea----run() ");
            Message message = mHandler.obtainMessage();
            message.what = 3;
            mHandler.sendMessage(message);//更新页面
            String accountId=AppSettingUtil.getPreferences(mActivity).getAccountId();
            String sessionId=AppSettingUtil.getPreferences(mActivity).getSessionId();
            Map<String, String> valuePairs = new HashMap<String, String>();
            // type, pageSize and start are read from the fields when the thread runs, so they
            // reflect the latest refresh.
            valuePairs.put("type", String.valueOf(type));
            valuePairs.put("pageSize", String.valueOf(pageSize));
            valuePairs.put("start", String.valueOf(start));
            jsonResults = HttpUtil.httpGet(Constants.GET_INFO, valuePairs);
            LogUtil.i(TAG, "stringResult----run() stringResult="+jsonResults);
            // A null or empty body is treated as a failed load and reported with code 2.
            if ((jsonResults == null) || (jsonResults.equals("")))
            {
                message = mHandler.obtainMessage();
                message.what = 2;
                mHandler.sendMessage(message);
            } else {
                // 状态为1时出现数据
                ProviderParser providerParser = new ProviderParser();
                int status = providerParser.getStatus(jsonResults);
                message = mHandler.obtainMessage();
                if (status == 1) {
                    // Assigned before the message is sent, so the handler sees this page when it
                    // handles code 1.
                    providerList = providerParser.getProvider(jsonResults);
                    message.what = 1;
                } else {
                    message.what = 2;
                }
                mHandler.sendMessage(message);

            }
        }
    };
}

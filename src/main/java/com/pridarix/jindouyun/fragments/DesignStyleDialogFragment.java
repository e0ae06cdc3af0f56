/*
 * Shows the design styles in a dialog as a multi-select list and returns the chosen ones to the
 * host activity. The styles come from the locally stored style file, and the current selection
 * arrives in the arguments as a list. Item clicks add to or remove from that same list in place,
 * and the OK button hands it to the host through OnSelectedStyleListener and closes the dialog.
 * onAttach must run first, because it casts the host to InfoActivity and keeps it as the listener.
 */
package com.pridarix.jindouyun.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.pridarix.jindouyun.R;
import com.pridarix.jindouyun.activities.InfoActivity;
import com.pridarix.jindouyun.adapter.DesignStyleAdapter;
import com.pridarix.jindouyun.common.Constants;
import com.pridarix.jindouyun.domain.BaseData;
import com.pridarix.jindouyun.jsonparser.BaseDataParser;
import com.pridarix.jindouyun.util.FileAccessUtil;
import com.pridarix.jindouyun.util.LogUtil;
import com.pridarix.jindouyun.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class DesignStyleDialogFragment extends DialogFragment {

    private View rootView;
    private ListView listView;
    private DesignStyleAdapter adapter;
    private String TAG = "DesignStyleDialogFragment";
    private Button btnOk;

    private List<BaseData> mBaseDataList = new ArrayList<BaseData>();
    /**
     * Also passed to the adapter; this one list object is what item clicks change and what
     * onStyleSelected receives.
     */
    private List<BaseData> mSelBaseDataList;

    private String tagResult;
    private OnSelectedStyleListener onSelectedStyleListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_design_style, container, false);
        //去掉dialogfragment标题栏
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置dialogfragment动画
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        listView = (ListView) rootView.findViewById(R.id.listView);
        listView.setOnItemClickListener(new onItemClickListener());

        // The caller must put a serializable list under this key; the fragment edits the object it
        // gets back here instead of making its own copy.
        mSelBaseDataList = (List<BaseData>) getArguments().getSerializable("mSelBaseDataList");

        BaseDataParser baseDataParser = new BaseDataParser();
        FileAccessUtil fileAccessUtil = new FileAccessUtil();
        // Styles are read from the local file named by FILE_JSON_STYLE, so opening the dialog
        // makes no network request.
        mBaseDataList = baseDataParser.getBaseData(fileAccessUtil.readFileData(Constants.FILE_JSON_STYLE));
        adapter = new DesignStyleAdapter(getActivity(), mBaseDataList, true, mSelBaseDataList);
        listView.setAdapter(adapter);

        btnOk = (Button) rootView.findViewById(R.id.button);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the list object itself, so the listener sees every toggle made since the
                // dialog opened.
                onSelectedStyleListener.onStyleSelected(mSelBaseDataList);
                dismiss();
            }
        });

        return rootView;
    }

    /**
     * Accepts messages shaped like the ones SyncRunnable posts. For what 1, obj holds the JSON
     * reply, which replaces the style list and rebuilds the adapter with the current selection.
     * For what 2, it shows a short toast.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    BaseDataParser baseDataParser = new BaseDataParser();
                    mBaseDataList = baseDataParser.getBaseData((String) msg.obj);

                    // A new adapter is set instead of refreshing the old one, because
                    // mBaseDataList now refers to a new list that the old adapter never received.
                    adapter = new DesignStyleAdapter(getActivity(), mBaseDataList, true, mSelBaseDataList);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    break;
                case 2:
                    ToastUtil.showShortToast("thread  listenerRegister...", getActivity());
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void setStyle(int style, int theme) {
        // Only delegates to the superclass, with no change to style or theme.
        super.setStyle(style, theme);
    }

    //子控件ListView点击事件处理类
    private class onItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row click toggles the CheckBox itself, so the row's check state and
            // mSelBaseDataList change together.
            CheckBox cb = (CheckBox) view.findViewById(R.id.checkBox);
            cb.toggle(); // CheckBox改变的代码
            if (cb.isChecked()) {
                LogUtil.i("CheckBox--isChecked", mBaseDataList.get(position).getValue());
                mSelBaseDataList.add(mBaseDataList.get(position));
                LogUtil.i(TAG, "seltag.add " + mBaseDataList.get(position).getValue());
            } else {
                // Removes by equals first and then drops any entry whose code matches the clicked
                // one, so an entry that is a separate object with the same code is removed as
                // well.
                mSelBaseDataList.remove(mBaseDataList.get(position));
                for (int i = 0; i < mSelBaseDataList.size(); i++) {
                    if (mSelBaseDataList.get(i).getCode() == mBaseDataList.get(position).getCode()) {
                        mSelBaseDataList.remove(i);
                    }
                }
                LogUtil.i(TAG, "seltag.remove " + mBaseDataList.get(position).getValue());
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtil.i(TAG, "onAttach(Activity activity)");

        // Throws ClassCastException if the host is not an InfoActivity; because this runs before
        // onCreateView, the listener is in place before the OK button exists.
        this.onSelectedStyleListener = (InfoActivity) activity;
    }

    /**
     * This and the two destroy overrides below only log the lifecycle step after calling the
     * superclass.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        LogUtil.i(TAG, "onDetach()");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.i(TAG, "onDestroyView()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.i(TAG, "onDestroy()");
    }

    //创建接口，在infoactivity实现将设计风格选择结果显示在设计风格设置框
    public interface OnSelectedStyleListener {
        /**
         * Receives the same list object the dialog edited, not a snapshot of it.
         */
        void onStyleSelected(List<BaseData> mSeledStyleList);
    }
}

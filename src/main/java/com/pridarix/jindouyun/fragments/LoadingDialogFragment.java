/*
 * Shows a modal loading dialog with no title that the user cannot cancel, so it stays on screen
 * until code calls dismiss, and that dismiss is guarded against a missing fragment manager.
 */
package com.pridarix.jindouyun.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;

import com.pridarix.jindouyun.R;
import com.pridarix.jindouyun.adapter.DesignStyleAdapter;
import com.pridarix.jindouyun.domain.BaseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 提示加载数据或操作对话框
 */

public class LoadingDialogFragment extends DialogFragment {

    private String TAG = "LoadingDialogFragment";
    private ListView listView;
    private View rootView;
    private List<BaseData> mBaseDataList = new ArrayList<>();
    private DesignStyleAdapter adapter;
    private List<BaseData> mSelBaseDataList = new ArrayList<>();
    private String tagResult;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_diglog_loading, container, false);
        // The title feature has to be requested before the dialog's content is attached, so it is
        // done here before the view is returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back key and outside touches don't close the dialog; only dismiss does.
        setCancelable(false);

        return rootView;
    }

    /**
     * A dialog that was never shown, or whose screen is already gone, has no fragment manager and
     * nothing to take down.
     */
    @Override
    public void dismiss() {
        if (getFragmentManager() != null) {
            super.dismiss();
        }
    }
}

/*
 * Default screen listing the three member types a user can register as: 设计师, 供应商 and 开发商. Tapping
 * one opens RegisterActivity with that type's id and then finishes the host activity.
 */
package com.pridarix.jindouyun.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.pridarix.jindouyun.R;
import com.pridarix.jindouyun.activities.LoginActivity;
import com.pridarix.jindouyun.activities.RegisterActivity;
import com.pridarix.jindouyun.adapter.ActionAdapter;
import com.pridarix.jindouyun.domain.ActionsType;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认页面
 */
public class MemberTypeFragment extends Fragment {
    private String TAG = "MemberTypeFragment";
    private Activity mActivity;
    private View rootView; // 缓存Fragment view
    private GridView gridView;
    private List<ActionsType> actionList;
    /**
     * Passed to getActionsTypeData, which returns the same three entries for any value.
     */
    private int memberType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.view_member_type, container, false);
        initView();
        return rootView;
    }

    /**
     * Sets the activity title bar to the app name and gives the shared right button a 登陆 action
     * that opens LoginActivity.
     */
    private void initTitle() {
        TextView title = (TextView) mActivity.findViewById(R.id.title);
        title.setText(R.string.app_name);

        Button btnRight = (Button) mActivity.findViewById(R.id.btn_right);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText("登陆");
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        });
    }

    private void initView() {
        gridView = (GridView) rootView.findViewById(R.id.gridView);
        actionList = getActionsTypeData(memberType);
        gridView.setAdapter(new ActionAdapter(getActivity(), actionList));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The id (1, 2 or 3) goes to RegisterActivity as "memberType"; for example, 开发商
                // sends 3.
                int viewId = actionList.get(position).getId();
                Intent memberTypeIntent = new Intent();
                memberTypeIntent.putExtra("memberType", viewId);
                memberTypeIntent.setClass(getActivity(), RegisterActivity.class);
                startActivity(memberTypeIntent);
                // Finishing the host activity takes this screen off the back stack, so Back from
                // registration does not return here.
                mActivity.finish();
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored for initTitle, which looks up the title widgets in the activity layout.
        mActivity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * 获取操作类型集合
     */
    private List<ActionsType> getActionsTypeData(int memberType) {
        List<ActionsType> list = new ArrayList<>();
        ActionsType actionsType;
            actionsType = new ActionsType();
            actionsType.setId(1);
            actionsType.setIcon(R.drawable.ic_icon_sjs);
            actionsType.setName("设计师");
            list.add(actionsType);
            actionsType = new ActionsType();
            actionsType.setId(2);
            actionsType.setIcon(R.drawable.ic_icon_gys);
            actionsType.setName("供应商");
            list.add(actionsType);
            actionsType = new ActionsType();
            actionsType.setId(3);
            actionsType.setIcon(R.drawable.ic_icon_kfs);
            actionsType.setName("开发商");
            list.add(actionsType);
        return list;
    }
}

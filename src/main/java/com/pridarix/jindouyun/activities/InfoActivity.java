/*
 * Picks one profile fragment from the stored member type (1, 2 or 3) and adds it under a shared
 * tag. The activity also receives the results of the style and area picker dialogs and pushes them
 * into that fragment's grid views. Both callbacks find the fragment by the tag, so they rely on
 * onCreate having added it. Any other member type adds no fragment.
 */
package com.pridarix.jindouyun.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;

import com.pridarix.jindouyun.R;
import com.pridarix.jindouyun.adapter.CityAdapter;
import com.pridarix.jindouyun.adapter.DesignStyleAdapter;
import com.pridarix.jindouyun.domain.BaseData;
import com.pridarix.jindouyun.domain.City;
import com.pridarix.jindouyun.fragments.DesignStyleDialogFragment;
import com.pridarix.jindouyun.fragments.InfoDesignerFragment;
import com.pridarix.jindouyun.fragments.InfoDevFragment;
import com.pridarix.jindouyun.fragments.InfoProviderFragment;
import com.pridarix.jindouyun.fragments.SelectDialogFragment;
import com.pridarix.jindouyun.util.AppSettingUtil;
import com.pridarix.jindouyun.util.DisplayUtil;
import com.pridarix.jindouyun.widget.CustomTitleBar;

import java.util.List;

/**
 * 信息管理：按会员类型显示设计师、供应商或开发商的资料页，并接收风格、区域选择的结果
 */
public class InfoActivity extends FragmentActivity implements
		DesignStyleDialogFragment.OnSelectedStyleListener, SelectDialogFragment.OnSelectedListener {

	/**
	 * Tag under which the profile fragment is added and later found by both selection callbacks.
	 */
	private static final String TAG_INFO = "info";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CustomTitleBar.setTitleBar(this, R.string.app_name);
		setContentView(R.layout.activity_product);

		int memberType = AppSettingUtil.getPreferences(this).getMemberType();
		Fragment fragment = null;
		if (memberType == 1) {
			fragment = new InfoDesignerFragment();
		} else if (memberType == 2) {
			fragment = new InfoProviderFragment();
		} else if (memberType == 3) {
			fragment = new InfoDevFragment();
		}
		if (fragment != null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.info_content, fragment, TAG_INFO).commit();
		}
	}

	@Override
	public void onStyleSelected(List<BaseData> mSeledStyleList) {// 设计风格选择回调
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_INFO);
		GridView gvDesignStyle = (GridView) fragment.getView().findViewById(R.id.gv_design_style);
		gvDesignStyle.setAdapter(new DesignStyleAdapter(this, mSeledStyleList));
		// Two columns: the grid is resized to show every row of the new adapter.
		DisplayUtil.setGridViewHeightByChildren(gvDesignStyle, 2);
	}

	@Override
	public void onCitySelected(List<City> cityList) {// 经营区域选择回调
		// The cast and the direct field writes assume the developer profile (member type 3) is the
		// fragment on screen.
		InfoDevFragment fragment = (InfoDevFragment) getSupportFragmentManager().findFragmentByTag(TAG_INFO);
		// Keeps the chosen cities on the fragment as well as showing them in its grid.
		fragment.mSelCityList = cityList;
		fragment.gvArea.setAdapter(new CityAdapter(this, cityList));
		DisplayUtil.setGridViewHeightByChildren(fragment.gvArea, 2);
	}
}

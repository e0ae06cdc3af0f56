/*
 * Shows a dialog listing the provinces parsed from the stored "city" data, lets the user tick
 * rows, and hands the ticked list to the host activity when the button is pressed. onAttach
 * chooses the listener from the "fromString" argument, and onCreateView reads any preselected
 * "mSelCityList" from the same arguments, so both steps need an arguments bundle. The same
 * mSelCityList instance is given to the CityAdapter, changed by row clicks, and passed to the
 * listener on the button.
 */
package com.pridarix.jindouyun.fragments;

import android.app.Activity;
import android.os.Bundle;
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
import com.pridarix.jindouyun.activities.ProductActivity;
import com.pridarix.jindouyun.adapter.CityAdapter;
import com.pridarix.jindouyun.domain.City;
import com.pridarix.jindouyun.jsonparser.CityParser;
import com.pridarix.jindouyun.util.FileAccessUtil;
import com.pridarix.jindouyun.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectDialogFragment extends DialogFragment {

	private String TAG = "SelectDialogFragment";

	private OnSelectedListener onSelectedListener;

	private ListView listView;
	private Button btnOk;

	private View rootView;

	private int type = 0;

	private CityAdapter adapter;

	private List<City> cityList = new ArrayList<City>();
	/**
	 * Holds the current selection. Row clicks add and remove entries in place, and the button
	 * passes this same list to the listener rather than a copy.
	 */
	private List<City> mSelCityList = new ArrayList<City>();

	private String fromString;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.i(TAG, "onCreateView");

		rootView = inflater.inflate(R.layout.fragment_design_style, container,
				false);

		setStyle(DialogFragment.STYLE_NORMAL,
				android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);

		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏
		getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

		// The cast to List<City> is unchecked. A missing entry is replaced with an empty list so
		// that row clicks and the button always have a list to work on.
		mSelCityList = (List<City>) getArguments().getSerializable(
				"mSelCityList");

		if (mSelCityList == null) {
			mSelCityList = new ArrayList<City>();
		}
		listView = (ListView) rootView.findViewById(R.id.listView);
		listView.setOnItemClickListener(new onItemClickListener());

		CityParser cityParser = new CityParser();

		FileAccessUtil fileAccessUtil = new FileAccessUtil();

		// getProvinceList keeps only the top-level entries, each with parent id 0. A new
		// CityParser is used here because its internal list grows with every call on the same
		// instance.
		cityList = cityParser.getProvinceList(fileAccessUtil
				.readFileData("city"));

		adapter = new CityAdapter(getActivity(), cityList, true, mSelCityList);

		listView.setAdapter(adapter);

		btnOk = (Button) rootView.findViewById(R.id.button);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// onSelectedListener was set in onAttach, which runs before any view exists, so it
				// is assigned by the time the button can be clicked.
				onSelectedListener.onCitySelected(mSelCityList);
				dismiss();
			}
		});

		return rootView;
	}

	@Override
	public void setStyle(int style, int theme) {
		super.setStyle(style, theme);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		LogUtil.i(TAG, "onAttach(Activity activity)");

		// An absent or empty "fromString" selects InfoActivity, and any other value selects
		// ProductActivity. If the host is a different class, the cast throws ClassCastException.
		fromString = getArguments().getString("fromString");

		if (fromString == null)
			fromString = "";

		// no origin given means the dialog was opened from InfoActivity
		if (fromString.equals("")) {
			onSelectedListener = (InfoActivity) activity;
		} else {
			onSelectedListener = (ProductActivity) activity;
		}
	}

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

	private class onItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Toggling the row's checkbox before reading it means its new state decides the
			// action: checked adds the city, unchecked removes it.
			CheckBox cb = (CheckBox) view.findViewById(R.id.checkBox);
			cb.toggle();

			if (cb.isChecked()) {
				LogUtil.i("CheckBox--isChecked", cityList.get(position)
						.getCityName());

				City city = cityList.get(position);
				mSelCityList.add(city);
				LogUtil.i(TAG,
						"seltag.add " + cityList.get(position).getCityName());
			} else {
				// Entries are matched by city name, not by object. This lets preselected City
				// objects that came in through the arguments be removed when the row with the same
				// name is unticked.
				for (int i = 0; i < mSelCityList.size(); i++) {
					if (mSelCityList.get(i).getCityName()
							.equals(cityList.get(position).getCityName()))
						mSelCityList.remove(i);
				}
				LogUtil.i(TAG,
						"seltag.remove " + cityList.get(position).getCityName());
			}
			LogUtil.i(TAG, "" + String.valueOf(mSelCityList));

		}
	}

	/**
	 * Implemented by the host activity, which receives the ticked cities when the dialog's button
	 * is pressed.
	 */
	public interface OnSelectedListener {
		public void onCitySelected(List<City> cityList);
	}
}

/*
 * A form for adding a product, or editing one, that fills its fields from the fragment arguments
 * and posts them to the server. onCreateView starts runEducation on a worker thread to fetch the
 * product-type list. It then wires the views, the title bar and the prefilled values through init,
 * initTitle and productInit. Worker threads report back through mHandler: 3 fills the type spinner
 * and the city grid, 1 closes the activity after a successful submit, and 2 shows a failure toast.
 * The finish button checks the fields in a fixed order before starting runProduct. listEdu,
 * mSelCityList, pos and flag are shared between the UI thread and these workers.
 */
package com.pridarix.jindouyun.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.pridarix.jindouyun.R;
import com.pridarix.jindouyun.common.Constants;
import com.pridarix.jindouyun.adapter.CityAdapter;
import com.pridarix.jindouyun.adapter.EducationAdpter;
import com.pridarix.jindouyun.domain.City;
import com.pridarix.jindouyun.domain.Education;
import com.pridarix.jindouyun.jsonparser.EducationParser;
import com.pridarix.jindouyun.util.AppSettingUtil;
import com.pridarix.jindouyun.util.DisplayUtil;
import com.pridarix.jindouyun.util.HttpUtil;
import com.pridarix.jindouyun.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductSuppliersFragment extends Fragment {
	private FragmentManager fm;
	private FragmentTransaction transaction;
	private ImageButton btnSelect;
	private GridView gvArea;
	private Activity mActivity;
	private View rootView;
	private Spinner spProductType;
	private EducationAdpter adpter;
	private CityAdapter adapter;
	private EditText et_wide, et_high, et_long, edt_material, edt_address,
			edt_model, edt_period, edt_name;

	/**
	 * The selected cities. productInit replaces this list with the one from the arguments, the
	 * city dialog receives it in its bundle, and runProduct joins its names into the "city"
	 * parameter.
	 */
	public List<City> mSelCityList = new ArrayList<City>();
	private List<Education> listEdu = new ArrayList<Education>();
	/**
	 * Comes from the "isShow" argument. When true the form edits an entry: the submit adds "id"
	 * and uses GET_PRODUCT_EDIT, and the spinner preselects product_code.
	 */
	boolean flag;
	private String type;
	private String model, period, producingArea, product_code,
			product_name, id, width, height, depth, material, productType;
	private String city = "";
	/**
	 * Index of the current spinner selection, set by its listener. runProduct uses it to take the
	 * type code from listEdu, and it stays 0 if the listener never fired.
	 */
	private int pos;
	private LoadingDialogFragment loadingDialogFragment;

	/**
	 * Message codes: 1 means the submit succeeded, 2 means any request failed, and 3 means the
	 * type list has loaded. UI work happens here rather than in the runnables, which run on worker
	 * threads.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				// 请求成功
				loadingDialogFragment.dismiss();
				ToastUtil.showShortToast("产品添加成功", mActivity);
				mActivity.finish();
				break;
			case 2:
				// 请求失败
				ToastUtil.showShortToast("数据加载失败！", mActivity);
				loadingDialogFragment.dismiss();

				break;
			case 3:
				if (listEdu != null && listEdu.size() != 0) {
					spProductType.setAdapter(new EducationAdpter(getActivity(),
							listEdu));
					if (flag) {
						// This treats type codes as 1-based in list order, so a product_code of
						// "3" selects index 2. A non-numeric code makes Integer.valueOf throw
						// NumberFormatException.
						spProductType.setSelection(Integer.valueOf(product_code) - 1);
					}

				}
				// mSelCityList may already hold the cities passed in for editing, so the grid is
				// rebuilt here and its height is set again once the adapter has items.
				if (mSelCityList != null) {
					adapter = new CityAdapter(getActivity(), mSelCityList);
					gvArea.setAdapter(adapter);
					adapter.notifyDataSetChanged();
                    DisplayUtil.setGridViewHeightByChildren(gvArea, 2);
				}

				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 获取产品类型列表
	 */
	Runnable runEducation = new Runnable() {
		@Override
		public void run() {

			Message message = mHandler.obtainMessage();
			Map<String, String> params = new HashMap<String, String>();

			String accountId = AppSettingUtil.getPreferences(mActivity)
					.getAccountId();
			String sessionId = AppSettingUtil.getPreferences(mActivity)
					.getSessionId();

			String stringResult = HttpUtil
					.httpCall(
							Constants.GET_BASE_DATA + "?type=4&accountId="
									+ accountId + "&sessionId=" + sessionId,
							null);
			EducationParser parser = new EducationParser();
			int status = parser.getStatus(stringResult);
			if (status == 1) {
				listEdu = parser.getEducation(stringResult);
				message.what = 3;
			} else {
				message.what = 2;
			}
			mHandler.sendMessage(message);
		}

	};

	/**
	 * 发布供应信息
	 */
	Runnable runProduct = new Runnable() {
		@Override
		public void run() {

			String stringResult;
			Message message = mHandler.obtainMessage();
			Map<String, String> params = new HashMap<String, String>();

			String accountId = AppSettingUtil.getPreferences(mActivity)
					.getAccountId();
			String sessionId = AppSettingUtil.getPreferences(mActivity)
					.getSessionId();
			StringBuffer scope = new StringBuffer();
			// Joins the city names with commas and leaves no trailing comma, so [A, B, C] becomes
			// "A,B,C". The finish button only starts this task when the list is non-empty.
			for (int i = 0; i < mSelCityList.size(); i++) {
				String str;
				if (i == mSelCityList.size() - 1) {
					str = mSelCityList.get(i).getCityName();
				} else {
					str = mSelCityList.get(i).getCityName() + ",";
				}
				scope.append(str);
			}

			params.put("accountId", accountId);
			params.put("sessionId", sessionId);
			params.put("city", scope + "");
			params.put("productName", edt_name.getText().toString());
			// Sends the code of the spinner entry at pos, not the label shown to the user.
			params.put("productType", listEdu.get(pos).getCode());
			params.put("material", edt_material.getText().toString());
			params.put("width", et_wide.getText().toString());
			params.put("height", et_high.getText().toString());
			params.put("depth", et_long.getText().toString());
			params.put("producingArea", edt_address.getText().toString());
			params.put("model", edt_model.getText().toString());
			params.put("period", edt_period.getText().toString());
			// In edit mode the existing id is sent with the other fields, so the server updates
			// that entry instead of creating one.
			if (flag) {
				params.put("id", id);
				stringResult = HttpUtil
						.httpCall(
								Constants.GET_PRODUCT_EDIT,
								params);
			} else {
				stringResult = HttpUtil
						.httpCall(Constants.GET_PRODUCT,
								params);
			}

			EducationParser parser = new EducationParser();
			int status = parser.getStatus(stringResult);
			if (status == 1) {
				listEdu = parser.getEducation(stringResult);
				message.what = 1;
			} else {
				message.what = 2;
			}
			mHandler.sendMessage(message);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The fetch starts before the views exist. Its message 3 uses spProductType and gvArea,
		// which init assigns before onCreateView returns.
		new Thread(runEducation).start();
		rootView = inflater
				.inflate(R.layout.fragment_product_suppliers, null);

		type = getArguments().getString("type");
		init();
		return rootView;
	}

	/**
	 * Views must be found before initTitle and productInit run, because productInit writes the
	 * prefilled values into these EditTexts.
	 */
	public void init() {
		et_high = (EditText) rootView.findViewById(R.id.et_high);
		et_long = (EditText) rootView.findViewById(R.id.et_long);
		et_wide = (EditText) rootView.findViewById(R.id.et_wide);
		edt_name = (EditText) rootView.findViewById(R.id.edt_name);
		edt_material = (EditText) rootView.findViewById(R.id.edt_material);
		edt_address = (EditText) rootView.findViewById(R.id.edt_address);
		edt_model = (EditText) rootView.findViewById(R.id.edt_model);
		edt_period = (EditText) rootView.findViewById(R.id.edt_period);
		spProductType = (Spinner) rootView.findViewById(R.id.sp_degree);

		spProductType
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long rowId) {
						// The tag holds the code of the selected type, and pos keeps the index for
						// runProduct.
						spProductType.setTag(listEdu.get(position).getCode());
						pos = position;
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						// With nothing selected, the tag falls back to the first type's code.
						spProductType.setTag(listEdu.get(0).getCode());
					}
				});

		btnSelect = (ImageButton) rootView.findViewById(R.id.imageButton);
		btnSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击图标显示城市选择
				fm = getActivity().getSupportFragmentManager();

				transaction = getActivity().getSupportFragmentManager()
						.beginTransaction();
				transaction.setCustomAnimations(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit);

				SelectDialogFragment selectFragment = new SelectDialogFragment();
				Bundle bundle = new Bundle();
				// 配置传数据
				bundle.putString("fromString", "product");
				// Passes the current selection to the city dialog. The cast needs a serializable
				// list, which the ArrayList created in the field initializer is.
				bundle.putSerializable("mSelCityList", (Serializable) mSelCityList);
				selectFragment.setArguments(bundle);
				// 显示DialogFragment
				selectFragment.show(fm, "SelectDialogFragment");

			}
		});

		gvArea = (GridView) rootView.findViewById(R.id.gv_area);
        // Sizes the grid before it has an adapter. The handler repeats this once the cities are
        // bound.
        DisplayUtil.setGridViewHeightByChildren(gvArea, 2);

		initTitle();
		productInit();

	}

	/**
	 * 编辑进来时全部初始化字段
	 */
	public void productInit() {
		flag = getArguments().getBoolean("isShow");
		id = getArguments().getString("id");
		product_name = getArguments().getString("product_name");
		edt_name.setText(product_name);
		product_code = getArguments().getString("product_code");
		width = getArguments().getString("width");
		et_wide.setText(width);
		height = getArguments().getString("height");
		et_high.setText(height);
		depth = getArguments().getString("depth");
		et_long.setText(depth);
		material = getArguments().getString("material");
		edt_material.setText(material);
		model = getArguments().getString("model");
		edt_model.setText(model);
		producingArea = getArguments().getString("producingArea");
		edt_address.setText(producingArea);
		productType = getArguments().getString("productType");
		period = getArguments().getString("period");
		edt_period.setText(period);
		mSelCityList = (List<City>) getArguments().getSerializable(
				"mSelCityList");
		
		// The back button lives in the host activity's layout, so it is looked up through
		// mActivity, and pressing it closes the whole activity.
		Button btnleft = (Button) mActivity.findViewById(R.id.btn_left);
		btnleft.setVisibility(View.VISIBLE);
		btnleft.setBackground(getResources().getDrawable(R.drawable.ic_back));
		btnleft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});

	}

	/**
	 * 初始化右上角已完成选项
	 */
	private void initTitle() {

		// Created here so the finish button can show it and mHandler can dismiss it.
		loadingDialogFragment = new LoadingDialogFragment();
		TextView tvTitle = (TextView) mActivity.findViewById(R.id.title);
		AppSettingUtil appSettingUtil = AppSettingUtil
				.getPreferences(getActivity());
		// A member type of 1 gets the designer title, and every other value gets the supplier
		// title.
		if (appSettingUtil.getMemberType() == 1) {
			tvTitle.setText("作品添加-设计师");
		} else {
			tvTitle.setText("产品添加-供应商");
		}

		Button btnRight = (Button) mActivity.findViewById(R.id.btn_right);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText("完成");
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The checks run in order and the first empty field wins, so only one toast
				// appears. An empty listEdu means the type list has not loaded. The city check
				// comes last and is the only path that submits.
				if ("".equals(edt_name.getText().toString())) {

					ToastUtil.showShortToast("请填写产品名称", getActivity());

				} else if (listEdu == null || listEdu.size() == 0) {

					ToastUtil.showShortToast("请填写产品类型", getActivity());
				} else if ("".equals(edt_material.getText().toString())) {

					ToastUtil.showShortToast("请填写材质", getActivity());
				} else if ("".equals(et_wide.getText().toString())) {

					ToastUtil.showShortToast("请填写宽", getActivity());
				} else if ("".equals(et_high.getText().toString())) {

					ToastUtil.showShortToast("请填写高", getActivity());
				} else if ("".equals(et_long.getText().toString())) {

					ToastUtil.showShortToast("请填写长", getActivity());
				} else if ("".equals(edt_address.getText().toString())) {

					ToastUtil.showShortToast("请填写产地", getActivity());
				} else if ("".equals(edt_model.getText().toString())) {

					ToastUtil.showShortToast("请填写产品型号", getActivity());
				} else if ("".equals(edt_period.getText().toString())) {

					ToastUtil.showShortToast("请填写供货周期", getActivity());
				} else if (mSelCityList != null && mSelCityList.size() != 0) {
					// The dialog is shown after the thread starts. It is dismissed only when
					// mHandler receives message 1 or 2.
					new Thread(runProduct).start();
					loadingDialogFragment.show(getFragmentManager(),
							"loadingDialogFragment");
				} else {
					ToastUtil.showShortToast("请填写城市区域", getActivity());
				}

			}
		});

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept here because onAttach runs before onCreateView, so initTitle, productInit and the
		// worker runnables can use it.
		mActivity = activity;

	}
}

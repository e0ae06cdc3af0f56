/*
 * Lets a developer account load and edit its name, contact and business area. onCreateView sets up
 * the title bar and form, then getData requests the member info for the stored account id, and
 * mHandlerGet fills the form and turns the returned area names into City entries from a locally
 * stored city file. The right title button checks the form and posts it with the joined city
 * names; mHandler then marks the profile complete and swaps to MainActivity. initView has to run
 * before getData because it creates the loading dialog that getData shows.
 */
package com.pridarix.jindouyun.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pridarix.jindouyun.R;
import com.pridarix.jindouyun.common.Constants;
import com.pridarix.jindouyun.activities.MainActivity;
import com.pridarix.jindouyun.adapter.CityAdapter;
import com.pridarix.jindouyun.common.SyncRunnable;
import com.pridarix.jindouyun.domain.City;
import com.pridarix.jindouyun.domain.Member;
import com.pridarix.jindouyun.jsonparser.CityParser;
import com.pridarix.jindouyun.jsonparser.MemberInfoParser;
import com.pridarix.jindouyun.util.AppSettingUtil;
import com.pridarix.jindouyun.util.DisplayUtil;
import com.pridarix.jindouyun.util.FileAccessUtil;
import com.pridarix.jindouyun.util.LogUtil;
import com.pridarix.jindouyun.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InfoDevFragment extends Fragment {
	private String TAG = "InfoDevFragment";
	private View rootView; 
	private Activity mActivity;
	private EditText edtDevName;
	private EditText edtPhone;

	private ImageButton btnSelect;
	public GridView gvArea;

	private LoadingDialogFragment loadingDialogFragment;
	
	private Member member;
	
	private FragmentManager fm;
	private FragmentTransaction transaction;
	
	
	/**
	 * Cities sent as the business scope; filled from the loaded profile and passed to the area
	 * picker as its starting selection.
	 */
	public List<City> mSelCityList = new ArrayList<City>();
	private CityAdapter adapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_info_dev, container, false);
		
		initTitle();
		initView();
		getData();
		return rootView;
	}
	private void initTitle(){
		TextView title = (TextView)mActivity.findViewById(R.id.title);
		title.setText(R.string.tab_name_dev_str);
		Button btnRight = (Button)mActivity.findViewById(R.id.btn_right);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText("提交");
		Button btnleft = (Button)mActivity.findViewById(R.id.btn_left);
		btnleft.setVisibility(View.VISIBLE);
		btnleft.setBackground(mActivity.getResources().getDrawable(R.drawable.ic_back));
		btnleft.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
		btnRight.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				String devName = edtDevName.getText().toString().trim();
				String devPhone = edtPhone.getText().toString().trim();

				// Checks run in the order name, area, contact, and only the first failure is
				// shown: with a name but no city and no phone, only the area toast appears.
				if(devName.equals("")){
					ToastUtil.showShortToast("开发商名称不能为空！", getActivity());
				}else if(mSelCityList.size() == 0){
					ToastUtil.showShortToast("请选择经营区域", getActivity());
				}else if(devPhone.equals("")){
					ToastUtil.showShortToast("联系方式不能为空", getActivity());
				}else{

					// Shown on the activity's fragment manager and dismissed by mHandler when the
					// reply arrives.
					loadingDialogFragment.show(getActivity().getSupportFragmentManager(), "loadingDialogFragment");
					
					Map<String,String> params = new HashMap<String,String>();
					
					// Joins city names with commas and no trailing separator, so cities A and B
					// give "A,B".
					StringBuffer infoAreaStringBuffer = new StringBuffer();
					
					for (int i=0;i<mSelCityList.size();i++){
						String item = "";
						if(i ==mSelCityList.size() - 1){
							item = mSelCityList.get(i).getCityName();
						}else{
							item = mSelCityList.get(i).getCityName()+",";
						}
						infoAreaStringBuffer.append(item);
					}
					LogUtil.i(TAG, ""+infoAreaStringBuffer);
					// The account type is fixed at 3 here rather than read from preferences.
					params.put("type", "3");
					params.put("contact", ""+devPhone);
					params.put("name", ""+devName);
					params.put("scope", ""+infoAreaStringBuffer);
					
					new Thread(new SyncRunnable(getActivity(), mHandler, Constants.GET_INFO_MANAGE, params, "post")).start();
				
				}
			}
		});
	}
	private void initView(){
		loadingDialogFragment = new LoadingDialogFragment();
		
		edtDevName = (EditText)rootView.findViewById(R.id.edt_dev_name);
		edtPhone = (EditText)rootView.findViewById(R.id.edt_phone);
		
		btnSelect = (ImageButton)rootView.findViewById(R.id.imageButton);
		btnSelect.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {

				fm = getActivity().getSupportFragmentManager();// 1.取得fragment管理对象
				transaction = getActivity().getSupportFragmentManager()
						.beginTransaction();// 2.取得事务对象
				transaction.setCustomAnimations(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit);
				SelectDialogFragment dialogFragment = new SelectDialogFragment();
				
				Bundle bundle = new Bundle();
				// The picker gets type "0" and the current selection list under "mSelCityList".
				bundle.putString("type", "0");
				bundle.putSerializable("mSelCityList", (Serializable) mSelCityList);//传输集合数据
		        //把bundle放到fragment中
		        dialogFragment.setArguments(bundle);

				dialogFragment.show(fm, "SelectDialogFragment");
			}
		});
		gvArea = (GridView)rootView.findViewById(R.id.gv_area);
		DisplayUtil.setGridViewHeightByChildren(gvArea,2);
	}
	/**
	 * Handles the submit reply: what 1 is treated as success with the response text in obj, what 2
	 * only closes the loader, and other codes are ignored.
	 */
	Handler mHandler = new Handler(){
		
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				loadingDialogFragment.dismiss();
				ToastUtil.showShortToast("提交成功", mActivity);
				LogUtil.i(TAG, (String) msg.obj);
				// Flags the profile complete before MainActivity starts with isVis set, then this
				// activity finishes.
				AppSettingUtil.getPreferences(mActivity).setComplete(true);
				Intent intent = new Intent(mActivity,MainActivity.class);
				intent.putExtra("isVis", true);
				mActivity.startActivity(intent);
				mActivity.finish();
				break;
			case 2:
				loadingDialogFragment.dismiss();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * Handles the profile load reply; only what 1 changes the form or mSelCityList.
	 */
	Handler mHandlerGet = new Handler(){
		
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				loadingDialogFragment.dismiss();
				LogUtil.i(TAG, (String) msg.obj);
				MemberInfoParser parser = new MemberInfoParser();
				member = parser.getMember((String) msg.obj);
				edtDevName.setText(member.getMessageName());
				edtPhone.setText(member.getMessageContact());
				// Area names from the profile are matched against provinces parsed from the stored
				// "city" file.
				List<String> bucinesScopeList = member.getMessageBucinesScope();
				CityParser parserCity = new CityParser();
				FileAccessUtil fileaccess = new FileAccessUtil();
				List<City> provinceList = parserCity.getProvinceList(fileaccess.readFileData("city"));
				// Matching appends to mSelCityList without clearing it and follows the file's
				// order, not the profile's: scope [B, A] with file order A, B gives A, B. Names
				// absent from the file are dropped, and a name listed twice in the scope adds its
				// city twice.
				for (City city : provinceList) {
					for (String cityStr : bucinesScopeList) {
						if(city.getCityName().equals(cityStr)){
							mSelCityList.add(city);
						}
					}
				}
				// The adapter reads the same list object that the submit button and the picker
				// use.
				adapter = new CityAdapter(getActivity(), mSelCityList);
				gvArea.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				DisplayUtil.setGridViewHeightByChildren(gvArea,2);
				break;
			case 2:
				loadingDialogFragment.dismiss();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = activity;
	}
	@Override
	public void onDetach() {
		super.onDetach();
	}
	/**
	 * Shows the loader, then starts a GET for the stored account id whose reply reaches
	 * mHandlerGet.
	 */
	private void getData(){
		loadingDialogFragment.show(getActivity().getSupportFragmentManager(), "loadingDialogFragment");
		Map<String,String> params = new HashMap<String,String>();
		params.put("tAccountId", AppSettingUtil.getPreferences(getActivity()).getAccountId());
		new Thread(new SyncRunnable(getActivity(), mHandlerGet, Constants.GET_ME_INFO, params, "get")).start();
	}
}

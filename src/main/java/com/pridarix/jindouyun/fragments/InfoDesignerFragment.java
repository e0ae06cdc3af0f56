/*
 * Lets a designer account load and edit its profile. On view creation it requests the current
 * member info for the stored account id and shows a loading dialog; mHandlerGet then fills the
 * name, contact, sex spinner and style grid from the parsed reply. The right title button checks
 * the fields and posts them with the selected style codes, and mHandler then marks the profile
 * complete, closes the host activity and opens MainActivity. Both requests run on background
 * threads and report back through the two Handlers, which share mSelectBaseDataList and
 * loadingDialogFragment with the click listeners.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.pridarix.jindouyun.R;
import com.pridarix.jindouyun.common.Constants;
import com.pridarix.jindouyun.activities.MainActivity;
import com.pridarix.jindouyun.adapter.DesignStyleAdapter;
import com.pridarix.jindouyun.common.SyncRunnable;
import com.pridarix.jindouyun.domain.BaseData;
import com.pridarix.jindouyun.domain.Member;
import com.pridarix.jindouyun.jsonparser.MemberInfoParser;
import com.pridarix.jindouyun.util.AppSettingUtil;
import com.pridarix.jindouyun.util.DisplayUtil;
import com.pridarix.jindouyun.util.LogUtil;
import com.pridarix.jindouyun.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InfoDesignerFragment extends Fragment {
	private String TAG = "InfoDesignerFragment";
	private View rootView; 
	private Activity mActivity;
	private ImageButton btnSelect;
	private EditText edtName;
	private EditText edtPhone;
	private Spinner spSex;
	private GridView gvDesignStyle;
	/**
	 * One dialog instance is shown for the load and again for each submit, and it is dismissed by
	 * whichever handler receives the reply.
	 */
	private LoadingDialogFragment loadingDialogFragment;
	private Member member;
	private FragmentManager fm;
	private FragmentTransaction transaction;
	
	private List<BaseData> mBaseDataList = new ArrayList<BaseData>();
	/**
	 * Style choices that the submit button sends; replaced as a whole by the loaded member's
	 * styles and handed to the style picker dialog as its starting selection.
	 */
	private List<BaseData> mSelectBaseDataList = new ArrayList<BaseData>();
	private DesignStyleAdapter adapter;
	private List<BaseData> mDegreeList = new ArrayList<BaseData>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_info_designer, container, false);
		loadingDialogFragment = new LoadingDialogFragment();
		Map<String,String> params = new HashMap<String,String>();
		params.put("tAccountId", AppSettingUtil.getPreferences(getActivity()).getAccountId());
		// The GET runs on its own thread and its reply reaches mHandlerGet, which dismisses
		// loadingDialogFragment, so that field has to be assigned before this line.
		new Thread(new SyncRunnable(getActivity(), mHandlerGet, Constants.GET_ME_INFO, params, "get")).start();
		loadingDialogFragment.show(getFragmentManager(), "loadingDialogFragment");
		// initTitle works on views of the host activity rather than rootView and relies on
		// mActivity, which onAttach sets before onCreateView runs.
		initTitle();
		initView();
		return rootView;
	}
	
	/**
	 * Sets up the host activity's title bar: the left button finishes the activity and the right
	 * button checks and submits the form.
	 */
	private void initTitle(){
		TextView title = (TextView)mActivity.findViewById(R.id.title);
		title.setText(R.string.tab_name_designer_str);
		Button btnleft = (Button)mActivity.findViewById(R.id.btn_left);
		btnleft.setVisibility(View.VISIBLE);
		btnleft.setBackground(mActivity.getResources().getDrawable(R.drawable.ic_back));
		btnleft.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
			
		});
		Button btnRight = (Button)mActivity.findViewById(R.id.btn_right);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText("提交");
		btnRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String infoName = edtName.getText().toString().trim();
				String infoPhone = edtPhone.getText().toString().trim();
				// The sex value is the code the spinner listener stored in the tag (0 or 1), not
				// the displayed text.
				String infoSex = spSex.getTag().toString();

				if(infoName == null || infoName.equals("")){
					// Checks run in the order name, contact, styles, and only the first failure is
					// shown as a toast.
					ToastUtil.showShortToast("设计师名字不能为空！", getActivity());
				}else if(infoPhone == null || infoPhone.equals("")){
					ToastUtil.showShortToast("联系方式不能为空！", getActivity());
				}else if(mSelectBaseDataList.size() == 0 || mSelectBaseDataList == null){
					ToastUtil.showShortToast("设计类型不能为空！", getActivity());
				}else{
					
					// Joins the style codes with commas and no trailing separator: codes 2, 5 and
					// 7 give "2,5,7", and a single code 3 gives "3".
					StringBuffer infoStyleStrBuffer = new StringBuffer();
					for (int i=0;i<mSelectBaseDataList.size();i++){
						String item = "";
						if(i == mSelectBaseDataList.size() - 1){
							item =""+mSelectBaseDataList.get(i).getCode();
						}else{
							item = mSelectBaseDataList.get(i).getCode() +",";
						}
						infoStyleStrBuffer.append(item);
					}
					LogUtil.i(TAG, ""+infoStyleStrBuffer);
					Map<String,String> params = new HashMap<String,String>();
					// The member type comes from stored preferences, not from this form.
					params.put("type", ""+AppSettingUtil.getPreferences(getActivity()).getMemberType());
					params.put("name", infoName);
					params.put("contact", infoPhone);
					params.put("sex", infoSex);
					params.put("style", ""+infoStyleStrBuffer);
					
					// The reply goes to mHandler, which closes the loader shown on the next line.
					new Thread(new SyncRunnable(getActivity(), mHandler, Constants.GET_INFO_MANAGE, params, "post")).start();
					loadingDialogFragment.show(getFragmentManager(), "loadingDialogFragment");
				}
			}
		});
	}
	private void initView(){
		edtName = (EditText) rootView.findViewById(R.id.edt_name);
		edtPhone = (EditText) rootView.findViewById(R.id.edt_phone);
		spSex = (Spinner)rootView.findViewById(R.id.sp_sex);
		// Spinner positions line up with the codes from getSexData: position 0 is code 0 and
		// position 1 is code 1.
		spSex.setAdapter(new mSpinnerSexAdapter());
		spSex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Keeps the chosen sex code in the tag so the submit button can read it without
				// going through the adapter.
				spSex.setTag(getSexData().get(position).getCode());
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// With nothing selected, the tag falls back to code 0, the first entry.
				spSex.setTag(getSexData().get(0).getCode());
			}
		});
		btnSelect = (ImageButton)rootView.findViewById(R.id.imageButton);
		btnSelect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				fm = getActivity().getSupportFragmentManager();// 1.取得fragment管理对象
				transaction = getActivity().getSupportFragmentManager()
						.beginTransaction();// 2.取得事务对象
				transaction.setCustomAnimations(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit);
				DesignStyleDialogFragment dialogFragment = new DesignStyleDialogFragment();
				
				Bundle bundle = new Bundle();
				// The picker gets the current selection list as its starting state under the key
				// "mSelBaseDataList".
				bundle.putSerializable("mSelBaseDataList", (Serializable) mSelectBaseDataList);//传输集合数据
		        //把bundle放到fragment中
		        dialogFragment.setArguments(bundle);

				dialogFragment.show(fm, "dialogFragment");
			}
		});
		gvDesignStyle = (GridView)rootView.findViewById(R.id.gv_design_style);
		// The same height call is repeated in mHandlerGet after the grid receives its adapter.
		DisplayUtil.setGridViewHeightByChildren(gvDesignStyle,2);
	}
	/**
	 * Handles the submit reply: what 1 is treated as success with the response text in obj, what 2
	 * only closes the loader, and other codes are ignored.
	 */
	Handler mHandler = new Handler(){
		
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				LogUtil.i(TAG, (String) msg.obj);
				// Marks the profile complete in preferences before leaving, then replaces this
				// screen with MainActivity, started with isVis set to true.
				AppSettingUtil.getPreferences(mActivity).setComplete(true);
				mActivity.finish();
				ToastUtil.showShortToast("提交成功", mActivity);
				Intent intent = new Intent(mActivity,MainActivity.class);
				intent.putExtra("isVis", true);
				mActivity.startActivity(intent);
				loadingDialogFragment.dismiss();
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
	 * Handles the profile load reply; what 2 and 3 only close the loader, and only what 1 changes
	 * the form.
	 */
	Handler mHandlerGet = new Handler(){
		
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				loadingDialogFragment.dismiss();
				LogUtil.i(TAG, (String) msg.obj);
				MemberInfoParser parser = new MemberInfoParser();
				member = parser.getMember((String) msg.obj);
				edtName.setText(member.getMessageName());
				edtPhone.setText(member.getMessageContact());
				// Sex 1 selects position 1, which getSexData maps to code 1; any other value,
				// including 0, selects position 0.
				if(member.getMessageSex() == 1){
					spSex.setSelection(1);
				}else{
					spSex.setSelection(0);
				}
				
				// The loaded styles become the selection itself, so a submit without further
				// picking resends them; the adapter receives this same list both as its data and
				// as its selection.
				mSelectBaseDataList = member.getMessageStyle();
				adapter = new DesignStyleAdapter(getActivity(), mSelectBaseDataList, false, mSelectBaseDataList);
				gvDesignStyle.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				DisplayUtil.setGridViewHeightByChildren(gvDesignStyle,2);
				break;
			case 2:
				loadingDialogFragment.dismiss();
				break;
			case 3:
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
	/**
	 * Builds a fresh two-entry list on every call, with list index equal to code, which the
	 * spinner selection and tag logic depend on.
	 */
	private List<BaseData> getSexData(){

		List<BaseData> mList = new ArrayList<BaseData>();
		
		BaseData dataw = new BaseData();
		dataw.setCode(0);
		dataw.setValue("女");
		mList.add(dataw);
		
		BaseData datam = new BaseData();
		datam.setCode(1);
		datam.setValue("男");
		mList.add(datam);
		
		return mList;
	}
	/**
	 * Serves the sex list to the spinner. getView builds a new padded TextView on each call
	 * without reusing convertView, and BaseAdapter's getDropDownView delegates to getView, so the
	 * dropdown rows look the same.
	 */
	class mSpinnerSexAdapter extends BaseAdapter implements SpinnerAdapter{
		@Override
		public int getCount() {
			return getSexData().size();
		}

		@Override
		public Object getItem(int position) {
			return getSexData().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView = new TextView(getActivity());
			textView.setPadding(30, 30, 30, 30);
			textView.setTextSize(20);
			textView.setText(getSexData().get(position).getValue());
			
			return textView;
			}
		}
}

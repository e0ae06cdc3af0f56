/*
 * Lets the user edit and submit a provider profile: name, contact, province, city and a set of
 * design styles. On creation it fills the province and city spinners from a locally stored city
 * file. It then requests the account's current record on a background thread, and mHandlerGet
 * fills the form from the reply. Submitting checks the fields, joins the selected style codes and
 * posts them together with the spinners' tagged names, and mHandler acts on the result. The
 * listeners and handlers share the spinner tags, cityPosition, member and mSelectBaseDataList.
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

/**
 * 修改信息页面
 */

public class InfoProviderFragment extends Fragment {

    private String TAG = "InfoProviderFragment";
    /**
     * Set in onAttach, which runs before onCreateView, so initTitle can already use it to reach
     * the host activity's title bar views.
     */
    private Activity mActivity;
    private View rootView;

    /**
     * Each spinner's tag holds the name of its selected item, and submit reads these tags, so
     * names rather than ids are sent.
     */
    private Spinner spProvince, spCity;
    private List<City> provinceList = new ArrayList<>();
    /**
     * Cities of the currently selected province. It is replaced whenever the province changes, and
     * the city listener indexes into it by position.
     */
    private List<City> cityList;
    private mSpinnerProvinceAdapter provinceAdapter;
    private mSpinnerCityAdapter cityAdapter;
    private FragmentManager fm;
    private FragmentTransaction transaction;
    private ImageButton btnSelect;
    private GridView gvDesignStyle;
    private DesignStyleAdapter adapter;
    private EditText edtProviderName, edtPhone;
    /**
     * Null until the record request succeeds; the province listener checks it to decide whether to
     * restore cityPosition.
     */
    private Member member;
    /**
     * Index of the loaded record's city within its province's list; it stays 0 when no city name
     * matches.
     */
    int cityPosition = 0;
    /**
     * Selected design styles. On load it is replaced by the record's list, and it is handed to the
     * style dialog as an argument.
     */
    private List<BaseData> mSelectBaseDataList = new ArrayList<>();
    /**
     * One dialog instance serves both the initial load and each submit.
     */
    private LoadingDialogFragment loadingDialogFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_info_provider, container, false);
        loadingDialogFragment = new LoadingDialogFragment();
        // initView must run before initData, because initData sets adapters on the spinners that
        // initView looks up.
        initTitle();
        initView();
        initData();
        return rootView;
    }

    /**
     * Reuses the host activity's title bar: the left button closes the whole activity, and the
     * right button validates and submits the form.
     */
    private void initTitle(){
        ((TextView)mActivity.findViewById(R.id.title)).setText(R.string.tab_name_provider_str);
        Button btnRight=(Button)mActivity.findViewById(R.id.btn_right);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText("提交");
        Button btnleft=(Button)mActivity.findViewById(R.id.btn_left);
        btnleft.setVisibility(View.VISIBLE);
        btnleft.setBackground(mActivity.getResources().getDrawable(R.drawable.ic_back));
        btnleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order (name, then styles, then phone), and only the first
                // failure is shown.
                String providerName = edtProviderName.getText().toString().trim();
                String phone = edtPhone.getText().toString().trim();
                if(providerName.equals("")){
                    ToastUtil.showShortToast("供应商名称不能为空！",getActivity());
                }else if (mSelectBaseDataList.size() == 0){
                    ToastUtil.showShortToast("设计风格不能为空",getActivity());
                }else if (phone.equals("")){
                    ToastUtil.showShortToast("联系方式不能为空",getActivity());
                }else  {
                    //提交请求
                    loadingDialogFragment.show(getActivity().getSupportFragmentManager(),"loadingDialogFragment");
                    // Style codes are joined with commas and no trailing comma, e.g. codes 3, 8
                    // and 12 give "3,8,12". The list is never empty here because of the check
                    // above.
                    Map<String, String> params = new HashMap<>();
                    StringBuffer stringBuffer = new StringBuffer();
                    for (int i = 0;i<mSelectBaseDataList.size();i++){
                        String styleId;
                        if (i == mSelectBaseDataList.size() - 1){
                            styleId = "" + mSelectBaseDataList.get(i).getCode();
                        }else{
                            styleId = mSelectBaseDataList.get(i).getCode() + ",";
                        }
                        stringBuffer.append(styleId);
                    }
                    LogUtil.i(TAG,"" + stringBuffer);
                    params.put("type", "2");
                    params.put("contact",phone);
                    params.put("name",providerName);
                    // These tags are set by the spinner listeners, so they hold the names of the
                    // currently selected province and city.
                    params.put("province",spProvince.getTag().toString());
                    params.put("area",spCity.getTag().toString());
                    params.put("style", String.valueOf(stringBuffer));

                    // The request runs off the main thread, and its outcome arrives as a message
                    // on mHandler.
                    new Thread(new SyncRunnable(getActivity(), mHandler, Constants.GET_INFO_MANAGE, params, "post")).start();
                }
            }
        });
    }

    private void initView() {
        spProvince = (Spinner) rootView.findViewById(R.id.spinner_province);
        spCity = (Spinner) rootView.findViewById(R.id.spinner_city);
        edtProviderName = (EditText) rootView.findViewById(R.id.edt_provider_name);
        edtPhone = (EditText) rootView.findViewById(R.id.edt_phone);

        spProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.e(TAG,"provinceList.get(position).getId()" + provinceList.get(position).getCityName());
                // Picking a province rebuilds the city list and its adapter, because each city
                // adapter keeps its own list reference.
                spProvince.setTag(provinceList.get(position).getCityName());
                cityList = getCity(provinceList.get(position).getCityId());
                cityAdapter = new mSpinnerCityAdapter(cityList);
                spCity.setAdapter(cityAdapter);
                // For the loaded record's province, cityPosition from that record is restored.
                // Otherwise the first city is chosen.
                if (member != null && member.getProvince().equals(provinceList.get(position).getCityName())){
                    spCity.setSelection(cityPosition);
                }else {
                    spCity.setSelection(0);
                }
                cityAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With nothing selected, the tag falls back to the first province's name.
                spProvince.setTag(provinceList.get(0).getCityName());
            }
        });

        spCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                spCity.setTag(cityList.get(position).getCityName());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // An empty city list leaves an empty tag instead of failing on get(0).
                spCity.setTag(cityList.isEmpty() ? "" : cityList.get(0).getCityName());
            }
        });

        btnSelect = (ImageButton) rootView.findViewById(R.id.imageButton);

        btnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fm = getActivity().getSupportFragmentManager();
                transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.fragment_slide_right_enter,
                        R.anim.fragment_slide_right_exit);
                DesignStyleDialogFragment fragment = new DesignStyleDialogFragment();
                Bundle bundle = new Bundle();
                // The dialog receives the current selection list in its arguments under the key
                // "mSelBaseDataList".
                bundle.putSerializable("mSelBaseDataList", (Serializable) mSelectBaseDataList);
                fragment.setArguments(bundle);
                fragment.show(fm, "dialogFragment");
            }
        });

        gvDesignStyle = (GridView) rootView.findViewById(R.id.gv_design_style);
        // Called again in mHandlerGet once the grid has an adapter.
        DisplayUtil.setGridViewHeightByChildren(gvDesignStyle, 2);
    }

    private void initData(){
        // The loading dialog stays up until mHandlerGet dismisses it, whether the reply is a
        // success or a failure.
        loadingDialogFragment.show(getActivity().getSupportFragmentManager(),"loadingDialogFragment");
        CityParser parser=new CityParser();
        // Expects the file to yield at least one province, since the first province's id seeds the
        // initial city list.
        provinceList=parser.getProvinceList(new FileAccessUtil().readFileData("city"));
        cityList = getCity(provinceList.get(0).getCityId());
        provinceAdapter=new mSpinnerProvinceAdapter();
        cityAdapter=new mSpinnerCityAdapter(cityList);
        spProvince.setAdapter(provinceAdapter);
        spCity.setAdapter(cityAdapter);
        // 发送请求
        Map<String, String> params = new HashMap<>();
        // The request is keyed by the stored account id, and its reply goes to mHandlerGet.
        params.put("tAccountId", AppSettingUtil.getPreferences(getActivity()).getAccountId());
        new Thread(new SyncRunnable(getActivity(), mHandlerGet, Constants.GET_ME_INFO, params, "get")).start();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity=activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
    // 省份的adapter
    class mSpinnerProvinceAdapter extends BaseAdapter implements SpinnerAdapter{
        @Override
        public int getCount() {
            // Reads the fragment's provinceList field on each call, so it always reflects the
            // current field value.
            return provinceList.size();
        }
        @Override
        public Object getItem(int position) {
            return provinceList.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            // A new TextView is built for every row, and convertView is not reused.
            TextView text=new TextView(getActivity());
            text.setPadding(20, 20, 20, 20);
            text.setTextSize(20);
            text.setText(provinceList.get(position).getCityName());
            return text;
        }
    }
    // 对应城市的adapter
    class mSpinnerCityAdapter extends BaseAdapter implements SpinnerAdapter {
        /**
         * Keeps its own list reference, which is why a new adapter is created every time the city
         * list changes.
         */
        private List<City> cityList;

        public mSpinnerCityAdapter(List<City> cityList) {
            super();
            this.cityList = cityList;
        }

        @Override
        public int getCount() {
            return cityList.size();
        }
        @Override
        public Object getItem(int position) {
            return cityList.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView text=new TextView(getActivity());
            text.setPadding(20, 20, 20, 20);
            text.setTextSize(20);
            text.setText(cityList.get(position).getCityName());
            return text;
        }
    }

    /**
     * 根据现在的省份位置寻找对应的城市
     */
    public List<City> getCity(int parentId){
        // Re-reads and parses the whole city file on every call, then keeps the cities whose
        // parentId equals the argument. For example, parentId 5 returns all cities under province
        // id 5; an unknown id gives an empty list.
        List<City> allCityList=new ArrayList<City>();
        List<City> cityList=new ArrayList<City>();
        CityParser parser=new CityParser();
        allCityList=parser.getCityList(new FileAccessUtil().readFileData("city"));
        // 从总的城市中选出所需省份的全部城市
        for(City city:allCityList){
            if(city.getParentId()==parentId){
                cityList.add(city);
            }
        }
        return cityList;
    }

    /**
     * Bound to the looper of the thread that constructs the fragment. It treats what 1 as a
     * successful submit and what 2 as a failure.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    loadingDialogFragment.dismiss();
                    ToastUtil.showShortToast("提交成功", mActivity);
                    LogUtil.i(TAG, (String) msg.obj);
                    // After a successful submit, the profile is marked complete, MainActivity is
                    // opened with isVis set, and this activity closes.
                    AppSettingUtil.getPreferences(mActivity).setComplete(true);
                    Intent intent = new Intent(mActivity, MainActivity.class);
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
        }
    };
    /**
     * Handles the record request: what 1 carries the record's JSON text in msg.obj, and what 2 is
     * a failure.
     */
    Handler mHandlerGet = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    LogUtil.i(TAG, (String) msg.obj);
                    MemberInfoParser parser = new MemberInfoParser();
                    member = parser.getMember((String) msg.obj);
                    // From here on member is non-null, which the province listener relies on to
                    // restore the city.
                    edtProviderName.setText(member.getMessageName());
                    edtPhone.setText(member.getMessageContact());
                    // Provinces are matched by name. With no match, position 0 and the first
                    // province's id are kept.
                    int provincePosition = 0;
                    int provinceId = provinceList.get(0).getCityId();
                    for (int i = 0;i<provinceList.size();i++){
                        String name = provinceList.get(i).getCityName();
                        if (member.getProvince().equals(name)){
                            provincePosition = i;
                            provinceId = provinceList.get(i).getCityId();
                            break;
                        }
                    }
                    LogUtil.i(TAG,"provincePosition = " + provincePosition);
                    // This selection may trigger the province listener later, and that listener
                    // rebuilds the city adapter. It restores cityPosition because member now
                    // matches, which is why the index is kept in a field.
                    spProvince.setSelection(provincePosition);
                    // A record with an empty province skips the city restore, so the default
                    // first-province cities remain.
                    if (!member.getProvince().equals("")){
                        cityList = getCity(provinceId);
                        cityAdapter = new mSpinnerCityAdapter(cityList);
                        spCity.setAdapter(cityAdapter);

                        for (int i = 0;i<cityList.size();i++){
                            String name = cityList.get(i).getCityName();
                            if (member.getArea().equals(name)){
                                cityPosition = i;
                                break;
                            }
                        }
                        LogUtil.i(TAG,"cityPosition = " + cityPosition);
                        spCity.setSelection(cityPosition);
                    }

                    // The record's styles become the current selection, so submitting unchanged
                    // resends the same codes.
                    mSelectBaseDataList = member.getMessageStyle();
                    adapter = new DesignStyleAdapter(getActivity(), mSelectBaseDataList ,false, mSelectBaseDataList);
                    gvDesignStyle.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    DisplayUtil.setGridViewHeightByChildren(gvDesignStyle, 2);
                    loadingDialogFragment.dismiss();

                    break;
                case 2:
                    // On failure the dialog is closed and the form keeps its file-based defaults.
                    LogUtil.i(TAG, (String) msg.obj);
                    loadingDialogFragment.dismiss();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

}

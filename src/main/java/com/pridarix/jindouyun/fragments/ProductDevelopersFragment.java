/*
 * Fragment that shows a form to add or edit a property entry with a name, address, 11-digit mobile
 * number and region. When its view is created, it reads its arguments, prefills the fields in edit
 * mode, sets up the host activity's title bar, and fetches the member's info on a background
 * SyncRunnable. mHandlerGet fills the region spinner from that member's business scope and
 * preselects the region that was passed in. The submit button checks the fields and posts them to
 * the add or the edit endpoint, and mHandler reports the result and closes the activity.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.pridarix.jindouyun.R;
import com.pridarix.jindouyun.common.Constants;
import com.pridarix.jindouyun.common.SyncRunnable;
import com.pridarix.jindouyun.domain.City;
import com.pridarix.jindouyun.domain.Member;
import com.pridarix.jindouyun.jsonparser.CityParser;
import com.pridarix.jindouyun.jsonparser.MemberInfoParser;
import com.pridarix.jindouyun.util.AppSettingUtil;
import com.pridarix.jindouyun.util.FileAccessUtil;
import com.pridarix.jindouyun.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地产商
 */
public class ProductDevelopersFragment extends Fragment {
    private View rootView;
    private EditText edt_name;
    private EditText edt_address;
    private EditText edt_mobile;
    private Activity mActivity;
    private Spinner sp_degree;
    private Spinner spProvince;
    private List<City> provinceList;
    private LoadingDialogFragment loadingDialogFragment;
    /**
     * Index in scopeList to preselect; it stays 0 unless a scope name matches the first passed-in
     * city.
     */
    int cityPosition;
    /**
     * Replaced in init by the "mSelCityList" argument, so it can become null, which mHandlerGet
     * checks for.
     */
    public List<City> mSelCityList = new ArrayList<City>();

    /**
     * Member's business scope names. They back both the spinner adapter and the spinner's tag, so
     * the adapter reads this list after mHandlerGet sets it.
     */
    private List<String> scopeList;
    private mSpinnerProvinceAdapter provinceAdapter;

    private String product_address;
    private String product_mobile;
    private String product_name;
    /**
     * True means edit mode: fields are prefilled and submit sends "id" to the edit endpoint.
     */
    private boolean flag;
    private String id;
    private Member member;

    /**
     * Handles the member-info request from getData. A Handler built with no arguments runs
     * handleMessage on the looper of the thread that creates the fragment.
     */
    Handler mHandlerGet = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    loadingDialogFragment.dismiss();
                    MemberInfoParser parser = new MemberInfoParser();
                    member = parser.getMember((String) msg.obj);
                    scopeList = member.getMessageBucinesScope();
                    provinceAdapter = new mSpinnerProvinceAdapter();
                    spProvince.setAdapter(provinceAdapter);
                    // Finds the scope entry named like the first passed-in city. For example,
                    // scopes ["A","B","C"] with city "B" give cityPosition 1.
                    for (int i = 0; i < scopeList.size(); i++) {
                        String cityName = scopeList.get(i);
                        if (mSelCityList != null && mSelCityList.size() != 0) {
                            if (mSelCityList.get(0).getCityName().equals(cityName)) {
                                cityPosition = i;
                                break;
                            }
                        }
                    }
                    // Setting the selection fires onItemSelected, which stores the chosen scope
                    // name as the spinner's tag.
                    spProvince.setSelection(cityPosition);

                    break;
                case 2:
                    loadingDialogFragment.dismiss();
                    break;
            }
            super.handleMessage(msg);
        }

    };

    public ProductDevelopersFragment() {
        provinceList = new ArrayList<City>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_product_designer, null);
        init();
        return rootView;
    }

    /**
     * Runs from onCreateView. It relies on onAttach having set mActivity and on arguments being
     * present, because getArguments() is dereferenced directly.
     */
    public void init() {
        loadingDialogFragment = new LoadingDialogFragment();
        spProvince = (Spinner) rootView.findViewById(R.id.spinner_province);
        CityParser cityParser = new CityParser();
        // Parses provinces from the locally stored file named "city".
        provinceList = cityParser.getProvinceList(new FileAccessUtil().readFileData("city"));

        spProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The tag carries the selected scope string that submit later sends as "city".
                spProvince.setTag(scopeList.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                spProvince.setTag(scopeList.get(0));
            }
        });
        edt_name = (EditText) rootView.findViewById(R.id.edt_name);
        edt_address = (EditText) rootView.findViewById(R.id.edt_address);
        edt_mobile = (EditText) rootView.findViewById(R.id.edt_mobile);
        product_address = getArguments().getString("product_address");
        product_mobile = getArguments().getString("product_mobile");
        flag = getArguments().getBoolean("isShow");
        id = getArguments().getString("id");
        product_name = getArguments().getString("product_name");
        mSelCityList = (List<City>) getArguments().getSerializable("mSelCityList");
        if (flag) {
            edt_name.setText(product_name);
            edt_mobile.setText(product_mobile);
            edt_address.setText(product_address);
        }
        initTitle();
    }

    /**
     * Takes over the host activity's shared title-bar views, then starts the member-info load as
     * its last step.
     */
    private void initTitle() {
        Button btnleft = (Button) mActivity.findViewById(R.id.btn_left);
        btnleft.setVisibility(View.VISIBLE);
        btnleft.setBackground(getResources().getDrawable(R.drawable.ic_back));
        btnleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

        TextView tv_title = (TextView) mActivity.findViewById(R.id.title);
        tv_title.setText("地产添加");

        Button btnRight = (Button) mActivity.findViewById(R.id.btn_right);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText("提交");
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("".equals(edt_name.getText().toString())) {
                    ToastUtil.showShortToast("请填写楼盘名称", getActivity());
                    return;
                }
                if ("".equals(edt_address.getText().toString())) {
                    ToastUtil.showShortToast("请填写楼盘地址", getActivity());
                    return;
                }
                if ("".equals(edt_mobile.getText().toString())) {
                    ToastUtil.showShortToast("请填写联系电话", getActivity());
                    return;
                }
                // length() counts characters, so a 10-character number such as "1380000000" is
                // rejected here.
                if (edt_mobile.length() != 11) {
                    ToastUtil.showShortToast("手机号必须为11位", getActivity());
                    return;
                }
                // The tag stays null until the spinner has an adapter and reports a selection, so
                // this blocks submitting before member info arrives.
                if (spProvince.getTag() == null) {
                    ToastUtil.showShortToast("请选择所属区域", getActivity());
                    return;
                }

                Map<String, String> params = new HashMap<String, String>();
                params.put("productName", edt_name.getText().toString());
                params.put("address", edt_address.getText().toString());
                params.put("mobile", edt_mobile.getText().toString());
                params.put("city", spProvince.getTag().toString());
                // The edit branch adds the stored id and targets GET_PRODUCT_EDIT, while new
                // entries go to GET_PRODUCT. Both branches report to mHandler.
                if (flag) {
                    params.put("id", id);
                    new Thread(new SyncRunnable(getActivity(), mHandler, Constants.GET_PRODUCT_EDIT, params, "post")).start();
                } else {
                    new Thread(new SyncRunnable(getActivity(), mHandler, Constants.GET_PRODUCT, params, "post")).start();
                }
                // The dialog opens after the request thread starts, and mHandler dismisses it.
                loadingDialogFragment.show(getActivity().getSupportFragmentManager(), "loadingDialogFragment");
            }
        });
        getData();
    }

    private void getData() {
        // Shown before the request starts, and mHandlerGet dismisses it for message codes 1 and 2.
        loadingDialogFragment.show(getActivity().getSupportFragmentManager(), "loadingDialogFragment");
        Map<String, String> params = new HashMap<String, String>();
        // The account id comes from the app's saved preferences and is sent as "tAccountId".
        params.put("tAccountId", AppSettingUtil.getPreferences(getActivity()).getAccountId());
        new Thread(new SyncRunnable(getActivity(), mHandlerGet, Constants.GET_ME_INFO, params, "get")).start();

    }

    /**
     * Handles the submit request. Code 1 shows the same success toast in add and edit mode and
     * finishes the activity, while code 2 only shows a failure toast and closes the dialog.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    ToastUtil.showShortToast("产品添加成功", mActivity);
                    mActivity.finish();
                    loadingDialogFragment.dismiss();
                    break;
                case 2:
                    ToastUtil.showShortToast("数据加载失败！", mActivity);
                    loadingDialogFragment.dismiss();
                    break;
            }
            super.handleMessage(msg);
        }

    };


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored here because initTitle and mHandler use mActivity rather than getActivity().
        mActivity = activity;
    }

    /**
     * Spinner adapter over scopeList, with each row's text being one scope name.
     */
    class mSpinnerProvinceAdapter extends BaseAdapter implements
            SpinnerAdapter {

        @Override
        public int getCount() {
            return scopeList.size();
        }

        @Override
        public Object getItem(int position) {
            return scopeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position, since scope strings carry no id of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new TextView is built for every call, and convertView is not reused.
            // setTextSize(20) is in scaled pixels, while setPadding(20…) is in raw pixels.
            TextView text = new TextView(getActivity());
            text.setPadding(20, 20, 20, 20);
            text.setTextSize(20);
            text.setText(scopeList.get(position));
            return text;
        }

    }

}

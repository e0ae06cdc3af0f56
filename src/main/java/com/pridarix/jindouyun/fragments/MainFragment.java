/*
 * Home screen fragment that shows a banner carousel and a grid of actions, where the grid depends
 * on the login state stored in AppSettingUtil. onCreateView inflates the layout and then makes
 * three calls. initTitle sets up the host activity's title bar. initView reads the member type and
 * fills the grid. initViewPager creates five banner pages and their indicator dots. onResume runs
 * initTitle and initView again, so the grid and the login button follow preference changes made
 * while the fragment was in the background. The title widgets are looked up through mActivity, so
 * onAttach must have run before any of these calls.
 */
package com.pridarix.jindouyun.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridarix.jindouyun.R;
import com.pridarix.jindouyun.activities.InfoActivity;
import com.pridarix.jindouyun.activities.LoginActivity;
import com.pridarix.jindouyun.activities.ProductListViewActivity;
import com.pridarix.jindouyun.activities.RegisterActivity;
import com.pridarix.jindouyun.adapter.ActionAdapter;
import com.pridarix.jindouyun.domain.ActionsType;
import com.pridarix.jindouyun.util.AppSettingUtil;
import com.pridarix.jindouyun.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class MainFragment extends Fragment {

    private String TAG = "MainFragment";
    private Activity mActivity;
    /**
     * Every findViewById in initView and initIndicator searches inside this view, so those methods
     * need onCreateView to have assigned it first.
     */
    private View rootView; // 缓存Fragment view
    private GridView gridView;
    private List<ActionsType> actionList;
    /**
     * Zero means no member is logged in and selects the registration entries; any other value
     * selects the management entries.
     */
    private int memberType = 0;

    private TextView tv;
    private ViewPager viewPager;
    private MyAdapter adapter;
    private LayoutInflater inflater;
    private ImageView image;
    /**
     * After the loop in initViewPager this holds only the last inflated page; the adapter's list
     * holds all five.
     */
    View item ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_main, container, false);
        initTitle();
        // initView must come before initViewPager, because it assigns the viewPager field that
        // initViewPager uses.
        initView();
        initViewPager();

        return rootView;
    }

    /**
     * The title and right button belong to the activity layout, not rootView, so they are found
     * through mActivity.
     */
    private void initTitle() {
        TextView title = (TextView) mActivity.findViewById(R.id.title);
        title.setText(R.string.app_name);

        Button btnRight = (Button) mActivity.findViewById(R.id.btn_right);
        AppSettingUtil appSettingUtil = AppSettingUtil.getPreferences(getActivity());
        String accountId = appSettingUtil.getAccountId();
        // An empty stored account id counts as logged out, and only then is the login button
        // shown.
        if (accountId.equals("")) {
        btnRight.setVisibility(View.VISIBLE);
        } else {
            btnRight.setVisibility(View.GONE);
        }
        // The text and listener are set even when the button is hidden, so it still works if
        // another screen shows it later.
        btnRight.setText("登入");
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        });
    }

    /**
     * All five pages start as identical views inflated without a parent; instantiateItem picks
     * each page's image by position. The count of 5 must match indicator_imgs and the five cases
     * in instantiateItem.
     */
    private void initViewPager() {
        List<View> list = new ArrayList<View>();
        inflater = LayoutInflater.from(getActivity());

        for (int i = 0; i < 5; i++) {

            item = inflater.inflate(R.layout.main_viewpager_item, null);
            list.add(item);
        }

        adapter = new MyAdapter(list);
        viewPager.setAdapter(adapter);
        // MyListener keeps the indicator dots in step with the visible page.
        viewPager.setOnPageChangeListener(new MyListener());

        // Each call appends five more dots to the indicator container, so this only belongs on the
        // onCreateView path.
        initIndicator();
    }

    /**
     * Runs from onCreateView and again from onResume, and each run replaces the grid's adapter and
     * click listener with fresh ones.
     */
    private void initView() {
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);

        gridView = (GridView) rootView.findViewById(R.id.gridView);
        AppSettingUtil appSettingUtil = AppSettingUtil.getPreferences(getActivity());
        memberType = appSettingUtil.getMemberType();
        String accountId = appSettingUtil.getAccountId();
        LogUtil.i(TAG,"memberType = " + memberType + "/ " + accountId);
        actionList = getActionsTypeData(memberType);
        tv = (TextView) rootView.findViewById(R.id.tv_member_type_str);
        if (memberType == 0) {//0:未登录 1：设计师 2:供应商 3：开发商
            // The hint is shown only to logged-out users, who see the three registration entries.
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }
        gridView.setAdapter(new ActionAdapter(getActivity(), actionList));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The destination is chosen by the entry's id, not its position. Ids 1 to 3 come
                // from the logged-out list and ids 4 and 5 from the logged-in list.
                int viewId = actionList.get(position).getId();
                Intent memberTypeIntent = new Intent();
                // RegisterActivity receives the tapped id under "memberType"; for example, the 供应商
                // cell sends 2.
                memberTypeIntent.putExtra("memberType", viewId);
                memberTypeIntent.setClass(getActivity(), RegisterActivity.class);
                switch (viewId) {
                    case 1:
                        startActivity(memberTypeIntent);
                        break;
                    case 2:
                        startActivity(memberTypeIntent);
                        break;
                    case 3:
                        startActivity(memberTypeIntent);
                        break;
                    case 4:
                        startActivity(new Intent(getActivity(), InfoActivity.class));
                        break;
                    case 5:
                        // Product management opens the product list only when the stored complete
                        // flag is true; otherwise the user is sent to InfoActivity.
                        AppSettingUtil appSettingUtil = AppSettingUtil.getPreferences(getActivity());
                        boolean complete = appSettingUtil.getComplete();
                        if (complete){
                            startActivity(new Intent(getActivity(), ProductListViewActivity.class));
                        } else {
                            startActivity(new Intent(getActivity(), InfoActivity.class));
                        }
                        break;
                    default:
                        break;

                }
            }
        });

    }

    /**
     * onAttach runs before onCreateView, so mActivity is set by the time initTitle uses it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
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
        if (memberType == 0) {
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
        } else {
            actionsType = new ActionsType();
            actionsType.setId(4);
            actionsType.setIcon(R.drawable.ic_xxgl);
            actionsType.setName("信息管理");
            list.add(actionsType);
            actionsType = new ActionsType();
            actionsType.setId(5);
            actionsType.setIcon(R.drawable.ic_cpgl);
            actionsType.setName("产品管理");
            list.add(actionsType);
        }
        return list;
    }


    /**
     * Serves the views built in initViewPager instead of inflating new ones. Each View is both the
     * page and its key, which is why isViewFromObject compares identity.
     */
    private class MyAdapter extends PagerAdapter {

        private List<View> mList;

        public MyAdapter(List<View> list) {
            mList = list;
        }

        //返回view的数量
        public int getCount() {
            return mList.size();
        }

        //判断是否由对象生成界面
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        //销毁
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is removed from the pager but kept in mList, so it can be added again
            // later.
            container.removeView(mList.get(position));
        }

        //初始化条目对象
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mList.get(position);
            image = (ImageView) view.findViewById(R.id.image);
            // Positions 0 to 3 get distinct banners, and every later position gets banner5.
            if (position == 0) {
                image.setImageResource(R.drawable.banner);
            } else if (position == 1) {
                image.setImageResource(R.drawable.banner2);
            } else if (position ==2){
                image.setImageResource(R.drawable.banner3);
            } else if (position == 3){
                image.setImageResource(R.drawable.banner4);
            }
            else {
                image.setImageResource(R.drawable.banner5);
            }
            // Removing the view first stops addView from throwing when the view still has a parent
            // from an earlier instantiation.
            container.removeView(mList.get(position));
            container.addView(mList.get(position));
            return mList.get(position);
        }

    }

    /**
     * Only onPageSelected does any work; the scroll callbacks are left empty.
     */
    private class MyListener implements ViewPager.OnPageChangeListener {
        //滑动..
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        //显示第几页
        public void onPageSelected(int position) {
            // For example, selecting position 2 focuses dot 2 and unfocuses dots 0, 1, 3 and 4.
            for (int i = 0; i < indicator_imgs.length; i++) {
                if (i == position) {
                    indicator_imgs[i].setBackgroundResource(R.drawable.page_indicator_focus);
                } else {
                    indicator_imgs[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
                }
            }
        }

        public void onPageScrollStateChanged(int arg0) {

        }

    }

    // 装载点的数组
    private ImageView[] indicator_imgs = new ImageView[5];

    // 初始化小点
    private void initIndicator() {
        // 找到放置点点的容器
        View v = rootView.findViewById(R.id.indicator);
        // Dot 0 starts focused to match the pager's first page.
        for (int i = 0; i < indicator_imgs.length; i++) {
            ImageView imgView = new ImageView(getActivity());
            // LayoutParams sizes are in pixels, so each dot is 10×10 px with 7 px side margins and
            // 10 px top and bottom margins.
            LinearLayout.LayoutParams params_linear = new LinearLayout.LayoutParams(10,10);
            params_linear.setMargins(7, 10, 7, 10);
            imgView.setLayoutParams(params_linear);
            indicator_imgs[i] = imgView;
            if (i == 0) {
                indicator_imgs[i].setBackgroundResource(R.drawable.page_indicator_focus);
            } else {
                indicator_imgs[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
            }
            ((ViewGroup) v).addView(indicator_imgs[i]);
        }

    }

    /**
     * On first display this follows onCreateView, so the title and grid are built twice.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtil.i(TAG, "onResume");
        initTitle();
        initView();
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.i(TAG, "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.i(TAG, "onStop");
    }
}

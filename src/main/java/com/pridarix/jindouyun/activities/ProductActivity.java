/*
 * Shows the add-product screen and picks the editing fragment from the stored member type.
 * onCreate first copies the product fields and the selected city list from the intent. It then
 * adds ProductSuppliersFragment (type "1", tag "designer" for member type 1; type "2", tag
 * "ProductProvider" for member type 2) or ProductDevelopersFragment (type "3" for member type 3),
 * and sets the title bar. When SelectDialogFragment reports a new city selection, onCitySelected
 * finds the suppliers fragment by its tag, hands it the list and rebinds its area grid.
 */
package com.pridarix.jindouyun.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.pridarix.jindouyun.R;
import com.pridarix.jindouyun.adapter.CityAdapter;
import com.pridarix.jindouyun.domain.City;
import com.pridarix.jindouyun.domain.ProductList;
import com.pridarix.jindouyun.fragments.ProductDevelopersFragment;
import com.pridarix.jindouyun.fragments.ProductSuppliersFragment;
import com.pridarix.jindouyun.fragments.SelectDialogFragment;
import com.pridarix.jindouyun.util.AppSettingUtil;
import com.pridarix.jindouyun.util.DisplayUtil;
import com.pridarix.jindouyun.widget.CustomTitleBar;

import java.io.Serializable;
import java.util.List;

public class ProductActivity extends FragmentActivity implements
		SelectDialogFragment.OnSelectedListener {

	/**
	 * Each of these fields holds the intent extra of the same or similar name and stays null when
	 * the extra is absent.
	 */
	private String width;

	private String id;

	private String depth;

	private String period;

	private String product_name;

	private String producingArea;

	private String material;

	private String model;

	private String height;

	private String productType;

	/**
	 * Read from the "isShow" extra, default false, and forwarded to the fragment under the same
	 * key.
	 */
	private boolean flag;

	private String product_mobile;

	private String product_code;

	private String product_address;
	
	private List<City> city;
	
	private ProductList product = new ProductList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CustomTitleBar.setTitleBar(this, R.string.app_name);
		setContentView(R.layout.activity_product);

		FragmentManager fragmentM = getSupportFragmentManager();
		// The transaction begun here is committed after the branch below; a member type other than
		// 1, 2 or 3 commits it empty, leaving info_content without a fragment.
		FragmentTransaction fragmentTransaction = fragmentM.beginTransaction();// 创建一个事务

		initIntent();

		int memberType = AppSettingUtil.getPreferences(ProductActivity.this)
				.getMemberType();
		if (memberType == 1) {
			// 设计师
			ProductSuppliersFragment designerFragment = new ProductSuppliersFragment();
			Bundle bundle = new Bundle();
			bundle.putString("type", "1");
			bundle.putBoolean("isShow", flag);
			bundle.putString("height", height);
			bundle.putString("depth", depth);
			bundle.putString("id", id);
			bundle.putString("material", material);
			bundle.putString("model", model);
			bundle.putString("period", period);
			bundle.putString("producingArea", producingArea);
			bundle.putString("product_name", product_name);
			bundle.putString("width", width);
			bundle.putString("productType", productType);
			bundle.putString("product_code", product_code);

			// The city list is passed through as Serializable and is null when the intent carried
			// none.
			bundle.putSerializable("mSelCityList",(Serializable) city);

			designerFragment.setArguments(bundle);
			// onCitySelected looks this fragment up by the tag "designer" for member type 1.
			fragmentTransaction.add(R.id.info_content, designerFragment,"designer");
		} else if (memberType == 2) {
			// 供应商
			ProductSuppliersFragment providerFragment = new ProductSuppliersFragment();
			Bundle bundle = new Bundle();
			bundle.putString("type", "2");
			bundle.putBoolean("isShow", flag);
			bundle.putString("height", height);
			bundle.putString("depth", depth);
			bundle.putString("id", id);
			bundle.putString("material", material);
			bundle.putString("model", model);
			bundle.putString("period", period);
			bundle.putString("producingArea", producingArea);
			bundle.putString("product_name", product_name);
			bundle.putString("width", width);
			bundle.putString("productType", productType);
			bundle.putString("product_code", product_code);

			bundle.putSerializable("mSelCityList",(Serializable) city);

			providerFragment.setArguments(bundle);
			// onCitySelected looks this fragment up by the tag "ProductProvider" for member type
			// 2.
			fragmentTransaction.add(R.id.info_content, providerFragment,
					"ProductProvider");

		} else if (memberType == 3) {
			// 开发商
			ProductDevelopersFragment developersFragment = new ProductDevelopersFragment();
			// The developers fragment receives only address, mobile, name, id, the isShow flag and
			// the city list, not the size and material fields.
			Bundle bundle = new Bundle();
			bundle.putString("type", "3");
			bundle.putString("product_address", product_address);
			bundle.putString("product_mobile", product_mobile);
			bundle.putBoolean("isShow", flag);
			bundle.putString("product_name", product_name);
			bundle.putString("id", id);
			bundle.putSerializable("mSelCityList",(Serializable) city);
			developersFragment.setArguments(bundle);

			// Added without a tag, so it cannot be found through findFragmentByTag.
			fragmentTransaction.add(R.id.info_content, developersFragment);
		}

		fragmentTransaction.commit();
		initTitle();

	}

	/**
	 * 初始化标题
	 */
	private void initTitle() {

		// The title and the right button's "完成" label are set as literal strings here, not from
		// resources.
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("添加产品");

		Button btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setText("完成");

	}

	/**
	 * 接收数据
	 */
	private void initIntent() {
		Intent intent = getIntent();
		width = intent.getStringExtra("width");
		height = intent.getStringExtra("height");
		depth = intent.getStringExtra("depth");
		id = intent.getStringExtra("id");
		product_name = intent.getStringExtra("product_name");
		material = intent.getStringExtra("material");
		model = intent.getStringExtra("model");
		producingArea = intent.getStringExtra("producingArea");
		productType = intent.getStringExtra("productType");
		period = intent.getStringExtra("period");
		flag = intent.getBooleanExtra("isShow", false);
		
		product_code = intent.getStringExtra("product_code");
		product_mobile = intent.getStringExtra("product_mobile");
		product_address = intent.getStringExtra("product_address");
		// Unchecked cast of the serialized extra; a missing extra gives null.
		city = (List<City>)intent.getSerializableExtra("mSelCityList");
	}
	
	@Override
	public void onCitySelected(List<City> mSelCityList) {//区域选择改变回调函数
		FragmentManager fm = ProductActivity.this.getSupportFragmentManager();
		CityAdapter cityAdapter = new CityAdapter(this, mSelCityList);
		
		//增加供应商/设计师 对应区域
		int type = AppSettingUtil.getPreferences(ProductActivity.this).getMemberType();
		GridView gv_area = null;
		if(type==2){//供应商
			ProductSuppliersFragment myFragment = (ProductSuppliersFragment) fm.findFragmentByTag("ProductProvider");
			gv_area = (GridView)myFragment.getView().findViewById(R.id.gv_area);
			myFragment.mSelCityList = mSelCityList;
		}else if(type==1){
			ProductSuppliersFragment myFragment = (ProductSuppliersFragment) fm.findFragmentByTag("designer");
			gv_area = (GridView)myFragment.getView().findViewById(R.id.gv_area);
			myFragment.mSelCityList = mSelCityList;
		}
		
		gv_area.setAdapter(cityAdapter);
		cityAdapter.notifyDataSetChanged();
		DisplayUtil.setGridViewHeightByChildren(gv_area, 2);
	}

}

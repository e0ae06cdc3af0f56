/*
 * Detail screen for one property listing, filled only from the launching Intent. The product_name,
 * address, city and mobile extras get Chinese labels and are shown in four TextViews, and
 * product_name also becomes the title. The back button finishes the activity.
 */
package com.pridarix.jindouyun.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pridarix.jindouyun.R;
import com.pridarix.jindouyun.widget.CustomTitleBar;

public class DevelopersListDetailsActivity extends Activity {
	TextView dev_name;
	TextView dev_mobile;
	TextView dev_address;
	TextView dev_city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CustomTitleBar.setTitleBar(DevelopersListDetailsActivity.this, R.string.app_name);
		setContentView(R.layout.activity_developerslist_details);
		init();
	}

	public void init() {
		dev_city = (TextView) this.findViewById(R.id.dev_city);
		dev_name = (TextView) this.findViewById(R.id.dev_name);
		dev_address = (TextView) this.findViewById(R.id.dev_address);
		dev_mobile = (TextView) this.findViewById(R.id.dev_mobile);
		TextView tvTitle = (TextView) findViewById(R.id.title);

		Intent intent = getIntent();
		String product_name = intent.getStringExtra("product_name");
		String address = intent.getStringExtra("address");
		String city = intent.getStringExtra("city");
		String mobile = intent.getStringExtra("mobile");
		// city must be non-null because replace is called on it directly; stripping both brackets
		// makes "[A, B]" show as "A, B".
		city = city.replace("[", "");
		city = city.replace("]", "");
		dev_city.setText("所属区域: " + city);
		dev_name.setText("楼盘名称: " + product_name);
		dev_mobile.setText("联系电话: " + mobile);
		dev_address.setText("楼盘地址: " + address);
		tvTitle.setText(product_name);
		
		Button btnleft = (Button) findViewById(R.id.btn_left);
		btnleft.setVisibility(View.VISIBLE);
		btnleft.setBackground(getResources().getDrawable(R.drawable.ic_back));
		btnleft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}

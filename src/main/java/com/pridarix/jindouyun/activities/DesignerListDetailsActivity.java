/*
 * Read-only detail screen for one product, filled entirely from the launching Intent. init copies
 * string extras into fields and then into labelled TextViews, adds a cm suffix to the three
 * dimensions and a 天 suffix to the period, and uses the product name as the title. Square brackets
 * are stripped from the city extra before display. The back button only finishes the activity;
 * nothing is fetched or saved.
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

public class DesignerListDetailsActivity extends Activity {
	private String value;
	private String product_name;
	private String producingArea;
	private String material;
	private String period;
	private String width;
	private String depth;
	private String height;
	private String model;
	private String address;

	private TextView tv_name;
	private TextView tv_degree;
	private TextView tv_material;
	private TextView tv_wide;
	private TextView tv_high;
	private TextView tv_long;
	private TextView tv_address;
	private TextView tv_model;
	private TextView tv_period;
	private TextView tv_city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CustomTitleBar.setTitleBar(DesignerListDetailsActivity.this, R.string.app_name);
		setContentView(R.layout.activity_designerlist_details);
		init();
	}

	private void init() {
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_degree = (TextView) findViewById(R.id.tv_degree);
		tv_material = (TextView) findViewById(R.id.tv_material);
		tv_wide = (TextView) findViewById(R.id.tv_wide);
		tv_high = (TextView) findViewById(R.id.tv_high);
		tv_long = (TextView) findViewById(R.id.tv_long);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_model = (TextView) findViewById(R.id.tv_model);
		tv_period = (TextView) findViewById(R.id.tv_period);
		tv_city = (TextView) findViewById(R.id.tv_city);
		TextView tvTitle = (TextView) findViewById(R.id.title);

		Intent intent = getIntent();
		material = intent.getStringExtra("material");
		product_name = intent.getStringExtra("product_name");
		width = intent.getStringExtra("width");
		depth = intent.getStringExtra("depth");
		height = intent.getStringExtra("height");
		model = intent.getStringExtra("model");
		address = intent.getStringExtra("address");
		value = intent.getStringExtra("value");
		producingArea = intent.getStringExtra("producingArea");
		period = intent.getStringExtra("period");
		String city = intent.getStringExtra("city");

		tv_name.setText(product_name);
		// The "value" extra is shown in tv_degree.
		tv_degree.setText(value);
		tv_material.setText(material);
		// Concatenation turns a missing extra into the text "nullcm". Depth is shown in tv_long.
		tv_wide.setText(width + "cm");
		tv_high.setText(height + "cm");
		tv_long.setText(depth + "cm");
		tv_address.setText(producingArea);
		tv_model.setText(model);
		tv_period.setText(period + "天");
		// city must be non-null because replace is called on it directly; removing both brackets
		// makes "[A, B]" display as "A, B".
		city = city.replace("[", "");
		city = city.replace("]", "");
		tv_city.setText("覆盖区域: " + city);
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

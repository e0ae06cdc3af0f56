/*
 * Feeds Education entries to a spinner and renders each one as a padded 20sp TextView that shows
 * its value. getDropDownView is not overridden, so BaseAdapter uses the same getView for the
 * dropdown rows.
 */
package com.pridarix.jindouyun.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.pridarix.jindouyun.domain.Education;

import java.util.List;

/**
 * 产品类型下拉框：每项显示一个 Education 的值
 */
public class EducationAdpter extends BaseAdapter implements SpinnerAdapter {
	private Context mContext;
	private List<Education> mList;

	public EducationAdpter(Context context, List<Education> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = new TextView(mContext);
		textView.setPadding(20, 20, 20, 20);
		textView.setTextSize(20);
		// Only the value is shown; the code is never displayed.
		textView.setText(mList.get(position).getValue());
		return textView;
	}
}

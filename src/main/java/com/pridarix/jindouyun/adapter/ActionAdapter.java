/*
 * Adapts a list of ActionsType to grid cells, each a centred TextView with the item's icon drawn
 * above its name. getItemId returns the position, and the adapter reads the list it was given on
 * every call.
 */
package com.pridarix.jindouyun.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridarix.jindouyun.domain.ActionsType;

import java.util.List;

/**
 * 首页操作表格：每项显示图标和名称
 */
public class ActionAdapter extends BaseAdapter {
	private Context mContext;
	private List<ActionsType> mActionList;

	public ActionAdapter(Context context, List<ActionsType> actionList) {
		mContext = context;
		mActionList = actionList;
	}

	@Override
	public int getCount() {
		return mActionList.size();
	}

	@Override
	public Object getItem(int position) {
		return mActionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new TextView is built on each call; convertView is not reused.
		TextView textView = new TextView(mContext);
		textView.setPadding(20, 30, 20, 30);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(16);
		// The icon is a drawable resource id placed in the top slot; 0 in the other slots means no
		// drawable there.
		textView.setCompoundDrawablesWithIntrinsicBounds(0, mActionList.get(position).getIcon(), 0, 0);
		textView.setText(mActionList.get(position).getName());
		return textView;
	}
}

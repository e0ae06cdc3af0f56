/*
 * Lists ProductList entries in one of three display modes chosen by `type`. In mode 1 the rows are
 * labelled as designers and in mode 2 as suppliers, both showing product type and material. Any
 * other value shows a property with its address, phone and a different icon. Tapping a row starts
 * a details activity with the row's fields as intent extras. Display and navigation branch
 * differently: the click sends only type 3 to the developer details screen, and every other type
 * goes to the designer details screen.
 */
package com.pridarix.jindouyun.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridarix.jindouyun.R;
import com.pridarix.jindouyun.activities.DesignerListDetailsActivity;
import com.pridarix.jindouyun.activities.DevelopersListDetailsActivity;
import com.pridarix.jindouyun.domain.ProductList;

import java.util.List;

public class DesignerListAdpter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context mContext;
	private List<ProductList> mProviderList;
	/**
	 * This selects both the labels in getView and the target activity in the click handler, so
	 * callers must pass the value that matches the list's content.
	 */
	private int type;
	private String style = "";
	public DesignerListAdpter(Context context, List<ProductList> mProviderList, int type) {
		inflater = LayoutInflater.from(context);
		mContext = context;
		this.mProviderList = mProviderList;
		this.type = type;
	}

	@Override
	public int getCount() {
		return mProviderList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the ProductList item.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The holder caches the four child views on first inflation so that recycled rows skip
		// findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listview_item_provider, null);
			holder.imgHead = (ImageView) convertView.findViewById(R.id.img_head);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvArea = (TextView) convertView.findViewById(R.id.tv_area);
			holder.tvPhone = (TextView) convertView.findViewById(R.id.tv_phone);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Modes 1 and 2 differ only in the name label. Each reads getProduct_type().getValue(), so
		// the product type object is required in these modes.
		if (type == 1) {
			holder.tvName.setText("设计师名称: " + mProviderList.get(position).getProduct_name());
			holder.tvArea.setText("产品类型: " + mProviderList.get(position).getProduct_type().getValue());
			holder.tvPhone.setText("产品材质: " + mProviderList.get(position).getMaterial());
			holder.imgHead.setBackground(mContext.getResources().getDrawable(R.drawable.ic_jj));
		} else if (type == 2) {
			holder.tvName.setText("供应商名称: " + mProviderList.get(position).getProduct_name());
			holder.tvArea.setText("产品类型: " + mProviderList.get(position).getProduct_type().getValue());
			holder.tvPhone.setText("产品材质: " + mProviderList.get(position).getMaterial());
			holder.imgHead.setBackground(mContext.getResources().getDrawable(R.drawable.ic_jj));
		} else {
			holder.tvName.setText("楼盘名称: " + mProviderList.get(position).getProduct_name());
			holder.tvArea.setText("楼盘地址: " + mProviderList.get(position).getAddress());
			holder.tvPhone.setText("联系电话: " + mProviderList.get(position).getMobile());
			holder.imgHead.setBackground(mContext.getResources().getDrawable(R.drawable.ic_lp));
		}

		// A fresh listener is set on each bind, so the captured position always matches the row
		// currently shown in this view.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Developer details receive only the name, address, joined cities and mobile,
				// while the other branch passes the full product attributes.
				if (type == 3) {
					intent.setClass(mContext, DevelopersListDetailsActivity.class);
					intent.putExtra("product_name", mProviderList.get(position).getProduct_name());
					intent.putExtra("address", mProviderList.get(position).getAddress());
					// The city names are joined with commas and no trailing comma, so cities A, B
					// and C become "A,B,C", and an empty city list gives "". String concatenation
					// turns a null name into the text "null".
					StringBuffer cityNames = new StringBuffer();
					for (int i = 0; i < mProviderList.get(position).getCity().size(); i++) {
						String cityText;
						if(i==mProviderList.get(position).getCity().size()-1){
							cityText = ""+mProviderList.get(position).getCity().get(i).getCityName();
						}else{
							cityText = mProviderList.get(position).getCity().get(i).getCityName()+",";
						}
						cityNames.append(cityText);
					}
					intent.putExtra("city", cityNames.toString());
					intent.putExtra("mobile", mProviderList.get(position).getMobile());
				}else{
					intent.setClass(mContext, DesignerListDetailsActivity.class);
					intent.putExtra("product_name", mProviderList.get(position).getProduct_name());
					intent.putExtra("width", mProviderList.get(position).getWidth());
					intent.putExtra("depth", mProviderList.get(position).getDepth());
					intent.putExtra("height", mProviderList.get(position).getHeight());
					intent.putExtra("model", mProviderList.get(position).getModel());
					intent.putExtra("address", mProviderList.get(position).getAddress());
					intent.putExtra("value", mProviderList.get(position).getProduct_type().getValue());
					intent.putExtra("producingArea", mProviderList.get(position).getProducingArea());
					intent.putExtra("material", mProviderList.get(position).getMaterial());
					intent.putExtra("period", mProviderList.get(position).getPeriod());
					// This repeats the same comma join as the developer branch, producing a single
					// "city" string extra.
					StringBuffer cityNames = new StringBuffer();
					for (int i = 0; i < mProviderList.get(position).getCity().size(); i++) {
						String cityText;
						if(i==mProviderList.get(position).getCity().size()-1){
							cityText = ""+mProviderList.get(position).getCity().get(i).getCityName();
						}else{
							cityText = mProviderList.get(position).getCity().get(i).getCityName()+",";
						}
						cityNames.append(cityText);
					}
					intent.putExtra("city", cityNames.toString());
				}
				
				// The activity starts from the adapter's context, so that context must be able to
				// launch activities.
				mContext.startActivity(intent);

			}
		});
		return convertView;
	}

	private class ViewHolder {
		ImageView imgHead;
		TextView tvName;
		TextView tvArea;
		TextView tvPhone;
	}
}

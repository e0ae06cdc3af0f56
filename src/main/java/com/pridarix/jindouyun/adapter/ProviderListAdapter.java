/*
 * Binds a list of Provider records to rows of listview_item_provider. The int type picks the label
 * texts and the default avatar drawable: 1 gives designer rows, 2 gives supplier rows, and any
 * other value gives developer rows. getView reuses rows through a ViewHolder kept in the view tag.
 * A row click opens DesignerListActivity, passing the row's account id, its name and the same type
 * in the intent extras.
 */
package com.pridarix.jindouyun.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridarix.jindouyun.R;
import com.pridarix.jindouyun.activities.DesignerListActivity;
import com.pridarix.jindouyun.domain.BaseData;
import com.pridarix.jindouyun.domain.Provider;

import java.util.List;

public class ProviderListAdapter extends BaseAdapter {
    private String style = "";
    private Context mContext;
    /**
     * Held by reference and not copied; getCount reads its size on each call, so changes to the
     * caller's list appear once notifyDataSetChanged runs.
     */
    private List<Provider> mProviderList;
    private LayoutInflater inflater;
    /**
     * Row kind is chosen once per adapter; getView compares it with 1 and 2, and the click handler
     * passes it on unchanged.
     */
    private int type;

    public ProviderListAdapter(Context context, List<Provider> providerList, int type) {
        this.inflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mProviderList = providerList;
        this.type = type;
    }

    @Override
    public int getCount() {
        return mProviderList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the Provider, so a caller that needs the record must
        // index the list.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle, so one is inflated and its four
        // child views are looked up once and cached in a ViewHolder stored as the view's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.listview_item_provider, null);
            holder.imgHead = (ImageView) convertView.findViewById(R.id.img_head);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvArea = (TextView) convertView.findViewById(R.id.tv_area);
            holder.tvPhone = (TextView) convertView.findViewById(R.id.tv_phone);
            convertView.setTag(holder);
        } else {//有直接获得ViewHolder
            holder = (ViewHolder) convertView.getTag();
        }
        // Each branch sets all three texts and the avatar, so a recycled row never keeps values
        // from its earlier position.
        if (type == 1) {
            holder.tvName.setText("设计师名称: " + mProviderList.get(position).getMessageName());

            StringBuffer style = new StringBuffer();
            // Joins the style values with commas and no trailing comma: values A, B and C give
            // "A,B,C", one value gives just that value, and an empty list gives an empty string.
            for (int i = 0; i < mProviderList.get(position).getStyleList().size(); i++) {
                String item = i == mProviderList.get(position).getStyleList().size() - 1 ? "" + mProviderList.get(position).getStyleList().get(i).getValue() : mProviderList.get(position).getStyleList().get(i).getValue() + ",";
                style.append(item);
            }

            holder.tvArea.setText("设计风格: " + style);
            holder.tvPhone.setText("联系电话: " + mProviderList.get(position).getMessageMobile());
            holder.imgHead.setBackground(mContext.getResources().getDrawable(R.drawable.ic_mrtx_sjs));
        } else if (type == 2) {
            holder.tvName.setText("供应商名称: " + mProviderList.get(position).getMessageName());
            holder.tvArea.setText("所在地: " + mProviderList.get(position).getProvince() + " " + mProviderList.get(position).getArea());
            holder.tvPhone.setText("联系电话: " + mProviderList.get(position).getMessageMobile());
            holder.imgHead.setBackground(mContext.getResources().getDrawable(R.drawable.ic_mrtx_gys));
        } else {
            holder.tvName.setText("开发商名称: " + mProviderList.get(position).getMessageName());
            holder.tvArea.setText("经营范围: " + mProviderList.get(position).getMessageBucinesScope());
            holder.tvPhone.setText("联系电话: " + mProviderList.get(position).getMessageMobile());
            holder.imgHead.setBackground(mContext.getResources().getDrawable(R.drawable.ic_mrtx_kfs));
        }


        //点击进入详情列表
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("accountid", String.valueOf(mProviderList.get(position).gettAccountId()));
                bundle.putString("titleName", mProviderList.get(position).getMessageName());
                // The account id goes into the bundle as a decimal string, while type goes in as
                // an int.
                bundle.putInt("type", type);
                Intent it = new Intent(mContext, DesignerListActivity.class);
                it.putExtras(bundle);
                mContext.startActivity(it);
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

/*
 * Shows a user's products or properties, each with a delete button, and picks its label text by
 * which fields are present. It treats both null and the literal string "null" as missing. Tapping
 * a row opens ProductActivity preloaded with the item's fields and city list. Delete opens a
 * confirmation dialog, and on OK a background SyncRunnable posts the item's id to the delete
 * endpoint. When mHandler receives message 1, it shows a toast and asks the pull-to-refresh view
 * to reload.
 */
package com.pridarix.jindouyun.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridarix.jindouyun.R;
import com.pridarix.jindouyun.common.Constants;
import com.pridarix.jindouyun.activities.ProductActivity;
import com.pridarix.jindouyun.common.SyncRunnable;
import com.pridarix.jindouyun.domain.City;
import com.pridarix.jindouyun.domain.ProductList;
import com.pridarix.jindouyun.util.ToastUtil;
import com.pridarix.jindouyun.widget.PullToRefreshView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductListViewAdpter extends BaseAdapter {
	private List<ProductList> list;
	private Context mContext;
	/**
	 * Holds the most recently opened confirmation dialog; the OK and Cancel listeners dismiss it
	 * through this field.
	 */
	private Dialog longPressDialog;
	/**
	 * Used by the handler to reload the list after a delete.
	 */
	private PullToRefreshView pullToRefreshView;
	private int pos;

	public ProductListViewAdpter(Context mContext, List<ProductList> list, PullToRefreshView pullToRefreshView) {
		this.list = list;
		this.mContext = mContext;
		this.pullToRefreshView = pullToRefreshView;
	}

	/**
	 * A no-argument Handler binds to the Looper of the thread that constructs the adapter. That
	 * thread must therefore have a Looper, normally the UI thread, so the toast and refresh run
	 * there.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Only what==1 is handled, and it is treated as a successful delete. Any other message
			// is passed to the superclass with no visible effect.
			switch (msg.what) {
			case 1: // 删除
				ToastUtil.showShortToast("删除成功", mContext);
				pullToRefreshView.onRreshViewing();
				break;

			}
			super.handleMessage(msg);
		}
	};

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike the other adapters here, this returns the actual ProductList element.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHold holder;
		if (convertView == null) {
			holder = new ViewHold();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.product_listview_item, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.pro_name);
			holder.tvModel = (TextView) convertView.findViewById(R.id.pro_modle);
			holder.tvMaterial = (TextView) convertView.findViewById(R.id.pro_material);
			holder.btnDelete = (Button) convertView.findViewById(R.id.but_delete);
			holder.imgPro = (ImageView) convertView.findViewById(R.id.pro_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHold) convertView.getTag();
		}
		holder.tvName.setText("产品名称:" + list.get(position).getProduct_name());
		// When the model is missing, the row is treated as a property: it shows the address with
		// one icon, or blanks the text and image if there is no address. Otherwise it shows the
		// product type value, falling back to the model, with another icon.
		if ("null".equals(list.get(position).getModel()) || list.get(position).getModel() == null) {
			if ("null".equals(list.get(position).getAddress()) || list.get(position).getAddress() == null) {
				holder.tvModel.setText("");
				holder.imgPro.setBackground(null);
			} else {
				holder.tvModel.setText("楼盘地址:" + list.get(position).getAddress());
				holder.imgPro.setBackground(mContext.getResources().getDrawable(R.drawable.ic_mrtx_kfs));

			}
		} else {
			if ("null".equals(list.get(position).getProduct_type().getValue())
					|| list.get(position).getProduct_type().getValue() == null) {
				holder.tvModel.setText("产品类型:" + list.get(position).getModel());

			} else {
				holder.tvModel.setText("产品类型:" + list.get(position).getProduct_type().getValue());
			}
			holder.imgPro.setBackground(mContext.getResources().getDrawable(R.drawable.ic_mrtx_gys));
		}

		// The second line shows the material if present, otherwise the mobile number, otherwise
		// nothing.
		if ("null".equals(list.get(position).getMaterial()) || list.get(position).getMaterial() == null) {
			if ("null".equals(list.get(position).getMobile()) || list.get(position).getMobile() == null) {
				holder.tvMaterial.setText("");
			} else {
				holder.tvMaterial.setText("联系电话:" + list.get(position).getMobile());

			}

		} else {
			holder.tvMaterial.setText("材质:" + list.get(position).getMaterial());
		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Every loop pass assigns the whole city list, so it ends as the item's list when
				// at least one city exists. With zero cities it stays null.
				List<City> cityList = null;
				for (int i = 0; i < list.get(position).getCity().size(); i++) {
					if (i == list.get(position).getCity().size() - 1) {
						cityList = list.get(position).getCity();
					} else {
						cityList = list.get(position).getCity();
					}
				}
				Bundle bundle = new Bundle();
				// The cast requires the runtime list to be Serializable, or a ClassCastException
				// is thrown; a null list passes the cast unchanged.
				bundle.putSerializable("mSelCityList", (Serializable) cityList);
				Intent intent = new Intent(mContext, ProductActivity.class);
				// This flag appears to open ProductActivity in edit mode for this existing item,
				// with the id passed below.
				intent.putExtra("isShow", true);
				intent.putExtra("height", list.get(position).getHeight());
				intent.putExtra("depth", list.get(position).getDepth());
				intent.putExtra("id", list.get(position).getId());
				intent.putExtra("material", list.get(position).getMaterial());
				intent.putExtra("model", list.get(position).getModel());
				intent.putExtra("period", list.get(position).getPeriod());
				intent.putExtra("producingArea", list.get(position).getProducingArea());
				intent.putExtra("product_name", list.get(position).getProduct_name());
				intent.putExtra("width", list.get(position).getWidth());
				intent.putExtra("productType", list.get(position).getProduct_type().getValue());
				intent.putExtra("product_code", list.get(position).getProduct_type().getCode());
				intent.putExtra("product_mobile", list.get(position).getMobile());
				intent.putExtra("product_address", list.get(position).getAddress());
				// This string is overwritten, because putExtras on the next line merges the bundle
				// and replaces the same key with the city list. The order of these two lines
				// decides which value ProductActivity receives.
				intent.putExtra("mSelCityList", list.get(position).getAddress());
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}

		});

		holder.btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap builds a new dialog and stores it in longPressDialog, replacing the
				// earlier reference.
				showDialog(position);
			}

		});

		return convertView;
	}

	private void showDialog(final int pos) {
		longPressDialog = new Dialog(mContext, R.style.MyDialog);
		longPressDialog.setContentView(R.layout.back_layout);
		longPressDialog.show();

		Button dialog_Text_btn_OK = (Button) longPressDialog.findViewById(R.id.dialog_Text_btn_OK);
		Button dialog_Text_btn_Cancle = (Button) longPressDialog.findViewById(R.id.dialog_Text_btn_Cancle);

		dialog_Text_btn_OK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The dialog closes before the request is sent, so the user gets no further prompt
				// while the delete runs.
				longPressDialog.dismiss();
				Map<String, String> params = new HashMap<String, String>();
				// The id is read from the list when OK is pressed, using the position captured at
				// bind time.
				params.put("id", list.get(pos).getId());
				// The request runs on a new thread to keep the network call off the UI thread, and
				// its outcome comes back through mHandler.
				new Thread(new SyncRunnable(mContext, mHandler, Constants.GET_PRODUCT_DELETE, params, "post"))
						.start();
			}
		});

		dialog_Text_btn_Cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				longPressDialog.dismiss();
			}
		});
	}

	class ViewHold {
		TextView tvName;
		TextView tvModel;
		TextView tvMaterial;
		ImageView imgPro;
		Button btnDelete;
	}
}

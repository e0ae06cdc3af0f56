/*
 * Binds BaseData entries to grid cells that show each entry's value with an optional check box. It
 * works the same way as the city grid: preselected entries are matched by code into the `selected`
 * map, keyed by position. Each box's checked state is then set from that map, and a listener keeps
 * the map updated as the user toggles boxes.
 */
package com.pridarix.jindouyun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pridarix.jindouyun.R;
import com.pridarix.jindouyun.domain.BaseData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gridview Item Adapter
 * */
public class DesignStyleAdapter extends BaseAdapter {
	private String TAG = "DesignStyleAdapter";
	private LayoutInflater inflater;
	private Context mContext;
	private boolean isSelect;
	private List<BaseData> mBaseDataList;
	//选中
	private List<BaseData> mSelectList;
	/**
	 * Holds the positions of checked rows, with each key mapped to itself. It persists across
	 * recycling so that scrolling does not lose selections.
	 */
	private Map<Integer, Integer> selected = new HashMap<Integer, Integer>(); 
	public DesignStyleAdapter(Context context,List<BaseData> baseData){
		inflater = LayoutInflater.from(context);
		mContext = context;
		mBaseDataList = baseData;
	}
	public DesignStyleAdapter(Context context,List<BaseData> baseData,boolean isSelect){
		inflater = LayoutInflater.from(context);
		mContext = context;
		mBaseDataList = baseData;
		this.isSelect = isSelect;
	}
	public DesignStyleAdapter(Context context,List<BaseData> baseData,boolean isSelect, List<BaseData> selectList){
		inflater = LayoutInflater.from(context);
		mContext = context;
		mBaseDataList = baseData;
		this.isSelect = isSelect;
		mSelectList = selectList;
	}
	@Override
	public int getCount() {
		return mBaseDataList.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem hands back the position index, not the BaseData element.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView==null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.gridview_item_design_style, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.btnCancel = (ImageButton) convertView.findViewById(R.id.btn_cancel);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The position tag on the box is what the check listener uses as the map key, so it must
		// be set before the checked state is touched below.
		holder.checkBox.setTag(position);
		holder.tvName.setTag(mBaseDataList.get(position).getCode());
		// Selection mode only turns the box visible; nothing here hides it otherwise.
		if (isSelect) {
			holder.checkBox.setVisibility(View.VISIBLE);
		} 
		// A row counts as preselected when its code equals the code of any entry in the selection
		// list. It is then recorded in the map, so the checked state below picks it up.
		if (mSelectList!=null) {
			for (BaseData bd : mSelectList) {
				if (bd.getCode()==mBaseDataList.get(position).getCode()) {
					holder.checkBox.setChecked(true);    
					selected.put((Integer) holder.checkBox.getTag(), position);  
				}
			}
		}
		
		// The state is always written, because a recycled box would otherwise show the previous
		// row's check.
		if (selected.containsKey(position)) {  
			holder.checkBox.setChecked(true);  
        } else {  
        	holder.checkBox.setChecked(false);  
        }  
		// This is attached last so that the setChecked calls above do not fire this row's
		// listener.
		addListener(holder, position); 
		holder.tvName.setText(mBaseDataList.get(position).getValue());
		return convertView;
	}
	/** 
     * 给checkBox增加监听器】 
     *  
     * @param holder 
     * @param position 
     */  
    private void addListener(final ViewHolder holder, final int position) {  
    	// Checking inserts the tagged position only when it is missing; unchecking removes it.
    	// Setting a new listener on each bind discards the one left from the box's previous row.
    	holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {  
    		  
            @Override  
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {  
                if (isChecked) {  
                	if (!selected.containsKey(buttonView.getTag())) {
                		selected.put((Integer) buttonView.getTag(), position);  
					}
                } else {  
                    selected.remove(buttonView.getTag());  
                }  
            }  
        });  
    }
	private class ViewHolder {
		ImageButton btnCancel;
		TextView tvName; 
		CheckBox checkBox;
	}
}

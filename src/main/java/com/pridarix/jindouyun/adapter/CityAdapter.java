/*
 * Binds a list of City objects to grid cells that show the city name and, in selection mode, a
 * check box. Checked rows are tracked in the `selected` map, keyed by row position. getView first
 * adds rows whose name matches an entry in the preselection list to the map. It then sets each box
 * from the map and attaches a listener that keeps the map in step with user taps. Rows whose
 * parent id is 0 get a highlight text colour and a gray background.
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
import com.pridarix.jindouyun.domain.City;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gridview Item Adapter
 * */
public class CityAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context mContext;
	private boolean isSelect;
	//选中
	private List<City> mSelectList;
	private List<City> mCityList; 
	/**
	 * Positions of checked rows; each key maps to the same position. It lives as long as the
	 * adapter, so checks survive cells being scrolled away and recycled.
	 */
	private Map<Integer, Integer> selected = new HashMap<Integer, Integer>(); 
	public CityAdapter(Context context,List<City> cityList){
		inflater = LayoutInflater.from(context);
		mContext = context;
		mCityList = cityList;
	}
	public CityAdapter(Context context,List<City> cityList,boolean isSelect){
		inflater = LayoutInflater.from(context);
		mContext = context;
		mCityList = cityList;
		this.isSelect = isSelect;
	}
	public CityAdapter(Context context,List<City> cityList,boolean isSelect, List<City> selectList){
		inflater = LayoutInflater.from(context);
		mContext = context;
		mCityList = cityList;
		this.isSelect = isSelect;
		this.mSelectList = selectList;
	}
	@Override
	public int getCount() {
		return mCityList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than the City at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new cell is inflated only when there is no view to recycle; otherwise the cached
		// holder from the view's tag is reused.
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
		holder.btnCancel.setVisibility(View.GONE);
		// The tag is set before any setChecked call, so a listener still attached from this
		// recycled box keys the map by the current position.
		holder.checkBox.setTag(position);
		// The parent id is stored on the name view so the colour branch below can read it back.
		holder.tvName.setTag(mCityList.get(position).getParentId());
		// The box is only ever made visible here; when isSelect is false its visibility is left as
		// inflated.
		if (isSelect) {
			holder.checkBox.setVisibility(View.VISIBLE);
			
		} 
		// Matching is by city name, so a preselected city named "A" marks row 3 if row 3 is also
		// "A", giving the entry 3→3.
		if (mSelectList!=null) {
			for (City city : mSelectList) {
				if (city.getCityName().equals(mCityList.get(position).getCityName())) {
					holder.checkBox.setChecked(true);    
					selected.put((Integer) holder.checkBox.getTag(), position);  
				}
			}
		}
		if (holder.tvName.getTag()==Integer.valueOf(0)) {
			//设置父级字体颜色  以及背景颜色
			holder.tvName.setTextColor(mContext.getResources().getColor(R.color.green_modify));
			convertView.setBackgroundResource(R.color.gray);
		} else {
			holder.tvName.setTextColor(mContext.getResources().getColor(android.R.color.black));
			convertView.setBackgroundResource(0);
		}
		// Every bind sets the box explicitly, because a recycled box keeps the checked state of
		// whatever row it showed before.
		if (selected.containsKey(position)) {  
			holder.checkBox.setChecked(true);  
        } else {  
        	holder.checkBox.setChecked(false);  
        }  
		
		// The listener is attached only after the checked state is set, so the setChecked calls
		// above do not reach this row's new listener.
		addListener(holder, position);
		holder.tvName.setText(mCityList.get(position).getCityName());
		return convertView;
	}
	/** 
     * 给checkBox增加监听器】 
     *  
     * @param holder 
     * @param position 
     */  
    private void addListener(final ViewHolder holder, final int position) {  
    	// Replacing the listener on each bind leaves one listener per box. Checking adds the box's
    	// tagged position if it is absent, and unchecking removes it.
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

/*
 * Shows a row of month labels from a list of strings and highlights one index, set through
 * setCurrentItemPosition, with a selected state, a blue background and white text. Each getView
 * inflates a new item, so items that are not selected keep the layout's default look.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribetor.jzfp_jx.R;

import java.util.List;

public class HorizontalAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<String> mDatas;
	private Context context;
	/**
	 * Index to highlight; 0 by default, so the first label is highlighted until changed.
	 */
	int currentItem = 0;
	
	public HorizontalAdapter(List<String> MonthList,Context context){
		mInflater = LayoutInflater.from(context);
		mDatas = MonthList;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return mDatas.size();
	}
	
	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setCurrentItemPosition(int position){
		// Only stores the index; nothing here redraws, so the change shows on the next getView
		// calls.
		currentItem = position;
	}
	
	class ViewHolder{
		private TextView month;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		View convertViews = mInflater.inflate(R.layout.horizontal_listview_item, null);
		holder.month = (TextView)convertViews.findViewById(R.id.tv_month);
		if(currentItem == position){
			holder.month.setSelected(true);
			holder.month.setPressed(true);
			holder.month.setBackgroundColor(Color.parseColor("#007EEA"));
			holder.month.setTextColor(Color.parseColor("#FFFFFF"));
		}
		// The holder is stored and then read straight back from the same view, so holder and
		// holders are the same object.
		convertViews.setTag(holder);
		
		ViewHolder holders = (ViewHolder)convertViews.getTag();
		holders.month.setText(mDatas.get(position));
		return convertViews;
	}

}

/*
 * Shows one row per measure type, with its name as a title and, under it, a nested ListView filled
 * by a PoorMeasuresDetail1Adapter built from the same map. A ListView placed inside another list
 * does not size itself to its content. Each nested list is therefore measured row by row and given
 * a fixed height that fits all its rows. The width passed at construction is only handed on to the
 * nested adapter.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp_jx.R;

import java.util.List;
import java.util.Map;

public class PoorMeasuresDetailAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater infalter;
	private List<Map<String, Object>> date;
	private Map<String, Object> map;
	private int w;

	public PoorMeasuresDetailAdapter(Context context, List<Map<String, Object>> date,int w) {
		this.context = context;
		infalter = LayoutInflater.from(context);
		this.date = date;
		this.w = w;
	}

	@Override
	public int getCount() {
		return date.size();
	}

	@Override
	public Object getItem(int arg0) {
		return date.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		map = date.get(position);
		ViewHolder holder = null;
		if (view == null) {
			view = infalter.inflate(R.layout.poor_bfcs_item, null);
			holder = new ViewHolder();
			holder.child_name = (TextView) view.findViewById(R.id.title);
			holder.mlistview = (ListView) view.findViewById(R.id.mlistView);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The title is set on every bind, so a recycled row shows the name for its new position.
		holder.child_name.setText(map.get("CS_TYPE_NAME")+"");

		// A new nested adapter is created on each bind and replaces the one the recycled row held
		// before.
		PoorMeasuresDetail1Adapter adapter = new PoorMeasuresDetail1Adapter(context,map,w);
		holder.mlistview.setAdapter(adapter);
		// This must run after setAdapter, because the height is computed from the adapter just
		// set.
		setListViewHeightBasedOnChildren(holder.mlistview);
		
		return view;
	}

	class ViewHolder {
		private TextView child_name;
		private ListView mlistview;
	}
	
	/**
	 * 设置ListView的总的高度
	 * @param listView
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {  
        ListAdapter listAdapter = listView.getAdapter();   
        if (listAdapter == null) {  
            // pre-condition  
            return;  
        }  
	        // Each row is built through the adapter's getView with no recycled view and measured
	        // unconstrained in both directions. The measured heights are then summed.
	        int totalHeight = 0;  
	        int len = listAdapter.getCount();
	        for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目  
	            View listItem = listAdapter.getView(i, null, listView);  
	            
	            listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)); 
	            // 计算子项View 的宽高  
	            totalHeight += listItem.getMeasuredHeight();  // 统计所有子项的总高度  
	        }  
	  
	        ViewGroup.LayoutParams params = listView.getLayoutParams();  
	        // One divider is added between each pair of rows. For three rows of 40 px and a
	        // divider of 1 px, the height is 120 + 1 × 2 = 122.
	        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
	        // listView.getDividerHeight()获取子项间分隔符占用的高度  
	        // params.height最后得到整个ListView完整显示需要的高度  
	        listView.setLayoutParams(params);  
	}  

}

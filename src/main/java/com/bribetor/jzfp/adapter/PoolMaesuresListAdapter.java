/*
 * Shows project entries two per row. Each list element is a map whose "leftItem" map fills the
 * left cell and whose optional "rightItem" map fills the right cell, each with a count from
 * "fpxmCnt" and a name from "proName". Rows alternate blue and orange backgrounds by position.
 * Tapping a cell reads the row map back from the cell's tag and takes that cell's item map. It
 * passes that map, with the household info and field settings given to the constructor, to
 * PoolMeasuresSubListActivity.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.model.SerializableMap;
import com.bribetor.jzfp.ui.fpcs.family.PoolMeasuresSubListActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Title: PoolMaesuresListAdapter.java
 * @Description:精准扶贫项目 适配器
 **/
public class PoolMaesuresListAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * The constructor replaces this with the caller's list, so the adapter reads the caller's list
	 * directly.
	 */
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private HouseHoldInfo houseHoldInfo;
	/**
	 * Passed unchanged to the detail screen when a cell is tapped; getView itself does not read
	 * it.
	 */
	private Map<String,Object> filedSetMap;
	
	public PoolMaesuresListAdapter(Context context, List<Map<String,Object>> dataList,HouseHoldInfo houseHoldInfo,Map<String,Object> filedSetMap) {
		this.list=dataList;
		this.context=context;
		this.houseHoldInfo=houseHoldInfo;
		this.mInflater = LayoutInflater.from(context);
		this.filedSetMap=filedSetMap;
	}
	
	@Override
    public int getCount() {
        return list.size();
    }
	 
	 @Override
     public Object getItem(int position) {
         return list.get(position);
     }

     @Override
     public long getItemId(int position) {
         return position;
     }
     
     class ViewHolder {
		private LinearLayout leftLL;
		private TextView NumLeftTV;
		private TextView titleLeftTV;
		private LinearLayout rightLL;
		private TextView numRightTV;
		private TextView titleRightTV;
     }
     
     @Override
     public View getView(int position, View convertView, ViewGroup parent) {
    	 final Map<String, Object> dataMap = list.get(position);
    	 // A new row is inflated on every call and convertView is ignored, so nothing from a
    	 // recycled row carries over. The holder tag set below is not read back.
    	 convertView = mInflater.inflate(R.layout.pool_measures_list_item, null);
    	 ViewHolder holder = new ViewHolder();  
    	 holder.leftLL=(LinearLayout)convertView.findViewById(R.id.left_ll);
    	 holder.NumLeftTV=(TextView)convertView.findViewById(R.id.num_left_tv);
    	 holder.titleLeftTV=(TextView)convertView.findViewById(R.id.title_left_tv);
    	 holder.rightLL=(LinearLayout)convertView.findViewById(R.id.right_ll);
    	 holder.numRightTV=(TextView)convertView.findViewById(R.id.num_right_tv);
    	 holder.titleRightTV=(TextView)convertView.findViewById(R.id.title_right_tv);
    	 convertView.setTag(holder); 
    	 
    	 // The tag is the whole row map, not the left item; the click handler picks "leftItem" out
    	 // of it.
    	 holder.leftLL.setTag(dataMap);
		 // Every row map must hold a "leftItem" map, because unlike "rightItem" it is cast and
		 // read without a null check.
		 holder.NumLeftTV.setText(StringHelper.convertToString(((Map<String,Object>)dataMap.get("leftItem")).get("fpxmCnt")));
		 holder.titleLeftTV.setText(StringHelper.convertToString(((Map<String,Object>)dataMap.get("leftItem")).get("proName")));//项目名称
		 
		 if(dataMap.get("rightItem")!=null){
				holder.rightLL.setVisibility(View.VISIBLE);
				holder.rightLL.setTag(dataMap);
				holder.numRightTV.setText(StringHelper.convertToString(((Map<String,Object>)dataMap.get("rightItem")).get("fpxmCnt")));
				holder.titleRightTV.setText(StringHelper.convertToString(((Map<String,Object>)dataMap.get("rightItem")).get("proName")));//项目名称
			}else{//为空时 看不见
				// INVISIBLE rather than GONE keeps the empty right cell's space in the layout.
				holder.rightLL.setVisibility(View.INVISIBLE);
			}
		 
		// Even positions get blue and odd ones orange; for example, position 3 gives 3%2 = 1 and
		// so orange. The right cell is coloured too, even when it is invisible.
		if(position%2==0){
			holder.leftLL.setBackgroundResource(R.drawable.bg_poor_measures_blue);
			holder.titleLeftTV.setBackgroundResource(R.color.bg_pool_measures_blue);
			holder.rightLL.setBackgroundResource(R.drawable.bg_poor_measures_blue);
			holder.titleRightTV.setBackgroundResource(R.color.bg_pool_measures_blue);
		}else if(position%2==1){
			holder.leftLL.setBackgroundResource(R.drawable.bg_poor_measures_orange);
			holder.titleLeftTV.setBackgroundResource(R.color.bg_pool_measures_orange);
			holder.rightLL.setBackgroundResource(R.drawable.bg_poor_measures_orange);
			holder.titleRightTV.setBackgroundResource(R.color.bg_pool_measures_orange);
		}
		
		holder.leftLL.setOnClickListener(new View.OnClickListener() {
			public void onClick(View id) {
				Map<String, Object> temp =(Map<String, Object>) id.getTag();
				Map<String, Object> tempMap=(Map<String, Object>) temp.get("leftItem");
				returnActivity(tempMap);
			}
		});
		holder.rightLL.setOnClickListener(new View.OnClickListener() {
			public void onClick(View id) {
				Map<String, Object> temp =(Map<String, Object>) id.getTag();
				Map<String, Object> tempMap=(Map<String, Object>) temp.get("rightItem");
				returnActivity(tempMap);
			}
		});
   	 
		return convertView;
    }
     
     
     /**
      * Wraps the item map and the field settings in SerializableMap so they can go into the
      * Bundle, then starts the activity from the adapter's context. The extras go under the keys
      * "HouseHoldInfo", "dataMap" and "filedSetMap".
      */
     private void returnActivity(Map<String, Object> dataMap){
 	    Intent intent =new Intent();
 	    Bundle bundle = new Bundle();  
 	    bundle.putSerializable("HouseHoldInfo", houseHoldInfo);  	
 	    SerializableMap tmpMap =new SerializableMap();
 	    tmpMap.setMap(dataMap);
 	    bundle.putSerializable("dataMap",tmpMap);  
 	    SerializableMap tmpSetMap =new SerializableMap();
 	    tmpSetMap.setMap(filedSetMap);
 	    bundle.putSerializable("filedSetMap", tmpSetMap); 
 		intent.putExtras(bundle);  
 		intent.setClass(context, PoolMeasuresSubListActivity.class);
 		context.startActivity(intent);  	 
     }
     
    
    
	 
}

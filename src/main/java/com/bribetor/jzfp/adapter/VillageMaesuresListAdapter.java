/*
 * Shows poverty relief measures two per row, each cell with a count and a title, in bands that
 * alternate blue and orange by row. Each list entry is a map holding a leftItem map and an
 * optional rightItem map. Tapping a cell picks that side's map from the row map stored in the cell
 * tag and opens the measures sub-list screen with it, the shared field settings map and the
 * village id. Every position inflates a fresh row view.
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

import com.bribetor.jzfp.model.SerializableMap;
import com.bribetor.jzfp.ui.fpcs.village.VillageMeasuresSubListActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 扶贫措施列表
 */
public class VillageMaesuresListAdapter extends BaseAdapter {

	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Shared by every cell and forwarded unchanged with each click as filedSetMap.
	 */
	private Map<String, Object> filedSetMap;
	String villageId;
	public VillageMaesuresListAdapter(Context context, List<Map<String, Object>> list,String villageId, Map<String, Object> filedSetMap) {
		this.list = list;
		this.filedSetMap = filedSetMap;
		this.villageId = villageId;
		this.context = context;
		mInflater = LayoutInflater.from(this.context);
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		Map<String, Object> dataMap = list.get(position);
		convertView = mInflater.inflate(R.layout.village_measures_list_item, null);
		holder = new ViewHolder();
		holder.leftLL = (LinearLayout) convertView.findViewById(R.id.left_ll);
		holder.NumLeftTV = (TextView) convertView.findViewById(R.id.num_left_tv);
		holder.titleLeftTV = (TextView) convertView.findViewById(R.id.title_left_tv);
		
		holder.rightLL = (LinearLayout) convertView.findViewById(R.id.right_ll);
		holder.numRightTV = (TextView) convertView.findViewById(R.id.num_right_tv);
		holder.titleRightTV = (TextView) convertView.findViewById(R.id.title_right_tv);

		convertView.setTag(holder);

		holder.leftLL.setTag(dataMap);
		// leftItem must be present; its fpxmCnt is the count and its proName the title of the left
		// cell.
		holder.NumLeftTV.setText(StringHelper.convertToString(((Map) dataMap.get("leftItem")).get("fpxmCnt")));
		holder.titleLeftTV.setText(StringHelper.convertToString(((Map) dataMap.get("leftItem")).get("proName")));

		// Without a rightItem the right cell is made INVISIBLE rather than GONE, so it keeps its
		// place in the layout.
		if (dataMap.get("rightItem") != null) {
			holder.rightLL.setVisibility(View.VISIBLE);
			holder.rightLL.setTag(dataMap);
			holder.numRightTV.setText(StringHelper.convertToString(((Map) dataMap.get("rightItem")).get("fpxmCnt")));
			holder.titleRightTV.setText(StringHelper.convertToString(((Map) dataMap.get("rightItem")).get("proName")));
		} else {
			holder.rightLL.setVisibility(View.INVISIBLE);
		}


		// Even rows, position 0 included, are blue and odd rows orange; position is never
		// negative, so the two branches cover every row.
		if(position % 2 == 0){
			holder.leftLL.setBackgroundResource(R.drawable.bg_poor_measures_blue);
			holder.titleLeftTV.setBackgroundResource(R.color.bg_pool_measures_blue);
			holder.rightLL.setBackgroundResource(R.drawable.bg_poor_measures_blue);
			holder.titleRightTV.setBackgroundResource(R.color.bg_pool_measures_blue);
		}else if(position % 2 == 1){
			holder.leftLL.setBackgroundResource(R.drawable.bg_poor_measures_orange);
			holder.titleLeftTV.setBackgroundResource(R.color.bg_pool_measures_orange);
			holder.rightLL.setBackgroundResource(R.drawable.bg_poor_measures_orange);
			holder.titleRightTV.setBackgroundResource(R.color.bg_pool_measures_orange);
		}

		holder.leftLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag holds the whole row map, so each side's listener picks out its own key.
				Map<String, Object> dataMap = (Map<String, Object>) ((Map<String, Object>)v.getTag()).get("leftItem");
				returnActivity(dataMap);
			}
		});
		
		holder.rightLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, Object> dataMap = (Map<String, Object>) ((Map<String, Object>)v.getTag()).get("rightItem");
				returnActivity(dataMap);
			}
		});

		return convertView;
	}
	
	/**
	 * Wraps the chosen cell map and the field settings map in SerializableMap so they can travel
	 * as bundle extras, adds village_id as a plain extra, and starts
	 * VillageMeasuresSubListActivity from the adapter's context.
	 */
	private void returnActivity(Map<String, Object> dataMap){
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		SerializableMap tmpMap = new SerializableMap();
		tmpMap.setMap(dataMap);
		bundle.putSerializable("dataMap", tmpMap);
		SerializableMap tmpSetMap = new SerializableMap();
		tmpSetMap.setMap(filedSetMap);
		bundle.putSerializable("filedSetMap", tmpSetMap);
		intent.putExtras(bundle);
		intent.putExtra("village_id", villageId);
		intent.setClass(context, VillageMeasuresSubListActivity.class);
		context.startActivity(intent);
	}

	class ViewHolder {
		private LinearLayout leftLL;
		private TextView NumLeftTV; // 措施个数
		private TextView titleLeftTV; // 措施名称

		private LinearLayout rightLL;
		private TextView numRightTV; // 措施个数
		private TextView titleRightTV; // 措施名称
	}
}

/*
 * Binds ranking rows showing area name, rank and a score coloured against the threshold dbfs.
 * Tapping a row opens the ranking detail screen for that area, passing the poor type and year the
 * adapter was built with. Views are recycled, and the row map is carried on each row's tag so the
 * click handler reads the right row.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.ui.fpcx.family.FpcxphDetailActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;

import java.util.List;
import java.util.Map;

public class FpcxRankListAdapter extends BaseAdapter {
	public FpcxRankListAdapter(Context context,
			List<Map<String, Object>> date, String dbfs,String poorType,String mYear) {
		this.context = context;
		this.infalter = LayoutInflater.from(context);
		this.date = date;
		this.dbfs = dbfs;
		this.poorType=poorType;
		this.mYear=mYear;
		customFont = Typeface.createFromAsset(this.context.getAssets(),
				"fonts/Reducto.ttf");
	}

	private Context context;
	private String dbfs;
	private String poorType;
	private String mYear;
	private LayoutInflater infalter;

	public int getCount() {
		return date.size();
	}

	public Object getItem(int position) {
		return date.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	private List<Map<String, Object>> date;
	/**
	 * Scratch field overwritten by each getView call; the click handler reads its row from the
	 * view tag instead, so a later bind cannot change which row a tap opens.
	 */
	private Map<String, Object> map;

	class ViewHolder {
		private LinearLayout rankListItem;
		private TextView areaName;
		private TextView score;
		private TextView rank;
	}

	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		
		map = date.get(position);
			
		if (view == null) {
			view = infalter.inflate(R.layout.fpcx_rank_list_item, null);
			holder = new ViewHolder();
			holder.rankListItem = (LinearLayout) view
					.findViewById(R.id.rank_list_item);
			holder.areaName = (TextView) view.findViewById(R.id.area_name);
			holder.rank = (TextView) view.findViewById(R.id.rank);
			holder.score = (TextView) view.findViewById(R.id.score);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The tag is reset on every bind, so a recycled view opens the data of the row it now
		// shows.
		holder.rankListItem.setTag(map);
		holder.rank.setTypeface(customFont);
		holder.score.setTypeface(customFont);
		holder.areaName.setText(StringHelper.convertToString(map
				.get("CNAME")));
		holder.rank.setText(StringHelper.convertToString(map
				.get("RANK")));
		
 		// An empty score counts as 0 for the comparison, while the text shown below stays empty;
 		// dbfs and any non-empty score must parse as doubles.
 		String score = StringHelper.convertToString(map
				.get("ZHZBDF")).equals("")?"0":StringHelper.convertToString(map
				.get("ZHZBDF"));
 		//已达标
		if (Double.parseDouble(score)>=Double.parseDouble(dbfs)) {
			holder.score.setTextColor(Color.rgb(72, 155, 51));
		} else {//未达标
			holder.score.setTextColor(Color.rgb(194, 108, 107));
		}
		
 		holder.score.setText(StringHelper.convertToString(map.get("ZHZBDF")));
		// Each bind sets a new listener, replacing the one from the view's previous row.
		holder.rankListItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//取出绑定的数据
		        Map<String,Object> itemMap = (Map<String,Object>) v.getTag();
		        Intent intent;
		        	
		        	// The detail screen always gets type "1" plus the row's area code and name and
		        	// the adapter's poor type and year.
		        	intent = new Intent(context,FpcxphDetailActivity.class);
		        	intent.putExtra("type", "1");
		        	intent.putExtra("areaCode", StringHelper.convertToString(itemMap.get("CCODE")));
		        	intent.putExtra("areaName", StringHelper.convertToString(itemMap.get("CNAME")));
		        	intent.putExtra("poorType", poorType);
		        	intent.putExtra("year", mYear);
		        	context.startActivity(intent);
		   		
		}

		});
		return view;
	}

}

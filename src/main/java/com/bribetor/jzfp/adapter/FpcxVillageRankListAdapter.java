/*
 * Backs a village ranking list: each row shows a village name, its rank and a score taken from one
 * row map, with the score coloured by comparing it against the threshold string `dbfs` given to
 * the constructor. Views are reused through a ViewHolder kept in each row's tag. Each row's
 * container also carries its data map as a tag, so the click listener can open the village detail
 * screen with that village's code and name.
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

import com.bribetor.jzfp.ui.fpcx.village.FpcxphVillageDetailActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;

import java.util.List;
import java.util.Map;

public class FpcxVillageRankListAdapter extends BaseAdapter{
	/**
	 * Row data, one map per village; the keys read are CNAME, RANK, POPULATION and CCODE.
	 */
	private List<Map<String,Object>> date;
	private LayoutInflater infalter;
	private Context context;
	/**
	 * Threshold compared numerically against each row's POPULATION value, so it must parse as a
	 * double.
	 */
	private String dbfs;
	/**
	 * Overwritten on every getView call, so after scrolling it only holds the last row bound; the
	 * click handler reads the row map from the view tag for that reason.
	 */
	private Map<String, Object> map;
	private String poorType;
	
	public FpcxVillageRankListAdapter(Context context, List<Map<String,Object>> date,String dbfs){
		this.context = context;
		infalter = LayoutInflater.from(context);
		this.date = date;
		this.dbfs = dbfs;
		// `customFont` is inherited from the base class and is applied to the rank and score text.
		customFont = Typeface.createFromAsset(context.getAssets(), "fonts/Reducto.ttf");
	}
	@Override
	public int getCount() {
		return date.size();
	}

	@Override
	public Object getItem(int position) {
		return date.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		map = date.get(position);
		ViewHolder holder = null;
		// A recycled row already holds its ViewHolder in its tag, so the child lookups only happen
		// when a row is first inflated.
		if(null == view){
			view = infalter.inflate(R.layout.fpcx_rank_list_item, null);
			holder = new ViewHolder();
			holder.rankListItem = (LinearLayout) view.findViewById(R.id.rank_list_item);
			holder.areaName = (TextView) view.findViewById(R.id.area_name);
			holder.rank = (TextView) view.findViewById(R.id.rank);
			holder.score = (TextView) view.findViewById(R.id.score);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		// Re-tagged on every bind so a recycled row clicks through to its current village, not the
		// one it first showed.
		holder.rankListItem.setTag(map);
		holder.rank.setTypeface(customFont);
		holder.score.setTypeface(customFont);
		
		holder.areaName.setText(StringHelper.convertToString(map.get("CNAME")));
		holder.rank.setText(StringHelper.convertToString(map.get("RANK")));
		
		String score = StringHelper.convertToString(map.get("POPULATION"));
		
		// Scores at or above the threshold are shown in green, others in red
		if(score != null && score.trim().length() > 0 && (Double.parseDouble(score)>=Double.parseDouble(dbfs))){
			holder.score.setTextColor(Color.rgb(72, 155, 51));
		}else{
			holder.score.setTextColor(Color.rgb(194, 108, 107));
		}
		holder.score.setText(StringHelper.convertToString(map.get("POPULATION")));
		holder.rankListItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the tag rather than the `map` field, which by now may point at a different
				// row.
				Map<String, Object> map = (Map<String, Object>) v.getTag();
				Intent intent = new Intent(FpcxVillageRankListAdapter.this.context,FpcxphVillageDetailActivity.class);
				// Opens the detail screen in mode "1", passing the village code and name from the
				// clicked row.
				intent.putExtra("type", "1");
				intent.putExtra("areaCode", StringHelper.convertToString(map.get("CCODE")));
				intent.putExtra("areaName", StringHelper.convertToString(map.get("CNAME")));
				FpcxVillageRankListAdapter.this.context.startActivity(intent);
			}
		});
		return view;
	}
	class  ViewHolder{
		private LinearLayout rankListItem;
		private TextView areaName;
		private TextView rank;
		private TextView score;
		
	}
}

/*
 * Shows one row per measure type, with an icon and a title of the form name(count), and opens a
 * detail screen for a type when its row is tapped. Rows come from a list of maps passed in at
 * construction. The year and id given there are forwarded unchanged to every detail screen started
 * from this adapter. getView reuses a recycled row through its ViewHolder tag and stores the
 * position on the row's layout, so the click handler can look the map up again.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.jzfp.ui.fpcs.family.PoorMeasuresDetailActivity_New;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PoorMaesuresListHor_New_Adapter extends BaseAdapter{

	List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Sent as the "year" and "aaa001" extras of every detail Intent; nothing else here reads them.
	 */
	private String year;
	private String aaa001;

	public PoorMaesuresListHor_New_Adapter(Context context,List<Map<String,Object>> list, String year, String id) {
		this.list = list;
		this.context = context;
		mInflater= LayoutInflater.from(context);
		this.year=year;
		this.aaa001=id;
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
		Map<String, Object> dataMap = list.get(position);
		ViewHolder holder=null;
		if(convertView==null){
			convertView=mInflater.inflate(R.layout.poor_measures_list_item_hor, null);
			holder=new ViewHolder();
			holder.ccsIconIV = (ImageView) convertView.findViewById(R.id.ccs_icon_iv);
			holder.titleTV = (TextView) convertView.findViewById(R.id.title_tv);
			holder.layout = (RelativeLayout)convertView.findViewById(R.id.layout);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// "iconId" must hold an Integer resource id, because it is cast and unboxed directly.
		holder.ccsIconIV.setImageResource((Integer)dataMap.get("iconId"));
		// For a map with TYPE_NAME "Road" and TYPE_COUNT 3, the title reads "Road(3)".
		holder.titleTV.setText(dataMap.get("TYPE_NAME")+"("+StringHelper.convertToString(dataMap.get("TYPE_COUNT")) + ")");
		// The position is kept as a tag because the listener sits on a recycled view, and it must
		// read the row that view currently shows.
		holder.layout.setTag(position);
		holder.layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int pos = Integer.parseInt(v.getTag().toString());
						String counts = StringHelper.convertToString(list.get(pos).get("TYPE_COUNT"));
						// A type whose count is "0" opens nothing, and the tap is ignored.
						if(!"0".equals(counts)){
							Intent intent=new Intent();
							//1.脱贫措施类型TYPE 2.年份
							intent.putExtra("TYPE", "" + list.get(pos).get("TYPE"));
							intent.putExtra("year", year);
							intent.putExtra("aaa001", aaa001);
							intent.setClass(context, PoorMeasuresDetailActivity_New.class);
							context.startActivity(intent);
						}
						
					}
				});
		
		return convertView;
	}
	
	class ViewHolder{
		private ImageView ccsIconIV;
		private TextView titleTV;
		private RelativeLayout layout;
	}

}

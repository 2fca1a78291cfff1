/*
 * Lists per-area counts of villages against three score and incidence thresholds. The threshold
 * score and rate are fixed at construction and written into HTML labels that are parsed on every
 * bind, while each row's map supplies the area name and the four counts. A new row view is
 * inflated for every position, so passed-in recycled views are never reused.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VillageFpcxIndexListAdapter extends BaseAdapter {

	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private LayoutInflater mInflater;
	private Context context;

	/**
	 * Inserted verbatim into the labels, with no unit added to the score and a % appended to the
	 * rate.
	 */
	private String mScore;
	private String mPkfsl;

	public VillageFpcxIndexListAdapter(Context context,
			List<Map<String, Object>> list, String score,String pkfsl) {
		this.list = list;
		this.context = context;
		mPkfsl = pkfsl;
		mScore = score;
		mInflater = LayoutInflater.from(this.context);
		// Loaded once per adapter from the app's font assets and applied to the poor village count
		// of every row.
		customFont = Typeface.createFromAsset(context.getAssets(),
				"fonts/Reducto.ttf");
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
		convertView = mInflater.inflate(R.layout.village_fpcx_index_list_item,null);
		holder = new ViewHolder();
		holder.mAreaNameTV = (TextView) convertView.findViewById(R.id.area_name);
		holder.mPoorVillageNumTV = (TextView) convertView.findViewById(R.id.poor_village_num);
		holder.mIndexNum1TV = (TextView) convertView.findViewById(R.id.index_num_1);
		holder.mIndexNum2TV = (TextView) convertView.findViewById(R.id.index_num_2);
		holder.mIndexNum3TV = (TextView) convertView.findViewById(R.id.index_num_3);
		holder.mIndexName1TV = (TextView) convertView.findViewById(R.id.index_name_1);
		holder.mIndexName2TV = (TextView) convertView.findViewById(R.id.index_name_2);
		holder.mIndexName3TV = (TextView) convertView.findViewById(R.id.index_name_3);

		holder.mPoorVillageNumTV.setTypeface(customFont);
		// With score "80" and rate "3", the first label reads ≥80 and ≤3% in bold orange; the
		// second and third each reuse one threshold, with < and > in place of the inclusive signs.
		String name1 = "指标得分<font color='#ff8e00'><b>≥"+mScore+"</b></font>分、脱贫发生率<font color='#ff8e00'><b>≤"+mPkfsl+"%</b></font>的贫困村(个)";
		String name2 = "指标得分<font color='#ff8e00'><b>＜"+mScore+"</b></font>分的脱贫村(个)";
		String name3 = "贫困发生率<font color='#ff8e00'><b>＞"+mPkfsl+"%</b></font>的脱贫村(个)";
        
		holder.mIndexName1TV.setText(Html.fromHtml(name1));
		holder.mIndexName2TV.setText(Html.fromHtml(name2));
		holder.mIndexName3TV.setText(Html.fromHtml(name3));

		// String.valueOf turns a missing key into the text "null" rather than an empty string.
		holder.mAreaNameTV.setText(String.valueOf(dataMap.get("CNAME")));
		holder.mPoorVillageNumTV.setText(String.valueOf(dataMap.get("PKCSL")));
		holder.mIndexNum1TV.setText(String.valueOf(dataMap.get("DFDYDYCNT")));
		holder.mIndexNum2TV.setText(String.valueOf(dataMap.get("DFDYXYCNT")));
		holder.mIndexNum3TV.setText(String.valueOf(dataMap.get("PKFSLDYCNT")));

		return convertView;
	}

	class ViewHolder {
		private TextView mAreaNameTV; // 区域名称
		private TextView mPoorVillageNumTV; // 贫困村数量
		private TextView mIndexNum1TV; // 指标1的数量
		private TextView mIndexNum2TV; // 指标2的数量
		private TextView mIndexNum3TV; // 指标3的数量

		private TextView mIndexName1TV; // 指标1
		private TextView mIndexName2TV; // 指标2
		private TextView mIndexName3TV; // 指标3
	}
}

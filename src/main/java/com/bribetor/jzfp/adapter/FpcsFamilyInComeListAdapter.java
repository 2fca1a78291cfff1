/*
 * Binds one row per area income map: the area name, a total, an address, and a set of figures each
 * paired with its share. Every value is read through StringHelper.convertToString, and the number
 * views are drawn in the custom typeface. Rows reuse a ViewHolder stored as the tag, so typefaces
 * are applied only on first inflation and every bind rewrites each text and the address
 * visibility. A level of "5" switches the row to the form that shows the address and puts "--" in
 * place of one figure.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FpcsFamilyInComeListAdapter extends BaseAdapter {
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private LayoutInflater mInflater;
	private Context context;
	public FpcsFamilyInComeListAdapter(Context context,List<Map<String, Object>> list) {
		this.list = list;
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		// Loaded once per adapter and kept in the inherited customFont field, for use when rows
		// are inflated.
		customFont = Typeface.createFromAsset(context.getAssets(),"fonts/Reducto.ttf" );
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		Map map = list.get(position);

		// Lookups and typeface setup happen only on first inflation. A recycled row takes its
		// holder from the tag, which is set only in this branch.
		if (convertView == null) {
			convertView = mInflater.inflate( R.layout.analysis_fpcs_shouru_item,
					null);
			holder = new ViewHolder();
			holder.areaNameTV = (TextView) convertView.findViewById(R.id.area_name_tv);
			holder.totalNumTV = (TextView) convertView.findViewById(R.id.total_num_tv);
			// The area name and address keep the layout's own font; only the number views receive
			// customFont.
			holder.totalNumTV.setTypeface(customFont);
			holder.addressTV = (TextView) convertView.findViewById(R.id.address_tv);
			holder.syhsNumTV = (TextView) convertView.findViewById(R.id.syhs_num_tv);
			holder.syhsNumTV.setTypeface(customFont);
			holder.syrsNumTV = (TextView) convertView.findViewById(R.id.syrs_num_tv);
			holder.syrsNumTV.setTypeface(customFont);
			holder.syrrjsyNumTV = (TextView) convertView.findViewById(R.id.syrrjsy_num_tv);
			holder.syrrjsyNumTV.setTypeface(customFont);
			holder.fmcyNumTV = (TextView) convertView.findViewById(R.id.fmcy_num_tv);
			holder.fmcyNumTV.setTypeface(customFont);
			holder.fmcyRateNumTV = (TextView) convertView.findViewById(R.id.fmcy_rate_num_tv);
			holder.fmcyRateNumTV.setTypeface(customFont);
			holder.jyfpNumTV = (TextView) convertView.findViewById(R.id.jyfp_num_tv);
			holder.jyfpNumTV.setTypeface(customFont);
			holder.jyfpRateNumTV = (TextView) convertView.findViewById(R.id.jyfp_rate_num_tv);
			holder.jyfpRateNumTV.setTypeface(customFont);
			holder.shjzNumTV = (TextView) convertView.findViewById(R.id.shjz_num_tv);
			holder.shjzNumTV.setTypeface(customFont);
			holder.shjzRateNumTV = (TextView) convertView.findViewById(R.id.shjz_rate_num_tv);
			holder.shjzRateNumTV.setTypeface(customFont);
			holder.hnzjNumTV = (TextView) convertView.findViewById(R.id.hnzj_num_tv);
			holder.hnzjNumTV.setTypeface(customFont);
			holder.hnzjRateNumTV = (TextView) convertView.findViewById(R.id.hnzj_rate_num_tv);
			holder.hnzjRateNumTV.setTypeface(customFont);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// What a missing or null value shows as depends on StringHelper.convertToString.
		holder.areaNameTV.setText(StringHelper.convertToString(map.get("name")));
		holder.totalNumTV.setText("合计(元)："+StringHelper.convertToString(map.get("aa17")));
		holder.addressTV.setText("所在地："+StringHelper.convertToString(map.get("address")));
		holder.syhsNumTV.setText(StringHelper.convertToString(map.get("aa13")));
		holder.syrsNumTV.setText(StringHelper.convertToString(map.get("aa16")));
		holder.syrrjsyNumTV.setText(StringHelper.convertToString(map.get("aa14")));
		// Only the text "5" for the "levlel" value takes this branch. The "--" must be written
		// after the aa13 value is set above, or that value would replace it.
		if(StringHelper.convertToString(map.get("levlel")).equals("5")){
			holder.addressTV.setVisibility(View.VISIBLE);
			holder.syhsNumTV.setText("--");
		}else{
			// Hiding the address resets a recycled row that last showed a level "5" entry.
			// syhsNumTV needs no reset here because it is rewritten on every bind.
			holder.addressTV.setVisibility(View.GONE);
		}
		// Each figure is followed by its share, read from the same key with a "zb" suffix, such as
		// aa01 and aa01zb.
		holder.fmcyNumTV.setText(StringHelper.convertToString(map.get("aa01")));
		holder.fmcyRateNumTV.setText(StringHelper.convertToString(map.get("aa01zb")));
		holder.jyfpNumTV.setText(StringHelper.convertToString(map.get("aa07")));
		holder.jyfpRateNumTV.setText(StringHelper.convertToString(map.get("aa07zb")));
		holder.shjzNumTV.setText(StringHelper.convertToString(map.get("aa03")));
		holder.shjzRateNumTV.setText(StringHelper.convertToString(map.get("aa03zb")));
		holder.hnzjNumTV.setText(StringHelper.convertToString(map.get("aa02")));
		holder.hnzjRateNumTV.setText(StringHelper.convertToString(map.get("aa02zb")));
		return convertView;
	}

	/**
	 * Holds the fourteen text views of one row, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		private TextView areaNameTV;// 地区名称
		private TextView totalNumTV;// 合计
		private TextView addressTV;// 所在地
		private TextView syhsNumTV;
		private TextView syrsNumTV;
		private TextView syrrjsyNumTV;
		private TextView fmcyNumTV;
		private TextView fmcyRateNumTV;
		private TextView jyfpNumTV;
		private TextView jyfpRateNumTV;
		private TextView shjzNumTV;
		private TextView shjzRateNumTV;
		private TextView hnzjNumTV;
		private TextView hnzjRateNumTV;
	}
}

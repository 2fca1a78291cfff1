/*
 * Builds one summary row per map for the poverty-archive overview: a year, the local area name
 * from the cached user area, a total households/people figure, and paired household/people counts
 * for several categories. Each count is written as number plus unit, then restyled by `getSpan` so
 * the number is bold and the unit character is smaller and gray. The total figure gets its own
 * spans, enlarging and bolding both numbers. A new row view is inflated on every call and
 * `convertView` is not reused.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *@description 扶贫档案总体情况列表适配器
 */
public class FpdxGeneralListAdapter extends BaseAdapter{
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private Context context;
    private LayoutInflater mInflater;
    /**
     * Colour for the unit characters (年, 户, 人) that follow each number.
     */
    private final String COLOR_GRAY = "#979797";

    public FpdxGeneralListAdapter(Context context, List<Map<String, Object>> list){
    	this.list = list;
    	this.context = context;
        this.mInflater = LayoutInflater.from(context);
        customFont = Typeface.createFromAsset(context.getAssets(), "fonts/Reducto.ttf");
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
		final Map<String, Object>  map = list.get(position);
		// A new ViewHolder and a fresh inflate each call, so no state carries over between rows.
		final ViewHolder holder = new ViewHolder();
		convertView = mInflater.inflate(R.layout.fpdx_general_list_item_new, null);
		holder.prepool_h = (TextView) convertView.findViewById(R.id.prepool_h);holder.prepool_h.setTypeface(customFont);	
		holder.prepool_r = (TextView) convertView.findViewById(R.id.prepool_r);holder.prepool_r.setTypeface(customFont);
		holder.itemLL = (LinearLayout) convertView.findViewById(R.id.item_ll);
		holder.yearTV = (TextView) convertView.findViewById(R.id.year_tv);holder.yearTV.setTypeface(customFont);
		holder.itemLL.setTag(map);
		
		holder.row_qbhhrk = (TextView) convertView.findViewById(R.id.row_qbhhr);holder.row_qbhhrk.setTypeface(customFont);
		holder.xzqh = (TextView) convertView.findViewById(R.id.xzqh);
		
		holder.pool_h = (TextView) convertView.findViewById(R.id.pool_h);holder.pool_h.setTypeface(customFont);
		holder.pool_r = (TextView) convertView.findViewById(R.id.pool_r);holder.pool_r.setTypeface(customFont);
		holder.pooled_h = (TextView) convertView.findViewById(R.id.pooled_h);holder.pooled_h.setTypeface(customFont);
		holder.pooled_r = (TextView) convertView.findViewById(R.id.pooled_r);holder.pooled_r.setTypeface(customFont);
		holder.repool_h = (TextView) convertView.findViewById(R.id.repool_h);holder.repool_h.setTypeface(customFont);
		holder.repool_r = (TextView) convertView.findViewById(R.id.repool_r);holder.repool_r.setTypeface(customFont);
		holder.newpool_h = (TextView) convertView.findViewById(R.id.newpool_h);holder.newpool_h.setTypeface(customFont);
		holder.newpool_r = (TextView) convertView.findViewById(R.id.newpool_r);holder.newpool_r.setTypeface(customFont);

		// Built by plain string concatenation, so a missing key shows as the text "null". Example:
		// QK_FAMILY 120 and QK_MEMBER 450 give "120户/450人".
		String text = map.get("QK_FAMILY")+"户/"+map.get("QK_MEMBER")+"人";
		int h_start = 0;
		// For "120户/450人", h_end is 3, so characters 0 to 3 ("120") are enlarged and bolded.
		int h_end = text.indexOf("户");
		SpannableString ss = new SpannableString(text);
		// 33 is the value of Spannable.SPAN_EXCLUSIVE_EXCLUSIVE.
		ss.setSpan(new RelativeSizeSpan(1.5f), h_start, h_end, 33);
		ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), h_start, h_end, 33);
		// For the same text, r_start is 4 and r_end is 8, so the span from 5 to 8 covers "450".
		int r_start = text.indexOf("/");
		int r_end = text.indexOf("人");
		ss.setSpan(new RelativeSizeSpan(1.5f), r_start+1, r_end, 33);
		ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), r_start+1, r_end, 33);
		holder.row_qbhhrk.setText(ss);
		
		// The area name comes from the shared Cache rather than from the row map, so every row
		// shows the same area.
		holder.xzqh.setText(StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaName")));
		
		holder.yearTV.setText(StringHelper.convertToString(map.get("YEAR"))+"年");
		// `getSpan` reads the text already in the view, so each setText must come before its
		// getSpan call.
		getSpan(context,holder.yearTV,"年",0.7f,COLOR_GRAY);
		
		holder.pool_h.setText(map.get("POOR_FAMILY")+"户");
		getSpan(context,holder.pool_h,"户",0.7f,COLOR_GRAY);
		holder.pool_r.setText(map.get("POOR_MEMBER")+"人");
		getSpan(context,holder.pool_r,"人",0.7f,COLOR_GRAY);
		holder.prepool_h.setText(map.get("LISHI_TP_POOR")+"户");
		getSpan(context,holder.prepool_h,"户",0.7f,COLOR_GRAY);
		holder.prepool_r.setText(map.get("LISHI_TP_POOR_MEMBER")+"人");
		getSpan(context,holder.prepool_r,"人",0.7f,COLOR_GRAY);
		holder.pooled_h.setText(map.get("PRE_NO_POOR")+"户");
		getSpan(context,holder.pooled_h,"户",0.7f,COLOR_GRAY);
		holder.pooled_r.setText(map.get("PRE_NO_MEMBER")+"人");
		getSpan(context,holder.pooled_r,"人",0.7f,COLOR_GRAY);
		holder.repool_h.setText(map.get("FP_POOR")+"户");
		getSpan(context,holder.repool_h,"户",0.7f,COLOR_GRAY);
		holder.repool_r.setText(map.get("FP_POOR_MEMBER")+"人");
		getSpan(context,holder.repool_r,"人",0.7f,COLOR_GRAY);
		holder.newpool_h.setText(map.get("NEWSB_FAMILY")+"户");
		getSpan(context,holder.newpool_h,"户",0.7f,COLOR_GRAY);
		holder.newpool_r.setText(map.get("NEWSB_MEMBER")+"人");
		getSpan(context,holder.newpool_r,"人",0.7f,COLOR_GRAY);
		// Forces the pre-poverty section visible regardless of what the layout sets by default.
		convertView.findViewById(R.id.prepool_iv).setVisibility(View.VISIBLE);
		convertView.findViewById(R.id.prepool_ll).setVisibility(View.VISIBLE);
		return convertView;
			}
	
	class ViewHolder{
		private LinearLayout itemLL;
		private TextView yearTV,row_qbhhrk,xzqh,pool_h,pool_r,prepool_h,prepool_r,pooled_h,pooled_r,
		repool_h,repool_r,newpool_h,newpool_r;
	}
	
	
	public void getSpan(Context context,TextView textTV,String key,float relativeSize,String color){
		 // Works on the view's current text and replaces it with a styled copy.
		 String textStr = textTV.getText().toString();
         // The first occurrence of `key` is treated as the unit; it must be present, since a
         // result of -1 would give invalid span bounds.
         int itemStart = textStr.indexOf(key);
         SpannableString msp = new SpannableString(textStr);
         // Example: "2017年" with key "年" gives itemStart 4; the character at 4 to 5 is scaled by
         // 0.7 and grayed.
         msp.setSpan(new RelativeSizeSpan(relativeSize), itemStart, itemStart + 1,
         Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
         // Everything before the unit, "2017" in that example, is bolded.
         msp.setSpan(new StyleSpan(Typeface.BOLD), 0, itemStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
         msp.setSpan(new ForegroundColorSpan(Color.parseColor(color)), itemStart, itemStart+1, 33 );
         textTV.setText(msp);
	}
}

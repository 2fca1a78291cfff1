/*
 * Fills ranking rows from maps of statistics and switches layout by level. At level 12 the rank is
 * the row's list position. At any other level NUM chooses a medal background for ranks 1 to 3 or
 * is shown as text, and BFCOUNT fills the percent column with a "户" suffix. Every row then gets
 * its name, an ID tag, the custom typeface on both number views and the COUNT value with a "次"
 * suffix.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.utils.ViewHolder;
import com.bribetor.jzfp_jx.R;

import java.util.List;
import java.util.Map;

public class LogStatAdapter extends CommonAdapter<Map<String, Object>> {

	/** 当前的数据等级 */
	public int level;
	private Typeface customFont;
	/**
	 * 
	 * @param context
	 * @param mDatas
	 * @param itemLayoutId
	 */
	public LogStatAdapter(Context context, List<Map<String, Object>> mDatas,
			int itemLayoutId, int level, Typeface customFont) {
		super(context, mDatas, itemLayoutId);
		this.level = level;
		this.customFont = customFont;
	}

	@Override
	public void convert(ViewHolder helper, Map<String, Object> item) {
		String ranks = "";
		int position = helper.getPosition();
		if (item.get("NUM") == null)
			ranks = "";
		else
			ranks = item.get("NUM").toString();
		if (level == 12) {// 在村展示
			helper.hideView(R.id.log_stat_percent);
			// Positions 0 to 2 get the highlighted background, and the number shown is position +
			// 1.
			if (position <= 2) {// 前三名
				helper.setBackgroundRes(R.id.log_stat_order,R.drawable.log_stat_family_bg);
			} else {
				helper.setBackgroundRes(R.id.log_stat_order,R.drawable.log_stat_order_bg);
			}
			helper.setText(R.id.log_stat_order, StringHelper.convertToString(position + 1));
		}else{
			helper.showView(R.id.log_stat_percent);
			if (ranks.equals("1")) {
				helper.setBackgroundRes(R.id.log_stat_order,R.drawable.log_stat_first);
				helper.setText(R.id.log_stat_order, "");
			} else if (ranks.equals("2")) {
				helper.setBackgroundRes(R.id.log_stat_order,R.drawable.log_stat_second);
				helper.setText(R.id.log_stat_order, "");

			} else if (ranks.equals("3")) {
				helper.setBackgroundRes(R.id.log_stat_order,R.drawable.log_stat_third);
				helper.setText(R.id.log_stat_order, "");
			} else {
				helper.setBackgroundRes(R.id.log_stat_order,R.drawable.log_stat_order_bg);
				helper.setText(R.id.log_stat_order, ranks);
			}
			
			String pStr = StringHelper.convertToString(item.get("BFCOUNT"));
			// The percent column is left unchanged when BFCOUNT is empty.
			if(!pStr.equals("")){
				int h_start = 0;
				// The span end is exclusive and set to length - 1, so the last character is not
				// enlarged: for "123", only "12" is drawn bold at twice the text size.
				int h_end = pStr.length() - 1;
				SpannableString ss1 = new SpannableString(pStr);
				ss1.setSpan(new RelativeSizeSpan(2f), h_start, h_end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss1.setSpan(new StyleSpan(Typeface.BOLD), h_start, h_end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				helper.setText(R.id.log_stat_percent, ss1 + "户");
				helper.setSpanColor(R.id.log_stat_percent, "户", 0.5f);
			}
			
			
		}
		helper.setText(R.id.log_stat_name, StringHelper.convertToString(item.get("NAME")));
		// The row's ID is stored on the name view's tag instead of being shown.
		helper.setTag(R.id.log_stat_name,StringHelper.convertToString(item.get("ID")));
		helper.setTypeface(R.id.log_stat_count, customFont);
		helper.setTypeface(R.id.log_stat_percent, customFont);
		
		//次
		String cStr = StringHelper.convertToString(item.get("COUNT"));
		// As with BFCOUNT, the span covers every character but the last, so for a COUNT of "45"
		// only "4" is enlarged.
		int h_start = 0;
		// An empty COUNT is held at an end of 0, so setSpan gets a valid range.
		int h_end = Math.max(cStr.length() - 1, 0);
		SpannableString ss = new SpannableString(cStr);
		ss.setSpan(new RelativeSizeSpan(2f), h_start, h_end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new StyleSpan(Typeface.BOLD), h_start, h_end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		helper.setText(R.id.log_stat_count, ss + "次");
		helper.setSpanColor(R.id.log_stat_count, "次", 0.5f);
	}

	public void refresh(int level) {
		this.level = level;
		notifyDataSetChanged();
	}

}

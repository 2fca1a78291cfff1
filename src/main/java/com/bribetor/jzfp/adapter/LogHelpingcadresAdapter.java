/*
 * Fills ranking rows through CommonAdapter, whose ViewHolder helper supplies the row position and
 * setter methods, and picks the layout from the level field. At level 12 the rank badge is hidden
 * and a plain 1-based sequence number is shown. At any other level the row shows a rank badge or
 * number from NUM, the name from USER_NAME, the address from AAP001 and a count from COUNTS
 * followed by 次. refreshleval changes level and redraws the rows.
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

/**
 * 日志帮扶卡帮扶责任人帮扶卡adapter
 */
public class LogHelpingcadresAdapter extends CommonAdapter<Map<String, Object>> {
	/**
	 * convert treats only the value 12 specially; any other value takes the full ranking layout.
	 */
	public int level;//区分级别
	private Typeface customFont;//自定义字体

	/**
	 * @Title:LogHelpingcadresAdapter 
	 * @Description: 日志帮扶卡帮扶责任人帮扶卡adapter的构造函数
     * @param: @param context,@param resultList,@param itemLayoutId,@param level,@param customFont
	 */
	public LogHelpingcadresAdapter(Context context, List<Map<String, Object>> resultList, int itemLayoutId,int level,Typeface customFont) {
		super(context, resultList, itemLayoutId);
		this.level = level;
		this.customFont = customFont;
	}

	@Override
	public void convert(ViewHolder helper, Map<String, Object> item) {
		int position = helper.getPosition();
		String ranks;
		// A missing NUM becomes an empty string so the equals checks below need no null test; such
		// a row gets the plain background and empty text.
		if (item.get("NUM") == null){
			ranks = "";
		} else {
			ranks = item.get("NUM").toString();
		}

		if(level == 12) {
			helper.hideView(R.id.log_help_stat_order);
			// helper positions start at 0, so positions 0, 1 and 2 are the first three rows.
			if(position<=2) {
				helper.setBackgroundRes(R.id.log_help_stat_order, R.drawable.log_stat_family_bg);//前三名使用不同的背景
			} else {
				helper.setBackgroundRes(R.id.log_help_stat_order, R.drawable.log_stat_order_bg);
			}
			// The number shown is the list position plus one; for example the row at position 4
			// shows 5.
			helper.setText(R.id.log_stat_order, StringHelper.convertToString(position + 1));//显示序号
		}else {
			helper.showView(R.id.log_help_stat_order);
			if(ranks.equals("1")) {
				helper.setBackgroundRes(R.id.log_help_stat_order, R.drawable.log_stat_first);
				helper.setText(R.id.log_help_stat_order, "");
			} else if(ranks.equals("2")) {
				helper.setBackgroundRes(R.id.log_help_stat_order, R.drawable.log_stat_second);
				helper.setText(R.id.log_help_stat_order, "");
			} else if(ranks.equals("3")){
				helper.setBackgroundRes(R.id.log_help_stat_order, R.drawable.log_stat_third);
				helper.setText(R.id.log_help_stat_order, "");
			} else {
				helper.setBackgroundRes(R.id.log_help_stat_order, R.drawable.log_stat_order_bg);
				helper.setText(R.id.log_help_stat_order, ranks);
			}

			helper.setText(R.id.log_help_cadres_adress, StringHelper.convertToString(item.get("AAP001")));
			helper.setText(R.id.log_help_cadres_name, StringHelper.convertToString(item.get("USER_NAME")));
			// USER_ID is stored as the name view's tag rather than shown, so code handling that
			// view can read the id back.
			helper.setTag(R.id.log_help_cadres_name, StringHelper.convertToString(item.get("USER_ID")));
			helper.setTypeface(R.id.log_help_stat_count, customFont);
			
			String count = StringHelper.convertToString(item.get("COUNTS"));
			int h_start = 0;
			int h_end = count.length();
			SpannableString ss = new SpannableString(count);
			ss.setSpan(new RelativeSizeSpan(2f), h_start,h_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //设置大小
			ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), h_start,h_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置粗体
			helper.setText(R.id.log_help_stat_count, ss+"次");
			//高亮"次"字
			helper.setSpanColor(R.id.log_help_stat_count, "次", 0.5f);
		}
	}
	
	/**
	 * Changing level alone redraws nothing; notifyDataSetChanged makes the list call convert again
	 * with the new level.
	 */
	public void refreshleval(int level) {
		this.level = level;
		notifyDataSetChanged();
	}
}

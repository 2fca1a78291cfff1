/*
 * Fills the rows of a ranking list from maps and picks one of two layouts by the current level. At
 * level 4 the rank is the row's list position, and each row shows a name and one count. At any
 * other level the NUMS field gives the rank, with medal backgrounds for ranks 1 to 3, and each row
 * shows the area name, a total, the WSB count and a percentage. refresh switches the level and
 * redraws every row.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.LinearLayout;

import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.utils.ViewHolder;
import com.bribetor.jzfp_jx.R;

import java.util.List;
import java.util.Map;

public class LogNoVisitAdapter extends CommonAdapter<Map<String, Object>> {

	/** 当前的数据等级 */
	private int mLevel;
	private Typeface customFont;
	/**
	 * 
	 * @param context
	 * @param mDatas
	 * @param level
	 *            数据等级
	 * @param itemLayoutId
	 */
	public LogNoVisitAdapter(Context context, List<Map<String, Object>> mDatas,
			int level, int itemLayoutId, Typeface customFont) {
		super(context, mDatas, itemLayoutId);
		this.customFont = customFont;
		mLevel = level;

	}

	@Override
	public void convert(ViewHolder helper, Map<String, Object> item) {
		// The row's index in the list, used as the rank at level 4.
		int position = helper.getPosition();
		String ranks = "";
		if (item.get("NUMS") == null)
			ranks = "";
		else
			ranks = StringHelper.convertToString(item.get("NUMS"));

		if (mLevel == 4) {// 在村展示
			helper.hideView(R.id.log_stat_percent);
			// Positions 0 to 2 get the highlighted background, and the number shown is position +
			// 1, so the first row reads 1.
			if (position <= 2) {// 前三名
				helper.setBackgroundRes(R.id.log_stat_order,
						R.drawable.log_stat_family_bg);
			} else {
				helper.setBackgroundRes(R.id.log_stat_order,
						R.drawable.log_stat_order_bg);
			}
			helper.setText(R.id.log_stat_order,
					StringHelper.convertToString(position + 1));
			helper.setText(R.id.log_stat_name,
					StringHelper.convertToString(item.get("NAME")));
			helper.setText(R.id.log_stat_count,
					StringHelper.convertToString(item.get("AAP001")));
			
			// The count view gets a right margin of 20 pixels and a weight of 1.5 so it takes the
			// space of the hidden columns.
			LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams)helper.getView(R.id.log_stat_count).getLayoutParams();
			lp.setMargins(0, 0, 20, 0);
			lp.weight=1.5f;
			helper.getView(R.id.log_stat_count).setLayoutParams(lp);
			
			helper.hideView(R.id.log_stat_nocount);
			helper.hideView(R.id.log_stat_percent);

		} else {
			helper.showView(R.id.log_stat_percent);
			// Ranks "1" to "3" show only a medal image, so their text is cleared; any other rank,
			// including "" when NUMS is null, is shown as text.
			if (ranks.equals("1")) {
				helper.setBackgroundRes(R.id.log_stat_order,
						R.drawable.log_stat_first);
				helper.setText(R.id.log_stat_order, "");
			} else if (ranks.equals("2")) {
				helper.setBackgroundRes(R.id.log_stat_order,
						R.drawable.log_stat_second);
				helper.setText(R.id.log_stat_order, "");

			} else if (ranks.equals("3")) {
				helper.setBackgroundRes(R.id.log_stat_order,
						R.drawable.log_stat_third);
				helper.setText(R.id.log_stat_order, "");

			} else {
				helper.setBackgroundRes(R.id.log_stat_order,
						R.drawable.log_stat_order_bg);
				helper.setText(R.id.log_stat_order, ranks);

			}
			
			helper.showView(R.id.log_stat_nocount);
			helper.showView(R.id.log_stat_percent);
			
			helper.setText(R.id.log_stat_name,
					StringHelper.convertToString(item.get("AREA_NAME")));
			
			// The area code is stored on the name view's tag instead of being shown.
			helper.setTag(R.id.log_stat_name,
					StringHelper.convertToString(item.get("AREA_CODE")));
			
			helper.setText(R.id.log_stat_count,
					StringHelper.convertToString(item.get("ZS")));
			
			helper.setText(R.id.log_stat_nocount,
					StringHelper.convertToString(item.get("WSB")));
			
			// WSBL is shown as it is with '%' appended, so a value of 12.5 reads "12.5%".
			helper.setText(R.id.log_stat_percent,
					StringHelper.convertToString(item.get("WSBL"))+"%");
			

		}

	}

	public void refresh(int level) {
		mLevel = level;
		notifyDataSetChanged();
	}

}

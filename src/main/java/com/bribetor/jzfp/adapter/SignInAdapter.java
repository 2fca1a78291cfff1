/*
 * Lists sign-in records, recycling rows through a ViewHolder tag. Each row shows month.day, the
 * address, a label color that cycles every three positions, and a year header at the first record
 * of each year other than the current one. tempYear carries the last seen year across getView
 * calls, so headers depend on the rows being bound top-down the first time. Each item then stores
 * its decided "year" in its map so later rebinds give the same result.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.utils.TimeHelper;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 签到记录列表的适配器
 */
public class SignInAdapter extends BaseAdapter {
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * Shared across calls and changed while binding. It holds the year of the last item whose
	 * header was decided.
	 */
	String tempYear = "";
	private LayoutInflater mInflater;
	private Context context;

	public SignInAdapter(Context context, List<Map<String, Object>> list) {
		this.list = list;
		this.context = context;
		mInflater = LayoutInflater.from(context);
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
		Map<String, Object> map = list.get(position);
		ViewHolder h;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.activity_sign_in_item,
					null);
			h = new ViewHolder();
			h.signAddress = (TextView) convertView
					.findViewById(R.id.tv_sign_address);
			h.signYearTv = (TextView) convertView.findViewById(R.id.sign_year_tv);
			h.signYearLy = (LinearLayout) convertView
					.findViewById(R.id.sign_year_layout);
			h.signMonth = (TextView) convertView.findViewById(R.id.sign_month);
			h.signImage = (ImageView) convertView.findViewById(R.id.icon_image);
			convertView.setTag(h);
		} else {
			h = (ViewHolder) convertView.getTag();
		}

		String currentYear = TimeHelper.getCurrentYear();
		// CREATE_TIME must have at least 10 characters in yyyy-MM-dd form, or the substrings here
		// and below throw.
		String itemYear = StringHelper.convertToString(
				map.get("CREATE_TIME")).substring(0, 4);
		String year = StringHelper.convertToString(map.get("year"));
		// Only the first bind decides the year. After that the stored "year" is reused, so
		// scrolling back does not depend on tempYear.
		if (StringHelper.isBlank(year)) {
			if (currentYear.equals(itemYear)) {
				tempYear = currentYear;
				map.put("year", tempYear);
			} else {
				// Trace: for rows of the current year, then two of an older year Y, the first Y
				// row stores the previous year and sets tempYear to Y. Its header shows "Y年". The
				// second Y row matches tempYear and stays hidden.
				if (tempYear.equals(itemYear)) {
					map.put("year", itemYear);
				} else {
					map.put("year", tempYear);
					tempYear = itemYear;
				}
			}
		}

		String showYear = StringHelper.convertToString(map.get("year"));
		if (showYear.equals(itemYear)) {
			h.signYearLy.setVisibility(View.GONE);
		} else {
			h.signYearLy.setVisibility(View.VISIBLE);
			h.signYearTv.setText(itemYear + "年");
		}

		// 格式如 yyyy-MM-dd HH:mm:ss
		String time = StringHelper.convertToString(map
				.get("CREATE_TIME")).substring(0, 10);
		// substring(4, 8) is "-MM-". After the dashes are removed, Integer.valueOf drops the zero
		// padding, so month 07 shows as 7 while the day keeps two digits.
		String month = StringHelper.convertToString(time.substring(4, 8)
				.replace("-", ""));
		String temp = StringHelper.convertToString(Integer.valueOf(month));
		h.signMonth.setText(temp + "." + StringHelper.convertToString(time.substring(8, 10)));
		h.signAddress.setText(StringHelper.convertToString(map.get("ADDRESS")));

		if (StringHelper.isNotBlank(time)) {
			// Every branch sets both color and image, so a recycled row never keeps the previous
			// item's label.
			if (position % 3 == 0) {
				// 红色标签
				h.signMonth.setTextColor(Color.parseColor("#FB8F8A"));
				h.signImage.setImageResource(R.drawable.icon_red_lable);
			} else if (position % 3 == 1) {
				// 蓝色标签
				h.signMonth.setTextColor(Color.parseColor("#78CEFF"));
				h.signImage.setImageResource(R.drawable.icon_blue_lable);
			} else if (position % 3 == 2) {
				// 绿色标签
				h.signMonth.setTextColor(Color.parseColor("#B1E34A"));
				h.signImage.setImageResource(R.drawable.icon_green_lable);
			}
		}
		return convertView;
	}

	class ViewHolder {
		private LinearLayout signYearLy;
		private TextView signYearTv;
		private TextView signMonth;
		private TextView signAddress;
		private ImageView signImage;
	}
}

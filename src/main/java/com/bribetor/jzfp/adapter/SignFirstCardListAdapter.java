/*
 * Shows a ranking list of areas. The row position picks a rank badge, and the two count fields get
 * a "人" unit. Each row is built anew, given the custom font, and its counts are styled by getSpan:
 * the number is bold and the unit is smaller and gray.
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
import android.widget.TextView;

import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SignFirstCardListAdapter extends BaseAdapter {
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * This gray colors the unit character that getSpan styles.
	 */
	private final String COLOR_GRAY = "#979797";
	private LayoutInflater mInflater;
	private Context context;

	public SignFirstCardListAdapter(Context context,
			List<Map<String, Object>> list) {
		this.list = list;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		// The font is loaded once per adapter from assets, then applied to the name and both count
		// views of every row.
		customFont = Typeface.createFromAsset(this.context.getAssets(),"fonts/Reducto.ttf");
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
		convertView = mInflater.inflate(R.layout.sign_card_item, null);
		ViewHolder h = new ViewHolder();
		h.signRank = (TextView) convertView.findViewById(R.id.sign_rank);
		h.signName = (TextView) convertView.findViewById(R.id.sign_name);
		h.signName.setTypeface(customFont);
		h.signBad = (TextView) convertView.findViewById(R.id.sign_bad);
		h.signBad.setTypeface(customFont);
		h.signGood = (TextView) convertView.findViewById(R.id.sign_good);
		h.signGood.setTypeface(customFont);
		convertView.setTag(h);

		// Ranks are 1-based. Positions 0 to 2 get medal backgrounds with no text, and position 3
		// shows "4" on the plain order background.
		String ranks = (position + 1) + "";
		if (ranks.equals("1")) {
			h.signRank.setBackgroundResource(R.drawable.log_stat_first);
			h.signRank.setText("");
		} else if (ranks.equals("2")) {
			h.signRank.setBackgroundResource(R.drawable.log_stat_second);
			h.signRank.setText("");
		} else if (ranks.equals("3")) {
			h.signRank.setBackgroundResource(R.drawable.log_stat_third);
			h.signRank.setText("");
		} else {
			h.signRank.setBackgroundResource(R.drawable.log_stat_order_bg);
			h.signRank.setText(ranks);
		}

		h.signName.setText(StringHelper.convertToString(map.get("AREA_NAME")));
		h.signBad.setText(StringHelper.convertToString(map.get("WDB"))+"人");
		// getSpan reads the view's current text, so it must run after the setText above it.
		getSpan(this.context, h.signBad, "人", 0.7f, COLOR_GRAY);
		h.signGood.setText(StringHelper.convertToString(map.get("DABIAO"))+"人");
		getSpan(this.context, h.signGood, "人", 0.7f, COLOR_GRAY);
		return convertView;
	}

	class ViewHolder {
		private TextView signRank;
		private TextView signName;
		private TextView signBad;
		private TextView signGood;
	}

	/**
	 * Finds the first index of key, bolds everything before it, and shrinks and colors one
	 * character there. For "12人", end is 2, so "12" is bold and "人" is drawn at 0.7 size in gray.
	 * The key must occur and be one character, because a missing key gives end -1 and setSpan
	 * rejects that range.
	 */
	public void getSpan(Context context, TextView textTV, String key,
			float relativeSize, String color) {
		String text = textTV.getText().toString();
		int end = text.indexOf(key);
		SpannableString ss = new SpannableString(text);
		ss.setSpan(new RelativeSizeSpan(relativeSize), end, end + 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new StyleSpan(Typeface.BOLD), 0, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(Color.parseColor(color)),
				end, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textTV.setText(ss);
	}
}

/*
 * Builds a block of key/value rows for one measure type. Each item is a list of values taken from
 * the map's "peopleList", and each value is paired by index with the label at the same index in
 * "tmpList". The item count is read from "CS_TYPE_COUNT" instead of from the size of the list.
 * PoorMeasuresDetailAdapter creates one of these for each of its rows and passes in the map for
 * that row.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp_jx.R;

import java.util.List;
import java.util.Map;

class PoorMeasuresDetail1Adapter extends BaseAdapter {

	private Context context;
	private LayoutInflater infalter;
	private Map<String, Object> date;
	private List map;
	private int screenWidth;

	public PoorMeasuresDetail1Adapter(Context context, Map<String, Object> date,int w) {
		this.context = context;
		infalter = LayoutInflater.from(context);
		this.date = date;
		this.screenWidth = w;
	}

	@Override
	public int getCount() {
		// The count is parsed from the value's string form, so 4 and "4" both give 4. A missing
		// key becomes "null", and parsing it throws NumberFormatException.
		return Integer.parseInt(date.get("CS_TYPE_COUNT")+"");
	}

	@Override
	public Object getItem(int position) {
		return ((List) date.get("peopleList")).get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Holds the value list of the item being bound, one entry per key/value row.
		map = (List) ((List) date.get("peopleList")).get(position);
		ViewHolder holder = null;
		if (view == null) {
			view = infalter.inflate(R.layout.family_measure_view_block, null);
			holder = new ViewHolder();
			// Labels are taken from tmpList at the same index, so tmpList must be at least as long
			// as each value list. With values [a, b] and labels [Name, Age], the rows read Name: a
			// and Age: b.
			for(int i=0;i<map.size();i++){
				initUIItem((LinearLayout) view,((List) date.get("tmpList")).get(i)+"",(map.get(i))+"");
			}
			// A separator line is appended after the rows, so consecutive blocks are visibly
			// divided.
			LinearLayout line_layout = (LinearLayout) infalter.inflate(R.layout.view_line_layout, null);
			((LinearLayout) view).addView(line_layout);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		return view;
	}

	class ViewHolder {
		private TextView child_name;
		private ListView mlistview;
	}

	/**
	 * Inflates one row, fills its key and value texts, hides its left divider and appends the row
	 * to blockLL. A null value is shown as empty text.
	 */
	public void initUIItem(final LinearLayout blockLL, String key1, String value1) {
		LinearLayout linearLayout = (LinearLayout) infalter.inflate(R.layout.family_messure_view_row_block, null);
		final TextView key = (TextView) linearLayout.findViewById(R.id.key);
		TextView value = (TextView) linearLayout.findViewById(R.id.value);

			key.setText(key1);
			Log.e("hhh", key1+"&&&&&");
		
			value.setVisibility(View.VISIBLE);
			value.setText(value1 == null ? "" : value1);

			//去掉左侧的竖线
			linearLayout.findViewById(R.id.left_line).setVisibility(View.GONE);
			blockLL.addView(linearLayout);


	}
}

/*
 * A grid of cells, each showing the AAD001 value of one map, with at most one cell drawn in the
 * selected style. The selected position is kept in clickTemp and set through setSeclection. The
 * grid only repaints after the caller refreshes it, for example with notifyDataSetChanged.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;

import java.util.List;
import java.util.Map;

/**
 * GridView适配器
 * 
 */
public class PoorOldGridAdapter extends android.widget.BaseAdapter {

	private List<Map> poorList;
	private LayoutInflater mLayoutInflater;
	/**
	 * -1 matches no position, so no cell is selected until setSeclection is called.
	 */
	private int clickTemp = -1;

	public PoorOldGridAdapter(Context ctx, List<Map> list) {
		this.poorList = list;
		this.mLayoutInflater = LayoutInflater.from(ctx);
	}

	public void setSeclection(int position) {
		clickTemp = position;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
		return poorList == null ? 0 : poorList.size();
	}

	@Override
	public Object getItem(int position) {
		return poorList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyGridViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new MyGridViewHolder();
			// Inflating against parent without attaching lets the cell pick up layout parameters
			// suited to the grid.
			convertView = mLayoutInflater.inflate(R.layout.grid_item_poor,
					parent, false);
			viewHolder.TextView = (TextView) convertView
					.findViewById(R.id.tv_poor);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MyGridViewHolder) convertView.getTag();
		}
		// Both branches set the background and the text colour, so a recycled cell never keeps the
		// selected look from its previous position.
		if (clickTemp == position) {
			viewHolder.TextView
					.setBackgroundResource(R.drawable.ic_poor_selected);
			viewHolder.TextView.setTextColor(Color.parseColor("#1798f6"));
		} else {
			viewHolder.TextView.setBackgroundResource(R.drawable.ic_poor_normal);
			viewHolder.TextView.setTextColor(Color.parseColor("#000000"));
		}
		Map map = poorList.get(position);
		viewHolder.TextView.setText(StringHelper.convertToString(map
				.get("AAD001")));
		return convertView;
	}

	private static class MyGridViewHolder {
		TextView TextView;
	}
}

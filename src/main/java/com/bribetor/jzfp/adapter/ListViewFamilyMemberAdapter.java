/*
 * Feeds a ListView of family members. Each row view is inflated once, its four TextViews are
 * cached in an ItemHolder stored as the view's tag, and recycled views reuse them. The name gets
 * an increase or decrease marker and colour from ZJ_FLAG.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ListViewFamilyMemberAdapter extends android.widget.BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * These fields are overwritten on every getView call and only hold the row currently being
	 * bound.
	 */
	private ItemHolder h;
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private Map<String, Object> map;
	private Context context;

	public ListViewFamilyMemberAdapter(Context context, List<Map<String, Object>> mapList) {
		this.context = context;
		// The list passed in replaces the initial empty list and is kept as is, so it must not be
		// null, or getCount fails.
		list = mapList;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return this.list.size();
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
		if (convertView == null) {
			h = new ItemHolder();
			// Inflating with a null parent means the row layout's root layout parameters are not
			// applied.
			convertView = mInflater.inflate(
					R.layout.family_member_list_item_style_1, null);
			h.name = (TextView) convertView.findViewById(R.id.member_name);
			h.headedRelation = (TextView) convertView.findViewById(R.id.member_relation);
			h.sex = (TextView) convertView.findViewById(R.id.member_sex);
			h.age = (TextView) convertView.findViewById(R.id.member_age);
			convertView.setTag(h);
		} else {
			h = (ItemHolder) convertView.getTag();
		}

		map = list.get(position);

		String name,rel,sex,age;
		int zj_flag;
		// NAME, REL, SEX and AGE must be Strings, and ZJ_FLAG must be an Integer, because of the
		// casts. Missing keys become "" or 0.
		name = map.get("NAME")==null? "" : (String) map.get("NAME");
		rel = map.get("REL")==null? "" : (String) map.get("REL");
		h.headedRelation.setText(rel);

		sex = map.get("SEX")==null? "" : (String)map.get("SEX");
		h.sex.setText(sex);

		age = map.get("AGE")==null? "" : (String)map.get("AGE");
		h.age.setText(age);

		zj_flag = map.get("ZJ_FLAG")==null?0:(int)map.get("ZJ_FLAG");
		// ZJ_FLAG -1 adds the decrease marker in red, and 1 adds the increase marker in green. Any
		// other value resets the text to plain #333333, so a recycled view never keeps a previous
		// row's colour.
		if(zj_flag==-1){
			h.name.setText(name+"(减)");
			h.name.setTextColor(context.getResources().getColor(R.color.red));
		}else if(zj_flag==1){
			h.name.setText(name+"(增)");
			h.name.setTextColor(context.getResources().getColor(R.color.green));
		}else{
			h.name.setText(name);
			h.name.setTextColor(Color.parseColor("#333333"));
		}
		return convertView;
	}

	class ItemHolder {
		public TextView name;
		public TextView headedRelation;
		public TextView sex;
		public TextView age;
	}
}

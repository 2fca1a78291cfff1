/*
 * Builds the query home screen as rows of two tiles: each row map holds a "leftItem" map and an
 * optional "rightItem" map, each with name, icon, desc, value and rightInfo entries. getView fills
 * both tiles and tags each tile layout with the whole row map. The click listeners take their
 * side's item back out of that tag and pass it to returnActivity. returnActivity wraps the item
 * for the next screen and dispatches on its "value" code: a permitted code opens a search screen,
 * a denied one toasts the RightInfo message, and some codes only toast a placeholder.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.model.RightInfo;
import com.bribetor.jzfp.model.SerializableMap;
import com.bribetor.jzfp.ui.county.PoorCountySearchActivity;
import com.bribetor.jzfp.ui.fpcs.family.FpcsSearchIndexActivity;
import com.bribetor.jzfp.ui.fpcs.village.FpcsVillageIndexListActivity;
import com.bribetor.jzfp.ui.household.HouseholdSearchActivity;
import com.bribetor.jzfp.ui.query.VillageInfoSerachActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查询首页列表适配器
 **/

public class QueryIndexListAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this empty list with the caller's own list, so later changes the
	 * caller makes to that list are what getCount and getView read.
	 */
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private LayoutInflater mInflater;
	/**
	 * Only the 160101 and 160105 branches set this, then send it as the "searchType" extra, so it
	 * keeps the last of those two codes between clicks.
	 */
	private String mSearchType = "";

	public QueryIndexListAdapter(Context context,
			List<Map<String, Object>> list) {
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
		Map<String, Object> dataMap = list.get(position);
		// A fresh row is inflated on every call and convertView is ignored, so no recycled row
		// carries over an old tag, image or visibility.
		convertView = mInflater.inflate(R.layout.query_index_list_item, null);
		ViewHolder h = new ViewHolder();
		h.leftLL = (LinearLayout) convertView.findViewById(R.id.left_ll);
		h.leftName = (TextView) convertView.findViewById(R.id.left_name);
		h.leftDesc = (TextView) convertView.findViewById(R.id.left_desc);
		h.leftImage = (ImageView) convertView.findViewById(R.id.left_icon);
		h.rightLL = (LinearLayout) convertView.findViewById(R.id.right_ll);
		h.rightName = (TextView) convertView.findViewById(R.id.right_name);
		h.rightDesc = (TextView) convertView.findViewById(R.id.right_desc);
		h.rightImage = (ImageView) convertView.findViewById(R.id.right_icon);
		convertView.setTag(h);

		// The tag is the whole row map, not the left item, so each listener picks "leftItem" or
		// "rightItem" out of it by key.
		h.leftLL.setTag(dataMap);
		h.leftName.setText(StringHelper.convertToString(((Map<String, Object>) dataMap.get("leftItem")).get("name")));
		System.out.println("name>>>>>>>>>>>>>>>>>>" + StringHelper.convertToString(((Map<String, Object>) dataMap.get("leftItem")).get("name")));
		// A non-empty icon that is not a plain integer string makes Integer.parseInt throw
		// NumberFormatException while the row is being built.
		if (!"".equals(StringHelper.convertToString(((Map<String, Object>) dataMap.get("leftItem")).get("icon")))) {
			h.leftImage.setImageResource(Integer.parseInt(StringHelper.convertToString(((Map<String, Object>) dataMap.get("leftItem")).get("icon"))));
		}
        h.leftDesc.setText(StringHelper.convertToString(((Map<String, Object>) dataMap.get("leftItem")).get("desc")));
        
		if (dataMap.get("rightItem") != null) {
			h.rightLL.setVisibility(View.VISIBLE);
			h.rightLL.setTag(dataMap);
			h.rightName.setText(StringHelper.convertToString(((Map<String, Object>) dataMap.get("rightItem"))
					.get("name")));
			// As on the left tile, an empty icon keeps the layout's default image; any other value
			// must parse as an int resource id.
			if (!"".equals(StringHelper.convertToString(((Map<String, Object>) dataMap.get("rightItem")).get("icon")))) {
				h.rightImage.setImageResource(Integer.parseInt(StringHelper.convertToString(((Map<String, Object>) dataMap
						.get("rightItem")).get("icon"))));
			}
			h.rightDesc

			.setText(StringHelper.convertToString(((Map<String, Object>) dataMap.get("rightItem")).get("desc")));
		} else {
			// A row without a right item hides that tile with INVISIBLE, which still reserves its
			// space, while GONE would not.
			h.rightLL.setVisibility(View.INVISIBLE);
		}
		h.leftLL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cast holds because this view's tag was set to the row map a few lines above.
				Map<String, Object> tempMap = (Map<String, Object>) ((Map<String, Object>) v.getTag()).get("leftItem");
				returnActivity(tempMap);

			}

		});

		h.rightLL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Map<String, Object> tempMap = (Map<String, Object>) ((Map<String, Object>) v.getTag()).get("rightItem");
				returnActivity(tempMap);
			}

		});

		return convertView;
	}

	class ViewHolder {
		private LinearLayout leftLL;
		private TextView leftName;
		private TextView leftDesc;
		private ImageView leftImage;
		private LinearLayout rightLL;
		private TextView rightName;
		private TextView rightDesc;
		private ImageView rightImage;
	}

	/**
	 * "value" must be present, because a null value throws NullPointerException at the first
	 * equals. A code matching no branch does nothing.
	 */
	private void returnActivity(Map<String, Object> dataMap) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		SerializableMap tmpMap = new SerializableMap();
		tmpMap.setMap(dataMap);
		// The whole item map goes to the target screen under "dataMap", wrapped in SerializableMap
		// because putSerializable takes only a Serializable.
		bundle.putSerializable("dataMap", tmpMap);
		intent.putExtras(bundle);
		// This is read before any branch. The placeholder codes 160103, 160107 and 160108 never
		// use it, so those items need no RightInfo, but every other matched code does.
		RightInfo rightInfo = (RightInfo) dataMap.get("rightInfo");
		// 贫困户查询
		if (dataMap.get("value").equals("160101")) {
			if (rightInfo.isHasRight()) {
				Map<String, String> m = new HashMap<String, String>();
				// Logs the Umeng event "search_pkhcx" with the value 1 and a "__ct__" attribute of
				// "1" before opening the household search screen.
				m.put("__ct__", String.valueOf(1));
				MobclickAgent.onEventValue(this.context, "search_pkhcx", m, 1);
				intent.setClass(this.context, HouseholdSearchActivity.class);
				mSearchType = "160101";
				intent.putExtra("searchType", mSearchType);
				this.context.startActivity(intent);
			} else {
				showToast(rightInfo.getMsg());
			}
		}
		// 贫困村查询
		else if (dataMap.get("value").equals("160102")) {
			if (rightInfo.isHasRight()) {
				intent.setClass(this.context, VillageInfoSerachActivity.class);
				this.context.startActivity(intent);
			} else {
				showToast(rightInfo.getMsg());
			}
		}
		else if (dataMap.get("value").equals("160103")) {
			// Placeholder codes show this toast whatever the item's permission is.
			showToast("功能建设中......");

		}
		// 贫困县查询
		else if (dataMap.get("value").equals("160104")) {
			if (rightInfo.isHasRight()) {
				intent.setClass(this.context, PoorCountySearchActivity.class);
				this.context.startActivity(intent);
			} else {
				showToast(rightInfo.getMsg());
			}
		}
		else if (dataMap.get("value").equals("160105")) {
			if (rightInfo.isHasRight()) {
				Map<String, String> m = new HashMap<String, String>();
				m.put("__ct__", String.valueOf(1));
				// Same counting pattern as code 160101, under the event "search_hcscx".
				MobclickAgent.onEventValue(this.context, "search_hcscx", m, 1);
				intent.setClass(this.context, FpcsSearchIndexActivity.class);
				mSearchType = "160105";
				intent.putExtra("searchType", mSearchType);
				this.context.startActivity(intent);
			} else {
				showToast(rightInfo.getMsg());
			}
		}
		else if (dataMap.get("value").equals("160106")) {
			if (rightInfo.isHasRight()) {
				intent.setClass(this.context, FpcsVillageIndexListActivity.class);
				this.context.startActivity(intent);
			} else {
				showToast(rightInfo.getMsg());
			}
		}
		else if (dataMap.get("value").equals("160107")) {

			showToast("功能建设中......");

		} else if (dataMap.get("value").equals("160108")) {
			
			showToast("功能建设中......");
			
		}
	}
	
}

/*
 * Builds the query menu as a two-column list. onCreateView inflates the layout and calls init to
 * find the ListView, then calls getQueryListData, which needs that view for the adapter.
 * getQueryListData reads the "QueryRights" list from Cache.MOBILE_RIGHTS and adds icon,
 * description and rightInfo keys to each entry according to its "value" code. It then drops five
 * of the codes and pairs the remaining entries into left/right rows for QueryIndexListAdapter. The
 * entries are the maps held in the cached list itself, so the added keys also appear there.
 */
package com.bribetor.jzfp.ui.query;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bribetor.jzfp.adapter.QueryIndexListAdapter;
import com.bribetor.jzfp.ui.BaseFragment;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class QueryIndexFragment extends BaseFragment {
	protected Map<String, Object> resMap;
	private QueryIndexListAdapter adapter;
	private ListView mListView;
	/**
	 * Starts empty but is replaced in getQueryListData by the list taken straight from the cache.
	 */
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	/**
	 * Entries that pass the code filter, in their original order, before they are paired into
	 * rows.
	 */
	private List<Map<String, Object>> dataTempList = new ArrayList<Map<String, Object>>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = super.onCreateView(inflater, container, savedInstanceState);
		contentView = inflater.inflate(R.layout.query_index_list, container, false);
		init();
		// Must run after init, because it calls setAdapter on mListView, which init assigns.
		getQueryListData();
		if (StringUtils.isBlank(Cache.USER_ID)) {
			loadCache();
		}
		return contentView;
	}

	@Override
	public void afterSetContentView() {
		initTopPanel(R.id.topPanel, R.string.second_text, 0, 1);
	}

	private void init() {
		mListView = (ListView) findViewById(R.id.mlistView);
		if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
			loadCache();
		}
	}

	@SuppressWarnings("unchecked")
	private void getQueryListData() {

		// 为每个权限赋值
		dataList = (List<Map<String, Object>>) Cache.MOBILE_RIGHTS.get("QueryRights");
		// An entry whose value matches none of the eight codes is kept unchanged, without icon,
		// desc or rightInfo keys.
		for (int i = 0; i < dataList.size(); i++) {
			String res = StringHelper.convertToString(dataList.get(i).get("value"));
			if (res.equals("160101")) {
				dataList.get(i).put("icon", R.drawable.query_poor_info);
				dataList.get(i).put("desc", "查询脱贫户详细信息");
				dataList.get(i).put("rightInfo", getRightInfo("160101"));
			} else if (res.equals("160102")) {
				dataList.get(i).put("icon", R.drawable.query_village_info);
				dataList.get(i).put("desc", "查询脱贫村详细信息");
				dataList.get(i).put("rightInfo", getRightInfo("160102"));
			} else if (res.equals("160103")) {
				dataList.get(i).put("icon", R.drawable.query_town_info);
				dataList.get(i).put("desc", "查询所属脱贫乡");
				dataList.get(i).put("rightInfo", getRightInfo("160103"));
			} else if (res.equals("160104")) {
				dataList.get(i).put("icon", R.drawable.query_country_info);
				dataList.get(i).put("desc", "查询所属脱贫县");
				dataList.get(i).put("rightInfo", getRightInfo("160104"));
			} else if (res.equals("160105")) {
				dataList.get(i).put("icon", R.drawable.query_poor_measure);
				dataList.get(i).put("desc", "分行业查询政策享受");
				dataList.get(i).put("rightInfo", getRightInfo("160105"));
			} else if (res.equals("160106")) {
				dataList.get(i).put("icon", R.drawable.query_village_measure);
				dataList.get(i).put("desc", "查询享受村措施的脱贫村");
				dataList.get(i).put("rightInfo", getRightInfo("160106"));
			} else if (res.equals("160107")) {
				dataList.get(i).put("icon", R.drawable.query_town_measure);
				dataList.get(i).put("desc", "查询享受乡措施的行政乡");
				dataList.get(i).put("rightInfo", getRightInfo("160107"));
			} else if (res.equals("160108")) {
				dataList.get(i).put("icon", R.drawable.query_country_measure);
				dataList.get(i).put("desc", "查询享受县措施的脱贫县");
				dataList.get(i).put("rightInfo", getRightInfo("160108"));
			}
		}

		Log.d("========++++++++++++++", StringHelper.convertToString(getInitParams().get("QueryRights")));

		// Each element is one row map holding a "leftItem" and, except possibly the last, a
		// "rightItem".
		List<Map<String, Object>> tempList = new ArrayList<Map<String, Object>>();

		Map<String, Object> tempMap = null;

		dataTempList.clear();
		for (int i = 0; i < dataList.size(); i++) {
			String typeValue = StringHelper.convertToString(dataList.get(i).get("value"));
			// Only entries whose value is not one of these five codes are shown; for values
			// 160101, 160102, 160103, 160104 the kept entries are 160101, 160102, 160104.
			if (!typeValue.equals("160103") && !typeValue.equals("160106") && !typeValue.equals("160107")
					&& !typeValue.equals("160108") && !typeValue.equals("160105")) {
				// dataTempList is a field, so it is cleared before this loop to keep a second
				// call in the same instance from adding the same entries again.
				dataTempList.add(dataList.get(i));
			}
		}

		// 每两项组成一行：左项与右项
		for (int i = 0; i < dataTempList.size(); i++) {
			// An even index starts a new row map with the left item, and the odd index after it
			// adds the right item to that same map.
			if ((i % 2) == 0) {
				tempMap = new HashMap<String, Object>();
				tempMap.put("leftItem", dataTempList.get(i));
			} else {
				tempMap.put("rightItem", dataTempList.get(i));
			}

			// A row is stored after its right item, or at the last index so an odd count still
			// yields a final row; with 3 entries, i=1 stores {left0,right1} and i=2 stores {left2}
			// alone.
			if ((i % 2) == 1 || i == dataTempList.size() - 1) {
				tempList.add(tempMap);
			}
		}

		adapter = new QueryIndexListAdapter(getActivity(), tempList);

		mListView.setAdapter(adapter);
	}

}

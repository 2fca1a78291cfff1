/*
 * Shows the records of one village measure, read-only, from maps handed over in the intent;
 * nothing is fetched. onCreate unpacks "dataMap" and "filedSetMap", takes the record list and
 * project name and id from dataMap, and fills the adapter with them. The header's video and add
 * icons are hidden, and an empty list switches to the no-data picture. A tap wraps that record's
 * map in a SerializableMap and opens the detail screen in edit mode with the project id.
 */
package com.bribetor.jzfp.ui.fpcs.village;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.VillageMaesuresSubListAdapter;
import com.bribetor.jzfp.model.SerializableMap;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Records of one village measure (E3), opened from VillageMeasuresListActivity /
 * VillageMaesuresListAdapter with "village_id" and bundles "dataMap" (one resultList entry of
 * fpxm-project/get-data-list: proId, proName, subList) and "filedSetMap" (fieldsset). A row opens
 * VillageMeasureViewActivity (village/FpcsDetail/getFpcsDetail) with "subMap" and "projectId".
 * Same shape as county/CountryMeasuresSubListActivity, whose rows open the county detail instead.
 */
public class VillageMeasuresSubListActivity extends BaseActivity {

    /**
     * Starts as an empty map so the lookups below work even when the "dataMap" extra is missing.
     */
    private Map<String, Object> dataMap = new HashMap<String, Object>();
    /**
     * Stays null when "filedSetMap" is absent; in that case the adapter receives null.
     */
    private Map<String, Object> fieldSetMap;
    /**
     * Empty by default, so a missing or non-list "subList" gives the no-data state instead of a
     * crash.
     */
    private List<Map<String, Object>> subList = new ArrayList<Map<String, Object>>();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pool_measures_sub_list);
        activity = this;
        // Either extra may be absent. The null checks below keep the empty defaults rather than
        // failing.
        SerializableMap serDataMap = (SerializableMap) getIntent().getSerializableExtra("dataMap");
        SerializableMap serFieldSet = (SerializableMap) getIntent().getSerializableExtra("filedSetMap");
        if (serDataMap != null && serDataMap.getMap() != null) {
            dataMap = serDataMap.getMap();
        }
        if (serFieldSet != null) {
            fieldSetMap = serFieldSet.getMap();
        }
        if (dataMap.get("subList") instanceof List) {
            // This is the same list object held in dataMap, not a copy, so the adapter and the tap
            // handler index the same entries.
            subList = (List<Map<String, Object>>) dataMap.get("subList");
        }
        final String proName = StringHelper.convertToString(dataMap.get("proName"));
        final String proId = StringHelper.convertToString(dataMap.get("proId"));
        initTopPanel(R.id.topPanel, proName, 0, 2);
        ((TextView) findViewById(R.id.pool_measures_title_tv)).setText(proName);
        // Both header icons are hidden because this screen only lists and opens records; it cannot
        // add one.
        findViewById(R.id.video_play_iv).setVisibility(View.GONE);
        findViewById(R.id.add_iv).setVisibility(View.GONE);
        ListView listView = (ListView) findViewById(R.id.mlistView);
        // The fourth argument is a fresh empty list, so the adapter is given no extra data through
        // it.
        listView.setAdapter(new VillageMaesuresSubListAdapter(context, subList, proId,
                new ArrayList<Map<String, Object>>(), fieldSetMap));
        // The list view is hidden when empty so only the no-data picture shows. It is never
        // re-shown, because the list is not reloaded on this screen.
        if (subList.isEmpty()) {
            findViewById(R.id.nodata_iv).setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            findViewById(R.id.nodata_iv).setVisibility(View.GONE);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SerializableMap tmpMap = new SerializableMap();
                // The tapped record's own map is passed on, so the detail screen receives every
                // key that get-data-list returned for it.
                tmpMap.setMap(subList.get(position));
                Bundle bundle = new Bundle();
                bundle.putSerializable("subMap", tmpMap);
                Intent intent = new Intent(activity, VillageMeasureViewActivity.class);
                intent.putExtras(bundle);
                // The detail screen always opens in edit mode from here, with the measure's
                // project id taken from dataMap.
                intent.putExtra("operateType", "edit");
                intent.putExtra("projectId", proId);
                startActivity(intent);
            }
        });
    }
}

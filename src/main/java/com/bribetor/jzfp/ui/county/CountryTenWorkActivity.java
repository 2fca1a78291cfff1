/*
 * Shows a fixed grid of ten county work items and opens a detail screen for the item the user
 * taps. onCreate reads the county code from the launching Intent. initLayout then fills dataList
 * with one map per item through addList and hands that list to FpcsGridViewAdapter.
 * ItemClickListener reads the same dataList by position, so the order of the list decides which
 * item name and which work number the detail screen receives.
 */
package com.bribetor.jzfp.ui.county;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bribetor.jzfp.adapter.FpcsGridViewAdapter;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 贫困县的十项工作 ，列表展示
 */
public class CountryTenWorkActivity extends BaseActivity {

    /**
     * County code passed on unchanged to the detail screen; it stays null when there is no Intent
     * or the Intent has no "countryXbm" extra.
     */
    private String countryXbm;
    private FpcsGridViewAdapter fpcsGridViewAdapter;
    private GridView gridView;
    /**
     * Shared by the adapter and the click listener, so grid position i is always index i in this
     * list.
     */
    private List<Map<String, Object>> dataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.fpcs_village_work_imp_index);
        super.onCreate(savedInstanceState);
        activity = this;

        if (getIntent() != null) {
            countryXbm = getIntent().getStringExtra("countryXbm");
        }

        // loadCache runs only when Cache.USER_ID is null or empty, so an already filled cache is
        // not reloaded here.
        if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
            loadCache();
        }
        initLayout();
    }

    private void initLayout() {
        initTopPanel(R.id.topPanel, "十项重点工作", 0, 2);
        gridView = (GridView) findViewById(R.id.gridview);
        int length = 10;

        // Each pass adds one item whose id is "0" plus the index, giving "00" to "09"; two digits
        // are enough only because the index never passes 9.
        for (int i = 0; i < length; i++) {
            if (i == 0) {
                addList(dataList, "0" + i, "村级道路畅通", R.drawable.ccs_cjdltc);
            } else if (i == 1) {
                addList(dataList, "0" + i, "饮水安全", R.drawable.ccs_ysaq);
            } else if (i == 2) {
                addList(dataList, "0" + i, "农村电力保障", R.drawable.ccs_ncdlbz);
            } else if (i == 3) {
                addList(dataList, "0" + i, "危房改造", R.drawable.ccs_ncwfgz);
            } else if (i == 4) {
                addList(dataList, "0" + i, "特色产业增收", R.drawable.ccs_tsncpzs);
            } else if (i == 5) {
                addList(dataList, "0" + i, "乡村旅游", R.drawable.ccs_xclyfp);
            } else if (i == 6) {
                addList(dataList, "0" + i, "教育", R.drawable.ccs_qtxx);
            } else if (i == 7) {
                addList(dataList, "0" + i, "卫生和计划生育", R.drawable.ccs_wshjhsy);
            } else if (i == 8) {
                addList(dataList, "0" + i, "文化建设", R.drawable.ccs_whjs);
            } else if (i == 9) {
                addList(dataList, "0" + i, "脱贫村信息化", R.drawable.ccs_pkcxxh);
            }
        }

        fpcsGridViewAdapter = new FpcsGridViewAdapter(context, dataList);
        gridView.setAdapter(fpcsGridViewAdapter);
        gridView.setOnItemClickListener(new ItemClickListener());
    }

    /**
     * Builds one grid item map with the keys PK_PROJECT_ID, PROJECT_NAME, ICON_ID and STATUS, with
     * STATUS fixed at "1", and appends it to the given list when that list is not null.
     */
    private void addList(
            List<Map<String, Object>> dataList,
            String pk_project_id,
            String project_name,
            int icon_id) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("PK_PROJECT_ID", pk_project_id);
        map.put("PROJECT_NAME", project_name);
        map.put("ICON_ID", icon_id);
        map.put("STATUS", "1");
        if (dataList != null) {
            dataList.add(map);
        } else {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            list.add(map);
        }
    }

    class ItemClickListener implements
            GridView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> arg0, // The AdapterView where
                // the click happened
                View arg1, // The view within the AdapterView that was clicked
                int arg2, // The position of the view in the adapter
                long arg3 // The row id of the item that was clicked
        ) {
            // arg2 is the grid position, which matches the dataList index because the adapter was
            // built on this same list.
            Map<String, Object> itemMap = dataList.get(arg2);
            Intent i = new Intent(context, CountryTenWorkDetailActivity.class);
            i.putExtra("countryXbm", countryXbm);
            i.putExtra("work_name", StringHelper.convertToString(itemMap.get("PROJECT_NAME")));
            // The work number is the position plus one, so the first item sends "1" and the last
            // sends "10", unlike the zero-based PK_PROJECT_ID; the detail screen sends this number
            // with its request.
            i.putExtra("work_No", (arg2 + 1) + "");
            startActivity(i);
        }
    }
}

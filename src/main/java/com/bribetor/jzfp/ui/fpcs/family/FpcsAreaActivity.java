/*
 * Loads the per-area figures of one measure once, in a background task, then fills two parallel
 * lists. areas keeps each raw item for navigation, and rows holds the title and summary that the
 * SimpleAdapter shows, so a tapped position indexes both. A tap decides from the area code's shape
 * whether to open this screen one level lower or the household list. The progress dialog and
 * showToast are inherited. The task's own result code is checked before the server's resCode.
 */
package com.bribetor.jzfp.ui.fpcs.family;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One measure's figures per subordinate area (family/fpcs-profile/get-child), opened from the
 * 11-measures list (HcsListAdapter) with "areaCode", "itemCode" (project id), "itemName" and
 * "pkzt". A town or higher area opens the next level; a village opens FpcsFamilyListActivity.
 */
public class FpcsAreaActivity extends BaseActivity {

    /**
     * Copied from the Intent at start and passed on unchanged. itemCode goes on as proId when the
     * household list opens.
     */
    private String areaCode, itemCode, itemName, pkzt;
    /**
     * areas and rows grow together, one entry per item in onPostExecute, so position i is the same
     * area in both.
     */
    private final List<Map<String, Object>> areas = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
    private SimpleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fam_list_screen);
        activity = this;
        areaCode = getIntent().getStringExtra("areaCode");
        itemCode = getIntent().getStringExtra("itemCode");
        itemName = getIntent().getStringExtra("itemName");
        pkzt = getIntent().getStringExtra("pkzt");
        initTopPanel(R.id.topPanel, StringHelper.convertToString(itemName), 0, 2);
        ((TextView) findViewById(R.id.fam_header_tv)).setText(("Y".equals(pkzt) ? "预脱贫户" : "贫困户") + "  各地区情况");
        ListView listView = (ListView) findViewById(R.id.fam_list);
        // simple_list_item_2 shows title on the first line and desc on the second.
        adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"title", "desc"}, new int[]{android.R.id.text1, android.R.id.text2});
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> area = areas.get(position);
                String code = StringHelper.convertToString(area.get("areaCode"));
                Intent intent;
                // Codes longer than 11 characters that do not end in 000 are taken as villages.
                // Example: a 12-character code ending in 123 opens the household list. A code
                // ending in 000, or any code of 11 characters or fewer, opens this screen again
                // for that area.
                if (code.length() > 11 && !code.endsWith("000")) {
                    intent = new Intent(activity, FpcsFamilyListActivity.class);
                    intent.putExtra("areaName", StringHelper.convertToString(area.get("areaName")));
                    intent.putExtra("proId", itemCode);
                    intent.putExtra("proName", itemName);
                    // FpcsFamilyListActivity passes from on to its getFpcsFamilyList request
                    // unchanged.
                    intent.putExtra("from", "1");
                } else {
                    intent = new Intent(activity, FpcsAreaActivity.class);
                    intent.putExtra("itemCode", itemCode);
                    intent.putExtra("itemName", itemName);
                }
                intent.putExtra("areaCode", code);
                intent.putExtra("pkzt", pkzt);
                startActivity(intent);
            }
        });
        // The task ignores its parameter; areaCode, itemCode and pkzt come from the fields.
        new AsyGetAreas().execute("");
    }

    private class AsyGetAreas extends AsyncTask<String, Integer, String> {
        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs on the main
         * thread after the background work ends.
         */
        private Map<String, Object> reply;

        @Override
        protected void onPreExecute() {
            progressDialog = CustomProgressDialog.show(activity, "", "数据获取中,请稍候...", true);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                reply = new FamilyClient().GetFpcsSpeAreaData(areaCode, itemCode, pkzt);
                // "000" and "001" are the task's own success and failure codes, separate from the
                // server's resCode checked later.
                return "000";
            } catch (Exception e) {
                e.printStackTrace();
                return "001";
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            try {
                // A thrown request and a null reply both end in the same generic toast.
                if (!result.equals("000") || reply == null) {
                    showToast("获取数据失败!");
                } else if (!"000".equals(reply.get("resCode"))) {
                    showToast("获取数据失败，失败原因：" + reply.get("resMsg"));
                } else {
                    // Expects data to be a map holding an items list. Any other shape throws and
                    // is caught below; items already added before the throw stay in the list.
                    List<Map<String, Object>> items = (List<Map<String, Object>>) ((Map<String, Object>) reply.get("data")).get("items");
                    for (Map<String, Object> item : items) {
                        StringBuilder desc = new StringBuilder();
                        Object children = item.get("childItems");
                        if (children instanceof List) {
                            for (Map<String, Object> c : (List<Map<String, Object>>) children) {
                                List<Object> v = c.get("itemValues") instanceof List ? (List<Object>) c.get("itemValues") : new ArrayList<Object>();
                                // Example: children A with values [3, 户] and B with [5] give "A 3户
                                // B 5". Values past the second are dropped, and missing ones add
                                // nothing.
                                desc.append(desc.length() == 0 ? "" : "   ")
                                        .append(StringHelper.convertToString(c.get("itemName"))).append(" ")
                                        .append(v.size() > 0 ? StringHelper.convertToString(v.get(0)) : "")
                                        .append(v.size() > 1 ? StringHelper.convertToString(v.get(1)) : "");
                            }
                        }
                        Map<String, Object> row = new HashMap<String, Object>();
                        row.put("title", StringHelper.convertToString(item.get("areaName")));
                        row.put("desc", desc.toString());
                        // Added in the same step as areas so both lists keep the same length.
                        rows.add(row);
                        areas.add(item);
                    }
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs after every outcome, so a failed or empty load shows the empty text.
            findViewById(R.id.fam_empty_tv).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}

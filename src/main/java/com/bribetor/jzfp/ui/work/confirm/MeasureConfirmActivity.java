/*
 * Lists households page by page for the chosen tab and name filter, and opens one of them for
 * confirmation. selectTab and the search button set confirmState or name and call reload, which
 * resets the page and the list and starts AsyGetList. The 加载更多 footer starts the next page with
 * the same filters. Each task takes the next page number and the generation when it starts, and
 * commits them only if its reply is current, so pageNo always counts the pages already in
 * dataList.
 */
package com.bribetor.jzfp.ui.work.confirm;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.MeasureConfirmAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 卫生扶贫确认: the households of the user's area with health-aid items, unconfirmed ("0") or
 * confirmed ("1"), searchable by householder name, 20 a page
 * (mywork/dataconfirm/familyfpcs/familyfpcsonwsfp/get-family-list). A household opens
 * FamilyConfirmActivity on the same tab; coming back reloads the list.
 */
public class MeasureConfirmActivity extends BaseActivity {

    /**
     * The server's page size. A reply shorter than this marks the last page.
     */
    private static final int PAGE = 20;
    private static final int REQ_FAMILY = 1001;

    private TextView tabUnconfirmed;
    private TextView tabConfirmed;
    private EditText nameEdit;
    private ListView listView;
    private TextView moreTV;
    private TextView emptyTV;
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    private MeasureConfirmAdapter mAdapter;
    /**
     * "0" or "1". It is sent as the filter and is also passed on to FamilyConfirmActivity as
     * mPoorType.
     */
    private String confirmState = "0";
    /**
     * The trimmed search text as of the last search. Typing alone does not change it.
     */
    private String name = "";
    /**
     * The last page merged into dataList. 0 means none yet, so the first request asks for page 1.
     */
    private int pageNo = 0;
    /**
     * Keeps the footer from starting a second page load while one is running.
     */
    private boolean loading;
    /** Bumped by each reload, so the reply of a load started before it is dropped. */
    private int generation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_measure_confirm);
        activity = this;
        initTopPanel(R.id.topPanel, "卫生扶贫确认", 0, 2);
        tabUnconfirmed = (TextView) findViewById(R.id.tab_unconfirmed);
        tabConfirmed = (TextView) findViewById(R.id.tab_confirmed);
        nameEdit = (EditText) findViewById(R.id.search_name);
        Button searchBtn = (Button) findViewById(R.id.search_btn);
        listView = (ListView) findViewById(R.id.confirm_list);
        emptyTV = (TextView) findViewById(R.id.confirm_empty);
        moreTV = new TextView(this);
        moreTV.setText("加载更多");
        moreTV.setGravity(android.view.Gravity.CENTER);
        moreTV.setPadding(0, 24, 0, 24);
        // The footer is not selectable, so the item listener does not handle it, and its own click
        // listener loads more.
        listView.addFooterView(moreTV, null, false);
        mAdapter = new MeasureConfirmAdapter(this, dataList);
        listView.setAdapter(mAdapter);
        listView.setEmptyView(emptyTV);

        tabUnconfirmed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab("0");
            }
        });
        tabConfirmed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab("1");
            }
        });
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSofeInput(nameEdit);
                // The filter is read only here, so a search is what applies new text.
                name = StringHelper.convertToString(nameEdit.getText()).trim();
                reload();
            }
        });
        moreTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!loading) {
                    new AsyGetList().execute("");
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions outside dataList, such as the footer's, are ignored.
                if (position < 0 || position >= dataList.size()) {
                    return;
                }
                Map<String, Object> family = dataList.get(position);
                Intent intent = new Intent(activity, FamilyConfirmActivity.class);
                intent.putExtra("familyId", StringHelper.convertToString(family.get("PK_ID")));
                intent.putExtra("familyAddress", StringHelper.convertToString(family.get("ADDRESS")));
                intent.putExtra("mPoorType", confirmState);
                // onActivityResult does not check the result code, so any return from the
                // household screen reloads this list.
                startActivityForResult(intent, REQ_FAMILY);
            }
        });
        selectTab("0");
    }

    private void selectTab(String state) {
        confirmState = state;
        // The selected tab is drawn in blue and the other in grey.
        tabUnconfirmed.setTextColor("0".equals(state) ? Color.parseColor("#007FEB") : Color.parseColor("#666666"));
        tabConfirmed.setTextColor("1".equals(state) ? Color.parseColor("#007FEB") : Color.parseColor("#666666"));
        reload();
    }

    private void reload() {
        generation++;
        // The page is reset and the list emptied before the request, so the first reply lands as
        // page 1 in an empty list.
        pageNo = 0;
        dataList.clear();
        mAdapter.notifyDataSetChanged();
        new AsyGetList().execute("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Items may have been confirmed there, which moves the household between the tabs.
        if (requestCode == REQ_FAMILY) {
            reload();
        }
    }

    private class AsyGetList extends AsyncTask<String, Integer, String> {
        private Map<String, Object> resInfo;
        private String areaCode;
        private int page;
        private int gen;
        private CustomProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = true;
            gen = generation;
            // Only the requested page is computed here. pageNo moves only when the reply is
            // merged, so a failed load leaves it unchanged and the footer retries the same page.
            page = pageNo + 1;
            // Without a cached area code the request is sent with an empty one.
            areaCode = Cache.USER_AREA_CODE == null ? "" : StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaCode"));
            dialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // confirmState and name are read here on the background thread. A tab change or
                // search in the meantime also bumps generation, so such a reply is dropped anyway.
                resInfo = new FamilyClient().getConfirmList(areaCode, confirmState, name, String.valueOf(page));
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
            dialog.dismiss();
            if (gen != generation) {
                return;
            }
            // Cleared only for a current reply. A stale reply leaves the flag to the task that
            // reload started.
            loading = false;
            if (!"000".equals(result) || resInfo == null) {
                showToast("服务器请求失败,请稍候重试!");
                return;
            }
            if (!"000".equals(resInfo.get("resCode")) || !(resInfo.get("data") instanceof Map)) {
                showToast(StringHelper.convertToString(resInfo.get("resMsg")));
                return;
            }
            Map<String, Object> data = (Map<String, Object>) resInfo.get("data");
            List<Map<String, Object>> items = data.get("items") instanceof List
                    ? (List<Map<String, Object>>) data.get("items") : new ArrayList<Map<String, Object>>();
            for (Map<String, Object> item : items) {
                // The adapter calls toString on these three.
                for (String key : new String[] {"PERSON_NAME", "NATURE", "REASON_TYPE"}) {
                    if (item.get(key) == null) {
                        // The empty text is written into the item itself, so later redraws also
                        // see no null for these keys.
                        item.put(key, "");
                    }
                }
            }
            pageNo = page;
            dataList.addAll(items);
            mAdapter.notifyDataSetChanged();
            // A page shorter than PAGE is taken as the last: 20 items keep the footer and 7 hide
            // it. An exact 20 on the final page keeps the footer, and the next load returns
            // nothing and then hides it.
            moreTV.setVisibility(items.size() < PAGE ? View.GONE : View.VISIBLE);
        }
    }
}

/*
 * Shows a ranked list of the child rows of the cached user area for the year from the intent,
 * fetched once when the activity is created. onCreate builds the layout, showing the cached area
 * name and hiding the poor_icon view, then starts AsyGetData, which fetches through VillageClient
 * into the inherited resMap. On success the rows and the first row's SCORE go to
 * FpcxVillageRankListAdapter; an empty list or a failed response shows the empty image instead.
 */
package com.bribetor.jzfp.ui.fpcx.village;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.FpcxVillageRankListAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.client.village.VillageClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 村脱贫指标排行
 */
public class FpcxVillageRankListActivity extends BaseActivity {

    private FpcxVillageRankListAdapter adapter;
    private ListView listView;
    /**
     * SCORE of the first returned row, passed to the adapter with the rows; null until a non-empty
     * result arrives.
     */
    private String dbfs;
    private ImageView emptyIV;
    private TextView areaName;
    private String mYear;
    private FamilyClient familyClient = new FamilyClient();
    private boolean switche = true;
    private List<Map<String, Object>> poorListMap = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> prePoorListMap = new ArrayList<Map<String, Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fpcx_rank_list);
        activity = this;
        if (getIntent() != null) {
            mYear = getIntent().getStringExtra("year");
        }
        initLayout();
        // Data is fetched only here, once per creation of the activity.
        new AsyGetData().execute("");
    }

    /**
     * 加载布局
     */
    private void initLayout() {
        initTopPanel(R.id.topPanel, "村脱贫指标排行", 0, 2);
        listView = (ListView) findViewById(R.id.listView);
        emptyIV = (ImageView) findViewById(R.id.empty);
        areaName = (TextView) findViewById(R.id.areaName);
        View frameLayout = findViewById(R.id.poor_icon);
        frameLayout.setVisibility(View.GONE);

        areaName.setText(StringHelper.convertToString(Cache.USER_AREA_CODE
                .get("areaName")));
    }
    /**
     * Builds a new adapter from mapList and the current dbfs, so dbfs must be set first.
     */
    private void setData(List<Map<String, Object>> mapList) {
        adapter = new FpcxVillageRankListAdapter(context, mapList, dbfs);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * 异步获取数据
     */
    private class AsyGetData extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            progressDialog = CustomProgressDialog.show(FpcxVillageRankListActivity.this,
                    "", "数据获取中,请稍候...", true);
            super.onPreExecute();
            // Hides the empty image so an earlier empty state does not show while loading.
            emptyIV.setVisibility(View.GONE);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                VillageClient villageClient = new VillageClient();
                // The area code comes from the cache, not a field, so the ranking always covers
                // the cached user area.
                resMap = villageClient.getVillageTPZBchild(StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaCode"))
                , mYear);
                return "000";
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only when the call threw; onPostExecute never checks this value.
            return "001";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Branches on resMap alone; a missing or non-"000" resCode shows resMsg and the
                // empty image. Any exception here, such as a missing data map, is printed and the
                // dialog still closes in finally.
                if (resMap.get("resCode") != null
                        && resMap.get("resCode").equals("000")) {
                    @SuppressWarnings("unchecked")
                    List<Map<String, Object>> mapList = (List<Map<String, Object>>) ((Map<String, Object>)
                            resMap.get("data")).get("data");
                    if (mapList != null && mapList.size() > 0) {
                        // Example: rows with SCORE 95, 80 and 60 give dbfs "95", which the adapter
                        // receives alongside every row.
                        dbfs = StringHelper.convertToString(mapList.get(0).get("SCORE"));
                        adapter = new FpcxVillageRankListAdapter(context, mapList, dbfs);
                        listView.setAdapter(adapter);
                    }else{
                        emptyIV.setVisibility(View.VISIBLE);
                    }
                } else {
                    showToast("获取数据失败，失败原因："
                        + resMap.get("resMsg"));
                    emptyIV.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }
    }
}

/*
 * Shows the detail records for one area and year in a RecyclerView, loading them off the main
 * thread. onCreate sets the layout, then initLayout wires the header, builds an empty adapter,
 * reads area name, area code and year from the launching Intent, and starts AsyGetData. The task
 * shows a progress dialog, calls familyClient.getxmzjtj_detail_Map with the cached user ID, area
 * code and year, and stores the response in resMap, which comes from BaseActivity. On the main
 * thread it then fills the adapter from data.BD_LIST or shows a toast, and finally closes the
 * dialog.
 */
package com.bribetor.jzfp.ui.statistics;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.ProjectCapitalDetailAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProjectCapitalDetailActivity extends BaseActivity {
    private LinearLayout topRightBtn, topBackLL,topRightLL;
    private TextView topTitleTV, topSearchTV;
    private String mAreaCode,currentYear;
    /**
     * Reassigned in onPostExecute to the server's BD_LIST, which may be null; the adapter starts
     * with its own separate empty list.
     */
    private List<Map<String, Object>> list = new ArrayList<>();
    private RecyclerView recyclerView;
    private ProjectCapitalDetailAdapter projectCapitalDetailAdapter;
    private FamilyClient familyClient = new FamilyClient();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.projectcapitaldetail);
        initLayout();
    }

    private void initLayout() {
        topBackLL = (LinearLayout) findViewById(R.id.layout_back);
        topRightLL = (LinearLayout) findViewById(R.id.layout_search);
        // INVISIBLE rather than GONE, so the hidden header buttons still take up their space in
        // the header layout.
        topRightLL.setVisibility(View.INVISIBLE);
        topRightBtn = (LinearLayout) findViewById(R.id.layout_dxjg);
        topTitleTV = (TextView) findViewById(R.id.tvTitle);
        topSearchTV = (TextView) findViewById(R.id.search);
        topSearchTV.setTypeface(customFont);
        topBackLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        topRightBtn.setVisibility(View.INVISIBLE);
        // Runs before the task starts, so the adapter exists by the time onPostExecute hands it
        // data.
        initAdapter();
        // 地区名称
        String area_name = getIntent().getStringExtra("areaName") == null ? ""
                : getIntent().getStringExtra("areaName");
        // Missing extras become "", so the request receives empty strings instead of null.
        mAreaCode = getIntent().getStringExtra("areaCode") == null ? ""
                : getIntent().getStringExtra("areaCode");
        currentYear= getIntent().getStringExtra("QYEAR")==null?"":getIntent().getStringExtra("QYEAR");
        // With no areaName extra, only the fixed suffix is shown as the title.
        topTitleTV.setText(area_name+"项目资金明细");
        // Started last because doInBackground reads mAreaCode and currentYear, which are set just
        // above.
        new AsyGetData().execute();
    }
    private void initAdapter() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        projectCapitalDetailAdapter = new ProjectCapitalDetailAdapter(this,new ArrayList<Map<String, Object>>());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(projectCapitalDetailAdapter);
    }

    private class AsyGetData extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            // Kept in the inherited progressDialog field so that onPostExecute can dismiss it.
            progressDialog = CustomProgressDialog.show(
                    ProjectCapitalDetailActivity.this, "", "数据获取中,请稍候...", true);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            try{
                // The "000"/"001" return value tells onPostExecute whether the call completed.
                // Success is then judged by resCode inside resMap.
                resMap = familyClient.getxmzjtj_detail_Map(Cache.USER_ID,mAreaCode, currentYear);
                return "000";
            }catch (Exception e){
                e.printStackTrace();
            }
            return "001";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // If the call threw, resMap is not read and a failure toast is shown instead. The
                // dialog is still dismissed.
                if (!"000".equals(result)) {
                    ProjectCapitalDetailActivity.this.showToast("获取数据失败，请稍后重试！");
                } else if ((resMap.get("resCode")!=null)&&(resMap.get("resCode")
                        .equals("000"))) {
                    // Unchecked casts; a response of another shape throws ClassCastException,
                    // which the catch below logs, and the dialog is still dismissed.
                    Map<String, Object> dataMap=(Map<String, Object>) resMap.get("data");
                    // When data is absent, nothing is shown and no toast appears; the adapter
                    // keeps whatever rows it had.
                    if(dataMap!=null){
                        list=(List<Map<String, Object>>)dataMap.get("BD_LIST");
                        if (list != null && list.size() > 0) {
                            projectCapitalDetailAdapter.setNewData(list);
                        }else{
                            projectCapitalDetailAdapter.setNewData(null);
                            ProjectCapitalDetailActivity.this.showToast("服务端无数据！");
                        }
                    }
                }else{
                    // If the server sent no resMsg, the toast ends in "null".
                    ProjectCapitalDetailActivity.this.showToast("获取数据失败，失败原因：" +
                            resMap.get("resMsg"));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Placed after the try/catch so the dialog closes on every path, including exceptions
            // while handling the response.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }
}

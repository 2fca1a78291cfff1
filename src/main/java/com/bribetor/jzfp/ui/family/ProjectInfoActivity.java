/*
 * Shows a project's information for the id passed in the intent extra "id", grouped under sticky
 * year headers. onCreate sets up the title bar and an empty RecyclerView, then starts
 * AsycnTaskGetProject, which calls SysClient.getProjectInfo off the main thread. On success its
 * onPostExecute sorts the returned rows by their "YEAR" value, newest first. initStickyHeader then
 * hands the sorted dataList to the adapter and attaches a decoration whose group names and header
 * views are read from that same dataList. The progress dialog opened before the request is
 * dismissed in the finally block of onPostExecute.
 */
package com.bribetor.jzfp.ui.family;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.gavin.com.library.PowerfulStickyDecoration;
import com.gavin.com.library.listener.PowerGroupListener;
import com.bribetor.jzfp.adapter.ProjectInfoAdapter;
import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProjectInfoActivity extends BaseActivity implements View.OnClickListener {


    private ProjectInfoAdapter infoAdapter;
    private RecyclerView recyclerView;
    /**
     * Rows returned by the server; replaced by the response list, which both the adapter and the
     * sticky header listener then read by position.
     */
    private List<Map<String, Object>> dataList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before setContentView adds content, so this call
        // has to stay ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_info);
        TextView mTitle = (TextView) this.findViewById(R.id.tvTitle);
        mTitle.setText("项目信息");
        findViewById(R.id.layout_search).setVisibility(View.INVISIBLE);
        findViewById(R.id.layout_back).setOnClickListener(this);
        // Id from the launching intent; it is sent as the first argument of getProjectInfo.
        String linkId = getIntent().getStringExtra("id");
        initRecyclerview();
        initData(linkId);

    }

    private void initRecyclerview() {
        recyclerView = (RecyclerView) findViewById(R.id.projectRecyclerView);
        // Starts with no data; rows arrive later through setNewData in initStickyHeader.
        infoAdapter = new ProjectInfoAdapter(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(infoAdapter);
    }

    private void initData(String linkId) {
        // The two parameters become arg0[0] and arg0[1] in doInBackground; the second is always an
        // empty string here.
        new AsycnTaskGetProject().execute(linkId, "");
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.layout_back:
                finish();
                break;
        }
    }


    public class AsycnTaskGetProject extends AsyncTask<String, Integer, String> {

        /**
         * Response from getProjectInfo, written in doInBackground on the worker thread and read in
         * onPostExecute on the main thread.
         */
        Map<String, Object> resMap = new HashMap<String, Object>();

        @Override
        protected void onPreExecute() {
            progressDialog = CustomProgressDialog.show(ProjectInfoActivity.this, "", "数据获取中,请稍候...", true);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                SysClient sysClient = new SysClient();
                resMap = sysClient.getProjectInfo(arg0[0], arg0[1]);
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception yields "001", which onPostExecute does nothing with apart from
                // dismissing the dialog.
                return "001";// 数据获取异常
            }
            return "000"; // 数据获取成功
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result.equals("000")) {

                    // The "data" entry must be present and not an empty string before it is cast
                    // to a list; otherwise nothing is shown and no toast appears.
                    if (resMap != null && resMap.get("data") != null && !resMap.get("data").equals("")) {
                        dataList = (List<Map<String, Object>>) resMap.get("data");
                        if (dataList != null && dataList.size() > 0) {

                            // Sorts by the "YEAR" string in descending order, so rows of one year
                            // sit next to each other for the sticky headers; a missing year counts
                            // as "" and sorts last. For example, "2019" against "2018" gives
                            // compareTo > 0, returning -1, so 2019 comes first.
                            Collections.sort(dataList, new Comparator<Map<String, Object>>() {
                                @Override
                                public int compare(Map<String, Object> t1, Map<String, Object> t2) {
                                    String year1 = "";
                                    String year2 = "";
                                    if (t1.get("YEAR") == null) {
                                        year1 = "";
                                    } else {
                                        year1 = (String) t1.get("YEAR");
                                    }
                                    if (t2.get("YEAR") == null) {
                                        year2 = "";
                                    } else {
                                        year2 = (String) t2.get("YEAR");
                                    }
                                    if (year1.compareTo(year2) > 0) {
                                        return -1;
                                    } else if (year1.compareTo(year2) < 0) {
                                        return 1;
                                    }
                                    return 0;

                                }
                            });
                            Log.e("---->", dataList.toString());
                            initStickyHeader();


                        } else {
                            // Reached only when the list is present but empty.
                            showToast("暂无信息! ");
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (progressDialog != null)
                    progressDialog.dismiss();
            }
        }
    }

    /**
     * 设置粘性头部（吸顶效果）
     */
    private void initStickyHeader() {
        // The group name and the header text for a position both come from that row's "YEAR", read
        // from dataList when the decoration asks for them.
        PowerfulStickyDecoration decoration = PowerfulStickyDecoration.Builder
                .init(new PowerGroupListener() {
                    @Override
                    public String getGroupName(int position) {
                        return (String) dataList.get(position).get("YEAR");

                    }

                    @Override
                    public View getGroupView(int position) {
                        // 获取自定定义的组View
                        View view = getLayoutInflater().inflate(R.layout.project_item_header, null, false);
                        ((TextView) view.findViewById(R.id.tvDate)).setText((String) dataList.get(position).get("YEAR"));
                        return view;
                    }
                })
                .setGroupHeight(dip2px(40))
                .setDivideHeight(0).
                        build();

        // The adapter gets the same list object the group listener reads, so row positions and
        // header positions line up.
        infoAdapter.setNewData(dataList);
        recyclerView.addItemDecoration(decoration);
    }


    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    protected int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 15dp at density 1.5 gives
        // 22.5, plus 0.5 is 23.0, so 23; 40dp at density 1.33 gives 53.2, plus 0.5 is 53.7, so 53.
        return (int) (dpValue * scale + 0.5f);
    }
}

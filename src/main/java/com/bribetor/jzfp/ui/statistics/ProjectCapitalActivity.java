/*
 * Lists project-fund statistics per sub-area for one year and lets the user drill down one area
 * level at a time. On start it takes the area, year and year list from the intent and falls back
 * to the user's cached area code. Without a year list it first runs AsyGetYearData, which then
 * starts AsyGetData; otherwise it runs AsyGetData at once. Tapping a row's next_layout opens
 * either another instance of this screen for the child area or ProjectCapitalDetailActivity,
 * depending on the row's IS_ZQ flag. Picking a year in the popup rewrites currentYear and reloads.
 * Both tasks write the inherited resMap field.
 */
package com.bribetor.jzfp.ui.statistics;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bribetor.jzfp.adapter.ProjectCapitalAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProjectCapitalActivity extends BaseActivity {
    private LinearLayout topBackLL;
    private LinearLayout topRightLL;
    private LinearLayout topRightBtn;
    private TextView topTitleTV;
    private TextView topSearchTV;
    private FamilyClient familyClient = new FamilyClient();
    /**
     * The last BD_LIST received from the server, the same list handed to the adapter.
     */
    private List<Map<String, Object>> dataList;
    private RecyclerView recyclerView;
    private ProjectCapitalAdapter rankListAdapter;
    private LayoutInflater mInflater;
    private PopupWindow popupWindow;
    private ImageView nodataIV;
    private boolean isfirst = true;
    /**
     * Years offered in the popup; they come from the intent when a parent screen passes them,
     * otherwise from AsyGetYearData. They are passed on to child screens, so those skip the year
     * request.
     */
    private List<String> yearList;
    /**
     * Year sent with each request; it may be null or empty, in which case AsyGetData sends "" and
     * later takes RYEAR from the reply.
     */
    private String currentYear;
    private String mAreaCode;
    /**
     * Breadcrumb of area names from the top screen down; it is empty on the top screen.
     */
    private String mAreaName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.projectcapital);
        // activity is an inherited field, used below as the context for the inflater and the
        // popup's SimpleAdapter.
        activity = this;
        mInflater = LayoutInflater.from(activity);
        // Reloads the cached session when USER_ID is missing; this has to happen before
        // Cache.USER_AREA_CODE is read below as the fallback area.
        if (null == Cache.USER_ID || Cache.USER_ID.equals("")) loadCache();
        initLayout();
        isfirst = getIntent().getBooleanExtra("isfirst",true);
        yearList = (List<String>) getIntent().getSerializableExtra("yearList");
        currentYear = getIntent().getStringExtra("currentYear");
        mAreaName = getIntent().getStringExtra("areaName") == null ? "" : getIntent().getStringExtra("areaName");
        mAreaCode = getIntent().getStringExtra("areaCode");
        // A launch without areaCode, such as the top-level entry, uses the signed-in user's own
        // area code.
        if(mAreaCode == null || "".equals(mAreaCode)) {
            mAreaCode = Cache.USER_AREA_CODE.get("areaCode").toString();
        }
        // Without years the popup would be empty, so the years are fetched first and that task
        // chains into AsyGetData.
        if(yearList == null ||yearList.size() == 0 ){
            new AsyGetYearData().execute("");
        }else {
            // The label shows the year passed in by the parent screen before the list loads.
            topSearchTV.setText(currentYear);
            new AsyGetData().execute("");
        }
    }

    private void initLayout() {
        topBackLL = (LinearLayout) findViewById(R.id.layout_back);
        topRightLL = (LinearLayout) findViewById(R.id.layout_search);
        topRightBtn = (LinearLayout) findViewById(R.id.layout_dxjg);
        topTitleTV = (TextView) findViewById(R.id.tvTitle);
        topSearchTV = (TextView) findViewById(R.id.search);
        topSearchTV.setTypeface(customFont);
        topTitleTV.setText("项目资金统计");
        topBackLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topRightLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is rebuilt on every tap, so it always reflects the current yearList.
                initPopuptWindow();
                popupWindow.showAsDropDown(topSearchTV, 0, 0);
            }
        });
        topRightBtn.setVisibility(View.INVISIBLE);
        topRightBtn.setVisibility(View.INVISIBLE);
        nodataIV = (ImageView) findViewById(R.id.nodata_iv);
        initAdapter();
    }

    private void initAdapter() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        rankListAdapter = new ProjectCapitalAdapter(R.layout.projectcapitalitem, new ArrayList<Map<String, Object>>());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(rankListAdapter);
        rankListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                switch (view.getId()) {
                    case R.id.next_layout:
                        // All three values fall back to "" when the row lacks the key, so a row
                        // without IS_ZQ matches neither branch and the tap does nothing.
                        String IS_ZQ = rankListAdapter.getData().get(position).get("IS_ZQ") == null ? "" : (String) rankListAdapter.getData().get(position).get("IS_ZQ");//是否可以点击切换数据
                        String AREA_CODE = rankListAdapter.getData().get(position).get("AREA_CODE") == null ? "" : (String) rankListAdapter.getData().get(position).get("AREA_CODE");
                        String AREA_NAME = rankListAdapter.getData().get(position).get("AREA_NAME") == null ? "" : (String) rankListAdapter.getData().get(position).get("AREA_NAME");
                        // IS_ZQ "1" opens this same screen one level down and passes the year and
                        // year list, so the child keeps the selected year and skips
                        // AsyGetYearData.
                        if ("1".equals(IS_ZQ)) {
                            Intent intent = new Intent();
                            intent.putExtra("isfirst",false);
                            intent.putExtra("areaCode", AREA_CODE);
                            intent.putExtra("currentYear",currentYear);
                            intent.putExtra("yearList", (Serializable) yearList);
                            // Breadcrumb example: on the top screen mAreaName is "", so tapping
                            // area B gives "B"; one level down, with mAreaName "A", tapping B
                            // gives "A-B".
                            if("".equals(mAreaName)){
                                intent.putExtra("areaName", AREA_NAME);
                            }else{
                                intent.putExtra("areaName", mAreaName + "-" + AREA_NAME);
                            }
                            intent.setClass(ProjectCapitalActivity.this, ProjectCapitalActivity.class);
                            startActivity(intent);
                        } else if("2".equals(IS_ZQ)) {
                            Intent intent = new Intent();
                            intent.putExtra("areaCode",AREA_CODE);
                            intent.putExtra("QYEAR",currentYear);
                            if("".equals(mAreaName)){
                                intent.putExtra("areaName", AREA_NAME);
                            }else{
                                intent.putExtra("areaName", mAreaName + "-" + AREA_NAME);
                            }
                            intent.setClass(ProjectCapitalActivity.this, ProjectCapitalDetailActivity.class);
                            startActivity(intent);
                        }
                        break;
                }
            }
        });
    }

    protected void initPopuptWindow() {
        View popupWindow_view = mInflater.inflate(R.layout.fpcx_popwindow_list, null, false);
        ListView mListView = (ListView) popupWindow_view.findViewById(R.id.list_view);
        final List<Map<String,String>> list = new ArrayList<Map<String,String>>();
        if(yearList != null && yearList.size()>0){
            for(int i = 0;i<yearList.size();i++){
                // String.valueOf gives the text of each element whatever its runtime type, since
                // yearList came from an unchecked cast.
                String value = String.valueOf(yearList.get(i));
                Map<String,String> map= new HashMap<>();
                map.put("value",value);
                list.add(map);
            }
        }
        SimpleAdapter mAdapter = new SimpleAdapter(activity, list,
                R.layout.fpcx_popwindow_list_item, new String[]{"value"}, new int[]{R.id.item_tv});
        mListView.setAdapter(mAdapter);
        popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.Animations);
        // Any touch on the popup's root view dismisses it and clears the field; returning false
        // lets the touch go on to other handlers.
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Choosing a year sets the request year and the label, reloads the list for the
                // same area, then closes the popup.
                currentYear = list.get(i).get("value");
                topSearchTV.setText(currentYear);
                new AsyGetData().execute("");
                popupWindow.dismiss();
            }
        });
    }
    @Override
    public void onBackPressed(){
        // Closes only this level; the instance for the parent level stays below it on the back
        // stack.
        finish();
    }

    /**
     * Fetches the available years with getGetYear; unlike AsyGetData it shows no progress dialog.
     */
    private class AsyGetYearData extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                resMap = familyClient.getGetYear();
                return "000";
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "001";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // On success the years are stored and the fund request starts; currentYear is
                // still whatever the intent gave, possibly null, which AsyGetData handles.
                if (resMap.get("resCode") != null && resMap.get("resCode").equals("000")) {
                    yearList = (List<String>) resMap.get("data");
                    new AsyGetData().execute("");
                } else {
                    showToast("获取数据失败，失败原因：" + resMap.get("resMsg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private class AsyGetData extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            progressDialog = CustomProgressDialog.show(ProjectCapitalActivity.this, "", "数据获取中,请稍候...", true);
            // The no-data image is hidden while loading and shown again only after a failed
            // request or an empty list.
            nodataIV.setVisibility(View.GONE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // currentYear is a field, so replacing null with "" here also changes the value
                // the UI thread reads after the task finishes.
                if(currentYear==null){
                    currentYear = "";
                }
                resMap = familyClient.getxmzjtjMap(Cache.USER_ID,mAreaCode,currentYear);
                return "000";
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "001";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (!"000".equals(result)) {
                    // When the request threw, the list is cleared and the no-data image shown,
                    // whereas the resCode error branch below leaves the earlier rows in place.
                    rankListAdapter.setNewData(null);
                    nodataIV.setVisibility(View.VISIBLE);
                    showToast("获取数据失败");
                } else if (resMap.get("resCode") != null && resMap.get("resCode").equals("000")) {
                    Map<String, Object> dataMap = (Map<String, Object>) resMap.get("data");
                    if (dataMap != null) {
                        dataList = (List<Map<String, Object>>) dataMap.get("BD_LIST");
                        if (dataList != null && dataList.size() > 0) {
                            rankListAdapter.setNewData(dataList);
                            nodataIV.setVisibility(View.GONE);
                            // Only when no year was chosen does the server's RYEAR become
                            // currentYear and the label, so later drill-downs pass a concrete
                            // year; it is taken only when BD_LIST has rows.
                            if(currentYear == null || "".equals(currentYear)){
                                currentYear = dataMap.get("RYEAR")==null?"":(String)dataMap.get("RYEAR");
                                topSearchTV.setText(currentYear);
                            }
                        } else {
                            rankListAdapter.setNewData(null);
                            nodataIV.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    showToast("获取数据失败，失败原因：" + resMap.get("resMsg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The dismissal follows the try block so the dialog closes even when reading the
            // response throws.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

}

/*
 * Lists the assisted poor households for the current account and one selected year. The year
 * starts from Cache.collectYear; loadCache is called first when that is blank. Tapping the right
 * side of the header opens a popup of years built from Cache.searchYearList. Picking one updates
 * the year label and reruns AsyGetList. AsyGetList fetches through SysClient on a worker thread
 * and stores the response in resMap. onPostExecute then replaces the list adapter with a new
 * HouseHoldListAdapter or shows the empty image, and it always closes the progress dialog.
 */
package com.bribetor.jzfp.ui.wteam;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.HouseHoldListAdapter;
import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 帮扶贫困户-列表
 */
public class BfPkhListActivity extends BaseActivity {

    private ListView listView;
    private ImageView emptyIv;
    private HouseHoldListAdapter adapter;

    private LinearLayout topBackLL;
    private TextView topTitleTV;
    private TextView topSearchTV;
    private LinearLayout topRightLL;
    /**
     * The year sent with every request and shown in the header as the year followed by "年". The
     * popup changes it, and the next AsyGetList reads it.
     */
    private String mYear;
    private LayoutInflater mInflater;
    /**
     * Rebuilt on each header tap. The touch listener may reset it to null after dismissing it.
     */
    private PopupWindow popupWindow;
    private List<Map<String,Object>> resultList = new ArrayList<Map<String, Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bfpkh_list_activity);
        mInflater = LayoutInflater.from(this);
        if(StringHelper.isBlank(Cache.collectYear)){
            loadCache();
        }
        // mYear must be set before initTopView, which writes it into the header text.
        mYear = Cache.collectYear;
        initTopView();
        initView();
        new AsyGetList().execute("");
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.listView);
        emptyIv = (ImageView) findViewById(R.id.empty_iv);
    }

    private void initTopView() {

        topBackLL = (LinearLayout) findViewById(R.id.layout_back);
        topRightLL = (LinearLayout) findViewById(R.id.layout_search);
        topTitleTV = (TextView) findViewById(R.id.tvTitle);
        topSearchTV = (TextView) findViewById(R.id.search);
        topSearchTV.setTypeface(customFont);
        topSearchTV.setText(mYear+"年");
        topTitleTV.setText("帮扶贫困户");
        topBackLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Each tap inflates a fresh popup from the current year list and then anchors it under the
        // year label.
        topRightLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initPopuptWindow();
                //显示在textview下
                popupWindow.showAsDropDown(topSearchTV,0, 0);
            }
        });
    }

    protected void initPopuptWindow() {
        //获取自定义布局文件.xml的视图
        View popupWindow_view = mInflater.inflate(R.layout.fpcx_popwindow_list, null,
                false);
        ListView mListView = (ListView) popupWindow_view.findViewById(R.id.list_view);
        //显示哪些数据
        final List<Map<String, String>> list;
        list = new ArrayList<Map<String, String>>();
        // The year list is reloaded only when missing or empty. If it is still empty afterwards,
        // the popup simply has no rows.
        if(Cache.searchYearList==null || Cache.searchYearList.size()==0){
            loadCache();
        }
        if (Cache.searchYearList!=null && Cache.searchYearList.size()>0) {
            for (int i = 0; i < Cache.searchYearList.size(); i++) {
                // Each year is turned into a string and wrapped in a one-entry map under "value",
                // the key SimpleAdapter binds to item_tv.
                String value= String.valueOf(Cache.searchYearList.get(i));
                Map<String, String> map = new HashMap<String, String>();
                map.put("value", value);
                list.add(map);
            }
        }
        SimpleAdapter mAdapter = new SimpleAdapter(activity, list, R.layout.fpcx_popwindow_list_item,
                new String[]{"value"}, new int[]{R.id.item_tv});
        mListView.setAdapter(mAdapter);
        //创建PopupWindow
        popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT ,true);
        // 设置动画效果
        popupWindow.setAnimationStyle(R.style.Animations);
        //触摸popupwindow的视图，popupwindow消失
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the popup view closes it and clears the field. Returning false lets
                // the event go on to its normal handling.
                if(popupWindow!=null && popupWindow.isShowing()){
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped row index maps straight into list; tapping the second row reads
                // list.get(1).get("value"). The chosen year becomes the request parameter and
                // label, and a new load starts before the popup closes.
                mYear = list.get(i).get("value");
                topSearchTV.setText(mYear+"年");
                new AsyGetList().execute("");
                popupWindow.dismiss();
            }
        });
    }

    private class AsyGetList extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Unlike the village list, the existing dialog is not closed first, so this assigns a
            // new dialog over the field.
            progressDialog = CustomProgressDialog.show(activity, "",
                    "数据加载中,请稍候...", true);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                SysClient sysClient = new SysClient();
                // The year and account are read on the worker thread at call time, so a year
                // picked from the popup takes effect on the next run.
                resMap = sysClient.getBfpkhList(mYear,Cache.USER_ACCOUNT);
            } catch (Exception e) {
                e.printStackTrace();
                // "001" only marks a thrown exception; onPostExecute shows a failure message for
                // it and closes the dialog.
                return "001";
            }
            return "000";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // "000" here only means no exception was thrown. The server's own resCode is
                // checked separately below.
                if (result.equals("000")) {
                    if(resMap!=null && "000".equals(resMap.get("resCode"))){
                        // If "data" is missing, isEmpty throws; the catch below turns that into
                        // the empty image.
                        resultList = (List<Map<String,Object>>)resMap.get("data");
                        if(resultList.isEmpty()){
                            listView.setEmptyView(emptyIv);
                        }else{
                            // A new adapter tagged "isBf" replaces the old one on every successful
                            // non-empty load. Switching years therefore swaps the whole list
                            // rather than appending to it.
                            adapter = new HouseHoldListAdapter(activity, resultList, "isBf");
                            listView.setAdapter(adapter);
                        }
                    }else{
                        Log.e("hhh", "数据请求失败");
                        // A non-"000" resCode or a null resMap gets the same toast as a thrown
                        // exception, plus a log entry.
                        showToast("数据请求失败");
                    }
                } else {
                    showToast("数据请求失败");
                }
            } catch (Exception e) {
                e.printStackTrace();
                listView.setEmptyView(emptyIv);
            }finally {
                // Closes the dialog after success, error toast or exception, so the screen is
                // never left blocked.
                if (progressDialog != null)
                    progressDialog.dismiss();
            }
        }
    }

}

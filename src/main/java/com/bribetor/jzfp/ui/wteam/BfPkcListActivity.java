/*
 * Loads and lists the assisted villages for the account in Cache.USER_ACCOUNT. onCreate sets up
 * the header and starts a GetVillage task, and onStart starts another while dataList is null or
 * empty. GetVillage shows a progress dialog, fetches the list through SysClient on a worker thread
 * into the shared resInfo map, and then in onPostExecute either binds it to a VillageListAdapter,
 * shows the empty image, or shows a toast. The dialog is dismissed on every path.
 */
package com.bribetor.jzfp.ui.wteam;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.jzfp.adapter.VillageListAdapter;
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
 * 帮扶贫困村
 */
public class BfPkcListActivity extends BaseActivity {

    private ListView listView;
    private ImageView emptyIv;
    private VillageListAdapter adapter;

    private LinearLayout topBackLL;
    private TextView topTitleTV;
    private TextView topSearchTV;
    /**
     * Written by doInBackground on the worker thread and read by onPostExecute on the UI thread.
     * It starts as an empty map rather than null.
     */
    private Map<String,Object> resInfo = new HashMap<>();
    private SysClient client = null;

    /**
     * onStart reloads while this is null or empty.
     */
    List<Map<String,Object>> dataList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, because Android rejects window features requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bfpkh_list_activity);
        initTopView();
        new GetVillage().execute("");
    }

    private void initTopView() {
        topBackLL = (LinearLayout) findViewById(R.id.layout_back);
        topTitleTV = (TextView) findViewById(R.id.tvTitle);
        topSearchTV = (TextView) findViewById(R.id.search);
        topSearchTV.setTypeface(customFont);
        topTitleTV.setText("帮扶脱贫村");
        topBackLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        listView = (ListView) findViewById(R.id.listView);
        emptyIv = (ImageView) findViewById(R.id.empty_iv);
    }


    /**
     * On first creation this runs right after onCreate, so a second GetVillage can start while the
     * first is still loading.
     */
    public void onStart(){
        if (dataList == null || dataList.size()==0) {
            new GetVillage().execute("");
        }
        super.onStart();
    }

    class GetVillage extends AsyncTask<String,Integer,Boolean> {
        /**
         * Holds the exception message from doInBackground. If it is blank on failure, a fixed
         * failure text is shown instead.
         */
        String msg = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A second load can overlap the first, so any earlier dialog is closed before a new
            // one replaces it in the shared field.
            if (progressDialog != null)
                progressDialog.dismiss();
            progressDialog = CustomProgressDialog.show(activity, "",
                    "数据加载中,请稍候...", true);
        }
        @Override
        protected Boolean doInBackground(String... params) {

            client = new SysClient();
            try{
                resInfo = client.getBfpkcList(Cache.USER_ACCOUNT);
                return true;
            }catch(Exception exception){
                msg = exception.getMessage();
                exception.printStackTrace();
                return false;
            }

        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try{
                if(result){
                    // A resCode of "000" marks success. Calling equals on the constant also copes
                    // with a missing resCode.
                    if(resInfo!=null && "000".equals(resInfo.get("resCode"))){
                        List<Map<String,Object>> resultList = (List<Map<String,Object>> ) resInfo.get("data");
                        if (resultList != null && resultList.size()>0){
                            // The first non-empty result builds the adapter and attaches it; later
                            // ones only call notifyDataSetChanged on the existing adapter.
                            if (adapter == null) {
                                adapter = new VillageListAdapter(BfPkcListActivity.this,resultList);
                                listView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        }else{
                            listView.setEmptyView(emptyIv);
                        }
                    }else if(resInfo!=null && resInfo.get("resMsg")!= null && resInfo.get("resMsg")!=null){
                        Toast.makeText(activity,resInfo.get("resMsg").toString(),Toast.LENGTH_SHORT).show();
                    }else{
                        msg = "查询脱贫村列表失败！";
                        showToast(msg);
                    }
                    // The empty view is set after every completed request. ListView shows it only
                    // while its adapter is missing or has no items.
                    listView.setEmptyView(emptyIv);
                }else{
                    // The worker failed, so the exception message is shown, or the fixed text if
                    // that message is blank.
                    if(StringHelper.isBlank(msg)){
                        msg = "查询脱贫村列表失败！";
                        showToast(msg);
                    }else{
                        showToast(msg);
                    }
                }
            }catch(Exception e){
                // Failures while reading the response, such as a bad cast of "data", end here and
                // leave the empty image showing.
                listView.setEmptyView(emptyIv);
                e.printStackTrace();
            }finally {
                // Runs on success, error and exception alike, so the loading dialog never stays
                // open.
                if (progressDialog != null)
                    progressDialog.dismiss();
            }
        }
    }
}

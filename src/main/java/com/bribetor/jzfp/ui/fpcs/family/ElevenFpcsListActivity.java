/*
 * Lists household measures for the user's area and lets the user switch, with one icon, between
 * two household categories: poor ("P") and pre-poor ("Y"). poorType holds the current category.
 * AsyGetData reads it both when requesting FamilyClient.getElevenCSList and when storing the
 * returned items in the matching list, so each category's items are kept after the first load.
 * Tapping the icon flips switche and poorType, then shows the kept list for the new category, or
 * fetches it if that list is empty.
 */
package com.bribetor.jzfp.ui.fpcs.family;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.HcsListAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ElevenFpcsListActivity extends BaseActivity{
    private FamilyClient familyClient = new FamilyClient();
    private ListView listView;
    private TextView areaName;
    private HcsListAdapter adapter;
    private ImageView poorIcon;
    /**
     * True while the poor category is shown; each icon tap flips it together with poorType.
     */
    private boolean switche = true;
    /**
     * Category code passed to getElevenCSList and HcsListAdapter; the icon handler sets "P" for
     * poor and "Y" for pre-poor.
     */
    private String poorType = "P";
    private List<Map<String, Object>> poorListMap = new ArrayList<Map<String, Object>>();// 贫困户
    private List<Map<String, Object>> prePoorListMap = new ArrayList<Map<String, Object>>();// 准贫困户
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.eleven_fpcs_list);
        activity = this;
        getIntent();
        // loadCache runs only when no user id is cached, and it runs before initLayout and the
        // fetch read Cache.USER_AREA_CODE.
        if(Cache.USER_ID == null || Cache.USER_ID.equals("")){
            loadCache();
        }
        initLayout();
        new AsyGetData().execute("");
    }

    private void initLayout() {
        initTopPanel(R.id.topPanel,"户措施",0,2);
        listView = (ListView)findViewById(R.id.listView);
        areaName = (TextView)findViewById(R.id.areaName);
        poorIcon = (ImageView) findViewById(R.id.poor_icon);
        poorIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switche) {
                    switche = false;
                    poorIcon.setImageResource(R.drawable.fpcx_prepoor_icon);
                    poorType = "Y";
                    // A null or empty kept list triggers a fresh request, so a category whose
                    // server result was empty is fetched again on every switch to it.
                    if (prePoorListMap != null && prePoorListMap.size() > 0) {
                        setData(prePoorListMap);
                    } else {
                        new AsyGetData().execute("");
                    }
                } else {
                    switche = true;
                    poorIcon.setImageResource(R.drawable.fpcx_poor_icon);
                    poorType = "P";
                    if (poorListMap != null && poorListMap.size() > 0) {
                        setData(poorListMap);
                    } else {
                        new AsyGetData().execute("");
                    }
                }
            }
        });

        areaName.setText(StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaName")));

    }

    private void setData(List<Map<String,Object>> list){
        // A new adapter is built on every call, carrying the current poorType along with the list.
        adapter = new HcsListAdapter(this.context,list,poorType);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
    private class AsyGetData extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            progressDialog = CustomProgressDialog.show(com.bribetor.jzfp.ui.fpcs.family.ElevenFpcsListActivity.this, "", "数据获取中,请稍候...", true);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                // The area code comes from the cached area map, and poorType is read at this
                // moment, so the request uses the category selected when the task runs.
                resMap = familyClient.getElevenCSList(StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaCode")), poorType);
            } catch (Exception e) {
                e.printStackTrace();
                return "001";// 数据获取异常
            }
            return "000"; // 数据获取成功
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Success needs both the task's own "000" result and the server's resCode. If the
                // request threw, resMap still holds the old value, so it is not used.
                if ("000".equals(result) && resMap.get("resCode") != null && resMap.get("resCode").equals("000")) {
                    // The response nests the rows under "data" and then "items"; if either is
                    // missing, the resulting exception is caught below and the dialog is still
                    // dismissed.
                    Map<String ,Object> map = (Map<String, Object>) resMap.get("data");
                    List<Map<String,Object>> list = (List<Map<String, Object>>) map.get("items");
                    // Stores the items under the category current at this point, so a later switch
                    // back can show them without a new request.
                    if (poorType.equals("P")) {
                        poorListMap = list;
                    } else {
                        prePoorListMap = list;
                    }
                    // Shows the new items at once with a fresh adapter for the current category.
                    adapter=new HcsListAdapter(context,list,poorType);
                    listView.setAdapter(adapter);
                }else {
                    // A request that threw gives a fixed network-error text; otherwise the
                    // server's resMsg is shown, printed as "null" when it is absent.
                    showToast("获取数据失败，失败原因："+("000".equals(result) ? String.valueOf(resMap.get("resMsg")) : "网络异常"));
                }

                }
             catch (Exception e) {
                e.printStackTrace();
            }
          finally {
                // The dialog opened in onPreExecute is dismissed whether or not the response was
                // usable.
                if(progressDialog!=null)
                    progressDialog.dismiss();
            }
        }
    }
}

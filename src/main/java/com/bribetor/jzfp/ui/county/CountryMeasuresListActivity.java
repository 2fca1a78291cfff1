/*
 * Lists the assistance measure categories for one id and opens a sub-list for the chosen one.
 * onCreate reads "mCountryId" and "mCountryName" from the intent. init binds the header and the
 * list click handler, then getVillageMeasursListData fetches the list on a worker thread and posts
 * the result to getBannerHandler on the main thread. The handler stores the "resultList" rows and
 * the "fieldsset" map, tags rows with an icon resource chosen by proId, and binds them through
 * VillageMaesuresListHorAdapter. A tap sends that row, the shared field map and the id to
 * CountryMeasuresSubListActivity.
 */
package com.bribetor.jzfp.ui.county;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.VillageMaesuresListHorAdapter;
import com.bribetor.jzfp.client.county.CountyClient;
import com.bribetor.jzfp.model.SerializableMap;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：帮扶措施列表
 */
public class CountryMeasuresListActivity extends BaseActivity {
    private CountyClient countyClient = new CountyClient();
    /**
     * Sent with the list request and forwarded to the sub-list under "village_id".
     */
    private String mCountryId;
    private String mCountryName;
    /**
     * Replaced as a whole by the handler; a tap's position indexes this same list, which is the
     * one given to the adapter.
     */
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    /**
     * Comes from the response's "fieldsset" entry and is sent with every tap; it stays an empty
     * map until a response is handled.
     */
    private Map<String, Object> fieldSetMap = new HashMap<String, Object>();
    private VillageMaesuresListHorAdapter adapter;
    private ListView mListView;
    private TextView personNameView;
    private TextView houseCodeView;
    private TextView cunNameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.village_measures_list);
        activity = this;
        // Missing extras do not take the else branch: getStringExtra returns null, so id and name
        // stay null and the request still runs.
        if(getIntent()!=null){
            mCountryId = getIntent().getStringExtra("mCountryId");
            mCountryName=getIntent().getStringExtra("mCountryName");
            init();
            getVillageMeasursListData();
        }else{
            showToast("参数传递错误！");
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * @Description：和UI元素绑定，做一些初始化的操作
     */
    private void init() {
        // 设置头部标题
        initTopPanel(R.id.topPanel,"帮扶措施",0,2);
        cunNameView = (TextView) this.findViewById(R.id.cunNameView);
        cunNameView.setText(mCountryName);
        Drawable drawable= getResources().getDrawable(R.drawable.country_small);
        // Bounds are set by hand because setCompoundDrawables, unlike its WithIntrinsicBounds
        // variant, draws nothing without them.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        cunNameView.setCompoundDrawables(drawable, null, null, null);
        mListView = (ListView)this.findViewById(R.id.mlistView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> tempMap = dataList.get(position);
                returnActivity(tempMap, fieldSetMap);
            }
        });
        if(Cache.USER_ID == null || Cache.USER_ID.equals("")){
            loadCache();
        }
    }

    /**
     * @funtion 点击列表进入到子列表
     */
    private void returnActivity(Map<String, Object> dataMap, Map<String, Object> filedSetMap) {
        // Both maps are wrapped in SerializableMap so they can go into the Bundle, under the keys
        // "dataMap" and "filedSetMap" spelled as written.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        SerializableMap tmpMap = new SerializableMap();
        tmpMap.setMap(dataMap);
        bundle.putSerializable("dataMap", tmpMap);
        SerializableMap tmpSetMap=new SerializableMap();
        tmpSetMap.setMap(filedSetMap);
        bundle.putSerializable("filedSetMap",tmpSetMap);
        intent.putExtras(bundle);
        intent.putExtra("village_id",mCountryId);
        // Started through the context field rather than this.
        intent.setClass(context,CountryMeasuresSubListActivity.class);
        context.startActivity(intent);
    }


    /**查看村相关的帮扶措施数据
     */
    private void getVillageMeasursListData() {
        new Thread() {
            @Override
            public void run() {
                // what=0 means resMap was filled; what=1 means the request threw.
                Message msg = getBannerHandler.obtainMessage();
                try {
                    resMap = countyClient.getCountryMeasureList(mCountryId);
                    msg.what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 1;
                }
                getBannerHandler.sendMessage(msg);
            }
        }.start();
    }


    /**
     * Built on the main thread without an explicit Looper, so its callbacks may update the list
     * and show toasts.
     */
    Handler getBannerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 0:
                        if (resMap.get("resCode") != null
                                && resMap.get("resCode").equals("000")) {
                            // 数据列表
                            dataList = (List<Map<String, Object>>)((Map)resMap.get("data")).get("resultList");
                            // 字段名列表
                            fieldSetMap = (Map<String, Object>)((Map)resMap.get("data")).get("fieldsset");
                            // Rows without a proId get no iconId. A proId matching none of the
                            // fixed ids falls back to the same icon as the sixth id.
                            for(int i = 0; i < dataList.size(); i++){
                                if(dataList.get(i).get("proId")!=null) {
                                    if (dataList.get(i).get("proId").equals("8a9297874fcae0a5014fcafe35930001")) {
                                        dataList.get(i).put("iconId", R.drawable.country_wsfp);
                                    } else if (dataList.get(i).get("proId").equals("8a9297874fcae0a5014fcafe35930002")) {
                                        dataList.get(i).put("iconId", R.drawable.country_dsfp);
                                    } else if (dataList.get(i).get("proId").equals("8a9297874fcae0a5014fcafe35930003")) {
                                        dataList.get(i).put("iconId", R.drawable.country_jtfp);
                                    } else if (dataList.get(i).get("proId").equals("8a9297874fcae0a5014fcafe35930004")) {
                                        dataList.get(i).put("iconId", R.drawable.country_jtfp_fb);
                                    } else if (dataList.get(i).get("proId").equals("8a9297874fcae0a5014fcafe35930005")) {
                                        dataList.get(i).put("iconId", R.drawable.country_qcml);
                                    } else if (dataList.get(i).get("proId").equals("8a9297874fcae0a5014fcafe35930006")) {
                                        dataList.get(i).put("iconId", R.drawable.country_hjbh);
                                    }else{
                                        dataList.get(i).put("iconId", R.drawable.country_hjbh);
                                    }
                                }
                            }
                            // A new adapter is built for each successful response instead of
                            // updating the old one.
                            adapter=new VillageMaesuresListHorAdapter(context,dataList);
                            mListView.setAdapter(adapter);
                        } else {
                            // Shows the server's resMsg for any result code other than "000".
                            showToast("获取数据失败，失败原因：" + resMap.get("resMsg"));
                        }
                        break;
                    case 1:
                        // Only the request itself throwing leads here; parsing failures are caught
                        // below.
                        showToast("获取数据失败!");
                        break;
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}

/*
 * Shows the summary rows for the user's cached area and opens further screens from them. initView
 * finds the views, sets the click handlers and then calls getFPDX. getFPDX shows a progress dialog
 * and fetches the summary on a background thread. That thread stores the response in resMap and
 * posts a message to getConditionHandler, which fills dataList and the list adapter. Row taps read
 * that same dataList to build the extras for the next screen, and the map, nearby and shake tiles
 * each check a right before starting their screen.
 */
package com.bribetor.jzfp.ui.fpdx;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.FpdxGeneralListAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.fpdx.shake.ShakeToSignActivity;
import com.bribetor.jzfp.ui.household.HouseholdListActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FpdxGeneralActivity extends BaseActivity {

    private FamilyClient familyClient = new FamilyClient();

    private Map<String,Object> dataMap = new HashMap<String,Object>();

    private RelativeLayout shakeLayout;

    private LinearLayout jgjdph_layoutLL;

    private RelativeLayout nearLayout;

    private FpdxGeneralListAdapter adapter;

    private List<Map<String,Object>> dataList = new ArrayList<Map<String,Object>>();

    private ListView listView;

    private static final String COLOR_BLUE= "#007feb";

    private static final String COLOR_GRAY= "#979797";

    private static final String COLOR_GREEN= "#6ace47";

    private static final String COLOR_YELLOW= "#ffa001";

    /**
     * This handler is created during activity construction on the main thread, so handleMessage
     * runs there and may update views. A what of 0 means the request returned and 1 means it
     * threw. The list is replaced only when resCode is "000" and data is non-null; otherwise the
     * rows already shown stay. The dialog is closed on every path, including when a cast or
     * adapter error lands in the catch.
     */
    Handler getConditionHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 0:
                        if (resMap.get("resCode") != null && resMap.get("resCode").equals("000")) {
                            if (resMap.get("data") != null) {
                                // The whole list is swapped, so the positions later passed to
                                // onItemClick index these new rows.
                                dataList = (List<Map<String,Object>>) resMap.get("data");
                                adapter = new FpdxGeneralListAdapter(context, dataList);
                                listView.setAdapter(adapter);
                            }
                        }
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        break;
                    case 1:
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        break;
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
                if (progressDialog != null)
                    progressDialog.dismiss();
            }
        }
    };

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // The layout must be set before initView, because findViewById returns null until then.
        setContentView(R.layout.fpdx_general_activity);
        initTopPanel(R.id.topPanel, "帮扶对象", 0, 2);
        initView();
    }

    /**
     * 初始化页面控件
     */
    public void initView() {
        nearLayout = (RelativeLayout)findViewById(R.id.near_layout);

        listView = (ListView)findViewById(R.id.list_view);

        shakeLayout = (RelativeLayout)findViewById(R.id.shake_layout);

        jgjdph_layoutLL = (LinearLayout)findViewById(R.id.pkh_map_layout);
        jgjdph_layoutLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This tile and nearLayout check the same right and open the same screen.
                if (getRightInfo("16020301").isHasRight()) {
                    Intent intent = new Intent(FpdxGeneralActivity.this, FpdxNearActivity.class);
                    startActivity(intent);

                } else {
                    showToast("您暂无权限...");
                }

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cache must already hold areaCode and areaName here, or toString throws.
                String mAreaCode = Cache.USER_AREA_CODE.get("areaCode").toString();
                String mAreaName = Cache.USER_AREA_CODE.get("areaName").toString();
                String all_family = StringHelper.convertToString(dataList.get(position).get("ALL_FAMILY"));
                String all_member = StringHelper.convertToString(dataList.get(position).get("ALL_MEMBER"));
                String year = StringHelper.convertToString(dataList.get(position).get("YEAR"));
                // Concatenating with "" turns a missing ISNEW into the text "null" instead of
                // throwing.
                String isNew = dataList.get(position).get("ISNEW")+"";
                // Area codes ending in zeros open the yearly list, others the household list
                if(mAreaCode.endsWith("0000000000") ||mAreaCode.endsWith("00000000") ||mAreaCode.endsWith("000000") || mAreaCode.endsWith("000")){
                     // Any code ending in "000" reaches this branch, since each longer suffix also
                     // ends in "000". For example, "360100000" opens FpdxListActivity with only
                     // year and isNew, while "360102001" goes to the household list.
                     Log.d("listView","listView1");
                    Intent intent = new Intent(activity, FpdxListActivity.class);
                    intent.putExtra("year",year);
                    intent.putExtra("isNew",isNew);
                    startActivity(intent);
                } else  {
                    // The household list gets the area, the row's family and member totals and the
                    // year. Every other filter extra is an empty string.
                    Intent intent = new Intent(activity, HouseholdListActivity.class);
                    intent.putExtra("areaCode",  mAreaCode);
                    intent.putExtra("areaName", mAreaName);
                    intent.putExtra("from", "fpdx");
                    intent.putExtra("fpMeasureId", "");
                    intent.putExtra("searchType", "");
                    intent.putExtra("type", "");
                    intent.putExtra("houseCode", "");
                    intent.putExtra("personName", "");
                    intent.putExtra("state", "");
                    intent.putExtra("way", "");
                    intent.putExtra("allFamily",all_family);
                    intent.putExtra("allMember",all_member);
                    intent.putExtra("year",year);
                    startActivity(intent);
                }
            }
        });

        nearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getRightInfo("16020301").isHasRight()) {
                    Intent intent = new Intent(FpdxGeneralActivity.this, FpdxNearActivity.class);
                    startActivity(intent);

                } else {
                    showToast("您暂无权限...");
                }
            }
        });

        shakeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shake sign-in is gated by a different right from the two map entries.
                if (getRightInfo("16020302").isHasRight()) {
                    Intent intent = new Intent(FpdxGeneralActivity.this, ShakeToSignActivity.class);
                    startActivity(intent);
                } else {
                    showToast("您暂无权限...");
                }
            }
        });
        // The fetch starts last, so the result always lands in a listView that already has its
        // listeners.
        getFPDX();
    }


    private void getFPDX(){
        // The dialog opens before the thread starts, and the handler closes it in both outcomes.
        progressDialog = CustomProgressDialog.show(this, "", "数据获取中,请稍候...", true);
        new Thread() {
            @Override
            public void run() {
                // The message comes from the handler, so sendMessage delivers it to that handler's
                // handleMessage.
                Message msg = getConditionHandler.obtainMessage();
                try {
                    // This network call runs off the main thread. resMap is written before the
                    // message is sent, so the handler reads this response.
                    resMap = familyClient.getFPDXGeneral(Cache.USER_AREA_CODE.get("areaCode").toString());
                    msg.what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 1;
                }
                getConditionHandler.sendMessage(msg);
            }
        }.start();
    }



    /**
     * Styles the first occurrence of key inside the text already in textTV. Only the first
     * character of key is resized and coloured, and everything before it is made bold. For
     * example, with text "12户" and key "户", indexOf gives 2: characters 0 to 1 become bold and
     * character 2 is scaled by relativeSize and given the parsed colour. The context parameter is
     * not read.
     */
    public  void getSpan(Context context, TextView textTV, String key, float relativeSize, String color){
        String beTaAttach = textTV.getText().toString();
        int richStartIndex = beTaAttach.indexOf(key);
        SpannableString ss = new SpannableString(beTaAttach);
        ss.setSpan(new RelativeSizeSpan(relativeSize), richStartIndex, richStartIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new StyleSpan(Typeface.BOLD),0,richStartIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor(color)), richStartIndex, richStartIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textTV.setText(ss);
    }

}

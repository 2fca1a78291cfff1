/*
 * Shows the list of assistance contacts for one household and lets the user phone any of them.
 * onCreate reads the year and household from the intent, builds the RecyclerView over the shared
 * data list, then starts getConditionData. getConditionData queries the server on a background
 * thread and hands the outcome to getConditionHandler on the UI thread. The handler turns each
 * returned row into a HelpBean, appends it to data and refreshes the adapter. Tapping a number
 * opens a confirmation dialog, requests CALL_PHONE, and opens the dialer only once that permission
 * is granted.
 */
package com.bribetor.jzfp.ui.byh;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Window;

import com.bribetor.jzfp.adapter.HelpAdapter;
import com.bribetor.jzfp.bean.HelpBean;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.permission.PermissionCallBack;
import com.bribetor.jzfp.utils.permission.PermissionUtils;
import com.bribetor.jzfp_jx.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @desc: 帮扶责任人列表
 */
public class HelpPrincipalListActivity extends BaseActivity {
    private RecyclerView listView;
    private HelpAdapter adapter;
    private FamilyClient familyClient = new FamilyClient();
    /**
     * Supplies PK_ID for the query; it stays null if the intent carries no houseHoldInfo extra.
     */
    private HouseHoldInfo houseHoldInfo;
    private String mYear;
    /**
     * Backing list shared by reference with the adapter; rows are appended to this same instance,
     * so replacing it would leave the adapter showing the old list.
     */
    private List<HelpBean> data = new ArrayList<HelpBean>();
    private int flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_help_principal_list);
        activity = this;

        // Both extras are optional; a missing year leaves mYear null and a missing household
        // leaves houseHoldInfo null.
        if (getIntent() != null) {
            mYear = getIntent().getStringExtra("mYear");
            Serializable serializable = getIntent().getSerializableExtra("houseHoldInfo");
            if (serializable != null) {
                houseHoldInfo = (HouseHoldInfo) serializable;
            }
        }

        initTopPanel(R.id.topPanel, "帮扶负责人", 0, 2);
        initView();
        getConditionData();
    }

    private void initView() {
        listView = (RecyclerView) findViewById(R.id.listView);
        // The adapter holds the same data list, so appended rows appear once notifyDataSetChanged
        // is called.
        adapter = new HelpAdapter(this, data);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);

        adapter.setMobileClickListener(new HelpAdapter.MobileClickListener() {
            @Override
            public void onMobileClickListener(int pos) {
                // pos indexes data directly, so it relies on the adapter's positions matching this
                // list's order.
                final String mobile = data.get(pos).getMobile();
                new AlertDialog.Builder(HelpPrincipalListActivity.this).setTitle("拨号")
                        .setMessage("是否拨打" + mobile + "号码？")
                        .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setNegativeButton("拨打", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The dialer is opened only from the success callback, after CALL_PHONE is
                        // granted; on refusal a toast is shown and nothing is dialed.
                        PermissionUtils.getInstance().init(HelpPrincipalListActivity.this).Permission(new PermissionCallBack() {
                            @Override
                            public void OnPermissionSuccess(List<String> permissions) {
                                callPhone(mobile);
                            }

                            @Override
                            public void OnPermissionFail(List<String> permissions) {
                                showToast("拒绝该权限可能导致功能无法正常使用！");
                            }
                        }, Manifest.permission.CALL_PHONE);
                    }
                }).show();
            }
        });
    }

    /**
     * 拨打号码
     */
    private void callPhone(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in and leaves the user to start the
        // call; for example, 12345 becomes the URI tel:12345.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // This local Uri shadows the data field only inside callPhone.
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        startActivity(intent);
    }

    private void getConditionData() {
        // The network request runs off the UI thread; the response goes into the inherited resMap
        // field, and the outcome code reaches the UI thread through getConditionHandler.
        new Thread() {
            @Override
            public void run() {
                // The message is taken up front so that exactly one is sent, with what set by
                // whichever branch ran.
                Message msg = getConditionHandler.obtainMessage();
                try {
                    Map<String, Object> reqMap = new HashMap<String, Object>();
                    // If no household was passed, this line throws, and the catch turns that into
                    // what = 1.
                    reqMap.put("QAAA001", houseHoldInfo.PK_ID);
                    reqMap.put("QYEAR", mYear);
                    reqMap.put("sqlKey", "TBL_BYH_WJ_PKS.QUERY_BYH_INFO");
                    resMap = familyClient.getDataList(reqMap);
                    msg.what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, including a null household or a client exception, becomes what
                    // = 1 and is shown as a request error.
                    msg.what = 1;
                }
                getConditionHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Created as a field initializer on the UI thread, so the handler is bound to the main looper
     * and handleMessage may touch views.
     */
    Handler getConditionHandler = new Handler() {
        @Override
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 0:
                        // Only resCode "000" counts as success; any other code, or none, leaves
                        // the list unchanged and shows no message.
                        if (resMap.get("resCode") != null && resMap.get("resCode").equals("000")) {//resCode为"000"表示成功
                            if (resMap.get("data") != null) {
                                // Rows are read from data.BFZRR_LIST; each row is a map, and the
                                // reads below turn any missing key into an empty string.
                                List<Map<String, Object>> info = (List<Map<String, Object>>) ((Map) resMap.get("data")).get("BFZRR_LIST");
                                if (info != null && info.size() > 0) {
                                    for (int i = 0; i < info.size(); i++) {
                                        String name = info.get(i).get("AAB002") == null ? "" : (String) info.get(i).get("AAB002");//姓名
                                        String sex = info.get(i).get("AAB003") == null ? "" : (String) info.get(i).get("AAB003");//性别
                                        String zzmm = info.get(i).get("AAK033") == null ? "" : (String) info.get(i).get("AAK033");//政治面貌
                                        String unitName = info.get(i).get("AAP001") == null ? "" : (String) info.get(i).get("AAP001");//单位名称
                                        String startTime = info.get(i).get("AAR020") == null ? "" : (String) info.get(i).get("AAR020");//开始时间
                                        String endTime = info.get(i).get("AAR021") == null ? "" : (String) info.get(i).get("AAR021");//结束时间
                                        String gx = info.get(i).get("AAP004") == null ? "" : (String) info.get(i).get("AAP004");//关系
                                        String mobile = info.get(i).get("AAR012") == null ? "" : (String) info.get(i).get("AAR012");//手机号码

                                        HelpBean bean = new HelpBean(name, sex, zzmm, unitName, startTime, endTime, gx, mobile);
                                        data.add(bean);
                                    }

                                    // The adapter is refreshed once after all rows are appended,
                                    // not once per row.
                                    adapter.notifyDataSetChanged();
                                } else {
                                    showToast("未找到帮扶责任人信息！");
                                }
                            } else {
                                showToast("未找到帮扶责任人信息！");
                            }
                        }
                        break;
                    case 1:
                        showToast("请求异常！");
                        break;
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                // An exception during parsing, such as a value that is not a String, is only
                // logged; rows appended before it stay in data without a refresh.
                e.printStackTrace();
            }
        }
    };
}

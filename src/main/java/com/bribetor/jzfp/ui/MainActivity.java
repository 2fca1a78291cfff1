/*
 * Hosts the app's main screen: a bottom bar of four buttons that switches four fragments in one
 * container, showing one and hiding the rest. onCreate registers the device with two push services
 * and builds the fragments, handing the incoming menu list to the first. It then reuses any
 * fragments the fragment manager restored under the tags "tab0" to "tab3" and shows the first.
 * onTabClicked and setSelectedTab share currentTabIndex to hide the old fragment, add the new one
 * on first use and move the button selection. For org type "4", a background task fetches a notice
 * list and pops up a reminder dialog.
 */
package com.bribetor.jzfp.ui;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.example.zhouwei.library.CustomPopWindow;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.ui.analysis.NewAnalysisFragment;
import com.bribetor.jzfp.ui.index.NewIndexFragment;
import com.bribetor.jzfp.ui.query.QueryIndexFragment;
import com.bribetor.jzfp.ui.work.WorkIndexFragment;
import com.bribetor.jzfp.ui.zpfp.ListAcitiviy;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.CompleteQuit;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.LoggerUtils;
import com.bribetor.jzfp.utils.ToastUtil;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp.view.MyDialog;
import com.bribetor.jzfp_jx.R;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页
 */
public class MainActivity extends BaseActivity {
    /**
     * Static references to the live instance, set in onCreate so other code can reach this
     * activity; activityInstance and mactivity end up holding the same object.
     */
    public static MainActivity activityInstance = null;
    private Button[] mTabs;
    private NewIndexFragment indexFragment;
    private QueryIndexFragment queryIndexFragment;
    private NewAnalysisFragment analysisFragment;
    private WorkIndexFragment workIndexFragment;
    private Fragment[] fragments;
    /**
     * Tab chosen by the latest click, while currentTabIndex is the tab now shown; both index mTabs
     * and fragments, so they stay within 0..3.
     */
    private int index;
    private int currentTabIndex;// 当前fragment的index
    private TextView unreadLabel;// 未读消息textview
    private TextView unreadAddressLable;// 未读通讯录textview
    private LinearLayout main_bottom;
    private List<Map<String, Object>> menu_list;
    protected static final String TAG = "MainActivity";
    public static MainActivity mactivity;
    private long exitTime = 0;
    CustomPopWindow customPopWindow;
    private Dialog progressDialog;//加载框

    private FamilyClient familyClient = new FamilyClient();


    private String mPageName = TAG;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ((savedInstanceState != null)
                && savedInstanceState.getBoolean("isConflict", false)) {
            // 防止用户账号在其他设备上登陆，需要把软件的所有界面finish掉并且重新初始化
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        main_bottom=(LinearLayout)findViewById(R.id.main_bottom);
        // Unchecked cast of the list passed by the starting Intent; if the extra is absent this is
        // null and the index fragment receives a null argument.
        menu_list=(List<Map<String, Object>>) getIntent().getSerializableExtra("menu_list");
        // 啟動推送
        XGPushManager.registerPush(getApplicationContext(), Cache.USER_ACCOUNT,
                new XGIOperateCallback() {
                    @Override
                    public void onSuccess(Object data, int flag) {
                        // The token or the failure message is only logged; nothing here keeps it.
                        String token = String.valueOf(data);
                        Log.e("com.bribetor.jzfp_jx", token);

                    }

                    @Override
                    public void onFail(Object data, int errCode, String msg) {
                        String info = msg;
                        Log.e("com.bribetor.jzfp_jx", info);

                    }
                });

        mactivity = this;
        activityInstance = this;
        CompleteQuit.getInstance().addActivity(mactivity);
        // 首页
        indexFragment = new NewIndexFragment();
        Bundle bundle=new Bundle();
        bundle.putSerializable("menu_list",(Serializable) menu_list);
        indexFragment.setArguments(bundle);
        // 精准扶贫
        queryIndexFragment = new QueryIndexFragment();
        // 统计分析
        analysisFragment = new NewAnalysisFragment();
        workIndexFragment=new WorkIndexFragment();
        fragments = new Fragment[] { indexFragment, queryIndexFragment,
                analysisFragment, workIndexFragment };
        // 添加显示第一个fragment
        FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
        // After a configuration change or process death the fragment manager re-creates fragments
        // under their tags, so the restored ones replace the new instances to avoid stacking
        // duplicates in the container. Each restored fragment except tab 0 is hidden, matching
        // currentTabIndex starting at 0.
        for (int i = 0; i < fragments.length; i++) {
            Fragment restored = getSupportFragmentManager().findFragmentByTag("tab" + i);
            if (restored != null) {
                fragments[i] = restored;
                if (i != 0) {
                    trx.hide(restored);
                }
            }
        }
        // On a fresh start tab 0 is not restored and is added here; the other tabs are added
        // lazily the first time they are selected.
        if (!fragments[0].isAdded()) {
            trx.add(R.id.fragment_container, fragments[0], "tab0");
        }
        trx.show(fragments[0]).commit();
        // 初始化底部主页布局
        initView();
        LoggerUtils.e("user_org_type = " +Cache.USER_ORG_TYPE);
        // Writing the literal first makes a null Cache.USER_ORG_TYPE compare false instead of
        // throwing.
        if ("4".equals(Cache.USER_ORG_TYPE)) {
            new AsyGetData().execute("");
        }

        setAlias();
    }

    /**
     * 设置推送用别名
     */
    private void setAlias() {
        LoggerUtils.e("极光推送别名开始设置   \n别名=Cache.USER_ID=" + Cache.USER_ID);
        // Tags this device in JPush with the user ID as its alias so pushes can be aimed at this
        // user; the second argument is passed as given.
        JPushInterface.setAlias(getApplicationContext(), 1001, Cache.USER_ID);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Another screen may leave a tab number as a string in Constants.indexStr. A value in 0..3
        // switches to that tab; a non-numeric string makes parseInt throw. The value is cleared
        // afterwards so a later resume does not switch again.
        if (null != Constants.indexStr) {
            int index = Integer.parseInt(Constants.indexStr);
            if (index >= 0 && index < mTabs.length) {
                setSelectedTab(index);
            } else {
                // An out-of-range value only marks button 0 selected; the shown fragment and
                // currentTabIndex are left unchanged.
                mTabs[0].setSelected(true);
            }
            Constants.indexStr = null;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LoggerUtils.e("onRestart");
        // Dismisses any search spinner still showing when the user comes back to this activity.
        dissDialog();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        unreadLabel = (TextView) findViewById(R.id.unread_msg_number);
        unreadAddressLable = (TextView) findViewById(R.id.unread_address_number);

        // Button order must match the order of the fragments array, since both are indexed by the
        // same tab number.
        mTabs = new Button[4];
        mTabs[0] = (Button) findViewById(R.id.btn_main);
        mTabs[1] = (Button) findViewById(R.id.btn_flow_market);
        mTabs[2] = (Button) findViewById(R.id.btn_find);
        mTabs[3] = (Button) findViewById(R.id.btn_mine);
        // 把第一个tab设为选中状态
        if (null != Constants.indexStr) {
            int index = Integer.parseInt(Constants.indexStr);
            if (index >= 0 && index < mTabs.length) {
                setSelectedTab(index);
            } else {
                mTabs[0].setSelected(true);
            }
        } else {
            mTabs[0].setSelected(true);
        }
    }

    /**
     * button点击事件
     * 
     * @param view
     */
    public void onTabClicked(View view) {
        // Each click records an analytics event with a "__ct__" attribute of 1 and a value of 1,
        // using one event name per tab.
        Map<String, String> data = new HashMap<String, String>();
        data.put("__ct__", String.valueOf(1));
        // A view id that matches no case leaves index at its previous value, so the handler just
        // reselects that tab.
        switch (view.getId()) {
        case R.id.btn_main:
            index = 0;
            MobclickAgent.onEventValue(this, "index_tab_01", data, 1);
            break;
        case R.id.btn_flow_market:
            index = 1;
            MobclickAgent.onEventValue(this, "index_tab_02", data, 1);
            break;
        case R.id.btn_find:
            index = 2;
            MobclickAgent.onEventValue(this, "index_tab_03", data, 1);
            break;
        case R.id.btn_mine:
            index = 3;
            MobclickAgent.onEventValue(this, "index_tab_04", data, 1);
            break;
        }
        // Clicking the tab already shown skips the transaction but still refreshes the button
        // states below.
        if (currentTabIndex != index) {
            FragmentTransaction trx = getSupportFragmentManager()
                    .beginTransaction();
            trx.hide(fragments[currentTabIndex]);
            // The tag "tab"+index is the same one onCreate looks up when restoring fragments.
            if (!fragments[index].isAdded()) {
                trx.add(R.id.fragment_container, fragments[index], "tab" + index);
            }
            trx.show(fragments[index]).commit();
        }
        // Clearing the old button before setting the new one means that when both indexes are
        // equal the button ends up selected.
        mTabs[currentTabIndex].setSelected(false);
        // 把当前tab设为选中状态
        mTabs[index].setSelected(true);
        currentTabIndex = index;
    }

    /**
     * 设置底部菜单当前项选中
     * 
     * @param index
     */
    public void setSelectedTab(int index) {
        // Same switching as onTabClicked but without analytics; index must be 0..3 or the array
        // access throws. For example, with currentTabIndex 0 and a call with 2, fragment 0 is
        // hidden, fragment 2 is added as "tab2" if needed and shown, button 2 is selected, and
        // currentTabIndex becomes 2.
        if (currentTabIndex != index) {
            FragmentTransaction trx = getSupportFragmentManager()
                    .beginTransaction();
            trx.hide(fragments[currentTabIndex]);
            if (!fragments[index].isAdded()) {
                trx.add(R.id.fragment_container, fragments[index], "tab" + index);
            }
            trx.show(fragments[index]).commit();
        }
        mTabs[currentTabIndex].setSelected(false);
        // 把当前tab设为选中状态
        mTabs[index].setSelected(true);
        currentTabIndex = index;
    }

    @Override
    protected void showToast(String msg) {
        // Both overrides show the message through ToastUtil, this one for 2000 ms.
        ToastUtil tt = new ToastUtil(this);
        tt.setText(msg);
        tt.showToast(2000);
    }

    @Override
    protected void showToast(String msg, int duration) {
        ToastUtil tt = new ToastUtil(this);
        tt.setText(msg);
        tt.showToast(duration);
    }

    /**
     * 退出程序提示
     */
    public void exitAppDialog() {
        // The dialog is shown before getWindow().setContentView so that its window exists. The
        // custom layout replaces the default content; confirm calls exit and cancel only
        // dismisses.
        final AlertDialog dlg = new AlertDialog.Builder(activity).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dialog);
        // 为确认按钮添加事件,执行退出应用操作
        ((TextView) window.findViewById(R.id.iv_content)).setText("是否退出当前应用程序？");
        Button submitBtn = (Button) window.findViewById(R.id.btn_ok);
        submitBtn.setText("确定");
        Button closeBtn = (Button) window.findViewById(R.id.btn_cannel);
        closeBtn.setText("取消");
        submitBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                exit();
            }
        });
        closeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled, and repeats are ignored. When prepareBack reports
        // it handled nothing, the exit confirmation appears. Returning true consumes the key so
        // the activity is not finished by default.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            /** 辅助功能筛选侧边栏 **/
            boolean b = prepareBack();
            if (!b) {
                exitAppDialog();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void exit() {
        // Build.VERSION.SDK holds the API level as a string; on level 7 or lower the package is
        // also restarted through ActivityManager before finishing.
        if (Integer.parseInt(android.os.Build.VERSION.SDK) <= 7) {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            am.restartPackage(getPackageName());
        }
        finish();
    }

    //显示旋转框
    public void startDialog() {
        // The dialog is kept in a field so dissDialog, onRestart and AsyGetData can dismiss it.
        progressDialog = CustomProgressDialog.show(this, "",
                "正在查找,请稍候...", true);
    }

    //隐藏旋转框
    public void dissDialog() {
        // Logs "1" when no dialog exists and "2" otherwise.
        LoggerUtils.e("progressDialog=" + (progressDialog == null ? "1" : "2"));
        if (progressDialog != null) {
            LoggerUtils.e("结束弹框");
            progressDialog.dismiss();
        }
    }

    /**
     * Waits one second, then asks familyClient on a background thread for the list under the given
     * sqlKey for the current user and stores the reply in resMap. onPostExecute reads resMap on
     * the UI thread and checks its own "resCode" entry.
     */
    private class AsyGetData extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            String resCode = "000";
            try {
                Thread.sleep(1000);
                Map<String, Object> reqMap = new HashMap<String, Object>();
                reqMap.put("QUSERID", Cache.USER_ID);
                reqMap.put("sqlKey", "TBL_FZFP_LQ_PKS.FFP_RH_XXLB_LIST");
                resMap = familyClient.getDataList(reqMap);
            } catch (Exception e) {
                e.printStackTrace();
                resCode = "001";
            }
            return resCode;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // A dialog appears only when resCode is "000" and data.LIST has at least one row;
                // any cast failure in this block is caught and no dialog is shown.
                if (resMap.get("resCode") != null && resMap.get("resCode").equals("000")) {
                    Map<String, Object> dataMap = (Map<String, Object>) resMap
                            .get("data");
                    if (dataMap != null) {
                        List<Map<String, Object>> list = (List<Map<String, Object>>) dataMap.get("LIST");
                        if (list != null && list.size() > 0) {
                            String title1 = "";
                            if (list.get(0).get("DATAS") == null) {
                                title1="";
                            } else {
                                title1 = (String) list.get(0).get("DATAS");
                            }

                            int num1 = 0;
                            if (list.get(0).get("NUMS") == null) {
                                num1 = 0;
                            } else {
                                // Unboxing through (int) needs an Integer here; a Long or String
                                // value throws ClassCastException, which the catch below absorbs.
                                num1 = (int) list.get(0).get("NUMS");
                            }

                            String title2 = "";
                            if (list.get(0).get("DATAS2") == null) {
                                title2="";
                            } else {
                                title2 = (String) list.get(0).get("DATAS2");
                            }

                            String title3 = "";
                            if (list.size() > 1) {
                                if (list.get(1).get("DATAS2") == null) {
                                    title3="";
                                } else {
                                    title3 = (String) list.get(1).get("DATAS2");
                                }
                            }

                            // The message is row 0's DATAS followed by NUMS, then row 0's DATAS2
                            // and row 1's DATAS2, each on its own line and each skipped when empty
                            // or "0". For example, DATAS "Pending: ", NUMS 3, DATAS2 "0" and row 1
                            // DATAS2 "Check soon" give "Pending: 3\nCheck soon".
                            StringBuffer b = new StringBuffer();
                            b.append(title1+num1);

                            if (!title2.equals("")&& !title2.equals("0")) {
                                if (title2.length() > 0) {
                                    b.append("\n");
                                    b.append(title2);
                                }
                            }

                            if (!title3.equals("")&& !title3.equals("0")) {
                                if (title3.length() > 0) {
                                    b.append("\n");
                                    b.append(title3);
                                }
                            }

                            Map<String, Object> buttonMap = new HashMap<String, Object>();
                            buttonMap.put("oneButton", "");
                            buttonMap.put("image", R.drawable.icon_notice_image);
                            buttonMap.put("delete","delete");

                            MyDialog dialog = new MyDialog(
                                    MainActivity.this,
                                    R.style.Theme_dialog,
                                    "消息提醒", b.toString(), "去核实", "",
                                    buttonMap);
                            dialog.setCallfuc(new MyDialog.Receive() {
                                @Override
                                public void recClick(String content, int type,
                                                     Map<String, Object> map) {
                                    // Only callback type 0 opens ListAcitiviy; other types do
                                    // nothing here.
                                    if (type == 0) {
                                        Intent i = new Intent();
                                        i.setClass(MainActivity.this,
                                                ListAcitiviy.class);
                                        startActivity(i);
                                    }
                                }
                            });
                            dialog.show();
                        }
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // Runs whether or not the reminder was built, closing any spinner still showing.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

        }

    }

    /**
     * Calls SysClient.getTest off the UI thread and logs before and after; the result code is only
     * returned.
     */
    private class TestGetData extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            String resCode = "000";
            try {
                LoggerUtils.e("开始请求");
                SysClient sysClient = new SysClient();
                sysClient.getTest();

            } catch (Exception e) {
                e.printStackTrace();
                resCode = "001";
            }
            return resCode;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            LoggerUtils.e("结束请求");
        }

    }

}

/*
 * Runs the personal-centre screen: it shows the signed-in user's name, role, organisation and area
 * from Cache, and routes taps to the about page, feedback, password change, user switch, logout,
 * area-code refresh and client upgrade. The upgrade path runs in order: SysVersionCheckAys fetches
 * version data and stores it through savaInitParams. isUpdate then compares that against the
 * installed version and opens an update dialog. doUpgrade downloads the APK on a worker thread,
 * which reports progress to updateHandler, and install finally hands the file to the system.
 * DataInit swaps the local area-code table for a fresh server copy. Both background tasks write
 * the shared resInfo map.
 */
package com.bribetor.jzfp.ui.sys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.client.village.VillageClient;
import com.bribetor.jzfp.db.AreaCodeService;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.MainActivity;
import com.bribetor.jzfp.ui.WebAppActivity;
import com.bribetor.jzfp.ui.log.AllLogFragment;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Configuration;
import com.bribetor.jzfp.utils.NetworkHelper;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 个人中心
 * <p>
 * IndividualCenterActivity
 */
public class IndividualCenterActivity extends BaseActivity {

    private TextView individualName;                  //用户名
    private TextView individualAccount;
    private TextView individualBelong;
    private TextView individualVillage;
    private TextView individualHamlet;

    private RelativeLayout settingAboutRL;            //  ------关于
    private RelativeLayout settingFeedbackRL;         //  ------反馈
    private RelativeLayout settingUpdateRL;           //  ------系统升级
    private RelativeLayout settingEditPwdRL;          //  ------修改密码
    private RelativeLayout settingRefreshAreacodeRL;  //  ------刷新行政区划
    private RelativeLayout settingExitRL;             //  ------切换用户

    private Button exitAppBtn;                        //退出应用
    private Button demoBtn;
    private ImageView benefitImgView;

    /**
     * Static handle set in onCreate, so other code can reach the live instance of this screen.
     */
    public static IndividualCenterActivity individualCenterActivity;
    private List<Map> date = new ArrayList<Map>();
    private Map<String, Object> UserArea = new HashMap<String, Object>();
    private Map<String, Object> UserOrg = new HashMap<String, Object>();

    private SysClient client = null;

    /**
     * Last server response map. SysVersionCheckAys, DataInit and saveClientInfo all read or
     * overwrite it, so it always holds whichever request finished last.
     */
    private Map<String, Object> resInfo = new HashMap<String, Object>();

    private String clientNewVer = "";

    private String clientSize = "";

    private String clientVerDesc = "";

    protected Handler handler = new Handler();

    /**
     * Percent text for the progress label. The download thread writes it and updateHandler reads
     * it on message 1.
     */
    private String per;

    private boolean lock;

    /**
     * The "data" object of the last successful version-check response.
     */
    private Map<String, Object> dataMap = new HashMap<String, Object>();

    private String fileName = "";

    private SysClient sysClient;

    /**
     * Builds the view references, wires every settings row and button to its action, and finally
     * fills in the user details through initView.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.individual_center);    //个人中心
        initTopPanel(R.id.topPanel, "个人中心", 0, 2);
        individualCenterActivity = this;
        individualName = (TextView) findViewById(R.id.individual_name);
        individualAccount = (TextView) findViewById(R.id.individual_account);
        individualBelong = (TextView) findViewById(R.id.individual_belong);
        individualVillage = (TextView) findViewById(R.id.individual_belong_village);
        individualHamlet = (TextView) findViewById(R.id.individual_belong_hamlet);
        settingAboutRL = (RelativeLayout) findViewById(R.id.setting_about_rl);
        settingFeedbackRL = (RelativeLayout) findViewById(R.id.setting_feedback_rl);
        settingUpdateRL = (RelativeLayout) findViewById(R.id.setting_version_update_rl);
        settingEditPwdRL = (RelativeLayout) findViewById(R.id.setting_edit_pwd_rl);
        settingExitRL = (RelativeLayout) findViewById(R.id.setting_exit_rl);
        settingRefreshAreacodeRL = (RelativeLayout) findViewById(R.id.setting_refresh_areacode_rl);
        exitAppBtn = (Button) findViewById(R.id.exit_app_btn);
        demoBtn = (Button) findViewById(R.id.demo_btn);

        demoBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Intent intent = new Intent(IndividualCenterActivity.this, AllLogFragment.class);
                startActivity(intent);
            }
        });

        // 关于
        settingAboutRL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Intent intent = new Intent(IndividualCenterActivity.this, WebAppActivity.class);
                intent.putExtra("title", "关于");
                String url = Configuration.getServerUrl();
                // Drops the last four characters of the configured server URL before adding the
                // about-page path, so the page is resolved against a shorter base than the API
                // URL.
                url = url.substring(0, url.length() - 4);
                intent.putExtra("url", url + "home/Index!about.do");
                startActivity(intent);
            }
        });

        //-----------反馈-------------
        settingFeedbackRL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(activity,
                        OpinionFeedbackActivity.class);
                startActivity(intent);
            }
        });

        settingUpdateRL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // The version check runs only when a network is present. Otherwise a toast shows
                // and a Timer finishes this screen after 2000 ms.
                if (NetworkHelper.isConnected(activity)) {
                    new SysVersionCheckAys().execute("");
                } else {
                    Toast.makeText(activity, "亲,您的网络未连接,请先连接网络！", Toast.LENGTH_SHORT).show();
                    Timer t = new Timer();
                    t.schedule(new TimerTask() {
                        public void run() {
                            activity.finish();
                        }
                    }, 2000);
                }
            }
        });


        // 修改密码
        settingEditPwdRL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Intent intent = new Intent(activity, ChangePasswordActivity.class);
                startActivity(intent);
            }
        });

        // 切换用户
        settingExitRL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Intent intent = new Intent(IndividualCenterActivity.this.getApplicationContext(), CutUserNameActivity.class);
                startActivity(intent);
            }
        });

        // 退出应用
        exitAppBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                exitAppDialog();
            }
        });

        settingRefreshAreacodeRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Re-downloads the administrative area codes in the background. DataInit shows its
                // own progress dialog while it runs.
                new DataInit().execute("");
            }
        });

        // Must run after all findViewById calls, because initView writes into the TextViews
        // obtained above.
        initView();
    }

    /**
     * 退出程序
     */
    public void exitAppDialog() {
        // The dialog is shown first and then its window content is replaced with R.layout.dialog,
        // so the custom layout, message and buttons are set on the live window.
        AlertDialog dlg = new AlertDialog.Builder(activity).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dialog);
        TextView msgText = (TextView) window.findViewById(R.id.iv_content);
        msgText.setText("是否退出当前登录用户？");
        Button submitBtn = (Button) window.findViewById(R.id.btn_ok);
        submitBtn.setText("确定");
        Button closeBtn = (Button) window.findViewById(R.id.btn_cannel);
        closeBtn.setText("取消");
        submitBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Removes the JPush alias for this install before returning to login, so pushes
                // for the old user are not tied to the device.
                JPushInterface.deleteAlias(IndividualCenterActivity.this.getApplicationContext(),
                        1001);

                Intent intent = new Intent(activity, UserLoginActivity.class);
                startActivity(intent);
                // Closes the main screen through its static reference and clears the cached group
                // list, so the next login starts without the previous user's screens or data.
                MainActivity.mactivity.finish();
                Cache.pkGROUPListInfo.clear();
                finish();

            }
        });
        closeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }

    /**
     * Fills the profile fields from Cache. It reloads Cache from storage only when all four user
     * values are empty, for example after the process was recreated.
     */
    public void initView() {
        if (Cache.USER_AREA_CODE == null && Cache.USER_ORG == null && StringHelper.isBlank(Cache.USER_NAME) && StringHelper.isBlank(Cache.USER_ROLE)) {
            loadCache();
        }
        UserArea = Cache.USER_AREA_CODE;
        UserOrg = Cache.USER_ORG;
        individualName.setText(Cache.USER_NAME);
        individualAccount.setText(Cache.USER_ROLE);
        // With no organisation cached, both the organisation and area labels are cleared.
        // Otherwise the organisation name and the area name come from the two cached maps.
        if (UserOrg == null) {
            individualBelong.setText("");
            individualVillage.setText("");
        } else {
            individualBelong.setText(StringHelper.convertToString(UserOrg.get("orgName")));
            individualVillage.setText(StringHelper.convertToString(UserArea.get("areaName")));
        }

        // The hamlet label is always cleared here.
        individualHamlet.setText("");
    }


    /**
     * 当前已是最新版本
     */
    public void alertVersionRemainDialog() {
        // Tells the user no upgrade is needed and shows the server-side version string. A touch
        // outside does not close it; only the button does.
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.sys_version_nochange);
        final Button dia_btn_ok = (Button) window.findViewById(R.id.btn_no_change);
        TextView dia_version_ok = (TextView) window.findViewById(R.id.iv_content_ver);
        dia_version_ok.setText(getClientNewVer());
        dia_btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
    }

    /**
     * Copies only "clientInfoDes" from the last response into the init params. install calls it
     * just before launching the installer.
     */
    private void saveClientInfo() {
        Map<String, Object> clientInfoMap = new HashMap<String, Object>();
        clientInfoMap.put("clientInfoDes", resInfo.get("clientInfoDes"));

        savaInitParams(clientInfoMap);
    }

    /**
     * 判断是否需要升级
     *
     * @return "1" 需要升级，"0" 不需要
     */
    protected String isUpdate() {
        // Returns "1" only when the server version is strictly newer at the first part that
        // differs. Example: installed "1.2.3" and server "1.2.10" share major and minor, the patch
        // strings differ, and 10 > 3, so the result is "1". Installed "1.3.0" with server "1.2.9"
        // gives "0".
        String upd = "0";
        String cVerStr = getClientVersion();
        String nVerStr = getClientNewVer();
        Log.d("+++++verStr+++++++++", cVerStr + "==================" + nVerStr);
        try {
            // The dots are escaped because split takes a regex. Fewer than three parts, or a
            // non-numeric part that must be compared, throws. The catch below then leaves the
            // result at "0".
            String cVer[] = cVerStr.split("\\.");
            String nVer[] = nVerStr.split("\\.");
            if (cVer[0].equals(nVer[0])) {// 大版本号相同
                if (cVer[1].equals(nVer[1])) {
                    if (!cVer[2].equals(nVer[2])) {
                        if (Integer.parseInt(nVer[2]) > Integer.parseInt(cVer[2])) {// 如果修复版本号不同
                            upd = "1";
                        }
                    }
                } else {
                    // 次版本号不同
                    if (Integer.parseInt(nVer[1]) > Integer.parseInt(cVer[1])) {
                        upd = "1";
                    }
                }
            } else {
                if (Integer.parseInt(nVer[0]) > Integer.parseInt(cVer[0])) {// 如果大版本号不同
                    upd = "1";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return upd;
    }

    /**
     * Reads "clientVersion" from the stored init params on every call, caches it in the field and
     * maps a blank or missing value to "".
     */
    public String getClientNewVer() {
        clientNewVer = StringHelper.convertToString(getInitParams().get("clientVersion"));
        if (clientNewVer == null || StringHelper.isBlank(clientNewVer)) {
            return "";
        }
        return clientNewVer;
    }

    protected void createUpdateDialog() {
        // The Dialog is created once and reused. exitActivty nulls it after dismissing, so the
        // next call builds a fresh one.
        if (this.dialog == null)
            dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.sys_version_update);
        // Neither a touch outside nor the back key closes it, so the user must pick update or
        // cancel.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        progressUpdate = (ProgressBar) dialog.findViewById(R.id.pb_download);
        progress_bar_text = (TextView) dialog.findViewById(R.id.progress_bar_text);

        viewLine = (View) dialog.findViewById(R.id.line_horiz);

        TextView verCode = (TextView) dialog.findViewById(R.id.iv_title);
        TextView verDesc = (TextView) dialog.findViewById(R.id.iv_content);
        TextView iv_size = (TextView) dialog.findViewById(R.id.iv_size);
        verCode.setText(getResources().getString(R.string.app_name));
        // Shows the server version and its size as stored. Example: version "1.2.10" and size
        // "4.2" give "[V1.2.10]新版本大小为4.2M".
        iv_size.setText("[V" + getClientNewVer() + "]新版本大小为" + getClientVerSize() + "M");
        verDesc.setText(getClientVerDesc());
        Button update = (Button) dialog.findViewById(R.id.btn_ok);
        cancle = (Button) dialog.findViewById(R.id.btn_cannel);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doUpgrade();
                // Both buttons are disabled once the download starts, which blocks a second
                // download and closing the dialog mid-transfer.
                v.setClickable(false);
                cancle.setClickable(false);
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Same pattern as getClientNewVer, for the "clientUpdateDesc" init parameter.
     */
    public String getClientVerDesc() {
        clientVerDesc = StringHelper.convertToString(getInitParams().get("clientUpdateDesc"));
        if (clientVerDesc == null || StringHelper.isBlank(clientVerDesc)) {
            return "";
        }
        return clientVerDesc;
    }

    /**
     * Returns the raw "clientSize" init parameter. download parses it as megabytes, with an
     * optional trailing "m" or "M".
     */
    public String getClientVerSize() {
        clientSize = StringHelper.convertToString(getInitParams().get("clientSize"));
        if (clientSize == null || StringHelper.isBlank(clientSize)) {
            return "";
        }
        return clientSize;
    }

    // 下载进度异步显示处理
    private Handler updateHandler = new Handler() {
        // Created with no looper argument during construction, so it runs on the thread that built
        // the activity. The download thread updates the dialog widgets only through these
        // messages.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // -1: the download thread threw, so close the dialog and report that the upgrade
                // address could not be reached.
                case -1:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    showToast("客户端更新失败，升级地址不可访问！");
                    break;
                // 0: sent once before the first byte is read, with fileSize already computed, so
                // the bar's maximum matches the later progress values.
                case 0:
                    progressUpdate.setMax(fileSize);
                    progressUpdate.setVisibility(View.VISIBLE);
                    break;
                // 1: sent after every chunk, with the byte count and the percent string computed
                // by download.
                case 1:
                    progressUpdate.setProgress(downloadSize);
                    progress_bar_text.setText(String.valueOf(per) + "%");
                    break;
                // 2: hides the cancel button and its divider line. It is sent on the
                // forced-upgrade path.
                case 2:
                    cancle.setVisibility(View.GONE);
                    viewLine.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    protected ProgressBar progressUpdate;
    protected TextView progress_bar_text;
    protected Button cancle;
    protected View viewLine;
    protected Dialog dialog;

    /**
     * 执行升级
     */
    protected void doUpgrade() {

        String stateSdcard = Environment.getExternalStorageState();// 获取sd卡状态
        // The APK goes under "iflow" in the app's external files directory. A null directory
        // counts the same as an unmounted card.
        File externalDir = getExternalFilesDir("");
        fileDir = externalDir == null ? null : externalDir.getAbsolutePath() + "/iflow";
        download_url = StringHelper.convertToString(getInitParams().get("clientDownloadUrl"));
        fileName = download_url.substring(download_url.lastIndexOf("/") + 1, download_url.length());
        boolean sdCardExist = stateSdcard.equals(Environment.MEDIA_MOUNTED) && fileDir != null;
        if (sdCardExist) {// 判断存储设备是否存在
            // Network I/O cannot run on the UI thread, so the transfer runs on a plain Thread. Any
            // exception, including the bad-URL one from download, becomes message -1.
            new Thread() {
                @Override
                public void run() {
                    try {
                        download();
                    } catch (Exception e) {

                        updateHandler.sendEmptyMessage(-1);
                    }
                }
            }.start();
        } else {
            // With no usable storage the user is told and the dialog is closed without
            // downloading.
            showToast("未测到SD卡,无法下载升级文件!");
            exitActivty();
        }
    }

    private String download_url;
    private int downloadSize;
    /**
     * Expected size in bytes, derived from the advertised megabyte size rather than from the HTTP
     * response.
     */
    private int fileSize;
    private String fileDir;

    private void download() throws Exception {
        // Only network URLs are accepted. Anything else closes the dialog and throws, and the
        // caller turns that into message -1.
        if (!URLUtil.isNetworkUrl(download_url)) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            throw new Exception("客户端升级包地址错误!");
        }
        URL url = new URL(download_url);
        URLConnection connection = url.openConnection();
        connection.setConnectTimeout(Configuration.getTimeout());
        connection.setReadTimeout(Configuration.getTimeout());
        InputStream is = connection.getInputStream();
        if (is == null) {
            throw new RuntimeException("文件流为空!");
        }
        File filesDir = new File(fileDir);
        filesDir.mkdirs();
        // Each run writes to a new uniquely named temp file with prefix "ynjzfp" and suffix ".apk"
        // in fileDir.
        File myTempFile = File.createTempFile("ynjzfp", ".apk", filesDir);
        String size = getClientVerSize();
        // A trailing "m" or "M" is stripped before parsing. Example: "4.2M" becomes "4.2", and 4.2
        // × 1024 × 1024 = 4404019.2 truncates to 4404019 bytes.
        if (!StringHelper.isBlank(size) && StringHelper.convertToString(size.charAt(size.length() - 1)).equalsIgnoreCase("m")) {
            size = size.replace("m", "").replace("M", "");
        }
        if (!StringHelper.isBlank(size)) {
            fileSize = (int) (Float.parseFloat(size) * 1024 * 1024);
        } else {
            // With no advertised size, the maximum falls back to 16 bytes.
            fileSize = 16;
        }

        downloadSize = 0;
        updateHandler.sendEmptyMessage(0);
        FileOutputStream fos = new FileOutputStream(myTempFile);
        // Reads in 128-byte chunks and flushes after each write, so one progress message is sent
        // per chunk.
        byte[] buf = new byte[128];
        double number;
        int numread;

        while ((numread = is.read(buf)) != -1) {
            fos.write(buf, 0, numread);
            downloadSize += numread;
            // Example: 3,000,000 of 4,404,019 bytes gives 68.12…, and the first two characters of
            // that text, "68", become the percent label.
            number = ((double) downloadSize / (double) fileSize) * 100;

            per = String.valueOf(number).substring(0, 2);

            // Within two bytes of the expected size, the label is forced to "100" so the estimate
            // still ends at a full bar.
            if (downloadSize >= fileSize - 2) {
                per = "100";
            }

            updateHandler.sendEmptyMessage(1);
            fos.flush();

        }
        fos.close();
        is.close();
        Log.d("=======up=======", downloadSize + String.valueOf(fileSize));
        // The installer is launched only after both streams are closed, so it sees the complete
        // file. The dialog is then cleared by exitActivty.
        install(myTempFile);
        exitActivty();
    }


    /**
     * 安装apk
     */
    private void install(File f) {
        // Stores the client description before the installer takes over, then closes the progress
        // dialog.
        saveClientInfo();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // The intent carries FLAG_ACTIVITY_NEW_TASK and a file Uri with the APK MIME type, so the
        // system package installer handles it.
        Intent intent = new Intent();
        // 执行动作
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // 执行的数据类型
        String type = "application/vnd.android.package-archive";
        intent.setDataAndType(Uri.fromFile(f), type);
        startActivity(intent);// 启动intent
    }

    /**
     * Dismisses and forgets the dialog only when it is showing. A hidden dialog is kept for reuse
     * by createUpdateDialog.
     */
    private void exitActivty() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Asks the server about the installed version, stores the returned client details as init
     * params and then picks which dialog to show.
     */
    class SysVersionCheckAys extends AsyncTask<String, Integer, Boolean> {
        private String isForceUpdate;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                sysClient = new SysClient();
                // On an exception, resInfo keeps its previous contents. onPostExecute looks only
                // at resInfo, not at the returned flag.
                resInfo = sysClient.updateClientInfo(getClientVersion());

                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                Log.d("版本更新==RESPONSE", resInfo.toString());
                // An empty map means the server was unreachable. A non-"000" resCode means the
                // check itself failed. Each case gets its own toast.
                if (!resInfo.isEmpty()) {
                    if (resInfo.get("resCode") != null && resInfo.get("resCode").equals("000")) {
                        dataMap = (Map<String, Object>) resInfo.get("data");

                        Map<String, Object> clientInfoMap = new HashMap<String, Object>();
                        clientInfoMap.put("clientVersion", dataMap.get("clientVersion"));
                        clientInfoMap.put("clientDownloadUrl", dataMap.get("clientDownloadUrl"));
                        clientInfoMap.put("clientUpdateDesc", dataMap.get("clientUpdateDesc"));
                        clientInfoMap.put("clientSize", dataMap.get("clientSize"));
                        clientInfoMap.put("mustUpdate", dataMap.get("mustUpdate"));
                        //APP 通知分享文案
                        if (dataMap.get("shareText") != null && StringHelper.isNotBlank(dataMap.get("shareText").toString())) {
                            Cache.ShareAppText = dataMap.get("shareText").toString();
                        }

                        // These values must be saved first, because isUpdate and the getClient*
                        // getters read them back through getInitParams.
                        savaInitParams(clientInfoMap);
                        // Concatenating with "" turns a missing value into the text "null", which
                        // never equals "1".
                        isForceUpdate = "" + getInitParams().get("mustUpdate");
                        // Posted with zero delay, so the dialog choice runs on a later pass of the
                        // UI thread after onPostExecute returns.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // A forced upgrade with a newer version sends message 2 and then
                                // opens the update dialog. A plain newer version opens the same
                                // dialog. Otherwise the "already latest" dialog is shown.
                                if ("1".equals(isForceUpdate) && "1".equals(isUpdate()) || "2".equals(isUpdate())) {
                                    updateHandler.sendEmptyMessage(2);
                                    createUpdateDialog();
                                } else if ("1".equals(isUpdate())) {
                                    createUpdateDialog();
                                } else {
                                    alertVersionRemainDialog();
                                }
                            }
                        }, 0);

                    } else {
                        showToast("检查版本失败!");
                    }
                } else {
                    showToast("服务器链接失败,请稍候重试!");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Refreshes the local area-code table from the server behind a blocking progress dialog, and
     * marks the data as synced in shared preferences.
     */
    class DataInit extends AsyncTask<String, Integer, String> {
        private VillageClient client;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            client = new VillageClient();
            progressDialog = CustomProgressDialog.show(activity, "", "同步中,请稍候...", true);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // A failure leaves an empty map, so onPostExecute takes the error branch and shows
                // the fallback message.
                resInfo = client.getAreaCode();
            } catch (Exception e) {
                e.printStackTrace();
                resInfo = new HashMap<String, Object>();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Only resCode "000" counts as success. The list is read from data.areaList in the
            // response.
            if ("000".equals(resInfo.get("resCode"))) {
                List<Map> list = (List<Map>) ((Map) resInfo.get("data")).get("areaList");
                AreaCodeService areaCodeService = new AreaCodeService(activity);
                // Old rows are deleted before the new list is saved, so the table holds exactly
                // the server's current list.
                areaCodeService.deleteAreaCodes();//删除旧数据
                areaCodeService.saveAreaCodes(list);

                SharedPreferences sharedPreferences = getSharedPreferences("AREA_INFO", 0);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // The "isSync" flag in "AREA_INFO" is set only after a successful save. commit
                // writes it synchronously.
                editor.putBoolean("isSync", true);
                editor.commit();

                showToast("数据同步成功~");
            } else {
                showToast(resInfo.get("resMsg") != null ? resInfo.get("resMsg").toString() : "服务器链接失败,请稍候重试!");
            }
            // The progress dialog is closed on both the success and the error path.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }
}

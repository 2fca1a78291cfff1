/*
 * Drives the system-settings screen, whose rows open the about page, feedback, password change, a
 * scan demo, logout, an area-code refresh and a client version check. SysVersionCheckAys stores
 * the server's version data through savaInitParams; isUpdate and the getClient* readers read it
 * back through getInitParams, and createUpdateDialog shows it. The dialog's update button calls
 * doUpgrade, which downloads the package on a plain thread. Progress reaches the main thread
 * through updateHandler via the shared fileSize, downloadSize and per fields, and the finished
 * file goes to the package installer. DataInit replaces the locally stored area codes with the
 * server's list.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.client.village.VillageClient;
import com.bribetor.jzfp.db.AreaCodeService;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.MainActivity;
import com.bribetor.jzfp.ui.WebAppActivity;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @description:系统设置
 */
public class SettingActivity extends BaseActivity {
    private RelativeLayout settingAboutRL, settingFeedbackRL, settingEditPwdRL, settingUpdateRL,
            settingRefreshAreacodeRL, settingExitRL;
    private Button exitAppBtn;
    private Button demoBtn;
    private SysClient sysClient;
    /**
     * Latest server reply, shared by the version check, saveClientInfo and DataInit. It starts as
     * an empty map, so the version check's isEmpty test still works when the first request throws.
     */
    private Map<String, Object> resInfo = new HashMap<String, Object>();
    /**
     * Caches for the getClient* readers; each read overwrites them from the stored init params.
     */
    private String clientNewVer = "", clientSize = "", clientVerDesc = "";
    /**
     * Created with the activity on the main thread, so runnables posted to it run on the UI
     * thread.
     */
    protected Handler handler = new Handler();
    protected ProgressBar progressUpdate;
    protected TextView progress_bar_text;
    protected Button cancle;
    protected View viewLine;
    protected Dialog dialog;
    private String fileEx = "";
    private String fileNa = "";
    private String fileName = "";
    /**
     * The "data" object from a successful version-check reply.
     */
    private Map<String, Object> dataMap = new HashMap<String, Object>();
    private String download_url;
    private String fileDir;
    /**
     * Written by the download thread and read by updateHandler on the main thread: the total bytes
     * from the response's content length, the bytes written so far, and the percent text.
     */
    private int fileSize;
    private int downloadSize;
    private String per;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        activity = this;
        initView();
    }

    private void initView() {
        initTopPanel(R.id.topPanel, "系统", 0, 2);
        settingAboutRL = (RelativeLayout) findViewById(R.id.setting_about_rl);
        settingFeedbackRL = (RelativeLayout) findViewById(R.id.setting_feedback_rl);
        settingUpdateRL = (RelativeLayout) findViewById(R.id.setting_version_update_rl);
        settingEditPwdRL = (RelativeLayout) findViewById(R.id.setting_edit_pwd_rl);
        settingExitRL = (RelativeLayout) findViewById(R.id.setting_exit_rl);
        settingRefreshAreacodeRL = (RelativeLayout) findViewById(R.id.setting_refresh_areacode_rl);
        exitAppBtn = (Button) findViewById(R.id.exit_app_btn);
        demoBtn = (Button) findViewById(R.id.demo_btn);
        demoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, ScanActivity.class);
                startActivity(intent);
            }
        });
        settingAboutRL.setOnClickListener(new View.OnClickListener() {// 关于

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, WebAppActivity.class);
                intent.putExtra("title", "关于");
                String serverUrl = Configuration.getServerUrl();
                // Drops the last four characters of the configured server URL before appending the
                // about-page path; a URL shorter than four characters would throw here.
                serverUrl = serverUrl.substring(0, serverUrl.length() - 4);
                intent.putExtra("url", serverUrl + "home/Index!about.do");
                activity.startActivity(intent);
            }
        });
        settingFeedbackRL.setOnClickListener(new View.OnClickListener() {// 意见反馈

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, OpinionFeedbackActivity.class);
                activity.startActivity(intent);
            }
        });
        settingUpdateRL.setOnClickListener(new View.OnClickListener() {// 版本更新

            @Override
            public void onClick(View v) {
                if (NetworkHelper.isConnected(activity)) {
                    // Without a connection the screen shows a toast and closes itself 2000 ms
                    // later from a Timer thread.
                    new SysVersionCheckAys().execute("");// 用于检查参数是否更新并且如果升级了保存在本地。
                } else {
                    Toast.makeText(activity, "亲,您的网络未连接,请先连接网络！", Toast.LENGTH_SHORT).show();
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            activity.finish();
                        }
                    }, 2000);
                }
            }
        });
        settingEditPwdRL.setOnClickListener(new View.OnClickListener() {// 修改密码

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ChangePasswordActivity.class);
                activity.startActivity(intent);
            }
        });
        settingExitRL.setOnClickListener(new View.OnClickListener() {// 退出app

            @Override
            public void onClick(View v) {
                // The exit row and the exit button run the same logout path.
                exitAppBtn.performClick();
            }
        });
        exitAppBtn.setOnClickListener(new View.OnClickListener() {// 退出app

            @Override
            public void onClick(View v) {
                // Logging out blanks the stored user id, phone number and password, opens the
                // login screen, and finishes both MainActivity's stored instance and this one.
                Map<String, Object> tempParams = getInitParams();
                tempParams.put("user_id", "");
                tempParams.put("user_MDN", "");// 用户手机号
                tempParams.put("user_password", "");
                savaInitParams(tempParams);
                Intent intent = new Intent(activity, UserLoginActivity.class);
                activity.startActivity(intent);
                MainActivity.mactivity.finish();
                finish();
            }
        });

        // 刷新区县乡村缓存数据
        settingRefreshAreacodeRL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DataInit().execute("");
            }
        });
    }

    // 版本保持不变
    public void alertVersionRemainDialog() {

        // The custom layout is set on the window after show(), because an AlertDialog installs its
        // own content when it is shown.
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.sys_version_nochange);
        Button dia_btn_ok = (Button) window.findViewById(R.id.btn_no_change);
        dia_btn_ok.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
    }

    // 保存最新客户端信息
    private void saveClientInfo() {
        Map<String, Object> clientInfoMap = new HashMap<String, Object>();
        // Copies only the clientInfoDes entry from the latest reply into the stored init params;
        // install calls this just before handing over the file.
        clientInfoMap.put("clientInfoDes", resInfo.get("clientInfoDes"));
        savaInitParams(clientInfoMap);
    }

    // 检验客户端版本更新
    protected String isUpdate() {
        // Returns "1" when the stored server version is newer than the running one and "0"
        // otherwise; it never returns another value. Versions are compared as three dot-separated
        // numbers, most significant first. Against current 1.2.3, new 1.2.10 has equal 1 and 2,
        // then 10 > 3, so the result is "1". New 1.1.9 has 1 < 2 in the middle, so the result is
        // "0".
        String upd = "0";
        String cVerStr = getClientVersion();
        String nVerStr = getClientNewVer();

        Log.d("+++++verStr+++++++++", cVerStr + "==================" + nVerStr);

        try {
            // A version with fewer than three parts, a non-numeric part or an empty new version
            // throws here or below, and the catch leaves the result at "0".
            String[] cVer = cVerStr.split("\\.");
            String[] nVer = nVerStr.split("\\.");

            // Parts are first compared as strings, so "01" and "1" count as different and fall
            // through to the numeric comparison, which finds them equal and leaves "0".
            if (cVer[0].equals(nVer[0])) {// 大版本不变
                if (cVer[1].equals(nVer[1])) {// 中间版本不变

                    if (cVer[2].equals(nVer[2])) {// 小版本不变

                    } else {
                        if (Integer.parseInt(nVer[2]) > Integer.parseInt(cVer[2]))// 小版本变
                        {
                            upd = "1";
                        }
                    }
                } else {
                    if (Integer.parseInt(nVer[1]) > Integer.parseInt(cVer[1]))// 中间版本变
                    {
                        upd = "1";
                    }
                }
            } else {
                if (Integer.parseInt(nVer[0]) > Integer.parseInt(cVer[0]))// 大版本变
                {
                    upd = "1";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return upd;
    }

    // 获取最新客户端版本
    public String getClientNewVer() {
        // Reads the version saved by the version check; a blank or missing value comes back as an
        // empty string.
        clientNewVer = StringHelper.convertToString(getInitParams().get("clientVersion"));
        if (clientNewVer != null && StringHelper.isNotBlank(clientNewVer))
            return clientNewVer;
        else
            return "";
    }

    // 创建自定义更新对话框
    protected void createUpdateDialog() {
        // The dialog cannot be cancelled, so the user leaves only through the cancel button, and a
        // forced update hides that button through message 2. The progress bar, its text, the
        // divider and the cancel button are kept in fields so updateHandler can change them.
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.sys_version_update);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        TextView iv_size, verCode, verDesc;
        Button update;
        progressUpdate = (ProgressBar) dialog.findViewById(R.id.pb_download);
        progress_bar_text = (TextView) dialog.findViewById(R.id.progress_bar_text);
        viewLine = (View) dialog.findViewById(R.id.line_horiz);
        verCode = (TextView) dialog.findViewById(R.id.iv_title);
        verDesc = (TextView) dialog.findViewById(R.id.iv_content);
        iv_size = (TextView) dialog.findViewById(R.id.iv_size);
        verCode.setText(getResources().getString(top.zibin.luban.R.string.app_name));
        // For version 2.1.0 and size 15 this shows "[V2.1.0]", then the size text, then "15M".
        iv_size.setText("[V" + getClientNewVer() + "]新版本大小为" + getClientVerSize() + "M");
        verDesc.setText(getClientVerDesc());
        update = (Button) dialog.findViewById(R.id.btn_ok);
        cancle = (Button) dialog.findViewById(R.id.btn_cannel);

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons stop taking clicks once the download starts, so one dialog can
                // start only one download.
                doUpgrade();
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

    // 获取客户端最新版本描述
    public String getClientVerDesc() {
        clientVerDesc = StringHelper.convertToString(getInitParams().get("clientUpdateDesc"));
        if (clientVerDesc != null && StringHelper.isNotBlank(clientVerDesc))
            return clientVerDesc;
        else
            return "";
    }

    // 获取客户端最新版本大小
    public String getClientVerSize() {
        clientSize = StringHelper.convertToString(getInitParams().get("clientSize"));
        if (clientSize != null && StringHelper.isNotBlank(clientSize))
            return clientSize;
        else
            return "";
    }

    // 执行客户端更新
    protected void doUpgrade() {
        String stateSdcard = Environment.getExternalStorageState();
        System.out.println("==================" + stateSdcard);
        // 文件路径
        String sdcardDirectory = getExternalFilesDir("").getAbsolutePath();
        // 安装包存放的地址
        fileDir = sdcardDirectory + "/iflow";
        // The file name is the text after the last "/" of the stored download URL;
        // ".../app-release.apk" gives "app-release.apk".
        download_url = StringHelper.convertToString(getInitParams().get("clientDownloadUrl"));
        // 升级文件名称
        fileName = download_url.substring(download_url.lastIndexOf("/") + 1, download_url.length());
        // The download runs only when external storage reports MEDIA_MOUNTED; otherwise a toast is
        // shown and the dialog is closed.
        boolean sdCardExist = stateSdcard.equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            // Network and file I/O run on a plain thread. Any exception from download, including a
            // non-network URL, becomes message -1 on updateHandler.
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
            showToast("未测到SD卡,无法下载升级文件!");
            exitActivty();
        }
    }

    private void download() throws Exception {
        // Only http or https URLs are downloaded; anything else closes the dialog and throws, and
        // the caller's thread turns that into message -1.
        if (URLUtil.isNetworkUrl(download_url)) {
            URL url = new URL(download_url);
            URLConnection connection = url.openConnection();
            // 获取超时的时间
            connection.setConnectTimeout(Configuration.getTimeout());
            connection.setReadTimeout(Configuration.getTimeout());
            InputStream inputStream = connection.getInputStream();
            if (inputStream == null)
                throw new RuntimeException("文件流为空!");
            // For "app-release.apk" the prefix is "app-release" and the extension "apk". A name
            // without a dot makes lastIndexOf return -1, and substring throws.
            fileNa = fileName.substring(0, fileName.lastIndexOf("."));
            fileEx = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
            // 创建如果没有这个文件夹就创建一个
            File filesDir = new File(fileDir);
            // createTempFile below puts random characters between prefix and suffix, so each
            // download gets a new file in the iflow folder. It also rejects a prefix shorter than
            // three characters.
            filesDir.mkdirs();
            // 在缓存文件夹下创建缓存文件
            File myTempFile = File.createTempFile(fileNa, "." + fileEx, filesDir);
            // 获取文件大小
            fileSize = connection.getContentLength();
            // Reset before message 0, so the progress bar starts from zero with its maximum set to
            // the content length.
            downloadSize = 0;
            updateHandler.sendEmptyMessage(0);
            FileOutputStream fos = new FileOutputStream(myTempFile);
            // Copies in 128-byte chunks and posts a progress message after each chunk.
            byte[] buf = new byte[128];
            int numread;
            while ((numread = inputStream.read(buf)) != -1) {
                fos.write(buf, 0, numread);
                // downloadSize 初始0 并非无用，这里需要累加的
                downloadSize = downloadSize + numread;
                double ratio = ((double) downloadSize / (double) fileSize) * 100;
                // The percent text is the first two characters of the ratio; 45.37 gives "45".
                per = String.valueOf(ratio).substring(0, 2);
                // Near the end the text is forced to "100"; with fileSize 1000, any total of 998
                // bytes or more shows 100%.
                if (downloadSize >= fileSize - 2) {
                    per = "100";
                }
                updateHandler.sendEmptyMessage(1);
                fos.flush();
            }
            fos.close();
            inputStream.close();
            Log.d("=======up=======", downloadSize + String.valueOf(fileSize));
            // Installation and dialog cleanup start from this download thread once the whole file
            // has been written and closed.
            install(myTempFile);
            exitActivty();
        } else {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            throw new Exception("客户端升级包地址错误!");
        }
    }

    /**
     * Message codes: -1 is failure with a toast, 0 is download started, 1 is progress, and 2 hides
     * the cancel button and divider for a forced update. The progress views are updated only here,
     * on the main thread.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    showToast("客户端更新失败，升级地址不可访问！");
                    break;
                case 0:
                    // The bar's maximum is the byte count, so progress can be set to downloadSize
                    // directly.
                    progressUpdate.setMax(fileSize);
                    progressUpdate.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    progressUpdate.setProgress(downloadSize);
                    progress_bar_text.setText(String.valueOf(per) + "%");
                    break;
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

    // 安装新版本
    private void install(File file) {
        // Saves the client info and closes the dialog before asking the system to open the file.
        saveClientInfo();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        Intent intent = new Intent();
        // NEW_TASK lets the viewer start as its own task. The Android package-archive MIME type
        // routes the file to the package installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        String type = "application/vnd.android.package-archive";
        intent.setDataAndType(Uri.fromFile(file), type);
        startActivity(intent);
    }

    /**
     * Clears the dialog reference only when the dialog is showing; a hidden dialog keeps its
     * reference.
     */
    private void exitActivty() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    // 版本更新AsyncTask
    class SysVersionCheckAys extends AsyncTask<String, Integer, Boolean> {

        /**
         * The stored mustUpdate value as text; "1" marks a forced update.
         */
        private String isForceUpdate;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showToast("正在检查版本信息,请稍候....");
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                sysClient = new SysClient();
                // Sends the running client version. If the call throws, resInfo keeps its previous
                // contents, and onPostExecute decides on resInfo, not on the returned boolean.
                resInfo = sysClient.updateClientInfo(getClientVersion());// clientVersion客户端版本
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                Log.d("版本更新==RESPONSE", resInfo.toString());
                // An empty map means no reply was ever received; a reply whose resCode is not
                // "000" counts as a failed check.
                if (!resInfo.isEmpty()) {
                    if (resInfo.get("resCode") != null && resInfo.get("resCode").equals("000")) {
                        // Copies the version fields into the stored init params so isUpdate, the
                        // getClient* readers and doUpgrade can read them later. A non-blank
                        // shareText goes to Cache.ShareAppText instead.
                        dataMap = (Map<String, Object>) resInfo.get("data");
                        Map<String, Object> clientInfoMap = new HashMap<String, Object>();
                        clientInfoMap.put("clientVersion", dataMap.get("clientVersion"));
                        clientInfoMap.put("clientDownloadUrl", dataMap.get("clientDownloadUrl"));
                        clientInfoMap.put("clientUpdateDesc", dataMap.get("clientUpdateDesc"));
                        clientInfoMap.put("clientSize", dataMap.get("clientSize"));
                        clientInfoMap.put("mustUpdate", dataMap.get("mustUpdate"));
                        if(dataMap.get("shareText")!=null && StringHelper.isNotBlank(dataMap.get("shareText").toString())) {
                            Cache.ShareAppText = dataMap.get("shareText").toString();
                        }
                        savaInitParams(clientInfoMap);
                        // Read back from the stored params, so it is the value just saved; a
                        // missing value becomes the text "null".
                        isForceUpdate = getInitParams().get("mustUpdate") + "";
                        // Posted with zero delay, so the decision runs on the main thread after
                        // this onPostExecute returns.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // A forced update to a newer version hides the cancel button; a
                                // normal newer version shows the full dialog; otherwise the
                                // no-change dialog appears.
                                if ("1".equals(isForceUpdate) && "1".equals(isUpdate())
                                        || ("2".equals(isUpdate()))) {
                                    // The message is only queued here and is handled after
                                    // createUpdateDialog has set cancle and viewLine, so the hide
                                    // acts on views that already exist.
                                    updateHandler.sendEmptyMessage(2);
                                    createUpdateDialog();
                                } else {
                                    if ("1".equals(isUpdate())) {
                                        createUpdateDialog();
                                    } else {
                                        alertVersionRemainDialog();
                                    }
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

    class DataInit extends AsyncTask<String, Integer, String> {
        private VillageClient client;

        protected void onPreExecute() {
            super.onPreExecute();
            client = new VillageClient();
            // Shows a progress dialog while the area codes sync; onPostExecute dismisses it
            // whatever the outcome.
            progressDialog = CustomProgressDialog.show(SettingActivity.this, "", "同步中,请稍候...", true);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                resInfo = client.getAreaCode();
            } catch (Exception e) {
                e.printStackTrace();
                // On failure resInfo holds only a resMsg, so onPostExecute shows that message and
                // does not sync.
                resInfo = new HashMap<String, Object>();
                resInfo.put("resMsg", "服务器链接失败,请稍候重试!");
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A "000" reply's data.areaList replaces the whole local area-code table: all rows are
            // deleted, then the list is saved.
            if ("000".equals(resInfo.get("resCode"))) {
                List<Map> list = (List<Map>) ((Map<String, Object>) resInfo.get("data"))
                        .get("areaList");
                AreaCodeService areaCodeService = new AreaCodeService(SettingActivity.this);
                areaCodeService.deleteAreaCodes();
                areaCodeService.saveAreaCodes(list);
                // The isSync flag in the AREA_INFO preferences records that a sync has finished.
                SharedPreferences sharedPreferences = getSharedPreferences("AREA_INFO", 0);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("isSync", true);
                editor.commit();
                showToast("数据同步成功~");
            } else if (resInfo.get("resMsg") != null) {
                // A reply with neither "000" nor a resMsg shows nothing, but the progress dialog
                // still closes.
                showToast(resInfo.get("resMsg").toString());
            }
            if (progressDialog != null)
                progressDialog.dismiss();
        }
    }

}

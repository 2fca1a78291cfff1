/*
 * Home screen for a helper account. It reads a map passed in the launching intent under "data" and
 * turns its village and household lists into one tagged list, shown under a header of counts and
 * shortcuts. It may also open a full-screen achievement dialog with two ring progress bars and a
 * screenshot button. onCreate runs initView (assembleData, then addView, then initListData),
 * forces a password change when the stored password matches the built-in default, and registers a
 * push alias. Each onResume may redraw the counts and reload the list through DataTask, then runs
 * AsyGetData, which drives a timed notice ticker and afterwards starts GetUnreadData for the
 * unread badge. Background work hands its results to UI-thread code through the shared fields
 * resMap and resInfo and the inherited progressDialog.
 */
package com.bribetor.jzfp.ui;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.bribetor.jzfp.adapter.BaseAdapter;
import com.bribetor.jzfp.adapter.HelpPeopleAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.ui.family.FSeachDetailActivity;
import com.bribetor.jzfp.ui.log.HelpLogActivity;
import com.bribetor.jzfp.ui.log.LogRecordActivity;
import com.bribetor.jzfp.ui.notice.NoticeListActivity;
import com.bribetor.jzfp.ui.notice.NoticeViewActivity;
import com.bribetor.jzfp.ui.sys.CutUserMainActivity;
import com.bribetor.jzfp.ui.sys.UserLoginActivity;
import com.bribetor.jzfp.ui.village.VillageSeachDetailActivity;
import com.bribetor.jzfp.ui.work.SignInActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.DesCrytoUtilty;
import com.bribetor.jzfp.utils.ImgDonwloads;
import com.bribetor.jzfp.utils.JSONUtil;
import com.bribetor.jzfp.utils.LoggerUtils;
import com.bribetor.jzfp.utils.MD5;
import com.bribetor.jzfp.utils.RegexlUtils;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp.view.XCRoundProgressBar;
import com.bribetor.jzfp_jx.R;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Relies on BaseActivity members such as activity, context, customFont, progressDialog, showToast,
 * getInitParams and the account-parameter helpers; they are used here but defined in the base
 * class.
 */
public class HelpMainActivity extends BaseActivity {

    private static String[] PERMISSIONS_STORAGE = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    private static int REQUEST_PERMISSION_CODE = 1;
    /**
     * Filled once by assembleData from the intent's data: villages first, then households, each
     * map tagged with a "type" entry that the item-click handler switches on.
     */
    private List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
    private HelpPeopleAdapter adapter;
    /**
     * The map passed in the intent under "data"; every header count, the achievement dialog's
     * figures and the first list come from it, read through StringHelper.convertToString.
     */
    private Map<String, Object> resultMap;
    /**
     * Response map shared by the password-change thread, AsyGetData and GetUnreadData: each
     * background step assigns it, and the matching UI-thread code reads it afterwards.
     */
    private Map<String, Object> resMap;
    private SysClient sysClient;
    /**
     * Message code that makes mHandler call updataUI; it is kept distinct from LEFT_PRO (2) and
     * RIGHT_PRO (3) so the switch can tell them apart.
     */
    private static final int UPDATE_HELP_TEXT = 0;
    private static final int UPDATE_HELP_REFRESH = 1;
    private TextView barNum;
    private String unRead;
    private long exitTime = 0;
    private String type;
    /**
     * Title for the log header and the extra passed to HelpLogActivity; it is assigned only when
     * Cache.IS_WTEAM is "1" and stays null otherwise.
     */
    private String title;
    /**
     * Response from gethelpMainList, written in DataTask.doInBackground and read in its
     * onPostExecute.
     */
    private Map<String, Object> resInfo = new HashMap<>();
    /**
     * Households from the latest DataTask refresh. It stays empty until a refresh finishes with
     * households, so the help-record and log shortcuts show the "no paired households" toast until
     * then.
     */
    private List<Map<String, Object>> resultRefreshList = new ArrayList<>();
    /**
     * Saved-account list parsed from the JSON string under "moreList"; accountMap carries the
     * re-serialized list back to storage.
     */
    private List<Map<String, Object>> mMoreList = new ArrayList();
    private Map<String, Object> accountMap = new HashMap<>();
    /**
     * First and second entries from the password dialog; oncePwd is also read later by
     * getBannerHandler to store the new password.
     */
    private String oncePwd;
    private String twicePwd;
    private String oldPwd;
    /**
     * Plain default password: its DES form is compared with the stored password in onCreate, and
     * its MD5 is sent as the old password in requestChangePwd.
     */
    private String needChangedPassword;
    /**
     * Message codes that make mHandler fill the left and right ring bars from resultMap.
     */
    private static final int LEFT_PRO = 2;
    private static final int RIGHT_PRO = 3;
    // 帮扶情况和上户率的进度条
    private XCRoundProgressBar leftProgressBar;
    private XCRoundProgressBar rightProgressBar;
    private Button sharePicImg;
    private ImageView backPicImg;
    /**
     * Created while the activity is constructed on the main thread, so its messages run on the UI
     * thread. That is why onResume's worker thread can trigger updataUI through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_HELP_TEXT:
                    updataUI();
                    break;
                case LEFT_PRO:
                    // The ratio string is parsed as a float, so "85.5" gives progress 85.5; a
                    // missing or non-numeric value throws NumberFormatException here.
                    leftProgressBar.setProgress(Float.parseFloat(StringHelper.convertToString(resultMap.get("useRatio"))));
                    break;
                case RIGHT_PRO:
                    rightProgressBar.setProgress(Float.parseFloat(StringHelper.convertToString(resultMap.get("LogDayRatio"))));
                    break;
            }
        }
    };
    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.nodata_iv)
    ImageView nodataIv;
    /**
     * Ticker list inside the header; AsyGetData gives it a looping adapter and scrolls it on a
     * timer.
     */
    private ListView noticeList;
    private BaseAdapter mAdapter;
    /**
     * Ticker timer: created only once, by the first AsyGetData that finds notices, and cancelled
     * in onDestroy.
     */
    private Timer autoUpdate;
    /**
     * Notices from the latest AsyGetData call; the ticker adapter and click listener index into it
     * modulo its size.
     */
    private List<Map<String, Object>> dataList = new ArrayList<>();
    private View headView;
    private LinearLayout noticeListLL;
    //以下为圆角进度条相关参数
    private int max = 100;
    private float hProgress = 0;
    private float cProgress = 0;
    private boolean permissiomResult = false;
    /**
     * Static handle to the latest instance; the password dialog and getBannerHandler call finish
     * on it.
     */
    public static HelpMainActivity helpMainActivity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_village_help);
        helpMainActivity = this;
        activity = this;
        ButterKnife.bind(this);
        // Precondition: the launching intent carries extras with a "data" map; without extras
        // getExtras() returns null and this line throws.
        resultMap = (Map<String, Object>) this.getIntent().getExtras().getSerializable("data");
        // Loads cached data only when Cache.bfPoorList has not been filled yet.
        if (Cache.bfPoorList == null)
            loadCache();
        type = Cache.USER_TYPE;

        // Records an analytics event only for accounts whose Cache.IS_WTEAM is "1"; the call
        // assumes IS_WTEAM is not null.
        if (Cache.IS_WTEAM.equals("1")) {
            MobclickAgent.onEventValue(this, "login_bfzrr", (Map<String, String>) new HashMap(), 1);
        }

        initView();

        oldPwd = StringHelper.convertToString(getInitParams().get("user_password"));
        needChangedPassword = "DEFAULT_PASSWORD_PLACEHOLDER";
        // The stored password is kept in DES form, so the default is encrypted with the same key
        // and the two results are compared. A match opens the forced change dialog; this relies on
        // DESEncrypt returning the same output for the same input and key.
        if (oldPwd.equals(DesCrytoUtilty.DESEncrypt(needChangedPassword, "DES_KEY_PLACEHOLDER"))) {
            changePassWord();
        }

        setAlias();
    }

    /**
     * Binds Cache.USER_ID as this device's push alias, so pushes can be addressed to the signed-in
     * user.
     */
    private void setAlias() {
        LoggerUtils.e("极光推送别名开始设置   \n别名=Cache.USER_ID=" + Cache.USER_ID);
        JPushInterface.setAlias(getApplicationContext(), 1001, Cache.USER_ID);
    }

    /**
     * Full-screen achievement dialog built from resultMap. The custom layout is installed after
     * show(), because AlertDialog builds its own content when first shown and would otherwise
     * replace it.
     */
    public void showSelectDialAlert() {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.setCancelable(true);
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
        Window window = dlg.getWindow();
        // 对话框铺满屏幕
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Sizing the window to the display also lets shotActivityNoBar cut a bitmap of display
        // width and height from the dialog's decor view.
        lp.height = display.getHeight();
        lp.width = display.getWidth();
        window.setAttributes(lp);
        window.setContentView(R.layout.activity_active_main);

        leftProgressBar = (XCRoundProgressBar) window.findViewById(R.id.left_progress_bar);
        leftProgressBar.setRoundProgressColor(getResources().getColor(R.color.activite_left_progress_color));
        TextView useDayTv = (TextView) window.findViewById(R.id.use_day_tv);

        rightProgressBar = (XCRoundProgressBar) window.findViewById(R.id.right_progress_bar);
        rightProgressBar.setRoundProgressColor(getResources().getColor(R.color.activite_right_progress_color));
        // Ring stroke width follows screen width: 600 gives 15, 800 gives 30, and 1080 gives 60. A
        // width under 540, such as 480, fails both tests and also gets 60.
        if (getEqumentWidth(this) < 720 && getEqumentWidth(this) >= 540) {
            leftProgressBar.setRoundWidth(15);
            rightProgressBar.setRoundWidth(15);
        } else if (getEqumentWidth(this) >= 720 && getEqumentWidth(this) < 1080) {
            leftProgressBar.setRoundWidth(30);
            rightProgressBar.setRoundWidth(30);
        } else {
            leftProgressBar.setRoundWidth(60);
            rightProgressBar.setRoundWidth(60);
        }
        TextView useHelpTv = (TextView) window.findViewById(R.id.use_help_tv);
        TextView useGradeTv = (TextView) window.findViewById(R.id.use_grade_tv);

        sharePicImg = (Button) window.findViewById(R.id.share_pic_img);
        backPicImg = (ImageView) window.findViewById(R.id.back_iv);
        TextView prizeTypeTv = (TextView) window.findViewById(R.id.prize_type_tv);
        TextView dayDbl = (TextView) window.findViewById(R.id.day_dbl);
        TextView helpDbl = (TextView) window.findViewById(R.id.help_dbl);

        // Progress is set through mHandler, so it runs after this method returns and the bars are
        // already laid out.
        mHandler.sendEmptyMessage(LEFT_PRO);
        mHandler.sendEmptyMessage(RIGHT_PRO);

        String isJd = StringHelper.convertToString(resultMap.get("is_jd"));
        String prizeType = StringHelper.convertToString(resultMap.get("prizeType"));
        prizeTypeTv.setText(prizeType);

        String useGradeStr = "";

        // With LogDay "12" and tphNum "3" the sentence reads "…走访12次，在您细心的帮扶中3户贫困户成功脱贫！". With
        // tphNum "0" only the visit count is given.
        if (StringHelper.convertToString(resultMap.get("tphNum")).equals("0")) {
            useGradeStr = "2018年3月-2019年4月您上户走访" + StringHelper.convertToString(resultMap.get("LogDay")) + "次。";
        } else {
            useGradeStr = "2018年3月-2019年4月您上户走访" + StringHelper.convertToString(resultMap.get("LogDay")) +
                    "次，在您细心的帮扶中" + StringHelper.convertToString(resultMap.get("tphNum")) + "户贫困户成功脱贫！";
        }

        useDayTv.setText(StringHelper.convertToString(resultMap.get("useDay")));
        useHelpTv.setText(StringHelper.convertToString(resultMap.get("qdNum")));

        // The summary line is shown only when is_jd is "1". getSpan enlarges and colours "12次",
        // and also "3户" unless tphNum is "0".
        if (isJd.equals("1")) {
            useGradeTv.setVisibility(View.VISIBLE);
            useGradeTv.setText(useGradeStr);
            getSpan(useGradeTv, StringHelper.convertToString(resultMap.get("LogDay")) + "次", StringHelper.convertToString(resultMap.get("tphNum")) + "户", 1.2f, "#F9614C", StringHelper.convertToString(resultMap.get("tphNum")));
        }

        dayDbl.setText(StringHelper.convertToString(resultMap.get("useRatio")) + "%");
        helpDbl.setText(StringHelper.convertToString(resultMap.get("LogDayRatio")) + "%");

        // The share button is made invisible and the back icon is removed before the capture so
        // they are not in the saved image; shotScreen shows them again when saving reports
        // success.
        sharePicImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImgDonwloads imgDonwloads = new ImgDonwloads();
                imgDonwloads.setShotListenter(HelpMainActivity.this.shotScreen);
                sharePicImg.setVisibility(View.INVISIBLE);
                backPicImg.setVisibility(View.GONE);
                imgDonwloads.saveFile(HelpMainActivity.this.shotActivityNoBar(dlg), HelpMainActivity.this.context);
            }
        });
        backPicImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
    }

    /**
     * Forced password-change dialog. It cannot be dismissed by tapping outside, Back leaves the
     * screen, Close signs the user out, and only Submit with a valid new password continues.
     */
    private void changePassWord() {
        final AlertDialog dlg = new AlertDialog.Builder(activity).create();
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.msg_dialog_password_input);

        // Fills the whole screen so the home screen behind it can't be used until the password is
        // changed.
        window.setLayout(getEqumentWidth(activity), getEqumentHeight(activity));
        final EditText onceInput = (EditText) window.findViewById(R.id.onceInputView);
        final EditText twiceInput = (EditText) window.findViewById(R.id.twiceInputView);
        final Button submitBtn = (Button) window.findViewById(R.id.submit_btn);
        final Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, Object> accountParams = getAccountParams();
                // Reads the saved-account list so the current account's entry can be dropped and
                // the list written back before the stored id, number and password are blanked.
                mMoreList = JSONUtil.readJsonListMapObject((StringHelper.convertToString(accountParams.get("moreList"))));
                for (int i = 0; i < mMoreList.size(); i++) {
                    if (mMoreList.get(i).get("name").equals(Cache.USER_ACCOUNT)) {
                        mMoreList.remove(i);
                        accountMap.put("moreList", JSONUtil.writeListMapJSONObject(mMoreList));
                        savaAccountInitParams(accountMap);
                    }

                    Map<String, Object> initParams = getInitParams();
                    initParams.put("user_id", "");
                    initParams.put("user_MDN", "");
                    initParams.put("user_password", "");
                    savaInitParams(initParams);
                    helpMainActivity.finish();
                    Cache.pkGROUPListInfo.clear();
                    clearInitParams();
                    finish();
                    exit();
                }
            }
        });
        // Checks run in order and stop at the first failure with a toast, leaving the dialog open.
        // The new password must be non-empty and 8 to 18 characters long, pass
        // RegexlUtils.checkInput, and not contain the account name. The confirmation must match,
        // and the password must differ from the default.
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oncePwd = StringHelper.convertToString(onceInput.getText());
                twicePwd = StringHelper.convertToString(twiceInput.getText());
                // Account name stored in DES form; it is decrypted here only for the containment
                // check below.
                String userName = DesCrytoUtilty.DESDecrypt(StringHelper.convertToString(getInitParams().get("user_account")), "DES_KEY_PLACEHOLDER");
                if (oncePwd == null || "".equals(oncePwd)) {
                    Toast.makeText(activity, "新密码不能为空!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (oncePwd.length() < 8) {
                    showToast("新密码位数小于8位");
                    return;
                }
                if (oncePwd.length() > 18) {
                    showToast("新密码位数大于18位");
                    return;
                }
                if (!RegexlUtils.checkInput(oncePwd)) {
                    showToast("新密码必须包含数字，小写字母，大写字母，特殊符号4类中的至少3类");
                    return;
                }
                // The comparison ignores case: with account "user01", the password "User01abc!" is
                // refused.
                if (oncePwd.toLowerCase().contains(userName.toLowerCase())) {
                    showToast("新密码中不能包含用户名");
                    return;
                }

                if (twicePwd == null || "".equals(twicePwd)) {
                    Toast.makeText(activity, "请再次输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!oncePwd.equals(twicePwd)) {
                    Toast.makeText(activity, "您两次输入密码不一样，请重新输入", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (oncePwd.equals(needChangedPassword)) {
                    Toast.makeText(activity, "您输入的密码与原始密码一样，请重新输入", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (oncePwd != null && twicePwd.equals(oncePwd)) {
                    // The dialog closes before the request starts; the result arrives later
                    // through getBannerHandler.
                    dlg.dismiss();
                    requestChangePwd();
                }
            }
        });
        // Back is consumed and leaves the screen instead of closing the dialog, so the default
        // password can't simply be dismissed.
        dlg.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    exit();
                    return true;
                } else {
                    return false;
                }
            }
        });
        // AlertDialog windows can carry these flags, which keep the soft keyboard away from
        // EditTexts added after show(); clearing them and asking for a visible input state lets
        // the keyboard open.
        dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * Receives the password-change result. what 0 means the call returned and resMap holds the
     * reply. "000" stores the new password in DES form, both in the init params and in the
     * matching saved-account entry. "001" blanks the stored credentials and opens the login
     * screen. Any other code shows the server's message. what 1 (the call threw) shows nothing,
     * and exceptions here are only printed.
     */
    Handler getBannerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == 0) {
                    if (resMap.get("resCode") != null && resMap.get("resCode").equals("000")) {
                        showToast("您的密码修改成功");
                        Map<String, Object> userBasicInfo = new HashMap<>();
                        userBasicInfo.put("user_password", DesCrytoUtilty.DESEncrypt(oncePwd, "DES_KEY_PLACEHOLDER"));
                        savaInitParams(userBasicInfo);

                        //将moreList中占存的密码修改为最新密码
                        Map<String, Object> accountParams = getAccountParams();
                        mMoreList = JSONUtil.readJsonListMapObject((StringHelper.convertToString(accountParams.get("moreList"))));
                        for (int i = 0; i < mMoreList.size(); i++) {
                            if (mMoreList.get(i).get("name").equals(Cache.USER_ACCOUNT)) {
                                // Updates the current account's entry so a later switch or login
                                // from the saved list uses the new password.
                                mMoreList.get(i).put("pwd", DesCrytoUtilty.DESEncrypt(oncePwd, "DES_KEY_PLACEHOLDER"));
                                accountMap.put("moreList", JSONUtil.writeListMapJSONObject(mMoreList));
                                savaAccountInitParams(accountMap);
                            }
                        }
                    } else if (resMap.get("resCode") != null && resMap.get("resCode").equals("001")) {
                        showToast(StringHelper.convertToString(resMap.get("resMsg")));
                        Map<String, Object> initParams = getInitParams();
                        initParams.put("user_id", "");
                        initParams.put("user_MDN", "");
                        initParams.put("user_password", "");
                        savaInitParams(initParams);
                        Intent intent = new Intent(activity, UserLoginActivity.class);
                        startActivity(intent);
                        helpMainActivity.finish();
                        Cache.pkGROUPListInfo.clear();
                        clearInitParams();
                        finish();
                    } else {
                        showToast("密码修改失败，失败原因：" + resMap.get("resMsg"));
                    }
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sends the change on a worker thread because SysClient does network I/O. Both passwords go as
     * MD5 strings, and the old one is the default, since this path is only reached when the stored
     * password equals it.
     */
    private void requestChangePwd() {
        Thread mThread = new Thread() {
            @Override
            public void run() {
                // Obtained from getBannerHandler so the message is already targeted at it;
                // sendMessage then moves the result onto the UI thread.
                Message msg = getBannerHandler.obtainMessage();
                try {
                    sysClient = new SysClient();
                    MD5 md5 = new MD5();
                    resMap = sysClient.changePwd(Cache.USER_ID, md5.getMD5ofStr(needChangedPassword), md5.getMD5ofStr(oncePwd));
                    msg.what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 1;
                }
                getBannerHandler.sendMessage(msg);
            }
        };
        mThread.start();
    }

    /**
     * Builds the list header from resultMap and adds it to the ListView. initView calls this
     * before initListData sets the adapter, and the header takes row position 0, which is why item
     * clicks subtract one.
     */
    private void addView() {
        headView = getLayoutInflater().inflate(R.layout.activity_help_total, null);
        RelativeLayout helpPeople = (RelativeLayout) headView.findViewById(R.id.help_people_layout);
        RelativeLayout helpVillage = (RelativeLayout) headView.findViewById(R.id.help_village_layout);
        noticeList = (ListView) headView.findViewById(R.id.notice_list);
        noticeListLL = (LinearLayout) headView.findViewById(R.id.notice_list_ll);
        //笔记内容：此行为一条横线
        TextView helpline = (TextView) headView.findViewById(R.id.help_people_line);
        //标题栏：为帮扶日志或帮扶记录
        TextView helplog = (TextView) headView.findViewById(R.id.help_log_title);
        TextView mSubmitLog = (TextView) headView.findViewById(R.id.tv_submitlog);
        barNum = (TextView) headView.findViewById(R.id.bar_num);
        // bfData drives the report-status line under the log title; see getLogNum.
        getLogNum(mSubmitLog, StringHelper.convertToString(resultMap.get("bfData")));
        //帮订记录跳转
        helpPeople.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Depends on resultRefreshList, which only DataTask fills, not on the list built
                // in onCreate.
                if (resultRefreshList != null && resultRefreshList.size() > 0) {
                    Intent intent = new Intent(HelpMainActivity.this, LogRecordActivity.class);
                    intent.putExtra("title", "帮扶记录");
                    startActivity(intent);
                } else {
                    showToast("您暂无帮扶结对的贫困户");
                }
            }
        });
        RelativeLayout helpPeopleObj = (RelativeLayout) headView.findViewById(R.id.help_people_object);
        RelativeLayout helpVillageObj = (RelativeLayout) headView.findViewById(R.id.help_village_object);
        //1.帮订对象--村
        TextView helpVillageNum = (TextView) headView.findViewById(R.id.help_object_c_num);
        // With cunS "5" the text becomes "5村"; getTwoSpan then bolds "5" and shrinks and greys
        // "村".
        helpVillageNum.setText(StringHelper.convertToString(resultMap.get("cunS")) + "村");
        helpVillageNum.setTypeface(customFont);
        getTwoSpan(context, helpVillageNum, "村", .8f, "#7a7a7a");

        //2.帮订对象--户
        TextView helpObjectHNum = (TextView) headView.findViewById(R.id.help_object_h_num);
        helpObjectHNum.setText(StringHelper.convertToString(resultMap.get("husS")) + "户");
        helpObjectHNum.setTypeface(customFont);
        getTwoSpan(context, helpObjectHNum, "户", .8f, "#7a7a7a");

        //3.帮订对象--人
        TextView helpObjectRNum = (TextView) headView.findViewById(R.id.help_object_r_num);
        helpObjectRNum.setText(StringHelper.convertToString(resultMap.get("renS")) + "人");
        helpObjectRNum.setTypeface(customFont);
        getTwoSpan(context, helpObjectRNum, "人", .8f, "#7a7a7a");

        //只显示帮扶户相关模块，隐藏村级模块
        if (Cache.IS_WTEAM.equals("1")) {
            helpline.setVisibility(View.VISIBLE);
            helpPeople.setVisibility(View.VISIBLE);
            helpVillage.setVisibility(View.GONE);
            helpPeopleObj.setVisibility(View.VISIBLE);
            helpVillageObj.setVisibility(View.GONE);
            title = "帮扶日志";
        }

        helplog.setText(title);
        //4.村级日志数
        TextView villageLogNum = (TextView) headView.findViewById(R.id.village_log_num);
        villageLogNum.setText(StringHelper.convertToString(resultMap.get("zcrzS")) + "条");
        villageLogNum.setTypeface(customFont);
        getTwoSpan(context, villageLogNum, "条", .8f, "#7a7a7a");
        // These counts are copied into Cache so onResume can compare them with the values in
        // resultMap.
        Cache.HELP_VILLAGE_NUM = StringHelper.convertToString(resultMap.get("zcrzS"));
        //5.帮扶日志天数
        TextView helpPeopleLogDay = (TextView) headView.findViewById(R.id.help_people_log_day);
        helpPeopleLogDay.setText(StringHelper.convertToString(resultMap.get("totalTime")) + "天");
        helpPeopleLogDay.setTypeface(customFont);
        getTwoSpan(context, helpPeopleLogDay, "天", .8f, "#7a7a7a");
        //6.帮扶日志条数
        TextView helpPeopleLogNum = (TextView) headView.findViewById(R.id.help_people_log_num);
        helpPeopleLogNum.setText(StringHelper.convertToString(resultMap.get("bfrzS")) + "条");
        helpPeopleLogNum.setTypeface(customFont);
        getTwoSpan(context, helpPeopleLogNum, "条", .8f, "#7a7a7a");
        Cache.HELP_LOG_NUM = StringHelper.convertToString(resultMap.get("bfrzS"));
        Cache.HELP_LOG_NUM = StringHelper.convertToString(resultMap.get("bfrzS"));
        //7.签到次数
        TextView signInNum = (TextView) headView.findViewById(R.id.sign_in_num);
        signInNum.setText(StringHelper.convertToString(resultMap.get("cis")) + "次");
        signInNum.setTypeface(customFont);
        getTwoSpan(context, signInNum, "次", .8f, "#7a7a7a");
        Cache.SIGN_IN_NUM = StringHelper.convertToString(resultMap.get("cis"));
        //个人基本信息
        ImageView helpBaseInfo = (ImageView) headView.findViewById(R.id.help_base_info);
        helpBaseInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HelpMainActivity.this, HelpMineInfoActivity.class);
                // Both values are cast to Serializable for the intent; a value of another type
                // throws ClassCastException here.
                intent.putExtra("bfzrr", (Serializable) resultMap.get("bfzrr"));
                intent.putExtra("bfzrrDw", (Serializable) resultMap.get("bfzrrDw"));
                startActivity(intent);
            }
        });

        ImageView helpSwitch = (ImageView) headView.findViewById(R.id.help_switch);
        helpSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HelpMainActivity.this, CutUserMainActivity.class);
                startActivity(intent);
            }
        });
        //帮扶日志
        RelativeLayout helpLogLayout = (RelativeLayout) headView.findViewById(R.id.help_log_layout);
        helpLogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resultRefreshList != null && resultRefreshList.size() > 0) {
                    Intent intent = new Intent(HelpMainActivity.this, HelpLogActivity.class);
                    intent.putExtra("title", title);
                    startActivity(intent);
                } else {
                    showToast("您暂无帮扶结对的贫困户");
                }
            }
        });
        //签到
        RelativeLayout signInLayout = (RelativeLayout) headView.findViewById(R.id.sign_in_layout);
        signInLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HelpMainActivity.this, SignInActivity.class);
                startActivity(intent);
            }
        });
        //通知公告
        RelativeLayout noticeLayout = (RelativeLayout) headView.findViewById(R.id.notice_layout);
        noticeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HelpMainActivity.this, NoticeListActivity.class);
                // Opens the notice list with type "policy"; the ticker's "more" link opens the
                // same screen with no type.
                intent.putExtra("type", "policy");
                startActivity(intent);
            }
        });
        //将headView添加为列表头部
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        headView.setLayoutParams(lp);
        listview.addHeaderView(headView);
    }

    /**
     * Maps the bfData code to a status line: "0" means no log has ever been uploaded, "-1" means
     * one was uploaded today, and any other value is a count of days, so "4" gives "你已4天未上报信息".
     */
    private void getLogNum(TextView mSubmitLogTv, String num) {

        if (num.equals("0")) {
            mSubmitLogTv.setText("你还没有上传过日志");
        } else if (num.equals("-1")) {
            mSubmitLogTv.setText("今天你已上报日志");
        } else {
            mSubmitLogTv.setText("你已" + num + "天未上报信息");

        }
    }

    /**
     * assembleData must fill resultList before initListData binds it, and addView must add the
     * header before the adapter is set.
     */
    private void initView() {
        assembleData();
        addView();
        initListData(resultList);
        // The value must be a Boolean: a missing key fails on unboxing with NullPointerException.
        // The dialog opens only when it is true and prizeType is not "0".
        if ((boolean) resultMap.get("bfzrrPrizePicture") && !StringHelper.convertToString(resultMap.get("prizeType")).equals("0")) {
            showSelectDialAlert();
        }
    }

    /**
     * Creates a new adapter each call. The click listener captures the list passed in, so after a
     * DataTask refresh, clicks index the refreshed list.
     */
    private void initListData(final List<Map<String, Object>> list) {
        adapter = null;
        adapter = new HelpPeopleAdapter(activity, list);
        listview.setAdapter(adapter);
        //设置任务表的监听
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                //先判断点击的是哪一行,如果点击的是第一行,直接返回,不用下面的处理
                if (position == 0) {
                    return;
                }
                // Households (type "1") open family detail with AAA001 and YEAR. Everything else
                // is treated as a village and opens village detail; its year is read from the
                // lowercase "year" key.
                if (StringHelper.convertToString(list.get(position - 1).get("type")).equals("1")) {
                    String familyId = StringHelper.convertToString(list.get(position - 1).get("AAA001"));
                    String year = StringHelper.convertToString(list.get(position - 1).get("YEAR"));
                    Intent intent = new Intent();
                    intent.setClass(context, FSeachDetailActivity.class);
                    intent.putExtra("QAAA001", familyId);
                    intent.putExtra("QYEAR", year);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, VillageSeachDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("village_id", StringHelper.convertToString(list.get(position - 1).get("pkVillageId")));
                    bundle.putString("village_name", StringHelper.convertToString(list.get(position - 1).get("villageName")));
                    bundle.putString("year", StringHelper.convertToString(list.get(position - 1).get("year")));
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    // 跳转到村庄详情
                }
            }
        });
    }

    /**
     * Tags the maps inside resultMap in place and appends them to resultList without clearing it,
     * so a second call would add every item again. Null lists are skipped.
     */
    public void assembleData() {
        List<Map<String, Object>> hlist = (List<Map<String, Object>>) resultMap.get("huData");
        List<Map<String, Object>> clist = (List<Map<String, Object>>) resultMap.get("cunData");
        if (clist != null) {
            for (int j = 0; j < clist.size(); j++) {
                Map<String, Object> cMap = clist.get(j);
                cMap.put("type", "2");
                resultList.add(cMap);
            }
        }
        if (hlist != null) {
            for (int i = 0; i < hlist.size(); i++) {
                Map<String, Object> hMap = hlist.get(i);
                hMap.put("type", "1");
                resultList.add(hMap);
            }
        }
    }

    //数字加粗，单位缩小并改色
    public void getTwoSpan(Context context, TextView textTV, String key, float relativeSize, String color) {
        String text = textTV.getText().toString();
        int end = text.indexOf(key);
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new RelativeSizeSpan(relativeSize), end, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new StyleSpan(Typeface.BOLD), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor(color)), end, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textTV.setText(ss);
    }

    /**
     * addView copied these three counts into Cache, so on the first resume they match and the
     * refresh runs. Later it runs whenever at least one count still equals its Cache value. The
     * ticker is then hidden until AsyGetData's timer shows it again.
     */
    protected void onResume() {
        super.onResume();
        String helpPeopleNum = StringHelper.convertToString(resultMap.get("bfrzS"));
        String helpVillageNum = StringHelper.convertToString(resultMap.get("zcrzS"));
        String signNum = StringHelper.convertToString(resultMap.get("cis"));

        if (signNum.equals(Cache.SIGN_IN_NUM) ||  helpPeopleNum.equals(Cache.HELP_LOG_NUM)|| helpVillageNum.equals(Cache.HELP_VILLAGE_NUM)) {
            // The message goes through mHandler, so updataUI and the DataTask it starts are run on
            // the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = UPDATE_HELP_TEXT;
                    mHandler.sendMessage(message);
                }
            }).start();
        }
        noticeListLL.setVisibility(View.GONE);
        new AsyGetData().execute();
    }

    @Override
    protected void onDestroy() {
        // The notice ticker's timer ends with the screen, so its thread no longer holds it.
        if (autoUpdate != null) {
            // Cancelling stops the repeating task, so it no longer scrolls the list after the
            // screen is destroyed.
            autoUpdate.cancel();
        }
        super.onDestroy();
    }

    /**
     * Redraws the three header counts from Cache instead of resultMap, then starts DataTask to
     * reload the village and household list.
     */
    private void updataUI() {
        TextView villageLogNum = (TextView) headView.findViewById(R.id.village_log_num);
        villageLogNum.setText(Cache.HELP_VILLAGE_NUM + "条");
        villageLogNum.setTypeface(customFont);
        getTwoSpan(context, villageLogNum, "条", .8f, "#7a7a7a");
        TextView helpPeopleLogNum = (TextView) headView.findViewById(R.id.help_people_log_num);
        helpPeopleLogNum.setText(Cache.HELP_LOG_NUM + "条");
        helpPeopleLogNum.setTypeface(customFont);
        getTwoSpan(context, helpPeopleLogNum, "条", .8f, "#7a7a7a");
        TextView signInNum = (TextView) headView.findViewById(R.id.sign_in_num);
        signInNum.setText(Cache.SIGN_IN_NUM + "次");
        signInNum.setTypeface(customFont);
        getTwoSpan(context, signInNum, "次", .8f, "#7a7a7a");
        DataTask dataTask = new DataTask();
        dataTask.execute();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back event is handled, not auto-repeats. If prepareBack returns false, an
        // exit confirmation is shown; either way the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (!prepareBack()) {
                exitAppDialog();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Confirmation dialog: OK calls exit(), Cancel only dismisses.
     */
    public void exitAppDialog() {
        final AlertDialog dlg = new AlertDialog.Builder(activity).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dialog);
        // 为按钮绑定事件
        TextView exitTv = (TextView) window.findViewById(R.id.iv_content);
        exitTv.setText("是否退出当前应用程序？");
        Button submitBtn = (Button) window.findViewById(R.id.btn_ok);
        submitBtn.setText("确定");
        Button closeBtn = (Button) window.findViewById(R.id.btn_cannel);
        closeBtn.setText("取消");
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exit();
            }
        });
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
            }
        });
    }

    @Override
    protected void exit() {
        // On API level 7 or lower the package is also restarted through ActivityManager; on all
        // levels the screen finishes.
        if (Integer.parseInt(Build.VERSION.SDK) <= 7) {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            am.restartPackage(getPackageName());
        }
        finish();
    }

    /**
     * Enlarges, bolds and colours the first occurrence of key and, unless disply is "0", the first
     * occurrence of keyTwo. Both keys must occur in the text; indexOf returns -1 otherwise and
     * setSpan throws.
     */
    public void getSpan(TextView textTV, String key, String keyTwo, float relativeSize, String color, String disply) {
        String text = StringHelper.convertToString(textTV.getText());
        int one = text.indexOf(key);
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new RelativeSizeSpan(relativeSize), one, one + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new StyleSpan(Typeface.BOLD), one, one + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor(color)), one, one + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (!disply.equals("0")) {
            int two = text.indexOf(keyTwo);
            ss.setSpan(new RelativeSizeSpan(relativeSize), two, two + keyTwo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new StyleSpan(Typeface.BOLD), two, two + keyTwo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor(color)), two, two + keyTwo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textTV.setText(ss);
    }

    //截屏保存完成后的回调
    IShotScreen shotScreen = new IShotScreen() {
        @Override
        public void shot(String state) {
            if (state.equals("1")) {
                showToast("截屏已成功保存到相册！");
                sharePicImg.setVisibility(View.VISIBLE);
                backPicImg.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * 截取对话框画面，此处是dialog，不是Activity
     */
    public Bitmap shotActivityNoBar(Dialog dlg) {
        // 获取windows中最顶层的view
        View view = dlg.getWindow().getDecorView();

        // 获取状态栏高度
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        int statusBarHeights = rect.top;
        // The display size taken here decides the size of the captured bitmap.
        Display display = activity.getWindowManager().getDefaultDisplay();

        // 获取屏幕宽和高
        int widths = display.getWidth();
        int heights = display.getHeight();
        // 重新构建绘图缓存
        view.setDrawingCacheEnabled(false);
        // Forces a fresh cache of the dialog's decor view so the capture reflects the buttons just
        // hidden.
        view.buildDrawingCache();

        // Cuts a display-sized bitmap from the cache's top-left corner. This relies on the dialog
        // window having been sized to the display in showSelectDialAlert; a smaller cache would
        // make createBitmap throw.
        Bitmap bmp = Bitmap.createBitmap(view.getDrawingCache(), 0, 0, widths,
                heights);
        // 销毁缓存信息
        view.destroyDrawingCache();
        return bmp;
    }

    /**
     * Fetches the unread-message count and shows it on barNum. A "0" leaves the badge as it was,
     * and a failure shows the server message. It is started only by AsyGetData, so the two never
     * write resMap at the same time.
     */
    private class GetUnreadData extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                SysClient sysClient = new SysClient();
                resMap = sysClient.getUnreadNum();
                return "000";
            } catch (Exception e) {
                e.printStackTrace();
                return "001";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (resMap.get("resCode") != null && resMap.get("resCode").equals("000")) {
                    Map<String, Object> readMap = (Map<String, Object>) resMap.get("data");
                    unRead = StringHelper.convertToString(readMap.get("unRead"));
                    if (!unRead.equals("0")) {
                        barNum.setText(unRead);
                        barNum.setVisibility(View.VISIBLE);
                    }

                } else {
                    showToast("获取数据失败，失败原因：" + resMap.get("resMsg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (progressDialog != null)
                progressDialog.dismiss();
        }
    }

    /**
     * Loads notices and turns the header list into an endless ticker. The adapter reports
     * Integer.MAX_VALUE rows and wraps positions with the modulus, so with 3 notices position 7
     * shows notice 1.
     */
    private class AsyGetData extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                FamilyClient familyClient = new FamilyClient();
                resMap = familyClient.getNoticeMsg();
                return "000";
            } catch (Exception e) {
                e.printStackTrace();
                return "001";
            }
        }

        /**
         * Ticker position. It belongs to the AsyGetData instance that created the timer, so it
         * keeps counting across later refreshes that reuse that timer.
         */
        int index = 0;

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (resMap.get("resCode") != null && resMap.get("resCode").equals("000")) {
                    dataList = (List<Map<String, Object>>) resMap.get("data");
                    if (dataList != null && dataList.size() > 0) {
                        mAdapter = new BaseAdapter() {
                            public int getCount() {
                                return Integer.MAX_VALUE;
                            }

                            @Override
                            public View getView(int position, View convertView, ViewGroup parent) {
                                ViewHolder viewHolder = null;
                                if (convertView == null) {
                                    convertView = View.inflate(activity, R.layout.notice_msg_item,
                                            null);
                                    viewHolder = new ViewHolder();
                                    viewHolder.text = (TextView) convertView.findViewById(R.id.notice_text_tv);
                                    viewHolder.more = (TextView) convertView.findViewById(R.id.notice_more);
                                    convertView.setTag(viewHolder);
                                } else {
                                    viewHolder = (ViewHolder) convertView.getTag();
                                }
                                viewHolder.text.setText(StringHelper.convertToString(dataList.get(position % dataList.size()).get("CCONTENT_TITLE")));
                                // 为跳转更多所绑定的点击事件
                                viewHolder.more.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(activity, NoticeListActivity.class);
                                        startActivity(intent);
                                    }
                                });
                                // MOVE and CANCEL are consumed so a drag can't scroll the ticker;
                                // DOWN and UP return false, so taps still reach the click
                                // handlers.
                                viewHolder.more.setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View view, MotionEvent motionEvent) {
                                        switch (motionEvent.getAction()) {
                                            case MotionEvent.ACTION_MOVE:
                                            case MotionEvent.ACTION_CANCEL:
                                                return true;
                                            case MotionEvent.ACTION_UP:
                                        }
                                        return false;
                                    }
                                });
                                return convertView;
                            }

                            class ViewHolder {
                                TextView text;
                                TextView more;
                            }
                        };
                        noticeList.setAdapter(mAdapter);
                        // Same rule for the whole ticker list: only taps get through, and
                        // scrolling is left to the timer.
                        noticeList.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                switch (motionEvent.getAction()) {
                                    case MotionEvent.ACTION_MOVE:
                                    case MotionEvent.ACTION_CANCEL:
                                        return true;
                                    case MotionEvent.ACTION_UP:
                                }
                                return false;
                            }
                        });
                        noticeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long rowId) {
                                // The tapped row is wrapped back onto the notice list, so any
                                // position maps to an existing notice.
                                String contentKey = StringHelper.convertToString(dataList.get(pos % dataList.size()).get("CCONTENT_KEY"));
                                Intent intent = new Intent(activity, NoticeViewActivity.class);
                                intent.putExtra("contentKey", contentKey);
                                startActivity(intent);
                            }
                        });
                        // The timer is made only once, so repeated resumes don't stack tickers. It
                        // fires at once and then every 3000 ms, jumping to the next index,
                        // smooth-scrolling one container height over 300 ms and making the ticker
                        // visible.
                        if (autoUpdate == null) {
                            autoUpdate = new Timer();
                            autoUpdate.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    // TimerTask runs on the timer's own thread, so the view calls
                                    // are moved to the UI thread.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            //根据索引跳转
                                            noticeList.setSelection(index);
                                            index++;
                                            int height = noticeListLL.getHeight();
                                            //在300毫秒内平滑滚动一个条目的高度
                                            noticeList.smoothScrollBy(height, 300);
                                            noticeListLL.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }
                            }, 0L, 3000L);
                        }
                    } else {
                        // With no notices the ticker stays hidden.
                        noticeListLL.setVisibility(View.GONE);
                    }

                } else {
                    showToast("获取数据失败，失败原因：" + resMap.get("resMsg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // Starting the unread request only after this one finishes keeps the two from writing
            // resMap at the same time.
            GetUnreadData getUnreadData = new GetUnreadData();
            getUnreadData.execute();

        }
    }

    /**
     * Reloads the village and household list from gethelpMainList behind a progress dialog, and
     * rebuilds the list in the same order as assembleData: villages, then households.
     */
    class DataTask extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Any earlier dialog is dismissed before the field is replaced, so it isn't left on
            // screen with no reference.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...",
                    true);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            SysClient sysClient = new SysClient();
            try {
                resInfo = sysClient.gethelpMainList();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                if (result) {
                    // The literal comes first so a missing resCode compares false instead of
                    // throwing.
                    if (resInfo != null && "000".equals(resInfo.get("resCode"))) {
                        List<Map<String, Object>> resList = new ArrayList<Map<String, Object>>();
                        Map<String, Object> resultData = (Map<String, Object>) resInfo.get("data");
                        resultRefreshList = (List<Map<String, Object>>) resultData.get("huData");
                        // keep the paired villages (type "2") the first list had
                        List<Map<String, Object>> cunList = (List<Map<String, Object>>) resultData.get("cunData");
                        for (int j = 0; cunList != null && j < cunList.size(); j++) {
                            cunList.get(j).put("type", "2");
                            resList.add(cunList.get(j));
                        }

                        // The list is replaced only when households came back; with none, the old
                        // list stays and the status line reports there are no paired households.
                        if (resultRefreshList != null && resultRefreshList.size() > 0) {
                            for (int i = 0; i < resultRefreshList.size(); i++) {
                                Map<String, Object> hMap = resultRefreshList.get(i);
                                hMap.put("type", "1");
                                resList.add(hMap);
                            }
                            // The new adapter makes item clicks index resList, and the filled
                            // resultRefreshList enables the header's help-record and log
                            // shortcuts.
                            initListData(resList);
                            getLogNum((TextView) headView.findViewById(R.id.tv_submitlog), StringHelper.convertToString(resultData.get("bfData")));
                        } else {
                            ((TextView) headView.findViewById(R.id.tv_submitlog)).setText("您暂无帮扶结对的贫困户");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Dismissed and nulled in finally, so the dialog closes even when parsing the
                // response throws.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        }
    }
}

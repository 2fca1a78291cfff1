/*
 * Records a helper's visit log for one household and either uploads it or keeps it as a local
 * draft. The log is built from typed or dictated text, a help mode picked from `Cache.bfTypeList`,
 * photos and a location. `onCreate` reads the intent extras, and when a `HelpLogBean` draft is
 * passed it fills the form from that draft; otherwise it starts a new log and opens the help-mode
 * picker. Photos live in the static `Bimp.drr` path list and `Bimp.bmp` bitmap list, which this
 * screen shares with the picker, camera and viewer screens: `onRestart` rebuilds bitmaps from
 * paths and `onResume` rebinds the grid. On submit or save, `saveBitmapFile` writes the bitmaps to
 * JPEG files, which are attached to a multipart POST or joined into the draft row. Location
 * callbacks store coordinates as strings and start `AsyGaode` to show a readable address.
 */
package com.bribetor.jzfp.ui.log.bfzrr;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.InputFilter;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.bribetor.jxjzfp.db.dao.HelpLogDao;
import com.bribetor.jxjzfp.db.model.HelpLogBean;
import com.bribetor.jzfp.adapter.HelpMdeAdapter;
import com.bribetor.jzfp.adapter.PoorGridAdapter;
import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.jzfpApplication;
import com.bribetor.jzfp.photo.Bimp;
import com.bribetor.jzfp.photo.FileUtils;
import com.bribetor.jzfp.photo.ImageItem;
import com.bribetor.jzfp.photo.PhotoActivity;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.household.TestPicActivity;
import com.bribetor.jzfp.utils.BaseLocationClient;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Configuration;
import com.bribetor.jzfp.utils.JSONUtil;
import com.bribetor.jzfp.utils.Logger;
import com.bribetor.jzfp.utils.NetworkHelper;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.utils.TimeHelper;
import com.bribetor.jzfp.view.ClearEditText;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp.view.JsonParser;
import com.bribetor.jzfp.view.dateWider.JudgeDate;
import com.bribetor.jzfp.view.ScreenInfo;
import com.bribetor.jzfp.view.dateWider.WheelMain;
import com.bribetor.jzfp_jx.R;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 挂点人员走访上报
 *
 */
public class LogReportActivity extends BaseActivity implements
        OnClickListener, Handler.Callback {
    private static final String TAG = "LogReportActivity";
    public static List<Bitmap> bmp_camera = new ArrayList<Bitmap>();
    /**
     * Holds the `dictValue` of the chosen help mode. It stays empty until the user picks one, and
     * while it is empty both upload and save stop with a toast.
     */
    private String mHelpMode = "";
    private String userId;
    private String userName;
    /**
     * Row map last tapped in the household dialog, with a "position" entry added to it. Its values
     * are copied into `userId`, `userName` and `selectedPosition` only when the dialog's submit
     * button is pressed.
     */
    private Map selectedTempMap;
    /**
     * Becomes true once a household has been confirmed in the dialog. The close button then keeps
     * that row highlighted instead of clearing the highlight.
     */
    boolean selected = false;
    private int selectedPosition;
    private GridView gridView;
    /**
     * Grid adapter currently bound to `gridView`; `onResume` replaces it on every call. The
     * `GridAdapter` handler refreshes whatever adapter this field holds at that moment.
     */
    private GridAdapter adapter;
    /**
     * Household selection dialog, built once by `initPoorDialog` and then shown again by
     * `openPoorDialog`.
     */
    private AlertDialog dlg;
    private TextView uploadView;
    /**
     * Request code passed with the camera intent and matched in `onActivityResult`.
     */
    private static final int TAKE_PICTURE = 0;
    private final static int LOG_REPORT = 1;

    /**
     * After `onResume` this is the same list object as `Bimp.bmp`. The grid click handler uses its
     * size to tell the trailing "add" cell apart from photo cells.
     */
    List<Bitmap> numList = new ArrayList<Bitmap>();
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private WheelMain wheelMain;
    private TextView locationDescInfoTv;
    /**
     * Time written with the log. An upload always replaces it with the current time. A save
     * replaces it only when not editing, so an edited draft keeps the creation time loaded in
     * `setLogOff`.
     */
    private String sTimeText;
    private List<ImageItem> photoList = new ArrayList<ImageItem>();
    /**
     * Filled by `AsyGaode.doInBackground` and read back on the main thread in `onPostExecute`.
     */
    private Map<String, Object> resInfo = new HashMap<String, Object>();
    private Map<String, Object> resMap;
    /**
     * Sent as "fileType": 0 when no photo files were written, otherwise the current
     * `Cache.LOG_FILE_TYPE`.
     */
    private int fileType = 0;
    private LinearLayout poorSelectLayout;
    private RelativeLayout row_name;
    private RelativeLayout row_num;
    private LinearLayout select_helpmode;
    private TextView mHelpmodeTv;
    private ClearEditText reportLog;
    private ImageView reportImage;
    private LinearLayout topRightLL;
    private LinearLayout topBackLL;
    private TextView topTitleTV;
    private TextView topSearchTV;

    /**
     * Coordinates kept as strings. "" means not yet located and "0" means locating failed, and the
     * location click handler treats both as unset.
     */
    private String latitude = "";
    private String longitude = "";
    /**
     * `maxNum - serverPhotoNum` is the number of free photo slots, 9 - 0 = 9 with these values. It
     * caps camera captures, the picker's "maxNum" extra and when the add cell is hidden.
     */
    private int serverPhotoNum = 0;
    private int maxNum = 9;
    /**
     * True while the upload is reporting progress; `prepareBack` checks it.
     */
    private boolean committing = false;
    /**
     * File path the camera was asked to write to. `onActivityResult` adds it to `Bimp.drr` when
     * the capture succeeds.
     */
    private String path = "";
    private String areaCode = "";

    /**
     * Household id, taken from the intent or from the draft. Upload and save both require it, and
     * it is sent as "orgId".
     */
    private String objectId;
    private String objectName;
    private String year;
    private String num;
    private String name;
    private TextView saveView;
    private Long helpId;
    /**
     * Compared with "edit" to decide whether save updates the passed draft or inserts a new row,
     * and whether the location label can be refreshed.
     */
    private String type;
    private HelpLogBean helpLogBean;
    private Handler mHandler;
    private HelpMdeAdapter mAdapter;
    private List<Map<String, Object>> mHelpModeList = new ArrayList<Map<String, Object>>();
    /**
     * Static flag set to 1 when the voice icon (tag 1) is tapped. Dictation results are written
     * into the log field only while it is 1.
     */
    private static int viewTag;
    private String familyAddress;
    /**
     * `logstr` accumulates dictated text across recognizer callbacks, and `voicePosition` counts
     * how many callbacks were merged. `printResult` resets both when the log field's tag is blank.
     */
    private String logstr = "";
    private int voicePosition = 0;
    /**
     * Linked map keyed by each result's "sn", so iterating its keys yields the texts in arrival
     * order.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    /**
     * Checked only for null before dictation starts; the dictation itself runs through
     * `mIatDialog`.
     */
    private SpeechRecognizer mIat;
    /**
     * 识别对话框
     */
    private RecognizerDialog mIatDialog;
    private TextView timeSelectView;
    private TextView poorSelectView;
    PoorGridAdapter poorAdapter1;
    private List<Map<String, Object>> poorList1;
    private String logContent;

    /**
     * The extras are read before `initView` because `initView` checks `helpLogBean` to decide
     * whether to request a location. `setLogOff` and `setLogOnline` run last for two reasons: they
     * write into views that `initView` binds, and `initView` clears `Bimp.drr` and `Bimp.bmp`,
     * which would wipe a draft's images if they were loaded first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logreport);
        this.activity = this;

        objectId = getIntent().getStringExtra("familyId");
        objectName = getIntent().getStringExtra("familyName");
        year = getIntent().getStringExtra("familyYear");
        num = getIntent().getStringExtra("familyNum");
        familyAddress = getIntent().getStringExtra("address");
        areaCode = getIntent().getStringExtra("areaCode");
        helpLogBean = (HelpLogBean) getIntent().getSerializableExtra("helpLog");
        type = StringHelper.convertToString(getIntent().getStringExtra("type"));
        // 初始化识别对象
        initIflyTek();
        initTopView("走访上报");
        initView();
        if (helpLogBean != null) {
            setLogOff();
        } else {
            setLogOnline();
        }
    }

    /**
     * 日志上报
     */
    private void setLogOnline() {
        // A household id in the extras means the household is fixed, so the household picker row
        // is hidden.
        if (StringUtils.isNotBlank(objectId)) {
            poorSelectLayout.setVisibility(View.GONE);
        }
        ((TextView) row_name.findViewById(R.id.row_info))
                .setText(objectName);
        ((TextView) row_num.findViewById(R.id.row_info))
                .setText(num);
        // 日志日期
        timeSelectView.setText(TimeHelper.getCurrentDate());
        // For a new log the help-mode list opens right away, since submitting is refused until a
        // mode is chosen.
        showHelpingLogDialAlert();
    }

    /**
     * 草稿日志上报
     */
    private void setLogOff() {
        // The draft's own household fields replace any values read from the intent extras.
        objectId = helpLogBean.getPoorId();
        objectName = helpLogBean.getHouseHolderName();
        year = helpLogBean.getYear();
        num = helpLogBean.getPoorProerty();
        if (StringUtils.isNotBlank(objectId)) {
            poorSelectLayout.setVisibility(View.GONE);
        }
        ((TextView) row_name.findViewById(R.id.row_info))
                .setText(objectName);
        ((TextView) row_num.findViewById(R.id.row_info))
                .setText(num);
        // 日志日期
        timeSelectView.setText(helpLogBean.getCreateTime());
        // Kept in `sTimeText` so that saving an edited draft again writes back this same creation
        // time.
        sTimeText = helpLogBean.getCreateTime();
        // 日志内容
        logContent = helpLogBean.getHelpContent();
        reportLog.setText(logContent);
        //帮扶方式
        mHelpMode = helpLogBean.getHelpMode();
        // The draft stores only the mode value; its label is looked up in the cached dictionary
        // list.
        mHelpmodeTv.setText(getSelectModeValue(helpLogBean.getHelpMode()));
        helpId = helpLogBean.getId();
        //带出图片
        numList.clear();
        String files = StringHelper.convertToString(helpLogBean
                .getHelpImage());
        // Draft images are stored as ';'-separated paths, for example "a.jpg;b.jpg" gives two
        // entries. Each path is decoded into `Bimp.bmp` and recorded in `Bimp.drr` at the same
        // index, so both lists stay aligned.
        if (!"".equals(files)) {
            String[] fileList = new String[0];
            if (!"".equals(files)) {
                fileList = files.split(";");
            }
            for (int i = 0; i < fileList.length; i++) {
                Bitmap bmp = BitmapFactory.decodeFile(fileList[i]);
                Bimp.bmp.add(bmp);
                Bimp.drr.add(fileList[i]);
            }
        }
        // Stored as "longitude,latitude", the order `saveOffilneData` writes. For "115.8,28.6",
        // index 0 (115.8) becomes `longitude` and index 1 (28.6) becomes `latitude`. At least two
        // parts are needed before either is read.
        if (helpLogBean.getLongAndLat() != null && helpLogBean.getLongAndLat().split(",").length > 1) {
            latitude = helpLogBean.getLongAndLat().split(",")[1];
            longitude = helpLogBean.getLongAndLat().split(",")[0];
            // `AsyGaode` takes longitude first, so index 0 goes into the first argument.
            new AsyGaode(Double.parseDouble(helpLogBean.getLongAndLat().split(",")[0]),
                    Double.parseDouble(helpLogBean.getLongAndLat().split(",")[1])
            ).execute();
        }
    }

    /**
     * 取值，用Value比较
     *
     * @param selectModeValue
     * @return
     */
    private String getSelectModeValue(String selectModeValue) {
        // Scans `Cache.bfTypeList` in order and returns the `dictName` of the first entry whose
        // `dictValue` equals the argument. Returns "" when the list is null or nothing matches.
        String helpValue;
        String helpName;
        if (Cache.bfTypeList != null) {
            for (int i = 0; i < Cache.bfTypeList.size(); i++) {
                helpValue = StringHelper.convertToString(Cache.bfTypeList.get(i).get("dictValue"));
                helpName = StringHelper.convertToString(Cache.bfTypeList.get(i).get("dictName"));
                helpName = StringHelper.convertToString(Cache.bfTypeList.get(i).get("dictName"));
                if (helpValue.equals(selectModeValue)) {
                    return helpName;
                }
            }
        }
        return "";
    }

    /**
     * 初始化Title
     *
     * @param title
     */
    private void initTopView(String title) {
        // Turns the header's right-hand search slot into a draft-box entry by removing its icon,
        // setting the text and opening `LogDraftListActicity` on click.
        topBackLL = (LinearLayout) this.findViewById(R.id.layout_back);
        topRightLL = (LinearLayout) this.findViewById(R.id.layout_search);
        topTitleTV = (TextView) this.findViewById(R.id.tvTitle);
        topSearchTV = (TextView) this.findViewById(R.id.search);
        topSearchTV.setTypeface(customFont);
        topSearchTV.setText("草稿箱");
        topTitleTV.setText(StringHelper.convertToString(title));
        topBackLL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topSearchTV.setCompoundDrawables(null, null, null, null);
        topRightLL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, LogDraftListActicity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * 初始化View
     */
    private void initView() {
        // Binds the form views and click handlers, then resets the photo state shared with other
        // screens before the grid's click handling is set up.
        poorSelectLayout = (LinearLayout) findViewById(R.id.poor_select_layout);
        poorSelectLayout.setOnClickListener(this);
        gridView = (GridView) findViewById(R.id.gv_photo);
        // A transparent selector stops the grid from drawing a press highlight over photo cells.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        uploadView = (TextView) findViewById(R.id.tv_upload);
        saveView = (TextView) findViewById(R.id.tv_save);
        poorSelectView = (TextView) findViewById(R.id.tv_poor_select);
        timeSelectView = (TextView) findViewById(R.id.tv_time_select);
        locationDescInfoTv = (TextView) findViewById(R.id.tv_org_select);
        locationDescInfoTv.setOnClickListener(this);
        uploadView.setOnClickListener(this);
        saveView.setOnClickListener(this);
        select_helpmode = (LinearLayout) findViewById(R.id.select_helpmode_layout);
        mHelpmodeTv = (TextView) findViewById(R.id.tv_select_helpmode);
        select_helpmode.setOnClickListener(this);
        reportLog = (ClearEditText) findViewById(R.id.voice_cet);
        reportImage = (ImageView) findViewById(R.id.voice_iv);
        row_name = (RelativeLayout) findViewById(R.id.row_user_name);
        mHandler = new Handler(this);
        ((TextView) row_name.findViewById(R.id.row_name)).setText("户主姓名");
        row_num = (RelativeLayout) findViewById(R.id.row_user_num);
        ((TextView) row_num.findViewById(R.id.row_name)).setText("身份证号");
        //设置语音点击
        reportImage.setTag(1);
        // Limits the log to 512 characters. The filter also applies to text set via `setText`, so
        // dictated text is cut at the same length.
        reportLog.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(512)
        });
        reportImage.setOnClickListener(onClickListener);
        // A location is requested only for new logs and for drafts without stored coordinates.
        // Drafts that have coordinates get their address from `setLogOff` instead.
        if (helpLogBean == null || helpLogBean.getLongAndLat() == null) {
            initLocationPermission();
        }
        // `LOG_FILE_TYPE` 1 marks photo mode, and the static `Bimp` lists and counter are emptied
        // so photos from a previous visit to this screen don't carry over.
        Cache.LOG_FILE_TYPE = 1;
        Bimp.bmp.clear();
        Bimp.drr.clear();
        Bimp.max = 0;
        FileUtils.deleteDir();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The grid shows one "add" cell after the photos, at position `numList.size()`.
                // With 3 photos, cells 0 to 2 open `PhotoActivity` at that index and cell 3 starts
                // the permission check and then the photo popup.
                if (position == numList.size()) {
                    // 增加照片
                    initPermission();
                } else {
                    // 查看大图
                    Intent intent = new Intent(LogReportActivity.this, PhotoActivity.class);
                    intent.putExtra("ID", position);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 获取定位权限
     */
    private void initLocationPermission() {
        // The location client is created only when every requested permission is granted. Results
        // come back through `locationHandle`, in `handle` or `offine`.
        XXPermissions.with(this)
                .permission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            BaseLocationClient baseLocationClient = new BaseLocationClient(activity);
                            baseLocationClient.setLocationHandle(locationHandle);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        showToast("请打开定位权限，才能使用该功能！");
                    }
                });
    }

    /**
     * 获取 相机的权限
     */
    private void initPermission() {
        // Needs the camera and both storage permissions. `photoList` is rebuilt from `Bimp.drr` so
        // the album picker receives the current photos already marked as selected, and then the
        // source popup opens over the grid.
        XXPermissions.with(this)
                .permission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            closeSofeInput(reportLog);
                            photoList.clear();
                            if (Bimp.drr != null && Bimp.drr.size() > 0) {
                                for (int i = 0; i < Bimp.drr.size(); i++) {
                                    ImageItem item = new ImageItem();
                                    item.setImageId(Bimp.drr.get(i));
                                    item.setImagePath(Bimp.drr.get(i));
                                    item.setIsSelected(true);
                                    item.setThumbnailPath(Bimp.drr.get(i));
                                    photoList.add(item);
                                }
                            }
                            new PopupWindows(LogReportActivity.this, gridView);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        showToast("请打开相应权限，才能使用该功能！");
                    }
                });
    }
    /**
     * 初始化讯飞语音
     */
    private void initIflyTek() {
        // 初始化识别无UI识别对象
        // 使用SpeechRecognizer对象，可根据回调消息自定义界面；
        mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
        // 初始化听写Dialog，如果只使用有UI听写功能，无需创建SpeechRecognizer
        // 使用UI听写功能，请根据sdk文件目录下的notice.txt,放置布局文件和图片资源
        mIatDialog = new RecognizerDialog(this, mInitListener);
    }

    /**
     * Message 0 comes from the thread started by `saveOffilneData`. `mHandler` was created on the
     * main thread, so the toast and `finish` run there. Every message is reported as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            showToast("保存草稿成功");
            setResult(Activity.RESULT_OK);
            finish();
        }
        return true;
    }

    /**
     * The grid is rebound to `Bimp.bmp` every time the screen returns, so photos added or removed
     * on other screens show up. `numList` is re-pointed at the same list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        numList = Bimp.bmp;
        adapter = new GridAdapter(this, numList,
                Cache.LOG_FILE_TYPE);
        gridView.setAdapter(adapter);
    }

    /**
     * Upload and save validate in the same order: content, household, then help mode. The first
     * check that fails shows its toast and stops.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_upload:
                // 提交数据
                logContent = reportLog.getText().toString().trim();
                // An upload always carries the current time, even when it comes from a draft.
                sTimeText = TimeHelper.getCurrentTime();
                if (StringUtils.isBlank(logContent)) {
                    showToast("请填写日志信息");
                    return;
                }
                if (StringUtils.isBlank(objectId)) {
                    showToast("请选帮扶的贫困户");
                    return;
                }
                if (StringUtils.isBlank(mHelpMode)) {
                    showToast("请选扶帮扶方式");
                    return;
                }
                CommitDialog();
                break;
            case R.id.select_helpmode_layout:
                showHelpingLogDialAlert();
                break;
            case R.id.poor_select_layout:
                //选择贫困户
                openPoorDialog();
                break;
            case R.id.tv_org_select:
                // The location label can be refreshed only in edit mode. "4.9E-324" is the string
                // form of `Double.MIN_VALUE` and, like "" and "0", counts as having no fix, which
                // triggers a new location request with a progress dialog. Otherwise the address is
                // resolved again from the stored coordinates.
                if (type.equals("edit")) {
                    if ("".equals(latitude) || "0".equals(latitude) || "4.9E-324".equals(latitude)) {
                        progressDialog = CustomProgressDialog.show(activity, "", "正在定位中,请稍候...", true);
                        initLocationPermission();
                    } else if (latitude != null && !"0".equals(latitude) && !"".equals(latitude)
                            && !"4.9E-324".equals(latitude)) {
                        // Arguments go in longitude, latitude order, matching the `AsyGaode`
                        // constructor.
                        new AsyGaode(Double.valueOf(longitude), Double.valueOf(latitude)).execute();
                    }
                }
                break;
            case R.id.tv_save://保存草稿
                logContent = reportLog.getText().toString().trim();
                // When editing, `sTimeText` keeps the draft's time from `setLogOff`.
                if (!type.equals("edit")) {
                    sTimeText = TimeHelper.getCurrentTime();
                }
                if (StringUtils.isBlank(logContent)) {
                    showToast("请填写日志信息");
                    return;
                }
                if (StringUtils.isBlank(objectId)) {
                    showToast("请选帮扶的贫困户");
                    return;
                }
                if (StringUtils.isBlank(mHelpMode)) {
                    showToast("请选扶帮扶方式");
                    return;
                }
                saveOffilneData();
                break;
            default:
                break;
        }
    }

    /**
     * 确认提交
     */
    public void CommitDialog() {
        // Shows a confirm dialog naming the household. Only the confirm button starts
        // `dataCommit`; cancel just dismisses the dialog.
        final AlertDialog dlg = new AlertDialog.Builder(activity).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dialog);
        TextView msgView = (TextView) window.findViewById(R.id.iv_content);
        msgView.setText("确认是否上报" + objectName + "的帮扶日志？");
        Button submitBtn = (Button) window.findViewById(R.id.btn_ok);
        submitBtn.setText("确定");
        Button closeBtn = (Button) window.findViewById(R.id.btn_cannel);
        closeBtn.setText("取消");
        submitBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dataCommit();
            }
        });
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }

    /**
     * 弹出走访类型框
     */
    private void showHelpingLogDialAlert() {
        // Lists `Cache.bfTypeList` in a dialog. Tapping a row shows its `dictName` and stores its
        // `dictValue` in `mHelpMode`. Touching outside the dialog does not close it.
        final AlertDialog dlg = new AlertDialog.Builder(LogReportActivity.this)
                .create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.listview_dialog_view);
        window.findViewById(R.id.closeBtn).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dlg.cancel();
                    }
                });
        dlg.setCanceledOnTouchOutside(false);
        ListView helpsubmitListView = (ListView) window.findViewById(R.id.city_list);
        mAdapter = new HelpMdeAdapter(LogReportActivity.this, Cache.bfTypeList);
        helpsubmitListView.setAdapter(mAdapter);
        helpsubmitListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View view, int position, long id) {
                        Map<String, Object> map = Cache.bfTypeList
                                .get(position);
                        mHelpmodeTv.setText(StringHelper.convertToString(map
                                .get("dictName")));
                        mHelpMode = StringHelper.convertToString(map
                                .get("dictValue"));
                        dlg.cancel();
                    }
                });
    }


    /**
     * 草稿箱日志保存
     */
    private void saveOffilneData() {
        // The database and file work runs on a new thread, and completion is signalled through
        // `mHandler` with message 0. The "edit" branch updates the passed draft's mode, content,
        // location and images. The other branch inserts a new row with the same user and household
        // fields that `dataCommit` uploads.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (type.equals("edit")) {
                    if (StringHelper.convertToString(type).equals("edit")) {
                        helpLogBean.setHelpMode(mHelpMode);
                        helpLogBean.setHelpContent(logContent);
                        helpLogBean.setLocation(familyAddress);
                        if (Cache.LOG_FILE_TYPE == 1) {
                            // The current bitmaps are written to new JPEG files on every save.
                            // Their paths are joined with ';', for example two files give "p0;p1",
                            // which `setLogOff` splits back apart.
                            fileList = saveBitmapFile(Bimp.bmp);
                        }
                        String urls = "";
                        if (fileList != null && fileList.size() > 0) {
                            for (int k = 0; k < fileList.size(); k++) {
                                urls += fileList.get(k).getAbsolutePath();
                                if (k != fileList.size() - 1) {
                                    urls += ";";
                                }
                            }
                        }
                        helpLogBean.setHelpImage(urls);
                    }
                    HelpLogDao.getInstance().updateData(helpLogBean);
                    mHandler.sendEmptyMessage(0);
                } else {
                    jzfpApplication.getInstance().getDaoSession().getHelpLogBeanDao();
                    HelpLogBean mBean = new HelpLogBean();
                    mBean.setHelpId(StringHelper.convertToString(Cache.USER_INFO.get("aak110")));
                    //内容
                    mBean.setHelpContent(logContent);
                    mBean.setUserType("help");
                    mBean.setCreateTime(sTimeText);
                    //贫困户ID
                    mBean.setPoorId(objectId);
                    mBean.setUserId(Cache.USER_ID);
                    mBean.setUserOrgId("00000000000000000000000000000000");
                    mBean.setHelpPersonName(StringHelper.convertToString(Cache.USER_INFO.get("aab002")));
                    mBean.setHelpPersonUnit(StringHelper.convertToString(Cache.USER_INFO.get("aap001")));
                    mBean.setHelpUnitId(StringHelper.convertToString(Cache.USER_INFO.get("aap110")));
                    mBean.setYear(year);
                    mBean.setHelpType("0");
                    mBean.setRzType("2");
                    mBean.setHouseHolderName(objectName);
                    mBean.setLocation(familyAddress);
                    mBean.setUserName(Cache.USER_NAME);
                    // Written as "longitude,latitude", the order `setLogOff` expects when it reads
                    // the draft.
                    mBean.setLongAndLat(longitude + "," + latitude);
                    mBean.setHelpMode(mHelpMode);
                    mBean.setPoorProerty(num);
                    if (Cache.LOG_FILE_TYPE == 1) {
                        fileList = saveBitmapFile(Bimp.bmp);
                    }
                    String urls = "";
                    if (fileList != null && fileList.size() > 0) {
                        for (int k = 0; k < fileList.size(); k++) {
                            urls += fileList.get(k).getAbsolutePath();
                            if (k != fileList.size() - 1) {
                                urls += ";";
                            }
                        }
                    }
                    mBean.setHelpImage(urls);
                    HelpLogDao.getInstance().insertData(mBean);
                    mHandler.sendEmptyMessage(0);
                }
            }
        }).start();
    }


    /**
     * 走访日志上报
     */
    public void dataCommit() {
        // The network check comes first, so nothing is written and no dialog is shown while
        // offline. The bitmaps are then written to files, the form fields and cached user fields
        // are put into a multipart POST, and the server's JSON reply decides success.
        if (!NetworkHelper.isConnected(this)) {
            showToast("网络异常，请检查网络连接~");
            return;
        }
        progressDialog = CustomProgressDialog.show(activity, "", "数据提交中,请稍候...", true);
        if (Cache.LOG_FILE_TYPE == 1) {
            fileList = saveBitmapFile(Bimp.bmp);
        }
        AjaxParams params = new AjaxParams();
        if (StringUtils.isBlank(Cache.USER_ID)) {
            // `loadCache` is called before the `Cache` user fields below are read.
            loadCache();
        }
        // With at least one written file, the current `LOG_FILE_TYPE` is reported; with none, "0".
        if (fileList != null && fileList.size() > 0) {
            fileType = Cache.LOG_FILE_TYPE;
        } else {
            fileType = 0;
        }
        // 填充参数
        params.put("helpId", StringHelper.convertToString(Cache.USER_INFO.get("aak110")));
        params.put("logContent", logContent);
        params.put("userType", "help");
        params.put("helpTime", sTimeText);
        params.put("orgId", objectId);
        params.put("userId", Cache.USER_ID);
        params.put("userOrgId", "00000000000000000000000000000000");
        params.put("fileType", StringHelper.convertToString(fileType));
        params.put("title", "");
        params.put("helpName", StringHelper.convertToString(Cache.USER_INFO.get("aab002")));
        params.put("helpUnit", StringHelper.convertToString(Cache.USER_INFO.get("aap001")));
        params.put("helpUnitId", StringHelper.convertToString(Cache.USER_INFO.get("aap110")));
        params.put("year", year);
        params.put("helpType", "0");
        params.put("rzType", "2");
        params.put("location", StringHelper.convertToString(locationDescInfoTv.getText()));
        params.put("poorName", objectName);
        params.put("areaCode", areaCode);
        params.put("userName", Cache.USER_NAME);
        params.put("pkhName", name);
        params.put("pkhNum", num);
        params.put("latvalue", latitude);
        params.put("longvalue", longitude);
        params.put("bfType", mHelpMode);
        try {
            // Each file goes under its own key in list order, so three photos are sent as "file0",
            // "file1" and "file2".
            if (Cache.LOG_FILE_TYPE == 1 && fileList != null) {
                for (int i = 0; i < fileList.size(); i++) {
                    params.put("file" + i, fileList.get(i));
                }
            }
            FinalHttp fh = new FinalHttp();
            String url = Configuration.getLogUploadUrl();
            // 10 * 60000 ms = 600000 ms, a ten-minute timeout that leaves room for uploading
            // several photos.
            fh.configTimeout(10 * 60000);
            fh.configCharset("UTF-8");
            fh.post(url, params, new AjaxCallBack<String>() {
                @Override
                public void onLoading(long count, long current) {
                    // Progress callbacks set `committing`, and `prepareBack` then refuses to leave
                    // mid-upload.
                    committing = true;
                }

                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Map<String, String> resMap = JSONUtil.readJsonMap(t);
                    // A resCode of "000" means success. When `IS_WTEAM` is "1", the cached log
                    // count goes up by one as a string, so "4" becomes "5". The shared photo lists
                    // are emptied, the draft row is deleted, and the screen finishes with
                    // `RESULT_OK`. Any other code shows the server's resMsg.
                    if ("000".equals(resMap.get("resCode"))) {
                        if (Cache.IS_WTEAM.equals("1")) {
                            Cache.HELP_LOG_NUM = StringHelper.convertToString(Integer.valueOf(Cache.HELP_LOG_NUM) + 1);
                        }
                        showToast("日志发布成功~");
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        //清空缓存
                        Bimp.drr.clear();
                        Bimp.bmp.clear();
                        //删除草稿箱
                        HelpLogDao.getInstance().delData(helpLogBean);
                        LogReportActivity.this.setResult(RESULT_OK);
                        finish();
                    } else {
                        showToast(StringHelper.convertToString(resMap.get("resMsg")));
                    }
                    committing = false;
                }

                @Override
                public void onFailure(Throwable t, int errorNo,
                                      String strMsg) {
                    // On a network or server failure the form and photos are kept, so the user can
                    // retry.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    showToast("日志发布失败");
                    committing = false;
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while adding files or starting the request are only logged.
            Logger.info(e);
        }
    }

    /**
     * Files from the most recent `saveBitmapFile` call, shared by `dataCommit` and
     * `saveOffilneData`.
     */
    List<File> fileList;

    /**
     * 固定目录存放走访照片
     *
     * @param list
     * @return
     */
    public List<File> saveBitmapFile(List<Bitmap> list) {
        // Writes each bitmap as a JPEG into the app's external files directory under
        // "/jzfp/精准扶贫/". The JPEG quality depends on the bitmap's in-memory size: up to 200 KB
        // gives 100, below 1024 KB gives 60, below 2048 KB gives 40, below 4096 KB gives 12, and
        // anything larger gives 10. For example, a 1080x1920 ARGB_8888 bitmap is 8294400 bytes, or
        // 8100 KB, so it is saved at quality 10.
        List<File> fileList = new ArrayList<File>();
        try {
            for (Bitmap bitmap : list) {
                // The list-size suffix keeps names distinct when several bitmaps are written
                // within the same millisecond, giving names like "T_0" and "T_1".
                String fileName = System.currentTimeMillis() + "_" + fileList.size();
                File rootFile = new File(getExternalFilesDir(""), "/jzfp/精准扶贫/");
                if (!rootFile.exists()) {
                    rootFile.mkdirs();
                }
                File file = new File(getExternalFilesDir("") + "/jzfp/精准扶贫/", fileName + ".jpg");
                if (!file.exists()) {
                    file.createNewFile();
                }
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);
                if (getBitmapsize(bitmap) / 1024 <= 200) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                } else if (getBitmapsize(bitmap) / 1024 >= 200
                        && getBitmapsize(bitmap) / 1024 < 1024) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 60, bos);
                } else if (getBitmapsize(bitmap) / 1024 >= 1024
                        && getBitmapsize(bitmap) / 1024 < 2048) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 40, bos);
                } else if (getBitmapsize(bitmap) / 1024 >= 2048
                        && getBitmapsize(bitmap) / 1024 < 4096) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 12, bos);
                } else {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 10, bos);
                }
                fileOutputStream.flush();
                fileOutputStream.close();
                bos.flush();
                bos.close();
                fileList.add(file);

                // A media-scanner broadcast is sent for each finished file, one at a time.
                Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri fileContentUri = Uri.fromFile(new File(file.getPath()));
                scannerIntent.setData(fileContentUri);
                context.sendBroadcast(scannerIntent);

            }
        } catch (IOException e) {
            Logger.info(e);
            // After an IOException the files written so far are returned; the bitmap that failed
            // and any after it are left out.
            return fileList;
        }
        return fileList;
    }

    /**
     * From API 12 onward this uses `getByteCount`; before that it uses row bytes times height. For
     * example, a 100x100 ARGB_8888 bitmap has 400 row bytes, so 400 x 100 = 40000 bytes.
     */
    public long getBitmapsize(Bitmap bitmap) {
        if (android.os.Build.VERSION.SDK_INT >= 12) {
            return bitmap.getByteCount();
        }
        // Pre HC-MR1
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * 贫困户选择对话框
     */
    private void openPoorDialog() {
        // The first call builds the dialog. Later calls reuse it and restore the highlight to the
        // last confirmed `selectedPosition`, so rows tapped but never confirmed don't stay
        // highlighted.
        closeSofeInput(reportLog);
        if (dlg == null) {
            initPoorDialog();
        } else {
            poorAdapter1.setSeclection(selectedPosition);
            poorAdapter1.notifyDataSetChanged();
            dlg.show();
        }
    }


    /**
     * 初始化贫困户选择对话框
     */
    private void initPoorDialog() {
        // The size is applied after `show()`, once the window exists: 85% of the display width and
        // 60% of its height. On a 1080x1920 display that is 918 x 1152 pixels.
        dlg = new AlertDialog.Builder(activity).create();
        dlg.setCancelable(true);
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
        Window window = dlg.getWindow();
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lParams = window.getAttributes();
        lParams.height = (int) (display.getHeight() * 0.60);
        lParams.width = (int) (display.getWidth() * 0.85);
        window.setAttributes(lParams);
        window.setContentView(R.layout.activity_log_poor);

        GridView poorGridView1 = (GridView) window
                .findViewById(R.id.gv_poor1);
        poorAdapter1 = new PoorGridAdapter(activity, poorList1);
        poorGridView1.setAdapter(poorAdapter1);
        poorGridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                // 设置选中状态
                poorAdapter1.setSeclection(position);
                poorAdapter1.notifyDataSetChanged();
                selectedTempMap = poorList1.get(position);
                // The row's index is stored in the row map itself so that submit can restore it
                // into `selectedPosition`.
                selectedTempMap.put("position", position);

            }
        });

        Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If nothing has ever been confirmed, closing the dialog clears the highlight left
                // by taps.
                if (!selected) {
                    poorAdapter1.setSeclection(-1);
                    poorAdapter1.notifyDataSetChanged();
                }
                dlg.cancel();
            }
        });
        Button submitBtn = (Button) window.findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing submit without tapping a row just closes the dialog and changes
                // nothing.
                if (selectedTempMap != null) {
                    userId = StringHelper.convertToString(selectedTempMap.get("AAK110"));
                    userName = StringHelper.convertToString(selectedTempMap.get("AAB002"));
                    selectedPosition = (Integer) selectedTempMap.get("position");
                    poorSelectView.setText(userName);
                    selected = true;
                }
                dlg.cancel();
            }
        });
    }

    /**
     * The screen is coming back from the camera or another screen, so the bitmaps are rebuilt from
     * `Bimp.drr`. That work is asynchronous and refreshes the adapter when it finishes, after
     * `onResume` has already rebound the grid.
     */
    @Override
    protected void onRestart() {
        adapter.update1();
        super.onRestart();
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Shows the photos plus one trailing "add" cell. `list` is the shared `Bimp.bmp` list passed
     * in from `onResume`.
     */
    @SuppressLint("HandlerLeak")
    public class GridAdapter extends BaseAdapter {
        private boolean shape;
        List<Bitmap> list = new ArrayList<Bitmap>();
        /**
         * This handler belongs to the thread that creates the adapter, which is the main thread in
         * `onResume`. Message 1 from `loading1` refreshes the activity's current `adapter` field.
         */
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        adapter.notifyDataSetChanged();
                        break;
                }
                super.handleMessage(msg);
            }
        };
        private int selectedPosition = -1;
        private LayoutInflater inflater;
        private int fileType;

        public GridAdapter(Context context, List<Bitmap> list, int type) {
            inflater = LayoutInflater.from(context);
            this.list = list;
            fileType = type;
        }

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public void update1() {
            loading1();
        }

        /**
         * One extra cell is added for the add button, except when exactly 9 photos are shown. For
         * example, 4 photos give 5 cells and 9 photos give 9.
         */
        public int getCount() {
            if (list.size() == 9) {
                return list.size();
            }
            return (list.size() + 1);
        }

        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida,
                        parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView
                        .findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.image.setVisibility(View.VISIBLE);
            // The cell just past the last photo is the add button. It is hidden together with its
            // parent when its index reaches the free-slot count or when no slots are free.
            if (position == list.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(
                        getResources(), R.drawable.icon_addpic_unfocused));
                if (position == (maxNum - serverPhotoNum)
                        || (maxNum - serverPhotoNum) <= 0) {
                    holder.image.setVisibility(View.GONE);
                    ((View) holder.image.getParent()).setVisibility(View.GONE);
                }
            } else if (position <= list.size()) {
                holder.image.setImageBitmap(list.get(position));
            }
            // When the file type is 2, the second cell is hidden.
            if (fileType == 2)
                if (position == 1)
                    holder.image.setVisibility(View.GONE);
            // A tenth cell (index 9) is never shown.
            if (position == 9)
                holder.image.setVisibility(View.GONE);
            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
        }

        /**
         * Rebuilds `Bimp.bmp` from `Bimp.drr` on a new thread, one bitmap per path in the same
         * order. A path that fails to decode adds null at its index, which keeps both lists
         * aligned. Each path is also appended to `photoList`, and then message 1 triggers the grid
         * refresh.
         */
        public void loading1() {
            new Thread(new Runnable() {
                public void run() {
                    if (Bimp.drr != null && Bimp.drr.size() > 0) {
                        Bimp.bmp.clear();
                        for (int i = 0; i < Bimp.drr.size(); i++) {
                            ImageItem item = new ImageItem();
                            item.setImageId(Bimp.drr.get(i));
                            item.setImagePath(Bimp.drr.get(i));
                            item.setIsSelected(true);
                            item.setThumbnailPath(Bimp.drr.get(i));
                            photoList.add(item);
                            Bitmap bm = null;
                            try {
                                bm = Bimp.revitionImageSize(Bimp.drr.get(i));
                            } catch (IOException e) {
                                Logger.info(e);
                            }
                            Bimp.bmp.add(bm);
                        }
                    } else {
                        Bimp.bmp.clear();
                    }
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            }).start();
        }
    }

    /**
     * Full-screen popup anchored at the bottom of the grid, with camera, album and cancel buttons.
     * The camera button asks for the camera permission and calls `photo()` once it is granted. The
     * popup closes as soon as the button is tapped, without waiting for the permission result.
     */
    public class PopupWindows extends PopupWindow {
        private final static int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 200;

        @SuppressWarnings("deprecation")
        public PopupWindows(Context mContext, View parent) {
            super(mContext);
            final View view = View.inflate(mContext,
                    R.layout.item_popupwindows_new, null);

            view.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.fade_ins));
            LinearLayout ll_popup = (LinearLayout) view
                    .findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.push_bottom_in_2));
            setWidth(WindowManager.LayoutParams.FILL_PARENT);
            setHeight(WindowManager.LayoutParams.FILL_PARENT);
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();
            Button bt1 = (Button) view
                    .findViewById(R.id.item_popupwindows_camera);
            Button bt2 = (Button) view
                    .findViewById(R.id.item_popupwindows_Photo);
            Button bt3 = (Button) view
                    .findViewById(R.id.item_popupwindows_cancel);
            bt1.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    XXPermissions.with(LogReportActivity.this)
                            .permission(Manifest.permission.CAMERA)
                            .request(new OnPermissionCallback() {
                                @Override
                                public void onGranted(List<String> permissions, boolean all) {
                                    if (all) {
                                        photo();
                                        Cache.LOG_FILE_TYPE = 1;
                                    }
                                }

                                @Override
                                public void onDenied(List<String> permissions, boolean never) {
                                    showToast("没有该权限，无法拍照!");
                                }
                            });
                    dismiss();
                }
            });
            bt2.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(LogReportActivity.this,
                            TestPicActivity.class);
                    intent.putExtra("imagelist", (Serializable) photoList);
                    // The album screen receives the current selection and the number of free
                    // slots, 9 - 0 = 9 here.
                    intent.putExtra("maxNum", (maxNum - serverPhotoNum));
                    startActivity(intent);
                    Cache.LOG_FILE_TYPE = 1;
                    dismiss();
                }
            });
            bt3.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        private Intent intent = null;
        private Uri fileUri = null;
    }

    public void photo() {
        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {
            String path1 =
                    getExternalFilesDir("").getAbsolutePath() + "/jzfp/images/";
            File files = new File(path1);
            if (!files.exists())
                files.mkdirs();
            Intent openCameraIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            File file = new File(files,
                    String.valueOf(System.currentTimeMillis()) + ".jpg");
            path = file.getPath();
            Uri imageUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageUri = FileProvider.getUriForFile(this,
                        "com.bribetor.jzfp_jx.fileprovider", file);
            } else {
                imageUri = Uri.fromFile(file);
            }
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            openCameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
            openCameraIntent
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(openCameraIntent, TAKE_PICTURE);
        } else {
            Toast.makeText(this, "没有储存卡", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only the path is recorded here; the bitmap is decoded later by `loading1` when `onRestart`
     * runs.
     */
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TAKE_PICTURE:
                // A result code of -1 is `RESULT_OK`. The path is added only while fewer than
                // `maxNum - serverPhotoNum` photos exist, so a tenth capture is dropped when the 9
                // slots are full.
                if (Bimp.drr.size() < maxNum - serverPhotoNum
                        && resultCode == -1) {
                    // 保存图片
                    Bimp.drr.add(path);
                    ImageItem item = new ImageItem();
                    item.setImageId(path);
                    item.setImagePath(path);
                    item.setIsSelected(true);
                    item.setThumbnailPath(path);
                    photoList.add(item);
                }
                break;
            // A request code equal to `RESULT_OK` (-1) reads the chosen household's id, name and
            // area code from the result extras.
            case RESULT_OK:
                objectId = data.getStringExtra("poorId");
                objectName = data.getStringExtra("poorName");
                areaCode = data.getStringExtra("areaCode");
                poorSelectView.setText(objectName);
                break;
        }
    }

    @Override
    public boolean prepareBack() {
        // While an upload is in progress this returns true without consulting the base class.
        if (committing)
            return true;
        return super.prepareBack();
    }

    /**
     * 走访时间选择
     */
    public void showTimeDialog() {
        // Sets the label to today's date as yyyy-MM-dd, zero-padding the month and day;
        // `Calendar.MONTH` is zero-based, hence the +1, so month 3 and day 5 become "-03-05".
        // Tapping the label opens a wheel picker that starts from the label's date when it parses,
        // otherwise from today, and "确定" writes the wheel's value back.
        Calendar calendar = Calendar.getInstance();
        String time = calendar.get(Calendar.YEAR) + "-"
                + ((calendar.get(Calendar.MONTH) + 1 <= 9) ? ("0" + (calendar.get(Calendar.MONTH) + 1)) : calendar.get(Calendar.MONTH) + 1) + "-"
                + ((calendar.get(Calendar.DAY_OF_MONTH) <= 9) ? ("0" + calendar.get(Calendar.DAY_OF_MONTH)) : calendar.get(Calendar.DAY_OF_MONTH)) + "";
        timeSelectView.setText(time);
        timeSelectView.setOnClickListener(new OnClickListener() {
            public void onClick(View arg1) {
                LayoutInflater inflater = LayoutInflater.from(LogReportActivity.this);
                final View timepickerview = inflater.inflate(
                        R.layout.timepicker, null);
                ScreenInfo screenInfo = new ScreenInfo(LogReportActivity.this);
                wheelMain = new WheelMain(timepickerview);
                wheelMain.screenheight = screenInfo.getHeight();
                String time = timeSelectView.getText().toString();
                Calendar calendar = Calendar.getInstance();
                if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
                    try {
                        calendar.setTime(dateFormat.parse(time));
                    } catch (ParseException e) {
                        // When parsing fails, the calendar stays at the current time.
                        Logger.info(e);
                    }
                }
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DATE);
                wheelMain.initDateTimePicker(year, month, day);
                new AlertDialog.Builder(LogReportActivity.this)
                        .setTitle("选择时间")
                        .setView(timepickerview)
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        timeSelectView.setText(wheelMain
                                                .getTime());
                                    }
                                })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                    }
                                }).show();
            }
        });
    }

    /**
     * Resolves a coordinate pair into a street address. The background step sends the pair
     * produced by `bdToGaoDe` to `SysClient.geocodeInfo` and returns "000" or "001". The UI step
     * reads `regeocode.formatted_address` from the reply's "data" JSON into the location label.
     */
    class AsyGaode extends AsyncTask<String, Integer, String> {
        private double mlatitude;
        private double mlongitude;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Longitude comes first here, while `bdToGaoDe` receives latitude first.
         */
        public AsyGaode(double longitude, double latitude) {
            super();
            this.mlongitude = longitude;
            this.mlatitude = latitude;
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                SysClient sysClient = new SysClient();
                resInfo = sysClient.geocodeInfo(String.valueOf(bdToGaoDe(mlatitude, mlongitude)[0]) + "," + String.valueOf(bdToGaoDe(mlatitude, mlongitude)[1]));
                // "000" reports success to `onPostExecute`; any exception returns "001" and leaves
                // the label untouched.
                return "000";
            } catch (Exception e) {
                Logger.info(e);
                return "001";
            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result.equals("000")) {
                    if (resInfo != null) {
                        String dataMap = (String) resInfo.get("data");
                        // A missing "data" or "regeocode" entry throws, and the exception is
                        // printed by the catch below.
                        Map regeocode = (Map) JSONUtil.readJsonMapObject(dataMap).get("regeocode");
                        String address = StringHelper.convertToString(regeocode.get("formatted_address"));
                        // 日志发布定位
                        locationDescInfoTv.setText(address);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The progress dialog is dismissed whatever the result, including the one shown by
                // the location click handler.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    /**
     * Called before every dictation so the dialog's settings are reset and applied again from
     * scratch, starting with clearing all earlier parameters.
     */
    public void setParam() {
        // 清空参数
        mIatDialog.setParameter(SpeechConstant.PARAMS, null);
        // 设置听写引擎
        mIatDialog.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
        // 设置返回结果格式
        mIatDialog.setParameter(SpeechConstant.RESULT_TYPE, "json");
        // 设置语言
        mIatDialog.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        // 设置语言区域
        mIatDialog.setParameter(SpeechConstant.ACCENT, "mandarin");
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIatDialog.setParameter(SpeechConstant.VAD_BOS, "4000");
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIatDialog.setParameter(SpeechConstant.VAD_EOS, "1000");
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIatDialog.setParameter(SpeechConstant.ASR_PTT, "0");
        // 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        mIatDialog.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        mIatDialog.setParameter(SpeechConstant.ASR_AUDIO_PATH, getExternalFilesDir("").getAbsolutePath() + "/msc/iat.wav");
    }

    /**
     * 语音识别初始化监听器
     */
    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            // Any code other than `SUCCESS` is shown to the user in a long toast.
            if (code != ErrorCode.SUCCESS) {
                Toast.makeText(activity,
                        "初始化失败，错误码：" + code,
                        Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * 定位监听接口
     */
    private BaseLocationClient.LocationHandle locationHandle = new BaseLocationClient.LocationHandle() {
        @Override
        public void handle(BDLocation location) {
            // A blank address string counts as a failed fix. In that case the label reports it and
            // both coordinates become "0", which the location click handler treats as unset.
            boolean tag = StringHelper.isBlank(location.getAddrStr());
            if (!tag) {
                latitude = StringHelper.convertToString(
                        location.getLatitude());
                longitude = StringHelper.convertToString(
                        location.getLongitude());
                // The raw fix is kept as strings for the upload or draft, and `AsyGaode` then
                // looks up a readable address.
                new AsyGaode(location.getLongitude(),
                        location.getLatitude()).execute();
            } else {
                locationDescInfoTv.setText("无法获取定位信息");
                latitude = "0";
                longitude = "0";
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void offine(BDLocation location) {
            // This callback stores the coordinates without an address lookup. A latitude that
            // converts to "" is replaced by "0", and the label reports that no location was found.
            latitude = StringHelper.convertToString(
                    location.getLatitude());
            longitude = StringHelper.convertToString(
                    location.getLongitude());
            if ("".equals(latitude)) {
                latitude = "0";
                longitude = "0";
                locationDescInfoTv.setText("无法获取定位信息");
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    };
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            // A null recognizer means the speech SDK failed to create it; the log message points
            // at the native library.
            if (null == mIat) {
                Log.d(TAG, "请确认libmsc.so放置正确位置");
                return;
            }
            if (mIatDialog != null) {
                // Any open dictation dialog is cancelled and its listener detached before reuse,
                // so an earlier session can't write into the field.
                mIatDialog.cancel();
                mIatDialog.setListener(null);
            }
            mIatResults.clear();
            setParam();
            // Only the voice icon, tagged 1 in `initView`, enables writing results into the log
            // field.
            int tag = (Integer) view.getTag();
            if (tag == 1) {
                viewTag = 1;

            }
            mIatDialog.setListener(mRecognizerDialogListener);
            mIatDialog.show();
        }
    };
    /**
     * 听写UI监听器
     */
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        // Called once per recognizer result. `printResult` builds the merged text into the log
        // field's tag, and that tag is then copied into the field.
        public void onResult(RecognizerResult results, boolean isLast) {
            if (viewTag == 1) {
                reportLog.requestFocus();
                //输出标志位
                printResult(results, isLast);
                reportLog.setText(StringHelper.convertToString(reportLog.getTag()));
            }
        }

        public void onError(SpeechError error) {
            Log.d(TAG, error.getPlainDescription(true));
        }

    };

    /**
     * A blank tag on the field marks a fresh dictation, which resets `logstr` and the counter. The
     * first result appends "existing,text。" when the field has text, otherwise "text。". Later
     * non-final results turn every "。" in the field into "，" and add "text。". For example, field
     * "A" and result "B" give "A,B。"; a further partial result "C" then gives "A,B，C。". A final
     * result after the first leaves the tag unchanged.
     */
    private String printResult(RecognizerResult results, boolean state) {
        String text = JsonParser.parseIatResult(results.getResultString());
        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            // The "sn" field keys this result in `mIatResults`; it stays null if the JSON cannot
            // be parsed.
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            Logger.info(e);
        }
        // 表示用户重新语音识别
        if (StringHelper.isBlank(StringHelper.convertToString(reportLog.getTag()))) {
            logstr = "";
            voicePosition = 0;
        }
        if (voicePosition == 0) {
            if (StringHelper.isNotBlank(StringHelper.convertToString(reportLog.getText()))) {
                logstr += StringHelper.convertToString(reportLog.getText()) + "," + text + "。";
                reportLog.setTag(logstr);
                voicePosition++;
            } else {
                logstr += text + "。";
                reportLog.setTag(logstr);
                voicePosition++;
            }
        } else {
            if (!state) {
                String temp = StringHelper.convertToString(reportLog.getText()).replace("。", "，");
                logstr = temp + text + "。";
                reportLog.setTag(logstr);
            }
        }
        mIatResults.put(sn, text);
        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        // Returns every text received in this session, in arrival order, with "。" and "？" removed.
        return resultBuffer.toString().replaceAll("。", "").replace("？", "");
    }
}

/*
 * Runs a screen for writing and submitting a visit log about one household. The user types or
 * dictates the text, picks a help mode from a list fetched from the server, and attaches photos,
 * while a location fix fills in the address field. onCreate reads the household from the intent,
 * creates the speech recognizer, wires the views and starts the help-mode fetch, which opens the
 * picker once the list arrives. Photos pass through the static Bimp lists: camera or gallery paths
 * go into Bimp.drr, GridAdapter.loading1 decodes them into Bimp.bmp on a worker thread, and its
 * handler refreshes the grid. On upload, dataCommit writes those bitmaps to JPEG files and posts
 * them with the form fields; OffilineThread stores the same fields in the local database instead.
 */
package com.bribetor.jzfp.ui.log.bfzrr;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.os.Handler.Callback;
import android.os.Message;
import android.provider.MediaStore;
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.bribetor.jxjzfp.db.HelpLogBeanDao;
import com.bribetor.jxjzfp.db.model.HelpLogBean;
import com.bribetor.jzfp.adapter.HelpMdeAdapter;
import com.bribetor.jzfp.adapter.PoorGridAdapter;
import com.bribetor.jzfp.client.log.LogClient;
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
 * Implements Handler.Callback so that mHandler, built in initView with this activity, delivers the
 * offline-save completion message to handleMessage.
 */
public class LogDraftViewActicity extends BaseActivity implements OnClickListener, Callback {

  /**
   * Request code for the camera intent, matched again in onActivityResult.
   */
  private static final int TAKE_PICTURE = 0x000000;
  public static List<Bitmap> bmp_camera = new ArrayList<>();
  /**
   * Becomes true once the household dialog's submit button confirms a row; while it is false,
   * closing the dialog clears the highlight.
   */
  boolean selected = false;
  private LinearLayout poorSelectLayout;
  private GridView gridView;
  private TextView uploadView;
  private ImageView reportImage;
  private TextView poorSelectView;
  private ClearEditText reportLog;
  private final static String TAG = "LogReportActivity";
  private TextView timeSelectView;
  private WheelMain wheelMain;
  private Handler mHandler;
  private TextView orgSelectView;
  /**
   * Index in poorList1 of the last confirmed household, restored to the adapter each time the
   * dialog is reopened.
   */
  private int selectedPosition;
  private AlertDialog dlg;
  /**
   * Row that is highlighted but not yet confirmed; the click handler adds a "position" entry to
   * it.
   */
  private Map selectedTempMap;
  private String userId;
  private String userName;
  private GridAdapter adapter;
  /**
   * Replaced by Bimp.bmp in onResume, so the grid, the adapter's handler and the upload all work
   * on the same list object.
   */
  List<Bitmap> list = new ArrayList<>();
  /**
   * JPEG files written by saveBitmapFile during dataCommit; OffilineThread joins their paths for
   * the local record.
   */
  List<File> fileList;
  DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
  // 照片list
  private List<ImageItem> photoList = new ArrayList<>();
  private Map<String, Object> resMap;
  private Map<String, Object> resInfo = new HashMap<>();
  /**
   * Sent as "fileType": Cache.LOG_FILE_TYPE when at least one file was written, otherwise 0.
   */
  private int fileType = 0;
  /**
   * Latitude and longitude stay empty until a fix arrives, and become "0" when the fix has no
   * address string.
   */
  private String latitude = "";
  private String longitude = "";
  /**
   * Free photo slots are maxNum - serverPhotoNum, which is 9 here; that value limits camera
   * results, is passed to the gallery picker and decides when the add tile is hidden.
   */
  private int serverPhotoNum = 0;
  private int maxNum = 9;
  /**
   * True from the first upload progress callback until success or failure; prepareBack checks it
   * while the request runs.
   */
  private boolean committing = false;
  /**
   * Output path of the pending camera capture, set before launching the camera and read back in
   * onActivityResult.
   */
  private String path = "";
  private String areaCode = "";
  private TextView mHelpmode;
  private HelpMdeAdapter mAdapter;
  /**
   * Rows returned by the help-mode request; each needs "dictName" for display and "dictValue" for
   * the value that is sent.
   */
  private List<Map<String, Object>> mHelpModeList = new ArrayList<>();
  private LinearLayout select_helpmode;
  /**
   * dictValue of the chosen help mode, sent as "bfType"; while it is blank the upload is refused.
   */
  private String mHelpMode = "";
  private List<Map<String, Object>> helpModeList = new ArrayList<>();
  /**
   * Household id from the "familyId" extra; when it is non-blank the household selector is hidden,
   * and the upload requires it.
   */
  private String objectId;
  private String objectName;
  private String year;
  PoorGridAdapter poorAdapter1;
  private String familyAddress;
  /**
   * Dictated text built up across recognizer results and mirrored into reportLog's tag.
   */
  private String logstr = "";
  /**
   * Rows for the household grid dialog, read with the "AAK110" and "AAB002" keys.
   */
  private List<Map<String, Object>> poorList1;

  private SpeechRecognizer mIat;// 语音听写对象
  private RecognizerDialog mIatDialog;// 语音听写UI
  /**
   * 0 means the next recognizer result starts a new accumulation in printResult; after that it is
   * at least 1.
   */
  private int voicePosition = 0;

  private String logContent;
  private String sTimeText;
  private static final int LOG_REPORT = 1;

  /**
   * Keyed by each result's "sn"; insertion order is kept, so the joined text follows arrival
   * order, and a repeated sn overwrites its earlier text.
   */
  private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();// 用HashMap存储听写结果

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.draft_view);
    activity = this;

    // The extras are read before initView because initView hides the household selector based on
    // objectId.
    objectId = getIntent().getStringExtra("familyId");
    objectName = getIntent().getStringExtra("name");
    year = getIntent().getStringExtra("familyYear");
    familyAddress = getIntent().getStringExtra("address");
    areaCode = getIntent().getStringExtra("areaCode");

    // The recognizer and its dialog exist before the microphone listener is attached in initView.
    initIflyTek();

    initView();

    // Fetches help modes off the main thread; the empty-string argument is ignored by
    // doInBackground.
    AsyGetHelpMode asyGetHelpMode = new AsyGetHelpMode();
    asyGetHelpMode.execute(new String[]{""});
  }

  /**
   * 功能描述 [初始化业务组件并绑定事件]
   */
  private void initView() {
    initTopPanel(R.id.topPanel, "走访上报", 0, 2);
    this.poorSelectLayout = (LinearLayout) this.findViewById(R.id.poor_select_layout);
    // The Handler is created on the main thread with this Callback, so messages sent from the
    // offline worker thread run handleMessage on the UI thread.
    mHandler = new Handler(this);
    if (StringUtils.isNotBlank(objectId)) {
      poorSelectLayout.setVisibility(View.GONE);
    }
    this.poorSelectLayout.setOnClickListener(this);
    this.gridView = (GridView) this.findViewById(R.id.gv_photo);
    this.gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
    this.uploadView = (TextView) this.findViewById(R.id.tv_upload);
    this.poorSelectView = (TextView) this.findViewById(R.id.tv_poor_select);
    this.timeSelectView = (TextView) this.findViewById(R.id.tv_time_select);
    orgSelectView = (TextView) this.findViewById(R.id.tv_org_select);
    this.uploadView.setOnClickListener(this);
    select_helpmode = this.findViewById(R.id.select_helpmode_layout);
    mHelpmode = this.findViewById(R.id.tv_select_helpmode);
    this.select_helpmode.setOnClickListener(this);
    reportLog = (ClearEditText) this.findViewById(R.id.voice_cet);
    reportImage = (ImageView) this.findViewById(R.id.voice_iv);
    // Tag 1 marks the log text box for the microphone listener, which then sets viewTag so that
    // results are written into reportLog.
    reportImage.setTag(1);
    reportLog.setFilters(new InputFilter[]{new InputFilter.LengthFilter(512)});
    reportImage.setOnClickListener(onClickListener);

    initLocationPermission();

    // The Bimp lists are static and outlive this screen, so they are reset here so that each new
    // log starts with no photos.
    Cache.LOG_FILE_TYPE = 1;
    Bimp.bmp.clear();
    Bimp.drr.clear();
    Bimp.max = 0;
    FileUtils.deleteDir();//清空图片缓存目录
    this.gridView.setOnItemClickListener(new OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // The cell at index list.size() is the extra "add" tile from GridAdapter.getCount; any
        // other index opens PhotoActivity on that photo.
        if (position == list.size()) {
          //将软键盘关闭
          closeSofeInput(reportLog);
          //将其他来源的图片存储到photoList中
          photoList.clear();
          // photoList is rebuilt from Bimp.drr so the gallery picker receives the photos already
          // chosen.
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
          new PopupWindows(LogDraftViewActicity.this, gridView);
        } else {
          Intent intent = new Intent(LogDraftViewActicity.this, PhotoActivity.class);
          intent.putExtra("ID", position);
          startActivity(intent);
        }
      }
    });
    timeSelectView.setText(TimeHelper.getCurrentDate());
  }

  private void initLocationPermission() {
    // Location updates start only when both permissions are granted (all true); a partial grant
    // does nothing, and a denial shows a toast.
    XXPermissions.with(this).permission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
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
   * 功能描述 [初始化语音输入框,弹出框]
   */
  private void initIflyTek() {
    //初始化识别无UI识别对象
    //使用SpeechRecognizer对象，可根据回调消息自定义界面；
    mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
    //初始化听写Dialog,如果只使用有UI听写功能,无需创建SpeechRecognizer
    //使用UI听写功能,请根据sdk文件目录下的notice.txt,放置布局文件和图片资源
    mIatDialog = new RecognizerDialog(this, mInitListener);
  }

  @Override
  public boolean handleMessage(Message msg) {
    // Only OffilineThread sends what 0, after its insert; returning true marks the message as
    // handled.
    if (msg.what == 0) {
      showToast("保存草稿成功");
      finish();
    }
    return true;
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Rebinding on every resume picks up photos added or removed while PhotoActivity or
    // TestPicActivity was in front.
    list = Bimp.bmp;
    adapter = new GridAdapter(this, list, Cache.LOG_FILE_TYPE);
    gridView.setAdapter(adapter);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.poor_select_layout:
        openPoorDialog();
        break;
      case R.id.tv_upload:

        // Checks run in order (text, household, help mode) and the first missing one shows its
        // toast; the time sent is always the current date, not the text in timeSelectView.
        logContent = reportLog.getText().toString().trim();
        sTimeText = TimeHelper.getCurrentDate();

        if (StringUtils.isBlank(logContent)) {
          showToast("请填写日志信息");
        } else if (StringUtils.isBlank(objectId)) {
          showToast("请选扶的贫困户");
        } else if (StringUtils.isBlank(mHelpMode)) {
          showToast("请选扶帮扶方式");
        } else {
          dataCommit();
        }
        break;
      case R.id.select_helpmode_layout:
        showHelpingLogDialAlert();
        break;

      default:
        break;
    }
  }

  private void showHelpingLogDialAlert() {
    // show() runs first, so the window exists and its content can then be replaced with the custom
    // list layout.
    final AlertDialog dlg = new AlertDialog.Builder(this).create();
    dlg.show();
    Window window = dlg.getWindow();
    window.setContentView(R.layout.listview_dialog_view);
    window.findViewById(R.id.closeBtn).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        dlg.cancel();
      }
    });
    dlg.setCanceledOnTouchOutside(false);
    ListView helpsubmitListView = window.findViewById(R.id.city_list);
    for (int i = 0; i < mHelpModeList.size(); i++) {
      Map<String, Object> map = new HashMap<>();
      map.put("text", String.valueOf(mHelpModeList.get(i)));
      helpModeList.add(map);
    }

    mAdapter = new HelpMdeAdapter(this, mHelpModeList);
    helpsubmitListView.setAdapter(mAdapter);
    helpsubmitListView.setOnItemClickListener(new OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The label shows dictName, while dictValue is kept in mHelpMode for the upload.
        Map map = mHelpModeList.get(position);
        mHelpmode.setText(StringHelper.convertToString(map.get("dictName")));
        mHelpMode = StringHelper.convertToString(map.get("dictValue"));
        dlg.cancel();
      }
    });
  }

  /**
   * 保存离线数据
   */
  private void saveOffilneData() {
    // The database insert runs on a worker thread; completion comes back through mHandler.
    new Thread(new OffilineThread()).start();
  }

  /**
   * Builds a HelpLogBean with the same user, household, location and help-mode fields as the
   * upload in dataCommit, inserts it, and then signals the main thread.
   */
  class OffilineThread implements Runnable {

    @Override
    public void run() {
      HelpLogBeanDao mDao = jzfpApplication.getInstance().getDaoSession().getHelpLogBeanDao();
      HelpLogBean mBean = new HelpLogBean();
      mBean.setHelpId(StringHelper.convertToString(Cache.USER_INFO.get("aak110")));
      mBean.setHelpContent(logContent);
      mBean.setUserType("help");
      mBean.setCreateTime(TimeHelper.getCurrentDate());
      mBean.setPoorId(objectId);
      mBean.setUserId(Cache.USER_ID);
      mBean.setUserOrgId("00000000000000000000000000000000");
      mBean.setHelpPersonName(StringHelper.convertToString(Cache.USER_INFO.get("aab002")));
      mBean.setHelpPersonUnit(StringHelper.convertToString(Cache.USER_INFO.get("aap001")));
      mBean.setHelpUnitId(StringHelper.convertToString(Cache.USER_INFO.get("aap110")));
      mBean.setYear(year);
      mBean.setHelpType("0");
      mBean.setRzType("2");
      mBean.setLocation(orgSelectView.getText().toString().trim());
      mBean.setUserName(Cache.USER_NAME);
      // Stored as "longitude,latitude": for example "120.1" and "30.2" become "120.1,30.2", and
      // with no fix yet the value is ",".
      mBean.setLongAndLat(longitude + "," + latitude);
      mBean.setHelpMode(mHelpMode);

      String urls = "";
      // Paths are joined with commas and no trailing comma, e.g. two files give
      // "/…/a.jpg,/…/b.jpg"; fileList is only assigned in dataCommit, so without a prior commit
      // this is empty.
      if (fileList != null && fileList.size() > 0) {
        for (int k = 0; k < fileList.size(); k++) {
          urls = urls + fileList.get(k).getAbsolutePath();
          if (k != fileList.size() - 1) {
            urls = urls + ",";
          }

        }
      }

      mBean.setHelpImage(urls);

      mDao.insert(mBean);
      mHandler.sendEmptyMessage(0);
    }
  }

  public void dataCommit() {
    // With no network the method returns before any image file is written.
    if (NetworkHelper.isConnected(activity)) {
      progressDialog = CustomProgressDialog.show(activity, "", "数据提交中,请稍候...", true);
    } else {
      showToast("网络异常，请检查网络连接~");
      return;
    }
    // LOG_FILE_TYPE 1 marks image attachments; the decoded bitmaps in Bimp.bmp are written out as
    // JPEG files here.
    if (Cache.LOG_FILE_TYPE == 1) {
      fileList = saveBitmapFile(Bimp.bmp);
    }
    AjaxParams params = new AjaxParams();
    // loadCache is called when USER_ID is blank, before the user fields below are read.
    if (StringUtils.isBlank(Cache.USER_ID)) {
      loadCache();
    }
    if (fileList != null && fileList.size() > 0) {
      fileType = Cache.LOG_FILE_TYPE;
    } else {
      fileType = 0;
    }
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
    params.put("location", orgSelectView.getText().toString().trim());
    params.put("poorName", objectName);
    params.put("areaCode", areaCode);
    params.put("userName", Cache.USER_NAME);
    params.put("latvalue", latitude);
    params.put("longvalue", longitude);
    params.put("bfType", mHelpMode);

    try {
      if (Cache.LOG_FILE_TYPE == 1 && fileList != null) {
        for (int i = 0; i < fileList.size(); i++) {
          // Each image goes under its own key in list order: file0, file1 and so on.
          params.put("file" + i, fileList.get(i));
        }
      }
      FinalHttp fh = new FinalHttp();
      String url = Configuration.getLogUploadUrl();
      // The timeout is 600000 ms, which is ten minutes, to allow for large multipart uploads.
      fh.configTimeout(600000);
      fh.configCharset("UTF-8");
      fh.post(url, params, new AjaxCallBack<String>() {

        @Override
        public void onLoading(long count, long current) {
          // Set on progress, so that prepareBack sees an upload in flight.
          committing = true;
        }

        @Override
        public void onSuccess(String t) {
          super.onSuccess(t);
          if (progressDialog != null) {
            progressDialog.dismiss();
          }
          Map<String, String> resMap = JSONUtil.readJsonMap(t);
          // "000" is the success code; for IS_WTEAM "1" the string counter is bumped, e.g. "4"
          // becomes "5".
          if ("000".equals(resMap.get("resCode"))) {
            if (Cache.IS_WTEAM.equals("1")) {
              Cache.HELP_LOG_NUM = StringHelper.convertToString(Integer.valueOf(Cache.HELP_LOG_NUM) + 1);
            }
            showToast("日志发布成功~");
            if (progressDialog != null) {
              progressDialog.dismiss();
            }
            Bimp.drr.clear();
            Bimp.bmp.clear();
            // Tells the calling screen that a log was published before this one closes.
            setResult(RESULT_OK);
            finish();
          } else {
            // On a non-success code the server message is shown and the screen stays open, so the
            // user can retry.
            showToast(StringHelper.convertToString(resMap.get("resMsg")));
          }
          committing = false;
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
          if (progressDialog != null) {
            progressDialog.dismiss();
          }
          showToast("日志发布失败");
          committing = false;
        }
      });
      // The shared image lists are cleared only after a successful reply, so a failed upload can be
      // resent with the same images.
    } catch (Exception e) {
      Logger.info(e);
      if (progressDialog != null) {
        progressDialog.dismiss();
      }
      showToast("日志发布失败");
    }
  }


  /**
   * 保存图片到本地，并返回file集合
   * @param bmp
   * @return
   */
  public List<File> saveBitmapFile(List<Bitmap> bmp) {
    // A new list is returned, and the caller stores it in the field of the same name.
    List<File> fileList = new ArrayList<>();
    try {
      for (Bitmap tempBitmap : bmp) {
        // The name is the current milliseconds plus the running index, e.g. "<millis>_0" and
        // "<millis>_1", so two bitmaps saved in the same millisecond still get distinct files.
        String fileName = System.currentTimeMillis() + "_" + fileList.size();
        File pic = new File(getExternalFilesDir(""), "/jzfp/" + "精准扶贫" + "/");
        if (!pic.exists()) {
          pic.mkdirs();
        }
        File file = new File(getExternalFilesDir("").getAbsolutePath() + "/jzfp/" + "精准扶贫" + "/" + fileName + ".jpg");
        if (!file.exists()) {
          file.createNewFile();
        }

        FileOutputStream fOut = new FileOutputStream(file);

        BufferedOutputStream bos = new BufferedOutputStream(fOut);

        // 按图片大小选择压缩质量
        if ((getBitmapsize(tempBitmap) / 1024) <= 200) {
          tempBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        } else if ((getBitmapsize(tempBitmap) / 1024) >= 200 && (getBitmapsize(tempBitmap) / 1024) < 1024) {
          tempBitmap.compress(Bitmap.CompressFormat.JPEG, 60, bos);
        } else if ((getBitmapsize(tempBitmap) / 1024) >= 1024 && (getBitmapsize(tempBitmap) / 1024) < 2048) {
          tempBitmap.compress(Bitmap.CompressFormat.JPEG, 40, bos);
        } else if ((getBitmapsize(tempBitmap) / 1024) >= 2048 && (getBitmapsize(tempBitmap) / 1024) < 4096) {
          tempBitmap.compress(Bitmap.CompressFormat.JPEG, 12, bos);
        } else {
          tempBitmap.compress(Bitmap.CompressFormat.JPEG, 10, bos);
        }

        // The buffer is flushed and closed before the inner stream so all bytes reach the file.
        bos.flush();
        bos.close();
        fOut.flush();
        fOut.close();

        fileList.add(file);
        // The media scanner broadcast makes the new file visible to gallery apps.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file.getPath()))));
      }
    } catch (IOException e) {
      Logger.info(e);
    }
    return fileList;
  }


  /**
   * Returns the bitmap's byte count, using rowBytes × height on platforms before getByteCount;
   * e.g. 100×100 ARGB_8888 gives 400 × 100 = 40000.
   */
  public long getBitmapsize(Bitmap bitmap) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
      return bitmap.getByteCount();
    }
    return bitmap.getRowBytes() * bitmap.getHeight();
  }


  /**
   * 打开扶困户选择弹框
   *
   *
   */
  private void openPoorDialog() {
    //将软键盘关闭
    closeSofeInput(reportLog);
    // The dialog is built on the first open; later opens restore the highlight to the last
    // confirmed row and reuse the same dialog.
    if (dlg == null) {
      initPoorDialog();
    } else {
      poorAdapter1.setSeclection(selectedPosition);
      poorAdapter1.notifyDataSetChanged();
      dlg.show();
    }
  }

  /**
   * 初始化扶困户选择弹框
   *
   *
   */
  private void initPoorDialog() {
    dlg = new AlertDialog.Builder(activity).create();
    dlg.setCancelable(true);
    dlg.setCanceledOnTouchOutside(true);
    dlg.show();
    Window window = dlg.getWindow();
    WindowManager windowManager = activity.getWindowManager();
    Display display = windowManager.getDefaultDisplay();
    WindowManager.LayoutParams lParams = window.getAttributes();
    // The dialog is sized to 60% of the display height and 85% of its width, before the layout is
    // inflated into the window.
    lParams.height = (int) (display.getHeight() * 0.6);
    lParams.width = (int) (display.getWidth() * 0.85);
    window.setAttributes(lParams);
    window.setContentView(R.layout.activity_log_poor);
    GridView poorGridView1 = (GridView) window.findViewById(R.id.gv_poor1);
    poorAdapter1 = new PoorGridAdapter(activity, poorList1);
    poorGridView1.setAdapter(this.poorAdapter1);
    poorGridView1.setOnItemClickListener(new OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        poorAdapter1.setSeclection(position);
        poorAdapter1.notifyDataSetChanged();
        // A tap only highlights the row and remembers it with its index; nothing is applied until
        // the submit button is pressed.
        selectedTempMap = poorList1.get(position);
        selectedTempMap.put("position", position);
      }
    });
    Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
    closeBtn.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Closing without any earlier confirmation clears the highlight; after a confirmation, the
        // confirmed row stays highlighted.
        if (!selected) {
          poorAdapter1.setSeclection(-1);
          poorAdapter1.notifyDataSetChanged();
        }
        dlg.cancel();
      }
    });
    Button submitBtn = (Button) window.findViewById(R.id.submitBtn);
    submitBtn.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (selectedTempMap != null) {
          // Copies the id and name from the highlighted row and marks the choice as confirmed;
          // with no highlighted row the dialog simply closes.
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

  @Override
  protected void onRestart() {
    // Returning from the camera only added a path to Bimp.drr, so loading1 decodes the paths
    // again; its handler refreshes whatever adapter the field holds by then, which onResume will
    // have replaced.
    adapter.update1();
    super.onRestart();
  }

  @Override
  public void onConfigurationChanged(android.content.res.Configuration config) {
    super.onConfigurationChanged(config);

  }

  public void photo() {
    // The camera is launched only when external storage is mounted.
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

      File dir = new File(getExternalFilesDir("").getAbsolutePath() + "/jzfp/images/");
      if (!dir.exists()) {
        dir.mkdirs();
      }
      Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      File file = new File(dir, String.valueOf(System.currentTimeMillis()) + ".jpg");
      // The path is kept in the field so that onActivityResult can add the captured file to
      // Bimp.drr.
      path = file.getPath();
      Uri imageUri = Uri.fromFile(file);
      openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
      openCameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
      startActivityForResult(openCameraIntent, TAKE_PICTURE);
    } else {
      Toast.makeText(this, "没有储存卡", Toast.LENGTH_LONG).show();
    }
  }


  /**
   * Full-screen popup anchored at the bottom of the parent, offering camera, gallery and cancel;
   * it shows itself from the constructor.
   */
  public class PopupWindows extends PopupWindow {

    private static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 200;
    private Intent intent = null;
    private Uri fileUri = null;

    public PopupWindows(final Context mContext, View parent) {

      super(mContext);

      View view = View.inflate(mContext, R.layout.item_popupwindows_new, null);
      view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
      LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
      ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));

      setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
      setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
      // A background drawable is set so that outside touches and the back key can dismiss the
      // popup.
      setBackgroundDrawable(new BitmapDrawable());
      setFocusable(true);
      setOutsideTouchable(true);
      setContentView(view);
      showAtLocation(parent, Gravity.BOTTOM, 0, 0);
      update();

      Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
      Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
      Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
      bt1.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          photo();
          Cache.LOG_FILE_TYPE = 1;
          dismiss();
        }
      });
      bt2.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent intent = new Intent(LogDraftViewActicity.this, TestPicActivity.class);
          intent.putExtra("imagelist", (Serializable) photoList);
          // The picker is given photoList and the number of free slots.
          intent.putExtra("maxNum", maxNum - serverPhotoNum);
          startActivity(intent);
          Cache.LOG_FILE_TYPE = 1;
          dismiss();
        }
      });
      bt3.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          dismiss();
        }
      });

    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    switch (requestCode) {
      case TAKE_PICTURE:
        // A capture is kept only when the result is RESULT_OK and a slot is free: with 9 slots,
        // the ninth photo is kept when drr holds 8, and a tenth is dropped.
        if (Bimp.drr.size() < maxNum - serverPhotoNum && resultCode == RESULT_OK) {

          Bimp.drr.add(path);

          ImageItem item = new ImageItem();
          item.setImageId(path);
          item.setImagePath(path);
          item.setIsSelected(true);
          item.setThumbnailPath(path);
          photoList.add(item);
        }
        break;
      case RESULT_OK:
        objectId = data.getStringExtra("poorId");
        objectName = data.getStringExtra("poorName");
        areaCode = data.getStringExtra("areaCode");
        poorSelectView.setText(objectName);
        break;
      default:
        break;
    }

  }

  @SuppressLint("HandlerLeak")
  public class GridAdapter extends BaseAdapter {

    List<Bitmap> list = new ArrayList<>();

    /**
     * Created on the main thread, so the decoded bitmaps from loading1 replace Bimp.bmp's contents
     * and refresh the grid on the UI thread.
     */
    Handler handler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        switch (msg.what) {
          case 1:
            Bimp.bmp.clear();
            Bimp.bmp.addAll((List<Bitmap>) msg.obj);
            adapter.notifyDataSetChanged();
            break;
          default:
            break;
        }

        super.handleMessage(msg);
      }
    };


    private boolean shape;
    private int selectedPosition = -1;
    private LayoutInflater inflater;
    private int fileType;

    public boolean isShape() {
      return shape;
    }

    public void setShape(boolean shape) {
      this.shape = shape;
    }

    public GridAdapter(Context context, List<Bitmap> list, int type) {
      this.inflater = LayoutInflater.from(context);
      this.list = list;
      this.fileType = type;
    }

    public void update1() {
      loading1();
    }

    @Override
    public int getCount() {
      // n photos give n + 1 cells, the last being the add tile, except that 9 photos give exactly
      // 9 cells; e.g. 3 photos give 4 cells.
      if (list.size() == 9) {
        return list.size();
      }
      return (list.size() + 1);
    }

    @Override
    public Object getItem(int arg0) {
      return null;
    }

    @Override
    public long getItemId(int arg0) {
      return 0;
    }

    public int getSelectedPosition() {
      return selectedPosition;
    }

    public void setSelectedPosition(int position) {
      selectedPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder = null;
      if (convertView == null) {

        convertView = inflater.inflate(R.layout.item_published_grida, parent, false);

        holder = new ViewHolder();
        holder.image = (ImageView) convertView
            .findViewById(R.id.item_grida_image);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }

      holder.image.setVisibility(View.VISIBLE);

      // 如果是最后一张图片，则显示设置按钮背景图片，不显示条目
      if (position == list.size()) {
        holder.image.setImageBitmap(BitmapFactory.decodeResource(
            getResources(), R.drawable.icon_addpic_unfocused));
        // The add tile and its parent are hidden when its index reaches the number of free slots,
        // or when no slots are free.
        if (position == maxNum - serverPhotoNum || maxNum - serverPhotoNum <= 0) {
          holder.image.setVisibility(View.GONE);
          ((View) holder.image.getParent()).setVisibility(View.GONE);
        }
      } else if (position <= list.size()) {
        holder.image.setImageBitmap(list.get(position));
      }
      // With fileType 2 the second cell is hidden.
      if (fileType == 2 && position == 1) {
        holder.image.setVisibility(View.GONE);
      }
      if (position == 9) {
        holder.image.setVisibility(View.GONE);//因为多了一个增加按钮的条目，当图片=9个时，再显示，所以把第9个条目隐藏了
      }
      return convertView;
    }

    public class ViewHolder {
      public ImageView image;
    }

    @SuppressWarnings("unchecked")
    public void loading1() {
      new Thread(new Runnable() {
        @Override
        public void run() {
          // A path that fails to decode still adds a null entry, so the bitmap indices keep
          // matching Bimp.drr.
          final List<Bitmap> loaded = new ArrayList<>();
          if (Bimp.drr != null && Bimp.drr.size() > 0) {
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
              loaded.add(bm);
            }
          }
          Message message = new Message();
          message.what = 1;
          message.obj = loaded;
          handler.sendMessage(message);
        }
      }).start();
    }

  }

  @Override
  public boolean prepareBack() {
    // While an upload runs this returns true without delegating; otherwise it defers to
    // BaseActivity.
    if (committing) {
      return true;
    }
    return super.prepareBack();
  }

  public void showTimeDialog() {
    Calendar calendar = Calendar.getInstance();
    // Builds today's date with a zero-padded month (Calendar months start at 0, hence the + 1) and
    // day; month 3, day 5 gives "-03-05".
    String time = calendar.get(Calendar.YEAR) + "-" +
        ((calendar.get(Calendar.MONTH) + 1 <= 9) ? ("0" + (calendar.get(Calendar.MONTH) + 1)) : (calendar.get(Calendar.MONTH) + 1)) +
        "-" +
        (calendar.get(Calendar.DAY_OF_MONTH) <= 9 ? ("0" + calendar.get(Calendar.DAY_OF_MONTH)) : (calendar.get(Calendar.DAY_OF_MONTH))) + "";
    timeSelectView.setText(time);
    timeSelectView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        LayoutInflater inflater = LayoutInflater.from(LogDraftViewActicity.this);
        final View timepickerview = inflater.inflate(R.layout.timepicker, null);
        ScreenInfo screenInfo = new ScreenInfo(LogDraftViewActicity.this);
        wheelMain = new WheelMain(timepickerview);
        wheelMain.screenheight = screenInfo.getHeight();
        String time = timeSelectView.getText().toString();
        Calendar calendar = Calendar.getInstance();
        // The field's text is parsed only when it matches yyyy-MM-dd; otherwise the picker opens
        // on the current date.
        if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
          try {
            calendar.setTime(dateFormat.parse(time));
          } catch (ParseException e) {
            Logger.info(e);
          }
        }
        int year = calendar.get(Calendar.YEAR);
        // The month stays 0-based when it is passed to the picker.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        //设置日期的显示
        wheelMain.initDateTimePicker(year, month, day);
        new AlertDialog.Builder(LogDraftViewActicity.this)
            .setTitle("选择时间")
            .setView(timepickerview)
            .setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {

                    timeSelectView.setText(wheelMain.getTime());
                  }
                })
            .setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {

                  }
                }).show();
      }
    });
  }

  /***************************************************************************************************************
   *                                                                         语音
   ***************************************************************************************************************/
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
   * 初始化监听器。
   */
  private InitListener mInitListener = new InitListener() {
    @Override
    public void onInit(int code) {
      // Any code other than SUCCESS shows a toast containing the code.
      if (code != ErrorCode.SUCCESS) {
        Toast.makeText(activity, "初始化失败，错误码：" + code, Toast.LENGTH_LONG).show();
      }
    }
  };

  private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
    @Override
    public void onResult(RecognizerResult results, boolean isLast) {
      // Partial and final results both go through printResult, which rebuilds reportLog's tag; the
      // text box is then overwritten with that tag.
      if (viewTag == 1) {
        reportLog.requestFocus();
        printResult(results, isLast);
        reportLog.setText(StringHelper.convertToString(reportLog.getTag()));
      }
    }

    @Override
    public void onError(SpeechError error) {
      Log.d(TAG, error.getPlainDescription(true));
    }
  };
  /**
   * Static, so it is shared across instances; it stays 0 until a view tagged 1 starts dictation.
   */
  private static int viewTag;

  private View.OnClickListener onClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      // A null recognizer means createRecognizer failed, so dictation is skipped.
      if (null == mIat) {
        Log.d(TAG, "请确认libmsc.so放置正确位置");
        return;
      }
      if (null != mIatDialog) {
        // The open dialog is cancelled and its listener detached, so an earlier session cannot
        // deliver results into this one.
        mIatDialog.cancel();
        mIatDialog.setListener(null);
      }
      // Per-session results are cleared before a new dialog starts.
      mIatResults.clear();
      setParam();
      if (((int) v.getTag()) == 1) {
        viewTag = 1;
      }

      mIatDialog.setListener(mRecognizerDialogListener);
      mIatDialog.show();
    }
  };

  private String printResult(RecognizerResult results, boolean state) {
    String text = JsonParser.parseIatResult(results.getResultString());

    String sn = null;
    // 读取json结果中的sn字段
    try {
      JSONObject resultJson = new JSONObject(results.getResultString());
      sn = resultJson.optString("sn");
    } catch (JSONException e) {
      Logger.info(e);
    }
    // A blank tag, meaning nothing has been dictated yet, resets the accumulated text and the
    // counter.
    if (StringHelper.isBlank(StringHelper.convertToString(reportLog.getTag()))) {
      logstr = "";
      voicePosition = 0;
    }
    // The first result appends to the existing box text with a comma and ends it with "。": a box
    // holding "X" and a result "Y" give "X,Y。".
    if (voicePosition == 0) {
      if (StringHelper.isNotBlank(StringHelper.convertToString(reportLog.getText()))) {
        logstr = logstr + StringHelper.convertToString(reportLog.getText()) + "," + text + "。";
        reportLog.setTag(logstr);
        voicePosition++;
      } else {
        logstr = logstr + text + "。";
        reportLog.setTag(logstr);
        voicePosition++;
      }
    } else {
      // Later non-final results turn every "。" in the box into "，" and append the new text: a box
      // holding "X。" and a result "Y" give "X，Y。". A final result leaves the tag as it was.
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

    // Returns the session's results joined in arrival order, with "。" and "？" removed.
    return resultBuffer.toString().replaceAll("。", "").replace("？", "");
  }

  //获取帮扶方式
  class AsyGetHelpMode extends AsyncTask<String, Integer, String> {

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
      // Returns "001" on any exception and "000" otherwise; the response map itself is kept in the
      // resMap field.
      try {
        LogClient logClient = new LogClient();
        resMap = logClient.getHelpMode();
      } catch (Exception e) {
        Logger.info(e);
        return "001";
      }
      return "000";
    }

    @Override
    protected void onPostExecute(String result) {
      super.onPostExecute(result);
      try {
        if (result.equals("000")) {
          // On a "000" response the list is stored and the picker opens on its own, without
          // waiting for a tap.
          if (resMap != null && "000".equals(resMap.get("resCode"))) {
            mHelpModeList = (List) resMap.get("data");
            showHelpingLogDialAlert();
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        // The progress dialog is dismissed whatever the outcome.
        if (progressDialog != null) {
          progressDialog.dismiss();
        }
      }
    }

  }

  class AsyGaode extends AsyncTask<String, Integer, String> {

    private double mlongitude;
    private double mlatitude;

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }

    public AsyGaode(double longitude, double latitude) {
      mlongitude = longitude;
      mlatitude = latitude;
    }

    @Override
    protected String doInBackground(String... params) {
      try {
        SysClient sysClient = new SysClient();

        // bdToGaoDe is called twice with (latitude, longitude), and elements 0 and 1 of its result
        // are joined with a comma as the query.
        resInfo = sysClient.geocodeInfo(String.valueOf(bdToGaoDe(mlatitude, mlongitude)[0]) + "," + String.valueOf(bdToGaoDe(mlatitude, mlongitude)[1]));

      } catch (Exception e) {
        Logger.info(e);
        return "001";
      }
      return "000";
    }

    @Override
    protected void onPostExecute(String result) {
      super.onPostExecute(result);
      try {
        if (result.equals("000")) {
          if (resInfo != null) {
            // The response's "data" string is parsed as JSON, and regeocode.formatted_address
            // becomes the location text; any parse failure is caught and leaves the label
            // unchanged.
            String data = (String) resInfo.get("data");
            Map<String, Object> mapobject = JSONUtil.readJsonMapObject(data);
            Map<String, Object> regeocode = (Map<String, Object>) mapobject.get("regeocode");
            String address = StringHelper.convertToString(regeocode.get("formatted_address"));
            orgSelectView.setText(address);

          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (progressDialog != null) {
          progressDialog.dismiss();
        }
      }
    }
  }

  private BaseLocationClient.LocationHandle locationHandle = new BaseLocationClient.LocationHandle() {

    @Override
    public void handle(BDLocation location) {
      // A fix without an address string is treated as no fix: the coordinates become "0" and a
      // message replaces the location. Otherwise the coordinates are stored and the reverse lookup
      // starts.
      boolean tag = StringHelper.isBlank(location.getAddrStr());
      if (!tag) {
        latitude = StringHelper.convertToString(location.getLatitude());
        longitude = StringHelper.convertToString(location.getLongitude());
        //根据经纬度获取对应的高德地址
        AsyGaode asyGaode = new AsyGaode(location.getLongitude(), location.getLatitude());
        asyGaode.execute();

      } else {
        orgSelectView.setText("无法获取定位信息");
        latitude = "0";
        longitude = "0";
      }
    }

    @Override
    public void offine(BDLocation location) {

    }
  };
}

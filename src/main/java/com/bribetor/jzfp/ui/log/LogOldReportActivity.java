/*
 * Collects a field visit report and posts it as a multipart form to the log upload URL. The report
 * holds typed or dictated text, a date, a chosen responsible person, an optional help mode, the
 * device location turned into an address, and either photos or one or more videos. onCreate reads
 * the family id, name and year from the intent, prepares the speech dialog and views, and runs
 * AsyGetHelpMode; when that task finishes it starts DataInit, which loads the two person lists.
 * Pictures are shared with other screens through the static Bimp lists (drr paths, bmp bitmaps,
 * videoBmp thumbnails), and Cache.LOG_FILE_TYPE decides whether photos (1) or videos (2) are
 * attached. On submit the bitmaps are recompressed into JPEG files; a successful upload clears
 * Bimp and finishes with RESULT_OK.
 */
package com.bribetor.jzfp.ui.log;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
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
import android.view.KeyEvent;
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
import com.bribetor.jzfp.adapter.HelpMdeAdapter;
import com.bribetor.jzfp.adapter.PoorOldGridAdapter;
import com.bribetor.jzfp.adapter.SimpleTreeAdapter;
import com.bribetor.jzfp.client.log.LogClient;
import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.photo.Bimp;
import com.bribetor.jzfp.photo.FileUtils;
import com.bribetor.jzfp.photo.ImageItem;
import com.bribetor.jzfp.photo.PhotoActivity;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.household.TestPicActivity;
import com.bribetor.jzfp.ui.log.image.GetMapActivity;
import com.bribetor.jzfp.utils.BaseLocationClient;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Configuration;
import com.bribetor.jzfp.utils.JSONUtil;
import com.bribetor.jzfp.utils.Logger;
import com.bribetor.jzfp.utils.NetworkHelper;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.ClearEditText;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp.view.JsonParser;
import com.bribetor.jzfp.view.dateWider.JudgeDate;
import com.bribetor.jzfp.view.ScreenInfo;
import com.bribetor.jzfp.view.dateWider.WheelMain;
import com.bribetor.jzfp.widget.tree.bean.FileBean;
import com.bribetor.jzfp.widget.tree.bean.Node;
import com.bribetor.jzfp.widget.tree.bean.TreeListViewAdapter;
import com.bribetor.jzfp_jx.R;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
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
 * 类名称：LogOldReportActivity
 * 类描述：提交日志
 */
public class LogOldReportActivity extends BaseActivity implements OnClickListener {

    /**
     * Tag for the debug lines written by the speech callbacks.
     */
    private static final String TAG = "LogOldReportActivity";
    //是否选择户主标签
    boolean selected = false;
    public ImageView leftButton;
    private GridView gridView;
    private GridAdapter adapter;
    /**
     * Bitmaps shown in the photo grid. onResume points this at Bimp.bmp itself, so the add-cell
     * test in the grid click handler always compares against the shared list's current size.
     */
    List<Bitmap> list = new ArrayList<>();
    /**
     * JPEG files made by saveBitmapFile during dataCommit. It stays null until a commit runs with
     * LOG_FILE_TYPE 1.
     */
    List<File> fileList;
    /**
     * 返回照片
     */
    private static final int TAKE_PICTURE = 0x000000;
    /**
     * Responsible-person dialog. initPoorDialog builds it on the first open, and openPoorDialog
     * shows the same instance again later.
     */
    private AlertDialog dlg;
    private TextView timeSelectView;// 时间选择
    private TextView poorSelectView;//精准帮扶对象选择
    /**
     * Rebuilt each time the date picker opens; the OK button reads the chosen date from it.
     */
    private WheelMain wheelMain;
    private TextView uploadView;//上传按钮
    private ClearEditText reportLog;//日志填写
    private ImageView reportImage;//语音按钮
    private String logContent;
    private String sTimeText;
    /**
     * Help-mode response. It is written in doInBackground and read in onPostExecute.
     */
    private Map<String, Object> resMap;
    /**
     * Parses the date text back into a Calendar when the picker opens. Its pattern matches the
     * text showTimeDialog writes.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    //添加控件
    private Button addView;
    /**
     * poorAdapter1 shows poorList1 (rows tagged userType "help"), and poorAdapter2 shows poorList2
     * (rows tagged "zhucun").
     */
    PoorOldGridAdapter poorAdapter1;//自己选择帮扶对象适配器
    PoorOldGridAdapter poorAdapter2;//自己选择帮扶对象适配器
    //录制视频时用
    private Bitmap videoBitmap;
    /**
     * Same value as the PopupWindows constant that starts the recorder, so onActivityResult
     * matches video results with this case.
     */
    private static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 200;//录制视频
    private File videoFile;
    /**
     * Recorded video files, filled in onActivityResult. They are attached as file0, file1, ...
     * only when LOG_FILE_TYPE is 2.
     */
    List<File> videolist = new ArrayList<>();//视频文件
    private String videoName;
    //树横条
    private TextView orgSelectView;
    private ListView mTree;
    private SimpleTreeAdapter mAdapter;
    private static final int LOG_REPORT = 1;
    /**
     * Flat node list for the organisation tree, filled by initDatas. Each FileBean holds an id, a
     * parent id and a name.
     */
    private List<FileBean> mDatas2 = new ArrayList<>();
    private String objectId;//帮扶对象的id
    private String objectName;//帮扶对象的名称
    /**
     * Sent as rzType with each report.
     */
    private String logType = "2";//日志类型
    private String orgId = "";// 组织机构ID
    private String orgName = "";// 组织机构名称
    private String location = "";// 地址
    /**
     * Coordinates as strings from the location callback. Both are "0" when no address could be
     * read.
     */
    private String latitude = "";//纬度
    private String longitude = "";//经度
    public static List<Bitmap> bmp_camera = new ArrayList<>();
    /**
     * One ImageItem per chosen photo path. If it is empty, submitting asks for confirmation and
     * leaving does not. It is also passed to the gallery picker as the current selection.
     */
    private List<ImageItem> photoList = new ArrayList<>();
    private boolean isOver = false;
    /**
     * Starts as an empty map, so DataInit.onPostExecute can still read resCode when the request
     * throws before assigning it.
     */
    private Map<String, Object> resInfo = new HashMap<>();
    /**
     * Value sent as fileType. It is LOG_FILE_TYPE when any photo file or video exists, else 0.
     */
    private int fileType = 0;
    /**
     * Subtracted from maxNum to give the remaining photo slots. Nothing in this class changes it
     * from 0, so the limit works out to 9.
     */
    private int serverPhotoNum = 0;
    private int maxNum = 9;//最大图片数量
    /**
     * Both lists stay null until DataInit gets a "000" response, and openPoorDialog refuses to
     * open before then.
     */
    private List<Map> poorList1, poorList2;//帮扶对象列表
    /**
     * userId, userName and userType are set by the person dialog's submit button. year comes from
     * the intent and may be replaced by the server's value in DataInit.
     */
    private String userId, userName, userType, year;//帮扶对象ID,帮扶对象名称
    //帮扶方式选择
    private TextView mHelpmode;
    private LinearLayout select_helpmode;
    /**
     * Help modes from the server; each map carries dictName (label) and dictValue (code).
     */
    private List<Map<String, Object>> mHelpModeList = new ArrayList<>();
    private HelpMdeAdapter mHelpAdapter;
    /**
     * dictValue of the chosen help mode, sent as bfType. It stays empty when none is chosen.
     */
    private String mHelpMode = "";//帮扶方式
    private List<Map<String, Object>> helpModeList = new ArrayList<>();
    /**
     * True from the first upload progress callback until success or failure. While it is true,
     * prepareBack swallows the back key.
     */
    private boolean committing = false;
    /**
     * Output path of the last camera photo or video request; onActivityResult reads it when the
     * result returns.
     */
    private String path = "";
    /**
     * Index of the confirmed person within the list that userType names. Reopening the dialog
     * restores this highlight.
     */
    private int selectedPosition;
    /**
     * Choice pending in the person dialog. It is the row map itself, with userType and position
     * keys added.
     */
    private Map selectedTempMap;
    /**
     * Text built up from dictation. It is also kept as the text field's tag.
     */
    private String logstr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intent extras are read before any task runs because DataInit sends objectId and year
        // to the server.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logreport);
        activity = this;
        objectId = getIntent().getStringExtra("familyId");//帮扶对象的id
        objectName = getIntent().getStringExtra("familyName");//帮扶对象的名称
        year = getIntent().getStringExtra("familyYear");//帮扶年限
        // The recogniser and dialog must exist before initView wires the voice button to them.
        initIflyTek();
        initView();
        // Its onPostExecute starts DataInit whatever the outcome, so the person lists load only
        // after this request finishes.
        new AsyGetHelpMode().execute("");//获取帮扶方式的名称
    }

    /**
     * 初始化控件
     **/
    private void initView() {
        initTopPanel(R.id.topPanel, "走访上报", 0, 2);
        timeSelectView = (TextView) findViewById(R.id.tv_time_select);
        gridView = (GridView) findViewById(R.id.gv_photo);
        // A transparent selector, so tapped grid cells show no highlight.
        gridView.setSelector(new ColorDrawable(0));
        uploadView = (TextView) findViewById(R.id.tv_upload);
        poorSelectView = (TextView) findViewById(R.id.tv_poor_select);
        orgSelectView = (TextView) findViewById(R.id.tv_org_select);
        leftButton = (ImageView) findViewById(R.id.tv_back);
        uploadView.setOnClickListener(this);
        poorSelectView.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        select_helpmode = (LinearLayout) findViewById(R.id.select_helpmode_layout);
        mHelpmode = (TextView) findViewById(R.id.tv_select_helpmode);
        select_helpmode.setOnClickListener(this);
        reportLog = (ClearEditText) findViewById(R.id.voice_cet);
        reportImage = (ImageView) findViewById(R.id.voice_iv);
        // Tag 1 marks this button as feeding the log text field. The voice click handler copies it
        // into viewTag.
        reportImage.setTag(1);
        //限制用户输入文字的个数
        reportLog.setFilters(new InputFilter[]{new InputFilter.LengthFilter(512)});
        reportImage.setOnClickListener(onClickListener);
        // Location updates start only after both location permissions are granted.
        initLocationPermission();
        // Bimp's static lists outlive this screen. They are reset here so a new report starts
        // without the pictures or videos of an earlier one, and photo mode is the default.
        Cache.LOG_FILE_TYPE = 1;
        Bimp.bmp.clear();
        Bimp.drr.clear();
        Bimp.videoBmp.clear();
        Bimp.max = 0;
        FileUtils.deleteDir();
        gridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cell at index list.size() is the add button that GridAdapter appends. For
                // example, with 3 photos, cells 0–2 are photos and cell 3 adds more. Tapping it
                // rebuilds photoList from Bimp.drr and opens the capture popup.
                if (position == list.size()) {
                    //避免提交的时候键盘弹出
                    closeSofeInput(reportLog);
                    photoList.clear();
                    if (Bimp.drr != null && Bimp.drr.size() > 0) {
                        for (int i = 0; i < Bimp.drr.size(); i++) {
                            ImageItem imageItem = new ImageItem();
                            imageItem.setImageId(Bimp.drr.get(i));
                            imageItem.setImagePath(Bimp.drr.get(i));
                            imageItem.setIsSelected(true);
                            imageItem.setThumbnailPath(Bimp.drr.get(i));
                            photoList.add(imageItem);
                        }
                    }
                    new PopupWindows(LogOldReportActivity.this, gridView);
                } else {
                    Intent intent = new Intent(LogOldReportActivity.this, PhotoActivity.class);
                    intent.putExtra("ID", position);
                }

            }
        });
        showTimeDialog();
    }

    private void initLocationPermission() {
        // A client is created only when every requested permission is granted; a partial grant
        // starts nothing. Fixes arrive in locationHandle.
        XXPermissions.with(this)
                .permission("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            BaseLocationClient baseLocationClient = new BaseLocationClient(activity);//定位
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
     * mInitListener shows a toast with the code when initialisation returns a non-zero code.
     */
    private void initIflyTek() {
        // 初始化识别无UI识别对象
        mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
        // 初始化听写Dialog
        mIatDialog = new RecognizerDialog(this, mInitListener);
    }

    /**
     * Resets the dialog's parameters and sets them again before each dictation. vad_bos allows
     * 4000 ms of silence before speech and vad_eos stops after 1000 ms of silence. asr_ptt "0"
     * asks for text without punctuation, and each session's audio is written as a wav file under
     * the app's external files directory.
     */
    public void setParam() {
        // 清空参数
        mIatDialog.setParameter("params", null);
        // 设置听写引擎
        mIatDialog.setParameter("engine_type", "cloud");
        // 设置返回结果格式
        mIatDialog.setParameter("result_type", "json");
        // 设置语言
        mIatDialog.setParameter("language", "zh_cn");
        // 设置语言区域
        mIatDialog.setParameter("accent", "mandarin");
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIatDialog.setParameter("vad_bos", "4000");
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIatDialog.setParameter("vad_eos", "1000");
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIatDialog.setParameter("asr_ptt", "0");
        // 设置音频格式和保存路径
        mIatDialog.setParameter("audio_format", "wav");
        mIatDialog.setParameter("asr_audio_path", getExternalFilesDir("").getAbsolutePath() + "/msc/iat.wav");
    }

    /**
     * 语音识别监听
     */
    private View.OnClickListener onClickListener = new OnClickListener() {
        // Returns early when the recogniser could not be created. Otherwise it cancels any open
        // dialog, detaches its listener and clears the old results before showing it again.
        public void onClick(View v) {
            if (null == mIat) {
                // 创建单例失败
                Log.d(TAG, "请确认libmsc.so放置正确位置");
                return;
            }
            if (null != mIatDialog) {
                mIatDialog.cancel();
                mIatDialog.setListener(null);
            }
            // Cleared so the joined value that printResult returns covers this session only.
            mIatResults.clear();
            // 设置参数
            setParam();
            // The button's integer tag picks the target field; viewTag is static and keeps its old
            // value when the tag is not 1.
            if ((int) v.getTag() == 1) {
                viewTag = 1;
            }
            // 显示听写对话框
            mIatDialog.setListener(mRecognizerDialogListener);
            mIatDialog.show();
        }
    };
    // 用HashMap存储听写结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<>();
    // 语音听写UI
    private RecognizerDialog mIatDialog;
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {

            if (code != 0) {
                Toast.makeText(activity, "初始化失败，错误码：" + code, Toast.LENGTH_LONG).show();
            }
        }
    };
    private SpeechRecognizer mIat;
    private static int viewTag;//1：日志填写
    private int pointPhotoNum;//点位图片数量
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {

        // printResult updates the text field's tag, and the field is then set from that tag. The
        // tag therefore carries the whole composed text, and printResult's return value is not
        // used.
        public void onResult(RecognizerResult results, boolean isLast) {
            if (viewTag == 1) {
                reportLog.requestFocus();
                printResult(results, isLast);
                reportLog.setText(StringHelper.convertToString(reportLog.getTag()));
            }
        }

        /**
         * 识别回调错误.
         */
        public void onError(SpeechError error) {
            Log.d(TAG, error.getPlainDescription(true));
        }

    };

    /**
     * 0 means the next result starts a fresh dictation text. It goes back to 0 only when the
     * field's tag is blank.
     */
    private int voicePosition = 0;

    /**
     * 打印语言识别listener回到的值
     *
     * @param results
     * @param is_last
     * @return
     */
    private String printResult(RecognizerResult results, boolean is_last) {

        // The recognised words of this segment. sn is read separately so segments can be keyed; if
        // the JSON cannot be parsed, sn stays null and that null key is used.
        String text = JsonParser.parseIatResult(results.getResultString());
        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");

        } catch (JSONException e) {
            Logger.info(e);
        }
        // A blank tag means no dictation has been composed yet, so the buffer and the segment
        // counter restart.
        if (StringHelper.isBlank(StringHelper.convertToString(reportLog.getTag()))) {
            logstr = "";
            voicePosition = 0;

        }
        if (voicePosition == 0) {
            // First segment: typed text is kept and the words follow a comma. For example, field
            // "Visited home" plus result "family well" gives "Visited home,family well。". With an
            // empty field the result is just "family well。".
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
            // Later non-final segments rebuild from the field's current text with every "。" turned
            // into "，" before the new words are added. For example, "Visited home,family well。"
            // plus "ate lunch" gives "Visited home,family well，ate lunch。". A final segment leaves
            // the tag unchanged.
            if (!is_last) {
                String temp = StringHelper.convertToString(reportLog.getText()).replace("。", "，");
                logstr = temp + text + "。";
                reportLog.setTag(logstr);
            }
        }
        mIatResults.put(sn, text);
        // Joins every stored segment in order and strips all "。" and "？" characters;
        // String.replace replaces every occurrence, not just the first.
        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        String value = resultBuffer.toString();
        return value.replaceAll("。", "").replace("？", "");
    }

    /************************************************************************/
    private BaseLocationClient.LocationHandle locationHandle = new BaseLocationClient.LocationHandle() {
        @Override
        public void handle(BDLocation location) {
            // A blank address string shows the no-location text in the address view and sets both
            // coordinates to "0". Otherwise the coordinates are stored and AsyGaode turns them
            // into an address for the same view, which dataCommit sends as location.
            boolean tag = StringHelper.isBlank(location.getAddrStr());
            if (tag) {//如果获取不到地址信息，则提示无法获取定位信息
                orgSelectView.setText("无法获取定位信息");
                latitude = "0";
                longitude = "0";
            } else {
                latitude = StringHelper.convertToString(location.getLatitude());
                longitude = StringHelper.convertToString(location.getLongitude());//经度
                new AsyGaode(location.getLongitude(), location.getLatitude()).execute();//获取地址信息
            }
        }

        @Override
        public void offine(BDLocation location) {
        }
    };

    //时间选择控件
    public void showTimeDialog() {
        // Today's date as yyyy-MM-dd. Calendar.MONTH counts from 0, so month index 2 becomes "03",
        // and a day of 5 becomes "05".
        Calendar calendar = Calendar.getInstance();
        String time = calendar.get(Calendar.YEAR) + "-"
                + (calendar.get(Calendar.MONTH) + 1 <= 9 ? "0" + (calendar.get(Calendar.MONTH) + 1) : calendar.get(Calendar.MONTH) + 1) + "-"
                + (calendar.get(Calendar.DAY_OF_MONTH) <= 9 ? "0" + calendar.get(Calendar.DAY_OF_MONTH) : calendar.get(Calendar.DAY_OF_MONTH)) + "";
        timeSelectView.setText(time);
        timeSelectView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                LayoutInflater inflater = LayoutInflater.from(LogOldReportActivity.this);
                final View timepickerview = inflater.inflate(R.layout.timepicker, null);
                ScreenInfo screenInfo = new ScreenInfo(LogOldReportActivity.this);
                wheelMain = new WheelMain(timepickerview);
                wheelMain.screenheight = screenInfo.getHeight();
                // The picker starts from the date currently shown. If that text fails JudgeDate's
                // yyyy-MM-dd check or does not parse, the calendar stays at now.
                String time = timeSelectView.getText().toString();
                Calendar calendar = Calendar.getInstance();
                if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
                    try {
                        calendar.setTime(dateFormat.parse(time));
                    } catch (ParseException e) {
                        Logger.info(e);
                    }
                }
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DATE);
                // Year, zero-based month and day are passed to WheelMain unchanged.
                wheelMain.initDateTimePicker(year, month, day);
                new AlertDialog.Builder(LogOldReportActivity.this)
                        .setTitle("选择时间")
                        .setView(timepickerview)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // OK writes the picked date into the view, and the submit handler
                                // reads that text as helpTime. Cancel leaves the view as it was.
                                timeSelectView.setText(wheelMain.getTime());
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new adapter over the shared Bimp.bmp is set on each resume, so the grid shows pictures
        // picked on other screens. The adapter keeps the LOG_FILE_TYPE value current at this
        // moment.
        list = Bimp.bmp;
        adapter = new GridAdapter(this, list, Cache.LOG_FILE_TYPE);
        gridView.setAdapter(adapter);
    }


    /**
     * 重写监听
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_upload:
                // Captured at tap time and read later by dataCommit. This holds even when the
                // commit starts from the no-picture confirmation dialog.
                logContent = reportLog.getText().toString().trim();//日志内容
                sTimeText = timeSelectView.getText().toString().trim();//选择的时间
                String poorObj = poorSelectView.getText().toString().trim();//精准帮扶对象
                // Checks run in order: text, then person label, then photos. A missing photo asks
                // for confirmation instead of blocking.
                if (StringUtils.isBlank(logContent)) {
                    showToast("请填写日志信息");
                } else if (StringUtils.isBlank(poorObj)) {
                    showToast("请选择帮扶责任人");

                } else if (photoList.size() == 0) {
                    photoExitDialog();
                } else {
                    dataCommit();
                }
                break;
            case R.id.tv_back:
                //退出Dialog
                LoadExitDialog();
                break;
            case R.id.select_helpmode_layout:
                //弹出选择帮扶方式
                showHelpingLogDialAlert();
                break;
            case R.id.tv_poor_select:
                openPoorDialog();
                break;
            case R.id.tv_org_select:
                Intent intent = new Intent();
                intent.setClass(this, GetMapActivity.class);
                // Opens the map screen with request code 1.
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }

    //获取帮扶方式名称
    class AsyGetHelpMode extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Returns "000" when the call does not throw and "001" otherwise. The response itself
            // goes to the resMap field.
            try {
                LogClient logClient = new LogClient();
                resMap = logClient.getHelpMode();
                return "000";
            } catch (Exception e) {
                Logger.info(e);
            }
            return "001";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // The list is replaced only when both the task and the server report "000". The
                // finally block then closes any progress dialog and starts DataInit in every case.
                if (result.equals("000")) {
                    if (resMap != null && "000".equals(resMap.get("resCode"))) {
                        // Unchecked cast; each element is read later by its dictName and dictValue
                        // keys.
                        mHelpModeList = (List<Map<String, Object>>) resMap.get("data");

                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                DataInit dataInit = new DataInit();
                dataInit.execute();


            }
        }
    }

    /**
     * 弹出选择帮扶方式对话框
     */
    private void showHelpingLogDialAlert() {
        // The dialog is shown before its window gets the list layout, the same order that
        // openOrgDialog's note requires for styling.
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.listview_dialog_view);
        Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.cancel();
            }
        });
        final ListView helpsubmitListView = (ListView) window.findViewById(R.id.city_list);
        //新建一个List集合，HashMap键值对
        for (int i = 0; i < mHelpModeList.size(); i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("text", String.valueOf(mHelpModeList.get(i)));
            helpModeList.add(map);
        }
        mHelpAdapter = new HelpMdeAdapter(this, mHelpModeList);
        helpsubmitListView.setAdapter(mHelpAdapter);
        helpsubmitListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Tapping a row shows its dictName and stores its dictValue as mHelpMode, then
                // closes the dialog.
                Map map = mHelpModeList.get(position);
                mHelpmode.setText(StringHelper.convertToString(map.get("dictName")));
                mHelpMode = StringHelper.convertToString(map.get("dictValue"));
                dlg.cancel();//选择完之后，关闭弹出的alerDialog
            }
        });
    }

    /**
     * 日志提交
     */

    public void dataCommit() {
        // With no network nothing is sent and no progress dialog appears.
        if (!NetworkHelper.isConnected(LogOldReportActivity.this)) {
            showToast("网络异常，请检查网络连接~");
            return;
        }
        progressDialog = CustomProgressDialog.show(activity, "", "数据提交中,请稍候...", true);
        //转化临时图片
        if (Cache.LOG_FILE_TYPE == 1) {
            fileList = saveBitmapFile(Bimp.bmp);
        }
        AjaxParams params = new AjaxParams();
        // When Cache has no user id, loadCache runs before Cache.USER_ID and USER_NAME are read
        // below.
        if (StringUtils.isBlank(Cache.USER_ID)) {
            loadCache();
        }

        // For example, two photo files in photo mode send fileType 1, one video sends 2, and
        // nothing attached sends 0.
        if ((fileList != null && fileList.size() > 0) || videolist.size() > 0) {
            fileType = Cache.LOG_FILE_TYPE;
        } else {
            fileType = 0;
        }
        params.put("userId", Cache.USER_ID);//单位ID
        params.put("userName", Cache.USER_NAME);//单位NAME
        params.put("helpTime", sTimeText);//录入时间
        params.put("userId", userId);
        params.put("userName", userName);
        params.put("userType", userType);
        params.put("logContent", logContent);
        params.put("rzType", logType);
        // The family name from the intent goes out as atUser and the family id as orgId.
        params.put("atUser", objectName);
        params.put("orgId", objectId);
        params.put("atOrgId", Cache.USER_ID);
        params.put("atOrgName", Cache.USER_NAME);
        params.put("fileType", StringHelper.convertToString(fileType));
        // Sends whatever the address view shows. That may be the no-location text or nothing if
        // the address has not arrived yet.
        params.put("location", orgSelectView.getText().toString().trim());
        params.put("latvalue", latitude);//纬度
        params.put("longvalue", longitude);//经度
        params.put("year", year);
        params.put("bfType", mHelpMode);//帮扶类型

        try {
            // Attachments are named file0, file1, ... Only the list that matches the current
            // LOG_FILE_TYPE is sent, so photos and videos never go together.
            if (Cache.LOG_FILE_TYPE == 1) {
                if (fileList != null) {
                    for (int i = 0; i < fileList.size(); i++) {
                        params.put("file" + i, fileList.get(i));
                    }
                }
            } else if (Cache.LOG_FILE_TYPE == 2) {
                for (int i = 0; i < videolist.size(); i++) {
                    params.put("file" + i, videolist.get(i));
                }
            }

            FinalHttp fh = new FinalHttp();
            String url = Configuration.getLogUploadUrl();
            // A 600000 ms (ten-minute) timeout for large uploads.
            fh.configTimeout(600000);
            fh.configCharset("UTF-8");
            fh.post(url, params, new AjaxCallBack<String>() {
                @Override
                public void onLoading(long count, long current) {
                    // The first progress callback sets committing, which blocks the back key until
                    // a result arrives.
                    committing = true;
                }

                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    Log.d("t=======", t);
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // This local map shadows the field. On "000" the shared Bimp lists are cleared
                    // and the caller gets RESULT_OK. Any other code shows resMsg and keeps the
                    // screen so the report can be sent again.
                    Map<String, String> resMap = JSONUtil.readJsonMap(t);
                    if ("000".equals(resMap.get("resCode"))) {
                        showToast("日志发布成功~");
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        Bimp.drr.clear();
                        Bimp.bmp.clear();
                        setResult(RESULT_OK);
                        finish();
                    } else {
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

        } catch (Exception e) {
            // Catches errors thrown while attaching files or starting the post. Here, and in
            // onFailure, the progress dialog is closed and the form stays filled in.
            Logger.info(e);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            showToast("日志发布失败");
        }
    }

    /**
     * pic保存至本地
     *
     * @param list
     * @return
     */
    public List<File> saveBitmapFile(List<Bitmap> list) {
        // Writes each bitmap as a JPEG under /jzfp/精准扶贫/ on external storage. The name is the
        // current millis plus "_" and the index, so files written in the same millisecond still
        // differ.
        List<File> fileList = new ArrayList<>();
        try {
            for (Bitmap bitmap : list) {
                String bitName = System.currentTimeMillis() + "_" + fileList.size();
                File rootFile = new File(Environment.getExternalStorageDirectory(), "/jzfp/精准扶贫/");
                if (!rootFile.exists()) {
                    rootFile.mkdirs();
                }
                File file = new File(Environment.getExternalStorageDirectory() + "/jzfp/精准扶贫/" + bitName + ".jpg");
                if (!file.exists()) {
                    file.createNewFile();
                }
                FileOutputStream foutput = new FileOutputStream(file);
                BufferedOutputStream bos = new BufferedOutputStream(foutput);
                // Quality falls as the in-memory size in KB grows: up to 200 gives 100, under 1024
                // gives 60, under 2048 gives 40, under 4096 gives 12, and anything larger gives
                // 10. For example, a 1080×1920 ARGB_8888 bitmap is 8294400 bytes, or 8100 KB, so
                // it gets quality 10.
                if (getBitmapsize(bitmap) / 1024 <= 200) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                } else if (getBitmapsize(bitmap) / 1024 >= 200 && getBitmapsize(bitmap) / 1024 < 1024) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 60, bos);
                } else if (getBitmapsize(bitmap) / 1024 >= 1024 && getBitmapsize(bitmap) / 1024 < 2048) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 40, bos);
                } else if (getBitmapsize(bitmap) / 1024 >= 2048 && getBitmapsize(bitmap) / 1024 < 4096) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 12, bos);
                } else {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 10, bos);
                }
                // The buffered stream is flushed and closed before the raw one, so every buffered
                // byte reaches the file.
                bos.flush();
                bos.close();
                foutput.flush();
                foutput.close();
                fileList.add(file);
                // Asks the media scanner to index each new file.
                context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(file.getPath()))));
            }
            return fileList;
        } catch (IOException e) {
            Logger.info(e);
        }
        return fileList;
    }

    /**
     * 获得图片大小
     *
     * @param bm
     * @return
     */
    public long getBitmapsize(Bitmap bm) {
        // getByteCount exists from API 12. Older devices use row bytes × height; for example, 4320
        // × 1920 gives 8294400.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bm.getByteCount();
        }
        return bm.getRowBytes() * bm.getHeight();
    }

    //弹出帮扶对象Dialog
    private void openPoorDialog() {
        //避免提交的时候键盘弹出
        closeSofeInput(reportLog);
        // The lists stay null until DataInit succeeds.
        if (poorList1 == null && poorList2 == null) {
            showToast("数据加载中，请稍候...");
            return;
        }
        if (dlg == null) {
            initPoorDialog();
        } else {
            // Reopening restores the highlight of the confirmed choice in the list that userType
            // names, and clears the other list. Until a choice is confirmed, userType is null and
            // neither branch runs.
            if ("help".equals(userType)) {
                poorAdapter1.setSeclection(selectedPosition);
                poorAdapter2.setSeclection(-1);
            } else if ("zhucun".equals(userType)) {
                poorAdapter1.setSeclection(-1);
                poorAdapter2.setSeclection(selectedPosition);
            }
            poorAdapter1.notifyDataSetChanged();
            poorAdapter2.notifyDataSetChanged();
            dlg.show();
        }
    }

    private void initPoorDialog() {
        // The window is sized after show(): 60% of the display height and 85% of its width. For
        // example, a 1920×1080 display gives 1152×918 px.
        dlg = new AlertDialog.Builder(activity).create();
        dlg.setCancelable(true);
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
        Window window = dlg.getWindow();
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lParams = window.getAttributes();
        lParams.height = (int) (display.getHeight() * 0.6);
        lParams.width = (int) (display.getWidth() * 0.85);
        window.setAttributes(lParams);
        window.setContentView(R.layout.activity_log_poor);
        GridView poorGridView1 = (GridView) window.findViewById(R.id.gv_poor1);
        GridView poorGridView2 = (GridView) window.findViewById(R.id.gv_poor2);
        poorAdapter1 = new PoorOldGridAdapter(activity, poorList1);
        poorAdapter2 = new PoorOldGridAdapter(activity, poorList2);
        poorGridView1.setAdapter(poorAdapter1);
        poorGridView2.setAdapter(poorAdapter2);
        poorGridView1.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Choosing in one grid clears the highlight in the other, so only one person is
                // highlighted.
                poorAdapter2.setSeclection(-1);
                poorAdapter2.notifyDataSetChanged();
                poorAdapter1.setSeclection(position);
                poorAdapter1.notifyDataSetChanged();
                // Writes userType "help" and the index into the row map itself, so those keys stay
                // in poorList1's entries.
                selectedTempMap = (Map) poorList1.get(position);
                selectedTempMap.put("userType", "help");
                selectedTempMap.put("position", position);
            }
        });
        poorGridView2.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                poorAdapter1.setSeclection(-1);
                poorAdapter1.notifyDataSetChanged();
                poorAdapter2.setSeclection(position);
                poorAdapter2.notifyDataSetChanged();
                selectedTempMap = (Map) poorList2.get(position);
                selectedTempMap.put("userType", "zhucun");
                selectedTempMap.put("position", position);
            }
        });
        Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing before any choice was confirmed clears both highlights. After a
                // confirmation, openPoorDialog restores the confirmed highlight on the next open.
                if (!selected) {
                    poorAdapter1.setSeclection(-1);
                    poorAdapter1.notifyDataSetChanged();
                    poorAdapter2.setSeclection(-1);
                    poorAdapter2.notifyDataSetChanged();
                }
                dlg.cancel();
            }
        });
        Button submitBtn = (Button) window.findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name comes from AAD001. The id comes from AAK110 for "zhucun" rows and from
                // AAA001 otherwise. Without a pending choice, the button just closes the dialog.
                if (selectedTempMap != null) {
                    userName = StringHelper.convertToString(selectedTempMap.get("AAD001"));//帮扶责任人或驻村工作队人员
                    userType = StringHelper.convertToString(selectedTempMap.get("userType"));
                    if ("zhucun".equals(userType)) {
                        userId = StringHelper.convertToString(selectedTempMap.get("AAK110"));
                    } else {
                        userId = StringHelper.convertToString(selectedTempMap.get("AAA001"));
                    }
                    // Unboxes the Integer stored under "position" by the grid click.
                    selectedPosition = (int) selectedTempMap.get("position");
                    poorSelectView.setText(userName);
                    selected = true;
                }
                dlg.cancel();
            }
        });

    }

    /**
     * Shows the organisation tree at 70% of the display height and 80% of its width. Tapping a
     * node stores its id and name, and confirming copies the name into the address view.
     */
    private void openOrgDialog() {
        AlertDialog dlg = new AlertDialog.Builder(activity).create();
        dlg.setCancelable(true);
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
        //注意：一定要在show方法调用后才能设置dialog的样式，否则不起效果
        Window window = dlg.getWindow();
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lParams = window
                .getAttributes();
        lParams.height = (int) (display.getHeight() * 0.7);
        lParams.width = (int) (display.getWidth() * 0.8);
        window.setAttributes(lParams);
        window.setContentView(R.layout.activity_log_org);
        final AlertDialog finalDlg = dlg;
        Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finalDlg.cancel();
            }
        });
        Button submitBtn = (Button) window.findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                orgSelectView.setText(orgName);
                finalDlg.cancel();
            }
        });
        mTree = (ListView) window.findViewById(R.id.lv_tree);
        // An error while building the tree adapter is logged, and mAdapter keeps its earlier
        // value.
        try {
            mAdapter = new SimpleTreeAdapter<>(mTree, this, mDatas2, 1);
            mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {

                @Override
                public void onClick(Node node, int position) {
                    orgId = node.getId();
                    orgName = node.getName();
                }
            });
        } catch (Exception e) {
            Logger.info(e);
        }
        mTree.setAdapter(mAdapter);
    }

    // 生成树的数据
    private void initDatas(List<Map> orgList0, List<Map> orgList1, List<Map> orgList2) {
        // Builds a three-level tree. Only the first map of orgList0 becomes the root, with parent
        // "0". Level-one maps whose PARENT_ID equals the root's ORG_ID come next, and each is
        // followed right away by its own level-two children, so the list is depth first. For
        // example, root A, B under A and C under B give [A, B, C].
        if (orgList0 != null && orgList0.size() > 0) {
            Map map0 = orgList0.get(0);
            if (!map0.isEmpty()) {
                mDatas2.add(new FileBean(StringHelper.convertToString(map0.get("ORG_ID")), "0", StringHelper.convertToString(map0.get("ORG_NAME"))));
                // Each level-two map is added only beneath a level-one map that matched the root.
                // The list is appended to, never cleared.
                for (Map map1 : orgList1) {
                    if (!map1.isEmpty() && map0.get("ORG_ID").equals(map1.get("PARENT_ID"))) {
                        mDatas2.add(new FileBean(StringHelper.convertToString(map1.get("ORG_ID")), (String) map0.get("ORG_ID"), StringHelper.convertToString(map1.get("ORG_NAME"))));

                        for (Map map2 : orgList2) {
                            if (!map2.isEmpty() && map1.get("ORG_ID").equals(map2.get("PARENT_ID"))) {
                                mDatas2.add(new FileBean(StringHelper.convertToString(map2.get("ORG_ID")), (String) map1.get("ORG_ID"), StringHelper.convertToString(map2.get("ORG_NAME"))));
                            }

                        }

                    }

                }

            }
        }
    }

    /**
     * 初始化帮扶责任人和驻村工作队人员列表
     */

    class DataInit extends AsyncTask<String, Integer, String> {

        private LogClient client;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The client is created on the UI thread before the background call uses it.
            client = new LogClient();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // If the call throws, resInfo keeps its earlier value, which starts as an empty
                // map.
                resInfo = client.getPoorAndOrgList(objectId, year);
            } catch (Exception e) {
                Logger.info(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The lists are read only on "000". The server's year, when not blank, replaces the
            // intent's year and is sent later with the report.
            if ("000".equals(resInfo.get("resCode"))) {
                Map dataMap = (Map) resInfo.get("data");
                poorList1 = (List<Map>) dataMap.get("poorList1");//帮扶责任人列表
                poorList2 = (List<Map>) dataMap.get("poorList2");//驻村工作队人员列表

                if (StringHelper.isNotBlank(StringHelper.convertToString(dataMap.get("year")))) {
                    year = StringHelper.convertToString(dataMap.get("year"));
                }
            }
            // When both lists are missing or empty, the person selector is disabled and shows a
            // hint instead. This also happens when the request failed, since the lists then stay
            // null.
            if ((poorList1 == null || poorList1.size() == 0) && (poorList2 == null || poorList2.size() == 0)) {
                //帮扶责任人和驻村工作队人员为空
                poorSelectView.setHint("暂无帮扶责任人和驻村工作队人员!");
                poorSelectView.setHintTextColor(getResources().getColor(R.color.pool));
                poorSelectView.setEnabled(false);
            }
        }
    }

    @Override
    protected void onRestart() {
        // onRestart runs before onResume, so this reload starts on the old adapter. Its handler
        // later refreshes the adapter field, which by then is the new one set in onResume over the
        // same Bimp.bmp.
        adapter.update1();
        super.onRestart();
    }




    /*********************************照相部分****************************************/

    // 照相
    public void photo() {
        // Gives up with a toast when external storage is not mounted.
        String sdStatus = Environment.getExternalStorageState();
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
            Toast.makeText(LogOldReportActivity.this, "没有储存卡", Toast.LENGTH_LONG).show();
            return;
        }
        //拍照存储的地址
        File dir = new File(getExternalFilesDir("").getAbsolutePath() + "/jzfp/images/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(dir, String.valueOf(System.currentTimeMillis()) + ".jpg");
        // Remembered for onActivityResult, which adds this path once the camera returns.
        path = file.getPath();
        Uri imageUri;
        //老版本使用Uri获取图片路径，7.0使用FileProvider共享数据
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果在Android7.0以上,使用FileProvider获取Uri
            imageUri = FileProvider.getUriForFile(LogOldReportActivity.this, "com.bribetor.jzfp_jx.fileprovider", file);
        } else {
            imageUri = Uri.fromFile(file);
        }
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        //设置视频质量
        openCameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        openCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 拍照和录制视频回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TAKE_PICTURE:
                // A photo is kept only when the result is RESULT_OK (-1) and fewer than maxNum -
                // serverPhotoNum paths are held. For example, 8 paths let a 9th in, and 9 drop the
                // new one. Its bitmap is built later by loading1.
                if (Bimp.drr.size() < maxNum - serverPhotoNum && resultCode == -1) {
                    Bimp.drr.add(path);
                    ImageItem imageItem = new ImageItem();
                    imageItem.setImageId(path);
                    imageItem.setImagePath(path);
                    imageItem.setIsSelected(true);
                    imageItem.setThumbnailPath(path);
                    photoList.add(imageItem);
                }
                break;
            case CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // Only the last segment of the returned URI (or of the requested output path
                    // when no URI is returned) is used, and the file is looked up under
                    // /jzfp/videos/. This assumes the recorder wrote to the EXTRA_OUTPUT
                    // file named in bt4's handler.
                    String sourcePath = (data != null && data.getData() != null) ? data.getData().toString() : path;
                    String relativePath = sourcePath.substring(sourcePath.lastIndexOf("/") + 1);
                    File file = new File(getExternalFilesDir("").getAbsolutePath() + "/jzfp/videos/" + relativePath);
                    // A micro thumbnail of the recorded file is added to Bimp.videoBmp, and the
                    // file goes into videolist for upload.
                    videoBitmap = ThumbnailUtils.createVideoThumbnail(getExternalFilesDir("").getAbsolutePath() + "/jzfp/videos/" + relativePath, MediaStore.Images.Thumbnails.MICRO_KIND);
                    Bimp.videoBmp.add(videoBitmap);
                    videolist.add(file);
                }
        }
    }

    /**
     * 是否提交中,返回键不可点击
     *
     * @return
     */
    @Override
    public boolean prepareBack() {
        // Returning true during an upload marks the back press as handled, so it is ignored.
        if (committing) {
            return true;
        }
        return super.prepareBack();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a back press is handled here. It is always consumed, and it asks
        // about leaving unless an upload is running.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (!prepareBack()) {
                LoadExitDialog();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    //退出提寻
    public void LoadExitDialog() {
        // Asks for confirmation when text, a person label or a photo is present; otherwise it
        // finishes at once.
        logContent = reportLog.getText().toString().trim();//日志内容
        String poorObj = poorSelectView.getText().toString().trim();//精准帮扶对象
        if (StringUtils.isNotBlank(logContent) || StringUtils.isNotBlank(poorObj)
                || photoList.size() > 0) {
            isExitActivity();
        } else {
            finish();
        }
    }

    /**
     * 退出确认对话框
     */
    public void isExitActivity() {
        // OK finishes the activity; Cancel only closes the dialog.
        final AlertDialog dlg = new AlertDialog.Builder(activity).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dialog);
        TextView tvContent = (TextView) window.findViewById(R.id.iv_content);
        tvContent.setText("是否退出当前上报操作？");

        Button btnOK = (Button) window.findViewById(R.id.btn_ok);
        btnOK.setText("确定");
        Button btnCancel = (Button) window.findViewById(R.id.btn_cannel);
        btnCancel.setText("取消");
        btnOK.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }

    public void photoExitDialog() {
        final AlertDialog dlg = new AlertDialog.Builder(activity).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dialog);
        TextView tvContent = (TextView) window.findViewById(R.id.iv_content);
        tvContent.setText("未选择图片，是否继续？");

        Button btnOK = (Button) window.findViewById(R.id.btn_ok);
        btnOK.setText("确定");
        Button btnCancel = (Button) window.findViewById(R.id.btn_cannel);
        btnCancel.setText("取消");
        // OK sends the report without pictures; Cancel only closes the dialog.
        btnOK.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dataCommit();
            }
        });
        btnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }

    /**
     * 类名称：PopupWindows
     * 类描述：点击选择拍照、图库或录制视频对话框
     */
    public class PopupWindows extends PopupWindow {
        private Intent intent = null;
        private Uri fileUri = null;
        /**
         * Has the same value as the outer constant, so video results reach the matching case in
         * onActivityResult.
         */
        private static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 200;
        public PopupWindows(Context mContext, View parent) {

            super(mContext);

            View view = View
                    .inflate(mContext, R.layout.item_popupwindows_new, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.fade_ins));
            LinearLayout ll_popup = (LinearLayout) view
                    .findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.push_bottom_in_2));

            // Covers the whole screen with the sheet at the bottom. The background drawable and
            // outside touch let a tap outside close the popup.
            setWidth(ViewGroup.LayoutParams.FILL_PARENT);
            setHeight(ViewGroup.LayoutParams.FILL_PARENT);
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
            Button bt4 = (Button) view
                    .findViewById(R.id.item_popupwindows_video);
            bt1.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    //拍照
                    photo();
                    // Set after the camera starts but before its result returns, so the result is
                    // handled in photo mode.
                    Cache.LOG_FILE_TYPE = 1;
                    dismiss();
                }
            });
            bt2.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(LogOldReportActivity.this,
                            TestPicActivity.class);
                    intent.putExtra("imagelist", (Serializable) photoList);
                    // Free photo slots, 9 while serverPhotoNum is 0.
                    intent.putExtra("maxNum", maxNum - serverPhotoNum);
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
            //录制视频
            bt4.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switches to video mode. The recording goes to <millis>.mp4 under
                    // /jzfp/videos/ in the app's external files directory, and path keeps that
                    // location for onActivityResult.
                    Cache.LOG_FILE_TYPE = 2;
                    //录制视频的存储路径
                    File dir = new File(getExternalFilesDir("").getAbsolutePath() + "/jzfp/videos/");
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    videoName = String.valueOf(System.currentTimeMillis()) + ".mp4";
                    Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    File videoFile = new File(dir, videoName);
                    //将videoName放进path 里面，方便存入文件列表
                    path = videoFile.getPath();
                    Uri videoUri = Uri.fromFile(videoFile);
                    //设置输出路径和录像质量
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
                    // A quality value of 1 asks the recorder for high quality.
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                    startActivityForResult(intent, CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE);
                    dismiss();
                }
            });
        }
    }

    @SuppressLint("HandlerLeak")
    public class GridAdapter extends BaseAdapter {// 适配器
        private LayoutInflater inflater; // 视图容器
        /**
         * Only read and written through its getter and setter.
         */
        private int selectedPosition = -1;// 选中的位置
        private boolean shape;
        private int fileType;
        List<Bitmap> list = new ArrayList<>();

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public GridAdapter(Context context, List<Bitmap> list, int fileType) {
            inflater = LayoutInflater.from(context);
            this.list = list;
            this.fileType = fileType;
        }

        public void update1() {
            loading1();
        }

        @Override
        public int getCount() {
            // 设置展示最大个数
            if (list.size() == 9)
                return list.size();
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
                holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.image.setVisibility(View.VISIBLE);
            // The add cell is hidden, together with its parent, when its index reaches the free
            // slot count or no slots remain.
            if (position == list.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused));
                if (position == maxNum - serverPhotoNum || maxNum - serverPhotoNum <= 0) {
                    holder.image.setVisibility(View.GONE);
                    ((View) (holder.image.getParent())).setVisibility(View.GONE);
                }

            } else if (position <= list.size()) {
                holder.image.setImageBitmap(list.get(position));
            }
            // In video mode the cell at index 1 is hidden, and index 9 is hidden in every mode.
            if (fileType == 2) {
                if (position == 1) {
                    holder.image.setVisibility(View.GONE);
                }
            }
            if (position == 9) {
                holder.image.setVisibility(View.GONE);
            }
            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
        }

        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // Messages are posted from loading1's worker thread. The bitmap swap and
                        // refresh run on the thread that created this Handler, which is the UI
                        // thread for an adapter built in onResume.
                        Bimp.bmp.clear();
                        Bimp.bmp.addAll((List<Bitmap>) msg.obj);
                        // Refreshes the activity's current adapter, not necessarily this instance.
                        adapter.notifyDataSetChanged();
                        break;
                }
                super.handleMessage(msg);
            }
        };

        /**
         * Decodes every path in Bimp.drr on a worker thread and appends an ImageItem for each to
         * photoList. A failed decode adds null, so bitmaps stay in step with their paths. The
         * result is handed to the handler with what = 1.
         */
        public void loading1() {
            new Thread(new Runnable() {
                public void run() {
                    List<Bitmap> bmps = new ArrayList<>();
                    if (Bimp.drr != null && Bimp.drr.size() > 0) {
                        for (int i = 0; i < Bimp.drr.size(); i++) {
                            ImageItem imageItem = new ImageItem();
                            imageItem.setImageId(Bimp.drr.get(i));
                            imageItem.setImagePath(Bimp.drr.get(i));
                            imageItem.setIsSelected(true);
                            imageItem.setThumbnailPath(Bimp.drr.get(i));
                            photoList.add(imageItem);
                            Bitmap bm = null;
                            try {
                                bm = Bimp.revitionImageSize(Bimp.drr.get(i));
                            } catch (IOException e) {
                                Logger.info(e);
                            }
                            bmps.add(bm);
                        }
                    }
                    Message message = new Message();
                    message.what = 1;
                    message.obj = bmps;
                    handler.sendMessage(message);
                }
            }).start();
        }
    }


    // 高德地址获取
    class AsyGaode extends AsyncTask<String, Integer, String> {

        private double mlatitude;

        private double mlongitude;

        private Map<String, Object> geoInfo;


        /**
         * Note the argument order: longitude first, then latitude.
         */
        public AsyGaode(double longitude, double latitude) {
            mlongitude = longitude;
            mlatitude = latitude;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                SysClient sysClient = new SysClient();
                // The query is element 0 and element 1 of bdToGaoDe's result joined by a comma;
                // the conversion is called once for each element.
                geoInfo = sysClient.geocodeInfo(String.valueOf(bdToGaoDe(mlatitude, mlongitude)[0])
                        + "," + String.valueOf(bdToGaoDe(mlatitude, mlongitude)[1]));
                return "000";
            } catch (Exception e) {
                Logger.info(e);
            }
            return "001";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // data holds a JSON string, and its regeocode.formatted_address becomes the
                // address text that dataCommit sends. Any parse or lookup error is printed, the
                // view is left unchanged, and any progress dialog is closed.
                if (result.equals("000")) {
                    if (geoInfo != null) {
                        String dataMap = (String) geoInfo.get("data");
                        Map map = JSONUtil.readJsonMapObject(dataMap);
                        Map regeocode = (Map) map.get("regeocode");
                        String address = StringHelper.convertToString(regeocode.get("formatted_address"));
                        orgSelectView.setText(address);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

        }
    }
}

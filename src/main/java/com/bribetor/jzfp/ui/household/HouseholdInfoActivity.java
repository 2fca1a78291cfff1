/*
 * Displays one household record, received as a serialized extra, as a read-only list of labelled
 * rows, and links to further screens about that household. onCreate reads the "flag", "isYbtph"
 * and "HouseHoldInfo" extras. With a record it shows the scroll view and calls initViews; without
 * one it shows only the empty image. initViews fills each row's row_name and row_info pair, hides
 * some rows, picks labels and fields by isYbtph and flag, and wires buttons that pass the record
 * or its PK_ID to other activities. The location fields are shared by the map launch, a Baidu
 * location callback, a confirm dialog and the AsyGetList task, which submits a sign-in through
 * SysClient and toasts the server message.
 */
package com.bribetor.jzfp.ui.household;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.jzfpApplication;
import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.family.FamilyMessageActivity;
import com.bribetor.jzfp.ui.family.ProductLivingActivity;
import com.bribetor.jzfp.ui.fpcs.family.PoorMeasuresActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.utils.ToastUtil;
import com.bribetor.jzfp_jx.R;

import java.io.Serializable;
import java.util.Map;

/**
 * Keeps the record and every row layout as fields, so the click listeners and the background task
 * read the same houseHoldInfo that initViews rendered.
 */
public class HouseholdInfoActivity extends BaseActivity {
    private Activity activity;
    private RelativeLayout row_huzhu;
    private RelativeLayout row_shenFenZheng;
    private RelativeLayout row_postion;
    private RelativeLayout row_jiaTing;
    private RelativeLayout row_yinHang;
    private RelativeLayout row_zhangHu;
    private RelativeLayout row_dianHua;
    private RelativeLayout row_shiBie;
    private RelativeLayout row_biaoZhun;
    private RelativeLayout row_shuXing;
    private RelativeLayout row_fxbzsj;
    private RelativeLayout row_yuanYin;
    private RelativeLayout qita_yuanyin;
    private RelativeLayout way;
    private RelativeLayout is_repool;
    private RelativeLayout repool_time;
    private RelativeLayout is_jls, dzxsk, jhtpnf, is_dsznh, azq;
    private RelativeLayout is_snh,ypcxrs;
    private TextView editTitleView;
    private Button signBtn;
    private Button scshzlBtn;
    private Button poolMeasuresBTN;
    private HouseHoldInfo houseHoldInfo;
    private LocationClient mLocationClient;
    /**
     * Stay 0.0 until the startLocation callback fills them, so the sign button sends 0, 0 to the
     * map screen before any fix has arrived.
     */
    private double latitude, longitude;
    /**
     * Written by doInBackground on a worker thread and read by onPostExecute on the UI thread;
     * AsyncTask runs the second only after the first returns.
     */
    private Map<String, Object> submitLocationResult;
    /**
     * Null by field default and set to "" only by the dialog's close button; whatever it holds is
     * sent as-is to submitlocationSign.
     */
    private String address;
    private Button photoBtn;
    /**
     * When true, initViews shows the cause rows (zyzpyy/qtzpyy) and hides the risk-time,
     * risk-cleared and azq rows.
     */
    private boolean isYbtph;
    private RelativeLayout fxxcsj, fxsfyxc;
    private ImageView emptyIV;
    private ScrollView score;

    /**
     * -1 when the extra is absent; only the value 1 changes behaviour, by selecting MAIN_REASON
     * over REASON_TYPE.
     */
    private int flag = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before any content is added, so this
        // must come before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_hold_info_activity);
        initTopPanel(R.id.topPanel, "基本信息", 0, 2);
        // Kept so the anonymous listeners and the dialog builder can reach the activity without
        // qualifying this.
        activity = this;

        emptyIV = (ImageView) findViewById(R.id.empty_iv);
        score = (ScrollView) findViewById(R.id.score);


        // Both extras fall back to defaults, so a launch through invoke, which sets neither, gets
        // flag -1 and isYbtph false.
        flag = getIntent().getIntExtra("flag", -1);
        isYbtph = getIntent().getBooleanExtra("isYbtph", false);
        if (getIntent() != null) {
            // The key "HouseHoldInfo" matches the one used by invoke and by the ProductLiving and
            // PoorMeasures buttons.
            Serializable infoTemp = getIntent().getSerializableExtra("HouseHoldInfo");
            if (infoTemp != null) {
                houseHoldInfo = (HouseHoldInfo) infoTemp;

                score.setVisibility(View.VISIBLE);
                emptyIV.setVisibility(View.GONE);

                // Called only when a record is present, because every row and listener in
                // initViews dereferences houseHoldInfo.
                initViews();
            } else {
                // With no record, no views are bound and no listeners are set; the screen shows
                // only the empty image.
                score.setVisibility(View.GONE);
                emptyIV.setVisibility(View.VISIBLE);
            }
        }

    }

    private void initViews() {
        // AsyGetList later sends Cache.USER_ID as the signing user, so it is reloaded through
        // loadCache when it is null or empty.
        if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
            loadCache();
        }
        scshzlBtn = (Button) findViewById(R.id.scshzl_btn);
        poolMeasuresBTN = (Button) findViewById(R.id.pool_measures_btn);
        scshzlBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the whole record under the same "HouseHoldInfo" key this activity reads,
                // so the next screen can unpack it the same way.
                Intent intent = new Intent(HouseholdInfoActivity.this, ProductLivingActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("HouseHoldInfo", houseHoldInfo);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        poolMeasuresBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HouseholdInfoActivity.this, PoorMeasuresActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("HouseHoldInfo", houseHoldInfo);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // 所属村组
        TextView cunNameView = (TextView) activity
                .findViewById(R.id.cunNameView);
        // Header fields are set directly, with no formatting; a null field shows as empty text.
        cunNameView.setText(houseHoldInfo.AREA_AME);
        // 贫困户
        TextView personNameView = (TextView) activity
                .findViewById(R.id.personNameView);
        personNameView.setText(houseHoldInfo.PERSON_NAME);
        // 户码
        TextView houseCodeView = (TextView) activity
                .findViewById(R.id.houseCodeView);
        houseCodeView.setText(houseHoldInfo.FAMILY_NO);

        // 户主姓名
        row_huzhu = (RelativeLayout) activity.findViewById(R.id.row_huzhu);
        ((TextView) row_huzhu.findViewById(R.id.row_name)).setText("户主姓名");
        ((TextView) row_huzhu.findViewById(R.id.row_info))
                .setText(houseHoldInfo.PERSON_NAME);
        // 身份证号码
        row_shenFenZheng = (RelativeLayout) activity
                .findViewById(R.id.row_shenFenXheng);
        ((TextView) row_shenFenZheng.findViewById(R.id.row_name))
                .setText("户主证件号码");
        ((TextView) row_shenFenZheng.findViewById(R.id.row_info))
                .setText(houseHoldInfo.CARD_ID);
        // 地理位置
        row_postion = (RelativeLayout) activity.findViewById(R.id.postion);
        ((TextView) row_postion.findViewById(R.id.row_name)).setText("地理位置");
        // Filled with LOACTIONADDRESS but hidden, so the address is loaded yet not shown.
        row_postion.setVisibility(View.GONE);
        ((TextView) row_postion.findViewById(R.id.row_info))
                .setText(houseHoldInfo.LOACTIONADDRESS);

        // Each row is an included layout holding row_name and row_info; the lookups are scoped to
        // the row, so the same ids resolve to that row's own TextViews.
        row_jiaTing = (RelativeLayout) activity.findViewById(R.id.row_jiaTing);
        ((TextView) row_jiaTing.findViewById(R.id.row_name)).setText("家庭住址");
        ((TextView) row_jiaTing.findViewById(R.id.row_info))
                .setText(houseHoldInfo.ADDRESS);
        // 银行账户
        row_yinHang = (RelativeLayout) activity.findViewById(R.id.row_yinHang);
        ((TextView) row_yinHang.findViewById(R.id.row_name)).setText("开户银行");
        ((TextView) row_yinHang.findViewById(R.id.row_info))
                .setText(houseHoldInfo.BANK);
        row_zhangHu = (RelativeLayout) activity.findViewById(R.id.row_zhangHu);
        ((TextView) row_zhangHu.findViewById(R.id.row_name)).setText("惠农一卡通银行账户");
        ((TextView) row_zhangHu.findViewById(R.id.row_info))
                .setText(houseHoldInfo.BANK_ACCOUNT);
        row_dianHua = (RelativeLayout) activity.findViewById(R.id.row_dianHua);
        ((TextView) row_dianHua.findViewById(R.id.row_name)).setText("联系电话");
        ((TextView) row_dianHua.findViewById(R.id.row_info))
                .setText(houseHoldInfo.TEL);
        row_shiBie = (RelativeLayout) activity.findViewById(R.id.row_shiBie);
        ((TextView) row_shiBie.findViewById(R.id.row_name)).setText("贫困状态");
        ((TextView) row_shiBie.findViewById(R.id.row_info))
                .setText(houseHoldInfo.NP_STATE);
        // Status, standard and attribute rows are filled and then set GONE unconditionally.
        row_shiBie.setVisibility(View.GONE);
        row_biaoZhun = (RelativeLayout) activity.findViewById(R.id.row_biaoZhun);
        ((TextView) row_biaoZhun.findViewById(R.id.row_name)).setText("识别标准");
        ((TextView) row_biaoZhun.findViewById(R.id.row_info))
                .setText(houseHoldInfo.STANDARD);
        row_biaoZhun.setVisibility(View.GONE);
        row_shuXing = (RelativeLayout) activity.findViewById(R.id.row_shuXing);
        ((TextView) row_shuXing.findViewById(R.id.row_name)).setText("贫困户属性");
        ((TextView) row_shuXing.findViewById(R.id.row_info))
                .setText(houseHoldInfo.NATURE);
        row_shuXing.setVisibility(View.GONE);
        // IS_NEW_TIME goes through showTime, so a value "202103" shows as "2021-03".
        row_fxbzsj = (RelativeLayout) findViewById(R.id.row_fxbzsj);
        ((TextView) row_fxbzsj.findViewById(R.id.row_name)).setText("风险标注时间");
        ((TextView) row_fxbzsj.findViewById(R.id.row_info))
                .setText(showTime(houseHoldInfo.IS_NEW_TIME));
        // The risk-tagging time applies only to the non-isYbtph view.
        if (isYbtph) {
            row_fxbzsj.setVisibility(View.GONE);
        } else {
            row_fxbzsj.setVisibility(View.VISIBLE);
        }
        // showMsg turns "1" into "是" and "0" into "否", so a numeric flag from the record shows as
        // a word.
        azq = (RelativeLayout) findViewById(R.id.azq);
        ((TextView) azq.findViewById(R.id.row_name)).setText("是否居住在大中型易地扶贫搬迁\n集中安置区(800人以上)");
        ((TextView) azq.findViewById(R.id.row_info))
                .setText(showMsg(houseHoldInfo.getAzq()));

        // isYbtph selects cause labels backed by the getter fields; the other branch uses risk
        // labels and the public reason fields.
        if (isYbtph) {
            row_yuanYin = (RelativeLayout) findViewById(R.id.row_yuanYin);
            ((TextView) row_yuanYin.findViewById(R.id.row_name)).setText("主要致贫原因");
            ((TextView) row_yuanYin.findViewById(R.id.row_info))
                    .setText(houseHoldInfo.getZyzpyy());

            qita_yuanyin = (RelativeLayout) findViewById(R.id.qita_yuanYin);
            ((TextView) qita_yuanyin.findViewById(R.id.row_name)).setText("其他致贫原因");
            ((TextView) qita_yuanyin.findViewById(R.id.row_info))
                    .setText(houseHoldInfo.getQtzpyy());

            azq.setVisibility(View.GONE);
        } else {
            // 主要致贫返贫风险
            row_yuanYin = (RelativeLayout) findViewById(R.id.row_yuanYin);
            ((TextView) row_yuanYin.findViewById(R.id.row_name)).setText("主要致(返)贫风险");
            // flag 1 shows MAIN_REASON; any other value, including the default -1, shows
            // REASON_TYPE.
            if (flag == 1) {
                ((TextView) row_yuanYin.findViewById(R.id.row_info))
                        .setText(houseHoldInfo.MAIN_REASON);
            } else {
                ((TextView) row_yuanYin.findViewById(R.id.row_info))
                        .setText(houseHoldInfo.REASON_TYPE);
            }
            // 其他原因
            qita_yuanyin = (RelativeLayout) findViewById(R.id.qita_yuanYin);
            ((TextView) qita_yuanyin.findViewById(R.id.row_name)).setText("其他致(返)贫风险");
            ((TextView) qita_yuanyin.findViewById(R.id.row_info))
                    .setText(houseHoldInfo.OTHER_RESON);

            azq.setVisibility(View.VISIBLE);
        }

        // ISREPOOL passes through showTime: a word such as "否" has no '-' and is not six
        // characters long, so it is shown unchanged.
        fxsfyxc = (RelativeLayout) findViewById(R.id.fxsfyxc);
        ((TextView) fxsfyxc.findViewById(R.id.row_name)).setText("风险是否已消除");
        ((TextView) fxsfyxc.findViewById(R.id.row_info))
                .setText(showTime(houseHoldInfo.ISREPOOL));
        if (isYbtph) {
            fxsfyxc.setVisibility(View.GONE);
        } else {
            fxsfyxc.setVisibility(View.VISIBLE);
        }

        // The removal time gets the same yyyyMM-to-yyyy-MM formatting as the tagging time.
        fxxcsj = (RelativeLayout) findViewById(R.id.fxxcsj);
        ((TextView) fxxcsj.findViewById(R.id.row_name)).setText("风险消除时间");
        ((TextView) fxxcsj.findViewById(R.id.row_info)).setText(showTime(houseHoldInfo.getFxxcsj()));
        if (isYbtph) {
            fxxcsj.setVisibility(View.GONE);
        } else {
            fxxcsj.setVisibility(View.VISIBLE);
        }

        // 扶持方式
        way = (RelativeLayout) activity.findViewById(R.id.way);
        ((TextView) way.findViewById(R.id.row_name)).setText("扶持方式");
        ((TextView) way.findViewById(R.id.row_info)).setText(houseHoldInfo.WAY);
        // 是否返贫
        is_repool = (RelativeLayout) activity.findViewById(R.id.is_repool);
        ((TextView) is_repool.findViewById(R.id.row_name)).setText("是否返贫");
        ((TextView) is_repool.findViewById(R.id.row_info))
                .setText(houseHoldInfo.ISREPOOL);
        // The returned-to-poverty row is filled from ISREPOOL but always hidden.
        is_repool.setVisibility(View.GONE);
        // 返贫日期
        repool_time = (RelativeLayout) activity.findViewById(R.id.repool_date);
        ((TextView) repool_time.findViewById(R.id.row_name)).setText("返贫年度");
        ((TextView) repool_time.findViewById(R.id.row_info))
                .setText(houseHoldInfo.FP_YEAR);
        if (StringHelper.convertToString(houseHoldInfo.ISREPOOL).equals("否")) {
            repool_time.setVisibility(View.GONE);
        }
        // Runs whatever the ISREPOOL check above found, so the return-year row ends hidden in both
        // cases.
        repool_time.setVisibility(View.GONE);
        // 是否军烈属
        is_jls = (RelativeLayout) activity.findViewById(R.id.is_jls);
        ((TextView) is_jls.findViewById(R.id.row_name)).setText("是否军烈属");
        ((TextView) is_jls.findViewById(R.id.row_info))
                .setText(houseHoldInfo.JLS);
        // 因贫辍学人数
        ypcxrs = (RelativeLayout) activity.findViewById(R.id.ypcxrs);
        ((TextView) ypcxrs.findViewById(R.id.row_name)).setText("因贫辍学人数");
        ((TextView) ypcxrs.findViewById(R.id.row_info))
                .setText(houseHoldInfo.YPCXXSRS);
        // The dropout-count row is filled but hidden.
        ypcxrs.setVisibility(View.GONE);
        // 计划脱贫年份
        jhtpnf = (RelativeLayout) activity.findViewById(R.id.jhtpnf);
        ((TextView) jhtpnf.findViewById(R.id.row_name)).setText("计划脱贫年份");
        ((TextView) jhtpnf.findViewById(R.id.row_info))
                .setText(houseHoldInfo.PLAN_YEAR);
        // 编辑
        editTitleView = (TextView) findViewById(R.id.editTitleView);
        // Sends the identifying fields as separate extras and the whole record under the lowercase
        // key "houseHoldInfo", which differs from the key this activity reads.
        editTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), FamilyMessageActivity.class);
                intent.putExtra("familyCode", houseHoldInfo.FAMILY_NO);
                intent.putExtra("cunName", houseHoldInfo.AREA_AME);
                intent.putExtra("personName", houseHoldInfo.PERSON_NAME);
                intent.putExtra("familyId", houseHoldInfo.PK_ID);
                intent.putExtra("houseHoldInfo", houseHoldInfo);
                startActivity(intent);
            }
        });
        // 位置签到
        signBtn = (Button) activity.findViewById(R.id.signBtn);
        // Opens the map with request code 0, using the latitude and longitude currently stored,
        // which are 0 unless a location callback has run.
        signBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(HouseholdInfoActivity.this, MapActivity.class);
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
                intent.putExtra("mFamilyId", houseHoldInfo.PK_ID);
                startActivityForResult(intent, 0);
            }
        });

        // 图片上报
        photoBtn = (Button) activity.findViewById(R.id.photoBtn);
        // Only PK_ID is passed, under the key "houseId", not the whole record.
        photoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HouseholdInfoActivity.this, PhotoUploadActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("houseId", houseHoldInfo.PK_ID);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Uses the client shared through the application, registers the finish callback first, then
     * applies options and starts, so the first fix is always delivered to this activity's
     * callback.
     */
    private void startLocation() {
        mLocationClient = ((jzfpApplication) activity.getApplication()).mLocationClient;
        ((jzfpApplication) activity.getApplication())
                .setOnLocationFinished(new jzfpApplication.OnLocationFinished() {
                    @Override
                    public void onFinished(BDLocation location) {
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                        // The client is stopped on the first result; with the 1000 ms scan span
                        // set in InitLocation it would otherwise keep reporting.
                        mLocationClient.stop();

                        Intent intent = new Intent();
                        intent.setClass(HouseholdInfoActivity.this, MapActivity.class);
                        intent.putExtra("latitude", latitude);
                        intent.putExtra("longitude", longitude);
                        // The location callback opens the same map screen as the sign button, now
                        // with the fresh coordinates.
                        intent.putExtra("mFamilyId", houseHoldInfo.PK_ID);
                        startActivityForResult(intent, 0);
                    }
                });
        // InitLocation dereferences mLocationClient, so it must run after the assignment at the
        // top of this method and before start.
        InitLocation();
        mLocationClient.start();
    }

    /**
     * Shows a confirm dialog; show() comes first and the window content is then replaced with
     * msg_dialog_view, so the lookups below search that custom layout.
     */
    private void showDialAlert(String msg) {
        final AlertDialog dlg = new AlertDialog.Builder(activity).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.msg_dialog_view);
        TextView msgView = (TextView) window.findViewById(R.id.textInputView);
        Button submitBtn = (Button) window.findViewById(R.id.submitBtn);
        Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
        msgView.setText(msg);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming submits the current latitude, longitude and address in the
                // background, then closes the dialog.
                new AsyGetList().execute();
                dlg.dismiss();
            }
        });
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling discards the pending sign-in data, so a later sign button press sends
                // 0, 0.
                latitude = 0;
                longitude = 0;
                address = "";
                dlg.dismiss();
            }
        });
    }

    @Override
    protected void onStop() {
        // mLocationClient stays null until startLocation runs, hence the null check; stopping here
        // halts location updates while the screen is not visible.
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
        }
        super.onStop();
    }

    /**
     * Requires mLocationClient to be set; it asks for high-accuracy fixes with an address.
     */
    private void InitLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("gcj02");// 返回的定位结果坐标系
        option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        mLocationClient.setLocOption(option);
    }

    /**
     * Builds the intent with only the record, so the started screen uses flag -1 and isYbtph false
     * and shows the risk rows with REASON_TYPE.
     */
    public static void invoke(Context ctx, HouseHoldInfo houseHoldInfo) {
        Intent intent = new Intent(ctx, HouseholdInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("HouseHoldInfo", houseHoldInfo);
        intent.putExtras(bundle);
        ctx.startActivity(intent);
    }

    /**
     * Maps "1" and "是" to "是", "0" and "否" to "否", and null or empty to ""; any other value is
     * returned unchanged.
     */
    private String showMsg(String str) {
        String result = "";
        if (str == null || str.equals("")) {
            result = "";
        } else if (str.equals("是")) {
            result = "是";
        } else if (str.equals("否")) {
            result = "否";
        } else if (str.equals("0")) {
            result = "否";
        } else if (str.equals("1")) {
            result = "是";
        } else {
            result = str;
        }
        return result;
    }

    /**
     * Reformats six-character yyyyMM values, for example "202103" to "2021-03"; values containing
     * '-', values of other lengths and non-date text are returned as given, and null gives "".
     */
    private String showTime(String str) {
        String result = "";
        if (str == null || str.equals("")) {
            result = "";
        } else if (str.contains("-")) {
            result = str;
        } else if (str.length() == 6) {
            if (str.length() > 4) {
                String year = str.substring(0, 4);
                String month = str.substring(4, 6);
                result = year + "-" + month;
            } else {
                result = str;
            }
        } else {
            result = str;
        }
        return result;
    }

    /**
     * Submits the location sign-in off the UI thread. The returned code only says whether the call
     * threw: "000" for no exception, "001" otherwise.
     */
    private class AsyGetList extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... prams) {
            try {
                SysClient client = new SysClient();
                // Sends the user id, coordinates as decimal strings, the household PK_ID and the
                // address; the parsed reply map is kept in submitLocationResult for onPostExecute.
                submitLocationResult = client.submitlocationSign(Cache.USER_ID, String.valueOf(latitude), String.valueOf(longitude), houseHoldInfo.PK_ID, address);
                return "000";
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Reached only after an exception; onPostExecute shows nothing for "001".
            return "001";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // A toast appears only when the request completed without throwing.
                if (result.equals("000")) {
                    ToastUtil toast = new ToastUtil(activity);
                    // Whatever resCode the server returns, its resMsg is shown; only a null reply
                    // map falls back to the fixed failure text. A missing resMsg throws inside
                    // this try and no toast is shown.
                    if (submitLocationResult != null && "000".equals(submitLocationResult.get("resCode"))) {
                        toast.setText(submitLocationResult.get("resMsg").toString());
                    } else if (submitLocationResult != null) {
                        toast.setText(submitLocationResult.get("resMsg").toString());
                    } else {
                        toast.setText("签到失败");
                    }
                    toast.showToast(4000L);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}

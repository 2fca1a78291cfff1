/*
 * Shows the basic information of one household, passed in as a serialized HouseHoldInfo extra, and
 * links from it to related screens. onCreate reads the extra. When it is present, initViews fills
 * label/value rows and wires the buttons, each of which starts another activity carrying the
 * household or its PK_ID; otherwise only an empty-state image is shown. showTime and showMsg
 * normalise raw year-month and yes/no strings before display. A Baidu LocationClient taken from
 * the application, together with AsyGetList, covers getting a position fix, opening the map with
 * it and posting a sign-in with user id, coordinates, household id and address; onStop stops that
 * client if it is running.
 */
package com.bribetor.jzfp.ui.byh;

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
import com.bribetor.jzfp.ui.household.MapActivity;
import com.bribetor.jzfp.ui.household.PhotoUploadActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.ToastUtil;
import com.bribetor.jzfp_jx.R;

import java.io.Serializable;
import java.util.Map;

//户信息
public class ByhHouseholdInfoActivity extends BaseActivity {

    /**
     * Header text view that opens the family-member screen when tapped; assigned in initViews.
     */
    private TextView editTitleView;
    /**
     * Reference to this activity, set in onCreate before initViews, which finds views and builds
     * dialogs and toasts through it.
     */
    private Activity activity;
    /**
     * Household shown on this screen; it stays null when the launching intent carries no
     * HouseHoldInfo extra, and in that case initViews is never run.
     */
    private HouseHoldInfo houseHoldInfo;
    /**
     * Each RelativeLayout row below is a container holding a row_name label and a row_info value
     * TextView, both filled in initViews.
     */
    private RelativeLayout row_huzhu;
    private RelativeLayout row_shenFenZheng;
    private RelativeLayout row_jiaTing;//家庭住址
    private RelativeLayout row_yinHang;//开户银行
    private RelativeLayout row_zhangHu;//银行账户
    private RelativeLayout row_dianHua;//联系电话
    private RelativeLayout row_yuanYin;//主要返贫原因
    private RelativeLayout qita_yuanyin;//其他返贫原因
    private RelativeLayout is_repool;//风险是否已消除
    private RelativeLayout is_date;//消除监测时间
    private RelativeLayout is_jls;
    private RelativeLayout ypcxrs;
    private RelativeLayout is_adddate;//风险标注时间
    private RelativeLayout fxxcsj;//风险消除时间
    private RelativeLayout is_snh;
    private RelativeLayout is_dsznh;
    private RelativeLayout azq;
    /**
     * Holds the detail rows; it is shown only when a household was passed in, and swapped with
     * emptyIV otherwise.
     */
    private ScrollView score;
    private ImageView emptyIV;

    //定位对象
    private LocationClient mLocationClient;

    /**
     * Coordinates sent to MapActivity and to the sign-in request; they stay 0.0 until the location
     * callback sets them, and go back to 0.0 when the sign-in dialog is cancelled.
     */
    private double latitude;
    private double longitude;

    /**
     * Written by AsyGetList on its background thread and read in onPostExecute on the main thread,
     * which looks up its resCode and resMsg entries.
     */
    private Map<String, Object> submitLocationResult; //结果返回集
    /**
     * Address text sent with the sign-in request; the dialog's cancel handler resets it to an
     * empty string.
     */
    private String address; //位置信息
    private Button signBtn;//签到按钮
    private Button photoBtn;//拍照上传对象
    private Button scshzlBtn;
    private Button poolMeasuresBTN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because Android rejects window features requested after
        // the content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.byhhouse_hold_info_activity);
        initTopPanel(R.id.topPanel, "基本信息", 0, 2);
        activity = this;

        emptyIV = (ImageView) findViewById(R.id.empty_iv);
        score = (ScrollView) findViewById(R.id.score);
        // The extra key HouseHoldInfo matches the one invoke writes. Without that extra the scroll
        // view is hidden, the empty image is shown, and no button gets a listener.
        if (getIntent() != null) {
            Serializable serializable = getIntent().getSerializableExtra("HouseHoldInfo");
            if (serializable != null) {
                houseHoldInfo = (HouseHoldInfo) serializable;
                score.setVisibility(View.VISIBLE);
                emptyIV.setVisibility(View.GONE);
                initViews();
            } else {
                score.setVisibility(View.GONE);
                emptyIV.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        // Cache.USER_ID is later sent as the user id in the sign-in request, so loadCache from the
        // base class runs first whenever it is null or empty.
        if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
            loadCache();
        }

        scshzlBtn = (Button) findViewById(R.id.scshzl_btn);
        poolMeasuresBTN = (Button) findViewById(R.id.pool_measures_btn);

        // This button and the next both pass the whole household to the next screen, serialized
        // under the same HouseHoldInfo key.
        scshzlBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ByhHouseholdInfoActivity.this, ProductLivingActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("HouseHoldInfo", houseHoldInfo);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        poolMeasuresBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ByhHouseholdInfoActivity.this, PoorMeasuresActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("HouseHoldInfo", houseHoldInfo);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        ((TextView) activity.findViewById(R.id.cunNameView)).setText(houseHoldInfo.AREA_AME);//村名
        ((TextView) activity.findViewById(R.id.personNameView)).setText(houseHoldInfo.PERSON_NAME);//户主姓名
        ((TextView) activity.findViewById(R.id.houseCodeView)).setText(houseHoldInfo.FAMILY_NO);//户编号
        // Every row follows the same steps: find the row by id, set its row_name label, then set
        // row_info from one HouseHoldInfo field. Date fields go through showTime and yes/no fields
        // through showMsg; the rest are shown raw.
        row_huzhu = (RelativeLayout) activity.findViewById(R.id.row_huzhu);
        ((TextView) (row_huzhu.findViewById(R.id.row_name))).setText("户主姓名");
        ((TextView) (row_huzhu.findViewById(R.id.row_info))).setText(houseHoldInfo.PERSON_NAME);
        //显示身份证号
        row_shenFenZheng = (RelativeLayout) activity.findViewById(R.id.row_shenFenXheng);
        ((TextView) (row_shenFenZheng.findViewById(R.id.row_name))).setText("户主证件号码");
        ((TextView) (row_shenFenZheng.findViewById(R.id.row_info))).setText(houseHoldInfo.CARD_ID);
        //详细家庭住址
        row_jiaTing = (RelativeLayout) activity.findViewById(R.id.row_jiaTing);
        ((TextView) (row_jiaTing.findViewById(R.id.row_name))).setText("家庭住址");
        ((TextView) (row_jiaTing.findViewById(R.id.row_info))).setText(houseHoldInfo.ADDRESS);
        //开户银行
        row_yinHang = (RelativeLayout) activity.findViewById(R.id.row_yinHang);
        ((TextView) (row_yinHang.findViewById(R.id.row_name))).setText("开户银行");
        ((TextView) (row_yinHang.findViewById(R.id.row_info))).setText(houseHoldInfo.BANK);
        //惠农一卡通银行账户
        row_zhangHu = (RelativeLayout) activity.findViewById(R.id.row_zhangHu);
        ((TextView) (row_zhangHu.findViewById(R.id.row_name))).setText("惠农一卡通银行账户");
        ((TextView) (row_zhangHu.findViewById(R.id.row_info))).setText(houseHoldInfo.BANK_ACCOUNT);
        //联系电话
        row_dianHua = (RelativeLayout) activity.findViewById(R.id.row_dianHua);
        ((TextView) (row_dianHua.findViewById(R.id.row_name))).setText("联系电话");
        ((TextView) (row_dianHua.findViewById(R.id.row_info))).setText(houseHoldInfo.TEL);
        //风险标注时间
        is_adddate = (RelativeLayout) activity.findViewById(R.id.is_adddate);
        ((TextView) (is_adddate.findViewById(R.id.row_name))).setText("风险标注时间");
        ((TextView) (is_adddate.findViewById(R.id.row_info))).setText(showTime(houseHoldInfo.IS_NEW_TIME));
        //主要致贫原因
        row_yuanYin = (RelativeLayout) activity.findViewById(R.id.row_yuanYin);
        ((TextView) (row_yuanYin.findViewById(R.id.row_name))).setText("主要致(返)贫风险");
        ((TextView) (row_yuanYin.findViewById(R.id.row_info))).setText(houseHoldInfo.REASON_TYPE);
        //其他致贫原因
        qita_yuanyin = (RelativeLayout) activity.findViewById(R.id.qita_yuanYin);
        ((TextView) (qita_yuanyin.findViewById(R.id.row_name))).setText("其他致(返)贫风险");
        ((TextView) (qita_yuanyin.findViewById(R.id.row_info))).setText(houseHoldInfo.OTHER_RESON);
        //风险是否已消除
        is_repool = (RelativeLayout) activity.findViewById(R.id.is_repool);
        ((TextView) (is_repool.findViewById(R.id.row_name))).setText("风险是否已消除");
        ((TextView) (is_repool.findViewById(R.id.row_info))).setText(houseHoldInfo.ISREPOOL);
        //风险消除时间
        fxxcsj = (RelativeLayout) findViewById(R.id.fxxcsj);
        ((TextView) (fxxcsj.findViewById(R.id.row_name))).setText("风险消除时间");
        ((TextView) (fxxcsj.findViewById(R.id.row_info))).setText(showTime(houseHoldInfo.getFxxcsj()));
        //居住在大中型易地扶贫搬迁集中安置区
        azq = (RelativeLayout) findViewById(R.id.azq);
        ((TextView) (azq.findViewById(R.id.row_name))).setText("是否居住在大中型易地扶贫搬迁\n集中安置区(800人以上)");
        ((TextView) (azq.findViewById(R.id.row_info))).setText(showMsg(houseHoldInfo.getAzq()));
        is_date = (RelativeLayout) activity.findViewById(R.id.is_date);
        if ("是".equals(houseHoldInfo.ISREPOOL)) {
            is_date.setVisibility(View.VISIBLE);
            ((TextView) (is_date.findViewById(R.id.row_name))).setText("消除监测时间");
            ((TextView) (is_date.findViewById(R.id.row_info))).setText(showTime(houseHoldInfo.PLAN_YEAR));
        } else
            is_date.setVisibility(View.GONE);
        is_date.setVisibility(View.GONE);
        //是否军烈属
        is_jls = (RelativeLayout) activity.findViewById(R.id.is_jls);
        ((TextView) (is_jls.findViewById(R.id.row_name))).setText("是否军烈属");
        ((TextView) (is_jls.findViewById(R.id.row_info))).setText(houseHoldInfo.JLS);
        //因贫辍学人数
        ypcxrs = (RelativeLayout) activity.findViewById(R.id.ypcxrs);
        ((TextView) (ypcxrs.findViewById(R.id.row_name))).setText("因贫辍学人数");
        ((TextView) (ypcxrs.findViewById(R.id.row_info))).setText(houseHoldInfo.YPCXXSRS);
        // Tapping the header opens FamilyMessageActivity with the family number, village name,
        // head's name and PK_ID as separate extras. The household object goes under the key
        // houseHoldInfo, with a lower-case h.
        editTitleView = (TextView) findViewById(R.id.editTitleView);
        editTitleView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent1 = new Intent(v.getContext(), FamilyMessageActivity.class);
                intent1.putExtra("familyCode", houseHoldInfo.FAMILY_NO);
                intent1.putExtra("cunName", houseHoldInfo.AREA_AME);
                intent1.putExtra("personName", houseHoldInfo.PERSON_NAME);
                intent1.putExtra("familyId", houseHoldInfo.PK_ID);
                intent1.putExtra("houseHoldInfo", houseHoldInfo);
                startActivity(intent1);
            }
        });
        //签到按钮点击事件
        signBtn = (Button) activity.findViewById(R.id.signBtn);
        // Opens MapActivity with the stored coordinates and the household PK_ID and waits for a
        // result under request code 0. The coordinates are 0.0 unless a location callback has set
        // them.
        signBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ByhHouseholdInfoActivity.this, MapActivity.class);
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
                intent.putExtra("mFamilyId", houseHoldInfo.PK_ID);
                ByhHouseholdInfoActivity.this.startActivityForResult(intent, 0);
            }
        });
        //拍照上传
        photoBtn = (Button) activity.findViewById(R.id.photoBtn);
        // Photo upload needs only the household key, so just PK_ID is passed, under houseId.
        photoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ByhHouseholdInfoActivity.this, PhotoUploadActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("houseId", houseHoldInfo.PK_ID);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * 开启定位
     */
    private void startLocation() {
        //拿到Appapplication注册的百度定位
        mLocationClient = ((jzfpApplication) activity.getApplication()).mLocationClient;
        //回调定位信息
        ((jzfpApplication) activity.getApplication()).setOnLocationFinished(new jzfpApplication.OnLocationFinished() {
            @Override
            public void onFinished(BDLocation location) {
                // Each fix overwrites the stored coordinates, then the client is stopped. Because
                // InitLocation asks for a fix every 1000 ms, stopping here gives one map launch
                // instead of one per update.
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                mLocationClient.stop();
                Intent intent1 = new Intent();
                intent1.setClass(ByhHouseholdInfoActivity.this, MapActivity.class);
                intent1.putExtra("latitude", latitude);
                intent1.putExtra("longitude", longitude);
                intent1.putExtra("mFamilyId", houseHoldInfo.PK_ID);
                ByhHouseholdInfoActivity.this.startActivityForResult(intent1, 0);
            }
        });
        // The callback is registered and the options are set before start, so the first fix
        // already reaches the handler above with the intended settings.
        InitLocation();
        mLocationClient.start();
    }

    /**
     * 提示消息框
     */
    private void showDialAlert(String msg) {
        // show runs first so the dialog installs its own layout before msg_dialog_view replaces
        // it; content set earlier would be overwritten when the dialog is created.
        final AlertDialog dlg = new AlertDialog.Builder(activity).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.msg_dialog_view);
        TextView msgView = (TextView) window.findViewById(R.id.textInputView);
        Button submitBtn = (Button) window.findViewById(R.id.submitBtn);
        Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
        msgView.setText(msg);
        //确认提交
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm starts the sign-in request off the main thread and closes the dialog at
                // once, without waiting for the result.
                new AsyGetList().execute();
                dlg.dismiss();
            }
        });
        //取消提交
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel clears the stored coordinates and address so a later sign-in does not
                // reuse them.
                latitude = 0.0;
                longitude = 0.0;
                address = "";
                dlg.dismiss();
            }
        });
    }

    //异步提交签到

    private class AsyGetList extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Returns 000 when the client call finished without an exception and 001 when it
            // threw. The server's own verdict is kept separately in submitLocationResult.
            try {
                //调用客户端
                SysClient sysClient = new SysClient();
                //提交数据
                submitLocationResult = sysClient.submitlocationSign(Cache.USER_ID, String.valueOf(latitude), String.valueOf(longitude), houseHoldInfo.PK_ID, address);
                return "000";
            } catch (Exception e) {
                e.printStackTrace();
                return "001";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Exceptions raised while reading the result map or showing the toast are caught and
            // printed here, so the task ends without crashing the screen.
            try {
                // Only the 000 path shows a toast; a 001 result ends silently. The server's resMsg
                // is shown whether resCode is 000 or not, and the fixed failure text appears only
                // when no map came back. For example, resCode 001 with a message still shows that
                // message, and showToast is passed 4000.
                if (result.equals("000")) {
                    ToastUtil toast = new ToastUtil(activity);
                    if (submitLocationResult != null && "000".equals(submitLocationResult.get("resCode"))) {
                        toast.setText(submitLocationResult.get("resMsg").toString());
                    } else {
                        if (submitLocationResult != null) {
                            toast.setText(submitLocationResult.get("resMsg").toString());
                        } else {
                            toast.setText("签到失败");
                        }
                    }
                    toast.showToast(4000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStop() {
        // Stops a running location client when the screen leaves view, so it does not keep
        // requesting fixes every 1000 ms. The null check covers the case where startLocation never
        // assigned the client.
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
        }
        super.onStop();
    }


    /**
     * 百度地图定位
     */
    private void InitLocation() {
        // Requests high-accuracy mode, gcj02 coordinates and address details. mLocationClient must
        // already be assigned, as startLocation does before calling this.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("gcj02");//可选，默认gcj02，设置返回的定位结果坐标系，
        // A span of 1000 ms asks for a fresh fix each second, which is why the startLocation
        // callback stops the client after the first one.
        int span = 1000;
        option.setScanSpan(span);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        mLocationClient.setLocOption(option);
    }


    /**
     * 启动界面
     */
    public static void invoke(Context context, HouseHoldInfo info) {
        // Other screens launch this one through here, putting the household under the
        // HouseHoldInfo key that onCreate reads back.
        Intent intent = new Intent(context, ByhHouseholdInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("HouseHoldInfo", info);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 格式化字段
     */
    private String showMsg(String content) {
        // Maps stored flags to yes/no text. Null or empty gives an empty string, 是 and 否 pass
        // through, 0 becomes 否 and 1 becomes 是, and any other value, such as 2, is returned
        // unchanged.
        if (content == null || content.equals("")) {
            return "";
        } else if (content.equals("是") || content.equals("否")) {
            return content;
        } else if (content.equals("0")) {
            return "否";
        } else if (content.equals("1")) {
            return "是";
        }
        return content;
    }

    /**
     * 年月
     */
    private String showTime(String content) {
        // Turns a six-character year-month value into year-dash-month, so 123456 becomes 1234-56.
        // Null or empty gives an empty string; values that already contain a dash, and values of
        // any other length, are returned as they are.
        if (content == null || content.equals("")) {
            return "";
        } else if (content.contains("-")) {
            return content;
        } else {
            if (content.length() != 6) {
                return content;
            } else {
                if (content.length() > 4) {
                    String year = content.substring(0, 4);
                    String month = content.substring(4, 6);
                    return year + "-" + month;
                } else {
                    return content;
                }
            }
        }
    }


}

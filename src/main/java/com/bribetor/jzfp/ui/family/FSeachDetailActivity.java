/*
 * Shows one household's detail page for a chosen year. onCreate reads an id, a year and an
 * optional HouseHoldInfo from the intent, draws the page, then runs a two-step load:
 * getFamilyInfoAsy fetches the family by id and year into a new HouseHoldInfo, and
 * getFamilyInfo2Asy overlays fields from a second query (sqlKey ending QUERY_TPH_INFO) before
 * initViews redraws every row. initViews also starts background requests whose replies come back
 * to getCXHandler tagged by message codes, filling the growth indicators and the measure counts.
 * houseHoldInfo, dataMap, yearMap and mYear are static, so every instance of this activity shares
 * them. The year popup reruns the load chain for another year, and a map result writes the picked
 * location back into the shared household.
 */
package com.bribetor.jzfp.ui.family;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.jzfpApplication;
import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.model.RightInfo;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.MainActivity;
import com.bribetor.jzfp.ui.WebAppActivity;
import com.bribetor.jzfp.ui.byh.HelpPrincipalListActivity;
import com.bribetor.jzfp.ui.byh.IncomeInfoActivity;
import com.bribetor.jzfp.ui.byh.MonitorInfoActivity;
import com.bribetor.jzfp.ui.fpcs.family.PoorMeasuresActivity;
import com.bribetor.jzfp.ui.fpcs.family.PoorMeasuresActivity_New;
import com.bribetor.jzfp.ui.fpcx.family.FpcxReuploadImgActivity;
import com.bribetor.jzfp.ui.fpcx.family.FpcxUploadImgActivity;
import com.bribetor.jzfp.ui.fpcx.family.FpcxYszbActivity;
import com.bribetor.jzfp.ui.household.HouseholdInfoActivity;
import com.bribetor.jzfp.ui.household.HouseholdListActivity;
import com.bribetor.jzfp.ui.household.MapActivity;
import com.bribetor.jzfp.ui.log.LogAllActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.DateStr;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.utils.ToastUtil;
import com.bribetor.jzfp.utils.permission.PermissionCallBack;
import com.bribetor.jzfp.utils.permission.PermissionUtils;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FSeachDetailActivity extends BaseActivity {

    /**
     * Static, so it is shared by every instance and outlives this activity. changeMapToModel
     * replaces it, changeMapToModel2 and onActivityResult update it in place, and the click
     * handlers read it at click time, so they act on the household loaded most recently.
     */
    private static HouseHoldInfo houseHoldInfo;
    public static Context mContext;
    /**
     * Id sent with the first family load; it is also passed to FamilyMessageActivity as "id".
     */
    private String QAAA001;
    private Activity activity;
    private FamilyClient familyClient = new FamilyClient();
    private TextView logSearch, editTitleView, fp_five_search, fpcsNormalNumTV, fpcsWarningNumTV, poolMeasuresTV, scshzlTV, poolIncomeTV, poolResultTV, poolTaskPTV, basicInfoTV, rdtpNumTv, familyPicture, display_dxjgTv;
    private TextView poolYdbqTV, poolBfjhTV, fpcx3342TV;
    private RelativeLayout poorProveRL;
    private TextView tv_zyzpfx;//主要返贫/致贫风险
    private LinearLayout topBackLL, topRightLL;
    private TextView topTitleTV, topSearchTV, poolMeasuresNumTV;
    private RelativeLayout row_zhuangtai, row_id, row_adreass, row_shuXing, row_time, postion, row_phone, way, row_fx,
            fxxcsjRL, sftphRL, sbndRL, tpztRL, sbbzRL, zyzpyyRL, qtzpyyRL;
    private LinearLayout sigleCX, sigleLL;
    /**
     * Year sent with every request and shown in the header. It is set from QYEAR or the current
     * year in onCreate, by scanInvoke, and by the year popup.
     */
    public static String mYear;
    private TextView searchYearTV;
    /**
     * Data map from the growth indicator reply (message code 0), handed to initCX.
     */
    private Map<String, Object> dataMapDF = new HashMap<String, Object>();
    /**
     * Holds the "data" map of the latest family reply. The second query overwrites it, so the ydbq
     * click and the status row read their AAY and TP_YEAR keys from whichever reply was stored
     * last.
     */
    private static Map<String, Object> dataMap = new HashMap<String, Object>();
    /**
     * Reply of the location sign-in request, read by AsyGetList.onPostExecute.
     */
    private Map<String, Object> submitLocationResult;
    /**
     * Years offered by the popup, rebuilt after each successful family load as the current year
     * down to 2013; empty until then.
     */
    private static List<String> yearMap = new ArrayList<String>();
    private LayoutInflater mInflater;
    private PopupWindow popupWindow;
    private LocationClient mLocationClient;
    /**
     * Filled by the location callback or by the MapActivity result, reset to 0 and "" when the
     * confirm dialog is closed, and sent by AsyGetList.
     */
    private double latitude, longitude;
    private String address;
    /**
     * Web address (RURL) opened for the measures entry when rcode is not "0".
     */
    private String url;
    /**
     * Kept so that a second tap on the DXJG entry first dismisses the dialog already shown.
     */
    private Dialog mDialog;

    /**
     * "0" opens the new measures screen, "1" opens url in a web page, and any other value makes
     * that entry do nothing. Handler case 4 sets it from RCODE.
     */
    private String rcode = "0";
    /**
     * Intent "from" value; a map result is forwarded to HouseholdListActivity only when this is
     * not blank and not "fpcx".
     */
    private String from = "";

    /**
     * Chooses between the two page variants: it sets the title, which reason labels are shown and
     * whether the risk time rows appear.
     */
    private boolean isYbtph;

    /**
     * Reads the intent before any view is built, because initTopView and initViews read mYear,
     * isYbtph and houseHoldInfo.
     */
    @Override
    protected void onCreate(Bundle arg0) {
        // Window features must be requested before setContentView, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(arg0);
        activity = this;
        mInflater = LayoutInflater.from(this);
        if (getIntent() != null) {
            // An absent QYEAR falls back to the current year from DateStr.yyyy().
            mYear = getIntent().getStringExtra("QYEAR") == null ? DateStr.yyyy() : getIntent().getStringExtra("QYEAR");
            // A missing QAAA001 becomes "", and is then taken from the PK_ID of a household passed
            // in the intent.
            QAAA001 = getIntent().getStringExtra("QAAA001") == null ? "" : getIntent().getStringExtra("QAAA001");
            from = getIntent().getStringExtra("from");
            isYbtph = getIntent().getBooleanExtra("isYbtph", false);
            // A household passed in the intent is stored in the static field at once, so the
            // header can draw before the network load returns.
            Serializable mserializable = getIntent().getSerializableExtra("HouseHoldInfo");
            if (mserializable != null) {
                houseHoldInfo = (HouseHoldInfo) mserializable;
                if (QAAA001.equals("")) QAAA001 = StringHelper.convertToString(houseHoldInfo.PK_ID);
                Log.e("h>>>>>>>>>>>>>", houseHoldInfo.toString());
            }
        }
        // setContentView must come before initTopView and initViews, which look up views in this
        // layout.
        setContentView(R.layout.family_search_view);
        initTopView();
        // initViews runs here with whatever household the static field holds, and it runs again
        // when the load chain started next finishes. It therefore has to cope with being called
        // several times.
        initViews();
        //这个比较重要，查询id的数据，然后赋给对象
        new getFamilyInfoAsy("1").execute(QAAA001, mYear);
    }

    /**
     * Binds views and click handlers, fills the header and detail rows when a household is
     * present, and starts the background requests. onCreate, onRestart and each finished second
     * query all call it, so each call replaces the earlier listeners and starts the requests
     * again.
     */
    private void initViews() {
        rdtpNumTv = (TextView) findViewById(R.id.rdtp_num_tv);
        logSearch = (TextView) findViewById(R.id.log_search);
        logSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The log screen gets the household's id, name, card number and address plus the
                // current year.
                Intent intent = new Intent(getApplicationContext(), LogAllActivity.class);
                intent.putExtra("familyId", houseHoldInfo.PK_ID);
                intent.putExtra("familyName", houseHoldInfo.PERSON_NAME);
                intent.putExtra("familyNum", houseHoldInfo.CARD_ID);
                intent.putExtra("address", houseHoldInfo.ADDRESS);
                intent.putExtra("familyYear", mYear);
                startActivity(intent);
            }
        });
        searchYearTV = (TextView) findViewById(R.id.search_year);
        sigleLL = (LinearLayout) findViewById(R.id.sigle_ll);
        // This block is hidden on every pass.
        sigleLL.setVisibility(View.GONE);
        fpcsNormalNumTV = (TextView) findViewById(R.id.fpcs_normal_num_tv);
        fpcsNormalNumTV.setTypeface(customFont);
        fpcsWarningNumTV = (TextView) findViewById(R.id.fpcs_warning_num_tv);
        fpcsWarningNumTV.setTypeface(customFont);
        fpcx3342TV = (TextView) findViewById(R.id.fpcx_3342_tv);
        poorProveRL = (RelativeLayout) findViewById(R.id.poor_prove_rl);
        familyPicture = (TextView) findViewById(R.id.family_picture);
        familyPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the proof photo screen needs right code "160305"; without it the message
                // from the right check is shown instead.
                RightInfo rightInfo = getRightInfo("160305");
                if (rightInfo.isHasRight()) {
                    Intent intent = new Intent(context, FamilyPoorProveActivity.class);

                    intent.putExtra("houseId", houseHoldInfo.getPK_ID());
                    // This entry always passes "0" as rdtpNum.
                    intent.putExtra("rdtpNum", "0");
                    startActivity(intent);

                } else {
                    showToast(rightInfo.getMsg());
                }
            }
        });
        display_dxjgTv = (TextView) findViewById(R.id.display_dxjg_tv);
        display_dxjgTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog opens only when IS_DXJG is "1" and the DXJG list has entries; any
                // other case shows a "no information" toast.
                if (StringHelper.isNotBlank(houseHoldInfo.IS_DXJG) && houseHoldInfo.IS_DXJG.equals("1") && houseHoldInfo.DXJG != null && houseHoldInfo.DXJG.size() > 0)
                    showAlertDialog(activity, houseHoldInfo.DXJG);
                else
                    showToast("暂无信息! ");
            }
        });
        //项目收入入口
        findViewById(R.id.projectInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The income, monitoring and help-principal screens all receive the same extras:
                // village name, person, family id, year, the whole household and flag 1.
                Intent intent = new Intent(view.getContext(), IncomeInfoActivity.class);
                intent.putExtra("cunName", houseHoldInfo.AREA_AME);
                intent.putExtra("personName", houseHoldInfo.PERSON_NAME);
                intent.putExtra("familyId", houseHoldInfo.PK_ID);
                intent.putExtra("mYear", mYear);
                intent.putExtra("houseHoldInfo", houseHoldInfo);
                intent.putExtra("flag", 1);
                startActivity(intent);
            }
        });
        //风险监测入口
        findViewById(R.id.jianceInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), MonitorInfoActivity.class);
                intent.putExtra("cunName", houseHoldInfo.AREA_AME);
                intent.putExtra("personName", houseHoldInfo.PERSON_NAME);
                intent.putExtra("familyId", houseHoldInfo.PK_ID);
                intent.putExtra("mYear", mYear);
                intent.putExtra("houseHoldInfo", houseHoldInfo);
                intent.putExtra("flag", 1);
                startActivity(intent);
            }
        });
        //帮扶措施更改查看
        findViewById(R.id.bangfuInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes only the family id to the measures history screen.
                Intent intent = new Intent(context, MeasuresInfoActivity.class);
                intent.putExtra("id", houseHoldInfo.PK_ID);
                startActivity(intent);
            }
        });
        sigleCX = (LinearLayout) findViewById(R.id.sigle_cx);
        // The growth indicator entry and its divider line_2 appear only when the user has right
        // "160301" and the year is set and is neither 2013 nor 2014.
        if (getRightInfo("160301").isHasRight() && StringHelper.isNotBlank(mYear) && !mYear.equals("2014") && !mYear.equals("2013")) {
            sigleCX.setVisibility(View.VISIBLE);
            findViewById(R.id.line_2).setVisibility(View.VISIBLE);
        } else {
            sigleCX.setVisibility(View.GONE);
            findViewById(R.id.line_2).setVisibility(View.GONE);
        }
        // The DXJG entry and its container are shown on every pass, whatever the rights.
        display_dxjgTv.setVisibility(View.VISIBLE);
        findViewById(R.id.dxjg_ll).setVisibility(View.VISIBLE);
        sigleCX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, FpcxYszbActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("HouseHoldInfo", houseHoldInfo);
                intent.putExtra("mYear", mYear);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // 加载cache
        if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
            // Reloads the cached session when USER_ID is empty; the sign-in request sends
            // Cache.USER_ID.
            loadCache();
        }
        scshzlTV = (TextView) findViewById(R.id.scshzl_btn);
        poolMeasuresTV = (TextView) findViewById(R.id.pool_measures_btn);
        poolMeasuresTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each analytics call sends one event with "__ct__" set to 1 before the target
                // screen opens.
                Map<String, String> m = new HashMap<String, String>();
                m.put("__ct__", String.valueOf(1));
                MobclickAgent.onEventValue(context, "poor_family_fpcs", m, 1);//统计数据
                Intent intent = new Intent(FSeachDetailActivity.this, PoorMeasuresActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("HouseHoldInfo", houseHoldInfo);
                intent.putExtra("mYear", mYear);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // Later filled with the measure count by handler case 2, or with a plain label by case 4.
        poolMeasuresNumTV = (TextView) findViewById(R.id.pool_measures_tv);

        scshzlTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> m = new HashMap<String, String>();
                m.put("__ct__", String.valueOf(1));
                MobclickAgent.onEventValue(context, "poor_family_scshtj", m, 1);//统计数据
                Intent intent = new Intent(FSeachDetailActivity.this, ProductLivingActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("HouseHoldInfo", houseHoldInfo);
                intent.putExtra("mYear", mYear);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // Shown when the user lacks right "160304"; with that right it keeps the visibility the
        // layout gives it.
        if (!getRightInfo("160304").isHasRight()) {
            poolMeasuresNumTV.setVisibility(View.VISIBLE);
        }

        poolMeasuresNumTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // rcode comes from the case 4 reply, so a tap before that reply arrives uses the
                // default "0" and opens the new measures screen.
                if ("0".equals(rcode)) {
                    Intent intent = new Intent(FSeachDetailActivity.this, PoorMeasuresActivity_New.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("HouseHoldInfo", houseHoldInfo);
                    intent.putExtra("mYear", mYear);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if ("1".equals(rcode)) {
                    Intent intent = new Intent(FSeachDetailActivity.this, WebAppActivity.class);
                    intent.putExtra("title", "帮扶措施");
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            }
        });
        basicInfoTV = (TextView) findViewById(R.id.baseInfoTitleView);
        basicInfoTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> m = new HashMap<String, String>();
                m.put("__ct__", String.valueOf(1));
                MobclickAgent.onEventValue(context, "poor_family_jbxx", m, 1);//统计数据
                Intent intent = new Intent(context, HouseholdInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("HouseHoldInfo", houseHoldInfo);
                intent.putExtra("mYear", mYear);
                intent.putExtras(bundle);
                intent.putExtra("flag", 1);
                // isYbtph is passed on so the info screen can pick the same variant.
                intent.putExtra("isYbtph", isYbtph);
                context.startActivity(intent);
            }
        });

        /*工作任务*/
        poolTaskPTV = (TextView) findViewById(R.id.taskp);
        poolTaskPTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), HelpPrincipalListActivity.class);
                intent.putExtra("cunName", houseHoldInfo.AREA_AME);
                intent.putExtra("personName", houseHoldInfo.PERSON_NAME);
                intent.putExtra("familyId", houseHoldInfo.PK_ID);
                intent.putExtra("mYear", mYear);
                intent.putExtra("houseHoldInfo", houseHoldInfo);
                intent.putExtra("flag", 1);
                startActivity(intent);
            }
        });

        /*政策措施*/
        poolYdbqTV = (TextView) findViewById(R.id.ydbq);
        poolYdbqTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Map<String, String> m = new HashMap<String, String>();
                m.put("__ct__", String.valueOf(1));
                MobclickAgent.onEventValue(context, "poor_family_bfzrr", m, 1);//统计数据

                Intent intent = new Intent(context, FamilyYdbqActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", StringHelper.convertToString("ydbq"));
                // The AAY keys and IS_THREE_PLAN are read from the static dataMap at click time
                // and turned into strings by convertToString.
                bundle.putString("AAY001", StringHelper.convertToString(dataMap.get("AAY001")));
                bundle.putString("IS_THREE_PLAN", StringHelper.convertToString(dataMap.get("IS_THREE_PLAN")));
                bundle.putString("AAY002", StringHelper.convertToString(dataMap.get("AAY002")));
                bundle.putString("AAY003", StringHelper.convertToString(dataMap.get("AAY003")));
                bundle.putString("AAY004", StringHelper.convertToString(dataMap.get("AAY004")));
                bundle.putString("AAY005", StringHelper.convertToString(dataMap.get("AAY005")));
                bundle.putString("AAY006", StringHelper.convertToString(dataMap.get("AAY006")));
                bundle.putString("mYear", mYear);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        poolBfjhTV = (TextView) findViewById(R.id.help_plan);
        poolBfjhTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The help plan list gets only the year and the family id.
                Intent intent = new Intent(context, FamilyBfjhListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("mYear", mYear);
                bundle.putString("familyId", houseHoldInfo.PK_ID);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        // The header and all rows below are filled only when a household is present.
        if (houseHoldInfo != null && !houseHoldInfo.equals("")) {
            ((TextView) activity.findViewById(R.id.personNameView)).setText(houseHoldInfo.PERSON_NAME);
            ((TextView) activity.findViewById(R.id.family_number)).setText(houseHoldInfo.FAMILY_NUM + "人");
            // The status text color depends on NP_STATE; a state other than the four listed keeps
            // the layout's color.
            if (houseHoldInfo.NP_STATE.equals("贫困")) {
                ((TextView) activity.findViewById(R.id.pool_state)).setTextColor(getResources().getColor(R.color.pool));
            } else if (houseHoldInfo.NP_STATE.equals("已脱贫")) {
                ((TextView) activity.findViewById(R.id.pool_state)).setTextColor(getResources().getColor(R.color.pooled));
            } else if (houseHoldInfo.NP_STATE.equals("预脱贫")) {
                ((TextView) activity.findViewById(R.id.pool_state)).setTextColor(getResources().getColor(R.color.prepool));
            } else if (houseHoldInfo.NP_STATE.equals("历史脱贫")) {
                ((TextView) activity.findViewById(R.id.pool_state)).setTextColor(getResources().getColor(R.color.pooled));
            }
            ((TextView) activity.findViewById(R.id.pool_state)).setText(houseHoldInfo.NP_STATE);
            /*贫困信息*/
            tv_zyzpfx = (TextView) findViewById(R.id.tv_zyzpfx);
            // For the isYbtph variant the main reason row shows zyzpyy, the other reason row is
            // hidden and the monitoring entry becomes INVISIBLE, so it still takes its space.
            // Otherwise the rows show MAIN_REASON and OTHER_RESON, which changeMapToModel2 may
            // have replaced with the AAC risk fields.
            if (isYbtph) {
                tv_zyzpfx.setText("主要致贫原因");
                ((TextView) activity.findViewById(R.id.mian_reson)).setText(houseHoldInfo.getZyzpyy());
                ((TextView) activity.findViewById(R.id.other_reson)).setVisibility(View.GONE);
                ((TextView) activity.findViewById(R.id.jianceInfo)).setVisibility(View.INVISIBLE);
            } else {
                tv_zyzpfx.setText("主要致(返)贫风险");
                ((TextView) activity.findViewById(R.id.mian_reson)).setText(houseHoldInfo.MAIN_REASON);
                ((TextView) activity.findViewById(R.id.other_reson)).setText(houseHoldInfo.OTHER_RESON);

                ((TextView) activity.findViewById(R.id.other_reson)).setVisibility(View.VISIBLE);
                ((TextView) activity.findViewById(R.id.jianceInfo)).setVisibility(View.VISIBLE);
            }

            // The status row is filled from NP_STATE, or from TP_YEAR plus "已脱贫" for a historic or
            // empty state, and is then hidden right away.
            row_zhuangtai = (RelativeLayout) activity.findViewById(R.id.row_zhuangtai);
            ((TextView) row_zhuangtai.findViewById(R.id.row_name)).setText("状态");
            if (houseHoldInfo.NP_STATE.equals("历史脱贫") || houseHoldInfo.NP_STATE.equals("")) {
                ((TextView) row_zhuangtai.findViewById(R.id.row_info)).setText(StringHelper.convertToString(dataMap.get("TP_YEAR")) + "已脱贫");
            } else {
                ((TextView) row_zhuangtai.findViewById(R.id.row_info)).setText(houseHoldInfo.NP_STATE);
            }

            row_zhuangtai.setVisibility(View.GONE);
            // Each detail row is the same included layout, so its label and value are found by the
            // shared ids row_name and row_info inside it.
            row_id = (RelativeLayout) activity.findViewById(R.id.row_id);
            ((TextView) row_id.findViewById(R.id.row_name)).setText("户主证件号码");
            ((TextView) row_id.findViewById(R.id.row_info)).setText(houseHoldInfo.CARD_ID);

            row_adreass = (RelativeLayout) activity.findViewById(R.id.row_address);
            ((TextView) row_adreass.findViewById(R.id.row_name)).setText("家庭住址");
            ((TextView) row_adreass.findViewById(R.id.row_info)).setText(houseHoldInfo.ADDRESS);

            row_shuXing = (RelativeLayout) activity.findViewById(R.id.row_shuXing);
            ((TextView) row_shuXing.findViewById(R.id.row_name)).setText("脱贫户属性");
            ((TextView) row_shuXing.findViewById(R.id.row_info)).setText(houseHoldInfo.NATURE);
            // The attribute row is filled but kept hidden.
            row_shuXing.setVisibility(View.GONE);

            way = (RelativeLayout) activity.findViewById(R.id.way);
            ((TextView) way.findViewById(R.id.row_name)).setText("扶持方式");
            ((TextView) way.findViewById(R.id.row_info)).setText(houseHoldInfo.WAY);

            row_phone = (RelativeLayout) activity.findViewById(R.id.row_phone);
            ((TextView) row_phone.findViewById(R.id.row_name)).setText("联系方式");
            ((TextView) row_phone.findViewById(R.id.row_info)).setText(houseHoldInfo.TEL);
            // A tap opens the call dialog only when TEL, turned into a string, is not empty;
            // showDialog repeats a blank check of its own.
            row_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!StringHelper.convertToString(houseHoldInfo.TEL).equals(""))
                        showDialog(houseHoldInfo.TEL);

                }
            });

            // showTime turns a six-digit yyyyMM value into yyyy-MM; the row is hidden for the
            // isYbtph variant.
            row_time = (RelativeLayout) activity.findViewById(R.id.row_time);
            ((TextView) row_time.findViewById(R.id.row_name)).setText("风险标注时间");
            ((TextView) row_time.findViewById(R.id.row_info)).setText(showTime(houseHoldInfo.IS_NEW_TIME));
            if (isYbtph) {
                row_time.setVisibility(View.GONE);
            } else {
                row_time.setVisibility(View.VISIBLE);
            }


            postion = (RelativeLayout) activity.findViewById(R.id.postion);
            ((TextView) postion.findViewById(R.id.row_name)).setText("地理位置");


            // For 2014 the position row is hidden and neither the map click nor the family member
            // click is wired. For other years it shows the stored address or a hint, and both
            // clicks are set up.
            if (StringHelper.isNotBlank(mYear) && mYear.equals("2014")) {
                postion.setVisibility(View.GONE);
            } else {
                postion.setVisibility(View.VISIBLE);
                if (houseHoldInfo.LOACTIONADDRESS != null && !houseHoldInfo.LOACTIONADDRESS.equals("")) {
                    ((TextView) postion.findViewById(R.id.row_info)).setText(houseHoldInfo.LOACTIONADDRESS);
                } else
                    ((TextView) postion.findViewById(R.id.row_info)).setHint("点击上传脱贫户地理位置");
                postion.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(FSeachDetailActivity.this, MapActivity.class);
                        intent.putExtra("from", "user");
                        // Longitude goes to POSITIONX and latitude to POSITIONY, the same pairing
                        // onActivityResult uses when it writes the result back.
                        intent.putExtra("longitude", houseHoldInfo.POSITIONX);
                        intent.putExtra("latitude", houseHoldInfo.POSITIONY);
                        intent.putExtra("mFamilyId", houseHoldInfo.PK_ID);
                        intent.putExtra("year", mYear);
                        intent.putExtra("mLocation", houseHoldInfo.LOACTIONADDRESS);
                        // Request code 1 is the one onActivityResult checks before it takes the
                        // picked location.
                        startActivityForResult(intent, 1);
                    }
                });
                editTitleView = (TextView) findViewById(R.id.editTitleView);
                editTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, String> m = new HashMap<String, String>();
                        m.put("__ct__", String.valueOf(1));
                        MobclickAgent.onEventValue(context, "poor_family_jtcy", m, 1);//统计数据
                        Intent intent = new Intent(v.getContext(), FamilyMessageActivity.class);
                        intent.putExtra("familyCode", houseHoldInfo.FAMILY_NO);
                        intent.putExtra("cunName", houseHoldInfo.AREA_AME);
                        intent.putExtra("personName", houseHoldInfo.PERSON_NAME);
                        intent.putExtra("familyId", houseHoldInfo.PK_ID);
                        intent.putExtra("mYear", mYear);
                        intent.putExtra("houseHoldInfo", houseHoldInfo);
                        intent.putExtra("id", QAAA001);
                        startActivity(intent);
                    }
                });
            }
            // Runs after the branch, so the position row ends up hidden in every case, even though
            // its click listener may have been attached.
            postion.setVisibility(View.GONE);

            fxxcsjRL = (RelativeLayout) findViewById(R.id.fxxcsj);
            ((TextView) fxxcsjRL.findViewById(R.id.row_name)).setText("风险消除时间");
            ((TextView) fxxcsjRL.findViewById(R.id.row_info)).setText(showTime(houseHoldInfo.getFxxcsj()));
            // The risk removal time and "risk removed" rows are shown only outside the isYbtph
            // variant.
            if (isYbtph) {
                fxxcsjRL.setVisibility(View.GONE);
            } else {
                fxxcsjRL.setVisibility(View.VISIBLE);
            }

            row_fx = (RelativeLayout) activity.findViewById(R.id.row_fx);
            ((TextView) row_fx.findViewById(R.id.row_name)).setText("风险是否已消除");
            ((TextView) row_fx.findViewById(R.id.row_info)).setText(houseHoldInfo.ISREPOOL);
            if (isYbtph) {
                row_fx.setVisibility(View.GONE);
            } else {
                row_fx.setVisibility(View.VISIBLE);
            }

            sftphRL = (RelativeLayout) findViewById(R.id.sftph);
            ((TextView) sftphRL.findViewById(R.id.row_name)).setText("是否脱贫户");
            ((TextView) sftphRL.findViewById(R.id.row_info)).setText(showMsg(houseHoldInfo.getSftph()));

            sbndRL = (RelativeLayout) findViewById(R.id.sbnd);
            ((TextView) sbndRL.findViewById(R.id.row_name)).setText("识别年度");
            ((TextView) sbndRL.findViewById(R.id.row_info)).setText(showTime(houseHoldInfo.getSbnd()));

            tpztRL = (RelativeLayout) findViewById(R.id.tpzt);
            ((TextView) tpztRL.findViewById(R.id.row_name)).setText("脱贫状态");
            ((TextView) tpztRL.findViewById(R.id.row_info)).setText(showMsg(houseHoldInfo.getTpzt()));

            sbbzRL = (RelativeLayout) findViewById(R.id.sbbz);
            ((TextView) sbbzRL.findViewById(R.id.row_name)).setText("识别标准");
            ((TextView) sbbzRL.findViewById(R.id.row_info)).setText(houseHoldInfo.getSbbz());

            zyzpyyRL = (RelativeLayout) findViewById(R.id.zyzpyy);
            ((TextView) zyzpyyRL.findViewById(R.id.row_name)).setText("主要致贫原因");
            ((TextView) zyzpyyRL.findViewById(R.id.row_info)).setText(houseHoldInfo.getZyzpyy());

            qtzpyyRL = (RelativeLayout) findViewById(R.id.qtzpyy);
            ((TextView) qtzpyyRL.findViewById(R.id.row_name)).setText("其他致贫原因");
            ((TextView) qtzpyyRL.findViewById(R.id.row_info)).setText(houseHoldInfo.getQtzpyy());

            // Enlarges all but the last two characters of the year by 1.2. For "2024" the range is
            // 0 to 2, so "20" is larger and "24" stays normal size. The year needs at least two
            // characters for this range.
            if (StringHelper.isNotBlank(mYear)) {
                String year = mYear;
                searchYearTV.setTypeface(customFont);
                Spannable rankSpan = new SpannableString(year);
                rankSpan.setSpan(new RelativeSizeSpan(1.2f), 0, year.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                searchYearTV.setText(rankSpan);
            }
        }


        // Starts the growth indicator request, which also opens the progress dialog, and the
        // request that decides rcode. The measure count request starts only from handler case 4
        // when rcode is "0".
        getSigleCX();
        getSigleCX3();
    }

    /**
     * 设置成长指标相关数据
     *
     * @param
     */
    public void initCX(Map map) {
        // 人均纯收入
        TextView perIncome = (TextView) activity.findViewById(R.id.perincome);
        // The income line puts the amount before "元", so end is the index of "元" and the span
        // covers just the number. For income "3500" the text is "3500元\n家庭人均纯收入", end is 4 and
        // "3500" is enlarged.
        String tperIncome = StringHelper.convertToString(map.get("income")) + "元" + "\n" + "家庭人均纯收入";
        int end = tperIncome.indexOf("元");
        // Both values are parsed as doubles. A missing or non-numeric value throws, and the
        // handler's catch stops the rest of initCX.
        double pIncome = Double.parseDouble(StringHelper.convertToString(map.get("passingIncome")));
        double oIncome = Double.parseDouble(StringHelper.convertToString(map.get("income")));
        // Green when income reaches passingIncome, red below it. For example, 3500 against a line
        // of 4000 gives the red background and color.
        if (oIncome >= pIncome) {
            perIncome.setBackgroundResource(R.drawable.income_green);
            SpannableString tSize = getSpan(activity, tperIncome, 0, end, 1.5f, "#34be2d");
            perIncome.setText(tSize);
        } else {
            perIncome.setBackgroundResource(R.drawable.income_red);
            SpannableString tSize = getSpan(activity, tperIncome, 0, end, 1.5f, "#f34e42");
            perIncome.setText(tSize);
        }


        // 稳定住房
        TextView house = (TextView) activity.findViewById(R.id.house);
        // wdzf is expected to be "有" or "无", and the span runs up to and including that word.
        // "有\n安全稳定住房" gives hend 1. A value that is neither goes to the red branch, where
        // indexOf("无") is -1 and hend is 0, so nothing is enlarged.
        house.setText(map.get("wdzf").toString() + "\n" + "安全稳定住房");
        String thouse = house.getText().toString();
        if (map.get("wdzf").equals("有")) {
            house.setBackgroundResource(R.drawable.house_green);
            int hend = thouse.indexOf("有") + 1;
            SpannableString th = getSpan(activity, thouse, 0, hend, 1.3f, "#34be2d");
            house.setText(th);
        } else {
            house.setBackgroundResource(R.drawable.house_red);
            int hend = thouse.indexOf("无") + 1;
            SpannableString th = getSpan(activity, thouse, 0, hend, 1.3f, "#f34e42");
            house.setText(th);
        }
        // 综合得分
        TextView score = (TextView) activity.findViewById(R.id.score);
        score.setText(map.get("score").toString() + "\n" + "综合得分");
        String tscore = score.getText().toString();
        // score and passingScore are parsed from their string forms, and photo must hold a Boolean
        // for the unboxing cast.
        Double oScore = Double.parseDouble(map.get("score").toString());
        Double pScore = Double.parseDouble(map.get("passingScore").toString());
        boolean isHasPhoto = (boolean) map.get("photo");


        // The badge is hidden when rdtpNum is empty and shows its value otherwise.
        String rdtpNum = StringHelper.convertToString(map.get("rdtpNum"));
        if (rdtpNum == null || rdtpNum.equals("")) {
            rdtpNumTv.setVisibility(View.GONE);
        } else {
            rdtpNumTv.setText(rdtpNum);
            rdtpNumTv.setVisibility(View.VISIBLE);
        }


        final String photoId = StringHelper.convertToString(map.get("photoId"));
        final String photoUrl = StringHelper.convertToString(map.get("photoUrl"));
        // With no stored photo id or url, a passing score and photo false lead to the upload
        // screen, and anything else shows a "not yet up to standard" toast. When both id and url
        // exist, the tap opens the re-upload screen with them.
        if (photoId == null || photoId.equals("") || photoUrl == null || photoUrl.equals("")) {
            if (oScore >= pScore && !isHasPhoto) {
                fpcx3342TV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(FSeachDetailActivity.this, FpcxUploadImgActivity.class);
                        intent.putExtra("houseId", houseHoldInfo.getPK_ID());
                        startActivity(intent);
                    }
                });
            } else {
                fpcx3342TV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showToast("该户尚未数据达标！");
                    }
                });
            }
        } else {
            fpcx3342TV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(FSeachDetailActivity.this, FpcxReuploadImgActivity.class);
                    intent.putExtra("imageUrl", photoUrl);
                    intent.putExtra("fileId", photoId);
                    intent.putExtra("familyId", houseHoldInfo.getPK_ID());
                    startActivity(intent);
                }
            });
        }
        // The score text is green when score reaches passingScore, whatever the photo flag, and
        // red below it. tend is the index of "综", so for "85\n综合得分" it is 3 and "85" plus the line
        // break are enlarged.
        if (oScore >= pScore) {
            if (isHasPhoto) {
                score.setBackgroundResource(R.drawable.score_green);
                int tend = tscore.indexOf("综");
                SpannableString ts = getSpan(activity, tscore, 0, tend, 1.5f, "#34be2d");
                score.setText(ts);
            } else {
                score.setBackgroundResource(R.drawable.score_green);
                int tend = tscore.indexOf("综");
                SpannableString ts = getSpan(activity, tscore, 0, tend, 1.5f, "#34be2d");
                score.setText(ts);
            }
        } else {
            score.setBackgroundResource(R.drawable.score_red);
            int tend = tscore.indexOf("综");
            SpannableString ts = getSpan(activity, tscore, 0, tend, 1.5f, "#f34e42");
            score.setText(ts);
        }
    }

    /**
     * 定位并显示
     */
    private void startLocation() {// 定位服务启动方法
        // Uses the client held by the application object. The callback is registered before start
        // so the first fix reaches it: it stores latitude, longitude and address, stops the client
        // so only one fix is used even with the 1000 ms scan span, and asks the user to confirm
        // the address.
        mLocationClient = ((jzfpApplication) activity.getApplication()).mLocationClient;
        ((jzfpApplication) activity.getApplication()).setOnLocationFinished(new jzfpApplication.OnLocationFinished() {
            @Override
            public void onFinished(final BDLocation location) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                address = location.getAddrStr();
                mLocationClient.stop();
                showDialAlert(address);
            }
        });
        // Options are applied to the client before start so the first request already uses them.
        InitLocation();
        mLocationClient.start();
    }

    /**
     * Confirms a located address before it is sent. The dialog is shown before its window content
     * is replaced, because the window is set up on show.
     */
    private void showDialAlert(final String msg) {
        final AlertDialog dlg = new AlertDialog.Builder(activity).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.msg_dialog_view);
        TextView msgView = (TextView) window.findViewById(R.id.textInputView);
        Button submitBtn = (Button) window.findViewById(R.id.submitBtn);
        Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
        msgView.setText(msg);
        // 为按钮绑定事件监听器
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit sends the sign-in with the current coordinates and address; close clears
                // them so a later submit cannot reuse a rejected fix.
                new AsyGetList().execute();
                dlg.dismiss();
            }
        });
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                latitude = 0;
                longitude = 0;
                address = "";
                dlg.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Takes only results for request code 1 that came back with RESULT_OK; missing doubles
        // default to 0.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            address = data.getStringExtra("address");
            latitude = data.getDoubleExtra("latitude", 0);
            longitude = data.getDoubleExtra("longitude", 0);
            // Writes the location into the shared household, so later map opens and the position
            // row show the new value.
            houseHoldInfo.setPOSITIONX(longitude);
            houseHoldInfo.setPOSITIONY(latitude);
            houseHoldInfo.setLOACTIONADDRESS(address);
            houseHoldInfo.LOACTIONADDRESS = address;
            // Forwards the new location through HouseholdListActivity's static listActivity
            // reference unless from is blank or "fpcx".
            if (StringHelper.isNotBlank(from) && !from.equals("fpcx"))
                HouseholdListActivity.listActivity.getIdTolocation(houseHoldInfo.getPK_ID(), latitude, longitude, address);
        }
    }

    /**
     * Stops the shared location client if this activity left it running, so updates do not go on
     * in the background.
     */
    @Override
    protected void onStop() {
        // 定位服务的关闭
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
        }
        super.onStop();
    }

    /**
     * Sets high accuracy mode, gcj02 coordinates, a 1000 ms scan span and address lookup on the
     * client; startLocation calls this before start.
     */
    private void InitLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("gcj02");//可选，默认gcj02，设置返回的定位结果坐标系
        int span = 1000;
        option.setScanSpan(span);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        mLocationClient.setLocOption(option);
    }

    /**
     * Passes only the household. The year then defaults to the current year and the id to the
     * household's PK_ID.
     */
    public static void invoke(Context context, HouseHoldInfo mhouseHoldInfo) {
        Intent intent = new Intent(context, FSeachDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("HouseHoldInfo", mhouseHoldInfo);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Asks before calling a non-blank number. The dialog cannot be dismissed by touch outside or
     * back, so only its two buttons close it. OK requests CALL_PHONE and starts ACTION_CALL with a
     * tel: Uri only when the permission is granted.
     */
    public void showDialog(final String tel) {
        if (StringHelper.isBlank(tel)) {
            return;
        }

        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        TextView verDesc = (TextView) dialog.findViewById(R.id.iv_content);
        verDesc.setText("您确定拨打电话吗?");
        verDesc.setTextSize(16);
        Button update = (Button) dialog.findViewById(R.id.btn_ok);
        Button cancle = (Button) dialog.findViewById(R.id.btn_cannel);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PermissionUtils.getInstance().init(FSeachDetailActivity.this).Permission(new PermissionCallBack() {
                    @Override
                    public void OnPermissionSuccess(List<String> permissions) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                        startActivity(intent);
                    }

                    @Override
                    public void OnPermissionFail(List<String> permissions) {
                        showToast("拒绝该权限可能导致功能无法正常使用！");
                    }
                }, "android.permission.CALL_PHONE");
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Applies a relative size and a parsed color to the same range, start inclusive and end
     * exclusive, and returns the new spannable. Color.parseColor needs a form such as "#34be2d".
     */
    public SpannableString getSpan(Context context, String str, int start, int end, float relativeSize, String color) {
        SpannableString ss = new SpannableString(str);
        ss.setSpan(new RelativeSizeSpan(relativeSize), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体大小
        //参数start,end表示需要变大的字的位置
        ss.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体颜色
        return ss;
    }

    /**
     * Marks each count that follows "享受措施", "预警" and "不完整" with its own color. For "享受措施12" with
     * measuresCount "12" the range is 4 to 6. The callers here pass only "享受措施" texts with empty
     * warning and incomplete counts. Any exception while marking is printed, and the text comes
     * back with the spans set before it.
     */
    public SpannableString getSpanWarning(Context context, String str, float relativeSize, String measuresCount, String warningCount, String incompleteCount) {
        SpannableString ss = new SpannableString(str);
        try {
            if (str.indexOf("享受措施") == 0) {
                ss.setSpan(new RelativeSizeSpan(relativeSize), "享受措施".length(), "享受措施".length() + measuresCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体大小
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#5EB843")), "享受措施".length(), "享受措施".length() + measuresCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体颜色
            }
            if (str.indexOf("预警") != 0) {
                ss.setSpan(new RelativeSizeSpan(relativeSize), str.indexOf("预警") + 2, str.indexOf("预警") + warningCount.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体大小
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8E00")), str.indexOf("预警") + 2, str.indexOf("预警") + warningCount.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体颜色
            }
            if (str.indexOf("不完整") != 0) {
                ss.setSpan(new RelativeSizeSpan(relativeSize), str.indexOf("不完整") + 3, str.indexOf("不完整") + incompleteCount.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体大小
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF582A")), str.indexOf("不完整") + 3, str.indexOf("不完整") + incompleteCount.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体颜色
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return ss;
    }

    /**
     * Built when the activity is created on the main thread, so replies from the worker threads
     * are handled on the UI thread. Codes 0 and 1 come from getSigleCX, 2 and 3 from getSigleCX2,
     * and 4 and 5 from getSigleCX3; the failure codes do nothing beyond the finally block.
     */
    Handler getCXHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // each reply travels with its own message: the three requests run at once
                resMap = msg.obj instanceof Map ? (Map<String, Object>) msg.obj : new HashMap<String, Object>();
                switch (msg.what) {
                    case 1:
                        break;
                    case 0:
                        // resCode "000" marks a successful reply in every case; any other code
                        // leaves the views as they were.
                        if (resMap.get("resCode") != null && resMap.get("resCode").equals("000")) {
                            if (resMap.get("data") != null) {
                                dataMapDF = (Map<String, Object>) resMap.get("data");
                                initCX(dataMapDF);
                                // zccs and yccs fill the normal and warning measure counters after
                                // the indicator cards are drawn.
                                fpcsNormalNumTV.setText(StringHelper.convertToString(dataMapDF.get("zccs")));
                                fpcsWarningNumTV.setText(StringHelper.convertToString(dataMapDF.get("yccs")));
                            }
                        }
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        break;
                    case 3:
                        break;
                    case 2:
                        if (resMap.get("resCode") != null && resMap.get("resCode").equals("000")) {
                            if (resMap.get("data") != null) {
                                List<Map<String, Object>> dataList = (List<Map<String, Object>>) resMap.get("data");
                                SpannableString tSize;
                                if (dataList != null && dataList.size() > 0) {
                                    int tempInt = 0;
                                    int count = 0;
                                    for (int i = 0; i < dataList.size(); i++) {
                                        // Adds up TYPE_COUNT over all rows, a null count being 0;
                                        // the value must be an Integer for the cast. Rows with 2
                                        // and 3 give "享受措施5", with "5" enlarged. An empty list
                                        // shows "享受措施0".
                                        tempInt = dataList.get(i).get("TYPE_COUNT") == null ? 0 : (int) dataList.get(i).get("TYPE_COUNT");
                                        count += tempInt;
                                    }
                                    Log.e("count>>>>>>>>", count + "");
                                    tSize = getSpanWarning(activity, "享受措施" + count, 1.5f, count + "", "", "");
                                } else {
                                    tSize = getSpanWarning(activity, "享受措施0", 1.5f, "0", "", "");
                                }
                                poolMeasuresNumTV.setTypeface(customFont);
                                poolMeasuresNumTV.setText(tSize);
                            }
                        }
                        break;
                    case 5:
                        break;

                    case 4:
                        if (resMap.get("resCode") != null && resMap.get("resCode").equals("000")) {
                            // This local dataMap shadows the static field, so the shared dataMap
                            // is left untouched.
                            Map<String, Object> dataMap = (Map<String, Object>) resMap.get("data");
                            if (dataMap != null) {
                                // A missing RCODE counts as "0". Any other value stores RURL and
                                // puts a plain label on the entry; "0" starts getSigleCX2 to fetch
                                // the counts.
                                rcode = dataMap.get("RCODE") == null ? "0" : (String) dataMap.get("RCODE");
                                if (!"0".equals(rcode)) {
                                    url = dataMap.get("RURL") == null ? "" : (String) dataMap.get("RURL");
                                    poolMeasuresNumTV.setText("享受措施");
                                } else {
                                    getSigleCX2();
                                }
                            }
                        }
                        break;

                    default:
                        break;
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs for every message code, so whichever reply arrives first closes the
                // progress dialog opened by getSigleCX.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }
    };

    /**
     * 成长指标
     */
    private void getSigleCX() {
        // Only this request opens the progress dialog; the handler's finally block closes it.
        progressDialog = CustomProgressDialog.show(activity, "", "数据获取中,请稍候...", true);
        new Thread() {
            public void run() {
                // Each worker obtains its message from getCXHandler, so sendMessage delivers it to
                // that handler. On an exception the message keeps a null obj and carries the
                // failure code.
                Message msg = getCXHandler.obtainMessage();
                try {
                    msg.obj = familyClient.getFamilyCX(houseHoldInfo.PK_ID, mYear);
                    msg.what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 1;
                }
                getCXHandler.sendMessage(msg);
            }
        }.start();

    }

    /**
     * 享受措施查询
     */
    private void getSigleCX2() {
        // Fetches the measure count list. It is started only from handler case 4 and opens no
        // dialog.
        new Thread() {
            public void run() {
                Message msg = getCXHandler.obtainMessage();
                try {
                    msg.obj = familyClient.getFamilyCX2(houseHoldInfo.PK_ID, mYear);
                    msg.what = 2;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 3;
                }
                getCXHandler.sendMessage(msg);
            }
        }.start();

    }

    /**
     * 获取享受措施相关信息
     */
    private void getSigleCX3() {
        // Fetches RCODE and RURL, which decide whether the measures entry opens the new screen or
        // a web page.
        new Thread() {
            public void run() {
                Message msg = getCXHandler.obtainMessage();
                try {
                    msg.obj = familyClient.getFamilyCX3(houseHoldInfo.PK_ID, mYear);
                    msg.what = 4;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 5;
                }
                getCXHandler.sendMessage(msg);
            }
        }.start();

    }

    /**
     * Map转化为Model对象
     *
     * @param map 源Map对象
     * @return
     */
    private static HouseHoldInfo changeMapToModel(Map<String, Object> map) {
        // Builds a new household from the first query's data map. Values are cast directly to
        // String, so a non-string value throws; the calling onPostExecute catches it. Note that
        // MAIN_REASON and REASON_TYPE both come from REASON_TYPE, WAY from POOR_TYPE and
        // IS_NEW_TIME from AAR041.
        HouseHoldInfo houseHoldInfo = new HouseHoldInfo();
        houseHoldInfo.ADDRESS = (String) map.get("ADDRESS");
        houseHoldInfo.AREA_AME = (String) map.get("AREA_AME");
        houseHoldInfo.BANK = (String) map.get("BANK");
        houseHoldInfo.BANK_ACCOUNT = (String) map.get("BANK_ACCOUNT");
        houseHoldInfo.CARD_ID = (String) map.get("CARD_ID");
        houseHoldInfo.FAMILY_NO = (String) map.get("FAMILY_NO");
        houseHoldInfo.MAIN_REASON = (String) map.get("REASON_TYPE");
        houseHoldInfo.NATURE = (String) map.get("NATURE");
        houseHoldInfo.NP_STATE = (String) map.get("NP_STATE");
        houseHoldInfo.PERSON_NAME = (String) map.get("PERSON_NAME");
        houseHoldInfo.PK_ID = (String) map.get("PK_ID");
        houseHoldInfo.REASON_TYPE = (String) map.get("REASON_TYPE");
        houseHoldInfo.STANDARD = (String) map.get("STANDARD");
        houseHoldInfo.TEL = (String) map.get("TEL");
        houseHoldInfo.OTHER_RESON = (String) map.get("OTHER_REASON");
        houseHoldInfo.WAY = (String) map.get("POOR_TYPE");
        houseHoldInfo.IS_NEW_TIME = (String) map.get("AAR041");
        String tempPOSITIONX = StringHelper.convertToString(map.get("POSTIONX"));
        // Blank coordinates and member counts become 0; a non-numeric value throws from
        // parseDouble or parseInt.
        houseHoldInfo.POSITIONX = StringHelper.isBlank(tempPOSITIONX) ? 0 : Double.parseDouble(tempPOSITIONX);

        String tempPOSITIONY = StringHelper.convertToString(map.get("POSITIONY"));
        houseHoldInfo.POSITIONY = StringHelper.isBlank(tempPOSITIONY) ? 0 : Double.parseDouble(tempPOSITIONY);

        String tempLOACTIONADDRESS = StringHelper.convertToString(map.get("POSTIONADDRESS"));
        houseHoldInfo.LOACTIONADDRESS = StringHelper.isBlank(tempLOACTIONADDRESS) ? "" : tempLOACTIONADDRESS;

        String tempFAMILY_NUM = StringHelper.convertToString(map.get("MEMBER_NUM"));
        houseHoldInfo.FAMILY_NUM = StringHelper.isBlank(tempFAMILY_NUM) ? 0 : Integer.parseInt(tempFAMILY_NUM);
        // FP_STATE "1" gives "是" and anything else, including absent, gives "否".
        if (StringHelper.isNotBlank(StringHelper.convertToString(map.get("FP_STATE"))) && "1".equals(StringHelper.convertToString(map.get("FP_STATE")))) {
            houseHoldInfo.ISREPOOL = "是";
        } else {
            houseHoldInfo.ISREPOOL = "否";
        }
        if (StringHelper.isNotBlank(StringHelper.convertToString(map.get("FP_YEAR")))) {
            houseHoldInfo.FP_YEAR = StringHelper.convertToString(map.get("FP_YEAR"));
        } else {
            houseHoldInfo.FP_YEAR = "";
        }

        // JLS, DSZNH, SNH and DZXSKZBYM map "1" to "是", "0" to "否" and anything else to "".
        if (StringHelper.isNotBlank(StringHelper.convertToString(map.get("JLS"))) && "1".equals(StringHelper.convertToString(map.get("JLS")))) {
            houseHoldInfo.JLS = "是";
        } else if (StringHelper.isNotBlank(StringHelper.convertToString(map.get("JLS"))) && "0".equals(StringHelper.convertToString(map.get("JLS")))) {
            houseHoldInfo.JLS = "否";
        } else {
            houseHoldInfo.JLS = "";
        }
        if (StringHelper.isNotBlank(StringHelper.convertToString(map.get("DSZNH"))) && "1".equals(StringHelper.convertToString(map.get("DSZNH")))) {
            houseHoldInfo.DSZNH = "是";
        } else if (StringHelper.isNotBlank(StringHelper.convertToString(map.get("DSZNH"))) && "0".equals(StringHelper.convertToString(map.get("DSZNH")))) {
            houseHoldInfo.DSZNH = "否";
        } else {
            houseHoldInfo.DSZNH = "";
        }
        if (StringHelper.isNotBlank(StringHelper.convertToString(map.get("SNH"))) && "1".equals(StringHelper.convertToString(map.get("SNH")))) {
            houseHoldInfo.SNH = "是";
        } else if (StringHelper.isNotBlank(StringHelper.convertToString(map.get("SNH"))) && "0".equals(StringHelper.convertToString(map.get("SNH")))) {
            houseHoldInfo.SNH = "否";
        } else {
            houseHoldInfo.SNH = "";
        }

        if (StringHelper.isNotBlank(StringHelper.convertToString(map.get("YPCXXSRS")))) {
            houseHoldInfo.YPCXXSRS = StringHelper.convertToString(map.get("YPCXXSRS"));
        } else {
            houseHoldInfo.YPCXXSRS = "";
        }
        if (StringHelper.isNotBlank(StringHelper.convertToString(map.get("PLAN_YEAR")))) {
            houseHoldInfo.PLAN_YEAR = StringHelper.convertToString(map.get("PLAN_YEAR"));
        } else {
            houseHoldInfo.PLAN_YEAR = "";
        }
        if (StringHelper.isNotBlank(StringHelper.convertToString(map.get("YEAR")))) {
            houseHoldInfo.YEAR = StringHelper.convertToString(map.get("YEAR"));
        } else {
            houseHoldInfo.YEAR = "";
        }
        if (StringHelper.isNotBlank(StringHelper.convertToString(map.get("DZXSKZBYM"))) && "1".equals(StringHelper.convertToString(map.get("DZXSKZBYM")))) {
            houseHoldInfo.WATER = "是";
        } else if (StringHelper.isNotBlank(StringHelper.convertToString(map.get("DZXSKZBYM"))) && "0".equals(StringHelper.convertToString(map.get("DZXSKZBYM")))) {
            houseHoldInfo.WATER = "否";
        } else {
            houseHoldInfo.WATER = "";
        }

        // When IS_DXJG or DXJG_DETAILS is absent, the field keeps the new object's default.
        if (StringHelper.isNotBlank(StringHelper.convertToString(map.get("IS_DXJG")))) {
            houseHoldInfo.IS_DXJG = StringHelper.convertToString(map.get("IS_DXJG"));
        }

        if (map.get("DXJG_DETAILS") != null) {
            houseHoldInfo.DXJG = (List<Map<String, Object>>) map.get("DXJG_DETAILS");
        }
        return houseHoldInfo;
    }

    /**
     * Map转化为Model对象
     *
     * @param map 源Map对象
     * @return
     */
    private HouseHoldInfo changeMapToModel2(Map<String, Object> map) {
        // Updates the shared household in place and returns that same object, or null when there
        // is none. The second query's values replace the risk time, the ISREPOOL flag and both
        // reason texts from the first.
        if (houseHoldInfo != null) {
            // AAR120_2 and AAR121_2 must be Integers when present. For example, 202305 becomes
            // "202305", which showTime later shows as "2023-05".
            String fxbzsj = (Integer) map.get("AAR120_2") == null ? "" : String.valueOf((Integer) map.get("AAR120_2"));
            houseHoldInfo.IS_NEW_TIME = "";
            houseHoldInfo.setIS_NEW_TIME(fxbzsj);

            // AAR112 "1" gives "是" and anything else "否".
            if (StringHelper.isNotBlank(StringHelper.convertToString(map.get("AAR112"))) && "1".equals(StringHelper.convertToString(map.get("AAR112")))) {
                houseHoldInfo.ISREPOOL = "是";
            } else {
                houseHoldInfo.ISREPOOL = "否";
            }

            String fxxcsj = (Integer) map.get("AAR121_2") == null ? "" : String.valueOf((Integer) map.get("AAR121_2"));
            houseHoldInfo.setFxxcsj(fxxcsj);

            String sftph = (String) map.get("AAH009_2") == null ? "" : (String) map.get("AAH009_2");
            houseHoldInfo.setSftph(sftph);

            String sbnd = (String) map.get("AAR041") == null ? "" : (String) map.get("AAR041");
            houseHoldInfo.setSbnd(sbnd);

            String tpzt = (String) map.get("AAH009_STATE") == null ? "" : (String) map.get("AAH009_STATE");
            houseHoldInfo.setTpzt(tpzt);

            String sbbz = (String) map.get("AAD105") == null ? "" : (String) map.get("AAD105");
            houseHoldInfo.setSbbz(sbbz);

            String zyzpyy = (String) map.get("AAE960") == null ? "" : (String) map.get("AAE960");
            houseHoldInfo.setZyzpyy(zyzpyy);

            String qtzpyy = (String) map.get("AAD108") == null ? "" : (String) map.get("AAD108");
            houseHoldInfo.setQtzpyy(qtzpyy);

            String zyzpfx = (String) map.get("AAC427_2") == null ? "" : (String) map.get("AAC427_2");
            houseHoldInfo.setMAIN_REASON(zyzpfx);

            String qtzpfx1 = (String) map.get("AAC428_2") == null ? "" : (String) map.get("AAC428_2");
            String qtzpfx2 = (String) map.get("AAC429_2") == null ? "" : (String) map.get("AAC429_2");
            String qtzpfx3 = (String) map.get("AAC481_2") == null ? "" : (String) map.get("AAC481_2");
            String qtzpfx4 = (String) map.get("AAC482_2") == null ? "" : (String) map.get("AAC482_2");
            // Joins the four other-risk fields with commas, skipping empty ones. "A", "", "B", ""
            // gives "A,B"; when the first is empty and the second is "B", the result is ",B".
            String qtzpfx = "";
            if (qtzpfx1.length() > 0) {
                qtzpfx = qtzpfx1;
            }
            if (qtzpfx2.length() > 0) {
                qtzpfx += "," + qtzpfx2;
            }
            if (qtzpfx3.length() > 0) {
                qtzpfx += "," + qtzpfx3;
            }
            if (qtzpfx4.length() > 0) {
                qtzpfx += "," + qtzpfx4;
            }
            houseHoldInfo.setOTHER_RESON(qtzpfx);

            String azq = (String) map.get("AAC037_2") == null ? "" : (String) map.get("AAC037_2");
            houseHoldInfo.setAzq(azq);
        }
        return houseHoldInfo;
    }

    /**
     * Leaves values that contain "-" or are not six characters long unchanged, and turns six
     * characters into year and month. "202305" becomes "2023-05", "2023" stays "2023", and null or
     * "" becomes "".
     */
    private String showTime(String content) {
        if (content != null && !content.equals("")) {
            if (content.contains("-"))
                return content;
            else if (content.length() != 6) {
                return content;
            } else {
                String year = content.substring(0, 4);
                String month = content.substring(4, 6);
                return year + "-" + month;
            }
        } else
            return "";
    }

    /**
     * "是" and "否" pass through, "0" and "1" map to them, other text passes through, and null or ""
     * becomes "".
     */
    private String showMsg(String content) {
        if (content != null && !content.equals("")) {
            if (content.equals("是") || content.equals("否")) {
                return content;
            } else {
                if (content.equals("0")) {
                    return "否";
                } else if (content.equals("1")) {
                    return "是";
                } else
                    return content;
            }
        } else
            return "";
    }

    /**
     * Only stores the context and year in the static fields; it starts nothing and ignores id and
     * isShowDiaglog.
     */
    public static void scanInvoke(Context context, String id, String year, String isShowDiaglog) {
        mContext = context;
        mYear = year;
    }

    /**
     * The header shows mYear and a title picked by isYbtph; the right button rebuilds the year
     * popup on each tap before dropping it below the year.
     */
    private void initTopView() {
        topBackLL = (LinearLayout) findViewById(R.id.layout_back);
        topRightLL = (LinearLayout) findViewById(R.id.layout_search);
        topTitleTV = (TextView) findViewById(R.id.tvTitle);
        topSearchTV = (TextView) findViewById(R.id.search);
        topSearchTV.setTypeface(customFont);
        topSearchTV.setText(mYear);

        if (isYbtph) {
            getIntent().getStringExtra("titleName");
            topTitleTV.setText("脱贫户");
        } else {
            topTitleTV.setText("脱贫不稳定户");
        }
        topBackLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topRightLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initPopuptWindow();
                popupWindow.showAsDropDown(topSearchTV, 0, 0);
            }
        });

    }

    /**
     * Builds a focusable popup listing yearMap, which stays empty until a family load has
     * succeeded. A touch on its content dismisses it and clears the field, and returns false so
     * the event is not consumed.
     */
    protected void initPopuptWindow() {
        View popupWindow_view = mInflater.inflate(R.layout.fpcx_popwindow_list, null, false);
        ListView mListView = (ListView) popupWindow_view.findViewById(R.id.list_view);
        final List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        if (yearMap != null && yearMap.size() > 0) {
            for (int i = 0; i < yearMap.size(); i++) {
                String value = String.valueOf(yearMap.get(i));
                Map<String, String> map = new HashMap<String, String>();
                map.put("value", value);
                list.add(map);
            }
        }
        SimpleAdapter mAdapter = new SimpleAdapter(activity, list, R.layout.fpcx_popwindow_list_item, new String[]{"value"}, new int[]{R.id.item_tv});
        mListView.setAdapter(mAdapter);
        // PopupWindow
        popupWindow = new PopupWindow(popupWindow_view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.Animations);
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int arg2, long arg3) {
                // Picking a year updates mYear and the header, then reloads the household by its
                // PK_ID through the year-change chain, which ends in initViews.
                mYear = (String) list.get(arg2).get("value");
                topSearchTV.setText(mYear);
                if (isYbtph) {
                    getIntent().getStringExtra("titleName");
                    topTitleTV.setText("脱贫户");
                } else {
                    topTitleTV.setText("脱贫不稳定户");
                }
                new getFamilyInfoAsyData(true).execute(houseHoldInfo.PK_ID, mYear);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Shows the DXJG details in a dialog sized to 90% of the screen width and 50% of its height.
     * Each entry adds a title row, then its "list" strings numbered from 1; {title X, list [a, b]}
     * gives X, "1 a", "2 b". Each "list" must be a List.
     */
    private void showAlertDialog(Activity mActivity, List<Map<String, Object>> list) {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = new AlertDialog.Builder(mActivity).create();
        mDialog.show();
        mDialog.getWindow().setLayout((int) (getEqumentWidth(mActivity) * 0.9), (int) (getEqumentHeight((Activity) context) * 0.5));
        View view = mInflater.inflate(R.layout.family_dxhc_alert_dialog, null);
        LinearLayout detailLL = (LinearLayout) view.findViewById(R.id.alert_dialog_content_ll);
        final ImageView closeIV = (ImageView) view.findViewById(R.id.alert_dialog_close_iv);
        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null)
                    mDialog.dismiss();
            }
        });
        for (Map<String, Object> map : list) {
            String title = StringHelper.convertToString(map.get("title"));
            List<String> itemList = (List<String>) map.get("list");
            View topView = mInflater.inflate(R.layout.family_dxhc_alert_dialog_item1, null);
            TextView titleTV = (TextView) topView.findViewById(R.id.alert_dialog_title_tv);
            titleTV.setText(title);
            detailLL.addView(topView);
            for (int i = 0; i < itemList.size(); i++) {
                View itemView = mInflater.inflate(R.layout.family_dxhc_alert_dialog_item, null);
                ((TextView) itemView.findViewById(R.id.item_num)).setText(String.valueOf(i + 1));
                ((TextView) itemView.findViewById(R.id.item_content)).setText(String.valueOf(itemList.get(i)));
                detailLL.addView(itemView);
            }
        }
        detailLL.requestLayout();
        // Replaces the dialog content after show, so the layout and size set above apply to this
        // view.
        mDialog.setContentView(view);
    }

    @Override
    protected void onRestart() {
        // Coming back to the page reruns initViews, which rewires the listeners and fetches the
        // indicators and measure data again.
        super.onRestart();
        initViews();
    }

    /**
     * Year-change load started from the popup. It opens no dialog, and the constructor flag is
     * only stored. On success it rebuilds yearMap and the household, then runs the second query
     * through getFamilyInfoAsy2Data with an empty flag.
     */
    private class getFamilyInfoAsyData extends AsyncTask<String, Integer, String> {
        private String id, year;
        Map<String, Object> resMap = new HashMap<String, Object>();
        private Boolean mChangeYearData = false;

        public getFamilyInfoAsyData(Boolean changeYearData) {
            this.mChangeYearData = changeYearData;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                id = params[0];
                year = params[1];
                SysClient sysClient = new SysClient();
                resMap = sysClient.getFamilyInfoById(id, year);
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
                if (result.equals("000")) {
                    Map<String, Object> map = resMap;
                    if (resMap != null) {
                        Object object = resMap.get("data");
                        if (resMap.get("data") != null && !resMap.get("data").equals("")) {
                            Log.e("pppp", "p&&&&");
                            dataMap = (Map<String, Object>) resMap.get("data");
                            //往年份累添加数据
                            yearMap.clear();
                            // This local mYear shadows the static year. With a current year of
                            // 2024, num is 11 and the loop adds twelve entries, 2024 down to 2013.
                            int mYear = Integer.parseInt(DateStr.yyyy());
                            int num = mYear - 2013;//获取今年和2013间的年份有几个
                            for (int i = 0; i <= num; i++) {
                                yearMap.add(String.valueOf(mYear - i));
                            }
                            houseHoldInfo = changeMapToModel(dataMap);
                            new getFamilyInfoAsy2Data("").execute(id, year, "1");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * First load, started by onCreate. With flag "1" and a live MainActivity it shows that
     * activity's dialog, closes it before the second query and again in finally, and the second
     * query opens its own.
     */
    private class getFamilyInfoAsy extends AsyncTask<String, Integer, String> {

        private String id, year;//用来加载主界面的内容
        Map<String, Object> resMap = new HashMap<String, Object>();
        private String isShowDialog;

        public getFamilyInfoAsy(String isShowDialog) {
            this.isShowDialog = isShowDialog;
        }

        @Override
        protected void onPreExecute() {
            if (MainActivity.class != null && MainActivity.mactivity != null && isShowDialog != null && isShowDialog.equals("1")) {
                MainActivity.mactivity.startDialog();
            }
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                id = params[0];
                year = params[1];
                SysClient sysClient = new SysClient();
                resMap = sysClient.getFamilyInfoById(id, year);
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
                if (result.equals("000")) {
                    Log.e("pppp", "p******");
                    if (resMap == null) {
                        Log.e("pppp", "&&&&&");
                    }
                    Log.e("pppp", resMap.get("resCode") + "");
                    Log.e("qqqq", resMap.get("resCode") + "");
                    Log.e("qqqq", resMap.get("resMsg") + "");
                    Log.e("qqqq", resMap.get("resMsg") + "");
                    if (resMap != null) {

                        if (resMap.get("data") != null) {
                            Log.e("pppp", "数据集不为空");
                        }
                        if (resMap.get("data") != null && !resMap.get("data").equals("")) {
                            Log.e("pppp", "p&&&&");
                            dataMap = (Map<String, Object>) resMap.get("data");
                            //往年份累添加数据
                            yearMap.clear();
                            int mYear = Integer.parseInt(DateStr.yyyy());
                            int num = mYear - 2013;//获取今年和2013间的年份有几个
                            for (int i = 0; i <= num; i++) {
                                yearMap.add(String.valueOf(mYear - i));
                            }
                            // The new household replaces the one from the intent before the second
                            // query adds its fields to it.
                            houseHoldInfo = changeMapToModel(dataMap);
                            if (MainActivity.class != null && MainActivity.mactivity != null && isShowDialog != null && isShowDialog.equals("1")) {
                                MainActivity.mactivity.dissDialog();
                            }
                            // Passes the same id and year on so both queries describe the same
                            // household and year.
                            new getFamilyInfo2Asy("1").execute(id, year);
                        } else {
                            Log.e("pppp", "p%%%%%");
                        }
                    }
                } else {
                    Log.e("pppp", "p####");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (MainActivity.class != null && MainActivity.mactivity != null && isShowDialog != null && isShowDialog.equals("1")) {
                    MainActivity.mactivity.dissDialog();
                }
            }
        }
    }

    /**
     * Second query: it asks getDataList for sqlKey TBL_BYH_WJ_PKS.QUERY_TPH_INFO with QAAA001 and
     * QYEAR. It overlays the first LIST row onto the household, then redraws the page.
     */
    private class getFamilyInfo2Asy extends AsyncTask<String, Integer, String> {

        private String id;//用来加载主界面的内容
        Map<String, Object> resMap = new HashMap<String, Object>();
        private String isShowDialog;

        public getFamilyInfo2Asy(String isShowDialog) {
            this.isShowDialog = isShowDialog;
        }

        @Override
        protected void onPreExecute() {
            if (MainActivity.class != null && MainActivity.mactivity != null && isShowDialog != null && isShowDialog.equals("1")) {
                MainActivity.mactivity.startDialog();
            }
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                id = params[0];
                FamilyClient familyClient = new FamilyClient();
                Map<String, Object> reqMap2 = new HashMap<String, Object>();
                reqMap2.put("QAAA001", id);
                reqMap2.put("QYEAR", params[1]);
                reqMap2.put("sqlKey", "TBL_BYH_WJ_PKS." + "QUERY_TPH_INFO");
                resMap = familyClient.getDataList(reqMap2);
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
                if (result.equals("000")) {
                    Log.e("pppp", "p******");
                    if (resMap == null) {
                        Log.e("pppp", "&&&&&");
                    }
                    Log.e("pppp", resMap.get("resCode") + "");
                    Log.e("qqqq", resMap.get("resCode") + "");
                    Log.e("qqqq", resMap.get("resMsg") + "");
                    Log.e("qqqq", resMap.get("resMsg") + "");
                    if (resMap != null) {

                        if (resMap.get("data") != null) {
                            Log.e("pppp", "数据集不为空");
                        }
                        if (resMap.get("data") != null && !resMap.get("data").equals("")) {
                            Log.e("pppp", "p&&&&");
                            dataMap = (Map<String, Object>) resMap.get("data");
                            // Only the first LIST row is used. initViews runs even when LIST is
                            // empty, redrawing with the first query's fields.
                            List<Map<String, Object>> infoList = (List<Map<String, Object>>) dataMap.get("LIST");
                            if (infoList != null && infoList.size() > 0) {
                                houseHoldInfo = changeMapToModel2(infoList.get(0));
                            }
                            initViews();
                        } else {
                            Log.e("pppp", "p%%%%%");
                        }
                    }
                } else {
                    Log.e("pppp", "p####");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (MainActivity.class != null && MainActivity.mactivity != null && isShowDialog != null && isShowDialog.equals("1")) {
                    MainActivity.mactivity.dissDialog();
                }
            }
        }
    }

    /**
     * Second query for the year-change path; it sends the same request as getFamilyInfo2Asy and
     * takes the id straight from its parameters.
     */
    private class getFamilyInfoAsy2Data extends AsyncTask<String, Integer, String> {

        Map<String, Object> resMap = new HashMap<String, Object>();
        private String isShowDialog;

        public getFamilyInfoAsy2Data(String isShowDialog) {
            this.isShowDialog = isShowDialog;
        }

        @Override
        protected void onPreExecute() {
            if (MainActivity.class != null && MainActivity.mactivity != null && isShowDialog != null && isShowDialog.equals("1")) {
                MainActivity.mactivity.startDialog();
            }
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                FamilyClient familyClient = new FamilyClient();
                Map<String, Object> reqMap2 = new HashMap<String, Object>();
                reqMap2.put("QAAA001", params[0]);
                reqMap2.put("QYEAR", params[1]);
                reqMap2.put("sqlKey", "TBL_BYH_WJ_PKS." + "QUERY_TPH_INFO");
                resMap = familyClient.getDataList(reqMap2);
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
                if (result.equals("000")) {
                    Log.e("pppp", "p******");
                    if (resMap == null) {
                        Log.e("pppp", "&&&&&");
                    }
                    Log.e("pppp", resMap.get("resCode") + "");
                    Log.e("qqqq", resMap.get("resCode") + "");
                    Log.e("qqqq", resMap.get("resMsg") + "");
                    Log.e("qqqq", resMap.get("resMsg") + "");
                    if (resMap != null) {

                        if (resMap.get("data") != null) {
                            Log.e("pppp", "数据集不为空");
                        }
                        if (resMap.get("data") != null && !resMap.get("data").equals("")) {
                            Log.e("pppp", "p&&&&");
                            dataMap = (Map<String, Object>) resMap.get("data");
                            List<Map<String, Object>> infoList = (List<Map<String, Object>>) dataMap.get("LIST");
                            if (infoList != null && infoList.size() > 0) {
                                houseHoldInfo = changeMapToModel2(infoList.get(0));
                            }
                            initViews();
                        } else {
                            Log.e("pppp", "p%%%%%");
                        }
                    }
                } else {
                    Log.e("pppp", "p####");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (MainActivity.class != null && MainActivity.mactivity != null && isShowDialog != null && isShowDialog.equals("1")) {
                    MainActivity.mactivity.dissDialog();
                }
            }
        }
    }

    /**
     * 签到数据
     */
    private class AsyGetList extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Sends the sign-in with Cache.USER_ID, the coordinates as strings, the household's
            // PK_ID and the address. An exception returns "001", and then no toast is shown.
            try {
                SysClient sysClient = new SysClient();
                submitLocationResult = sysClient.submitlocationSign(Cache.USER_ID, latitude + "", longitude + "", houseHoldInfo.PK_ID, address);

                return "000";
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "001";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result.equals("000")) {
                    ToastUtil toast = new ToastUtil(activity);
                    // Both a success and a failure reply show the server's resMsg for 4000 ms;
                    // "签到失败" is shown only when there is no reply map at all.
                    if (submitLocationResult != null && "000".equals(submitLocationResult.get("resCode"))) {
                        toast.setText(submitLocationResult.get("resMsg").toString());
                    } else if (submitLocationResult != null) {
                        toast.setText(submitLocationResult.get("resMsg").toString());
                    } else {
                        toast.setText("签到失败");
                    }
                    toast.showToast(4000L);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

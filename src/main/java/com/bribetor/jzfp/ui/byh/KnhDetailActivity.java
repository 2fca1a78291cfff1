/*
 * Shows one household's details for a chosen year and links out to screens about it. onCreate
 * reads the household id and year from the intent, fills in the header and row labels, then starts
 * getFamilyInfoAsy, which queries by id and year on a background thread. Back on the UI thread,
 * the result refreshes the shared year list and turns the first row of LIST into a HouseHoldInfo
 * through changeMapToModel. ViewData then shows that object. The click handlers and the year popup
 * read houseHoldInfo and mYear when they are tapped. Picking a year reruns the same load, and a
 * year that returns no rows puts mYear back to mShownYear.
 */
package com.bribetor.jzfp.ui.byh;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.MainActivity;
import com.bribetor.jzfp.ui.household.MapActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.DateStr;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.utils.permission.PermissionCallBack;
import com.bribetor.jzfp.utils.permission.PermissionUtils;
import com.bribetor.jzfp_jx.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 边缘易致贫户详情页面
 */
public class KnhDetailActivity extends BaseActivity {
    private LinearLayout topBackLL;
    private LinearLayout topRightLL;
    private TextView topTitleTV;
    private TextView searchYearTV;
    /**
     * Held per instance so the click handlers and ViewData read the household from this screen's
     * latest successful load; it is replaced on each load.
     */
    private HouseHoldInfo houseHoldInfo;

    private RelativeLayout row_deletetime;
    private RelativeLayout row_zhuangtai, row_id, row_adreass, row_phone, row_time, row_fx, postion;
    private TextView editTitleView, basicInfoTV, scshzlTV;
    private Map<String, Object> dataMapDF = new HashMap<String, Object>();
    /**
     * Static, so the last response body outlives this activity instance.
     */
    private static Map<String, Object> dataMap = new HashMap<String, Object>();

    /**
     * Household id from the intent extra QAAA001, or "" when the extra is absent; doInBackground
     * sends it under the same key.
     */
    private String QAAA001;
    /**
     * Static, so every instance of this screen shares it. It is cleared and refilled from
     * YEAR_LIST on each response that has data, and it stays empty until then, so the popup shows
     * no years before the first load.
     */
    private static List<String> yearMap = new ArrayList();//年份list
    private String mYear;//查询的年份
    /**
     * Year whose data is on screen. It is set only after a row has been shown, so it stays null
     * until the first successful load, and a failed first pick has nothing to revert to.
     */
    private String mShownYear;
    private LayoutInflater mInflater;
    /**
     * Rebuilt on every tap of the search area; the touch listener and the item click both dismiss
     * it.
     */
    private PopupWindow popupWindow;//查询年份的选择框
    private FamilyClient familyClient = new FamilyClient();
    private TextView topSearchTV;//查询时的年份
    public static Context mContext;
    private Dialog mDialog;
    private String from = "";

    @Override
    protected void onCreate(Bundle arg0) {
        // requestWindowFeature must run before any content view is set, so it comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(arg0);
        activity = this;
        mInflater = LayoutInflater.from(this);
        setContentView(R.layout.byhdetail);
        // With no QYEAR extra the year falls back to DateStr.yyyy(); both initTopView and
        // initViews read mYear, so it has to be set before they run.
        mYear = getIntent().getStringExtra("QYEAR") == null ? DateStr.yyyy() : getIntent().getStringExtra("QYEAR");
        QAAA001 = getIntent().getStringExtra("QAAA001") == null ? "" : getIntent().getStringExtra("QAAA001");
        initTopView();
        initViews();
        // The rows must be looked up before this starts, because ViewData writes into row_id,
        // row_phone and the other row fields when the result arrives.
        new getFamilyInfoAsy("1").execute(QAAA001, mYear);
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        searchYearTV = ((TextView) findViewById(R.id.search_year));
        // Reloads cached session values when Cache.USER_ID is null or empty, for example after the
        // process has been recreated.
        if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
            loadCache();
        }
        // 实产生活情况
        scshzlTV = (TextView) findViewById(R.id.scshzl_btn);
        scshzlTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Returns before the analytics event is sent, so taps made before the first load
                // are neither counted nor acted on.
                if (houseHoldInfo == null) {
                    return;
                }
                Map<String, String> m = new HashMap<String, String>();
                m.put("__ct__", String.valueOf(1));
                // Sends a MobclickAgent event with a "__ct__" count of 1 and value 1; the
                // basic-info and member-list handlers do the same with their own event ids.
                MobclickAgent.onEventValue(context, "poor_family_scshtj", m, 1);

                Intent intent = new Intent(KnhDetailActivity.this, ByhProductLivingActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("HouseHoldInfo", houseHoldInfo);
                intent.putExtra("mYear", mYear);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // 基础信息
        basicInfoTV = (TextView) findViewById(R.id.baseInfoTitleView);
        basicInfoTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This handler, unlike the living-conditions one, sends its event before the null
                // check, so taps made before data has loaded are still counted.
                Map<String, String> m = new HashMap<String, String>();
                m.put("__ct__", String.valueOf(1));
                MobclickAgent.onEventValue(context, "poor_family_jbxx", m, 1);
                if (houseHoldInfo == null) {
                    return;
                }
                Intent intent = new Intent(context, ByhHouseholdInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("HouseHoldInfo", houseHoldInfo);
                intent.putExtra("mYear", mYear);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        // 贫困状态
        row_zhuangtai = (RelativeLayout) activity.findViewById(R.id.row_zhuangtai);
        ((TextView) row_zhuangtai.findViewById(R.id.row_name)).setText("贫困状态");
        // 户主证件号码
        row_id = (RelativeLayout) activity.findViewById(R.id.row_id);
        ((TextView) row_id.findViewById(R.id.row_name)).setText("户主证件号码");

        // 家庭住址
        row_adreass = (RelativeLayout) activity.findViewById(R.id.row_address);
        ((TextView) row_adreass.findViewById(R.id.row_name)).setText("家庭住址");
        // 联系方式
        row_phone = (RelativeLayout) activity.findViewById(R.id.row_phone);
        ((TextView) row_phone.findViewById(R.id.row_name)).setText("联系方式");
        // 识别时间
        row_time = (RelativeLayout) activity.findViewById(R.id.row_time);
        ((TextView) row_time.findViewById(R.id.row_name)).setText("识别时间");

        // 是否消除致贫风险
        row_fx = (RelativeLayout) activity.findViewById(R.id.row_fx);
        ((TextView) row_fx.findViewById(R.id.row_name)).setText("是否消除致贫风险");
        //消除监测时间
        row_deletetime = (RelativeLayout) activity.findViewById(R.id.row_deletetime);
        ((TextView) row_deletetime.findViewById(R.id.row_name)).setText("消除监测时间");
        // 地理位置
        postion = (RelativeLayout) activity.findViewById(R.id.postion);
        ((TextView) postion.findViewById(R.id.row_name)).setText("地理位置");
        postion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //定位地址
                Intent intent = new Intent();
                intent.setClass(KnhDetailActivity.this, MapActivity.class);
                intent.putExtra("from", "user");
                // Coordinates are 0.0 when the response left them blank, because changeMapToModel
                // uses that default. The map screen is started for a result with request code 1.
                intent.putExtra("longitude", houseHoldInfo.POSITIONX);
                intent.putExtra("latitude", houseHoldInfo.POSITIONY);
                intent.putExtra("mFamilyId", houseHoldInfo.PK_ID);
                intent.putExtra("year", mYear);
                intent.putExtra("mLocation", houseHoldInfo.LOACTIONADDRESS);
                startActivityForResult(intent, 1);
            }
        });
        editTitleView = (TextView) findViewById(R.id.editTitleView);
        editTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> m = new HashMap<String, String>();
                m.put("__ct__", String.valueOf(1));
                MobclickAgent.onEventValue(context, "poor_family_jtcy", m, 1);
                if (houseHoldInfo == null) {
                    return;
                }
                // Sends the village name, head name, id and year as separate extras and also sends
                // the whole HouseHoldInfo as a Serializable extra.
                Intent intent = new Intent(v.getContext(), ByhMemberListActivity.class);
                //存储村名，户主名称传入
                intent.putExtra("cunName", houseHoldInfo.AREA_AME);
                intent.putExtra("personName", houseHoldInfo.PERSON_NAME);
                intent.putExtra("familyId", houseHoldInfo.PK_ID);
                intent.putExtra("mYear", mYear);
                intent.putExtra("houseHoldInfo", houseHoldInfo);
                startActivity(intent);
            }
        });

        // The first length-2 characters are drawn 1.2 times larger. For "2020" the span covers
        // 0..2, so "20" is enlarged and "20" stays normal. A year shorter than two characters
        // would give a negative end offset.
        if (StringHelper.isNotBlank(mYear)) {
            String year = mYear;
            searchYearTV.setTypeface(customFont);
            Spannable rankSpan = new SpannableString(year);
            rankSpan.setSpan(new RelativeSizeSpan(1.2f), 0, year.length() - 2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            searchYearTV.setText(rankSpan);
        }



    }

    /**
     * 布局上显示数据
     */
    private void ViewData() {
        // Returns when no household has been loaded yet, so nothing is drawn before the first
        // response with rows.
        if (houseHoldInfo == null || houseHoldInfo.equals("")) {
            return;
        }
        ((TextView) activity.findViewById(R.id.personNameView)).setText(houseHoldInfo.PERSON_NAME);
        ((TextView) activity.findViewById(R.id.family_number)).setText(houseHoldInfo.FAMILY_NUM + "人");
        ((TextView) activity.findViewById(R.id.mian_reson)).setText(houseHoldInfo.MAIN_REASON);
        ((TextView) activity.findViewById(R.id.other_reson)).setText(houseHoldInfo.OTHER_RESON);
        ((TextView) row_id.findViewById(R.id.row_info)).setText(houseHoldInfo.CARD_ID);
        ((TextView) row_adreass.findViewById(R.id.row_info)).setText(houseHoldInfo.ADDRESS);

        ((TextView) row_fx.findViewById(R.id.row_info)).setText(houseHoldInfo.ISREPOOL);
        // ISREPOOL is "是" only when AAR112 was "1" in changeMapToModel, so the row holding
        // PLAN_YEAR appears only in that case. With AAR112 "0" or absent the row is removed from
        // the layout.
        if ("是".equals(houseHoldInfo.ISREPOOL)) {
            row_deletetime.setVisibility(View.VISIBLE);
            ((TextView) row_deletetime.findViewById(R.id.row_info)).setText(houseHoldInfo.PLAN_YEAR);
        } else {
            row_deletetime.setVisibility(View.GONE);
        }

        ((TextView) row_phone.findViewById(R.id.row_info)).setText(houseHoldInfo.TEL);
        // The listener is set again on each render. It reads houseHoldInfo.TEL at tap time, so it
        // always dials the household shown most recently. A blank number does nothing.
        row_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!StringHelper.convertToString(houseHoldInfo.TEL).equals("")) {
                    showDialog(houseHoldInfo.TEL);
                }
            }
        });
        ((TextView) row_time.findViewById(R.id.row_info)).setText(houseHoldInfo.IS_NEW_TIME);
        if (StringHelper.isNotBlank(mYear) && mYear.equals("2014")) {
            postion.setVisibility(View.GONE);
        } else {
            postion.setVisibility(View.GONE);
            // A blank location address leaves the row text empty and shows a hint instead.
            if(houseHoldInfo.LOACTIONADDRESS!=null && !houseHoldInfo.LOACTIONADDRESS.equals(""))
            {
                ((TextView) postion.findViewById(R.id.row_info)).setText(houseHoldInfo.LOACTIONADDRESS);
            }else
            {
                ((TextView) postion.findViewById(R.id.row_info)).setHint("点击上传边缘易致贫户地理位置");
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Passes the household object and, for onCreate, its id as QAAA001 and its year as QYEAR (a
     * missing year loads the current one).
     */
    public static void invoke(Context context, HouseHoldInfo houseHold) {
        // onCreate reads only the QAAA001 and QYEAR extras; the bundled HouseHoldInfo is carried
        // along with them.
        Intent intent = new Intent(context, KnhDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("HouseHoldInfo", houseHold);
        intent.putExtras(bundle);
        intent.putExtra("QAAA001", houseHold.PK_ID);
        intent.putExtra("QYEAR", houseHold.YEAR);
        context.startActivity(intent);
    }


    /**
     * Asks for confirmation before calling. A blank number returns without showing anything.
     */
    public void showDialog(String tel) {
        if (StringHelper.isBlank(tel)) {
            return;
        }
        //拨打电话确认dialog
        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog);
        // Both flags are off, so neither a back press nor an outside touch closes the dialog; only
        // its two buttons do.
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
                // The dialog is closed before the permission request, so a system permission
                // prompt does not appear on top of it.
                dialog.dismiss();
                PermissionUtils.getInstance().init(KnhDetailActivity.this).Permission(new PermissionCallBack() {
                    @Override
                    public void OnPermissionSuccess(List<String> aAllowPermissions) {
                        // ACTION_CALL places the call directly, without opening the dialer, which
                        // is why CALL_PHONE is requested first. If the permission is refused, only
                        // a toast is shown.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(
                                "tel:" + tel));
                        startActivity(intent);
                    }

                    @Override
                    public void OnPermissionFail(List<String> aDenyPermissions) {
                        showToast("拒绝该权限可能导致功能无法正常使用！");
                    }
                }, Manifest.permission.CALL_PHONE);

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
     * 把查询到的数据Map转换成对象
     *
     * @param map
     */
    private static HouseHoldInfo changeMapToModel(Map<String, Object> map) {
        // Static and without side effects: it builds a new HouseHoldInfo from one row map. A value
        // of the wrong type makes a cast throw, and a non-numeric coordinate or member count makes
        // a parse throw. Either way the exception reaches the catch in onPostExecute, and the
        // previous display stays in place.
        HouseHoldInfo info = new HouseHoldInfo();
        info.ADDRESS = (String) map.get("ADDRESS");
        info.AREA_AME = (String) map.get("AREA_AME");
        info.BANK = (String) map.get("BANK");
        info.BANK_ACCOUNT = (String) map.get("BANK_ACCOUNT");
        info.CARD_ID = (String) map.get("CARD_ID");
        info.FAMILY_NO = (String) map.get("FAMILY_NO");
        // MAIN_REASON takes REASON_TYPE here; further down, AAC427_2 is also passed to
        // setMAIN_REASON.
        info.MAIN_REASON = (String) map.get("REASON_TYPE");
        info.NATURE = (String) map.get("NATURE");
        info.NP_STATE = (String) map.get("NP_STATE");
        info.PERSON_NAME = (String) map.get("PERSON_NAME");
        info.PK_ID = (String) map.get("PK_ID");
        info.REASON_TYPE = (String) map.get("REASON_TYPE");
        info.STANDARD = (String) map.get("STANDARD");
        info.TEL = (String) map.get("TEL");
        info.OTHER_RESON = (String) map.get("OTHER_REASON");
        info.WAY = (String) map.get("POOR_TYPE");

        info.IS_NEW_TIME = (String) map.get("AAR041");

        //定位的坐标
        String tempPOSITIONX = StringHelper.convertToString(map.get("POSTIONX"));
        // A blank coordinate becomes 0.0 instead of failing the parse. Any other text has to be a
        // valid double, or parseDouble throws.
        info.POSITIONX = StringHelper.isBlank(tempPOSITIONX) ? 0.0 : Double.parseDouble(tempPOSITIONX);
        String tempPOSITIONY = StringHelper.convertToString(map.get("POSITIONY"));
        info.POSITIONY = StringHelper.isBlank(tempPOSITIONY) ? 0.0 : Double.parseDouble(tempPOSITIONY);
        String tempLOACTIONADDRESS = StringHelper.convertToString(map.get("POSTIONADDRESS"));
        info.LOACTIONADDRESS = StringHelper.isBlank(tempLOACTIONADDRESS) ? "" : tempLOACTIONADDRESS;


        String tempFAMILY_NUM = StringHelper.convertToString(map.get("MEMBER_NUM"));
        // A blank MEMBER_NUM becomes 0; "4" becomes 4.
        info.FAMILY_NUM = StringHelper.isBlank(tempFAMILY_NUM) ? 0 : Integer.parseInt(tempFAMILY_NUM);

        // Two-state mapping: only "1" gives "是". Anything else, including a missing key, gives
        // "否". The isNotBlank test is already implied by the equals check.
        if (StringHelper.isNotBlank(StringHelper.convertToString(map.get("AAR112"))) && "1".equals(StringHelper.convertToString(map.get("AAR112")))) {
            info.ISREPOOL = "是";
        } else {
            info.ISREPOOL = "否";
        }

        if (StringHelper.isNotBlank(StringHelper.convertToString(map.get("FP_YEAR")))) {
            info.FP_YEAR = StringHelper.convertToString(map.get("FP_YEAR"));
        } else {
            info.FP_YEAR = "";
        }

        // Three-state mapping: "1" gives "是", "0" gives "否", and blank or any other value gives
        // "". DSZNH, SNH and DZXSKZBYM (into WATER) follow the same rule.
        if (StringHelper.isNotBlank(StringHelper.convertToString(map.get("JLS"))) && "1".equals(StringHelper.convertToString(map.get("JLS")))) {
            info.JLS = "是";
        } else if (StringHelper.isNotBlank(StringHelper.convertToString(map.get("JLS"))) && "0".equals(StringHelper.convertToString(map.get("JLS")))) {
            info.JLS = "否";
        } else {
            info.JLS = "";
        }

        if (StringHelper.isNotBlank(StringHelper.convertToString(map.get("DSZNH"))) && "1".equals(StringHelper.convertToString(map.get("DSZNH")))) {
            info.DSZNH = "是";
        } else if (StringHelper.isNotBlank(StringHelper.convertToString(map.get("DSZNH"))) && "0".equals(StringHelper.convertToString(map.get("DSZNH")))) {
            info.DSZNH = "否";
        } else {
            info.DSZNH = "";
        }

        if (StringHelper.isNotBlank(StringHelper.convertToString(map.get("SNH"))) && "1".equals(StringHelper.convertToString(map.get("SNH")))) {
            info.SNH = "是";
        } else if (StringHelper.isNotBlank(StringHelper.convertToString(map.get("SNH"))) && "0".equals(StringHelper.convertToString(map.get("SNH")))) {
            info.SNH = "否";
        } else {
            info.SNH = "";
        }

        if (StringHelper.isNotBlank(StringHelper.convertToString(map.get("YPCXXSRS")))) {
            info.YPCXXSRS = StringHelper.convertToString(map.get("YPCXXSRS"));
        } else {
            info.YPCXXSRS = "";
        }
        info.PLAN_YEAR = StringHelper.convertToString(map.get("AAR121"));

        if (StringHelper.isNotBlank(StringHelper.convertToString(map.get("YEAR")))) {
            info.YEAR = StringHelper.convertToString(map.get("YEAR"));
        } else {
            info.YEAR = "";
        }

        if (StringHelper.isNotBlank(StringHelper.convertToString(map.get("DZXSKZBYM"))) && "1".equals(StringHelper.convertToString(map.get("DZXSKZBYM")))) {
            info.WATER = "是";
        } else if (StringHelper.isNotBlank(StringHelper.convertToString(map.get("DZXSKZBYM"))) && "0".equals(StringHelper.convertToString(map.get("DZXSKZBYM")))) {
            info.WATER = "否";
        } else {
            info.WATER = "";
        }
        // IS_DXJG is assigned only when the value is non-blank; otherwise the field keeps whatever
        // HouseHoldInfo starts with.
        if (StringHelper.isNotBlank(StringHelper.convertToString(map.get("IS_DXJG")))) {
            info.IS_DXJG = StringHelper.convertToString(map.get("IS_DXJG"));
        }
        // The list is taken over as is, with an unchecked cast. A null DXJG_DETAILS leaves DXJG
        // unset.
        if (map.get("DXJG_DETAILS") != null) {
            info.DXJG = (List<Map<String, Object>>) map.get("DXJG_DETAILS");
        }

        // A null AAC427_2 becomes "", so the setter never receives null.
        String zyzpfx = map.get("AAC427_2") == null ? "" : (String) map.get("AAC427_2");
        info.setMAIN_REASON(zyzpfx);

        // Nulls become "" for the four other-reason keys, so the length checks below cannot throw.
        String qtzpfx1 = map.get("AAC428_2") == null ? "" : (String) map.get("AAC428_2");

        String qtzpfx2 = map.get("AAC429_2") == null ? "" : (String) map.get("AAC429_2");

        String qtzpfx3 = map.get("AAC481_2") == null ? "" : (String) map.get("AAC481_2");

        String qtzpfx4 = map.get("AAC482_2") == null ? "" : (String) map.get("AAC482_2");


        // Non-empty parts are joined in key order, each later one preceded by a comma. For
        // example, AAC428_2 "A", an empty AAC429_2 and AAC481_2 "B" give "A,B". With all four
        // empty the result is "".
        String qtzpfx = "";

        if (qtzpfx1.length() > 0) {
            qtzpfx = qtzpfx1;
        }
        if (qtzpfx2.length() > 0) {
            qtzpfx = qtzpfx + "," + qtzpfx2;
        }
        if (qtzpfx3.length() > 0) {
            qtzpfx = qtzpfx + "," + qtzpfx3;
        }
        if (qtzpfx4.length() > 0) {
            qtzpfx = qtzpfx + "," + qtzpfx4;
        }
        info.setOTHER_RESON(qtzpfx);

        return info;
    }

    private void initTopView() {
        topBackLL = (LinearLayout) findViewById(R.id.layout_back);
        topRightLL = (LinearLayout) findViewById(R.id.layout_search);
        topTitleTV = (TextView) findViewById(R.id.tvTitle);
        topSearchTV = ((TextView) findViewById(R.id.search));
        topSearchTV.setTypeface(customFont);
        // Shows the year passed in by onCreate. Picking a year from the popup updates this text,
        // and it is reverted if that year has no rows.
        topSearchTV.setText(mYear);
        topTitleTV.setText("边缘易致贫户详情");
        topBackLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The popup is rebuilt on every tap, so it always lists the yearMap filled by the most
        // recent response.
        topRightLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                initPopuptWindow();
                popupWindow.showAsDropDown(topSearchTV, 0, 0);
            }
        });
    }

    /**
     * Builds a list of years from the static yearMap, one "value" entry per year, and binds it
     * with a SimpleAdapter.
     */
    protected void initPopuptWindow() {
        View popupWindow_view = mInflater.inflate(R.layout.fpcx_popwindow_list, null, false);
        ListView mListView = (ListView) popupWindow_view.findViewById(R.id.list_view);

        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        if (null != yearMap && yearMap.size() > 0) {
            for (int i = 0; i < yearMap.size(); i++) {
                String value = String.valueOf(yearMap.get(i));
                Map<String, String> map = new HashMap<String, String>();
                map.put("value", value);
                list.add(map);
            }
        }


        //装配适配器
        SimpleAdapter mAdapter = new SimpleAdapter(activity, list, R.layout.fpcx_popwindow_list_item,
                new String[]{"value"}, new int[]{R.id.item_tv});
        mListView.setAdapter(mAdapter);
        // The final true makes the popup focusable, so it takes key and touch input while it is
        // open.
        popupWindow = new PopupWindow(popupWindow_view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.Animations);
        // A touch that reaches the popup's root view closes it and clears the field. Returning
        // false leaves the event unconsumed.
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
        //监听
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Sets the new year and reloads at once. If that year has no rows, onPostExecute
                // puts mYear and this text back to mShownYear.
                mYear = list.get(i).get("value");
                topSearchTV.setText(mYear);
                new getFamilyInfoAsy("1").execute(QAAA001, mYear);
                popupWindow.dismiss();
            }

        });

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Looks up the views and attaches their listeners again and redraws the year span. It does
        // not reload the data, so the household already shown stays on screen.
        initViews();
    }


    /**
     * Runs the detail query off the UI thread and applies the result on it. doInBackground returns
     * "000" on success and "001" when the request throws.
     */
    private class getFamilyInfoAsy extends AsyncTask<String, Integer, String> {

        /**
         * Written by doInBackground and read by onPostExecute; AsyncTask makes the first finish
         * before the second begins.
         */
        Map<String, Object> resMap = new HashMap<String, Object>();
        /**
         * Only "1" shows the loading dialog on MainActivity.mactivity. Both callers pass "1".
         */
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
        protected String doInBackground(String... paramsObj) {
            try {
                Map<String, Object> reqMap2 = new HashMap<>();
                // The query uses the fields QAAA001 and mYear as they are when the background work
                // runs, not the values passed to execute.
                reqMap2.put("QAAA001", QAAA001);
                reqMap2.put("QYEAR", mYear);
                reqMap2.put("sqlKey", "TBL_BYH_WJ_PKS.QUERY_BYH_INFO");
                // The response map carries resCode, resMsg and data; only data drives the display.
                resMap = familyClient.getDataList(reqMap2);
            } catch (Exception e) {
                e.printStackTrace();
                return "001";
            }
            return "000";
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
                    Log.e("pppp", "" + resMap.get("resCode"));
                    Log.e("qqqq", "" + resMap.get("resCode"));
                    Log.e("qqqq", "" + resMap.get("resMsg"));
                    Log.e("qqqq", "" + resMap.get("resMsg"));
                    if (resMap != null) {

                        if (resMap.get("data") != null) {
                            Log.e("pppp", "数据集不为空");
                        }
                        if (resMap.get("data") != null && !resMap.get("data").equals("")) {
                            Log.e("pppp", "p&&&&");
                            // The static dataMap is replaced by this response's data. It holds
                            // LIST, the household rows, and YEAR_LIST, the years for the popup.
                            dataMap = (Map<String, Object>) resMap.get("data");

                            List<Map<String, Object>> list = (List<Map<String, Object>>) dataMap.get("LIST");
                            List<Map<String, Object>> temp_year_list = (List<Map<String, Object>>) dataMap.get("YEAR_LIST");
                            // The year list is refreshed before the row check, so a year with no
                            // rows still updates the popup's choices. If YEAR_LIST is missing, the
                            // call to size() throws and the catch below takes over.
                            yearMap.clear();
                            String QYEAR;
                            for (int i = 0; i < temp_year_list.size(); i++) {
                                // A null QYEAR is stored as "", so the popup then shows an empty
                                // entry for it.
                                QYEAR = temp_year_list.get(i).get("QYEAR") == null ? "" : (String) temp_year_list.get(i).get("QYEAR");
                                yearMap.add(QYEAR);
                            }
                            // Only the first row of LIST is shown. A missing or empty LIST shows a
                            // notice and puts the header back to the year last shown.
                            if (list == null || list.isEmpty()) {
                                showToast("该年度暂无数据");
                                if (mShownYear != null) {
                                    mYear = mShownYear;
                                    topSearchTV.setText(mYear);
                                }
                                return;
                            }
                            // The screen changes only from here. mShownYear is recorded before
                            // ViewData draws, so a later empty year can return to this one.
                            houseHoldInfo = changeMapToModel(list.get(0));
                            mShownYear = mYear;
                            ViewData();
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
                // Runs on every path, including the early return for an empty LIST, so the loading
                // dialog opened in onPreExecute is always closed.
                if (MainActivity.class != null && MainActivity.mactivity != null && isShowDialog != null && isShowDialog.equals("1")) {
                    MainActivity.mactivity.dissDialog();
                }
            }

        }
    }


    /**
     * Passes messages to the default handling. If that throws, it dismisses progressDialog when
     * that dialog exists.
     */
    Handler getCXHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }
    };
}

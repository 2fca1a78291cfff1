/*
 * Base fragment that gives its subclasses a shared screen setup and login helpers. On creation it
 * builds image display options and loads a custom font. If the user id is missing, it refills the
 * static Cache of login values from the "save_setting_info" preferences, and it repeats that check
 * on every resume. onCreateView supplies the view, and onViewCreated then calls the
 * afterSetContentView hook, where a subclass binds widgets and calls initTopPanel to find the
 * TopPanel and set up its two buttons. Other helpers save and read preferences, throttle double
 * clicks with a static timestamp, load images from the URL in a view's tag, and decide feature
 * rights from Cache.MOBILE_RIGHTS.
 */
package com.bribetor.jzfp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.model.RightInfo;
import com.bribetor.jzfp.ui.sys.IndividualCenterActivity;
import com.bribetor.jzfp.ui.sys.ScanActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Configuration;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.JSONUtil;
import com.bribetor.jzfp.utils.LoggerUtils;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.utils.ToastUtil;
import com.bribetor.jzfp.view.TopPanel;
import com.bribetor.jzfp_jx.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BaseFragment extends Fragment {
    /**
     * Static, so it is shared by every instance: an accepted click in one fragment starts the 2000
     * ms window for all of them. It starts at 0.
     */
    private static long lastClickTime;
    /**
     * Root view returned by onCreateView; findViewById searches only inside it and returns null
     * until it is set.
     */
    public View contentView;
    /**
     * Assigned by initTopPanel. initTopPanelButtons uses it without a null check, so that method
     * must only run after initTopPanel has found a panel.
     */
    public TopPanel topPanel_;
    protected ImageLoader imageLoader;
    /**
     * Built in init_ during onCreate and passed to every loadImage call, so it is null before
     * onCreate.
     */
    DisplayImageOptions options;
    protected Dialog progressDialog;
    //当前状态标识
    private String temp_state = "";
    //终端更新信息
    private Map<String, Object> resInfoSysNews = new HashMap<String, Object>();
    //终端状态信息
    private Map<String, Object> resInfoSysState = new HashMap<String, Object>();
    private SysClient sysClient;

    public Map<String, Object> resInfo = new HashMap<String, Object>();
    /**
     * Falls back to 15 only when Configuration.getPageSize() becomes an empty string after
     * concatenation with ""; otherwise the configured value is used as it is.
     */
    public final int PAGE_SIZE = "".equals(Configuration.getPageSize() + "") ? 15 : Configuration.getPageSize();
    public Typeface customFont;

    public BaseFragment() {
        // Only takes the shared ImageLoader singleton; the options used with it are built later,
        // in init_.
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ runs before super.onCreate and already calls getActivity(). That works because a
        // fragment is attached to its activity before onCreate is called.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);

        // Refills the static Cache from saved preferences whenever the user id is null or empty,
        // so subclasses see the saved login even when the static values start out empty.
        if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
            loadCache();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the same check on every resume, so Cache is refilled if it was emptied while the
        // fragment was not in front.
        if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
            loadCache();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Every image state (loading, empty or bad URI, failure) shows default_avatar, and loaded
     * images are cached both in memory and on disk. The font file must exist under assets/fonts.
     */
    public void init_(Bundle savedInstanceState) {
        //创建显示图片参数
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_avatar)//设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.default_avatar)//设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.default_avatar)//设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中
                .build();

        customFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Reducto.ttf");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The framework's own Fragment.onCreateView returns null, so this base class falls back to
        // the top_panel layout. The false argument leaves attaching the view to the container to
        // the framework.
        contentView = super.onCreateView(inflater, container, savedInstanceState);

        if (contentView == null) {
            contentView = inflater.inflate(R.layout.top_panel, container, false);
        }

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Calls the subclass hook only after the view exists, so findViewById and initTopPanel
        // work inside afterSetContentView.
        afterSetContentView();
    }

    /**
     * 子类实现这个方法可以实现组件绑定等操作
     */
    public void afterSetContentView() {
    }

    public View findViewById(int id) {
        if (contentView == null) return null;
        return contentView.findViewById(id);
    }

    /**
     * For a String title, a blank value keeps whatever text the layout already has. Both top
     * buttons are then hidden through initTopPanelButtons(0, 0). If the id is not found, nothing
     * happens.
     */
    public void initTopPanel(int topPanelId, String title) {
        topPanel_ = (TopPanel) findViewById(topPanelId);

        if (topPanel_ != null) {
            if (StringHelper.isNotBlank(title)) {
                topPanel_.titleText.setText(title);
            }

            initTopPanelButtons(0, 0);
        }
    }

    /**
     * For a title resource id, the title is set without the blank check used by the String
     * variant.
     */
    public void initTopPanel(int topPanelId, int titleId) {
        topPanel_ = (TopPanel) findViewById(topPanelId);

        if (topPanel_ != null) {
            topPanel_.titleText.setText(titleId);
            initTopPanelButtons(0, 0);
        }
    }

    /**
     * The argument order is rightType before leftType, the same as in initTopPanelButtons.
     */
    public void initTopPanel(int topPanelId, String title, int rightType, int leftType) {
        topPanel_ = (TopPanel) findViewById(topPanelId);

        if (topPanel_ != null) {
            if (StringHelper.isNotBlank(title)) {
                topPanel_.titleText.setText(title);
            }

            initTopPanelButtons(rightType, leftType);
        }
    }

    public void initTopPanel(int topPanelId, int titleId, int rightType, int leftType) {
        topPanel_ = (TopPanel) findViewById(topPanelId);

        if (topPanel_ != null) {
            topPanel_.titleText.setText(titleId);
            initTopPanelButtons(rightType, leftType);
        }
    }

    /**
     * leftType controls menuBtn: 1 shows it (opens IndividualCenterActivity, image unchanged), 2
     * swaps in the back icon and finishes the host activity, and any other value hides it.
     * rightType controls searchBtn: 6 shows the scan icon (opens ScanActivity), 1 to 3 make it
     * visible, and any other value hides it.
     */
    public void initTopPanelButtons(int rightType, int leftType) {
        switch (leftType) {
            case 0:
                topPanel_.menuBtn.setVisibility(View.GONE);
                break;
            case 1:
                topPanel_.menuBtn.setVisibility(View.VISIBLE);
                topPanel_.menuBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), IndividualCenterActivity.class);
                        startActivity(intent);
                    }
                });
                break;
            case 2:
                // Only case 2 sets the left icon; case 1 keeps the image from the layout or from
                // an earlier call.
                topPanel_.menuBtn.setImageResource(R.drawable.top_panel_back);
                topPanel_.menuBtn.setVisibility(View.VISIBLE);
                topPanel_.menuBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                });
                break;
            default:
                topPanel_.menuBtn.setVisibility(View.GONE);
                break;
        }
        // 6 is tested before the switch and gets its own branch. The right-side setup runs after
        // the left-side one, so it can overwrite the left button's image.
        if (rightType != 6) {
            switch (rightType) {
                case 0:
                    topPanel_.searchBtn.setVisibility(View.GONE);
                    break;
                case 1:
                    // This changes the left button, not the search button. Example: with leftType
                    // 2 and rightType 1, the back icon is replaced by the user icon, but a click
                    // still finishes the activity.
                    topPanel_.menuBtn.setImageResource(R.drawable.top_panel_user);
                    topPanel_.searchBtn.setVisibility(View.VISIBLE);
                    topPanel_.searchBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    break;
                case 2:
                    topPanel_.searchBtn.setVisibility(View.VISIBLE);
                    topPanel_.searchBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    break;
                case 3:
                    topPanel_.searchBtn.setVisibility(View.VISIBLE);
                    topPanel_.searchBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    break;

                default:
                    topPanel_.searchBtn.setVisibility(View.GONE);
                    break;
            }
        } else {
            topPanel_.searchBtn.setImageResource(R.drawable.icon_scan);
            topPanel_.searchBtn.setVisibility(View.VISIBLE);
            topPanel_.searchBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ScanActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    protected void printLog(String val) {
        // Logs only when Constants.DEBUG_LOG is exactly the string "1".
        if (Constants.DEBUG_LOG.equals("1"))
            Log.d("tag_log", val);
    }

    /**
     * 封装显示Toast信息方法
     */
    protected void showToast(String message) {
        // Creates a new ToastUtil on each call and shows it with a length of 3000; the
        // two-argument overload lets the caller choose the length.
        ToastUtil tt = new ToastUtil(getActivity());
        tt.setText(message);
        tt.showToast(3000);
    }

    /**
     * 封装显示Toast信息方法
     */
    protected void showToast(String message, int length) {
        ToastUtil tt = new ToastUtil(getActivity());
        tt.setText(message);
        tt.showToast(length);
    }

    /**
     * Writes each entry into the private "save_setting_info" preferences as a string, using
     * toString of the key and value; a null value is stored as "". commit() then writes
     * synchronously. A null or empty map writes nothing, and keys not in the map are left as they
     * are.
     */
    protected void savaInitParams(Map nvps) {
        if (nvps != null && !nvps.isEmpty()) {
            SharedPreferences settings = getActivity()
                    .getSharedPreferences("save_setting_info", 0);
            SharedPreferences.Editor edit = settings.edit();
            if (edit != null) {
                Iterator iter = nvps.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry e = (Map.Entry) iter.next();
                    if (e.getValue() != null) {
                        edit.putString(e.getKey().toString(), e.getValue()
                                .toString());
                    } else {
                        edit.putString(e.getKey().toString(), "");
                    }
                }
                edit.commit();
            }
        }
    }

    protected void removeInitParams(String key) {
        // A null or empty key is ignored; otherwise that single entry is removed from the same
        // preferences file that loadCache reads.
        if (key != null && !"".equals(key)) {
            SharedPreferences settings = getActivity()
                    .getSharedPreferences("save_setting_info", 0);
            SharedPreferences.Editor edit = settings.edit();
            edit.remove(key);
            edit.commit();
        }
    }

    /* 获取初始化参数 */
    protected Map getInitParams() {
        // Returns every entry in that file. savaInitParams stores everything as strings, which is
        // why loadCache converts each value and parses some of them as JSON.
        SharedPreferences settings = getActivity().getSharedPreferences(
                "save_setting_info", 0);
        return settings.getAll();
    }

    /*** 判断两次点击时间差 ***/
    public static boolean isFastDoubleClick() {
        // Example: with lastClickTime 10000, a click at 11500 gives timeD 1500, so it returns
        // true; a later click at 12100 gives timeD 2100, so it returns false and records 12100.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A timeD of 0 or less (the same millisecond, or the clock moved back) counts as a new
        // click, not a double click.
        if (0 < timeD && timeD < 2000) {
            return true;
        }
        // The timestamp changes only on accepted clicks, so rapid taps keep being rejected until
        // 2000 ms have passed since the last accepted one.
        lastClickTime = time;
        return false;
    }


    public void loadImage(final ImageView imgView){
        // The URL is taken from the view's tag, which must hold a String or this cast throws.
        String imgUrl= (String) imgView.getTag();
        imageLoader.displayImage(imgUrl, new ViewAware(imgView) {
            @Override
            protected void setImageDrawableInto(Drawable arg0, View arg1) {
            }

            // Only bitmap results are written into the ImageView; the drawable override above is
            // empty, so drawables delivered through it are not shown.
            @Override
            protected void setImageBitmapInto(Bitmap arg0, View arg1) {
                ((ImageView)arg1).setImageBitmap(arg0);
            }
        }, options, null, null);
    }

    /**
     * 从缓存中读取用户登录信息
     */
    protected void loadCache() {

        // Copies the saved login values into the static Cache fields. Plain values go through
        // StringHelper.convertToString. user_org, user_area_code, MobileRights and sys_pkTypeList
        // hold JSON text that is parsed into maps or a list of maps.
        Map map = getInitParams();
        LoggerUtils.map(map);
        Log.e("fxx", "Map");
        if (map != null) {
            Log.e("fxx", "Map 不为null");
            // Each Cache field is assigned on every call, so a key missing from preferences
            // replaces the old value with whatever convertToString returns for null.
            Cache.USER_ID = StringHelper
                    .convertToString(map.get("user_id"));
            Cache.USER_MDN = StringHelper.convertToString(map
                    .get("user_MDN"));
            Cache.USER_ACCOUNT = StringHelper.convertToString(map
                    .get("user_account"));
            Cache.USER_ORG = JSONUtil.readJsonMapObject(StringHelper
                    .convertToString(map.get("user_org")));
            Cache.USER_AREA_CODE = JSONUtil.readJsonMapObject(StringHelper
                    .convertToString(map.get("user_area_code")));
            Cache.USER_NAME = StringHelper
                    .convertToString(map.get("user_name"));
            Cache.USER_ROLE = StringHelper
                    .convertToString(map.get("user_role"));
            Cache.pkTypeListInfo = JSONUtil
                    .readJsonListMapObject(StringHelper
                            .convertToString(map.get("sys_pkTypeList")));
            Cache.USER_ORG_ID = StringHelper.convertToString(map
                    .get("user_org_id"));
            Cache.MOBILE_RIGHTS = JSONUtil
                    .readJsonMapObject(StringHelper
                            .convertToString(map.get("MobileRights")));
            Cache.WTEAM_NO = StringHelper.convertToString(map
                    .get("WTEAM_NO"));
            // 省、市、县、乡、村编码
            Cache.USER_PROVINCE_CODE = StringHelper
                    .convertToString(map.get("user_province_code"));
            Cache.USER_CITY_CODE = StringHelper
                    .convertToString(map.get("user_city_code"));
            Cache.USER_COUNTY_CODE = StringHelper
                    .convertToString(map.get("user_county_code"));
            Cache.USER_TOWN_CODE = StringHelper
                    .convertToString(map.get("user_town_code"));
            Cache.USER_VILLAGE_CODE = StringHelper
                    .convertToString(map.get("user_village_code"));
            // 组织机构类型、是否是扶贫小分队(1是0否)、token
            Cache.USER_ORG_TYPE = StringHelper
                    .convertToString(map.get("user_org_type"));
            Cache.IS_WTEAM = StringHelper
                    .convertToString(map.get("isWteam"));
            Cache.TOKEN = StringHelper.convertToString(map.get("token"));
        }
    }

    /**
     * 检测登录*
     */
    protected boolean checkloading() {
        // Checks Cache without reloading it, unlike isLogin, so it returns false while the static
        // values are empty even if preferences hold a login.
        if (Cache.USER_ID != null && !Cache.USER_ID.equals("")) {
            return true;
        }
        return false;
    }

    /**
     * 检测是否初次登录*
     */
    protected boolean isFirstRun() {
        boolean isFirst = false;
        Map initParams = getInitParams();
        // A first run here means no stored user_id, or a blank one. It reads preferences only, not
        // Cache.
        Object userId = initParams.get("user_id");
        String appVersion = userId == null ? "" : "" + userId;
        if (StringHelper.isBlank(appVersion)) {
            isFirst = true;
        }
        return isFirst;
    }

    /**
     * 判断登陆情况
     *
     * @return
     */
    public boolean isLogin() {
        // Always reloads from preferences before checking, so a login saved through savaInitParams
        // is seen even when Cache was empty.
        this.loadCache();
        if (Cache.USER_ID != null && !Cache.USER_ID.equals("")) {
            return true;
        }
        return false;
    }

    /**
     * 获取屏幕宽度
     *
     * @param activity
     * @return
     */
    public static int getEqumentWidth(Activity activity) {
        // Width in pixels of the default display, read through the given activity;
        // getEqumentHeight does the same for the height.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 获取屏幕高度
     *
     * @param activity
     * @return
     */
    public static int getEqumentHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public boolean isTelecom() {
        // Decides by the IMSI prefix of the SIM: 46000, 46002 and 46001 return false, and 46003
        // returns true. A null IMSI or any other prefix also returns true.
        TelephonyManager telManager = (TelephonyManager) getActivity()
                .getSystemService(getActivity().TELEPHONY_SERVICE);
        String imsi = telManager.getSubscriberId();
        if (imsi != null) {
            if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
                // 中国移动
                return false;
            } else if (imsi.startsWith("46001")) {
                // 中国联通
                return false;
            } else if (imsi.startsWith("46003")) {
                // 中国电信
                return true;
            }
        }
        return true;
    }

    /**
     *
     * 验证用户是否有是否有此功能权限
     *
     * @param resCode
     * @return
     */
    public RightInfo getRightInfo(String resCode) {
        LoggerUtils.e("Constants.areaCodes=" + Constants.areaCodes.toString() + "\nresCode=" + resCode + "\nCache.IS_WTEAM=" + Cache.IS_WTEAM);
        RightInfo rightInfo = new RightInfo();
        // Shortcut: a code listed in Constants.areaCodes is granted at once when IS_WTEAM is "1",
        // and MOBILE_RIGHTS is not consulted.
        if (Arrays.asList(Constants.areaCodes).contains(resCode) && Cache.IS_WTEAM.equals("1")) {
            rightInfo.setIsHasRight(true);
            rightInfo.setMsg("");
            return rightInfo;
        }
        // The default result is a denial with a message. It stays that way unless some entry in
        // MOBILE_RIGHTS has a value equal to resCode.
        rightInfo.setIsHasRight(false);
        rightInfo.setMsg("您暂无权限...");
        Map<String, Object> map = Cache.MOBILE_RIGHTS;
        LoggerUtils.e("map = " + (map == null ? 0 : map.size()));
        if (map != null) {
            Iterator<String> it = map.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                // Each value in MOBILE_RIGHTS must be a list of maps, and each map's value and
                // state are compared as strings.
                List<Map<String, Object>> rightList = (List<Map<String, Object>>) map.get(key);
                if (!rightList.isEmpty()) {
                    for (int i = 0; i < rightList.size(); i++) {
                        Map<String, Object> tempMap = rightList.get(i);
                        LoggerUtils.e("value = " + StringHelper.convertToString(tempMap.get("value")));
                        // The loop does not stop at a match, so when several entries share
                        // resCode, the one visited last decides. Example: a first match with state
                        // "0" grants, then a later match with state "1" on a SIM where isTelecom()
                        // is false denies, and the denial is returned.
                        if (StringHelper.convertToString(tempMap.get("value")).equals(resCode)) {
                            // State "1" grants only when isTelecom() is true. Otherwise it denies,
                            // with Cache.DifferencePrompt as the message if that is not blank,
                            // else a fixed message. Any other state grants.
                            if ("1".equals(StringHelper.convertToString(tempMap.get("state")))) {
                                if (isTelecom()) {
                                    rightInfo.setIsHasRight(true);
                                    rightInfo.setMsg("");
                                    LoggerUtils.e("1");
                                } else {
                                    rightInfo.setIsHasRight(false);
                                    if (StringHelper
                                            .isNotBlank(Cache.DifferencePrompt)) {
                                        rightInfo
                                                .setMsg(Cache.DifferencePrompt);
                                        LoggerUtils.e("2");
                                    } else {
                                        rightInfo
                                                .setMsg("功能封测阶段,您暂不能使用!!!");
                                        LoggerUtils.e("3");
                                    }
                                }
                            } else {
                                rightInfo.setIsHasRight(true);
                                rightInfo.setMsg("");
                                LoggerUtils.e("4");
                            }
                        } else {
                            LoggerUtils.e("5");
                        }
                    }
                }
            }
        }
        return rightInfo;
    }

    /**
     * 是否是扶贫小分队
     *
     * @return
     */
    public boolean isWteam() {
        // Reloads only when IS_WTEAM is blank, then returns true only for the exact value "1".
        if (StringHelper.isBlank(Cache.IS_WTEAM)) {
            loadCache();
        }
        return StringHelper.isNotBlank(Cache.IS_WTEAM)
                && "1".equals(Cache.IS_WTEAM) ? true : false;
    }

}

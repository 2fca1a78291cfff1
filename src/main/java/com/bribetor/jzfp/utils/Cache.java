/*
 * Holds process-wide app state in public static fields: login and user details, device info, the
 * current location, and code lists for pickers. Any class reads or writes them directly with no
 * locking, and all of it is lost when the process ends. Fields without an initializer start as
 * null, 0 or 0.0. The lists and MOBILE_RIGHTS start empty, so callers can add to them without a
 * null check.
 */
package com.bribetor.jzfp.utils;

import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 存储于内存中的缓存
 */
public class Cache {
    /**
     * Null until some code assigns it, so readers must check before use.
     */
    public static DisplayMetrics DISPLAY; // 手机分辨率
    public static String TOKEN; // 令牌
    public static String IMEI;
    public static String IMSI;
    public static String CLIENT_VER; // app当前版本
    public static String USER_ID; // 用户ID
    public static String USER_ORG_ID; // 单位ID
    public static Map<String, Object> USER_ORG;
    public static Map<String, Object> USER_AREA_CODE;
    public static String USER_ROLE;
    public static String USER_ORG_TYPE; // 单位类型
    public static String USER_PROVINCE_CODE; // 省份代码
    public static String USER_CITY_CODE;// 市代码
    public static String USER_COUNTY_CODE;// 县及以上代码
    public static String USER_TOWN_CODE; //乡镇代码（县及以下）
    public static String USER_VILLAGE_CODE;//村代码（县及以下）
    public static String USER_GROUP_CODE;//组代码（县及以下）
    public static String USER_NAME;// 用户姓名
    public static String USER_ACCOUNT; // 用户登录账号
    public static String USER_MDN; // 用户电话
    public static String USER_ADDRESS;// 用户地址
    public static String USER_FACE; // 用户头像
    public static Map<String, Object> MOBILE_RIGHTS = new HashMap<>(); // 用户权限
    public static List<String> LOG_SELECT_ALBUM_LIST = new ArrayList<>(); // 已选相片（本地路径）
    /**
     * Defaults to 0.0, so an unset coordinate cannot be told apart from a real zero.
     */
    public static double LOCATION_LATITUDE; // 当前位置-纬度
    public static double LOCATION_LONGITUDE; // 当前位置-经度
    public static String LOCATION_ADDRESS; // 当前位置-地址
    public static String LOCATION_STREET_NUM; // 当前位置-街道号
    public static String LOCATION_STREET_NAME; // 当前位置-街道名
    public static String LOCATION_CITY_NAME; // 当前位置-城市名
    public static String LOCATION_DISTRICT_NAME; // 当前位置-区县名
    public static String OS_VER; // 系统版本
    public static String PHONE_MODEL;// 手机型号
    public static String serverUrl;// 服务器地址
    public static Map<String, Object> USER_INFO;
    /**
     * Kept as a string starting at "0", not as a number.
     */
    public static String INTEGRAL = "0"; // 用户积分
    /**
     * A boxed Boolean: it can be set to null, and unboxing it in a condition would then throw.
     */
    public static Boolean HAS_NEWS = false; // 判断是否有通知、通告、提醒等
    /**
     * Shared mutable lists: clearing or refilling one affects every reader at once.
     */
    public static List<Map<String, Object>> listSysInfo = new ArrayList<>();
    public static List<Map<String, Object>> flowClassList = new ArrayList<>();
    public static int LOG_FILE_TYPE; // 日志文件类型
    public static String ShareAppText = "我正在使用“身边新闻”，流量超精准实时监控，打折流量爽翻天！";// 分享内容
    public static Map<String, Object> UPDATEINFO;
    public static List<Map<String, Object>> CHANNEL_LIST = new ArrayList<>();// 频道列表
    public static String SPLASH_URL = "";// 闪屏地址
    public static String HOUSEHOLD_ID;  //待选农户id
    public static List<Map<String, Object>> pkTypeListInfo = new ArrayList<>();//扶贫类型
    public static List<Map<String, Object>> pkGROUPListInfo = new ArrayList<>();
    public static List<Map<String, Object>> pkStateListInfo = new ArrayList<>();//帮扶状态
    public static List<Map<String, Object>> pkWayListInfo = new ArrayList<>();//帮扶方式
    public static List<Map<String, Object>> ZPYYListInfo = new ArrayList<>();//贫困原因
    public static List<Map<String, Object>> FPZTListInfo = new ArrayList<>();//扶贫状态
    public static List<Map<String, Object>> familyListInfo = new ArrayList<>(); //帮扶户信息

    public static List<Map<String, Object>> familyCSList = new ArrayList<>(); //贫困成色
    public static List<Map<String, Object>> countyCSList = new ArrayList<>(); //贫困成色
    public static List<Map<String, Object>> bfPoorList = new ArrayList<>(); //帮扶情况
    public static List<Map<String, Object>> bfTypeList = new ArrayList<>();
    /**
     * A raw Map with no type arguments, so values need casts on read.
     */
    public static Map  map;//区域信息
    public static String collectNum;//帮扶数量
    public static String collectYear;//年份
    public static int screenWidth;
    public static int screenHeight;
    public static String IS_WTEAM;//是否为驻村工作队员
    public static String WTEAM_NO;//工作队编号
    public static String HELP_VILLAGE_NUM;//驻村帮扶满足规定村数
    public static String HELP_LOG_NUM; //驻村满足规定日志数量
    public static String SIGN_IN_NUM;//签到次数
    public static String SIGN_FLAG;//签到标识
    /**
     * Unlike the other lists, this one starts null.
     */
    public static List<String> searchYearList;//查询年份
    public static String DifferencePrompt;//版本独有提示

    public static long VIDEO_START_TIME;//播放视频开始时间
    /**
     * Starts as the empty string rather than null, so calling methods on it does not throw before
     * it is set.
     */
    public static String USER_TYPE ="";//用户类型
}

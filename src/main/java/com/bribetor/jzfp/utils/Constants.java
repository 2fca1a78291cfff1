/*
 * Gathers the values the rest of the app reads by name: keys for stored user and system data,
 * relative server request paths, response status codes, numeric codes for title-bar buttons and
 * media kinds, digit-string codes grouped under shared prefixes, and two ordered code-to-label
 * maps. Most fields are compile-time String or int literals, which the Java compiler copies into
 * every class that reads them, so changing one takes effect there only after those classes are
 * recompiled. The fields set by expressions (areaCodes, DEBUG_LOG, the two maps, DOC_PATH) are
 * filled once, in textual order, when this class is first initialized, and every reader shares
 * them. The class has no methods, and areaCodes and indexStr are the only fields that are not
 * final.
 */
package com.bribetor.jzfp.utils;

import android.os.Environment;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Every member is static, so values are read through the class name and no instance is ever needed
 * to reach them.
 */
public class Constants {
	/**
	 * 数据库名称
	 */
	public static final String DB_NAME = "jzfp_jx.db";
 	/**
	 * 接口授权码
	 */
	public static final String AUTHCODE = "YOUR_AUTH_CODE";

	/**
	 * Kept as an encoding name rather than a Charset object, so any API given it looks the name up
	 * when it is called.
	 */
	public static final String CHAR_SET = "UTF-8";
	
	public static final int PAGE_SIZE = 10;
	
	public static final int PAGE_INDEX = 0;

	// ********************************************** start
	// sp存储数据标记********************************************
	public static final String FLOW_USED = "flow_used";// 已使用流量
	public static final String DIFFERENCE_PROMPT = "DifferencePrompt";
	/**
	 * Sits among the storage keys, but its value has the same slash-separated form as the request
	 * paths further down.
	 */
	public static final String GPRG_DATA = "base/system/order-flow-bag";

	public static final String APP = "app";
	public static final String SAVE_SPLASH_URL = "save_splash_url";
	/** 帐套名 */
	public static final String USER_ACCOUNT = "user_account";
	/** 密码 */
	public static final String USER_PASSWORD = "user_password";
	/**  头像 */
	public static final String USER_FACE = "user_face";
	/** 登陆用户号码 */
	public static final String USER_MDN = "user_MDN";
	/**  用户名 */
	public static final String USER_NAME = "user_name";
	/** 验证码token **/
	public static final String SMS_CODE = "user_msg_code";
	/** 用户类型 **/
	public static final String USER_ROLE = "user_role";
	/**
	 * 关联类型
	 */
	public static final String USER_ORG_TYPE = "user_org_type";
	/** 关联id**/
	public static final String USER_ORG_ID = "user_org_id";
	/** 组织机构名**/
	public static final String USER_ORG = "user_org";
	/** 签名 **/
	public static final String USER_SIGN = "user_sign";
	/** 详细地址 **/
	public static final String USER_ADDRESS = "user_address";
	/** 地址code **/
	public static final String USER_AREA_CODE = "user_area_code";
	/**
	 * One key per administrative level, from village up to province, stored beside the single
	 * USER_AREA_CODE key; each key string must differ from the others, or two levels would share
	 * one stored entry.
	 */
	public static final String USER_VILLAGE_CODE = "user_village_code";
	public static final String USER_TOWN_CODE = "user_town_code";
	public static final String USER_COUNTY_CODE = "user_county_code";
	public static final String USER_CITY_CODE = "user_city_code";
	public static final String USER_PROVINCE_CODE = "user_province_code";
	/** 登陆用户id **/
	public static final String USER_ID = "user_id";
	/** 用户性别 **/
	public static final String USER_SEX = "user_sex";
	/** 用户昵称 **/
	public static final String USER_NICK = "user_nick";
	public static final String USER_BILL_INFO = "user_bill_info";

	public static final String SMSPWD = "smspwd";
	public static final String USER_INFO = "user_info";
	public static final String TOKEN = "token";
	public static final String SYS_PKStateMap = "sys_pkStateMap";
	public static final String SYS_PKWayMap = "sys_pkWayMap";
	public static final String SYS_ZPYY = "sys_pkWayMap";
	public static final String SYS_FPZT = "sys_pkWayMap";
	public static final String SYS_PKTypeList = "sys_pkTypeList";
	public static final String SYS_GROUPList = "sys_GroupList";
	/**
	 * Request paths here and below are relative strings with no host and no leading slash.
	 */
	public static final String PKGroupList = "base/system/village/get-group";
	/**
	 * Holds the same value as FAMILY_MESSAGE_PARM, but the two are separate fields, so changing
	 * one leaves the other on the old path.
	 */
	public static final String PKTypeList = "family/parm-list";
	public static final String PKTypeMeasureList = "family/info/has-cs-family";
	public static final String PKTypeStateList = "base/system/dict";
	/** 特殊用户登陆 */
	public static final String IS_SPECIAL_USER = "base/system/can-nolimit-login";
	/**
	 * 标签日志保存文件夹名
	 */
	public static final String SYS_TAG = "tag_log";
	/**
	 * Text shown to the user rather than a key; it is a literal, so an edit reaches other classes
	 * only when they are recompiled.
	 */
	public static final String SYS_NET_ERROY = "亲,网络不给力！";
	public static final String NOT_EDIT_DATA = "您不能修改该数据！";
	/**
	 * Zero, so as a minimum it sets no lower limit on speed.
	 */
	public static final int FLING_MIN_VELOCITY = 0;

	// 标题栏左侧按钮类型
	public static final int LEFT_TYPE_HIDDEN = 0;
	/**
	 * Left-side codes run from 0 to 2; they reuse the numbers of the right-side set below, so a
	 * value only has meaning together with the side it is passed for.
	 */
	public static final int LEFT_TYPE_NOMAL = 1;
	public static final int LEFT_TYPE_BACK = 2;

	// 标题栏右侧按钮类型
	public static final int RIGHT_TYPE_HIDDEN = 0;
	/**
	 * Right-side codes run from 0 to 7, with 0 meaning hidden on both sides; for example, 1 is a
	 * normal button here and also in the left-side set.
	 */
	public static final int RIGHT_TYPE_NOMAL = 1;
	public static final int RIGHT_TYPE_DELETE = 2;
	public static final int RIGHT_TYPE_FAV = 3;
	public static final int RIGHT_TYPE_MESSAGE = 4;
	/**
	 * A separate code from RIGHT_TYPE_MESSAGE, so moving between the read and unread look means
	 * passing 5 instead of 4.
	 */
	public static final int RIGHT_TYPE_MESSAGE_UNREAD = 5;
	public static final int RIGHT_TYPE_SCAN = 6;
	public static final int RIGHT_TYPE_FILTER = 7;
 
	/**
	 * These two are field names in a response, not values; the four codes that follow are the
	 * possible values.
	 */
	public static final String RESPONSE_CODE = "resCode";
	public static final String RESPONSE_MSG = "resMsg";
	/**
	 * Codes are three-character strings, and leading zeros matter: read as numbers, "000" and
	 * "001" would collapse to 0 and 1, so compare them as strings.
	 */
	public static final String RESPONSE_SUCCESS = "000";// 成功
	public static final String RESPONSE_FAILED = "001";// 失败
	public static final String RESPONSE_ALREADY_HAS = "002";
	public static final String RESPONSE_ILLEGAL_USERS = "003";

	public static final String USER_LOGIN = "loginService/userLogin";// 登陆
	public static final String CHANGE_PASSWORD = "YOUR_DEFAULT_PASSWORD";// 设置新密码
	public static final String MENU = "loginService/userPhoneRights";// 同步权限列表
	public static final String NEWS_LIST = "news/newsList";// 要闻列表
	public static final String NEWS_INFO = "news/newsInfo";// 要闻详情
	/**
	 * News kinds start at 1 and go up to 3; there is no code 0 in this set.
	 */
	public static final int NEWS_NORMAL = 1;
	public static final int NEWS_PHOTOS = 2;
	public static final int NEWS_VIDEO = 3;
	public static final String LiveList = "live/liveList";// 直播列表
	public static final String GAODE_LOC = "location/codeJson";// 高德地图定位
	public static final String GAODE_LOC_LIST = "location/codeJsonList";// 高德地图定位使用list
	public static final String NOTICE_MSG = "portal/PortalController/getRollList";// 滚动消息
	public static final String NOTICE_LIST = "portal/PortalController/getContentList";// 政策和法规
	public static final String NOTICE_VIEW = "portal/PortalController/getContentDetail";// 政策和法规内容
	public static final String LOGINS_ERVICE_CHANGE = "loginService/change";// 修改密码
	public static final String OpinionFeedback = "feedback/feedBackService";// 意见反馈
	public static final String STATISTICAL_HOME = "statistical/home";
	public static final String INDEX_DATA = "measureInfo";
	/**
	 * Several codes in this class are built by adding two digits to a parent code; for example,
	 * OTHER_VISIT_REPORT "1602030301" is OTHER_VISIT_RECORDS "16020303" followed by "01".
	 */
	public static final String COMFIRM_HCS_DATA = "16040101";
	public static final String OTHER_VISIT_RECORDS = "16020303";// 查看案例
	public static final String OTHER_VISIT_REPORT = "1602030301";
	public static final String OTHER_VISIT_COMMENT = "1602030302";
	/**
	 * The four entries equal RIGHT_FAMILY_PICTURE, FPCX_H_DETAIL, POOL_MEASURES and
	 * RIGHT_FAMILY_PICTURE_EDIT, but they are separate literals, so changing those fields does not
	 * change this array; the field is not final, so a reassignment or an element change is seen by
	 * every reader.
	 */
	public static String[] areaCodes =new String[]{"160305", "160301", "160304", "16030501"};

	public static final String  VILLAGE_DEV_STATUS = "village/current";// 开发当前断点
	/*
	 * 
	 * 
	 * 采集进度
	 */
	public static final String GET_COLLECT_QUARTER = "base/system/config/get-collect-quarter"; // 上一采集季
	public static final String  GET_COLLECT_INDEX_LIST = "analysis/cjjd/get-base"; //采集季度分析

	
	public static final String HOME_LOG_STAT = "160205";	//首页的日志统计按钮
	//不同权限跳转页面的判断
	public static final String RIGHT_POLICY = "160207"; //扶贫政策
	/**
	 * Shares the prefix "1602" with HOME_LOG_STAT "160205" and RIGHT_POLICY "160207"; the three
	 * differ only in their last two digits.
	 */
	public static final String RIGHT_COLLECT = "160206"; //采集季度
	public static final String RIGHT_FAMILY_PICTURE = "160305"; //家庭图片
	/**
	 * RIGHT_FAMILY_PICTURE "160305" with "01" added, following the parent-plus-two-digits pattern.
	 */
	public static final String RIGHT_FAMILY_PICTURE_EDIT = "16030501"; //修改图片权限
	public static final String RES_FAMILY_INFO_DXJG = "160307"; // 断线戒贫
	
	
	/**
	 * A storage key, not a request path, even though it sits among the permission codes.
	 */
	public static final String REFRESH_DOWN_CNT = "refreshDownCnt";
	
	public static final String RIGHT_FAMILY_PLAN = "160306"; // 帮助计划
	/**
	 * RIGHT_FAMILY_PLAN "160306" with "01" added, so it is a child of that code.
	 */
	public static final String RIGHT_FAMILY_NOMALPLAN = "16030601"; // 帮助计划
	
	/** 监督管理 **/
	public static final String VILLAGE_TPZB_STAN = "village/tpzb/stan"; // 脱贫指标-监督管理-达标判定
	public static final String GET_AREA_DETAIL = "village/tpzb/get-area-detail"; // 脱贫指标-监督管理-指标与未达标信息列表
	public static final String VILLAGE_TPZB_CHILD = "village/tpzb/tpzb-child"; // 贫困户脱贫指标-监督管理-按区域贫困户信息列表
	/** 扶贫政策 **/
	public static final String VILLAGE_FPCS_DICT = "fpcs/dict"; // 自查自纠首页:字典数据
	public static final String VILLAGE_VILLAGElIST_LIST = "village/villagelist/list"; // 自查自纠首页:开发过的贫困村列表
	public static final String VILLAGE_FPCS_LIST = "village/fpcs/ListByFpcs"; // 自查自纠首页:查询帮扶措施申请/取消的贫困人口列表
	public static final String VILLAGE_FPCS_LIST_BY_CODE = "village/fpcs/ListByCode";
	public static final String VILLAGE_FPCS_DETAIL = "village/FpcsDetail/getFpcsDetail"; // 扶贫措施详情
	/**
	 * The old and new project-list paths differ only by the "-new" suffix; both are kept as
	 * separate fields, so callers choose one explicitly.
	 */
	public static final String GET_POOR_MEASURES = "fpxm-project/get-data-list"; // 贫困户查询项目申请/取消（旧）
	public static final String GET_POOR_MEASURES_NEW = "fpxm-project/get-data-list-new"; // 贫困户查询项目申请/取消（新）
	public static final String GET_POOR_MEASURES_DETAIL_NEW = "fpxm-project/get-newCs-detail"; // 自查自纠首页，获取贫困户项目历史数据（新）
	public static final String GET_FILE_BY_ID_TYPE = "file/info/search"; // 根据typeId和fapplicationId获取附件
	public static final String GET_DICT_VALS = "fpxm-project/get-dict-vals"; // 获取字典数据
	public static final String FPXM_GET_FILE = "fpxm-project/get-files-show"; // 查询项目附件
	/**
	 * Two delete paths under different prefixes; a file removed through one is addressed by
	 * whichever path the caller picks, and the two values are not interchangeable.
	 */
	public static final String FPXM_DEL_FILE = "fpxm-project/delete-file"; // 删除附件接口
	public static final String DEL_FILE_BY_FILE_ID = "file/info/delete"; // 删除附件接口
	public static final String FAMILY_SAVE_FPCS = "fpxm-project/save-fpxm-project"; // 村长自查贫困户帮扶措施设置（贫困户申请/取消项目功能）
	public static final String PROJECT_INFO = "fpxm-project/get-xm-Info"; // 查询帮扶措施修改/取消项目类型
	public static final String GET_VILLAGE_POOR_MEASURES = "village/fpcs/list-single";//帮扶措施与贫困户信息列表
	
	/** 贫困户测试 ***/
	public static final String   SPECIAL_CS_LIST="family/info/listByProjectId";//贫困户测试条件
	/** 扶贫政策 END**/

	
	/** 点对点帮扶 **/
	public static final String HELP_CARD_STATIC = "tasklog/showHelpLdCount"; // 脱贫指标-统计查询
	public static final String HELP_SIGN = "tasklog/showSignDysj"; // 日志签到数据统计
	public static final String HELP_PEOPLE_LOG = "helpLog/getListByUserId"; // 统计查询-导入帮扶干部工作日志列表
	public static final String HELP_HELPCADRES_LOG = "tasklog/getHelpingLogByUserIdCount"; // 统计查询-帮扶干部日志统计
	public static final String HELP_NO_VISIT = "tasklog/showNoLog"; // 统计查询-未定期走访详细查询接口（红色预警）
	public static final String HELP_CADRES_RANK = "tasklog/getHelpingCadresRanking"; // 统计查询-工作日志排行查询接口
	public static final String HELP_HELPMAIN_LOG = "bfzrr/refresh";
	public static final String HELPMODE_TACK_FINDBFTYPE = "tasklog/findBfType";// 查询帮扶类型
	
	public static final String GET_SIGNIN_LIST = "helpLog/getSignList";//获取各级签到列表
	public static final String GET_SIGNIN_CHART_LIST = "helpLog/getSignLineChart";//获取签到折线图
	public static final String GET_SIGNIN_CALENDAR_LIST = "helpLog/getSignByTime";//获取签到列表
	public static final String GET_LOG_CHART_DATA = "tasklog/showZB";//获取日志折线图数据
	public static final String GET_LOG_CALENDAR_LIST = "tasklog/showInfoByTime";//获取日志列表
	public static final String TASK_BFZRR_LOG_LIST = "helpLog/getLogList";//获取帮扶责任人和帮扶干部日志列表
	
	//帮扶走访
	public static final String GET_HELP_LIST_PLAN = "family/info/getHelpPlan"; //获取帮扶计划
	public static final String GET_HELP_PLAN = "family/info/getHelpPlanView";//获取帮扶计划详情
	public static final String SUB_HELP_PLAN = "family/info/setHelpPlan";//提交帮扶计划
	public static final String COUNTRY_YULU = "county/yulu-plan";// 三率提升
	public static final String FAMILY_ELEVEN_CS_LIST = "family/fpcs-profile/get-self";// 11项措施列表
	public static final String COUNTRY_HELP = "county/help-unit";// 驻村帮扶工作

	
	/**  县 **/
	public static final String COUNTRY_DETAIL = "county/detail";// 县数据详情
	public static final String COUNTY_LIST = "county/search";// 县列表
	public static final String COUNTRY_PEOPLE = "county/population";// 县贫困人口
	public static final String COUNTY_CONDITION = "county/search-condition";// 县筛选条件
	public static final String COUNTRY_PRODUCT = "county/production";// 县产业发展
	public static final String COUNTRY_MOVE = "county/move-easily";// 县易地搬迁
	public static final String COUNTRY_ACCEPTANCE = "county/acceptance-index";// 县验收指标
	public static final String COUNTRY_SMALLLOANS = "county/small-loans";// 县小额信贷工作
	public static final String COUNTRY_LAND = "county/land-resources";// 县对接工作
	public static final String VILLAGE_TPZB_ANALYSIS = "village/tpzb/analysis";//脱贫指标-分析
	public static final String ANALYSIS_USER_LIST = "family/tpzb/analysis";// 简化脱贫指标
	public static final String COUNTRY_TEN_WORK = "county/ten-work";// 县十项措施
	/**
	 * Underscore form, unlike the slash paths around it, so it matches the storage keys at the top
	 * rather than a request path; FAMILY_CS_LIST follows the same form.
	 */
	public static final String COUNTY_CS_LIST = "county_cs_list";// 县十项措施
	public static final String FAMILY_CS_LIST = "family_cs_list";// 村十项措施
	public static final String RULE_TYPE_LIST = "portal/PortalController/getZcfgTypeList";// 政策法规分类
	public static final String CONSULTATION_TYPE_LIST = "portal/PortalController/getfpzxKind";// 资讯分类
	public static final String CONSULTATION_LIST = "portal/PortalController/getConsult";// 最新资讯列表
	public static final String NOTICE_TYPE_LIST = "portal/PortalController/getContentTypeList";// 通知公告分类
	/** 镇 **/
	public static final String TEN_WORK = "village/ten-work";// 十项措施
	public static final String VILLAGE_DOCOTR = "village/doctor-list";// 驻村医生
	/** 村 **/
	public static final String VILLAGE_SEARCH = "village/search";// 村列表
	public static final String VILLAGE_SEARCH_CONDITION = "village/search-condition";// 村筛选条件
	public static final String VILLAGE_BASIC_INFO = "village/basic";// 村基本信息
	public static final String VILLAGE_DITAL = "village/content";
	public static final String VILLAGE_DITAL_INFO = "village/detail";// 村详情
	public static final String VILLAGE_NATURAL_LIST = "village/group-list";// 自然村列表
	public static final String VILLAGE_NATURAL_DETAIL = "village/group-detail";// 自然村详情
	public static final String VILLAGE_ZB = "village/acceptance-index";// 村验收指标
	public static final String WORK_TEAM = "village/work-team";// 驻村工作队
	public static final String WORK_TEAM_NEW = "village/work-team-new";
	public static final String VILLAGE_JDBF_SEARCH = "jdbf/info/bfzrr-pkcList";
	public static final String VILLAGE_DICT1 = "B2a";
	public static final String VILLAGE_DICT2 = "B2b";
	public static final String VILLAGE_DICT3 = "B2c";
	/** 扶贫项目验收 **/
	public static final String COUNTRY_FPCS_DETAIL = "county/FpcsDetail/getFpcsDetail";// 扶贫项目验收
	/** 县综合统计查询 **/
	public static final String GET_COUNTY_FPCS_SEARCH_CONDITION = "county/county-fpcs-list/get-condition";// 查询条件

	public static final String GET_COUNTY_FPCS_SEARCH_LIST = "county/county-fpcs-list/list";// 查询列表

	public static final String GET_COUNTY_FPCS_SPEC_LIST = "county/county-fpcs-list/list-single";// 查询列表
	
	/**
	 * Holds the same path as COUNTRY_FPCS_DETAIL; the two fields are independent, so an edit to
	 * one does not carry over to the other.
	 */
	public static final String GET_COUNTY_FPCS_SPEC_VIEW = "county/FpcsDetail/getFpcsDetail";// 查询详情
	/**
	 * 结对帮扶
	 * **/
	public static final String BF_POOR_LIST = "bf_poor_list";// 帮扶贫困户列表
	public static final String BFPKHList = "jdbf/info/bfzrr-pkhList";// 帮扶责任人贫困户列表

	/** 镇综合统计查询 **/
	public static final String GET_TOWN_FPCS_SEARCH_CONDITION = "town/town-fpcs-list/get-condition";// 查询条件

	public static final String GET_TOWN_FPCS_SEARCH_LIST = "town/town-fpcs-list/list";// 查询列表

	public static final String GET_TOWN_FPCS_SPEC_LIST = "town/town-fpcs-list/list-single";// 查询列表
 
	/**
	 * The two full-screen image modes are 0 and 1, with 0 as the first value.
	 */
	public static final int FULL_SCREEN_IMG_FANGDA = 0;

	public static final int FULL_SCREEN_IMG_SUOXIAO = 1;

	/**
	 * Measured in seconds, so 60 is one minute.
	 */
	public static final int TOTAL_SEC = 60; // 验证码获取时间

	/**
	 * Password-type and verification-code-type values overlap: both PSWD_TYPE_CHANGE and
	 * VERCODE_TYPE_CHANGE_PWD are "1", so a value identifies its purpose only together with the
	 * group it belongs to.
	 */
	public static final String PSWD_TYPE_FORGET = "2"; // 忘记密码
	public static final String PSWD_TYPE_CHANGE = "1"; // 修改密码 异常登陆
	public static final String VERCODE_TYPE_REGISTER = "0"; //注册
	public static final String VERCODE_TYPE_CHANGE_PWD = "1"; //修改密码中
	public static final String GET_FPDX_USERINFO = "family/fpdx-profile/get-extract-familys";// 扶贫对象贫困户信息
	public static final String GET_NEWEST_YEAR = "family/info/searchYearByPoorId";//获取最新一年的年份
	public static final String TASK_LOG_LIST = "tasklog/list"; // 走访日志列表
	public static final String TASK_LOG_STAT = "tasklog/getLogStat"; // 走访日志统计
	public static final String LOG_POOR_AND_ORG = "tasklog/poororg";//本人按组织机构和日志
	public static final String LOG_COMMENT_COMMIT = "tasklog/logcomment";//提交点赞和评论
	public static final String TASK_FAMILYID = "tasklog/familyLog";//统计查询-查询日志详情
	public static final String TASK_FAMILYID_DAY = "tasklog/getFamilyLogDay";//统计查询

	public static final String LOG_RANK_LIST = "tasklog/logrank";//日志排行列表
	public static final String LOG_DELETED = "tasklog/delete";//删除日志
	/**
	 * Same path as FAMILY_FPCX_RANK_LIST, held in a separate field.
	 */
	public static final String GET_POOR_AREA = "family/fpcx/get-area-list";
	public static final String GET_VILLAGE_CONDITION = "village/villagelist/get-condition";

	public static final String CHANNEL_LIST = "channelList";
	public static final String GET_CHILD_INCOME_LIST = "analysis/fpcs/get-child-income-list";
	public static final String MOBILE_RIGHTS = "MobileRights";
	public static final String ID_PLAN = "8a92e30f56d4e9c90156d569e63a0008";// 帮扶计划
	public static final String ID_POLICY = "8a92e30f56bf37190156bfb1541e0004";// 政策支持
	public static final String ID_GENGRAL_POLICY = "8a92e30f56d4e9c90156d568b5940006";// 政策支持
	public static final String ID_COMMON_POLICY = "8a92e30f56d4e9c90156d56934850007";// 政策支持
	public static final String NOTICE_IMG_ID = "297e4e20543258b501543268f2860004";
	public static final String TRAIN_IMG_ID = "297e4e20543258b501543269c7410006";
	public static final String UPDO_IMG_ID = "297e4e2054559b24015456a67b060003";
	
	/**  同期对比 **/
	public static final String USER_TPZB_STAN = "family/tpzb/stan"; // 脱贫指标----统计查询----同去年对比


	

	 
	/**
	 * Analysis codes group by their seventh and eighth digits: "160501xx" for the last three
	 * fields, "160502xx" for this one and "160503xx" for the two after it.
	 */
	public static final String ANALYSIS_FPCS_HCS_INCOME = "16050201";/// 收入
	public static final String ANALYSIS_FPCX_H_TPZB = "16050301";
	public static final String ANALYSIS_FPCX_C_TPZB = "16050302";
	public static final String ANALYSIS_FPDX_FPDX = "16050101";
	public static final String ANALYSIS_FPDX_ZPYY = "16050102";
	public static final String ANALYSIS_FPDX_WGYP = "16050103";

	
	
	
	/**
	 * These four paths share one long prefix and differ only in their final segment, so moving
	 * that prefix means editing all four.
	 */
	public static final String UNCONFIRM_MEASURE = "mywork/dataconfirm/familyfpcs/familyfpcsonwsfp/get-family-list";// 未确认列表
	public static final String CONFIRM_MEASURE = "mywork/dataconfirm/familyfpcs/familyfpcsonwsfp/get-data-list";// 已确认列表
	public static final String WSFP_CONFIRM_DETAIL = "mywork/dataconfirm/familyfpcs/familyfpcsonwsfp/get-data-detail";// 确认详情
	public static final String WSFP_CONFIRM_SAVE = "mywork/dataconfirm/familyfpcs/familyfpcsonwsfp/save-data";// 确认保存
	public static final String VILLAGE_LOG = "village/help-log"; // 日志管理-帮扶干部日志列表


	/**
	 * COMFIRM_HCS_DATA "16040101" followed by "01"; the eleven fields from here run in order from
	 * "01" to "11" under that same parent.
	 */
	public static final String COMFIRM_HCS_JZDK = "1604010101";
	public static final String COMFIRM_HCS_FMCY = "1604010102";
	public static final String COMFIRM_HCS_WSFP = "1604010103";
	public static final String COMFIRM_HCS_JYFP = "1604010104";
	public static final String COMFIRM_HCS_YDBQ = "1604010105";
	public static final String COMFIRM_HCS_SHJZ = "1604010106";// 社会救助
	public static final String COMFIRM_HCS_LDLPX = "1604010107";// 劳动力培训
	public static final String COMFIRM_HCS_YSAQ = "1604010108";
	public static final String COMFIRM_HCS_WFGZ = "1604010109";
	public static final String COMFIRM_HCS_HNZC = "1604010110";
	public static final String COMFIRM_HCS_ZXFP = "1604010111";


	
	/**
	 * Parent of the two codes after it: adding "01" gives RES_INDEX_FPCX_H and adding "02" gives
	 * RES_INDEX_FPCX_C.
	 */
	public static final String RES_INDEX_FPCX = "160201";
	 
	public static final String RES_INDEX_FPCX_H = "16020101"; // 按户
	 
	public static final String RES_INDEX_FPCX_C = "16020102"; // 按村
	 
	public static final String RES_FPZS_NEXT_AREA = "16020201"; 
	 

	/**
	 * A top-level code at the same depth as RES_INDEX_FPCX "160201" and RES_INDEX_JZZS "160202".
	 */
	public static final String RES_INDEX_FPCS = "160204"; // 扶贫措施
	
 

 	public static final String RES_INDEX_FPDX = "160203"; // 扶贫对象管理
	 
	/**
	 * RES_INDEX_FPDX "160203" followed by "01"; RES_INDEX_FPDX_SHAKE is the same parent followed
	 * by "02".
	 */
	public static final String RES_INDEX_FPDX_NEAR = "16020301"; //  周围贫困户
	 
	public static final String RES_INDEX_FPDX_SHAKE = "16020302";// 摇一摇
	 
	public static final String RES_INDEX_JZZS = "160202"; // 精准助手
	 

	public static final String NOTICE_NUM = "portal/PortalController/regUnread";// 未读消息数 
	 

	public static final String CLIENTINFO_CLIENTNEW = "clientInfo/clientnew";
	public static final String CLIENTINFO_CLIENTSERVICE = "clientInfo/clientservice";
	/**
	 * Intent extra names; the sender and the receiver must use the same constant, because reading
	 * under any other key gives a missing extra, which Android returns as null for a String.
	 */
	public static final String INTENT_FAMILYID = "familyId";
	public static final String INTENT_FAMILYNAME = "familyName";
	public static final String INTENT_FAMILYNUM = "familyNum";
	public static final String INTENT_FAMILYYEAR = "familyYear";
	public static final String SAVE_CONDITION = "family/saveCondition"; // 保存筛选条件接口

	 
	public static final String GET_APP_INFO = "getAppInfo"; // 获取app详情接口
	 
	public static final String UPDATEINFO = "updateInfo";
	
	public static final String GET_APP_LIST = "getAppList";
 

	
	public static final String SAVE_SETTING_INFO = "save_setting_info";

	public static final String SAVE_SETTING_ACCOUNT = "save_setting_account";
 
	public static final String QUERY_RIGHTS = "QueryRights";

	 
	public static final String GET_REPORT_INFO = "base/system/config/get-year-quarter";

	
	public static final String TASK_SELF_LOG_LIST = "tasklog/selflist"; // 走访进度列表
	 
	 
	public static final String TASK_SELF_SIGN_LIST = "tasklog/signList"; //我的签到
	 
	public static final String SIGN_RANK_LIST = "tasklog/signrank"; // 签到排名列表
	 

	public static final String FAMILY_FPDX = "family/fpdx-profile/get-self";// 扶贫对象信息查询
	 
	public static final String FAMILY_FPDX_CHILD_LIST = "family/fpdx-profile/get-child"; // 扶贫对象信息查询列表
	 
 	public static final String FAMILY_PERSON_IN_CHARGE = "family/info/get-bfzrr-list"; // 帮扶责任人列表
	public static final String FAMILY_MEASURE_DETAIL = "family/FpcsDetail/getFpcsDetail";// 扶贫措施详情
	public static final String FMAILY_FIVE_SEARCH = "family/WcwkDetail/getWcwkDetail";// 五个脱贫详情
	 
	public static final String FAMILY_DXJG_RANK = "family/dxjg-profile/get-top-child";// 断线戒贫排行接口
	 
	public static final String FAMILY_DXJG_YEAR = "family/dxjg-profile/get-year";// 断线戒贫左边年份接口

	public static final String GET_DXJG_PROGRESS_LIST = "family/dxjg-profile/get-schedule-child";// 断线戒贫进度列表
	 
	public static final String FAMILY_FPCS_INDEX = "family/fpcs-profile/get-home";// 扶贫措施首页
	
	public static final String FAMILY_ZB = "family/fpcx/get-family-fpcx";// 扶贫指标总和
	 
	public static final String GET_CONDITION = "family/info/life-condition";// 统筹整合筛选条件
	 
	public static final String FAMILY_MESSAGE = "member/info/member-list";// 家庭成员信息列表
	 
	public static final String FAMILY_MESSAGE_PARM = "family/parm-list";// 家庭成员参数接口
	 
	public static final String FAMILY_MESSAGE_DETAIL = "family/familySearch";// 户基本信息查询
	 
	public static final String FAMILY_MESSAGE_SAVE = "family/save-family";// 户基本信息的保存
	 
	public static final String FAMILY_MEMBER_DETAIL = "member/info/member-detail";// 家庭成员详情查询接口
	 
	public static final String FAMILY_MEMBER_SAVE = "member/save-member";// 家庭成员详情保存
	 

 	public static final String FAMILY_MEMBER_DELETE = "member/delete";// 家庭成员删除
	 
	public static final String VILLAGE_CODE = "village/list";
	 
	public static final String AREA_CODE = "areaInfo/allArea";
	/**
	 * Twelve digits kept as a string; as a number, 360000000000 is larger than the int maximum of
	 * 2147483647 and would need a long.
	 */
	public static final String AREA_CODE_ROOT = "360000000000";
	 
	public static final String LocationSign = "family/info/SignIn";
	 
	public static final String SearchHouseList = "family/info/search";

	public static final String LocationSignSave = "family/info/savePosition";
	 
	public static final String FamilyInfoSearchWhere = "family/info/search-where";//进入扶贫政策
	 

	/**
	 * A different path from LocationSign and LocationSignSave, under the helpLog prefix instead of
	 * family/info.
	 */
	public static final String LocationSignNew = "helpLog/saveSign";
	 
	/**
	 * Same value as RES_INDEX_FPCX_H, "16020101", so a check against either one matches the same
	 * code.
	 */
	public static final String RES_FPCX_NEXT_AREA = "16020101"; // 再次查询按户
	 
	public static final String RES_FPCX_NEXT_VILLAGE = "16020104"; // 再次查询按村
	 
	public static final String RES_INDEX_JGJD = "16020802"; // 监管进度
	 
	public static final String RES_INDEX_ZLPH = "16020801"; // 指数排行
	 
	public static final String FPCS_DICT = "fpcs/dict";
	 
	public static final String SEARCH_FAMILY = "family/info/search-family";
	 
	 
	public static final String FAMILY_CX = "family/info/get-fpcx-by-familyid";// 查询指标
	 
	/**
	 * Same path as GET_POOR_MEASURES_NEW, held in a separate field.
	 */
	public static final String FAMILY_CX2 = "fpxm-project/get-data-list-new";//扶贫指标 
	 

	/**
	 * Same path as FAMILY_FPDX; changing one does not change the other.
	 */
	public static final String FAMILY_FPDX_LIST = "family/fpdx-profile/get-self";// 扶贫对象信息查询
	 
	public static final String FAMILY_FPDX_MAIN = "base/fpdx-profile/get-home";// 扶贫对象信息返回接口

	 
	/**
	 * A plain field name inside a response, short and generic, so it is shared by many readers.
	 */
	public static final String DATA = "data";
 

	 
	public static final String FAMILY_FPDX_MAP = "analysis/fpdx/get-base";
 

 	public static final String FAMILY_FPDX_VILLAGE = "village/fpdx/get-self";
 	public static final String FAMILY_FPDX_VILLAGE_LIST = "village/fpdx/get-child"; 
	 

 	public static final String FPCX_H_DETAIL = "160301"; // 获取按户详情
	
 	public static final String SBRD_H_DETAIL = "160303";
	
	/**
	 * Completes the set under "160302": FPCX_UPLOAD_IMG ends in "01", FPCX_REUPLOAD_IMG in "02",
	 * and this one in "03".
	 */
	public static final String FPCX_DELETE_IMG = "16030203"; // 删除图片
	 
 	public static final String VILLAGE_FPCX_H_DETAIL = "160601"; // 村级获取按户详情
	 

	public static final String VILLAGE_FPCX = "village/tpzb/get-area-fpcx";
	 
	public static final String FAMILY_FPCX = "family/fpcx/get-area-fpcx";
	 
	public static final String FAMILY_FPCX_FAMILY_LIST = "family/fpcx/get-family-list";
	 
	public static final String FAMILY_FPCX_DBL = "family/tpzb/dbl";
	 
	/**
	 * Same path as GET_POOR_AREA, held in a separate field.
	 */
	public static final String FAMILY_FPCX_RANK_LIST = "family/fpcx/get-area-list";

	public static final String GET_FPCXPH_DETAIL = "family/fpcx/get-area-detail";
 
	public static final String FAMILY_INCOME = "family/income/get-list"; // 收入

	public static final String FAMILY_HELPEFFECT_LIST = "family/helpeffect/get-list";// 扶贫效果
	 
	public static final String FAMILY_HELPEFFECT_DETAIL = "family/helpeffect/get-detail";// 扶贫效果详情
	 

	public static final String POOL_MEASURES = "160304";// 贫困户信息的明细
	 

	public static final String FPCX_UPLOAD_IMG = "16030201"; // 村级图片上传
	 

	public static final String FPCX_REUPLOAD_IMG = "16030202"; // 村及图片重新上传
	 

	public static final String ANALYSIS_PKHFB_DATA = "analysis/fpdx/get-reason";
	 
	public static final String GET_SPECIFIC_AREA = "family/fpcs-profile/get-child";// 帮扶措施某个区域的人数
	 
	public static final String ANALYSIS_DATA = "analysis/data";
	 
	public static final String ANALYSIS_WGYP_DATA = "analysis/fpdx/get-wgyp";
	 
	public static final String GET_COLLECT_WCWK_LIST = "analysis/cjjd/get-wcwk-child";// 采集进度详情
	 
	public static final String GET_COLLECT_FPCS_LIST = "analysis/cjjd/get-hcs-child";// 采集进度详情
	 
	public static final String GET_FPDX_USERLIST = "analysis/fpdx/get-ambient-family-list";
	 
	public static final String GET_PARAMETER_VIEW = "family/info/family-cstz-info";
	 
	public static final String GET_FPZS_RANK_LIST = "analysis/ZsfxInfo/getZsfxList";
	 
	public static final String GET_ZSFX_DETAIL = "analysis/ZsfxInfo/getZsfxDetail";
	 
	public static final String GET_FPCS_FAMILY_LIST = "family/FamilyList/getList";
	 
	public static final String GET_FPCS_SEARCH_ITEM = "family/FamilyList/getWhere";

	 

	public static final String LOGIN_LOG = "base/system/saveLog";

	/**
	 * Camel-case key names, unlike the snake-case storage keys near the top; a value must match
	 * its reader exactly, case included.
	 */
	public static final String collectNum = "collectNum";
	public static final String collectYear = "collectYear";
	public static final String familyListInfo = "familyListInfo";
	public static final String searchYearList = "searchYearList";
	/**
	 * Not final and with no initializer, so it is null until some code assigns it, and every
	 * reader shares the latest value.
	 */
	public static String indexStr;

	/**
	 * Not a compile-time constant, so it is read at run time: Configuration.getDebugLogSign() runs
	 * once while this class is initialized, and if that call throws, this class fails to
	 * initialize and later reads of any of its fields fail too.
	 */
	public static final String DEBUG_LOG = Configuration.getDebugLogSign();

	// 教育类型
	public static final Map<String, String> jylxMap = new LinkedHashMap<String, String>() {
		{
			// An anonymous LinkedHashMap subclass filled by its instance initializer, so iteration
			// returns the keys "1" to "6" in insertion order; keys are Strings, so get("2") finds
			// a label but get(2) with an Integer returns null.
			put("1", "学前教育");
			put("2", "义务教育");
			put("3", "普通高中教育");
			put("4", "中职教育");
			put("5", "高职教育");
			put("6", "普通本科教育");
		}
	};

	// 产业类型
	public static final Map<String, String> ytMap = new LinkedHashMap<String, String>() {
		{
			// Same structure as jylxMap: iteration keeps the order "1" to "6", and a code outside
			// that range, such as "7", returns null from get.
			put("1", "种植");
			put("2", "养殖");
			put("3", "加工业");
			put("4", "电子商务");
			put("5", "乡村旅游");
			put("6", "其他");
		}
	};
	
	
	//图片查看,图片在公共域上的保存路径
	public static final String DOC_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/jzfp/file";
	/**
	 * A key name in camel case, like the intent keys above; it holds no flag value itself.
	 */
	public static final String IS_WTEAM = "isWteam";
	

}

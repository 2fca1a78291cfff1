/*
 * Wraps the server's log, sign-in and statistics endpoints in one client. Most methods build a
 * string-to-string request map, post it with HttpClient.getResPostJson to
 * Configuration.getServerUrl() plus a fixed relative path, and parse the response text into a Map
 * with the objectMapper inherited from BaseClient. upload instead posts the caller's map to a
 * separate upload URL, and deleteLog reads the reply as a boolean. Several methods read user, org
 * or village fields from the static values in Cache, so whatever Cache holds at call time is what
 * gets sent. The methods keep no state of their own and can be called in any order; nothing is
 * caught here, so any exception from the request or the parse reaches the caller.
 */
package com.bribetor.jzfp.client.log;

import android.util.Log;

import com.bribetor.jzfp.client.BaseClient;
import com.bribetor.jzfp.http.HttpClient;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Configuration;
import com.bribetor.jzfp.utils.JSONUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 日志的客户端
 */
public class LogClient extends BaseClient {
	/**
	 * 任务管理专用的日志列表查询接口
	 * 
	 * @param pageNo
	 * @param pageSize
	 * @return
	 * @throws Exception
	 */
	public Map<String, Object> getLogBfzrrList(int pageNo, int pageSize)
			throws Exception {
		// Request keys are the wire names the server reads; the user id always comes from Cache
		// rather than from a parameter, so this list follows the currently cached user.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("userId", Cache.USER_ID);
		// Paging ints are sent as decimal text, e.g. pageNo 2 and pageSize 20 become "2" and "20";
		// no range check is made, so zero or negative values go out unchanged.
		reqMap.put("pageNo", String.valueOf(pageNo));
		reqMap.put("pageSize", String.valueOf(pageSize));
		// Writes the request map as JSON to the debug log before sending; it does not alter the
		// map that is posted.
		Log.d("bfzrrAllLog", JSONUtil.writeMapSJSON(reqMap));
		// The relative path has no leading slash, so the joined URL is well formed only when the
		// configured base ends with one.
		String result = HttpClient.getResPostJson(
				Configuration.getServerUrl() + "helpLog/getLogList", reqMap);
		// The reply text is parsed into a generic map by the shared objectMapper; the cast is
		// unchecked, so the value types inside depend on what the server returned.
		Map<String, Object> res = (Map<String, Object>) objectMapper.readValue(
				result, Map.class);
		return res;
	}

	/**
	 * 扶贫全程日志列表查询接口
	 * 
	 * @param pageNo
	 * @param pageSize
	 * @param helpName
	 * @param helpDw
	 * @param helpKind
	 * @param helpPhone
	 * @param startTime
	 * @param endTime
	 * @return
	 * @throws Exception
	 */
	public Map<String, Object> getLogList(int pageNo, int pageSize,
			String helpName, String helpDw, String helpKind, String helpPhone,
			String startTime, String endTime) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("userId", Cache.USER_ID);
		reqMap.put("pageNo", String.valueOf(pageNo));
		reqMap.put("pageSize", String.valueOf(pageSize));
		// Filter arguments are put exactly as given, so a null filter is stored as a null map
		// value; how that is sent is decided inside HttpClient.
		reqMap.put("helpName", helpName);
		reqMap.put("helpDw", helpDw);
		reqMap.put("helpKind", helpKind);
		reqMap.put("startTime", startTime);
		// The phone argument travels under the key phoneNum, not helpPhone, so the parameter name
		// and the wire key must not be confused when editing.
		reqMap.put("phoneNum", helpPhone);
		reqMap.put("endTime", endTime);
		Log.d("allLog", JSONUtil.writeMapSJSON(reqMap));
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "tasklog/list", reqMap);
		Map<String, Object> res = (Map<String, Object>) objectMapper.readValue(
				result, Map.class);
		return res;
	}

	/**
	 * 帮扶日志，个人更多信息中，自己巡查日志查询接口
	 * 
	 * @param userId
	 * @param pageNo
	 * @param pageSize
	 * @return
	 * @throws Exception
	 */
	public Map<String, Object> getSelfLogList(String userId, int pageNo,
			int pageSize) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		// Unlike most list queries here, the user id is the caller's argument, so any user id
		// passed in is queried, not only the cached one.
		reqMap.put("userId", userId);
		reqMap.put("pageNo", String.valueOf(pageNo));
		reqMap.put("pageSize", String.valueOf(pageSize));
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "tasklog/selflist", reqMap);
		Map<String, Object> res = (Map<String, Object>) objectMapper.readValue(
				result, Map.class);
		return res;
	}

	/**
	 * 发布工作日志，获取责任人和帮扶单位
	 * 
	 * @param familyId
	 * @param year
	 * @return
	 * @throws Exception
	 */
	public Map<String, Object> getPoorAndOrgList(String familyId, String year)
			throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("userId", Cache.USER_ID);
		// The area code is taken from Cache.USER_VILLAGE_CODE, so the lookup is tied to the cached
		// village as well as to the given family and year.
		reqMap.put("areaCode", Cache.USER_VILLAGE_CODE);
		reqMap.put("familyId", familyId);
		reqMap.put("year", year);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "tasklog/poororg", reqMap);
		Map<String, Object> res = (Map<String, Object>) objectMapper.readValue(
				result, Map.class);
		return res;
	}

	/**
	 * 日志评论提交
	 * */
	public Map<String, Object> commentCommit(String logId, String logComment)
			throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		// The commenter's id and name both come from Cache; the comment text itself is sent under
		// the key commentContent.
		reqMap.put("userId", Cache.USER_ID);
		reqMap.put("userName", Cache.USER_NAME);
		reqMap.put("logId", logId);
		reqMap.put("commentContent", logComment);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "tasklog/logcomment", reqMap);
		Map<String, Object> res = (Map<String, Object>) objectMapper.readValue(
				result, Map.class);
		return res;
	}

	/**
	 * 删除日志
	 * 
	 * @param logId
	 * @return
	 * @throws Exception
	 */
	public boolean deleteLog(String logId) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		// Only the log id is sent; no cached user field is added to this request.
		reqMap.put("logId", logId);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "tasklog/delete", reqMap);
		// The reply is not parsed as JSON: Boolean.parseBoolean returns true only for the text
		// true in any letter case, so "TRUE" gives true while "1", an empty body or null give
		// false instead of an error.
		return Boolean.parseBoolean(result);
	}
	
	
	/**
	 * 日志统计列表
	 * */
	public Map<String, Object> getLogRankList(int pageNo, int pageSize) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		// Ranking is scoped by the cached org id rather than by a user id.
		reqMap.put("orgId", Cache.USER_ORG_ID);
		reqMap.put("pageNo",String.valueOf(pageNo));
		reqMap.put("pageSize", String.valueOf(pageSize));
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "tasklog/logrank", reqMap);
		Map<String, Object> res = (Map<String, Object>) objectMapper.readValue(
				result, Map.class);
		return res;
		
	}
	
	/**
	 * 签到统计列表
	 * */
	public Map<String, Object> getSignRankList(int pageNo, int pageSize) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		// Same paging and org scoping as getLogRankList; only the path differs.
		reqMap.put("orgId", Cache.USER_ORG_ID);
		reqMap.put("pageNo",String.valueOf(pageNo));
		reqMap.put("pageSize", String.valueOf(pageSize));
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "tasklog/signrank", reqMap);
		Map<String, Object> res = (Map<String, Object>) objectMapper.readValue(
				result, Map.class);
		return res;
		
	}
	
	//帮扶签到列表
	public Map<String, Object> getSignListByUserId(String userId,int pageNo,int pageSize)throws Exception{
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("userId", userId);
		reqMap.put("pageNo", String.valueOf(pageNo));
		reqMap.put("pageSize", String.valueOf(pageSize));
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"tasklog/signList", reqMap);
		Map<String, Object> res = (Map<String, Object>) objectMapper.readValue(
				result, Map.class);
		return res;
	}
	
	/**
	 * Static, so it runs without an instance, which also means the objectMapper used here is a
	 * static member of BaseClient. The caller's raw map is posted as-is to the log upload URL,
	 * with no cached fields or paging added.
	 */
	public static Map<String, Object> upload(Map param) throws Exception{
		String result = HttpClient.getResPostJson(Configuration
				.getLogUploadUrl(), param);
		Map<String, Object> res = (Map<String, Object>) objectMapper.readValue(
				result, Map.class);
		return res;
	}
	
	/**
	 * Adds the cached user id to the family and year filters, then pages like the other list
	 * queries.
	 */
	public Map<String, Object> getFamilyLogList(String familyId,String year,int pageNo,int pageSize) throws Exception{
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("familyId", familyId);
		reqMap.put("year", year);
		reqMap.put("userId", Cache.USER_ID);
		reqMap.put("pageNo", String.valueOf(pageNo));
		reqMap.put("pageSize", String.valueOf(pageSize));
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"tasklog/familyLog", reqMap);
		Map<String, Object> res = (Map<String, Object>) objectMapper.readValue(
				result, Map.class);
		return res;
	}
	
	/**
	 * Extends the getFamilyLogList filters with month and day strings sent as passed, and posts
	 * them to a different path.
	 */
	public Map<String, Object> getFamilyLogListDay(String familyId,String year,String month ,String day,int pageNo,int pageSize) throws Exception{
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("familyId", familyId);
		reqMap.put("year", year);
		reqMap.put("month", month);
		reqMap.put("day", day);
		reqMap.put("userId", Cache.USER_ID);
		reqMap.put("pageNo", String.valueOf(pageNo));
		reqMap.put("pageSize", String.valueOf(pageSize));
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"tasklog/getFamilyLogDay", reqMap);
		Map<String, Object> res = (Map<String, Object>) objectMapper.readValue(
				result, Map.class);
		return res;
	}
	
	/**
	 * Static like upload, so it can be called without creating a client; all five filters are
	 * strings forwarded unchanged with no paging.
	 */
	public static   Map<String, Object> getAreaCodeLogStat(String areaCode,String year,String month,String day,String order) throws Exception{
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("areaCode", areaCode);
		reqMap.put("year", year);
		reqMap.put("month", month);
		reqMap.put("day", day);
		reqMap.put("order", order);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"tasklog/getLogStat", reqMap);
		Map<String, Object> res = (Map<String, Object>) objectMapper.readValue(
				result, Map.class);
		return res;
	}
	
	/**
	 * 帮扶责任人我的日志列表查询接口
	 */
	public Map<String, Object> getHelpMineList(String userId,String helpType,int pageNo,int pageSize) throws Exception{
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("userId",userId);
		reqMap.put("helpType",helpType);
		reqMap.put("pageNo",String.valueOf(pageNo));
		reqMap.put("pageSize",String.valueOf(pageSize));
		// helpType is forwarded as given and, with the paging values, appears in the debug log
		// written here.
		Log.d("bfzrr我的日志", JSONUtil.writeMapSJSON(reqMap));
		
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"helpLog/getListByUserId", reqMap);
		Map<String, Object> res = (Map<String, Object>) objectMapper.readValue(
				result, Map.class);
		return res;
		
	}
	
	/**
	 * 无住户管村-帮扶日志帮扶人员
	 */
	public Map<String, Object> getHelpingLogByUserId(String userId,String userName,String year,String month,String day,int pageNo,int pageSize) throws Exception{
		Map<String, String> reqMap = new HashMap<String, String>();
		// The caller supplies both user id and name; nothing in this request is read from Cache.
		reqMap.put("userId",userId);
		reqMap.put("userName",userName);
		reqMap.put("year",year);
		reqMap.put("month",month);
		reqMap.put("day", day);
		reqMap.put("pageNo",String.valueOf(pageNo));
		reqMap.put("pageSize",String.valueOf(pageSize));
		
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"tasklog/getHelpingLogByUserIdCount", reqMap);
		Map<String, Object> res = (Map<String, Object>) objectMapper.readValue(
				result, Map.class);
		return res;
		
	}
	
	/**
	 * 帮扶日志-获取行业类型
	 */
	
	public Map<String, Object> getHelpMode() throws Exception{

		// The endpoint takes no parameters, but an empty map is still handed to the POST helper.
		Map<String, String> reqMap = new HashMap<String, String>();
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"tasklog/findBfType", reqMap);
		Map<String, Object> res = (Map<String, Object>) objectMapper.readValue(
				result, Map.class);
		return res;

	}
	
	/**
	 * 帮扶日志-帮扶卡包统计
	 */
	
	public Map<String, Object> getHelpCardData(String areaCode,String flag) throws Exception{
		Map<String, String> reqMap = new HashMap<String, String>();
		// flag is sent as given next to the area code; no default is filled in when it is null.
		reqMap.put("areaCode", areaCode);
		reqMap.put("flag", flag);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"tasklog/showHelpLdCount", reqMap);
		Map<String, Object> res = (Map<String, Object>) objectMapper.readValue(
				result, Map.class);
		return res;

	}
	
	/**
	 * 帮扶日志-帮扶签到统计
	 */
	
	public Map<String, Object> getHelpSignData(String areaCode,String type,String year,String month) throws Exception{
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("areaCode", areaCode);
		// type, year and month go out as the passed strings; a null month is stored as a null map
		// value.
		reqMap.put("type", type);
		reqMap.put("year", year);
		reqMap.put("month", month);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"tasklog/showSignDysj", reqMap);
		Map<String, Object> res = (Map<String, Object>) objectMapper.readValue(
				result, Map.class);
		return res;

	}
	
	
	/**
	 * 帮扶日志-未巡访统计
	 */
	public Map<String, Object> getNovisitData(String areaCode,String year,String month,String day,String order, int pageNo,int pageSize) throws Exception{
		Map<String, String> reqMap = new HashMap<String, String>();
		// Combines the date and order filters of getAreaCodeLogStat with paging, but as an
		// instance method on a different path.
		reqMap.put("areaCode", areaCode);
		reqMap.put("year", year);
		reqMap.put("month", month);
		reqMap.put("day", day);
		reqMap.put("order", order);
		reqMap.put("pageNo", String.valueOf(pageNo));
		reqMap.put("pageSize", String.valueOf(pageSize));
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"tasklog/showNoLog", reqMap);
		Map<String, Object> res = (Map<String, Object>) objectMapper.readValue(
				result, Map.class);
		return res;

	}



}

/*
 * Wraps the server's village, area and poverty-measure queries. Each method puts its arguments
 * into a string map under the keys the server expects, posts it through HttpClient.getResPostJson
 * to Configuration.getServerUrl() plus a fixed relative path, and parses the reply text into a Map
 * with the objectMapper inherited from BaseClient. The methods hold no state and do not call one
 * another, so they can be used in any order. A few add the cached user id from Cache, and no
 * exception is caught, so request or parse failures reach the caller.
 */
package com.bribetor.jzfp.client.village;

import android.util.Log;

import com.bribetor.jzfp.client.BaseClient;
import com.bribetor.jzfp.http.HttpClient;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Configuration;
import com.bribetor.jzfp.utils.JSONUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 村级信息的客户端
 */
public class VillageClient extends BaseClient{
	/**
	 * 行政区域查询
	 * @return
	 */
	public Map<String, Object> getAreaCode() throws Exception {
		// The endpoint is called with no parameters, yet an empty map is still passed to the POST
		// helper, which takes a map argument.
		Map<String, String> reqMap = new HashMap<String, String>();
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"areaInfo/allArea", reqMap);
		Map<String, Object> res = (Map<String, Object>) objectMapper.readValue(
				result, Map.class);
		return res;
	}

	/**
	 * 获取已脱贫,未脱贫村级列表
	 * @param villagecode
	 * @param villageType
	 * @param villageNature
	 * @param isZctj
	 * @param villageName
	 * @param year
	 * @param pageNo
	 * @param pageSize
	 * @return
	 * @throws Exception
	 */
	public Map<String, Object> getVillageList(String villagecode,
			String villageType, String villageNature, 
			String isZctj,String villageName,
			String year,int pageNo,int pageSize)
			throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		// The villagecode argument is sent under the key areaCode, the name the server reads.
		reqMap.put("areaCode", villagecode);
		reqMap.put("pageNo", String.valueOf(pageNo));
		reqMap.put("pageSize", String.valueOf(pageSize));
		// String.valueOf on a String argument turns null into the four-letter text "null", so a
		// missing filter here arrives as "null" rather than as a null value; this differs from the
		// other methods, which put their arguments directly.
		reqMap.put("villageType", String.valueOf(villageType));
		reqMap.put("villageNature", String.valueOf(villageNature));
		reqMap.put("isZctj", String.valueOf(isZctj));
		reqMap.put("villageName", String.valueOf(villageName));
		reqMap.put("year", String.valueOf(year));
		// Paging values are decimal text built from the ints, e.g. pageNo 1 and pageSize 10 become
		// "1" and "10", with no range check.
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"village/search", reqMap);
		Map<String, Object> res = (Map<String, Object>) objectMapper.readValue(
				result, Map.class);
		return res;
	}
	
	/**
	 * 获取查词详情
	 * @param villagecode
	 * @return
	 * @throws Exception
	 */
	public Map<String, Object> getVillageDital(String villagecode) throws Exception  {
		Map<String, String> reqMap = new HashMap<String, String>();
		// Only the area code is sent; every detail field comes back inside the parsed map.
		reqMap.put("areaCode", villagecode);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"village/content", reqMap);
		Map<String, Object> res = (Map<String, Object>) objectMapper.readValue(
				result, Map.class);
		return res;
	}
	
	/**
	 *FPCS 村列表
	 *
	 */
	public Map<String, Object> getFPCSVillageList(String villagecode,String fpcsCode,int pageNo,int pageSize) throws Exception{
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("areaCode", villagecode);
		// The fpcsCode argument goes out under the key fpcsId.
		reqMap.put("fpcsId", fpcsCode);
		reqMap.put("pageNo", String.valueOf(pageNo));
		reqMap.put("pageSize", String.valueOf(pageSize));
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"village/fpcs/ListByFpcs", reqMap);
		Map<String, Object> res = (Map<String, Object>) objectMapper.readValue(
				result, Map.class);
		return res;
	}
	
	/**
	 * Posts only the area code to village/fpcs/ListByCode; getFpcsDetail posts to the same path
	 * and adds fpcsId.
	 */
	public Map<String, Object> getFpcsByCode(String villagecode) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("areaCode", villagecode);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"village/fpcs/ListByCode", reqMap);
		Map<String, Object> res = (Map<String, Object>) objectMapper.readValue(
				result, Map.class);
		return res;
		
	}
	
	
	/**
	 * FPCS详情
	 * */
	public Map<String, Object> getFpcsDetail(String villagecode,String fpcsId) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("areaCode", villagecode);
		reqMap.put("fpcsId", fpcsId);
		// Same endpoint as getFpcsByCode; the only difference in the request is the extra fpcsId
		// entry.
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"village/fpcs/ListByCode", reqMap);
		Map<String, Object> res = (Map<String, Object>) objectMapper.readValue(
				result, Map.class);
		return res;
	}
	 /**
	  * fpcs-扶贫项目列表
	  * @param pkId 项目id
	  * @return
	  * @throws Exception
	  */
	public Map<String, Object> getVillageMeasureList(String pkId) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		// psiFlag is fixed at "1" on every call, the pkId argument is sent as bussId, and the
		// cached user id is added from Cache.
		reqMap.put("psiFlag", "1");
		reqMap.put("bussId", pkId);
		reqMap.put("userId", Cache.USER_ID);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"fpxm-project/get-data-list", reqMap);
		Map<String, Object> res = (Map<String, Object>) objectMapper.readValue(
				result, Map.class);
		return res;
	}
	/**
	 * fpcs字典值
	 * @param dictType
	 * @return
	 * @throws Exception
	 */
	public Map<String, Object> getFpcsDict(String dictType) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		// dictType is the only key sent; the dictionary entries are returned in the parsed map.
		reqMap.put("dictType", dictType);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"fpcs/dict", reqMap);
		Map<String, Object> res = (Map<String, Object>) objectMapper.readValue(
				result, Map.class);
		return res;
		
	}
	/**
	 * FPCS扶贫项目详情
	 * */
	public Map<String, Object> getVillageMeasureDetail(String fpxmPKey,String projectId)  throws Exception{
		Map<String, String> reqMap = new HashMap<String, String>();
		// Both ids are forwarded unchanged under their own names, so a null id is stored as a null
		// map value.
		reqMap.put("fpxmPKey", fpxmPKey);
		reqMap.put("projectId", projectId);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"village/FpcsDetail/getFpcsDetail", reqMap);
		Map<String, Object> res = (Map<String, Object>) objectMapper.readValue(
				result, Map.class);
		return res;
	}
	
	

	 /**
	  * 村详情(根据村ID)
	  * @param villageId 村ID
	  * @return
	  * @throws Exception
	  */
	public Map<String, Object> getVillageDetail(String villageId,String year) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		// villageId and year are put directly, so a null year stays a null map value, unlike
		// getVillageList, which would send the text "null".
		reqMap.put("villageId", villageId);
		reqMap.put("year", year);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"village/detail", reqMap);
		Map<String, Object> res = (Map<String, Object>) objectMapper.readValue(
				result, Map.class);
		return res;
	}
	
	/**
	 * 获取扶贫搜索条件
	 * */
	public Map<String, Object>  getVillageSearchCondition() throws Exception{
		Map<String, String> reqMap = new HashMap<String, String>();
		// Takes no arguments and posts an empty map; the available search conditions come back in
		// the parsed map.
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"village/search-condition", reqMap);
		Map<String, Object> res = (Map<String, Object>) objectMapper.readValue(
				result, Map.class);
		return res;
	}
	
	 /**
	  * 根据村ID的自然组列表
	  * @param villageId 村ID
	  * @param year 年度
	  * @return
	  * @throws Exception
	  */
	public Map<String, Object> getVillageNaturalList(String villageId,String year) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("villageId", villageId);
		reqMap.put("year", year);
		// Uses the same villageId and year request shape as getVillageDetail; only the path
		// differs.
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"village/group-list", reqMap);
		Map<String, Object> res = (Map<String, Object>) objectMapper.readValue(
				result, Map.class);
		return res;
	}
	

	 /**
	  * 根据自然组组ID的自然组详情
	  * @param groupId 组ID
	  * @param year 年度
	  * @return
	  * @throws Exception
	  */
	public Map<String, Object> getVillageNaturalDetail(String groupId,String year) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("groupId", groupId);
		reqMap.put("year", year);
		// Keyed by groupId instead of villageId, with the same year entry as the village queries.
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"village/group-detail", reqMap);
		Map<String, Object> res = (Map<String, Object>) objectMapper.readValue(
				result, Map.class);
		return res;
	}
	
	
	 /**
	  * 根据村ID的自然组验收指标列表
	  * @param villageId村ID
	  * @param year 年度
	  * @return
	  * @throws Exception
	  */
	public Map<String, Object> getVillageZB(String villageId,String year) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("villageId", villageId);
		reqMap.put("year", year);
		// Same villageId and year request as the other village queries, posted to the
		// acceptance-index path.
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"village/acceptance-index", reqMap);
		Map<String, Object> res = (Map<String, Object>) objectMapper.readValue(
				result, Map.class);
		return res;
	}
	
	
	 /**
	  * 根据村ID的驻村帮扶工作队列表
	  * @param villageId 村ID
	  * @param year 年度
	  * @return
	  * @throws Exception
	  */
	public Map<String, Object> getVillageWorkList(String villageId,String year) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("villageId", villageId);
		reqMap.put("year", year);
		// getVillageNewWorkList sends exactly the same two keys but posts to work-team-new; the
		// two differ only by path.
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"village/work-team", reqMap);
		Map<String, Object> res = (Map<String, Object>) objectMapper.readValue(
				result, Map.class);
		return res;
	}
	
	//驻村帮扶工作队新接口
	 public  Map<String, Object> getVillageNewWorkList(String villageId,String year) throws Exception {
			Map<String, String> reqMap = new HashMap<String, String>();
			reqMap.put("villageId", villageId);
			reqMap.put("year", year);
			
			// Same request as getVillageWorkList apart from the work-team-new path, so changes to
			// the keys must be kept in step between the two.
			String result = HttpClient.getResPostJson(Configuration
					.getServerUrl()+"village/work-team-new", reqMap);
			Map<String, Object> res = (Map<String, Object>) objectMapper.readValue(
					result, Map.class);
			return res;
	 }
	
	
	 /**
	  * 根据村ID的精准扶贫进展
	  * @param villageId 村ID
	  * @param year 年度
	  * @return
	  * @throws Exception
	  */
	public Map<String, Object> getVillageSDevStatus(String villageId,String year) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("villageId", villageId);
		reqMap.put("year", year);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"village/current", reqMap);
		Map<String, Object> res = (Map<String, Object>) objectMapper.readValue(
				result, Map.class);
		return res;
	}
	
	
	 /**
	  * 根据村ID的十项重点工作
	  * 产业奔小康,易地搬迁拔穷根,生态补偿可持续,发展教育拔穷根,卫生信息原动力,医疗救助全覆盖,中互扶助保兜底,八方支持成合力
	  * @param villageId 村ID
	  * @param workName nohave:无 ; yesHave:有;
	  * @param year 年度
	  * @return
	  * @throws Exception
	  */
	public Map<String, Object> getVillageTenWork(String villageId,String workName,String year) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("villageId", villageId);
		// workName is forwarded unchanged; no check against its documented values is made here.
		reqMap.put("workName", workName);
		reqMap.put("year", year);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"village/ten-work", reqMap);
		Map<String, Object> res = (Map<String, Object>) objectMapper.readValue(
				result, Map.class);
		return res;
	}
	


	 /**
	  * 根据村ID的村基本信息数据
	  * @param villageId村ID
	  * @param  year 年度
	  * @return
	  * @throws Exception
	  */
	public Map<String, Object> getVillageBasicInfo(String villageId,String year) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("villageId", villageId);
		reqMap.put("year", year);
		// The same villageId and year pair as the other village queries, posted to the basic path.
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"village/basic", reqMap);
		Map<String, Object> res = (Map<String, Object>) objectMapper.readValue(
				result, Map.class);
		return res;
	}
	
	
	
	/**
	 * Same villageId and year request shape as getVillageBasicInfo, posted to the doctor-list
	 * path.
	 */
	public Map<String, Object> getVillagDoctorInfo(String villageId,String year) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("villageId", villageId);
		reqMap.put("year", year);
		
		String result = HttpClient.getResPostJson(Configuration
				.getServerUrl()+"village/doctor-list", reqMap);
		Map<String, Object> res = (Map<String, Object>) objectMapper.readValue(
				result, Map.class);
		return res;
	}
	
	
	
	
	 /**
	  * 村级查询列表(根据搜索条件)
	  * @param userId 用户ID
	  * @param areaCode 区域编码
	  * @param projectId 扶贫项目id
	  * @param pkzt 村脱贫状态
	  * @param whereJson 扶贫具体项目
	  * @param reportDate
	  * @param type
	  * @param pageNo
	  * @param pageSize
	  * @return
	  * @throws Exception
	  */
	public Map<String, Object> getVillageConditionList(String userId,String areaCode,String projectId,String pkzt,String whereJson,String reportDate,String type,int pageNo,int pageSize) throws Exception {
		// All filters are forwarded as strings without checks; whereJson is sent as already
		// encoded text inside the map and is neither parsed nor rebuilt here.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("userId", userId);
		reqMap.put("areaCode", areaCode);
		reqMap.put("projectId", projectId);
		reqMap.put("pkzt", pkzt);
		reqMap.put("whereJson", whereJson);
		reqMap.put("reportDate", reportDate);
		reqMap.put("type", type);
		reqMap.put("pageNo", String.valueOf(pageNo));
		reqMap.put("pageSize", String.valueOf(pageSize));
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"village/villagelist/list", reqMap);
		Map<String, Object> res = (Map<String, Object>) objectMapper.readValue(
				result, Map.class);
		return res;
	}
	
	 /**
	  * 村级查询,帮扶信息中,展示重点扶贫措施列表
	  * @param projectid 项目ID
	  * @param villageid 村ID
	  * @return
	  * @throws Exception
	  */
	public Map<String, Object> getVillageSpecMeasureList(String projectid,String villageid) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("projectId", projectid);
		reqMap.put("villageId", villageid);
		// The project and village ids come from the caller, while the user id is read from Cache
		// at call time.
		reqMap.put("userId", Cache.USER_ID);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"village/fpcs/list-single", reqMap);
		Map<String, Object> res = (Map<String, Object>) objectMapper.readValue(
				result, Map.class);
		return res;
	}

	 /**
	  * 村级查询,帮扶信息中,展示贫困户总数、收入、危房等框
	  * @param areaCode 村ID
	  * @param score 检索标记，0为全部，1为摘星户，2为未摘星户
	  * @param pkfsl 是否是扶贫K户   扶贫K户：0，扶贫非K户：1，非贫困户：2
	  * @return
	  * @throws Exception
	  */
	public Map<String, Object> getVillageTpzbList(String areaCode,String score,String pkfsl,int pageNo,int pageSize) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("areaCode", areaCode);
		// score and pkfsl are forwarded as text with no check against their documented codes, so
		// an out-of-range code reaches the server unchanged.
		reqMap.put("score", score);
		reqMap.put("pkfsl", pkfsl);
		reqMap.put("pageNo", String.valueOf(pageNo));
		reqMap.put("pageSize", String.valueOf(pageSize));
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"village/tpzb/analysis", reqMap);
		Map<String, Object> res = (Map<String, Object>) objectMapper.readValue(
				result, Map.class);
		return res;
	}
	
	
	/**
	 * Takes no arguments and posts an empty map; the reply is parsed like every other query in
	 * this file.
	 */
	public Map<String, Object> getVillageTpzbStan() throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"village/tpzb/stan", reqMap);
		Map<String, Object> res = (Map<String, Object>) objectMapper.readValue(
				result, Map.class);
		return res;
	}

	public Map<String, Object> getVillageTPZBchild(String areaCode,String year) throws Exception {

		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("areaCode", areaCode);
		reqMap.put("year", year);
		// Paging is fixed at page 1 with 100 rows, so only that first page is ever requested and a
		// caller cannot ask for later pages.
		reqMap.put("pageNo", "1");
		reqMap.put("pageSize", "100");
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"village/tpzb/tpzb-child", reqMap);
		Map<String, Object> res = (Map<String, Object>) objectMapper.readValue(
				result, Map.class);
		return res;
	}
	
	public Map<String, Object> getVillagefpcxphDetail(String areaCode, String type,String year) throws Exception{
		Map<String, String> reqMap = new HashMap<String,String>();
		reqMap.put("areaCode", areaCode);
		reqMap.put("type", type);
		reqMap.put("year", year);
		// Writes the request map as JSON to the debug log before sending; logging does not change
		// what is posted.
		Log.d("json_====", JSONUtil.writeMapSJSON(reqMap));

		String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"village/tpzb/get-area-detail", reqMap);
		Map<String, Object> res = (Map<String, Object>) objectMapper.readValue(
				result, Map.class);
		return res;
	}
}

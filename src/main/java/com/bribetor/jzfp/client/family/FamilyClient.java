/*
 * Wraps the server's family, member, project, map, ranking and portal endpoints, one method per
 * request, and returns each decoded JSON reply. Every method builds a fresh String-to-String
 * request map, posts it with HttpClient.getResPostJson to Configuration.getServerUrl() plus a
 * fixed relative path, and parses the reply text into a raw Map with the objectMapper inherited
 * from BaseClient. Many methods also attach the static Cache.USER_ID, sending whatever value it
 * holds when the call runs. Methods that target dataService/doExec nest their arguments and a
 * sqlKey in a second map, serialize it with JSONUtil.writeMapJSON, and send that text as the
 * single "param" field. No method catches anything, so HTTP and parsing failures propagate to the
 * caller through the declared Exception.
 */
package com.bribetor.jzfp.client.family;

import android.util.Log;

import com.bribetor.jzfp.client.BaseClient;
import com.bribetor.jzfp.http.HttpClient;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Configuration;
import com.bribetor.jzfp.utils.JSONUtil;
import com.bribetor.jzfp.utils.StringHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Declares no fields of its own. Apart from the inherited objectMapper and the static Cache values
 * some methods read, the methods share no state, so they can be called in any order, and each call
 * makes one getResPostJson request.
 */
public class FamilyClient extends BaseClient {

	/**
	 * @return 获取户成员信息列表
	 * @throws Exception
	 */
	public Map<String, Object> familyMessage(String familyId,String year,int pageNo,int pageSize)
			throws Exception {
		// pageNo and pageSize are ints turned into decimal strings, so page 2 with size 10 goes
		// out as pageNo "2" and pageSize "10". A null familyId or year is stored as a null value,
		// because HashMap accepts nulls.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("familyId", familyId);
		reqMap.put("year", year);
		reqMap.put("pageNo", String.valueOf(pageNo));
		reqMap.put("pageSize", String.valueOf(pageSize));
		// The relative path is joined to the base URL by plain string concatenation with no
		// separator added, so any slash between them has to come from getServerUrl() itself.
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "member/info/member-list", reqMap);

		// Assigning the raw Map from readValue(result, Map.class) is unchecked, so the types of
		// the values inside depend entirely on the JSON the server returns and are not checked
		// here.
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * @return 获取户主信息
	 * @throws Exception
	 */
	public Map<String, Object> familyMessageDetail(String familyId)
			throws Exception {
		// Only familyId is sent. The parsed reply is returned as is, with no check of any status
		// field, so callers must inspect it themselves.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("familyId", familyId);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "family/familySearch", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
	/**
	 * @return 获取帮扶负责人
	 * @throws Exception
	 */
	public Map<String, Object> familyPersonInCharge(String familyId,String year)
			throws Exception {
		// Takes the same familyId and year pair as familyMessage. year is passed through as text,
		// so its format is whatever the caller supplies.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("familyId", familyId);
		reqMap.put("year", year);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "family/info/get-bfzrr-list", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * @return 获取五个沃土信息
	 * @throws Exception
	 */
	public Map<String, Object> getFamilyFiveSearch(String familyId, String year)
			throws Exception {
		// Uses the same two keys as familyMessage and familyPersonInCharge, so one familyId and
		// year pair can drive all of these household lookups.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("familyId", familyId);
		reqMap.put("year", year);
		String result = HttpClient
				.getResPostJson(Configuration.getServerUrl()
						+ "family/WcwkDetail/getWcwkDetail", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;

	}

	/**
	 * @return 获取五个沃土详情信息
	 * @throws Exception
	 */
	public Map<String, Object> getFamilyMeasureDetail(String fpxmPKey,
			String projectId, String year) throws Exception {
		// This detail is keyed by fpxmPKey and projectId, not by familyId. All three values go out
		// under their own names, unchanged.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("fpxmPKey", fpxmPKey);
		reqMap.put("projectId", projectId);
		reqMap.put("year", year);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "family/FpcsDetail/getFpcsDetail", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * @return 获取扶贫待办详情头部信息
	 * @throws Exception
	 */
	public Map<String, Object> getFPDXGeneral(String areaCode) throws Exception {
		// Posts areaCode alone to family/fpdx-profile/get-self. getFpdxList sends the same single
		// key to the same path and differs only in logging the request first.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("areaCode", areaCode);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "family/fpdx-profile/get-self", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	// 按户获取扶贫成效信息
	public Map<String, Object> getFamilyCX(String familyId, String year)
			throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("familyId", familyId);
		reqMap.put("year", year);
		// Cache.USER_ID is a static field read at call time, so the value it holds when this line
		// runs is sent. A null is stored as a null entry.
		reqMap.put("userId", Cache.USER_ID);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "family/info/get-fpcx-by-familyid", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * @return 获取扶贫成效信息
	 * @throws Exception
	 */
	public Map<String, Object> getFamilyCX2(String familyId, String year)
			throws Exception {
		// Posts to fpxm-project/get-data-list-new, the same path getPoolMeasureList_new uses, but
		// this request carries neither psiFlag nor userId.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("year", year);
		// The familyId argument is sent under the key bussId, the key getPoolMeasureList also uses
		// for its pkId argument.
		reqMap.put("bussId", familyId);

		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "fpxm-project/get-data-list-new", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * @return 获取扶贫成效信息
	 * @throws Exception
	 */
	public Map<String, Object> getFamilyCX3(String familyId, String year)
			throws Exception {
		// The outer map carries only the "param" entry. The query arguments go into reqMap2, a
		// Map<String, Object> like the maps uploadinfo and getDataList pass to
		// JSONUtil.writeMapJSON.
		Map<String, String> reqMap = new HashMap<String, String>();
		Map<String, Object> reqMap2 = new HashMap<String, Object>();
		// familyId and year are stored under the upper-case keys shown, so the doExec request
		// carries these keys and not the Java parameter names.
		reqMap2.put("QAAA001", familyId);
		reqMap2.put("QAAR040", year);
		// The fixed sqlKey travels inside the same JSON as the arguments. Several methods below
		// post identical argument sets to doExec and differ only in this value.
		reqMap2.put("sqlKey", "BFCS_CLIENT.DYNAMIC_URL");
		// The JSON string is produced once, here. A String is immutable, so any change made to
		// reqMap2 after this line would not reach the request.
		reqMap.put("param", JSONUtil.writeMapJSON(reqMap2));
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "dataService/doExec", reqMap);

		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
	/**
	 * @return 获取扶贫成效信息个性化指标
	 * @throws Exception
	 */
	public Map<String, Object> getFamilyZB(String familyId, String year)
			throws Exception {
		// Posts familyId and year to family/fpcx/get-family-fpcx. The fpcx area queries further
		// down send areaCode instead of familyId.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("familyId", familyId);
		reqMap.put("year", year);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "family/fpcx/get-family-fpcx", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
	/**
	 * @return 获得收入详细信息
	 * @throws Exception
	 */
	public Map<String, Object> getFamilyIncome(String familyId, String year)
			throws Exception {
		// Returns the income list for one familyId and year exactly as parsed, with no filtering
		// or totals computed on this side.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("familyId", familyId);
		reqMap.put("year", year);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "family/income/get-list", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;

	}
	// 获得成员录入信息
	/**
	 * @return 获得成员录入信息
	 * @throws Exception
	 */
	public Map<String, Object> familyMemberInput(String memberId, String year)
			throws Exception {
		// Keyed by memberId, the same key that familyMemberDelete and familyMemberSave send.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("memberId", memberId);
		reqMap.put("year", year);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "member/info/member-detail", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * @return 删除户成员信息
	 * @throws Exception
	 */
	public Map<String, Object> familyMemberDelete(String memberId)
			throws Exception {
		// Sends only memberId and the current user id. This class keeps no member data, so
		// refreshing any list after a delete is up to the caller.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("memberId", memberId);
		reqMap.put("userId", Cache.USER_ID);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "member/delete", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * @return 保存新增或者编辑的成员
	 * @throws Exception
	 */
	public Map<String, Object> familyMemberSave(String familyMemberId,
			String familyId, String memberName, String memeberSex,
			String credentialsType, String numberId, String relation,
			String nation, String isMarried, String education,
			String isStudent, String isHealth, String workAbility,
			String laborSituation, String laborTime, String isCms,
			String isPension, String addReasion) throws Exception {
		// The eighteen parameters and Cache.USER_ID become nineteen entries. Keys are sent exactly
		// as spelled here, so renaming a key such as memeberSex or addReasion changes what the
		// server receives.
		Map<String, String> reqMap = new HashMap<String, String>();
		// familyMemberId is sent as memberId. Every argument in this long signature is a String,
		// so the compiler cannot catch two values passed in the wrong order.
		reqMap.put("memberId", familyMemberId);
		reqMap.put("userId", Cache.USER_ID);
		reqMap.put("familyId", familyId);
		reqMap.put("memberName", memberName);
		reqMap.put("memeberSex", memeberSex);
		reqMap.put("credentialsType", credentialsType);
		reqMap.put("numberId", numberId);
		reqMap.put("relation", relation);
		reqMap.put("nation", nation);
		reqMap.put("isMarried", isMarried);
		reqMap.put("education", education);
		reqMap.put("isStudent", isStudent);
		reqMap.put("isHealth", isHealth);
		reqMap.put("workAbility", workAbility);
		reqMap.put("laborSituation", laborSituation);
		reqMap.put("laborTime", laborTime);
		reqMap.put("isCms", isCms);
		reqMap.put("isPension", isPension);
		reqMap.put("addReasion", addReasion);
		// The same method serves both adding and editing; nothing here branches on whether
		// familyMemberId is set, and the map is posted unchanged in both cases.
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "member/save-member", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * @return 保存户信息
	 * @throws Exception
	 */
	public Map<String, Object> familyMessageSave(String familyArea,
			String familyMaster, String numberId, String familyId,
			String familyPhone, String bank, String bankAccount,
			String familyFlag, String standerd, String poorProperty,
			String mainPoorReason, String familyPoorOtherRea) throws Exception {
		// The twelve parameters plus Cache.USER_ID become thirteen entries. Each key matches its
		// parameter name, standerd included.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("userId", Cache.USER_ID);
		reqMap.put("familyArea", familyArea);
		reqMap.put("familyMaster", familyMaster);
		reqMap.put("numberId", numberId);
		reqMap.put("familyId", familyId);
		reqMap.put("familyPhone", familyPhone);
		reqMap.put("bank", bank);
		reqMap.put("bankAccount", bankAccount);
		reqMap.put("familyFlag", familyFlag);
		reqMap.put("standerd", standerd);
		reqMap.put("poorProperty", poorProperty);
		reqMap.put("mainPoorReason", mainPoorReason);
		reqMap.put("familyPoorOtherRea", familyPoorOtherRea);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "family/save-family", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * @return 获取参数信息
	 * @throws Exception
	 */
	public Map<String, Object> familyParmList(String year)
			throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		// type is always the constant "001" and only year varies, so every call asks for the same
		// parameter type.
		reqMap.put("type", "001");
		reqMap.put("year", year);

		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "family/parm-list", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * @return 获取项目基础信息+成效指标
	 * @throws Exception
	 */
	public Map<String, Object> getPoolMeasureList(String pkId, String year)
			throws Exception {
		// psiFlag is fixed at "2" here, as in getPoolMeasureList_new, saveFamilyFpcs and
		// getDictVals. The pkId argument goes out under bussId.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("psiFlag", "2");
		reqMap.put("bussId", pkId);
		reqMap.put("year", year);
		reqMap.put("userId", Cache.USER_ID);
		// Logs the serialized request under the tag "========" before posting. The log text comes
		// from JSONUtil.writeMapSJSON, a different method from the writeMapJSON used for doExec
		// params.
		Log.d("========", JSONUtil.writeMapSJSON(reqMap));

		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "fpxm-project/get-data-list", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * @return 获取项目具体信息
	 * @throws Exception
	 */
	public Map<String, Object> getPoolMeasureDetailList(String type,
			String aaa001, String ahh002, String year) throws Exception {
		// type, aaa001, ahh002 and year are sent under their own names. This detail request
		// carries no user id and no psiFlag.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("type", type);
		reqMap.put("aaa001", aaa001);
		reqMap.put("ahh002", ahh002);
		reqMap.put("year", year);
		Log.d("========", JSONUtil.writeMapSJSON(reqMap));
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "fpxm-project/get-newCs-detail", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
	//获取新的项目基础信息
	public Map<String, Object> getPoolMeasureList_new(String pkId, String year)
			throws Exception {
		// Builds the same four keys as getPoolMeasureList, with psiFlag fixed at "2", but posts
		// them to get-data-list-new instead of get-data-list.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("psiFlag", "2");
		reqMap.put("bussId", pkId);
		reqMap.put("year", year);
		reqMap.put("userId", Cache.USER_ID);
		Log.d("========", JSONUtil.writeMapSJSON(reqMap));

		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "fpxm-project/get-data-list-new", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}


	/**
	 * @return 保存扶贫成效指标信息
	 * @throws Exception
	 */
	public Map<String, Object> saveFamilyFpcs(String id, String bussId,
			String projectId, String reportUser, String reportPhone,
			String dataInfo) throws Exception {
		// dataInfo is forwarded as one string. This class neither builds nor checks it, so its
		// content and format are the caller's responsibility.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("id", id);
		reqMap.put("bussId", bussId);
		reqMap.put("userId", Cache.USER_ID);
		reqMap.put("projectId", projectId);
		// The area code comes from the cached Cache.USER_AREA_CODE map. When that map is null the
		// key gets an empty string; otherwise StringHelper.convertToString turns its areaCode
		// entry into text. The null test keeps the .get call from throwing NullPointerException.
		reqMap.put("areaCode",
				Cache.USER_AREA_CODE != null ? StringHelper
						.convertToString(Cache.USER_AREA_CODE.get("areaCode"))
						: "");
		// Sends the same psiFlag "2" used by getPoolMeasureList and getPoolMeasureList_new, so
		// saved data and fetched lists carry one flag value.
		reqMap.put("psiFlag", "2");
		reqMap.put("reportUser", reportUser);
		reqMap.put("reportPhone", reportPhone);
		reqMap.put("dataInfo", dataInfo);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "fpxm-project/save-fpxm-project", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * @return 获取项目类型
	 * @throws Exception
	 */
	public Map<String, Object> getDictVals(String proId,String bussId)
			throws Exception {
		// proId is sent under its own name here, while getSpecicalCsList sends its proId argument
		// under projectId. psiFlag is again fixed at "2".
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("proId", proId);
		reqMap.put("bussId", bussId);
		reqMap.put("psiFlag", "2");
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "fpxm-project/get-dict-vals", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * @return 获取生活条件信息
	 * @throws Exception
	 */
	public Map<String, Object> getCondition(String familyId, String year)
			throws Exception {
		// Reads data for one familyId and year. saveCondition takes neither of these values and
		// sends only a single conditions string.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("familyId", familyId);
		reqMap.put("year", year);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "family/info/life-condition", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 提交生活条件信息
	 *
	 * @return
	 * @throws Exception
	 */
	public Map<String, Object> saveCondition(String conditions) throws Exception {
		// conditions is forwarded under a single key. Unlike the other save methods in this class,
		// no Cache.USER_ID is attached.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("conditions", conditions);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "family/saveCondition", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * @return 获取附件列表
	 * @throws Exception
	 */
	public Map<String, Object> getFpxmFile(String bizId) throws Exception {
		// Lists attachments by bizId, the same key deleteFileInfoByFileId sends alongside fileId.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("bizId", bizId);
		// exdId is always sent, as an empty string, so the key is present in every request from
		// this method.
		reqMap.put("exdId", "");

		String result = HttpClient
				.getResPostJson(
						Configuration.getServerUrl()
								+ "fpxm-project/get-files-show", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * @return 删除附件
	 * @throws Exception
	 */
	public Map<String, Object> delFpxmFile(String relationId) throws Exception {
		// Removes an attachment by relationId. deleteFileInfoByFileId posts to a different path,
		// file/info/delete, with fileId, userId, bizId and bizType.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("relationId", relationId);

		String result = HttpClient
				.getResPostJson(
						Configuration.getServerUrl() + "fpxm-project/delete-file", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * @return 获取字典类型
	 * @throws Exception
	 */
	public Map<String, Object> getFpcsDict(String dictType)
			throws Exception {
		// Pairs dictType with Cache.USER_ID, so the request depends on which user id is cached at
		// call time.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("dictType", dictType);
		reqMap.put("userId", Cache.USER_ID);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "fpcs/dict", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * @return 获取特殊成效指标
	 * @throws Exception
	 */
	public Map<String, Object> getSpecicalCsList(String proId, String bussId)
			throws Exception {
		// The proId argument goes out under the key projectId, and reportData is always sent as an
		// empty string.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("projectId", proId);
		reqMap.put("bussId", bussId);
		reqMap.put("userId", Cache.USER_ID);
		reqMap.put("reportData", "");
		// Logs the request under "requestPara======", the tag shared by many of the logging calls
		// below, before the post is made.
		Log.d("requestPara======", JSONUtil.writeMapSJSON(reqMap));
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "family/info/listByProjectId", reqMap);

		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * @return 获取扶贫地图基础数据
	 * @throws Exception
	 */
	public Map<String, Object> getFpcxMap(String areaCode, String year)
			throws Exception {
		// Sends areaCode and year to the family-level fpcx path. getVillageFpcxMap sends the same
		// two keys to village/tpzb/get-area-fpcx.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("areaCode", areaCode);
		reqMap.put("year", year);
		Log.d("requestPara======", JSONUtil.writeMapSJSON(reqMap));
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "family/fpcx/get-area-fpcx", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * @return 获取帮扶村扶贫地图基础数据
	 * @throws Exception
	 */
	public Map<String, Object> getVillageFpcxMap(String areaCode, String year)
			throws Exception {
		// Builds the same request as getFpcxMap and logs it the same way; only the target path
		// differs.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("areaCode", areaCode);
		reqMap.put("year", year);
		Log.d("requestPara======", JSONUtil.writeMapSJSON(reqMap));
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "village/tpzb/get-area-fpcx", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
	/**
	 * @return 获取扶贫成效获取里列表
	 * @throws Exception
	 */
	public Map<String, Object> getRankList(String areaCode, String poorType,
			String year) throws Exception {
		// Posts the same three keys to the same path as GetFpcxAreaData. This variant also logs
		// the request.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("areaCode", areaCode);
		reqMap.put("poorType", poorType);
		reqMap.put("year", year);
		Log.d("requestPara======", JSONUtil.writeMapSJSON(reqMap));
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "family/fpcx/get-area-list", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * @return 获取扶贫成效获取里列表
	 * @throws Exception
	 */
	public Map<String, Object> GetFpcxAreaData(String areaCode,
			String poorType, String year) throws Exception {
		// Builds the same request as getRankList but writes no log line.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("areaCode", areaCode);
		reqMap.put("poorType", poorType);
		reqMap.put("year", year);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "family/fpcx/get-area-list", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * @return 获取特殊成效指标 2
	 * @throws Exception
	 */
	public Map<String, Object> GetFpcsSpeAreaData(String areaCode,
			String projectid, String pkzt) throws Exception {
		// The projectid parameter is sent under the key projectId, alongside areaCode and pkzt.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("areaCode", areaCode);
		reqMap.put("projectId", projectid);
		reqMap.put("pkzt", pkzt);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "family/fpcs-profile/get-child", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * @return 获取精准帮扶列表
	 * @throws Exception
	 */
	public Map<String, Object> getFpcxFamilyListMap(String areaCode,
			String houseHolder, String poorStatus, String isDaBiao,
			String year, int pageNo, int pageSize) throws Exception {
		// Paged family list. The four string filters and year are passed as given, and only pageNo
		// and pageSize are converted from int.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("areaCode", areaCode);
		reqMap.put("houseHolder", houseHolder);
		reqMap.put("poorStatus", poorStatus);
		reqMap.put("isDaBiao", isDaBiao);
		// String.valueOf accepts any int, so pageNo 0 becomes "0" and a negative number keeps its
		// minus sign. No range check is made here.
		reqMap.put("pageNo", String.valueOf(pageNo));
		reqMap.put("pageSize", String.valueOf(pageSize));
		reqMap.put("year", year);
		Log.d("requestPara======", JSONUtil.writeMapSJSON(reqMap));
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "family/fpcx/get-family-list", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * @return 特殊成效获取首页数据
	 * @throws Exception
	 */
	public Map<String, Object> getFpcsIndexData(String areaCode)
			throws Exception {
		// Sends only areaCode. getElevenCSList posts to the sibling get-self path and adds a type
		// key.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("areaCode", areaCode);
		Log.d("requestPara======", JSONUtil.writeMapSJSON(reqMap));
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "family/fpcs-profile/get-home", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * @return 特殊成效获取首页数据
	 * @throws Exception
	 */
	public Map<String, Object> getElevenCSList(String areaCode, String poorType)
			throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("areaCode", areaCode);
		// The poorType argument goes out under the key type, not poorType as in getRankList.
		reqMap.put("type", poorType);
		Log.d("requestPara======", JSONUtil.writeMapSJSON(reqMap));

		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "family/fpcs-profile/get-self", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	// 扶贫地图
	/**
	 * @return 获取扶贫成效事件
	 * @throws Exception
	 */
	public Map<String, Object> getFpdxList(String areaCode) throws Exception {
		// Builds the same request and uses the same path as getFPDXGeneral, with a log line added.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("areaCode", areaCode);
		Log.d("requestPara======", JSONUtil.writeMapSJSON(reqMap));

		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "family/fpdx-profile/get-self", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * @return 获取扶贫成效地址列表
	 * @throws Exception
	 */
	public Map<String, Object> getFpdxChildList(String areaCode, String year)
			throws Exception {
		// Adds year to the areaCode query and targets get-child instead of get-self.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("areaCode", areaCode);
		reqMap.put("year", year);
		Log.d("requestPara======", JSONUtil.writeMapSJSON(reqMap));

		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "family/fpdx-profile/get-child", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * @return 获取报表年份和季度
	 * @throws Exception
	 */
	public Map<String, Object> getReport() throws Exception {
		// The request map stays empty, and the call still goes through getResPostJson like every
		// other method.
		Map<String, String> reqMap = new HashMap<String, String>();
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "base/system/config/get-year-quarter", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * @return 扶贫地图确认列表
	 * @throws Exception
	 */
	public Map<String, Object> getConfirmList(String areaCode,
			String confirmState, String name,String pageNo) throws Exception {
		// pageNo arrives here already as a String, unlike the int page numbers elsewhere, and is
		// sent unchanged.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("areaCode", areaCode);
		reqMap.put("confirmState", confirmState);
		// The name argument is sent under houseHolder, the same key getFpcxFamilyListMap uses for
		// its householder filter.
		reqMap.put("houseHolder", name);
		reqMap.put("pageNo", pageNo);
		// pageSize is always "20". Callers choose only the page and cannot change its size through
		// this method.
		reqMap.put("pageSize", "20");
		String result = HttpClient
				.getResPostJson(
						Configuration.getServerUrl()
								+ "mywork/dataconfirm/familyfpcs/familyfpcsonwsfp/get-family-list",
						reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
	/**
	 * @return 扶贫地图确认列表
	 * @throws Exception
	 */
	public Map<String, Object> getConfirmFamilyList(String familyid)
			throws Exception {
		// The familyid parameter, with a lower-case d, is sent under the key familyId.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("familyId", familyid);
		String result = HttpClient.getResPostJson(Configuration
				.getServerUrl()
				+ "mywork/dataconfirm/familyfpcs/familyfpcsonwsfp/get-data-list",
				reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * @return 扶贫对象录入详情（免填和可填）
	 * @throws Exception
	 */
	public Map<String, Object> getWsfpConfirmDetail(String fpxmKey)
			throws Exception {
		// fpxmKey is the only key. saveWsfpConfirm sends the same value under the same name.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("fpxmKey", fpxmKey);
		Log.d("requestPara======", JSONUtil.writeMapSJSON(reqMap));
		String result = HttpClient
				.getResPostJson(
						Configuration.getServerUrl()
								+ "mywork/dataconfirm/familyfpcs/familyfpcsonwsfp/get-data-detail",
						reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * @return 保存扶贫对象录入确认信息
	 * @throws Exception
	 */
	public Map<String, Object> saveWsfpConfirm(String fpxmKey,
			String contextJson, String confirmStatus) throws Exception {
		// contextJson is forwarded as a ready-made string, together with confirmStatus and
		// Cache.USER_ID. The full request is logged before posting.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("fpxmKey", fpxmKey);
		reqMap.put("contextJson", contextJson);
		reqMap.put("confirmStatus", confirmStatus);
		reqMap.put("userId", Cache.USER_ID);
		Log.d("requestPara======", JSONUtil.writeMapSJSON(reqMap));
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "mywork/dataconfirm/familyfpcs/familyfpcsonwsfp/save-data",
				reqMap);

		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * @return 获取扶贫成效获取列表
	 * @throws Exception
	 */
	public Map<String, Object> getFamilyBfcxList(String familyId, String year)
			throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("familyId", familyId);
		reqMap.put("year", "2015");
		Log.d("requestPara======", JSONUtil.writeMapSJSON(reqMap));
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "family/helpeffect/get-list", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 获取帮扶成效详情
	 * 
	 * @param familyId
	 *            户id
	 * @param year
	 *            年份
	 * @param dataNum
	 *            次序
	 * @return
	 * @throws Exception
	 */
	public Map<String, Object> getFamilyBfcxDetail(String familyId,
			String year, String dataNum) throws Exception {
		// dataNum is sent as text alongside familyId and year, and the request is logged before
		// the post.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("familyId", familyId);
		reqMap.put("year", year);
		reqMap.put("dataNum", dataNum);
		Log.d("requestPara======", JSONUtil.writeMapSJSON(reqMap));
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "family/helpeffect/get-detail", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * @return 扶贫对象地图
	 * @throws Exception
	 */
	public Map<String, Object> getFpdxMap(String code) throws Exception {
		// The code argument is sent under areaCode to analysis/fpdx/get-base.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("areaCode", code);
		Log.d("requestPara======", JSONUtil.writeMapSJSON(reqMap));
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "analysis/fpdx/get-base", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * @return 根据fileId删除附件
	 * @throws Exception
	 */
	public Map<String, Object> deleteFileInfoByFileId(String fileId,
			String userId, String bizId, String bizType) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("fileId", fileId);
		// userId comes from the parameter, not from Cache.USER_ID, so the caller decides which id
		// this delete carries.
		reqMap.put("userId", userId);
		reqMap.put("bizId", bizId);
		reqMap.put("bizType", bizType);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "file/info/delete", reqMap);

		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * @return 获取指定位置周边的扶贫对象户列表
	 * @throws Exception
	 */
	public Map<String, Object> getFpdxUserList(String mareaCode, String userId,
			String postionx, String postiony, String radius) throws Exception {
		// mareaCode is sent as areaCode. postionx, postiony and radius are strings passed on with
		// no parsing or range check, so their units and format are set by the caller.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("areaCode", mareaCode);
		reqMap.put("userId", userId);
		reqMap.put("postionx", postionx);
		reqMap.put("postiony", postiony);
		reqMap.put("radius", radius);
		// The debug line joins the raw values with dashes and equals signs; for example 113.2,
		// 23.1 and 500 print as 113.2--------23.1========500. A null prints as "null".
		Log.d("postionData", postionx + "--------" + postiony + "========"
				+ radius);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "analysis/fpdx/get-ambient-family-list", reqMap);

		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * @return 提示用户是否要提取户或者成员
	 * @throws Exception
	 */
	public Map<String, Object> getFpdxUserInfo(String mareaCode, String userId,
			String postionx, String postiony) throws Exception {
		// Uses the same position keys as getFpdxUserList but sends no radius, and posts to
		// get-extract-familys.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("areaCode", mareaCode);
		reqMap.put("userId", userId);
		reqMap.put("postionx", postionx);
		reqMap.put("postiony", postiony);
		Log.d("postion", postionx + "--------" + postiony);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "family/fpdx-profile/get-extract-familys", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * @return 获取大病救助信息
	 * @throws Exception
	 */
	public Map<String, Object> getFpcxDbl(String areaCode, String year)
			throws Exception {
		// areaCode and year are logged and then posted to family/tpzb/dbl.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("areaCode", areaCode);
		reqMap.put("year", year);
		Log.d("requestPara======", JSONUtil.writeMapSJSON(reqMap));
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "family/tpzb/dbl", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	// 获取扶贫政务的公告信息
	/**
	 * @return 获取扶贫政务的公告信息
	 * @throws Exception
	 */
	public Map<String, Object> getNoticeMsg() throws Exception {
		// Takes no arguments. The empty map is posted to the portal roll-list path.
		Map<String, String> reqMap = new HashMap<String, String>();
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "portal/PortalController/getRollList", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * @return 获取扶贫政务的公告信息列表
	 * @throws Exception
	 */
	public Map<String, Object> getNoticeList(String categoryKey,
			String areaCode, int pageNo,int pageSize,String startTime,String endTime,String title,String type) throws Exception {
		// The eight caller values plus Cache.USER_ID become nine entries. startTime, endTime and
		// title are sent as given, with no formatting or trimming.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("userId", Cache.USER_ID);
		reqMap.put("categoryKey", categoryKey);
		reqMap.put("pageNo", String.valueOf(pageNo));
		reqMap.put("pageSize",String.valueOf(pageSize));
		reqMap.put("areaCode",areaCode);
		reqMap.put("startTime", startTime);
		reqMap.put("endTime", endTime);
		reqMap.put("title", title);
		reqMap.put("type", type);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "portal/PortalController/getContentList", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}


	/**
	 * @return 获取扶贫政务的公告信息列表
	 * @throws Exception
	 */
	public Map<String, Object> getConsult(String noticeID,int pageNo,int pageSize) throws Exception {
		// The key noticeID keeps its upper-case D. pageNo and pageSize are converted from int as
		// in the other paged calls.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("noticeID", noticeID);
		reqMap.put("pageNo", String.valueOf(pageNo));
		reqMap.put("pageSize", String.valueOf(pageSize));
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "portal/PortalController/getConsult", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}


	/**
	 * @return 获取扶贫政务的公告标签
	 * @throws Exception
	 */
	public Map<String, Object> getNoticeLableList(String categoryKey)
			throws Exception {
		// categoryKey is the only key. getRuleLableList sends the same key to getZcfgTypeList.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("categoryKey", categoryKey);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "portal/PortalController/getContentTypeList", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
	/**
	 * @return 获取扶贫政务的公告标签
	 * @throws Exception
	 */
	public Map<String, Object> getconsultationLableList()
			throws Exception {
		// Takes no arguments and posts an empty map to the getfpzxKind path.
		Map<String, String> reqMap = new HashMap<String, String>();
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "portal/PortalController/getfpzxKind", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
	/**
	 * @return 获取扶贫政务的政策法规标签
	 * @throws Exception
	 */
	public Map<String, Object> getRuleLableList(String categoryKey)
			throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("categoryKey", categoryKey);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "portal/PortalController/getZcfgTypeList", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	// 获取公告详情
	public Map<String, Object> getNoticeView(String contentKey)
			throws Exception {
		// Attaches Cache.USER_ID to the contentKey lookup, so the same content key can come with
		// different user ids.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("contentKey", contentKey);
		reqMap.put("userId", Cache.USER_ID);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "portal/PortalController/getContentDetail", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 精准帮扶成效排行地图详情
	 *
	 * @param areaCode
	 *            地区
	 * @param year
	 *            年份
	 * @param state
	 *            指标排序字段
	 * @param order
	 *            asc||desc
	 * @throws Exception
	 */
	public Map<String, Object> getJgzsRankMap(String areaCode, String year,
			String state, String order) throws Exception {
		// state and order are forwarded verbatim. No value is checked here, so any string reaches
		// the server.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("areaCode", areaCode);
		reqMap.put("year", year);
		reqMap.put("state", state);
		reqMap.put("order", order);
		Log.d("requestPara======", JSONUtil.writeMapSJSON(reqMap));
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "family/dxjg-profile/get-top-child", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	// 获取数据标签的求和情况
	public Map<String, Object> getJgzsRankMap_New(String USERID,
			String AREACODE, String QDATA_YEAR,String FLAG) throws Exception {
		// The arguments go into reqMap2 under upper-case keys, and reqMap2 is then serialized into
		// the single param field.
		Map<String, String> reqMap = new HashMap<String, String>();
		Map<String, Object> reqMap2 = new HashMap<String, Object>();
		reqMap2.put("USERID", USERID);
		reqMap2.put("AREACODE", AREACODE);
		reqMap2.put("QDATA_YEAR", QDATA_YEAR);
		// getJgzsRankMap_xm sends the same four arguments under the same keys and differs only in
		// this sqlKey.
		reqMap2.put("sqlKey", "proc_data_check_dttj_v2");
		reqMap2.put("FLAG", FLAG);
		reqMap.put("param", JSONUtil.writeMapJSON(reqMap2));

		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "dataService/doExec", reqMap);

		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;

	}

	// 项目标签的总数
	public Map<String, Object> getJgzsRankMap_xm(String USERID, String AREACODE,
			String QDATA_YEAR,String FLAG) throws Exception {
		// Same request shape as getJgzsRankMap_New. Changing a key name here without changing it
		// there makes the two requests diverge.
		Map<String, String> reqMap = new HashMap<String, String>();
		Map<String, Object> reqMap2 = new HashMap<String, Object>();
		reqMap2.put("USERID", USERID);
		reqMap2.put("AREACODE", AREACODE);
		reqMap2.put("QDATA_YEAR", QDATA_YEAR);
		reqMap2.put("sqlKey", "proc_data_check_dttj_xm_v2");
		reqMap2.put("FLAG", FLAG);
		reqMap.put("param", JSONUtil.writeMapJSON(reqMap2));

		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "dataService/doExec", reqMap);

		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;

	}

	// 网络预审排名
	public Map<String, Object> getJgzsRankMap_Detail(String USERID,
			String AREACODE, String QDATA_YEAR, String QRULE_TYPE)
			throws Exception {
		// QRULE_TYPE takes the place of FLAG. getJgzsRankMap_Detail2 sends the same four values
		// under another fixed sqlKey.
		Map<String, String> reqMap = new HashMap<String, String>();
		Map<String, Object> reqMap2 = new HashMap<String, Object>();
		reqMap2.put("USERID", USERID);
		reqMap2.put("AREACODE", AREACODE);
		reqMap2.put("QDATA_YEAR", QDATA_YEAR);
		reqMap2.put("QRULE_TYPE", QRULE_TYPE);
		reqMap2.put("sqlKey", "proc_data_check_sxph_detail");
		reqMap.put("param", JSONUtil.writeMapJSON(reqMap2));

		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "dataService/doExec", reqMap);

		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;

	}
	//地图应用中更多按钮网络预审排名
	public Map<String, Object> getJgzsRankMap_Detail2(String USERID,
			String AREACODE, String QDATA_YEAR, String QRULE_TYPE)
			throws Exception {
		// Builds the same reqMap2 as getJgzsRankMap_Detail, so only the sqlKey tells the two
		// requests apart.
		Map<String, String> reqMap = new HashMap<String, String>();
		Map<String, Object> reqMap2 = new HashMap<String, Object>();
		reqMap2.put("USERID", USERID);
		reqMap2.put("AREACODE", AREACODE);
		reqMap2.put("QDATA_YEAR", QDATA_YEAR);
		reqMap2.put("QRULE_TYPE", QRULE_TYPE);
		reqMap2.put("sqlKey", "proc_data_check_sxph_sf_detail");
		reqMap.put("param", JSONUtil.writeMapJSON(reqMap2));

		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "dataService/doExec", reqMap);

		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;

	}

	//勾选后地图排名
	public Map<String, Object> getSjbdRankMap(String USERID, String AREACODE,
                                              String sqlKey, String QYEAR) throws Exception {
		// The year key is QYEAR here, not QDATA_YEAR as in the rank methods above.
		Map<String, String> reqMap = new HashMap<String, String>();
		Map<String, Object> reqMap2 = new HashMap<String, Object>();
		reqMap2.put("USERID", USERID);
		reqMap2.put("AREACODE", AREACODE);
		reqMap2.put("QYEAR", QYEAR);
		// The sqlKey comes from the caller, so this method can send any sqlKey value with the same
		// USERID, AREACODE and QYEAR arguments.
		reqMap2.put("sqlKey", sqlKey);
		reqMap.put("param", JSONUtil.writeMapJSON(reqMap2));

		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "dataService/doExec", reqMap);

		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;

	}

	/**
	 * Adds ROLENAME to the USERID, AREACODE and QYEAR keys and uses a fixed sqlKey.
	 */
	public Map<String, Object> getSjbdRankMap_Detail(String USERID,
			String AREACODE, String ROLENAME, String QYEAR) throws Exception {
		Map<String, String> reqMap = new HashMap<String, String>();
		Map<String, Object> reqMap2 = new HashMap<String, Object>();
		reqMap2.put("USERID", USERID);
		reqMap2.put("AREACODE", AREACODE);
		reqMap2.put("ROLENAME", ROLENAME);
		reqMap2.put("QYEAR", QYEAR);
		reqMap2.put("sqlKey", "proc_data_check_details_v2");
		reqMap.put("param", JSONUtil.writeMapJSON(reqMap2));

		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "dataService/doExec", reqMap);

		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;

	}

	// 新增start 列表点击更多的统计接口
	public Map<String, Object> getstatisticskMap(String USERID,
												 String AREACODE, String QDATA_YEAR) throws Exception {
		// Uses QDATA_YEAR as the year key, while getxmzjtjMap and getxmzjtj_detail_Map below use
		// QYEAR. Using the wrong name would leave the expected year key out of the JSON.
		Map<String, String> reqMap = new HashMap<String, String>();
		Map<String, Object> reqMap2 = new HashMap<String, Object>();
		reqMap2.put("USERID", USERID);
		reqMap2.put("AREACODE", AREACODE);
		reqMap2.put("QDATA_YEAR", QDATA_YEAR);
		reqMap2.put("sqlKey", "proc_dtcj_sjzltj");
		reqMap.put("param", JSONUtil.writeMapJSON(reqMap2));

		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "dataService/doExec", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;

	}
	// 更多详情中帮扶单位进度接口
	public Map<String, Object> getxmzjtjMap(String USERID, String AREACODE,
			String QYEAR) throws Exception {
		// Takes the same three arguments under the same keys as getxmzjtj_detail_Map; only the
		// sqlKey differs.
		Map<String, String> reqMap = new HashMap<String, String>();
		Map<String, Object> reqMap2 = new HashMap<String, Object>();
		reqMap2.put("USERID", USERID);
		reqMap2.put("AREACODE", AREACODE);
		reqMap2.put("QYEAR", QYEAR);
		reqMap2.put("sqlKey", "proc_xmzj_infos_v2");
		reqMap.put("param", JSONUtil.writeMapJSON(reqMap2));

		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "dataService/doExec", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	// 帮扶进度  统计详情
	public Map<String, Object> getxmzjtj_detail_Map(String USERID,
			String AREACODE, String QYEAR) throws Exception {
		// The summary and detail variants share one argument set, so a caller can pass the same
		// USERID, AREACODE and QYEAR to both.
		Map<String, String> reqMap = new HashMap<String, String>();
		Map<String, Object> reqMap2 = new HashMap<String, Object>();
		reqMap2.put("USERID", USERID);
		reqMap2.put("AREACODE", AREACODE);
		reqMap2.put("QYEAR", QYEAR);
		reqMap2.put("sqlKey", "proc_xmzj_details");
		reqMap.put("param", JSONUtil.writeMapJSON(reqMap2));

		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "dataService/doExec", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}
	// 新增end 列表点击更多的统计接口

	// 获得帮扶措施详情清单
	public Map<String, Object> getMeasuresMap(String id) throws Exception {
		// The id goes under AAA001 together with a fixed sqlKey. No year and no user id are
		// included.
		Map<String, String> reqMap = new HashMap<String, String>();
		Map<String, Object> reqMap2 = new HashMap<String, Object>();
		reqMap2.put("AAA001", id);// 户主id
		reqMap2.put("sqlKey", "PKH_BFSC.BFSC_LIST");
		reqMap.put("param", JSONUtil.writeMapJSON(reqMap2));

		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "dataService/doExec", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;

	}

	/**
	 * 精准帮扶成效获取年份列表
	 * 
	 * @throws Exception
	 * 
	 */
	public Map<String, Object> getGetYear() throws Exception {
		// Posts an empty request to the year-list path and returns the parsed reply.
		Map<String, String> reqMap = new HashMap<String, String>();
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "family/dxjg-profile/get-year", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;

	}

	/**
	 * 扶贫干部入户排行,推送排行
	 * 
	 * @param areaCode
	 *            地区
	 * @param year
	 *            年份
	 * @param month
	 *            月份
	 * @param day
	 *            日期
	 * @param order
	 *            asc||desc
	 * @param type
	 *            1 日 2月
	 * @pageNo 页码
	 * @throws Exception
	 */
	public Map<String, Object> getHelpingCadresRanking(String areaCode,
			String year, String month, String day, String order, String type,
			String phone, String flag, String isReport, int pageNo,
			int pageSize) throws Exception {
		// The eleven arguments become eleven keys with the same names. Only pageNo and pageSize
		// are converted from int, and none of the values is checked here.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("areaCode", areaCode);
		reqMap.put("year", year);
		reqMap.put("month", month);
		reqMap.put("day", day);
		reqMap.put("order", order);
		reqMap.put("type", type);
		reqMap.put("phone", phone);
		reqMap.put("flag", flag);
		reqMap.put("isReport", isReport);
		reqMap.put("pageNo", String.valueOf(pageNo));
		reqMap.put("pageSize", String.valueOf(pageSize));
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "tasklog/getHelpingCadresRanking", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 保存帮扶计划
	 * 
	 * @param infoName
	 *            帮扶计划名
	 * @param infoTime
	 *            帮扶时间
	 * @param familyId
	 *            户id
	 * @param infoId
	 *            帮扶计划id
	 * @param type
	 *            1保存 2删除
	 * @param year
	 *            年份
	 * @param info
	 *            帮扶内容
	 * @throws Exception
	 */
	public Map<String, Object> bfjhSub(String infoName, String infoTime,
			String familyId, String infoId, String type, String year,
			String info) throws Exception {
		// The same seven arguments plus Cache.USER_ID are sent whatever type holds, so a request
		// with the delete type still carries name, time and content values.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("userId", Cache.USER_ID);
		reqMap.put("infoName", infoName);
		reqMap.put("infoTime", infoTime);
		reqMap.put("familyId", familyId);
		reqMap.put("infoId", infoId);
		reqMap.put("type", type);
		reqMap.put("year", year);
		reqMap.put("info", info);
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "family/info/setHelpPlan", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 获取帮扶计划详情
	 * 
	 * @param infoId
	 *            帮扶计划id
	 * @param type
	 *            1单独界面进行查看2在录入界面点击查看
	 * @throws Exception
	 */
	public Map<String, Object> bfjhGet(String infoId, String type)
			throws Exception {
		// infoId and type are the only keys. No user id is sent, unlike bfjhSub and getBfjhList.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("infoId", infoId);
		reqMap.put("type", type);
		String result = HttpClient
				.getResPostJson(Configuration.getServerUrl()
						+ "family/info/getHelpPlanView", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 获取帮扶计划列表
	 * 
	 * @param familyId
	 *            户id
	 * @param year
	 *            年份
	 * @throws Exception
	 */
	public Map<String, Object> getBfjhList(String familyId, String year,
			int pageNo, int pageSize) throws Exception {
		// Pages the plan list for one familyId and year under the current Cache.USER_ID. The int
		// page values are converted as in the other paged calls.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("userId", Cache.USER_ID);
		reqMap.put("familyId", familyId);
		reqMap.put("year", year);
		reqMap.put("pageNo", String.valueOf(pageNo));
		reqMap.put("pageSize", String.valueOf(pageSize));
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "family/info/getHelpPlan", reqMap);

		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 获取精准帮扶计划类型
	 * 
	 * @param QPARENT_ID
	 * @param sqlKey
	 */
	public Map<String, Object> getFzpfpTypeMap(String QPARENT_ID, String sqlKey)
			throws Exception {
		// Both the parent id and the sqlKey come from the caller and are serialized together into
		// param.
		Map<String, String> reqMap = new HashMap<String, String>();
		Map<String, Object> reqMap2 = new HashMap<String, Object>();
		reqMap2.put("QPARENT_ID", QPARENT_ID);
		reqMap2.put("sqlKey", sqlKey);
		reqMap.put("param", JSONUtil.writeMapJSON(reqMap2));

		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "dataService/doExec", reqMap);

		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 帮扶干部上传数据接口
	 * 
	 * @param reqMap2
	 */
	public Map<String, Object> uploadinfo(Map<String, Object> reqMap2)
			throws Exception {
		// Unlike the other doExec methods, nothing is added here. The caller's reqMap2, including
		// any sqlKey it holds, is serialized as is.
		Map<String, String> reqMap = new HashMap<String, String>();

		// If reqMap2 has no sqlKey entry, none is sent, because this method does not supply one.
		reqMap.put("param", JSONUtil.writeMapJSON(reqMap2));

		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "dataService/doExec", reqMap);

		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

	/**
	 * 帮扶干部获取已上传数据接口
	 * 
	 * @param reqMap2
	 */
	public Map<String, Object> getDataList(Map<String, Object> reqMap2)
			throws Exception {
		// The body matches uploadinfo: the caller's map becomes the whole param value, so the two
		// requests differ only in what the caller puts in reqMap2.
		Map<String, String> reqMap = new HashMap<String, String>();

		reqMap.put("param", JSONUtil.writeMapJSON(reqMap2));
		String result = HttpClient.getResPostJson(Configuration.getServerUrl()
				+ "dataService/doExec", reqMap);
		Map<String, Object> res = objectMapper.readValue(result, Map.class);
		return res;
	}

}

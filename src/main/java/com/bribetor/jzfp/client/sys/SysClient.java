/*
 * Wraps the app's server API as a set of independent calls, one per endpoint. Each method copies
 * its arguments into a fresh string-to-string map under the server's field names and posts it with
 * HttpClient.getResPostJson to Configuration.getServerUrl() plus a relative path. It then parses
 * the reply text into an untyped Map with the objectMapper inherited from BaseClient. The class
 * declares no fields, so calls share no state here; the only shared inputs are the configured
 * server URL and the static Cache fields USER_ID and USER_ORG_TYPE, read at the moment of each
 * call. No method catches anything, so network and parsing failures reach the caller.
 */
package com.bribetor.jzfp.client.sys;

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
 * 系统接口
 */
@SuppressWarnings("ALL")
public class SysClient extends BaseClient{

    /**
     * 逆地址编码
     */
    public  Map<String, Object> geocodeInfo(String location) throws Exception{
        // A new map is built on every call, so two calls never share request state; the location
        // string is sent exactly as given under the key "location".
        Map<String, String> req = new HashMap<String, String>();
        req.put("location",location);
        // The relative path is appended to Configuration.getServerUrl() with no separator added
        // here, so any slash between base and path must come from the configured base URL; the
        // same holds for every method below.
        String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"location/codeJson",req);
        // Reading into Map.class gives an untyped map, so callers must cast nested values
        // themselves; an exception from the post or the parse propagates because nothing is
        // caught.
        Map<String,Object>res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /**
     * Builds the same single-key request as geocodeInfo and differs only in posting to
     * codeJsonList instead of codeJson.
     */
    public  Map<String, Object> geocodeInfoList(String location) throws Exception{
        Map<String, String> req = new HashMap<String, String>();
        req.put("location",location);
        String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"location/codeJsonList",req);
        Map<String,Object>res = objectMapper.readValue(result, Map.class);
        return res;
    }

    public Map<String,Object> updateClientInfo(String clientVersion) throws Exception{
        Map<String, String> req = new HashMap<String, String>();
        // The client type is the fixed value "1" on every call; only the version varies with the
        // argument.
        req.put("clientType","1");
        req.put("clientVersion",clientVersion);
        // Writes at error level under the tag "fxx"; string concatenation turns a null version
        // into the text "clientVersion=null" rather than failing.
        Log.e("fxx","clientVersion="+clientVersion);
        String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"clientInfo/clientnew",req);
        Map<String,Object>res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /**
     * The content argument travels under the key "feedBackContent", so a rename of the parameter
     * must not touch this key, which has to match the server's field name.
     */
    public Map<String,Object> OpinionFeedback(String userId,String content)throws Exception{
        Map<String,String>reqMap = new HashMap<String,String>();
        reqMap.put("userId",userId);
        reqMap.put("feedBackContent",content);

        String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"feedback/feedBackService",reqMap);
        Map<String,Object>res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /**
     * All four filters are always put into the map; a null argument becomes a null value, which
     * HashMap accepts, and nothing here filters such entries out.
     */
    public Map<String,Object> getMainData(String year,String city,String county,String village) throws Exception{
        Map<String,String> req = new HashMap<String,String>();
        req.put("year", year);
        req.put("city", city);
        req.put("county", county);
        req.put("village", village);

        String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"statistical/home",req);
        Map<String,Object>res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /**
     * The request carries only the chart id, with no area or year, so any scoping by area or year
     * is left to the server.
     */
    public Map<String,Object> getChartData(String chartId) throws Exception{
        Map<String,String> req = new HashMap<String,String>();
        req.put("chartId", chartId);

        String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"analysis/data",req);
        Map<String,Object>res = objectMapper.readValue(result, Map.class);
        return res;
    }

    public Map<String,Object> getPkhChartData(String areaCode,String year) throws Exception{
        Map<String,String> req = new HashMap<String,String>();
        req.put("areaCode", areaCode);
        req.put("year", year);

        // Posts areaCode and year unchanged to get-reason.
        String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"analysis/fpdx/get-reason",req);
        Map<String,Object>res = objectMapper.readValue(result, Map.class);
        return res;
    }

    public Map<String,Object> getWgypChartData(String areaCode,String poolType,String year) throws Exception{
        Map<String,String> req = new HashMap<String,String>();
        req.put("areaCode", areaCode);
        // The poolType argument is sent under "type" here, whereas getfpcxphDetail sends its
        // poolType argument under "pkzt"; the keys differ per endpoint and must be kept as they
        // are.
        req.put("type", poolType);
        req.put("year", year);

        String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"analysis/fpdx/get-wgyp",req);
        Map<String,Object>res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /**
     * Both passwords are put into the map as given and posted to loginService/change; no hashing
     * and no comparison of old and new password happens in this method.
     */
    public Map<String,Object>changePwd(String userId,String oldPwd,String newPwd)throws Exception{
        Map<String,String>req = new HashMap<String,String>();
        req.put("userId",userId);
        req.put("oldPassword",oldPwd);
        req.put("newPassword",newPwd);

        String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"loginService/change",req);
        Map<String,Object>res = objectMapper.readValue(result,Map.class);
        return res;
    }

    public Map<String,Object> getNewsListBychannelId(String channelId,int pageNum,int pageSize) throws Exception{
        Map<String,String> reqMap = new HashMap<String,String>();
        reqMap.put("channelId",channelId);
        // Appending to an empty string turns the int into decimal text, for example pageNum 3
        // becomes "3"; this endpoint expects the key "pageNum", while the family search methods
        // use "pageNo".
        reqMap.put("pageNum",pageNum+"");
        reqMap.put("pageSize",pageSize+"");

        String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"news/newsList",reqMap);
        Map<String,Object>res = objectMapper.readValue(result,Map.class);
        return res;
    }

    public Map<String,Object> getNewsDetail(String newsId) throws Exception{
        Map<String,String> reqMap = new HashMap<String,String>();
        // Only the news id is sent.
        reqMap.put("newsId",newsId);

        String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"news/newsInfo",reqMap);
        Map<String,Object>res = objectMapper.readValue(result,Map.class);
        return res;
    }

    public Map<String,Object> userLogin(String userAccount,String userpassword,String phoneModel,String oSVer,String imsi)throws Exception{
        Map<String,String> reqMap = new HashMap<String,String>();
        // Parameter names differ from the wire keys: userAccount goes out as "userName", oSVer as
        // "system_edition" and phoneModel as the lower-case "phonemodel", so these strings must
        // stay exactly as written.
        reqMap.put("userName",userAccount);
        reqMap.put("password",userpassword);
        reqMap.put("phonemodel",phoneModel);
        reqMap.put("system_edition",oSVer);
        reqMap.put("imsi",imsi);

        String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"loginService/userLogin",reqMap);
        Map<String,Object> res = objectMapper.readValue(result,Map.class);
        return res;
    }

    /**
     * 根据条件 查询贫困户-扶贫统计
     */
    public Map<String,Object> getHouseListByKey(String areaCode,String pkTypeId,String groupId,String houseCode,
                                                String personName,String state,String way,String zpyy,String fpzt,String year,int pageNo,
                                                int pageSize)
            throws Exception{
        // Several arguments are renamed on the wire: groupId becomes "group", state "poorStatus",
        // way "poorType", zpyy "mainReason" and fpzt "rePoorState".
        Map<String,String> reqMap = new HashMap<String,String>();
        reqMap.put("areaCode", areaCode);
        reqMap.put("pkTypeId",pkTypeId);
        reqMap.put("group",groupId);
        reqMap.put("houseCode", houseCode);
        reqMap.put("personName", personName);
        reqMap.put("poorStatus",state);
        reqMap.put("poorType",way);
        reqMap.put("mainReason",zpyy);
        reqMap.put("rePoorState",fpzt);
        reqMap.put("year",year);
        // String.valueOf gives the decimal text of the page numbers, for example pageNo 1 and
        // pageSize 20 are sent as "1" and "20".
        reqMap.put("pageNo",String.valueOf(pageNo));
        reqMap.put("pageSize", String.valueOf(pageSize));

        // Each request value is echoed at error level under the tag "eeee"; concatenation prints
        // null arguments as the word "null", so these lines run before the post even when filters
        // are missing.
        Log.e("eeee","areaCode==="+areaCode);
        Log.e("eeee","pkTypeId==="+pkTypeId);
        Log.e("eeee","group==="+groupId);
        Log.e("eeee","houseCode==="+houseCode);
        Log.e("eeee","personName==="+personName);
        Log.e("eeee","poorStatus==="+state);
        Log.e("eeee","poorType==="+way);
        Log.e("eeee","mainReason==="+zpyy);
        Log.e("eeee","rePoorState==="+fpzt);
        Log.e("eeee","year==="+year);
        Log.e("eeee","pageNo==="+String.valueOf(pageNo));
        Log.e("eeee","pageSize==="+String.valueOf(pageSize));

        String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"family/info/search",reqMap);
        Map<String,Object> res = objectMapper.readValue(result,Map.class);
        return res;
    }

    /**
     * 获取扶贫统计筛选条件
     */
    public Map<String,Object> getFamilySearchWhere()throws Exception{
        // An empty map is still posted, so the request carries no parameters at all.
        Map<String,String> reqMap = new HashMap<String,String>();
        String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"family/info/search-where",reqMap);
        Map<String,Object> res = objectMapper.readValue(result,Map.class);


        return res;
    }

    /**
     *获取施扶项目贫困户信息
     */
    public Map<String,Object>getHouseListByMeasure(String areaCode,String pkTypeId,int pageNo,int pageSize)throws Exception{
        Map<String,String>reqMap = new HashMap<String,String>();
        // Only a null area code is replaced by the fixed default; an empty string is sent
        // unchanged.
        reqMap.put("areaCode",areaCode==null?"620000000000":areaCode);
        // The pkTypeId argument is sent under "fpxmTypeId".
        reqMap.put("fpxmTypeId",pkTypeId);
        reqMap.put("pageNo",String.valueOf(pageNo));
        reqMap.put("pageSize",String.valueOf(pageSize));
        String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"family/info/has-cs-family",reqMap);
        Map<String,Object>res = objectMapper.readValue(result,Map.class);

        return res;
    }

    /**
     *结对帮扶-查询驻村帮扶责任人所属贫困户
     */
    public Map<String,Object>getBfpkhList(String year, String bfzrrPhone)throws Exception{
        Map<String,String>reqMap = new HashMap<String,String>();
        // Sends the year and the phone number unchanged to bfzrr-pkhList.
        reqMap.put("year",year);
        reqMap.put("bfzrrPhone",bfzrrPhone);
        String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"jdbf/info/bfzrr-pkhList",reqMap);
        Map<String,Object>res = objectMapper.readValue(result,Map.class);
        return res;
    }

    /**
     *结对帮扶-查询驻村帮扶责任人所属贫困村
     */
    public Map<String,Object>getBfpkcList(String bfzrrPhone)throws Exception{
        Map<String,String>reqMap = new HashMap<String,String>();
        // Unlike getBfpkhList, no year is sent, only the phone number.
        reqMap.put("bfzrrPhone",bfzrrPhone);
        String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"jdbf/info/bfzrr-pkcList",reqMap);
        Map<String,Object>res = objectMapper.readValue(result,Map.class);
        return res;
    }

    /**
     * 获取施扶项目类型列表
     */
    public Map<String,Object>getPKTypeList() throws Exception{
        Map<String,String> reqMap = new HashMap<String,String>();
        // The type is always "0", so this method cannot request any other type from
        // family/parm-list.
        reqMap.put("type","0");
        String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"family/parm-list",reqMap);
        Map<String,Object>res = objectMapper.readValue(result,Map.class);
        return res;
    }

    public Map<String,Object>getPKTypeStateList() throws Exception{
        // Posts an empty map to base/system/dict.
        Map<String,String> reqMap = new HashMap<String,String>();
        String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"base/system/dict",reqMap);
        Map<String,Object>res = objectMapper.readValue(result,Map.class);
        return res;
    }

    /*************************************************************************
     *
     *
     *
     *                           -- 地图轨迹--
     *
     *
     *
     **************************************************************************
     * 提交位置签到信息
     */

    public Map<String,Object>submitlocationSign(String userId,String latitude,String longitude,String houseHoldID,String location) throws Exception{
        // Latitude and longitude are passed as strings and sent unchanged, so number formatting is
        // the caller's choice; the household id goes under "houseHoldID".
        Map<String,String>reqMap = new HashMap<String,String>();
        reqMap.put("userId",userId);
        reqMap.put("latitude",latitude);
        reqMap.put("longitude",longitude);
        reqMap.put("houseHoldID",houseHoldID);
        reqMap.put("location",location);
        String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"family/info/SignIn",reqMap);
        Map<String,Object>res = objectMapper.readValue(result,Map.class);
        return res;
    }

    /**
     * 保存用户轨迹
     */
    public Map<String,Object>submitlocationSave(String year,Map<String,String>map) throws Exception{
        Map<String,String>reqMap = new HashMap<String,String>();
        reqMap.put("year",year);

        // The caller's map is serialized by JSONUtil.writeMapSJSON into one string value under
        // "entityJson", so the server receives nested JSON text as a field alongside "year" rather
        // than separate fields.
        reqMap.put("entityJson", JSONUtil.writeMapSJSON(map));

        String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"family/info/savePosition",reqMap);
        Map<String,Object>res = objectMapper.readValue(result,Map.class);
        return res;
    }


    /*************************************************************************
     *
     *
     *
     *                           -- 扶贫统计图--
     *
     *
     *
     **************************************************************************/

    /**
     * 致贫分析详情
     */
    public Map<String,Object> getZsfxDetail(String areaCode,String type)throws Exception{
        Map<String,String>reqMap = new HashMap<String,String>();
        reqMap.put("areaCode",areaCode);
        reqMap.put("type",type);

        // Posts areaCode and type unchanged to getZsfxDetail.
        String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"analysis/ZsfxInfo/getZsfxDetail",reqMap);
        Map<String,Object>res = objectMapper.readValue(result,Map.class);
        return res;
    }

    /**
     * 地区详情
     */
    public Map<String,Object>getfpcxphDetail(String areaCode,String type,String poolType,String year)throws Exception{
        Map<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("areaCode",areaCode);
        reqMap.put("type",type);
        // The poolType argument goes out under "pkzt" here.
        reqMap.put("pkzt",poolType);
        reqMap.put("year",year);

        // The request is serialized once just for a debug log; since this runs before the post,
        // any exception from writeMapSJSON would end the call before anything is sent.
        Log.d("json_====", JSONUtil.writeMapSJSON(reqMap));

        String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"family/fpcx/get-area-detail",reqMap);
        Map<String,Object> res = objectMapper.readValue(result,Map.class);
        return res;
    }


    /**
     * 扶贫致贫排名列表
     */
    public Map<String,Object>getFpzsRankList(String areaCode)throws Exception{
        Map<String,String>reqMap = new HashMap<String,String>();
        reqMap.put("areaCode",areaCode);
        // Takes only an area code and posts it to getZsfxList.
        String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"analysis/ZsfxInfo/getZsfxList",reqMap);
        Map<String,Object>res = objectMapper.readValue(result,Map.class);
        return res;
    }
    /*************************************************************************
     *
     *
     *
     *                           - 扶贫措施查询接口--
     *
     *
     *
     **************************************************************************/
    public Map<String,Object>getFpcsSearchItem(String proId)throws Exception{
        Map<String,String>reqMap = new HashMap<String,String>();
        // The proId argument is sent under the key "projectId".
        reqMap.put("projectId",proId);
        String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"family/FamilyList/getWhere",reqMap);
        Map<String,Object>res = objectMapper.readValue(result,Map.class);
        return res;
    }

    /**
     * 扶贫措施查询-获取村级字典
     */
    public Map<String,Object>getVillageCondition(String proId)throws Exception{
        Map<String,String>reqMap = new HashMap<String,String>();
        reqMap.put("projectId",proId);
        // The current user id is taken from Cache.USER_ID at call time, so it has to be set before
        // this method runs; otherwise whatever value the field holds then is sent.
        reqMap.put("userId", Cache.USER_ID);
        String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"village/villagelist/get-condition",reqMap);
        Map<String,Object>res = objectMapper.readValue(result,Map.class);
        return res;
    }

    /**
     *扶贫措施查询-获取列表信息
     */
    public Map<String,Object>getFpcsFamilyList(String areaCode,String proId,String whereJson,String reportDate,
                                               int pageNum,int pageSize,String pkzt,String from)throws Exception{
        Map<String,String>reqMap = new HashMap<String,String>();
        // Cache.USER_ORG_TYPE must be non-null because equals is called on it. When it equals "0"
        // and StringHelper.isBlank reports the area code as blank, the fixed default code is sent;
        // with any other org type, a blank code is sent as given. For example, org type "0" with a
        // blank code sends the default, while org type "1" with the same code sends it unchanged.
        if (Cache.USER_ORG_TYPE.equals("0") && StringHelper.isBlank(areaCode)) {
            reqMap.put("areaCode","360000000000");
        }else {
            reqMap.put("areaCode",areaCode);
        }
        reqMap.put("projectId",proId);
        // whereJson is already JSON text from the caller and is sent as a plain string value.
        reqMap.put("whereJson",whereJson);
        reqMap.put("reportDate",reportDate);
        // The page numbers become decimal text, for example pageNum 2 becomes "2" under the key
        // "pageNo".
        reqMap.put("pageNo",""+pageNum);
        reqMap.put("pageSize",""+pageSize);
        reqMap.put("pkzt",pkzt);
        // The from argument is sent under the key "type".
        reqMap.put("type",from);
        // Serializes the finished map for a debug log before the post, so the log shows exactly
        // the keys and values that are sent.
        Log.d("resMap======", JSONUtil.writeMapSJSON(reqMap));
        String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"family/FamilyList/getList",reqMap);

        Map<String,Object>res = objectMapper.readValue(result,Map.class);

        return res;
    }

    /**
     * 提交登录日志
     */
    public Map<String,Object>summitLoginLog(Map<String, String> reqMap)throws Exception{

        Map<String,String>map = new HashMap<String,String>();
        // Wraps the whole caller map as JSON text under the single key "logJson"; the server
        // receives one field, not the caller's keys.
        map.put("logJson",JSONUtil.writeMapSJSON(reqMap));


        String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"base/system/saveLog",map);
        Map<String,Object>res = objectMapper.readValue(result,Map.class);
        return res;
    }

    /*
     *判断是否为特殊用户
      */

    public Map<String,Object>IsSpecialUser(String userAccount)throws Exception{
        Map<String,String>map =new HashMap<String,String>();
        // The user account is sent under the key "account".
        map.put("account",userAccount);

        String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"base/system/can-nolimit-login",map);
        Map<String,Object>res = objectMapper.readValue(result,Map.class);
        return res;

    }
    public Map<String,Object>getFamilyInfoById(String id,String year) throws Exception{
        Map<String,String>map =new HashMap<String,String>();
        map.put("familyId",id);
        map.put("year",year);
        // Unlike the concatenated log lines elsewhere, the raw id and year are passed directly as
        // the log messages under the tag "ppp".
        Log.e("ppp",id);
        Log.e("ppp",year);
        // Posts the family id and year to search-family.
        String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"family/info/search-family",map);
        Map<String,Object>res = objectMapper.readValue(result,Map.class);
        return res;

    }
    public Map<String,Object>getTest() throws Exception{
        Map<String,String>map = new HashMap<String,String>();
        // Posts an empty map to areaInfo/getTest and returns the parsed reply.
        String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"areaInfo/getTest",map);
        Map<String,Object>res = objectMapper.readValue(result,Map.class);
        return res;

    }
    public Map<String,Object>uploadUserId(String id,String userId) throws Exception{
        Map<String,String>map = new HashMap<String,String>();
        // The keys here are "qid" and the all-lower-case "userid", unlike "userId" used by most
        // other methods.
        map.put("qid",id);
        map.put("userid",userId);
        String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"testDemo/uploadUserID",map);
        Map<String,Object>res = objectMapper.readValue(result,Map.class);
        return res;

    }
    public Map<String,Object>getSysSelData() throws Exception{
        Map<String,String>map = new HashMap<String,String>();
        // Posts an empty map; the reply comes from base/system/config/get-collect-quarter.
        String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"base/system/config/get-collect-quarter",map);
        Map<String,Object>res = objectMapper.readValue(result,Map.class);
        return res;
    }

    public Map<String,Object>getChildIncomeList(String areaCode,String userId,String year,String quarter) throws Exception{
        Map<String,String>map = new HashMap<String,String>();
        map.put("areaCode",areaCode);
        map.put("userId",userId);
        map.put("year",year);
        map.put("quarter",quarter);

        // Logs the request as JSON before sending; like the other logged methods, a serialization
        // failure here stops the call before the post.
        Log.d("resMap======", JSONUtil.writeMapSJSON(map));
        // Sends area, user, year and quarter unchanged to get-child-income-list.
        String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"analysis/fpcs/get-child-income-list",map);
        Map<String,Object>res = objectMapper.readValue(result,Map.class);
        return res;
    }

    /**
     * Sends bizId and bizType to file/info/search; hasUpImgInfo builds an identical request to the
     * same path, so the two return the same kind of reply.
     */
    public Map<String,Object>getFileByBizIdAndBizType(String bizId,String bizType) throws Exception{
        Map<String,String>map = new HashMap<String,String>();
        map.put("bizId",bizId);
        map.put("bizType",bizType);
        String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"file/info/search",map);
        Map<String,Object>res = objectMapper.readValue(result,Map.class);
        return res;
    }

    public Map<String,Object>getMyBenefits(String areaCode, String userId, String account, String mobile) throws Exception{
        // All four identifiers are sent as given, with no check that any of them is present.
        Map<String,String>map = new HashMap<String,String>();
        map.put("areaCode",areaCode);
        map.put("userId",userId);
        map.put("account",account);
        map.put("mobile",mobile);
        String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"base/system/order-flow-bag",map);
        Map<String,Object>res = objectMapper.readValue(result,Map.class);
        return res;

    }
    /**
     * Page number and size arrive as strings here and are sent without conversion, unlike the
     * methods that take int pages.
     */
    public Map<String,Object> getAnalysisUserData(String areaCode,String hasHouse,String score,String rjsr,
                                                  String personName,String isVillage,String pageNo,String pageSize )throws Exception{
        Map<String,String>map = new HashMap<String,String>();
        map.put("areaCode",areaCode);
        map.put("hasHouse",hasHouse);
        map.put("score",score);
        map.put("rjsr",rjsr);
        // The personName argument goes out under "peopleName".
        map.put("peopleName",personName);
        map.put("isVillage",isVillage);
        map.put("pageNo",pageNo);
        map.put("pageSize",pageSize);

        String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"family/tpzb/analysis",map);
        Map<String,Object>res = objectMapper.readValue(result,Map.class);
        return res;

    }
    public Map<String,Object> getTPZBValue() throws Exception{
        // Takes no arguments and posts an empty map to family/tpzb/stan.
        Map<String,String>reqMap = new HashMap<String,String>();

        String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"family/tpzb/stan",reqMap);
        Map<String,Object>res = objectMapper.readValue(result,Map.class);
        return res;

    }
    public Map<String,Object> getGroupList(String areaCode, String year) throws Exception{
        Map<String,String>reqMap = new HashMap<String,String>();
        // Sends areaCode and year unchanged to base/system/village/get-group.
        reqMap.put("areaCode",areaCode);
        reqMap.put("year",year);
        String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"base/system/village/get-group",reqMap);
        Map<String,Object>res = objectMapper.readValue(result,Map.class);
        return res;

    }

    /**
     * Same keys and same path as getFileByBizIdAndBizType; a change to the request shape of one
     * does not carry over to the other.
     */
    public Map<String,Object>hasUpImgInfo(String bizId,String bizType) throws Exception{
        Map<String,String>map = new HashMap<String,String>();
        map.put("bizId",bizId);
        map.put("bizType",bizType);
        String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"file/info/search",map);
        Map<String,Object>res = objectMapper.readValue(result,Map.class);
        return res;

    }

    public Map<String,Object>getCollectIndexList(String areaCode) throws Exception{
        Map<String,String>reqMap = new HashMap<String,String>();
        // Only the area code is sent; the two methods that follow use the same cjjd prefix and add
        // year and quarter.
        reqMap.put("areaCode",areaCode);

        String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"analysis/cjjd/get-base",reqMap);
        Map<String,Object>res = objectMapper.readValue(result,Map.class);
        return res;
    }
    public Map<String,Object>getCollectFpcsList(String areaCode,String year,String quarter) throws Exception{
        Map<String,String>reqMap = new HashMap<String,String>();
        reqMap.put("areaCode",areaCode);
        reqMap.put("year",year);
        reqMap.put("quarter",quarter);

        // Posts area, year and quarter to get-hcs-child.
        String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"analysis/cjjd/get-hcs-child",reqMap);
        Map<String,Object>res = objectMapper.readValue(result,Map.class);
        return res;
    }

    public Map<String,Object>getCollectWcwhList(String areaCode,String year,String quarter) throws Exception{
        Map<String,String>reqMap = new HashMap<String,String>();
        reqMap.put("areaCode",areaCode);
        reqMap.put("year",year);
        reqMap.put("quarter",quarter);

        // Same request as getCollectFpcsList, posted to get-wcwk-child instead.
        String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"analysis/cjjd/get-wcwk-child",reqMap);
        Map<String,Object>res = objectMapper.readValue(result,Map.class);
        return res;
    }

    /**
     * 根据贫困户id获取最新(有变化)的年份
     */
    public Map<String,Object> getNewestYear(String id) throws Exception {
        Map<String,String>reqMap = new HashMap<>();
        // The id argument is sent under the key "familyId".
        reqMap.put("familyId",id);
        String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"family/info/searchYearByPoorId",reqMap);
        Map<String,Object>res = objectMapper.readValue(result,Map.class);
        return res;

    }
    /**
     * 单项进度排名列表
     */
    public Map<String,Object> getDxdjProgressList(String areaCode, String state, String year, String order) throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        map.put("areaCode", areaCode);
        map.put("state", state);
        map.put("year", year);
        map.put("order", order);
        // Logs the request as JSON before sending, so the log shows the exact area, state, year
        // and order values.
        Log.d("resMap======", JSONUtil.writeMapSJSON(map));
        String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"family/dxjg-profile/get-schedule-child",map);
        Map<String,Object>res = objectMapper.readValue(result,Map.class);
        return res;
    }

    /**
     * 提交签到信息
     */
    public Map<String,Object>submitlocationSignNew(String userId,String userName,String userType,String latValue,String longValue,String address) throws Exception{
        Map<String,String>reqMap = new HashMap<String,String>();
        // This newer sign-in differs from submitlocationSign: coordinates go under "latValue" and
        // "longValue", user name and type are added, no household id is sent, and the path is
        // helpLog/saveSign.
        reqMap.put("userId",userId);
        reqMap.put("userName",userName);
        reqMap.put("userType",userType);
        reqMap.put("latValue", latValue);
        reqMap.put("longValue",longValue);
        reqMap.put("address",address);
        // Logs the whole request as JSON before posting it.
        Log.d("resMap======", JSONUtil.writeMapSJSON(reqMap));
        String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"helpLog/saveSign",reqMap);
        Map<String,Object>res = objectMapper.readValue(result,Map.class);
        return res;
    }

    /**
     * 签到列表
     */
    public Map<String,Object> signinList(String userId, String pageNo, String pageSize) throws Exception{
        Map<String,String>map = new HashMap<String, String>();
        map.put("userId",userId);
        // Page number and size are strings passed through unchanged.
        map.put("pageNo",pageNo);
        map.put("pageSize",pageSize);
        Log.d("resMap======", JSONUtil.writeMapSJSON(map));
        String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"helpLog/getSignList",map);
        Map<String,Object>res = objectMapper.readValue(result,Map.class);
        return res;
    }

    /**
     * 签到日历
     */
    public Map<String,Object> signinCalendarList(String userId, String time) throws Exception{
        Map<String, String> map = new HashMap<>();
        map.put("userId",userId);
        // The time string is sent exactly as given; this method does no parsing or formatting.
        map.put("time",time);
        String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"helpLog/getSignByTime",map);
        Map<String,Object> res = objectMapper.readValue(result,Map.class);
        return res;
    }

    /***
     * 签到曲线图
     */
    public Map<String,Object> signinChartList(String userId) throws Exception{
        Map<String, String> map = new HashMap<>();
        // Sends only the user id to getSignLineChart.
        map.put("userId",userId);
        String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"helpLog/getSignLineChart",map);
        Map<String,Object> res = objectMapper.readValue(result,Map.class);
        return res;
    }

    /**
     * 日志主页数据
     */
    public Map<String,Object>gethelpMainList() throws Exception{
        Map<String,String>map = new HashMap<String, String>();
        // The user id from Cache.USER_ID is sent under the key "bfzrrId", so it must be set before
        // the call.
        map.put("bfzrrId",Cache.USER_ID);
        String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"bfzrr/refresh",map);
        Map<String,Object>res = objectMapper.readValue(result,Map.class);
        return res;
    }

    /**
     * 日志柱状图
     */
    public Map<String,Object>getLogChartData(String userId,String time) throws Exception{
        Map<String,String>map = new HashMap<String, String>();
        map.put("userId",userId);
        // Sends the user id and time string unchanged to tasklog/showZB.
        map.put("time",time);
        String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"tasklog/showZB",map);
        Map<String,Object>res = objectMapper.readValue(result,Map.class);
        return res;
    }

    /**
     * 日志日历页面
     */

    public Map<String,Object>getLogCalendarList(String userId, String time) throws Exception {
        Map<String,String>map = new HashMap<String, String>();
        map.put("userId",userId);
        map.put("time",time);
        // Same request shape as getLogChartData, posted to tasklog/showInfoByTime.
        String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"tasklog/showInfoByTime",map);
        Map<String,Object>res = objectMapper.readValue(result,Map.class);
        return res;
    }

    /**
     * 获取未读消息
     */

    public Map<String,Object>getUnreadNum() throws Exception{
        Map<String,String>map = new HashMap<String, String>();
        map.put("userId",Cache.USER_ID);
        // The unread key is a fixed constant sent on every call together with the cached user id;
        // only the user id varies.
        map.put("unReadKey","8a92e30f56bf37190156bfb1541e0004");

        String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"portal/PortalController/regUnread",map);
        Map<String,Object>res = objectMapper.readValue(result,Map.class);
        return res;
    }

    /**
     * 获取菜单
     */

    public Map<String,Object>getMenu() throws Exception{
        Map<String,String>map = new HashMap<String, String>();
        // This endpoint expects the key "userID" with a capital "ID", unlike "userId" elsewhere,
        // so the spelling must be kept.
        map.put("userID",Cache.USER_ID);
        String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"loginService/userPhoneRights",map);
        Map<String,Object>res = objectMapper.readValue(result,Map.class);
        return res;
    }

    /**
     * 获取项目详情
     */
    public Map<String,Object> getProjectInfo(String id,String year) throws Exception{
        Map<String,String>map = new HashMap<String, String>();
        // The project id is sent under "aaa001" and the year under "dataYear".
        map.put("aaa001",id);
        map.put("dataYear",year);

        String result = HttpClient.getResPostJson(Configuration.getServerUrl()+"fpxm-project/get-xm-Info",map);
        Map<String,Object>res = objectMapper.readValue(result,Map.class);
        return res;
    }


}

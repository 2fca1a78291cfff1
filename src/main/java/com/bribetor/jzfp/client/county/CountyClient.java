/*
 * Wraps county-related server requests, one method per endpoint. Each method puts its arguments,
 * as strings, into a HashMap under the keys the server expects. It passes that map to
 * HttpClient.getResPostJson with the configured server URL plus a path. It then parses the
 * returned text with the inherited objectMapper into an untyped Map for the caller. This class
 * declares no fields, so its methods need no call order, and any network or parse failure
 * propagates to the caller as an exception.
 */
package com.bribetor.jzfp.client.county;

import android.util.Log;

import com.bribetor.jzfp.client.BaseClient;
import com.bribetor.jzfp.http.HttpClient;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Configuration;
import com.bribetor.jzfp.utils.JSONUtil;

import java.util.HashMap;
import java.util.Map;

public class CountyClient extends BaseClient {
    /**
     * 获取穷县搜索条件
     */
    public Map<String, Object> getCountyFpcsSearchCondition(String userId, String projectId)
            throws Exception {
        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("userId", userId);
        reqMap.put("projectId", projectId);
        String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "county/county-fpcs-list/get-condition", reqMap);
        // The raw Map type leaves the value types to Jackson, so nested objects arrive as maps,
        // arrays as lists, and numbers as Integer, Long or Double depending on their form.
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /**
     * 获取穷县搜索列表
     */
    public Map<String, Object> getCountyFpcsSearchList(String userId, String areaCode, String projectId, String whereJson, String reportDate,
                                                       String type, int pageNo, int pageSize) throws Exception {
        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("userId", userId);
        reqMap.put("areaCode", areaCode);
        reqMap.put("projectId", projectId);
        // whereJson is forwarded unchanged as one string, so the caller must build its content.
        reqMap.put("whereJson", whereJson);
        reqMap.put("reportDate", reportDate);
        reqMap.put("type", type);
        // The parameter map carries only strings, so the page number and size are converted here,
        // e.g. pageNo 2 becomes "2".
        reqMap.put("pageNo", String.valueOf(pageNo));
        reqMap.put("pageSize", String.valueOf(pageSize));
        String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "county/county-fpcs-list/list", reqMap);
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /**
     * 获取穷县专项列表
     */
    public Map<String, Object> getCountyFpcsSpecList(String areaCode, String projectId)
            throws Exception {
        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("areaCode", areaCode);
        reqMap.put("projectId", projectId);
        String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "county/county-fpcs-list/list-single", reqMap);
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /**
     * 获取穷县措施详情
     */
    public Map<String, Object> getCountyFpcsSpecView(String fpxmPKey, String projectId)
            throws Exception {
        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("fpxmPKey", fpxmPKey);
        reqMap.put("projectId", projectId);
        String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "county/FpcsDetail/getFpcsDetail", reqMap);
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /**
     * 查询穷县列表
     */
    public Map<String, Object> getCountyList(String areaCode, String countyName, String year, String poorState, int pageNo, int pageSize)
            throws Exception {
        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("areaCode", areaCode);
        reqMap.put("countyName", countyName);
        // year is already a String, so this resolves to String.valueOf(Object), and a null year is
        // sent as the text "null" rather than being left null.
        reqMap.put("year", String.valueOf(year));
        // The poorState argument is sent under the key countyNature.
        reqMap.put("countyNature", poorState);
        reqMap.put("pageNo", String.valueOf(pageNo));
        reqMap.put("pageSize", String.valueOf(pageSize));
        String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "county/search", reqMap);
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /**
     * 获取市州穷县信息详情列表条件
     */
    public Map<String, Object> getCountySearchCondition()
            throws Exception {
        // No parameters are added, so the request carries an empty map.
        Map<String, String> reqMap = new HashMap<>();
        String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "county/search-condition", reqMap);
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /**
     * 查询贫困人口信息
     */
    public Map<String, Object> getCountyPeopleInfo(String countyCode, String year) throws Exception {
        Map<String, String> reqMap = new HashMap<>();
        // This endpoint takes the county code under countyCode, whereas the yulu-plan, small-loans
        // and move-easily requests below send the same argument under countyXbm.
        reqMap.put("countyCode", countyCode);
        reqMap.put("year", year);
        String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "county/population", reqMap);
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /**
     * 查询帮扶单位信息
     */
    public Map<String, Object> getCountyHelpUnitInfo(String areaCode) throws Exception {
        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("areaCode", areaCode);
        String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "county/help-unit", reqMap);
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /**
     * 查询鱼鲁里穷县计划
     */
    public Map<String, Object> getCountyYuluInfo(String countyCode, String year) throws Exception {
        Map<String, String> reqMap = new HashMap<>();
        // The argument is named countyCode, but the server receives it as countyXbm.
        reqMap.put("countyXbm", countyCode);
        reqMap.put("year", year);
        String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "county/yulu-plan", reqMap);
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /**
     * 查询穷县小额贷款信息
     */
    public Map<String, Object> getCountySmallLoansInfo(String countyCode, String year) throws Exception {
        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("countyXbm", countyCode);
        reqMap.put("year", year);
        String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "county/small-loans", reqMap);
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /**
     * 查询易迁移穷县计划
     */
    public Map<String, Object> getCountyMoveInfo(String countyCode, String year) throws Exception {
        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("countyXbm", countyCode);
        reqMap.put("year", year);
        String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "county/move-easily", reqMap);
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /**
     * 穷县详情数据
     */
    public Map<String, Object> getCountryDetail(String areaCode, String year) throws Exception {
        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("areaCode", areaCode);
        reqMap.put("year", year);
        String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "county/detail", reqMap);
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /**
     * 土地生产资源数据
     */
    public Map<String, Object> getCountyLand(String countryXbm, String type) throws Exception {
        Map<String, String> reqMap = new HashMap<>();
        // Only the county code is sent; type picks the endpoint and is not itself sent.
        reqMap.put("countyXbm", countryXbm);
        String result;
        // type must not be null, or equals throws a NullPointerException before any request.
        // Exactly "land" selects land-resources, and any other value, including "Land", selects
        // production.
        if (type.equals("land")) {
            result = HttpClient.getResPostJson(Configuration.getServerUrl() + "county/land-resources", reqMap);
        } else {
            result = HttpClient.getResPostJson(Configuration.getServerUrl() + "county/production", reqMap);
        }

        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /**
     * 重点项目工程中的“雨露计划”等的详细信息
     */
    public Map<String, Object> getCountyTenWork(String countryXbm, String workno) throws Exception {
        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("countyXbm", countryXbm);
        // The workno argument goes out under the key workNo, and the server decides which
        // project's details to return from it.
        reqMap.put("workNo", workno);
        String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "county/ten-work", reqMap);
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /**
     * 根据穷县扶贫措施户code查询对应户数据
     */
    public Map<String, Object> getCountryMeasureList(String pkId) throws Exception {
        Map<String, String> reqMap = new HashMap<>();
        // psiFlag is fixed at "4", and pkId is sent as bussId.
        reqMap.put("psiFlag", "4");
        reqMap.put("bussId", pkId);
        // The user id comes from the shared Cache.USER_ID rather than a parameter, so it must be
        // set before this call.
        reqMap.put("userId", Cache.USER_ID);
        // Writes the full request map as JSON, user id included, to the debug log under the tag
        // "========".
        Log.d("========", JSONUtil.writeMapSJSON(reqMap));
        String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "fpxm-project/get-data-list", reqMap);
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /**
     * 通过fpxmPkey、projectId来获取县内措施详情
     */
    public Map<String, Object> getCountryMeasureDetail(String fpxmPKey, String projectId) throws Exception {
        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("fpxmPKey", fpxmPKey);
        reqMap.put("projectId", projectId);
        // Posts the same path and parameter keys as getCountyFpcsSpecView, so both methods send
        // identical requests for identical arguments.
        String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "county/FpcsDetail/getFpcsDetail", reqMap);
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

}

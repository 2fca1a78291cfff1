package com.bribetor.jzfp.utils;

import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * JSON text to and from maps and lists (Jackson).
 *
 * Readers return null (maps) or an empty list for a blank or unreadable text; writers return
 * "" when the value cannot be written.
 */
public class JSONUtil {

    private static final String TAG = "JSONUtil";
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private JSONUtil() {
    }

    public static String writeMapSJSON(Map<String, String> map) {
        return write(map);
    }

    public static String writeMapJSON(Map<String, Object> map) {
        return write(map);
    }

    public static String writeListMapJSONObject(List<Map<String, Object>> list) {
        return write(list);
    }

    /** A JSON object with its nested objects and lists as maps and lists. */
    public static Map<String, Object> readJsonMapObject(String json) {
        if (isBlank(json)) {
            return null;
        }
        try {
            return MAPPER.readValue(json, new TypeReference<LinkedHashMap<String, Object>>() {
            });
        } catch (Exception e) {
            Log.w(TAG, "not a JSON object: " + e.getMessage());
            return null;
        }
    }

    /**
     * A JSON object whose values are read as text (a number as its digits, a nested object or
     * list as its JSON). Callers hold the result as Map&lt;String,String&gt; or
     * Map&lt;String,Object&gt;.
     */
    public static TextMap readJsonMap(String json) {
        Map<String, Object> map = readJsonMapObject(json);
        if (map == null) {
            return null;
        }
        TextMap result = new TextMap();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            Object v = e.getValue();
            result.put(e.getKey(), v == null || v instanceof String ? v : textOf(v));
        }
        return result;
    }

    /** A JSON list of objects. */
    public static List<Map<String, Object>> readJsonListMapObject(String json) {
        if (isBlank(json)) {
            return new ArrayList<Map<String, Object>>();
        }
        try {
            return MAPPER.readValue(json, new TypeReference<ArrayList<Map<String, Object>>>() {
            });
        } catch (Exception e) {
            Log.w(TAG, "not a JSON list: " + e.getMessage());
            return new ArrayList<Map<String, Object>>();
        }
    }

    private static String textOf(Object v) {
        if (v instanceof Map || v instanceof List) {
            return write(v);
        }
        return String.valueOf(v);
    }

    private static String write(Object value) {
        if (value == null) {
            return "";
        }
        try {
            return MAPPER.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            Log.w(TAG, "cannot write JSON: " + e.getMessage());
            return "";
        }
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * Map of text values. Raw on purpose, so that it can be held both as Map&lt;String,String&gt;
     * and as Map&lt;String,Object&gt;; get returns the text.
     */
    @SuppressWarnings({"rawtypes", "serial"})
    public static class TextMap extends LinkedHashMap {

        @Override
        public String get(Object key) {
            Object v = super.get(key);
            return v == null ? null : v.toString();
        }
    }
}

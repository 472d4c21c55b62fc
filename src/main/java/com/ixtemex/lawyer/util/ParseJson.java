/*
 * Turns org.json objects and arrays into HashMaps and lists of maps for the rest of the app. The
 * conversion goes one level deep: values are stored as org.json returns them, so nested objects
 * and arrays stay JSONObject and JSONArray. Key order is not kept.
 */
package com.ixtemex.lawyer.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 把 servlet 返回的 JSON 转成 Map / List。值原样保留（JSON null 的 toString 为 "null"）。
 */
public class ParseJson {

    public static Map<String, Object> parseJSON2Map(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, object.get(key));
        }
        return map;
    }

    /**
     * Every element must be a JSON object; otherwise getJSONObject throws and no partial list is
     * returned.
     */
    public static List<Map<String, Object>> parseJSON2List(JSONArray array) throws JSONException {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < array.length(); i++) {
            list.add(parseJSON2Map(array.getJSONObject(i)));
        }
        return list;
    }

    public static List<Map<String, Object>> parseJSON2List(String json) throws JSONException {
        return parseJSON2List(new JSONArray(json));
    }

    /**
     * Throws JSONException when the key is absent or does not hold an array.
     */
    public static List<Map<String, Object>> parseJSON2List(String key, JSONObject object) throws JSONException {
        return parseJSON2List(object.getJSONArray(key));
    }

    /**
     * For a plain array of strings; text that is not a JSON array throws JSONException.
     */
    public static List<String> parseJSON2ListString(String json) throws JSONException {
        JSONArray array = new JSONArray(json);
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }
}

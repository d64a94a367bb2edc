/*
 * JSON conversion helpers built on Gson and org.json. fromJson parses only text that the shared
 * JsonValidatorUtil accepts and returns null otherwise. parseJsonList checks for a leading '[' and
 * then either parses each array element through fromJson or treats the whole text as one object.
 * listToJsonString serializes each item with Gson and parses it again into a JSONObject to build a
 * JSONArray.
 */
package com.valmevik.joke.utils;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    private static String TAG = "JsonUtil";
    /**
     * One validator is shared by all callers; parseJsonList is synchronized, but direct calls to
     * fromJson are not.
     */
    private static JsonValidatorUtil validator = new JsonValidatorUtil();

    //对象序列化为JSON字符串
    public static String toJson(Object object) {
        Gson gson = new Gson();
        return gson.toJson(object);
    }

    public static String listToJsonString(List mList) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; i < mList.size(); i++) {
            try {
                // An item whose Gson output is not a JSON object, such as a string or number,
                // throws JSONException and is logged and skipped, so the array can be shorter than
                // mList.
                list.add(new JSONObject(JsonUtil.toJson(mList.get(i))));
            } catch (JSONException e) {
                Log.e(TAG, "serialize()..." + e.toString());
                e.printStackTrace();
            }
        }
        return new JSONArray(list).toString();
    }

    public static <T> T fromJson(String data, Class<T> classOfT) {
        Gson gson = new Gson();
        T t = null;
        if (validator.validate(data)) {
            t = gson.fromJson(data, classOfT);
        }
        return t;
    }


    public synchronized static <T> List<T> parseJsonList(String data, Class<T> dataType) {
        List<T> list = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(data)) {
                // Only a '[' at index 0 counts, so an array with leading whitespace goes down the
                // single-object branch.
                Pattern p = Pattern.compile("^\\[");
                Matcher m = p.matcher(data);
                // 多个数据
                if (m.find()) {
                    try {
                        JSONArray jsonArray = new JSONArray(data);
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // An element that fails validation adds a null entry;
                                // getJSONObject throws for non-object elements, which ends the
                                // loop and keeps the elements parsed so far.
                                list.add(fromJson(jsonArray.getJSONObject(i).toString(), dataType));
                            }
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "getData()...JSON数组创建出错，错误信息：" + e.toString());
                        e.printStackTrace();
                    }
                }
                //单个数据
                else {
                    T result = fromJson(data, dataType);
                    // Unlike the array branch, a null result is left out, so a rejected single
                    // object gives an empty list.
                    if(result != null) {
                        list.add(result);
                    }
                }
            }
        }catch (Exception e){
            // Any other failure, such as a Gson parse exception, is logged, and the list is
            // returned as built so far.
            Log.e(TAG,"麻痹出错了");
		}
		return list;
	}



}

/*
 * Converts between objects and JSON text with Gson, and checks whether a string parses as a JSON
 * object or array.
 */
package com.dormelor.courier.utility;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析json的工具类
 */
public class JSONUtility {

    public static <T> T getResponseDataObject(String responseStr, Class<T> detailClass) {

        Gson gson = new Gson();
        T responseObject = gson.fromJson(responseStr, detailClass);

        return responseObject;
    }

    public static String getRequestFormatString(Object dataObj) {

        Gson gson = new Gson();
        String text = gson.toJson(dataObj);

        return text;
    }

    /**
     * 验证参数是否为有效的json格式
     * @param param 参数
     * @return true 是
     */
    public static boolean isValidJsonFormat(String param) {
        // Tries an object first and falls back to an array; a string passes if either parser
        // accepts it, so a bare number or a quoted string fails.
        try {
            new JSONObject(param);
        } catch (JSONException ex) {
            try {
                new JSONArray(param);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }

}

/*
 * Parses and checks numbers given as strings and boxed values, using -1 as the fallback for a
 * missing or unparseable float.
 */
package com.dormelor.courier.utility;

/**
 * 数值型数据处理方法
 */
public class NumberUtility {

    /**
     * 判断是否是数字
     * @param str 需要判断的字符串
     * @return true 是数字
     */
    public static boolean isNumberic(String str) {
        try {
            // Accepts whatever Double.parseDouble accepts, including "1e3", "NaN" and surrounding
            // spaces.
            Double.parseDouble(str);
        }catch (NumberFormatException ex) {
            return false;
        }

        return true;
    }

    public static float getFloatNum(Float num) {

        return num == null ? -1f : num.floatValue();
    }

    public static float toFloat(String value) {
        float result;

        try {
            result = Float.valueOf(value);
        } catch (NumberFormatException e) {
            // Uses the same -1 fallback that getFloatNum returns for a null Float.
            result = -1f;

            e.printStackTrace();
        }

        return result;
    }
}

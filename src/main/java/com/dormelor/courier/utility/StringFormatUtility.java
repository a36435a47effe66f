/*
 * Formats a distance in metres as text: whole metres below 1000, kilometres with one decimal from
 * 1000 up, and 未知 for null or negative values.
 */
package com.dormelor.courier.utility;

/**
 * 字符串格式化Utility
 */
public class StringFormatUtility {

    /**
     * 获取格式化后的距离文字
     * @param valueOrigin 原始距离值
     * @return 格式化后的距离文字
     */
    public static String getFormatDistanceText(Double valueOrigin) {

        String formatText;

        if (valueOrigin == null) {
            formatText = "未知";
        } else {

            double value = valueOrigin;

            if (value >= 0) {
                if (value < 1000) {
                    formatText = String.format("%.0f米", value);
                } else {
                    // For example, 1234.0 becomes 1.2公里, while 999.6 becomes 1000米 because
                    // rounding happens only in the format.
                    formatText = String.format("%.1f公里", value / 1000);
                }
            } else {
                formatText = "未知";
            }


        }

        return formatText;
    }
}

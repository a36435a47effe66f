package com.dormelor.courier.utility;

import android.content.Context;

import com.dormelor.courier.R;

/**
 * 字符串工具类
 */
public class StringUtility {

    /**
     * 检查字符串为空
     * @param content 要检查的字符串
     * @return true if empty
     */
    public static boolean isEmpty(String content) {
        // A string of only spaces is not empty.
        return content == null || content.isEmpty();
    }

    /**
     * 是否是合法的姓名
     * @param name 姓名
     * @return true 合法
     */
    public static boolean isValidName(String name) {
        // 2-7位中文或3-10位英文字母
        String regx = "(([\u4e00-\u9fa5]{2,7})|([a-zA-Z]{3,10}))";
        // The pattern must match the whole name, so mixed Chinese and Latin letters fail; null
        // throws.
        return name.matches(regx);
    }

    /**
     * 若内容为空则返回"无"
     */
    public static String getNoneStrIfEmpty(Context context, String value){

        if (StringUtility.isEmpty(value)) {
            // The context is only read when the value is empty.
            value = context.getResources().getString(R.string.common_none);
        }

        return value;
    }
}

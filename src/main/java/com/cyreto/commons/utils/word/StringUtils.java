package com.cyreto.commons.utils.word;

/**
 * Description: StringUtils <br>
 * 字符串处理
 */
public class StringUtils {

    /**
     * 字符串不为null且不为空
     *
     * @param str 字符串
     * @return 是否不为空
     */
    public static boolean isNotEmpty(String str) {
        return str != null && !str.isEmpty();
    }
}

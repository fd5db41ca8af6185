package com.cyreto.commons.utils.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;

/**
 * Description: JsonUtils <br>
 * Json字符串处理
 */
public class JsonUtils {

    /**
     * 将json字符串整理为紧凑的json字符串, 字段顺序不变.
     *
     * @param jsonString json字符串
     * @return 整理后的json字符串
     */
    public static String formatJsonString(String jsonString) {
        return JSON.toJSONString(JSON.parse(jsonString, Feature.OrderedField));
    }
}

/*
 * Turns any BaseModel into a JSON string through fastjson's JSON.toJSONString.
 */
package com.cyreto.yige.http;

import com.alibaba.fastjson.JSON;
import com.cyreto.yige.model.BaseModel;

/**
 * FastJson解析类
 */
public class FastJson {
    public static String parseJsonString(BaseModel baseModel) {
        return JSON.toJSONString(baseModel);
    }
}

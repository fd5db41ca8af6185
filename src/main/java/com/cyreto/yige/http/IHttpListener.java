/*
 * Callback contract for one result: the raw text, the parsed fastjson object, or an error string.
 */
package com.cyreto.yige.http;

import com.alibaba.fastjson.JSONObject;

public interface IHttpListener {
    public void onResponse(String response);

    public void onResponseJson(JSONObject response);

    public void onError(String error);
}

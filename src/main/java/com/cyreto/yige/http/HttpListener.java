/*
 * Implements IHttpListener with an empty body for each of its three callbacks, so a subclass can
 * override only the ones it needs.
 */
package com.cyreto.yige.http;

import com.alibaba.fastjson.JSONObject;

public class HttpListener implements IHttpListener {

    @Override
    public void onResponse(String response) {

    }

    @Override
    public void onResponseJson(JSONObject response) {

    }

    @Override
    public void onError(String error) {

    }
}

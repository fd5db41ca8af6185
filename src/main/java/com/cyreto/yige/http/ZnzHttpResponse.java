/*
 * Base response handler for the loopj async HTTP client. onSuccess decodes the body as UTF-8 and
 * parses it with fastjson. The raw text, the parsed object, the status code and the message are
 * kept in protected fields that subclasses can read. Either token error code sends the user to log
 * in again through DataManager. onFailure records a fixed network error text and the throwable.
 */
package com.cyreto.yige.http;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.cyreto.yige.common.Constants;
import com.cyreto.yige.common.DataManager;
import com.cyreto.yige.util.LogUtil;
import com.cyreto.yige.util.StringUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

public class ZnzHttpResponse extends AsyncHttpResponseHandler {


    protected String content;
    protected JSONObject response;
    protected Activity activity;
    protected DataManager dataManager;
    protected String returnStatusCode;
    protected Throwable error;
    protected String message;

    public ZnzHttpResponse(Activity activity) {
        super();
        this.activity = activity;
        dataManager = DataManager.getInstance(activity);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try {
            // The body is always decoded as UTF-8; response headers are not consulted.
            content = new String(responseBody, "UTF-8");
            // A blank body is only logged, so response, returnStatusCode and message keep their
            // earlier values, which are null on a new handler.
            if (StringUtil.isBlank(content)) {
                LogUtil.e("返回值为空");
            } else {
                LogUtil.e(content);
                response = JSON.parseObject(content);
                returnStatusCode = response.getString("statusCode");
                message = response.getString("message");
                // Either token code triggers againLogin with this activity; the fields above are
                // still set, so subclasses still see the code and message.
                if (returnStatusCode.equals(Constants.TOKEN_ERROR) || returnStatusCode.equals(Constants.TOKEN_NO)){
                    dataManager.againLogin(activity);
                }
            }

        } catch (UnsupportedEncodingException | JSONException e) {
            e.printStackTrace();
            LogUtil.e("获取服务器数据失败");
            // A body that is not JSON reads as a failed call, which subclasses show by its message.
            returnStatusCode = "";
            message = "获取服务器数据失败";
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
        // content gets a fixed network error text instead of any body the server sent.
        content = "网络情况出错";
        error = e;
        error.printStackTrace();
    }
}

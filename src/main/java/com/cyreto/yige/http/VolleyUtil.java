package com.cyreto.yige.http;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cyreto.yige.R;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Map;

/**
 * Volley form POSTs whose replies go to an IHttpListener, on one request queue for the app.
 */
public class VolleyUtil {

    private static VolleyUtil instance;
    private static RequestQueue requestQueue;

    public synchronized static VolleyUtil getIntance() {
        if (instance == null) {
            instance = new VolleyUtil();
        }
        return instance;
    }

    /**
     * The app's request queue, also used by HttpImageView's ImageLoader.
     */
    public synchronized static RequestQueue getHttpImageViewQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * Posts params form-encoded to url. The body goes to onResponse and, parsed, to onResponseJson;
     * a failed request or a body that is no JSON goes to onError. With showDialog the
     * loading_progress_dialog layout is shown until the reply arrives.
     */
    public void httpPost(Context context, String url, final Map<String, String> params,
                         final IHttpListener listener, boolean showDialog) {
        final Dialog dialog = showDialog ? showLoading(context) : null;
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismiss(dialog);
                        listener.onResponse(response);
                        JSONObject json;
                        try {
                            json = JSON.parseObject(response);
                        } catch (JSONException e) {
                            listener.onError(e.getMessage());
                            return;
                        }
                        listener.onResponseJson(json);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismiss(dialog);
                        listener.onError(error.toString());
                    }
                }) {
            /**
             * Leaves out a null value, as loopj's RequestParams does, instead of failing the request.
             */
            @Override
            protected Map<String, String> getParams() {
                params.values().removeAll(Collections.singleton(null));
                return params;
            }

            /**
             * Reads the body as UTF-8 unless the server names another charset.
             */
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    return Response.success(new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers, "UTF-8")),
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new VolleyError(e));
                }
            }
        };
        getHttpImageViewQueue(context).add(request);
    }

    private Dialog showLoading(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.loading_progress_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    private void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}

package com.cyreto.yige.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * One shared loopj client for the app's form POST requests.
 */
public class ZnzHttpClient {

    private static AsyncHttpClient client = new AsyncHttpClient();

    /**
     * Posts params form-encoded to url; the handler gets the reply on the main thread.
     */
    public static void post(Context context, String url, RequestParams params, AsyncHttpResponseHandler handler) {
        client.post(context, url, params, handler);
    }
}

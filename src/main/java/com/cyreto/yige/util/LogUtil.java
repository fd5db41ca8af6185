package com.cyreto.yige.util;

import android.util.Log;

import com.cyreto.yige.common.Constants;

/**
 * Logcat under the app's tag unless a tag is given; a null message is logged as "null".
 */
public class LogUtil {

    private static final String TAG = Constants.APP_DIR_NAME;

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}

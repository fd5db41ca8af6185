package com.cyreto.yige.util;

import android.util.Base64;

public class Base64Util {

    /**
     * Base64 text of data on one line, as the upload form field expects.
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}

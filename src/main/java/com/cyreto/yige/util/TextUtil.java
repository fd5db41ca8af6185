/*
 * Static helpers for text display: loading a bundled font from assets, capping a TextView's lines
 * with a trailing ellipsis, and adding a black drop shadow.
 */
package com.cyreto.yige.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.TextView;

public class TextUtil {

    public static Typeface getTypeFace(Context mContext) {
        // Creates a new Typeface from the asset on every call; nothing is cached.
        return Typeface.createFromAsset(mContext.getAssets(), "fonts/DroidSansFallback.ttf");
    }

    public static void setMaxLine(TextView mTextView, int line)
    {
        mTextView.setMaxLines(line);
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
    }

    public static void setShadow(TextView mTextView)
    {
        // Blur radius 3, offset 5 right and 3 down, in pixels.
        mTextView.setShadowLayer(3, 5, 3, Color.BLACK);
    }
}

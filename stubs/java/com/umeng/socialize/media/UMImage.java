/*
 * Stand-in for the Umeng share SDK's UMImage (not served by any registry): the image to share,
 * which the stand-in ShareAction never sends.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    public UMImage(Context context, Bitmap bitmap) {
    }
}

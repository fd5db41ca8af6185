package com.cyreto.yige.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.cyreto.yige.http.VolleyUtil;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads pictures from the server into ImageViews on the app's Volley queue.
 */
public class ImageNetwrokUtil {

    private static ImageNetwrokUtil instance;
    private RequestQueue queue;
    /** The last url each view asked for: an older download arriving late doesn't replace it. */
    private Map<ImageView, String> latest = new WeakHashMap<ImageView, String>();

    private ImageNetwrokUtil(Context context) {
        queue = VolleyUtil.getHttpImageViewQueue(context);
    }

    public synchronized static ImageNetwrokUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ImageNetwrokUtil(context);
        }
        return instance;
    }

    /**
     * Downloads url and shows it in imageView, cut to a circle when round is set; on failure the
     * view keeps its picture.
     */
    public void setBitmap(final String url, final ImageView imageView, final boolean round) {
        latest.put(imageView, url);
        queue.add(new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                if (url.equals(latest.get(imageView))) {
                    imageView.setImageBitmap(round ? BitmapUtil.getRoundedCornerBitmap(bitmap,
                            Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2f) : bitmap);
                }
            }
        }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.e("图片加载失败：" + url + " " + error);
            }
        }));
    }
}

/*
 * Keeps decoded bitmaps in memory by URL for a Volley ImageLoader, evicting the least recently
 * used once their byte total passes an eighth of the heap; each newInstance call gives a separate
 * cache.
 */
package com.cyreto.yige.view.image;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * In-memory bitmap cache for an ImageLoader, bounded to an eighth of the heap.
 */
public class HttpImageCache implements ImageLoader.ImageCache {

    private LruCache<String, Bitmap> cache;

    private HttpImageCache() {
        // sizeOf counts bytes, the same unit as maxMemory, so a 256 MB heap gives a 32 MB limit.
        cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    public static HttpImageCache newInstance() {
        return new HttpImageCache();
    }

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}

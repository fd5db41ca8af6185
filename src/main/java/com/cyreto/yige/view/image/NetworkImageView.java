package com.cyreto.yige.view.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * ImageView that loads its picture from a URL through a Volley ImageLoader and reports each load
 * state to an IHttpImageCallbak.
 */
public class NetworkImageView extends ImageView {

    /** The request has started; the default image shows meanwhile. */
    public static final int STATE_LOADING = 0;
    /** The picture is shown. */
    public static final int STATE_SUCCESS = 1;
    /** The request failed; the error image shows. */
    public static final int STATE_ERROR = 2;

    private int defaultImageId;
    private int errorImageId;
    private ImageLoader.ImageContainer imageContainer;
    private IHttpImageCallbak callbak;

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultImageResId(int defaultImage) {
        defaultImageId = defaultImage;
    }

    public void setErrorImageResId(int errorImage) {
        errorImageId = errorImage;
    }

    public void setIHttpImageCallbak(IHttpImageCallbak callbak) {
        this.callbak = callbak;
    }

    /**
     * Cancels any earlier load and starts loading url; must run on the main thread.
     */
    public void setImageUrl(String url, ImageLoader imageLoader) {
        if (imageContainer != null) {
            imageContainer.cancelRequest();
        }
        setImageResource(defaultImageId);
        notifyState(STATE_LOADING);
        imageContainer = imageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    setImageBitmap(response.getBitmap());
                    notifyState(STATE_SUCCESS);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                setImageResource(errorImageId);
                notifyState(STATE_ERROR);
            }
        });
    }

    private void notifyState(int state) {
        if (callbak != null) {
            callbak.httpImageStatedChange(state);
        }
    }
}

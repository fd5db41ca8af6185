/*
 * Network image view that loads a URL through Volley. Each load call builds an ImageLoader from
 * the request queue that VolleyUtil supplies for this view's context and from
 * HttpImageCache.newInstance(), then passes the URL to the inherited setImageUrl. The callback
 * overload registers its listener through the inherited setter before delegating.
 */
package com.cyreto.yige.view.image;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.cyreto.yige.http.VolleyUtil;

public class HttpImageView extends NetworkImageView {
	
	private Context context;
	
	private static final String TAG = HttpImageView.class.getSimpleName();
	
    private int default_image = 0;
    
    private int error_image = 0;
    
    private ImageLoader mImageLoader;
    
    public HttpImageView(Context context) {
        super(context);
        initialize(context);
    }
 
    public HttpImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }
    
    private void initialize(Context context) {
    	this.context = context;
        // Runs during construction, so these calls pass whatever the fields hold then, which is 0
        // unless changed.
        setDefaultImageResId(default_image);
        setErrorImageResId(error_image);
    }
    
    public void loadHttpImage(String url_image) {
    	// Built again on every call rather than kept across loads.
    	mImageLoader = new ImageLoader(VolleyUtil.getHttpImageViewQueue(context), HttpImageCache.newInstance());
    	setImageUrl(url_image, mImageLoader);
	}
    
    public void loadHttpImage(String url_image, IHttpImageCallbak mIHttpImageCallbak) {
    	// The listener is set before the load starts, so it is in place for any state change the
    	// load reports.
    	setIHttpImageCallbak(mIHttpImageCallbak);
    	loadHttpImage(url_image);
	}
    
    public void setDefault_image(int default_image) {
		this.default_image = default_image;
	}

	public void setError_image(int error_image) {
		this.error_image = error_image;
	}
}

/*
 * Stand-in for the Umeng share SDK's Weibo callback screen (not served by any registry). No
 * Weibo answer ever comes back, so it closes at once.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}

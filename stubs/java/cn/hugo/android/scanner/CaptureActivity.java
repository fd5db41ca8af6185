/*
 * Stand-in for the cn.hugo QR scanner module's CaptureActivity (not served by any registry). The
 * camera is a device, so this only shows the capture screen and closes on cancel; it scans
 * nothing.
 */
package cn.hugo.android.scanner;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.cyreto.yige.R;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture);
        findViewById(R.id.capture_button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

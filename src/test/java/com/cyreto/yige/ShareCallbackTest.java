/*
 * Checks the two share callback screens, which the share SDK opens by fixed names in the app's
 * package. Each must be exported in the manifest so the SDK can reach it, and each must finish as
 * soon as it is started.
 */
package com.cyreto.yige;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ShareCallbackTest extends AppHarness {

    /** The share SDK starts each callback screen by its fixed name in the app's package; it closes. */
    @Test
    public void shareCallbackScreensOpenAndClose() throws PackageManager.NameNotFoundException {
        for (String name : new String[] {".wxapi.WXEntryActivity", ".wbapi.WBShareActivity"}) {
            // The package is written out here because the manifest entries are looked up by their
            // full name.
            ComponentName component = new ComponentName(RuntimeEnvironment.getApplication(), "com.cyreto.yige" + name);
            assertTrue(RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(component, 0).exported);
            Activity screen = start(new Intent().setComponent(component));
            assertTrue(screen.isFinishing());
        }
    }
}

package com.cyreto.yige.util;

import android.content.res.Resources;

/**
 * Unit conversion from the system display metrics, so it works without a Context, even in
 * static initialisers.
 */
public class DipUtil {

    public static int dipToPixels(float dip) {
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int spToPixels(float sp) {
        return (int) (sp * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
    }
}

/*
 * Stand-in for the Umeng push SDK's PushAgent (not served by any registry). Push is an outside
 * service, so this only keeps the on switch and delivers nothing.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent instance;

    private boolean enabled;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void enable() {
        enabled = true;
    }

    /**
     * An alias is taken once push is enabled.
     */
    public boolean addAlias(String alias, String aliasType) {
        return enabled;
    }
}

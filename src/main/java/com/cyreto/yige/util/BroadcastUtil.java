package com.cyreto.yige.util;

import android.content.Context;
import android.content.Intent;

import com.cyreto.yige.manager.BroadcastManager;
import com.cyreto.yige.model.ProfileModel;

import java.io.Serializable;
import java.util.List;

/**
 * BroadcastManager on the application context, plus senders with a payload: text under the extra
 * "str", a list under "list".
 */
public class BroadcastUtil extends BroadcastManager {

    private static BroadcastUtil instance;
    private Context context;

    private BroadcastUtil(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Receivers are registered on the application context, so they outlive the screen that
     * first asked for the instance.
     */
    public synchronized static BroadcastUtil getInstance(Context context) {
        if (instance == null) {
            instance = new BroadcastUtil(context.getApplicationContext());
        }
        return instance;
    }

    public void sendEmptyBroadcast(String action) {
        sendBroadcast(action);
    }

    public void sendStringBroadcase(String action, String str) {
        context.sendBroadcast(new Intent(action).putExtra("str", str));
    }

    public void sendListBroadcase(String action, List<ProfileModel> list) {
        context.sendBroadcast(new Intent(action).putExtra("list", (Serializable) list));
    }
}

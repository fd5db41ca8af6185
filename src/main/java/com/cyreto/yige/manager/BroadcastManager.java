/*
 * Process-wide singleton that registers, sends and unregisters broadcasts keyed by an action
 * string. A receiver passed to createBroadcast with a flag gets every sendBroadcast call that uses
 * the same flag. The context kept is the one from the first getInstance call.
 */
package com.cyreto.yige.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cyreto.yige.common.DataManager;

public class BroadcastManager {

    private Context context;
    private DataManager dataManager;
    private static BroadcastManager instance;

    public BroadcastManager(Context mContext) {
        context = mContext;
        dataManager = DataManager.getInstance(mContext);
    }

    /**
     * Synchronized so that concurrent first calls create one instance; a context passed after that
     * is ignored.
     */
    public synchronized static BroadcastManager getInstance(Context mContext) {
        if (instance == null) {
            instance = new BroadcastManager(mContext);
        }
        return instance;
    }


    /**
     * 创建广播
     *
     * @param broadcastReceiver
     */
    public void createBroadcast(BroadcastReceiver broadcastReceiver, String flag) {
        IntentFilter myIntentFilter = new IntentFilter();
        // The filter matches only this one action, so the sender must use the identical flag
        // string.
        myIntentFilter.addAction(flag);
        context.registerReceiver(broadcastReceiver, myIntentFilter);
    }

    public void sendBroadcast(String flag) {
        // The intent carries only the action, with no extras.
        Intent mIntent = new Intent(flag);
        context.sendBroadcast(mIntent);
    }

    /**
     * 销毁广播
     *
     * @param broadcastReceiver
     */
    public void cancelBroadcast(BroadcastReceiver broadcastReceiver) {
        // Android throws IllegalArgumentException if this receiver is not currently registered on
        // the context.
        context.unregisterReceiver(broadcastReceiver);
    }
}

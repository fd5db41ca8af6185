/*
 * Singleton that only holds a context and a DataManager. The first context passed to getInstance
 * is kept, and later ones are ignored.
 */
package com.cyreto.yige.manager;

import android.app.Activity;
import android.content.Context;

import com.cyreto.yige.common.DataManager;

public class PopupManager {
    private Context mContext;
    private DataManager dataManager;
    private static PopupManager instance;
    private Activity activity;

    public PopupManager(Context mContext) {
        this.mContext = mContext;
        dataManager = DataManager.getInstance(mContext);
    }

    public synchronized static PopupManager getInstance(Context mContext) {
        if (instance == null) {
            instance = new PopupManager(mContext);
        }
        return instance;
    }
}

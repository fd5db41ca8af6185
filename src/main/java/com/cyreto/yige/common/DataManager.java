package com.cyreto.yige.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Toast;

import com.cyreto.yige.activity.login.LoginActivity;

/**
 * Keeps the app's saved values (token, user, LAN addresses, switches) in SharedPreferences and
 * shows toasts. A missing string reads as "", a missing boolean as false.
 */
public class DataManager {
    private static DataManager instance;
    private Context context;
    private SharedPreferences preferences;
    /** One toast for every text: a burst of the same message (one per refused call) shows once. */
    private Toast toast;

    private DataManager(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(Constants.APP_DIR_NAME, Context.MODE_PRIVATE);
    }

    public static DataManager getInstance(Context context) {
        if (instance == null) {
            instance = new DataManager(context.getApplicationContext());
        }
        return instance;
    }

    public void showToast(String text) {
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    public void showToast(int resId) {
        showToast(context.getString(resId));
    }

    public String readTempData(String key) {
        return preferences.getString(key, "");
    }

    public void saveTempData(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public boolean readBooleanTempData(String key) {
        return preferences.getBoolean(key, false);
    }

    public void saveBooleanTempData(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public void removeTempData(String key) {
        preferences.edit().remove(key).commit();
    }

    public void clearData() {
        preferences.edit().clear().commit();
    }

    public String getAccessToken() {
        return readTempData(Constants.ACCESS_TOKEN);
    }

    public void moveCursorEnd(EditText editText) {
        editText.setSelection(editText.getText().length());
    }

    /**
     * The token was refused: it is dropped and the user signs in again. Only the first of the
     * calls refused together does this, while the token is still saved.
     */
    public void againLogin(Activity activity) {
        if (getAccessToken().isEmpty()) {
            return;
        }
        removeTempData(Constants.ACCESS_TOKEN);
        activity.startActivity(new Intent(activity, LoginActivity.class));
        activity.finish();
    }
}

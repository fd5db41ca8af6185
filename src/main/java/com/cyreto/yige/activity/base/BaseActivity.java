package com.cyreto.yige.activity.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyreto.yige.CommonApplication;
import com.cyreto.yige.R;
import com.cyreto.yige.common.DataManager;
import com.cyreto.yige.common.SocketManager;
import com.cyreto.yige.util.ViewHolder;

/**
 * Base of the screens. onCreate only sets the shared helpers, because subclasses call
 * setContentView after it; the navigation bar (include_nav_view) is bound in initializeNavigation.
 */
public abstract class BaseActivity extends Activity implements SocketManager.SocketCallback {
    protected Activity activity;
    protected Context context;
    protected DataManager dataManager;
    protected SocketManager socketManager;
    protected TextView nav_title;
    protected View nav_left;
    protected View nav_right;
    protected TextView nav_right_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        context = this;
        dataManager = DataManager.getInstance(this);
        socketManager = SocketManager.getInstance(this);
        socketManager.setActivity(this);
        socketManager.setCallback(this);
        ((CommonApplication) getApplication()).addActivity(this);
    }

    /**
     * SocketManager is one for the whole app, so the screen in front takes it back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        socketManager.setActivity(this);
        socketManager.setCallback(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((CommonApplication) getApplication()).removeActivity(this);
    }

    /**
     * Binds the navigation bar; its left part closes the screen.
     */
    protected void initializeNavigation() {
        nav_title = ViewHolder.init(this, R.id.nav_title);
        nav_left = ViewHolder.init(this, R.id.nav_left);
        nav_right = ViewHolder.init(this, R.id.nav_right);
        nav_right_tv = ViewHolder.init(this, R.id.nav_right_tv);
        nav_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected abstract void initializeView();

    protected abstract void initializeData();

    protected void loadDataFromServer() {
    }

    protected void setTitleName(String titleName) {
        nav_title.setText(titleName);
    }

    protected void gotoActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    protected void gotoActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    // The indicators come from include_common_remind; a screen without it shows none.
    protected void showLoding() {
        setRemindVisibility(R.id.llLoding, View.VISIBLE);
    }

    protected void hideLoding() {
        setRemindVisibility(R.id.llLoding, View.GONE);
    }

    protected void showNoNet() {
        setRemindVisibility(R.id.llNoNetwork, View.VISIBLE);
    }

    protected void hideNoNet() {
        setRemindVisibility(R.id.llNoNetwork, View.GONE);
    }

    protected void showNoDate() {
        setRemindVisibility(R.id.llNoData, View.VISIBLE);
    }

    protected void hideNoDate() {
        setRemindVisibility(R.id.llNoData, View.GONE);
    }

    /**
     * Runs on the UI thread, because screens also hide the indicator from HttpUtils' worker thread.
     */
    private void setRemindVisibility(final int id, final int visibility) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View view = findViewById(id);
                if (view != null) {
                    view.setVisibility(visibility);
                }
            }
        });
    }

    /**
     * Called on SocketManager's own thread, so the default touches no view.
     */
    @Override
    public void socketFailed() {
    }
}

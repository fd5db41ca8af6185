package com.cyreto.yige.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.cyreto.yige.R;
import com.cyreto.yige.common.DataManager;
import com.cyreto.yige.util.ViewHolder;

/**
 * Base of the screens that page fragments; they take no socket data. It is a support
 * FragmentActivity, which BaseActivity is not: that one's screens use request codes above 16 bits.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {
    protected Context context;
    protected DataManager dataManager;
    protected TextView nav_title;
    protected View nav_right;
    protected TextView nav_right_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        dataManager = DataManager.getInstance(this);
    }

    /**
     * Binds the navigation bar (include_nav_view).
     */
    protected void initializeNavigation() {
        nav_title = ViewHolder.init(this, R.id.nav_title);
        nav_right = ViewHolder.init(this, R.id.nav_right);
        nav_right_tv = ViewHolder.init(this, R.id.nav_right_tv);
    }

    protected void setTitleName(String titleName) {
        nav_title.setText(titleName);
    }
}

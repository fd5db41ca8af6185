/*
 * Shows a fixed privacy-and-protection page from its layout. onCreate sets the layout, then runs
 * the BaseActivity hooks for navigation, views, server load and data, in that order. The view and
 * data hooks are empty. The socket callbacks only log, and a status of -1 also shows a toast.
 */
package com.cyreto.yige.activity.setting;

import android.os.Bundle;
import android.view.View;

import com.cyreto.yige.R;
import com.cyreto.yige.activity.base.BaseActivity;
import com.cyreto.yige.util.LogUtil;

public class PrivacyIntroActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All visible content comes from this layout; the class adds no views of its own.
        setContentView(R.layout.activity_privacy_intro);
        initializeNavigation();
        initializeView();
        loadDataFromServer();
        initializeData();
    }

    /**
     * Navigation点击监听
     */
    @Override
    protected void initializeNavigation() {
        super.initializeNavigation();
        // The title is set only after super.initializeNavigation has run.
        setTitleName("用户隐私和保护");
    }

    /**
     * 出事化控件
     */
    @Override
    protected void initializeView() {

    }

    @Override
    protected void loadDataFromServer() {
        super.loadDataFromServer();
    }

    @Override
    protected void initializeData() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;

        }
    }

    @Override
    public void socketReceiveData(String receiveDataJson) {
        LogUtil.d("客户端接收到数据：" + receiveDataJson);
    }

    @Override
    public void socketStatus(int socketStatus) {
        LogUtil.d("客户端socket状态 1)连接 0)手动断开 -1)异常断开：" + socketStatus);
        // A status of -1 also shows a toast; the other values are only logged.
        if (socketStatus == -1) {
            dataManager.showToast("socket异常断开");
        }
    }
}

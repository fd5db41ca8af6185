/*
 * Shows the message-receiving settings screen from its layout. onCreate sets the layout, then runs
 * the BaseActivity hooks for navigation, views, server load and data, in that order. The view and
 * data hooks are empty. The socket callbacks log, a status of -1 also shows a toast, and
 * socketFailed does nothing.
 */
package com.cyreto.yige.activity.setting;

import android.os.Bundle;
import android.view.View;

import com.cyreto.yige.R;
import com.cyreto.yige.activity.base.BaseActivity;
import com.cyreto.yige.util.LogUtil;

import java.util.HashMap;

public class SettingMesaageActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All visible content comes from this layout, since initializeView adds nothing.
        setContentView(R.layout.activity_setting_message);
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
        setTitleName("设置消息接收");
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

    //==============================数据请求(以下)==============================
    private void requestDoctorDetailData(String accessToken, String doctorId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("accessToken", accessToken);
        params.put("doctorId", doctorId);
    }
    //==============================数据请求(以上)==============================

    @Override
    public void socketReceiveData(String receiveDataJson) {
        LogUtil.d("客户端接收到数据：" + receiveDataJson);
    }

    @Override
    public void socketStatus(int socketStatus) {
        LogUtil.d("客户端socket状态 1)连接 0)手动断开 -1)异常断开：" + socketStatus);
        if (socketStatus == -1) {
            // Only an abnormal disconnect (-1) is shown as a toast; the other statuses are only
            // logged.
            dataManager.showToast("socket异常断开");
        }
    }

    /**
     * Overridden with an empty body, so a socket failure on this screen has no visible effect.
     */
    @Override
    public void socketFailed() {

    }
}

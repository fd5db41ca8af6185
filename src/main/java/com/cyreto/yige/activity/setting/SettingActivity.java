/*
 * Shows the settings menu with two rows. onClick opens SceneSettingActivity for the scene row and
 * SettingMesaageActivity for the message row through gotoActivity. onCreate sets the layout, then
 * runs the BaseActivity hooks for navigation, views, server load and data, in that order. The
 * socket callbacks log, a status of -1 also shows a toast, and socketFailed does nothing.
 */
package com.cyreto.yige.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.cyreto.yige.R;
import com.cyreto.yige.activity.base.BaseActivity;
import com.cyreto.yige.activity.scene.SceneSettingActivity;
import com.cyreto.yige.util.LogUtil;
import com.cyreto.yige.util.ViewHolder;

import java.util.HashMap;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout llMessage;
    private LinearLayout llScene;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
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
        setTitleName("设置");
    }

    /**
     * 出事化控件
     */
    @Override
    protected void initializeView() {
        // Both rows register this activity as their click listener, so onClick tells them apart by
        // view id.
        llScene=(LinearLayout) ViewHolder.init(this, R.id.llScene);
        llScene.setOnClickListener(this);
        llMessage=(LinearLayout) ViewHolder.init(this, R.id.llMessage);
        llMessage.setOnClickListener(this);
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
        // Any id without a case falls to default and does nothing.
        switch (v.getId()) {
            case R.id.llScene://情景设置
                gotoActivity(SceneSettingActivity.class);
                break;
            case R.id.llMessage://设置消息接收
                gotoActivity(SettingMesaageActivity.class);
                break;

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
            // Only an abnormal disconnect (-1) reaches the user as a toast.
            dataManager.showToast("socket异常断开");
        }
    }

    /**
     * The socket-failure callback is overridden with an empty body, so a failure here produces no
     * output.
     */
    @Override
    public void socketFailed() {

    }
}

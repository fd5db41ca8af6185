/*
 * Shows the help menu. Taps on its rows go to onClick, which opens QuestionActivity or
 * FeedbackActivity through gotoActivity, chosen by the id of the tapped row. onCreate sets the
 * layout and then runs the BaseActivity hooks for navigation, views, server load and data, in that
 * order. The socket callbacks log what they receive, and a status of -1 also shows a toast.
 */
package com.cyreto.yige.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.cyreto.yige.R;
import com.cyreto.yige.activity.base.BaseActivity;
import com.cyreto.yige.util.LogUtil;
import com.cyreto.yige.util.ViewHolder;

import java.util.HashMap;

public class HelpActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout llFeedBack;
    private LinearLayout llHelp;
    private LinearLayout llQuestion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_help);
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
        setTitleName("帮助");
    }

    /**
     * 出事化控件
     */
    @Override
    protected void initializeView() {
        // Each of the three rows registers this activity as its click listener, so all their taps
        // arrive in the single onClick below.
        llFeedBack=(LinearLayout) ViewHolder.init(this, R.id.llFeedBack);
        llFeedBack.setOnClickListener(this);
        llHelp=(LinearLayout) ViewHolder.init(this, R.id.llHelp);
        llHelp.setOnClickListener(this);
        llQuestion=(LinearLayout) ViewHolder.init(this, R.id.llQuestion);
        llQuestion.setOnClickListener(this);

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
        // The target screen is chosen by the view id of the tapped row, and gotoActivity starts
        // it.
        switch (v.getId()) {
            case R.id.llQuestion://常见问题
                gotoActivity(QuestionActivity.class);
                break;
            case R.id.llFeedBack://意见反馈
                gotoActivity(FeedbackActivity.class);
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
        // Only an abnormal disconnect (-1) is reported to the user; the other statuses are only
        // logged.
        if (socketStatus == -1) {
            dataManager.showToast("socket异常断开");
        }
    }
}

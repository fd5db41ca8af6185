package com.cyreto.yige.activity.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyreto.yige.R;
import com.cyreto.yige.activity.base.BaseActivity;
import com.cyreto.yige.util.LogUtil;
import com.cyreto.yige.util.ViewHolder;
import com.cyreto.yige.view.ActionSheetDialog.UIAlertDialog;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_url;
    private ImageView ivTel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initializeView so that the ids it resolves through
        // ViewHolder.init exist in the view tree.
        setContentView(R.layout.activity_about);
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
        setTitleName("关于我们");
    }

    /**
     * 出事化控件
     */
    @Override
    protected void initializeView() {
        // Both views register this activity as their click listener, so the switch in onClick
        // tells them apart by view id.
        tv_url = (TextView) ViewHolder.init(this, R.id.tv_url);
        tv_url.setOnClickListener(this);
        ivTel = (ImageView) ViewHolder.init(this, R.id.ivTel);
        ivTel.setOnClickListener(this);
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
            case R.id.ivTel://打电话
                // Builds the confirmation dialog; the negative button's listener has an empty
                // body.
                new UIAlertDialog(activity).builder().setMsg("确定拨打：4001234567")
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_CALL places the call instead of opening the dialer, which Android
                        // allows only with the CALL_PHONE permission.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                                + "4001234567"));
                        activity.startActivity(intent);
                    }
                }).show();
                break;
            case R.id.tv_url://网址
                // The message shows the trimmed text that tv_url holds at the moment of the click.
                new UIAlertDialog(activity).builder().setMsg("确定进入："+tv_url.getText().toString().trim())
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse("http://"+tv_url.getText().toString().trim());
                        intent.setData(content_url);
                        startActivity(intent);
                    }
                }).show();
                break;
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
        // Per the log text, 1 means connected, 0 a manual disconnect and -1 an abnormal one; only
        // -1 also shows a toast.
        if (socketStatus == -1) {
            dataManager.showToast("socket异常断开");
        }
    }

    @Override
    public void socketFailed() {
    }
}

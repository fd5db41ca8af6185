/*
 * Shows a list of MessageModel entries in a ListView through MessageAdapter. The list starts empty
 * and is passed to the adapter as the same instance, and initializeView switches the empty-state
 * view on or off based on its size. onCreate sets the layout, then runs the BaseActivity hooks for
 * navigation, views, server load and data, in that order. The socket callbacks log, and a status
 * of -1 also shows a toast.
 */
package com.cyreto.yige.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.cyreto.yige.R;
import com.cyreto.yige.activity.base.BaseActivity;
import com.cyreto.yige.adapter.MessageAdapter;
import com.cyreto.yige.model.MessageModel;
import com.cyreto.yige.util.LogUtil;
import com.cyreto.yige.util.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuestionActivity extends BaseActivity implements View.OnClickListener {
    private ListView data_listview;
    private MessageAdapter adapter;
    /**
     * Created empty with the field and handed to the adapter as the same instance, so both always
     * work on one list.
     */
    private List<MessageModel> list = new ArrayList<MessageModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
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
        setTitleName("常见问题");
    }

    /**
     * 出事化控件
     */
    @Override
    protected void initializeView() {
        data_listview = (ListView) ViewHolder.init(this, R.id.data_listview);
        // The adapter is attached before the size check, so the list shows whatever the list holds
        // at that moment.
        adapter = new MessageAdapter(activity, list);
        data_listview.setAdapter(adapter);
        // The empty state is decided only here, once, when the views are built. An empty list
        // (size 0) calls showNoDate, and any entry calls hideNoDate.
        if (list.size() <= 0) {
            showNoDate();
        } else {
            hideNoDate();
        }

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
        HashMap<String, String> params = new HashMap<>();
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
        // Only -1, which the log text calls an abnormal disconnect, is shown to the user as a
        // toast.
        if (socketStatus == -1) {
            dataManager.showToast("socket异常断开");
        }
    }
}

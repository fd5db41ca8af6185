/*
 * Collects a nickname and a password typed twice, checks them on the client, and posts the
 * nickname and password with the access token and a dType to the add-member endpoint. onCreate
 * wires the views and registers the click listener, so onClick can only run after the fields are
 * bound. The response callback shows a dialog with the returned data string, and confirming it
 * hands RESULT_OK back to the caller and closes the screen. The socket callbacks only log, plus a
 * toast when the status is -1.
 */
package com.cyreto.yige.activity.manager;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.cyreto.yige.R;
import com.cyreto.yige.activity.base.BaseActivity;
import com.cyreto.yige.http.ZnzHttpClient;
import com.cyreto.yige.http.ZnzHttpResponse;
import com.cyreto.yige.util.LogUtil;
import com.cyreto.yige.util.StringUtil;
import com.cyreto.yige.util.ViewHolder;
import com.cyreto.yige.view.ActionSheetDialog.UIAlertDialog;

import org.apache.http.Header;

/**
 * 新增成员
 */
public class AddMemberActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvAddMember;
    private EditText etSubPassword, etNickName, etNewPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_add);
        initializeNavigation();
        initializeView();
        loadDataFromServer();
        initializeData();
    }

    protected void initializeNavigation() {
        super.initializeNavigation();
        setTitleName("新增成员");
    }

    protected void initializeView() {
        etNickName = (EditText) ViewHolder.init(this, R.id.etNickName);
        etNewPassword = (EditText) ViewHolder.init(this, R.id.etNewPassword);
        etSubPassword = (EditText) ViewHolder.init(this, R.id.etSubPassword);
        tvAddMember = (TextView) ViewHolder.init(this, R.id.tvAddMember);

        tvAddMember.setOnClickListener(this);
    }

    protected void loadDataFromServer() {
        super.loadDataFromServer();
    }

    protected void initializeData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvAddMember:// 添加成员
                // Checks run top to bottom and stop at the first failure, so each tap shows at
                // most one message; every field is trimmed first, so input of only spaces counts
                // as blank.
                if (StringUtil.isBlank(etNickName.getText().toString().trim())) {
                    dataManager.showToast("昵称不能为空！");
                } else if("访客".equals(etNickName.getText().toString().trim())){//昵称不能为“访客”
                    dataManager.showToast("昵称不能为访客!");
                } else if (StringUtil.isBlank(etNewPassword.getText().toString().trim())) {
                    dataManager.showToast("密码不能为空！");
                } else if (StringUtil.isBlank(etSubPassword.getText().toString().trim())) {
                    dataManager.showToast("确认密码不能为空!");
                } else if (!etNewPassword.getText().toString().trim().equals(etSubPassword.getText().toString().trim())) {
                    dataManager.showToast("两次输入的密码不一致！");
                } else {
                    // The loading indicator is hidden again only on the "00000" branch of
                    // onSuccess.
                    showLoding();
                    requestAddMember(etNickName.getText().toString().trim(),
                            etNewPassword.getText().toString().trim(), "1");
                }
                break;
        }
    }

    /**
     * 添加成员接口
     */
    private void requestAddMember(String nickName, String password, String dType) {
        RequestParams params = new RequestParams();
        params.put("accessToken", dataManager.getAccessToken());
        params.put("nickname", nickName);
        params.put("password", password);
        // dType is whatever the caller passes; the only call in this class passes "1".
        params.put("dType", dType);

        ZnzHttpClient.post(activity, "https://yige.example/s/addMember", params, new ZnzHttpResponse(activity) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                // returnStatusCode, response and message are inherited from ZnzHttpResponse and
                // are read only after super.onSuccess has handled the same body.
                if (returnStatusCode.equals("00000")) {
                    hideLoding();
                    new UIAlertDialog(activity).builder()
                            .setTitle("通知")
                            .setMsg("用户添加成功,用户名：" + response.getString("data"))
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The result is set before finish so that it reaches the
                                    // activity that started this one for a result.
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }).show();
                } else {
                    dataManager.showToast(message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    @Override
    public void socketReceiveData(String text) {
        LogUtil.d("客户端接收到数据：" + text);
    }

    @Override
    public void socketStatus(int socketStatus) {
        // The raw status is always logged; only -1 adds a toast, and any other value is just
        // logged.
        LogUtil.d("客户端socket状态 1)连接 0)手动断开 -1)异常断开：" + socketStatus);
        switch (socketStatus) {
            case -1:
                dataManager.showToast("socket异常断开");
                break;
        }
    }

}

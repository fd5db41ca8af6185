/*
 * Resets the password with an SMS code. The phone field is pre-filled from the "phone" extra; the
 * code button checks the number, disables itself and asks the server for a code, and on success
 * starts a shared 120-second TimingRunnable countdown that reports back through updateTimer.
 * updateTimer shows the seconds left and at zero stops the timer and re-enables the button.
 * Confirm checks every field in order and posts the new password together with the entered code,
 * finishing on success.
 */
package com.cyreto.yige.activity.mine;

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
import com.cyreto.yige.view.TimingRunnable;

import org.apache.http.Header;

public class UpdatePasswordActivity extends BaseActivity implements View.OnClickListener,TimingRunnable.TimeingCallback{

    private EditText etPhone, etNewPassword, etSubPassw, etCheckNum;
    private TextView tvCheckNum;
    /**
     * Holds the "phone" extra and is used only to pre-fill the phone field.
     */
    private String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_update_psd);
        userName = getIntent().getStringExtra("phone");
        initializeNavigation();
        initializeView();
        loadDataFromServer();
        initializeData();
    }

    @Override
    protected void initializeNavigation() {
        super.initializeNavigation();
        setTitleName("修改密码");
        nav_right.setVisibility(View.VISIBLE);
        nav_right_tv.setText("确认");
        nav_right.setOnClickListener(this);
    }

    @Override
    protected void initializeView() {
        etPhone = ViewHolder.init(this, R.id.etPhone);
        etNewPassword = ViewHolder.init(this, R.id.etNewPassword);
        etSubPassw = ViewHolder.init(this, R.id.etSubPassw);
        etCheckNum = ViewHolder.init(this, R.id.etCheckNum);
        tvCheckNum = ViewHolder.init(this, R.id.tvCheckNum);
        tvCheckNum.setOnClickListener(this);
        etPhone.setText(userName);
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
        switch(v.getId()){
            case R.id.nav_right:
                // Checks run in order (phone present, phone format, code, password, confirmation,
                // match); the first failure toasts and returns.
                if(StringUtil.isBlank(etPhone.getText().toString().trim())){
                    dataManager.showToast("手机号码不能为空!");
                    return;
                }
                if(!StringUtil.isMobile(etPhone.getText().toString().trim())){
                    dataManager.showToast("手机号码格式不正确");
                    return;
                }
                if(StringUtil.isBlank(etCheckNum.getText().toString().trim())){
                    dataManager.showToast("验证码不能为空");
                    return;
                }
                if(StringUtil.isBlank(etNewPassword.getText().toString().trim())){
                    dataManager.showToast("密码不能为空");
                    return;
                }
                if(StringUtil.isBlank(etSubPassw.getText().toString().trim())){
                    dataManager.showToast("确认密码不能为空");
                    return;
                }
                // Both entries are compared after trimming, so entries that differ only in outer
                // spaces are accepted as matching.
                if(!etSubPassw.getText().toString().trim().equals(etNewPassword.getText().toString().trim())){
                    dataManager.showToast("两次输入密码不一致");
                    return;
                }
                requestUpdatePassword(etNewPassword.getText().toString().trim());
                break;
            case R.id.tvCheckNum:
                if(StringUtil.isBlank(etPhone.getText().toString().trim())){
                    dataManager.showToast("手机号码不能为空!");
                    return;
                }
                if(!StringUtil.isMobile(etPhone.getText().toString().trim())){
                    dataManager.showToast("手机号码格式不正确");
                    return;
                }
                // The button is disabled until the request answers, which blocks duplicate code
                // requests; an error response or a failure makes it clickable again.
                tvCheckNum.setClickable(false);
                reqeustCheckNum(etPhone.getText().toString().trim());
                break;
        }
    }

    @Override
    public void socketStatus(int status) {
        LogUtil.d("客户端socket状态 1)连接 0)手动断开 -1)异常断开："+status);
        if(status == -1){
            dataManager.showToast("socket异常断开");
        }
    }

    @Override
    public void socketReceiveData(String s) {
        LogUtil.d("客户端接收到数据："+s);
    }

    private void requestUpdatePassword(String password){
        RequestParams params = new RequestParams();
        // The user name sent here comes from the cached "user_name", not from the phone field.
        params.put("userName", dataManager.readTempData("user_name"));
        params.put("password", password);
        // The code is read from its field when the request is built.
        params.put("code", etCheckNum.getText().toString().trim());
        ZnzHttpClient.post(activity, "https://api.example/updateUPassword", params, new ZnzHttpResponse(activity){
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                super.onSuccess(statusCode, headers, bytes);
                if(returnStatusCode.equals("00000")){
                    hideLoding();
                    dataManager.showToast("修改成功");
                    finish();
                }else{
                    dataManager.showToast(message);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(i, headers, bytes, throwable);
            }
        });
    }

    private void reqeustCheckNum(String phone){
        RequestParams params = new RequestParams();
        params.put("accessToken", dataManager.getAccessToken());
        params.put("phone", phone);
        ZnzHttpClient.post(activity, "https://api.example/passwordCode", params, new ZnzHttpResponse(activity){
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                super.onSuccess(i, headers, bytes);
                if(returnStatusCode.equals("00000")){
                    // The callback is set on the shared timer before starting it, so the first
                    // tick reaches this screen.
                    TimingRunnable.getInstance().setTimeingCallback(UpdatePasswordActivity.this);
                    // 120 * 1000 = 120000 ms, a two-minute wait before another code can be
                    // requested.
                    TimingRunnable.getInstance().startTime(120 * 1000);
                }else {
                    tvCheckNum.setClickable(true);
                    dataManager.showToast(message);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                tvCheckNum.setClickable(true);
            }
        });
    }

    @Override
    public void updateTimer(long time) {
        // time is in milliseconds; e.g. 95999 shows "剩余95秒" because the integer division drops the
        // remainder.
        if (time > 0) {
            tvCheckNum.setText("剩余" + time / 1000 + "秒");
            tvCheckNum.setTextColor(getResources().getColor(R.color.white));
            tvCheckNum.setBackgroundResource(R.drawable.getcodebk_hit);
        } else {
            tvCheckNum.setText("获得验证码");
            // At zero the shared timer is stopped and the button becomes usable again with its
            // normal look.
            TimingRunnable.getInstance().finishTime();
            tvCheckNum.setEnabled(true);
            tvCheckNum.setClickable(true);
            tvCheckNum.setTextColor(getResources().getColor(R.color.green));
            tvCheckNum.setBackgroundResource(R.drawable.getcodebk);
        }
    }

}

/*
 * Collects free-text feedback, caps it at 300 characters while the user types, and checks it on
 * submit before posting it with the access token through ZnzHttpClient. A return code of "00000"
 * shows a dialog that cannot be dismissed without its button, and that button finishes the
 * activity. Any other code shows the server's message as a toast and leaves the screen open.
 * onCreate sets the layout and runs the BaseActivity hooks in order.
 */
package com.cyreto.yige.activity.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    private EditText etfeedback;
    private LinearLayout llSubmit;
    private TextView tvSurplus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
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
        setTitleName("意见建议");
    }

    /**
     * 出事化控件
     */
    @Override
    protected void initializeView() {
        etfeedback=(EditText) ViewHolder.init(activity, R.id.etfeedback);
        llSubmit=(LinearLayout) ViewHolder.init(activity, R.id.llSubmit);
        llSubmit.setOnClickListener(this);
        tvSurplus=(TextView) ViewHolder.init(activity, R.id.tvSurplus);
        // Only afterTextChanged does work; the other two callbacks are empty.
        etfeedback.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // The length check runs on the trimmed text. For example, a 305-character input
                // shows the toast, is replaced by its first 300 characters and has its cursor
                // moved to the end. Calling setText triggers this watcher again, but the new
                // length is 300, so the truncation does not repeat.
                String str=etfeedback.getText().toString().trim();
                if(str.length()>300){
                    dataManager.showToast("内容不能超过300个字");
                    etfeedback.setText(str.substring(0,300));
                    dataManager.moveCursorEnd(etfeedback);
                }
            }
        });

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
            case R.id.llSubmit:
                // The blank check runs before the emoji check, and both test the trimmed text, but
                // the request sends the untrimmed text.
                if (StringUtil.isBlank(etfeedback.getText().toString().trim())) {
                    dataManager.showToast("文字不能为空！");
                } else if(StringUtil.containsEmoji(etfeedback.getText().toString().trim())){
                    dataManager.showToast("文字内容不能包含表情符号！");
                } else {
                    // The loading indicator is shown before the asynchronous post starts.
                    showLoding();
                    requestAddFeedback(etfeedback.getText().toString());
                }
                break;
        }
    }

    private void requestAddFeedback(String contents) {
        RequestParams params = new RequestParams();
        // The request carries two fields: the stored access token and the feedback text.
        params.put("accessToken", dataManager.getAccessToken());
        params.put("content", contents);
        ZnzHttpClient.post(this, "https://api.example/s/addFeedback", params,
                new ZnzHttpResponse(activity) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] response) {
                        // super.onSuccess runs first, and the branch below reads returnStatusCode
                        // and message afterwards.
                        super.onSuccess(statusCode, headers, response);
                        if (returnStatusCode.equals("00000")) {
                            hideLoding();
                            // setCancelable(false) keeps the dialog open until its button is
                            // pressed, and that button closes the activity.
                            new UIAlertDialog(activity).builder().setMsg("提交成功\n你的意见已提交，感谢反馈").setCancelable(false)
                                    .setPositiveButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            finish();
                                        }
                                    }).show();

                        } else {
                            // On any code other than "00000" no dialog appears, so the typed text
                            // stays in place for another attempt.
                            dataManager.showToast(message);
                        }
                    }

                    // Failure handling is left entirely to ZnzHttpResponse.
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] errorResponse, Throwable e) {
                        super.onFailure(statusCode, headers, errorResponse, e);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    @Override
    public void socketReceiveData(String receiveDataJson) {
        LogUtil.d("客户端接收到数据：" + receiveDataJson);
    }

    @Override
    public void socketStatus(int socketStatus) {
        LogUtil.d("客户端socket状态 1)连接 0)手动断开 -1)异常断开：" + socketStatus);
        // Only an abnormal disconnect (-1) is shown to the user; the other statuses are just
        // logged.
        if (socketStatus == -1) {
            dataManager.showToast("socket异常断开");
        }
    }
}

/*
 * Edits either the nickname or the role, chosen by the "from" extra, in one text field pre-filled
 * with the current value. A clear icon changes its background with the field's trimmed content,
 * and in role mode the text is cut to four characters as it is typed. Confirm checks the input,
 * shows the loading view and posts only the field for the current mode; on success it caches the
 * new value and finishes, so MineActivity shows the change on resume.
 */
package com.cyreto.yige.activity.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.loopj.android.http.RequestParams;
import com.cyreto.yige.R;
import com.cyreto.yige.activity.base.BaseActivity;
import com.cyreto.yige.http.ZnzHttpClient;
import com.cyreto.yige.http.ZnzHttpResponse;
import com.cyreto.yige.util.LogUtil;
import com.cyreto.yige.util.NetUtil;
import com.cyreto.yige.util.StringUtil;
import com.cyreto.yige.util.ViewHolder;

import org.apache.http.Header;

public class UpdateNameActivity extends BaseActivity implements View.OnClickListener{

    /**
     * 1 means nickname and 2 means role; a missing extra gives 0, which, like any other value,
     * sets no hint and sends no field.
     */
    private int from;
    private String name;
    private String data;
    private EditText etUserName;
    private ImageView ivClear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_update_name);
        // The extras are read before initializeNavigation and initializeView, which use name, data
        // and from.
        from = getIntent().getIntExtra("from", 0);
        name = getIntent().getStringExtra("name");
        data = getIntent().getStringExtra("data");
        initializeNavigation();
        initializeView();
        loadDataFromServer();
        initializeData();
    }

    @Override
    protected void initializeNavigation() {
        super.initializeNavigation();
        setTitleName(name);
        nav_right.setVisibility(View.VISIBLE);
        nav_right.setOnClickListener(this);
        nav_right_tv.setText("确认");
    }

    @Override
    protected void initializeView() {
        etUserName = ViewHolder.init(this, R.id.etUserName);
        etUserName.setText(data);
        ivClear = ViewHolder.init(this, R.id.ivClear);
        ivClear.setOnClickListener(this);
        switch(from){
            case 1:
                etUserName.setHint("请输入用户昵称");
                break;
            case 2:
                etUserName.setHint("请输入用户角色名，不能超过四个字");
                break;
        }
        // Sets the icon for the pre-filled text, since the watcher only reacts to later changes.
        if(etUserName.getText().toString().trim().length()>0){
            ivClear.setBackgroundResource(R.drawable.umeng_update_close_bg_tap);
        }else{
            ivClear.setBackgroundResource(R.drawable.delt_cisbtn);
        }
        etUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The text is trimmed, so a field of only spaces counts as empty.
                String s = etUserName.getText().toString().trim();
                if(s.length()>0){
                    ivClear.setBackgroundResource(R.drawable.umeng_update_close_bg_tap);
                }else{
                    ivClear.setBackgroundResource(R.drawable.delt_cisbtn);
                }
                      switch (from){
                                case 2:
                                    // E.g. typing "abcde" shows the toast and sets "abcd"; that
                                    // setText fires this watcher again, where length 4 passes, so
                                    // it stops. The cut is taken from the trimmed text, so outer
                                    // spaces are dropped too.
                                    if(s.length() > 4){
                                        dataManager.showToast("角色名称不能超过四个字");
                                        etUserName.setText(s.substring(0, 4));
                                    }
                                    break;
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
        switch(v.getId()){
            case R.id.nav_right:
                // Checks run in order and the first failure toasts and returns without any
                // request.
                if(StringUtil.isBlank(etUserName.getText().toString().trim())){
                    dataManager.showToast("请输入新信息");
                    return;
                }
                // This name is refused in both modes, not only for nicknames.
                if(etUserName.getText().toString().trim().equals("访客")){
                    dataManager.showToast("用户昵称不能为访客");
                    return;
                }
                // The loading view is shown before the network check, which is why the offline
                // branch hides it again.
                showLoding();
                if(NetUtil.isNetworkAvailable(activity)){
                    requestUpdateNickName(etUserName.getText().toString().trim());
                }else{
                    hideLoding();
                    dataManager.showToast(R.string.NoSignalException);
                }
                break;
            case R.id.ivClear:
                // Clearing the field also fires the watcher, which sets the same empty-state icon.
                etUserName.setText("");
                ivClear.setBackgroundResource(R.drawable.delt_cisbtn);
                break;
        }
    }

    @Override
    public void socketStatus(int status) {
        LogUtil.d("客户端socket状态 1)连接 0)手动断开 -1)异常断开："+status);
        // Status -1 is the only value that shows a toast; every status is logged.
        if(status == -1){
            dataManager.showToast("socket异常断开");
        }
    }

    @Override
    public void socketReceiveData(String s) {
        LogUtil.d("客户端接收到数据："+s);
    }

    /**
     * str is final because the response callback stores it after success.
     */
    private void requestUpdateNickName(final String str){
        RequestParams params = new RequestParams();
        params.put("accessToken", dataManager.getAccessToken());
        // Only the field for the current mode is sent with the access token.
        switch(from){
            case 1:
                params.put("nickname", str);
                break;
            case 2:
                params.put("role", str);
                break;
        }
        ZnzHttpClient.post(activity, "https://api.example/s/updateUser", params, new ZnzHttpResponse(activity){
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                super.onSuccess(statusCode, headers, bytes);
                if(returnStatusCode.equals("00000")) {
                    hideLoding();
                    switch (from) {
                        case 1:
                            // The value saved under the key that MineActivity reads on resume is
                            // what makes the new value visible there.
                            dataManager.saveTempData("nickname", str);
                            break;
                        case 2:
                            dataManager.saveTempData("role", str);
                            break;
                    }
                    finish();
                }else{
                    hideLoding();
                    dataManager.showToast(message);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(i, headers, bytes, throwable);
            }
        });
    }
}

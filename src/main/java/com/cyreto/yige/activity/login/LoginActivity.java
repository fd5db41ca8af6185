/*
 * Checks connectivity and blank fields, then posts the username and password to the login
 * endpoint. On status code "00000" it copies the returned user fields and access token into
 * dataManager temp storage and opens the home screen; any other code shows the server's message.
 * onCreate enables push before building views, and the view setup pre-fills the last saved
 * username. Other taps open the scanner or a demo home screen. AddAliasTask registers a push alias
 * on a background thread through the shared mPushAgent.
 */
package com.cyreto.yige.activity.login;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.hugo.android.scanner.CaptureActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.message.PushAgent;
import com.cyreto.yige.R;
import com.cyreto.yige.activity.base.BaseActivity;
import com.cyreto.yige.demo.home.HomeActivity;
import com.cyreto.yige.http.HttpListener;
import com.cyreto.yige.http.VolleyUtil;
import com.cyreto.yige.util.LogUtil;
import com.cyreto.yige.util.NetUtil;
import com.cyreto.yige.util.StringUtil;
import com.cyreto.yige.util.ViewHolder;

import java.util.HashMap;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private PushAgent mPushAgent;

	private EditText login_username;
	private EditText login_password;
	private TextView tvLogin;
	private TextView tvDemo;
	private ImageView ivQrCode;
	private LinearLayout llQrCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Kept in a field because AddAliasTask calls addAlias on it from its background thread.
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		initializeNavigation();
		initializeView();
		loadDataFromServer();
		initializeData();
	}

	@Override
	protected void initializeNavigation() {
		super.initializeNavigation();
		setTitleName("登录");
		nav_left.setVisibility(View.GONE);
	}

	@Override
	protected void initializeView() {
		tvLogin = ViewHolder.init(activity, R.id.tvLogin);
		ivQrCode=ViewHolder.init(activity, R.id.ivQrCode);
		llQrCode=ViewHolder.init(activity, R.id.llQrCode);
		login_username = ViewHolder.init(activity, R.id.login_username);
		login_password = ViewHolder.init(activity, R.id.login_password);

		tvLogin.setOnClickListener(this);
		tvDemo = ViewHolder.init(activity, R.id.tvDemo);
		tvDemo.setOnClickListener(this);
		llQrCode.setOnClickListener(this);
		// "user_name" is written by a successful login, so a returning user sees their last
		// username with the cursor placed after it.
		if (!StringUtil.isBlank(dataManager.readTempData("user_name"))) {
			login_username.setText(dataManager.readTempData("user_name"));
			dataManager.moveCursorEnd(login_username);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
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
		case R.id.llQrCode:
			gotoActivity(CaptureActivity.class);
			break;
		case R.id.tvLogin:
			// The network check runs before field validation, so an offline user gets only the
			// no-signal toast even with empty fields.
			if (!NetUtil.isNetworkAvailable(this)) {
				dataManager.showToast(R.string.NoSignalException);
			} else {
				if (StringUtil.isBlank(login_username.getText().toString())){
					dataManager.showToast("请输入用户名");
				}else if(StringUtil.isBlank(login_password.getText().toString())){
					dataManager.showToast("请输入密码");
				}else{
					requestLogin(login_username.getText().toString(), login_password.getText().toString());
				}

			}
			break;
		case R.id.tvDemo:
			gotoActivity(HomeActivity.class);
			break;

		default:
			break;
		}
	}

	private void requestLogin(String username, String password) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("username", username);
		map.put("password", password);
		VolleyUtil.getIntance().httpPost(this, "https://api.example/login", map,
				new HttpListener() {
					@Override
					public void onResponseJson(JSONObject response) {
						super.onResponseJson(response);
						// Only the exact string "00000" counts as success.
						if (response.getString("statusCode").equals("00000")) {
							LogUtil.d(response.getString("statusCode"));
							dataManager.showToast("登陆成功");
							// The "data" field arrives as a JSON string and must be parsed again;
							// "userToken" inside it is nested the same way.
							JSONObject data=JSON.parseObject(response.getString("data"));
							dataManager.saveTempData("uuid", data.getString("uuid"));
							dataManager.saveTempData("nickname", data.getString("nickname"));
							dataManager.saveTempData("user_name", data.getString("username"));
							dataManager.saveTempData("role", data.getString("role"));
							dataManager.saveTempData("headImage", data.getString("headImage"));
							// A guest nickname forces uType "3", which SplashActivity treats as a
							// session to drop: it removes the token and sends the user back to
							// login on the next launch.
							if("访客".equals(data.getString("nickname"))){
								dataManager.saveTempData("uType", "3");
							}else{
								dataManager.saveTempData("uType", data.getString("uType"));
							}
							dataManager.saveTempData("memberId", data.getString("userId"));
							JSONObject userToken=JSON.parseObject(data.getString("userToken"));
							dataManager.saveTempData("access_token", userToken.getString("accessToken"));
							// Finishing removes login from the back stack, so Back on the home
							// screen does not return here.
							gotoActivity(com.cyreto.yige.activity.home.HomeActivity.class);
							finish();
						} else {
							dataManager.showToast(response.getString("message"));
						}
					}

					@Override
					public void onError(String error) {
						super.onError(error);
						// Request failures are only logged here; the user sees no message from
						// this listener.
						LogUtil.d("咨询详情请求失败：" + error);
					}
				}, true);
	}
	
	@Override
	public void socketReceiveData(String data) { 
		LogUtil.d("客户端接收到数据：" + data);
	}

	@Override
	public void socketStatus(int socketStatus) {
		LogUtil.d("客户端socket状态 1)连接 0)手动断开 -1)异常断开：" + socketStatus);
		// Only abnormal disconnect (-1) is shown to the user; connect and manual disconnect are
		// only logged.
		if (socketStatus == -1) {
			dataManager.showToast("socket异常断开");
		}
	}

	/**
	 * 友盟添加alias的任务
	 */
	class AddAliasTask extends AsyncTask<Void, Void, Boolean> {
		String alias;
		String aliasType;

		public AddAliasTask(String aliasString, String aliasTypeString) {
			alias = aliasString;
			aliasType = aliasTypeString;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// Any exception from addAlias is turned into false, so onPostExecute logs a
				// failure instead of the task crashing.
				return mPushAgent.addAlias(alias, aliasType);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}

		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Comparing against Boolean.TRUE treats a null result as failure.
			if (Boolean.TRUE.equals(result)) {
				LogUtil.i("alias was set successfully.");
			} else {
				LogUtil.e("fail");
			}
		}

	}
}

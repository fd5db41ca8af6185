/*
 * A template screen that sets its layout, then runs the BaseActivity hooks in a fixed order:
 * navigation, view setup, server load, then local data. Loading only warns with a toast when the
 * network is down. A private request posts the stored access token and shows the server's message
 * when the returned status code differs from the one it is compared with. Socket callbacks log the
 * text and status they receive, and show a toast on an abnormal disconnect.
 */
package com.cyreto.yige.activity.base;

import android.os.Bundle;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.cyreto.yige.R;
import com.cyreto.yige.http.ZnzHttpClient;
import com.cyreto.yige.http.ZnzHttpResponse;
import com.cyreto.yige.util.LogUtil;
import com.cyreto.yige.util.NetUtil;

import java.util.HashMap;

import org.apache.http.Header;

public class DemoActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before the hooks run, so any view they look up already exists.
		setContentView(R.layout.demo_activity);

		initializeNavigation();
		initializeView();
		loadDataFromServer();
		initializeData();
	}

	@Override
	protected void initializeNavigation() {
		super.initializeNavigation();
		// An empty title is passed, so the title bar shows no text.
		setTitleName("");
	}

	@Override
	protected void initializeView() {
	}

	@Override
	protected void loadDataFromServer() {
		super.loadDataFromServer();
		// With no network this shows the no-signal toast; the method returns normally either way.
		if (!NetUtil.isNetworkAvailable(activity)) {
			dataManager.showToast(R.string.NoSignalException);
		}
	}

	@Override
	protected void initializeData() {
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	private void requestDoctorDetailData(String accessToken, String doctorId) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("accessToken", accessToken);
		map.put("doctorId", doctorId);
	}

	private void request() {
		RequestParams params = new RequestParams();
		params.put("accessToken", dataManager.getAccessToken());
		ZnzHttpClient.post(this, "https://api.example/", params,
				new ZnzHttpResponse(activity) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						// This is read after super.onSuccess has handled the body, and
						// returnStatusCode and message come from that parent handler.
						if (!returnStatusCode.equals("00000")) {
							dataManager.showToast(message);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,
								error);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	@Override
	public void socketReceiveData(String result) {
		LogUtil.d("客户端接收到数据：" + result);
	}

	@Override
	public void socketStatus(int status) {
		LogUtil.d("客户端socket状态 1)连接 0)手动断开 -1)异常断开：" + status);
		// Only -1, which the log text labels as an abnormal disconnect, shows a toast; 1 and 0 are
		// only logged.
		if (status == -1) {
			dataManager.showToast("socket异常断开");
		}
	}

	@Override
	public void socketFailed() {

	}
}

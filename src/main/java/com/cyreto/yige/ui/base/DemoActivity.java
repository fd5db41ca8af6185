/*
 * Template screen that sets a layout and a title and leaves view setup, data loading and click
 * handling empty. onCreate runs navigation, view and data setup in that order.
 * initializeNavigation calls super first so that nav_title is ready before its text is set.
 * requestDoctorDetailData only builds a map of the token and a doctor id. The socket callbacks
 * log, with a toast on status -1.
 */
package com.cyreto.yige.ui.base;

import android.os.Bundle;
import android.view.View;

import com.cyreto.yige.R;
import com.cyreto.yige.util.LogUtil;

import java.util.HashMap;

public class DemoActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "RecommendUsActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_fma);
		initializeNavigation();
		initializeView();
		initializeData();
	}

	@Override
	protected void initializeNavigation() {
		// Must come first: the base call prepares nav_title, which is used on the next line.
		super.initializeNavigation();
		nav_title.setText("推荐我们");
	}

	@Override
	protected void initializeView() {
	}

	@Override
	protected void initializeData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	// ======service 交互 start==============
	private void requestDoctorDetailData(String access_token,
			String doctorId) {
		// Builds the request parameters only; no request is sent.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("accessToken", access_token);
		params.put("doctorId", doctorId);
	}
	// ======service 交互 end==============
	
	@Override
	public void socketReceiveData(String strResult) {
		LogUtil.d( "客户端接收到数据：" + strResult);
	}

	@Override
	public void socketStatus(int status) {
		LogUtil.d("客户端socket状态 1)连接 0)手动断开 -1)异常断开：" + status);
		if (status == -1) {// 异常断开
			dataManager.showToast("socket异常断开");
		}
	}

	@Override
	public void socketFailed() {
	}
}

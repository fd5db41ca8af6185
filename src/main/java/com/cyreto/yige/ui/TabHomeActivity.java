/*
 * Hosts the app's bottom-tab home screen as a TabActivity. onCreate sets the layout, gets the
 * shared DataManager, adds a single "home" tab showing HomeActivity, then binds the four tab
 * icons, labels and radio buttons and marks home as selected. A radio button click goes to
 * onClick, and setBackground resets all four tabs to their normal look before highlighting the
 * chosen one. onResume asks for unread messages when the network is up and shows a toast
 * otherwise. The back key must be pressed twice within two seconds to close the screen.
 */
package com.cyreto.yige.ui;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.cyreto.yige.R;
import com.cyreto.yige.common.DataManager;
import com.cyreto.yige.ui.home.HomeActivity;
import com.cyreto.yige.util.NetUtil;

import java.util.HashMap;

/**
 * 首页
 */
public class TabHomeActivity extends TabActivity implements View.OnClickListener {
	/** 内容切换 */
	private TabHost tabHost;
	/** 首页 */
	private ImageButton btnHome;
	/** 即时咨询 */
	private ImageButton btnConsult;
	/** 分诊 */
	private ImageButton btnRecord;
	/** 我的 */
	private ImageButton btnMine;
	
	/** 即是提示 */
	private TextView ivRemind;
	
	/** 首页 */
	private RadioButton rbHome;
	/** 即时咨询 */
	private RadioButton rbConsult;
	/** 分诊 */
	private RadioButton rbRecord;
	/** 我的 */
	private RadioButton rbMine;

	/** 首页 */
	private TextView tvHome;
	/** 即时咨询 */
	private TextView tvConsult;
	/** 分诊 */
	private TextView tvRecord;
	/** 我的 */
	private TextView tvMine;
	
	/** 再按一次退出 */
	private long mExitTime;
	private DataManager dataManager;
	private Boolean isRemindShow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab);
		// The same DataManager is used later in onResume for the token and the offline toast.
		dataManager = DataManager.getInstance(TabHomeActivity.this);
		// The tab is added before the views are bound, so the "home" tag already exists when a
		// click selects it.
		initTab();
		initializeView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (NetUtil.isNetworkAvailable(this)) {
			// The token is read from DataManager's temp storage under "access_token";
			// requestUnreadMessageData only builds a parameter map from it.
			this.requestUnreadMessageData(dataManager
					.readTempData("access_token"));
		} else {
			dataManager.showToast(R.string.NoSignalException);
		}
	}

	/**
	 * 初始化tab
	 */
	public void initTab() {
		tabHost = getTabHost();
		// This is the only tab, and its tag "home" must match the tag onClick passes to
		// setCurrentTabByTag.
		tabHost.addTab(tabHost
				.newTabSpec("home")
				.setIndicator("home")
				.setContent(new Intent(this, HomeActivity.class)));
	}

	protected void initializeView() {
		btnHome = (ImageButton) findViewById(R.id.btnHome);
		btnConsult = (ImageButton) findViewById(R.id.btnConsult);
		btnRecord = (ImageButton) findViewById(R.id.btnRecord);
		btnMine = (ImageButton) findViewById(R.id.btnMine);
		ivRemind = (TextView) findViewById(R.id.ivRemind);
		
		rbHome = (RadioButton) findViewById(R.id.rbHome);
		rbHome.setOnClickListener(this);
		rbConsult = (RadioButton) findViewById(R.id.rbConsult);
		rbConsult.setOnClickListener(this);
		rbRecord = (RadioButton) findViewById(R.id.rbRecord);
		rbRecord.setOnClickListener(this);
		rbMine = (RadioButton) findViewById(R.id.rbMine);
		rbMine.setOnClickListener(this);

		tvHome = (TextView) findViewById(R.id.tvHome);
		tvConsult = (TextView) findViewById(R.id.tvConsult);
		tvRecord = (TextView) findViewById(R.id.tvRecord);
		tvMine = (TextView) findViewById(R.id.tvMine);
		
		// Sets the same look that setBackground(1) gives, so home appears selected when the screen
		// first opens.
		btnHome.setBackgroundResource(R.drawable.home_tab_home_pressed);
		tvHome.setTextColor(getResources().getColor(R.color.red));

		IntentFilter myIntentFilter = new IntentFilter();
		// The receiver is registered here and unregistered in onDestroy, so the two calls must
		// stay paired.
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	protected void initializeData() {
	}

	@Override
	public void onClick(View v) {
		// Only rbHome has a case; clicks on the other three radio buttons fall to default and
		// change nothing.
		switch (v.getId()) {
		case R.id.rbHome:// first
			tabHost.setCurrentTabByTag("home");
			setBackground(1);
			break;
		default:
			break;
		}
	}

	private void showRemind() {
		// When true, the reminder label is shown; when false, it is set to GONE, so it takes no
		// space in the layout.
		if (isRemindShow) {
			ivRemind.setVisibility(View.VISIBLE);
		} else {
			ivRemind.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置背景图片
	 * */
	private void setBackground(int id) {
		btnHome.setBackgroundResource(R.drawable.home_tab_home_normal);
		btnConsult.setBackgroundResource(R.drawable.home_tab_consult_normal);
		btnRecord.setBackgroundResource(R.drawable.home_tab_history_normal);
		btnMine.setBackgroundResource(R.drawable.home_tab_me_normal);

		tvHome.setTextColor(getResources().getColor(R.color.text_gray));
		tvConsult.setTextColor(getResources().getColor(R.color.text_gray));
		tvRecord.setTextColor(getResources().getColor(R.color.text_gray));
		tvMine.setTextColor(getResources().getColor(R.color.text_gray));

		// Tab numbers are 1 home, 2 consult, 3 history and 5 mine; any other value, such as 4,
		// leaves all four tabs in the normal state set above.
		switch (id) {
		case 1:
			btnHome.setBackgroundResource(R.drawable.home_tab_home_pressed);
			tvHome.setTextColor(getResources().getColor(R.color.red));
			break;
		case 2:
			btnConsult.setBackgroundResource(R.drawable.home_tab_consult_pressed);
			tvConsult.setTextColor(getResources().getColor(R.color.red));
			break;
		case 3:
			btnRecord.setBackgroundResource(R.drawable.home_tab_history_pressed);
			tvRecord.setTextColor(getResources().getColor(R.color.red));
			break;
		case 5:
			btnMine.setBackgroundResource(R.drawable.home_tab_me_pressed);
			tvMine.setTextColor(getResources().getColor(R.color.red));
			break;
		}
	}

	/** 连续点击返回键退出 */
	@Override
	public void onBackPressed() {
		// Example: mExitTime starts at 0, so a first press at 10000 ms gives a gap over 2000 and
		// shows the toast; a second press at 11500 ms gives a gap of 1500 and finishes.
		if ((System.currentTimeMillis() - mExitTime) > 2000) {
			DataManager.getInstance(this).showToast(R.string.app_exit_again);
			mExitTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getAction();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}

	// ======service 交互 start==============
	
	private void requestUnreadMessageData(String access_token) {
		// Only builds the parameter map; no request is sent here.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("accessToken", access_token);
	}
	// ======service 交互 end==============

}

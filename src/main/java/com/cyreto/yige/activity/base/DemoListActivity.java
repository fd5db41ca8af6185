/*
 * A list screen built on BaseListActivity: once the layout is set, initializeView binds a
 * HomeAdapter to the base class's dataList and data_listview. Paging comes through
 * refreshOrLoadmore, which receives a page index and a STATE. It checks the network, then builds
 * the request fields from the stored access token, Constants.PAGE_SIZE and that index; with no
 * network it shows a no-signal toast instead. Socket callbacks log what they receive.
 */
package com.cyreto.yige.activity.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.cyreto.yige.R;
import com.cyreto.yige.adapter.HomeAdapter;
import com.cyreto.yige.common.Constants;
import com.cyreto.yige.model.QuestionModel;
import com.cyreto.yige.util.LogUtil;
import com.cyreto.yige.util.NetUtil;

import java.util.HashMap;

public class DemoListActivity extends BaseListActivity<QuestionModel> {
	private HomeAdapter<QuestionModel> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demo_listview_refresh_activity);

		initializeNavigation();
		initializeView();

		loadDataFromServer();
		initializeData();
	}

	@Override
	protected void initializeNavigation() {
		super.initializeNavigation();
		setTitleName("");
	}

	@Override
	protected void initializeView() {
		super.initializeView();
		// The adapter is built on dataList from BaseListActivity rather than on a list of its own.
		adapter = new HomeAdapter<QuestionModel>(context, dataList);
		data_listview.setAdapter(adapter);
	}

	@Override
	protected void loadDataFromServer() {
		super.loadDataFromServer();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
	}

	@Override
	protected void initializeData() {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void requestPostQuestionListData(String accessToken, int pageSum,
			int index) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("accessToken", accessToken);
		// Numbers are stored as text, so a page size of 10 and an index of 2 become "10" and "2".
		map.put("pageSum", pageSum + "");
		map.put("index", index + "");
	}

	@Override
	protected void refreshOrLoadmore(int index, STATE state) {
		super.refreshOrLoadmore(index, state);
		// NetUtil.isNetworkAvailable is given an Activity here, so context is cast, and the cast
		// holds only while context is an Activity.
		if (NetUtil.isNetworkAvailable((Activity) context)) {
			requestPostQuestionListData(dataManager.readTempData("access_token"), Constants.PAGE_SIZE, index);
		} else {
			Toast.makeText(context, R.string.NoSignalException, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void socketReceiveData(String result) {
		LogUtil.d("客户端接收到数据：" + result);
	}

	@Override
	public void socketStatus(int status) {
		LogUtil.d("客户端socket状态 1)连接 0)手动断开 -1)异常断开：" + status);
		// Only status -1, labelled an abnormal disconnect in the log text, raises a toast.
		if (status == -1) {
			dataManager.showToast("socket异常断开");
		}
	}
}

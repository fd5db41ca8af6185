/*
 * List screen of QuestionModel items built on BaseListActivity. onCreate sets the layout before
 * initializeView, so the base class can find data_listview in it, and then an adapter is bound to
 * the shared dataList. A pull to refresh or load more reaches refreshOrLoadmore after the base
 * class's one-second delay. When the network is up, it builds a page request from the stored
 * token, Constants.PAGE_SIZE and the page number. When the network is down, it stops the indicator
 * and undoes the page step.
 */
package com.cyreto.yige.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.cyreto.yige.R;
import com.cyreto.yige.activity.base.BaseListActivity;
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
		setContentView(R.layout.question_ask_layout);
		initializeNavigation();
		initializeView();
		initializeData();
	}

	@Override
	protected void initializeNavigation() {
		super.initializeNavigation();
		nav_title.setText("咨询记录");
	}

	@Override
	protected void initializeView() {
		// super.initializeView must run first, because it assigns data_listview, which the adapter
		// is set on below.
		super.initializeView();
		// The adapter gets the dataList field from the base class, the same list that loaded items
		// are meant to fill.
		adapter = new HomeAdapter<QuestionModel>(context, dataList);
		data_listview.setAdapter(adapter);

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
	

	// ======service 交互 start==============
	private void requestPostQuestionListData(String access_token, int pageSum, int index) {
		// Only builds parameters: pageSum carries the page size and index the page number, both
		// turned into strings, so page 3 becomes "3".
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("accessToken", access_token);
		params.put("pageSum", pageSum+"");
		params.put("index", index+"");
	}
	/**
	 * 刷新或加载更多
	 * @param currentPageIndex
	 * @param scrollState
	 */
	@Override
	protected void refreshOrLoadmore(int currentPageIndex, STATE scrollState) {
		super.refreshOrLoadmore(currentPageIndex, scrollState);
		// When offline, no request is made: a toast is shown, the indicator stops and a load more
		// gives back its page.
		if(NetUtil.isNetworkAvailable((Activity)context))
			requestPostQuestionListData(dataManager.readTempData("access_token"), Constants.PAGE_SIZE, currentPageIndex);
		else{
			Toast.makeText(context, R.string.NoSignalException, Toast.LENGTH_SHORT).show();
			stopRefreshOrLoadmore();
			// Example: a load more from page 2 has already raised the field to 3; when offline, it
			// goes back to 2, so the next pull asks for page 3 again. The parameter only has a
			// copy of the value, so the field must be changed through this.
			if (scrollState == STATE.LOADMORE)
				this.currentPageIndex--;
		}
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
	
}

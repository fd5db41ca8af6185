/*
 * Runs a pull-to-refresh list that loads data page by page, for subclasses to build on.
 * initializeView finds the list, registers this class as its item-click and refresh/load-more
 * listener, and turns pull-up loading off. onRefresh and onLoadMore each wait one second on a
 * Handler. They then update the shared currentPageIndex and scrollState and pass both to
 * refreshOrLoadmore, which does nothing here and is overridden by subclasses. A subclass calls
 * stopRefreshOrLoadmore when a load ends, and the socket callbacks log, with a toast on status -1.
 */
package com.cyreto.yige.activity.base;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.cyreto.yige.R;
import com.cyreto.yige.model.BaseModel;
import com.cyreto.yige.util.LogUtil;
import com.cyreto.yige.util.ViewHolder;
import com.cyreto.yige.view.xlistview.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class BaseListActivity<T extends BaseModel> extends BaseActivity
		implements AdapterView.OnItemClickListener, RefreshListView.IXListViewListener {
	private static final String TAG = "BaseListActivity";
	/**
	 * The Handler is tied to the thread that creates the activity, so the delayed runnables run on
	 * the UI thread and can touch the list.
	 */
	private Handler mHandler = new Handler();  
	protected List<T> dataList = new ArrayList<T>();
	/** 更多内容提示 */
	private View frame_view;
	protected View view_loading;
	/**
	 * Pages count from 1: a refresh sets this back to 1, and each load more raises it by one
	 * before the request is made.
	 */
	protected int currentPageIndex = 1;
	protected enum STATE {
		REFRESH, LOADMORE
	}
	protected STATE scrollState = STATE.REFRESH;
	protected RefreshListView data_listview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void initializeView() {
		data_listview = (RefreshListView) ViewHolder.init(this, R.id.data_listview);
		// 设置item单击事件监听器
		data_listview.setOnItemClickListener(this);
		data_listview.setXListViewListener(this);
		// Pull-up loading starts off, so onLoadMore is not triggered until a subclass turns it on.
		data_listview.setPullLoadEnable(false);
	}
	
	@Override
	protected void initializeData() {
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
	
	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				currentPageIndex=1;
				scrollState = STATE.REFRESH;
				refreshOrLoadmore(currentPageIndex, scrollState);
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The page number goes up before the request, so a first load more asks for page
				// 2; if that load fails, the subclass must lower the number again or the page is
				// skipped.
				currentPageIndex++;
				scrollState = STATE.LOADMORE;
				refreshOrLoadmore(currentPageIndex, scrollState);
			}
		}, 1000);
	}
	
	protected void stopRefreshOrLoadmore() {
		data_listview.stopRefresh();
		data_listview.stopLoadMore();
		data_listview.setRefreshTime("刚刚");
	}

	// 重置刷新列表
	protected void resetRefresh() {
		// Scrolls back to the first row before starting the refresh indicator, so the header the
		// refresh shows is on screen.
		data_listview.setSelection(0);
		scrollState = STATE.REFRESH;
		data_listview.startRefresh();
	}
	
	protected void refreshOrLoadmore(int currentPageIndex, STATE scrollState) {
	}
	
	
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

/*
 * Shows a paged list of notices of two kinds, switched by a ZNZSwitch whose callback resets the
 * list and requests the chosen kind from page 1. Initial load and pull refresh or load-more all go
 * through requestMessageList, which posts token, type, page and page size. On a "00000" reply rows
 * are appended to the shared dataList, replacing it on refresh, and pull-to-load stays on while
 * fewer rows are held than pageSum.
 */
package com.cyreto.yige.activity.message;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.cyreto.yige.R;
import com.cyreto.yige.activity.base.BaseListActivity;
import com.cyreto.yige.adapter.MessageListAdapter;
import com.cyreto.yige.callback.ZNZSwitchCallBack;
import com.cyreto.yige.common.Constants;
import com.cyreto.yige.http.ZnzHttpClient;
import com.cyreto.yige.http.ZnzHttpResponse;
import com.cyreto.yige.model.MessageListModel;
import com.cyreto.yige.util.LogUtil;
import com.cyreto.yige.util.NetUtil;
import com.cyreto.yige.util.ViewHolder;
import com.cyreto.yige.view.znz.ZNZSwitch;

import org.apache.http.Header;

public class MessageActivity extends BaseListActivity<MessageListModel> implements ZNZSwitchCallBack {

    private MessageListAdapter<MessageListModel> adapter;
    private ZNZSwitch swMessage;
    /**
     * Current notice kind, 1 or 2; it is sent with every request.
     */
    private int type = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        initializeNavigation();
        initializeView();
        loadDataFromServer();
    }

    @Override
    protected void initializeNavigation() {
        super.initializeNavigation();
        setTitleName("消息");
    }

    @Override
    protected void initializeView() {
        super.initializeView();
        // Registering this activity as the callback routes switch changes to onSelectChoose.
        swMessage = (ZNZSwitch) ViewHolder.init(activity, R.id.swMessage);
        swMessage.setZnzSwitchCallBack(this);

        // type is passed to the adapter by value here, at its initial value of 1.
        adapter = new MessageListAdapter<MessageListModel>(activity, dataList, type);
        data_listview.setAdapter(adapter);
    }

    @Override
    protected void loadDataFromServer() {
        super.loadDataFromServer();
        // Offline, only the no-network view is shown and no request is made.
        if (NetUtil.isNetworkAvailable(activity)) {
            showLoding();
            hideNoNet();
            requestMessageList(type,currentPageIndex,Constants.PAGE_SIZE);
        } else {
            showNoNet();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
    }

    @Override
    protected void initializeData() {

    }

    /**
     * 选择回调
     */
    @Override
    public void onSelectChoose(int isChoose) {
        // The list is emptied and redrawn at once so rows of the old kind disappear before the new
        // reply arrives.
        if(dataList.size()>0){
            dataList.clear();
            adapter.notifyDataSetChanged();
        }
        // Resetting to page 1 keeps later load-more requests paging within the newly chosen kind.
        currentPageIndex = 1;
        // Values other than 1 or 2 clear the list but keep the old type and send no request.
        switch (isChoose) {
            case 1:
                type = 1;
                requestMessageList(type,currentPageIndex,Constants.PAGE_SIZE);
                break;
            case 2:
                type = 2;
                requestMessageList(type,currentPageIndex,Constants.PAGE_SIZE);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 请求消息列表
     */
    private void requestMessageList(int type,int page,int rows) {
        RequestParams params = new RequestParams();
        params.put("accessToken", dataManager.getAccessToken());
        params.put("type", type+"");
        params.put("page", page+"");
        params.put("rows", rows+"");


        ZnzHttpClient.post(activity, "https://app.example/s/noticeList", params, new ZnzHttpResponse(activity) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                // returnStatusCode, response and message are ZnzHttpResponse fields read only
                // after super.onSuccess.
                if (returnStatusCode.equals("00000")) {
                    JSONObject jsonObject = JSON.parseObject(response.getString("data"));
                    // Only a refresh replaces the rows; load-more and the first load append.
                    if (scrollState == STATE.REFRESH) {
                        dataList.clear();
                    }
                    dataList.addAll(JSONObject.parseArray(jsonObject.getString("objects"), MessageListModel.class));
                    stopRefreshOrLoadmore();
                    adapter.notifyDataSetChanged();
                    if(dataList.size()==0){
                        showNoDate();
                    }else{
                        hideNoDate();
                    }
                    hideLoding();

                    // pageSum is compared with the number of rows held: with 20 rows and pageSum
                    // 35 load-more stays on, with 35 rows it is turned off.
                    int count = Integer.parseInt( jsonObject.getString("pageSum"));
                    if (dataList.size() < count) {
                        data_listview.setPullLoadEnable(true);
                    } else {
                        data_listview.setPullLoadEnable(false);
                    }
                } else {
                    hideLoding();
                    // The pull indicator is also stopped on an error reply so the list does not
                    // stay in its loading state.
                    stopRefreshOrLoadmore();
                    dataManager.showToast(message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    @Override
    protected void refreshOrLoadmore(int curretPageIndex, STATE state) {
        super.refreshOrLoadmore(curretPageIndex, state);
        // The request reuses the current type, so paging keeps to the kind chosen on the switch.
        if (NetUtil.isNetworkAvailable((Activity)context)) {
            requestMessageList(type,curretPageIndex, Constants.PAGE_SIZE);
        } else {
            Toast.makeText(context, R.string.NoSignalException, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 处理socket接收到的数据
     */
    @Override
    public void socketReceiveData(String str) {
        LogUtil.d("客户端接收到数据：" + str);
    }

    @Override
    public void socketStatus(int status) {
        LogUtil.d("客户端socket状态 1)连接 0)手动断开 -1)异常断开：" + status);
        // Only an abnormal disconnect (-1) is shown to the user; 1 and 0 are just logged.
        if (status == -1) {//socket异常断开
            dataManager.showToast("socket异常断开");
        }
    }
}

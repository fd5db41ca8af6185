/*
 * Shows the user's remote-control history as a paged, pull-to-refresh list backed by the list
 * machinery of BaseListActivity. onCreate builds the adapter, then loadDataFromServer or
 * refreshOrLoadmore call requestHistoryListData, which posts the access token, page and page size.
 * On a "00000" reply the rows are appended to the shared dataList, or replace it on refresh.
 * notifyContentData then drops rows and turns each row's command string into readable text before
 * the adapter is told to redraw. The pageSum field decides whether pulling up may load another
 * page.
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
import com.cyreto.yige.adapter.HistoryAdapter;
import com.cyreto.yige.common.Constants;
import com.cyreto.yige.http.ZnzHttpClient;
import com.cyreto.yige.http.ZnzHttpResponse;
import com.cyreto.yige.model.HistoryModel;
import com.cyreto.yige.util.LogUtil;
import com.cyreto.yige.util.NetUtil;
import com.cyreto.yige.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class HistoryActivity extends BaseListActivity<HistoryModel> {

    /**
     * Created in initializeView over the inherited dataList, so every change to dataList must be
     * followed by notifyDataSetChanged on this adapter.
     */
    private HistoryAdapter<HistoryModel> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        initializeNavigation();
        // The view and adapter are set up before the first request, so the success callback always
        // has an adapter to notify.
        initializeView();
        loadDataFromServer();
        initializeData();
    }

    @Override
    protected void initializeNavigation() {
        super.initializeNavigation();
        setTitleName("远程使用记录");
    }

    @Override
    protected void initializeView() {
        super.initializeView();
        adapter = new HistoryAdapter<HistoryModel>(context, dataList);
        data_listview.setAdapter(adapter);
    }

    @Override
    protected void loadDataFromServer() {
        super.loadDataFromServer();
        // Without a network no request is sent and only the no-network view is shown; the loading
        // indicator is not started.
        if (NetUtil.isNetworkAvailable((Activity)context)) {
            showLoding();
            hideNoNet();
            // currentPageIndex comes from the base class, so the first load asks for whatever page
            // it holds at creation.
            requestHistoryListData(currentPageIndex,Constants.PAGE_SIZE);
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

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 请求数据
     */
    private void requestHistoryListData(final int page, int rows) {
        RequestParams params = new RequestParams();
        params.put("accessToken", dataManager.getAccessToken());
        // page and rows are sent as decimal strings, e.g. page 2 with rows equal to
        // Constants.PAGE_SIZE.
        params.put("page", page+"");
        params.put("rows", rows+"");


        ZnzHttpClient.post(this, "https://app.example//s/getRemoteRecord.json", params, new ZnzHttpResponse(activity) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                // returnStatusCode, response and message are fields of ZnzHttpResponse, read only
                // after super.onSuccess has run; any code other than "00000" just shows message.
                if (returnStatusCode.equals("00000")) {
                    // On refresh the old rows are dropped before the new page is appended; on
                    // load-more the new rows are added after the existing ones.
                    if (scrollState == STATE.REFRESH) {
                        dataList.clear();
                    }
                    hideLoding();
                    // The "data" string is parsed a second time into an object holding "objects"
                    // (the row array) and "pageSum".
                    JSONObject jsonObject = JSON.parseObject(response.getString("data"));
                    dataList.addAll(JSONObject.parseArray(jsonObject.getString("objects"),HistoryModel.class));
                    // Runs over the whole dataList, earlier pages included; content is rebuilt
                    // from nickname and command each time, so rows already processed get the same
                    // text again.
                    notifyContentData(dataList);
                    stopRefreshOrLoadmore();
                    // Redraw comes after notifyContentData, so the removed rows and new content
                    // texts are what the list shows.
                    adapter.notifyDataSetChanged();

                    // Checked after filtering, so a page made only of removed rows still shows the
                    // empty view.
                    if(dataList.size()<=0){
                        showNoDate();
                    }else{
                        hideNoDate();
                    }

                    // pageSum arrives as a string; text that is not an integer makes parseInt
                    // throw here, after the rows were already added.
                    int count = Integer.parseInt( jsonObject.getString("pageSum"));

                    // A pageSum of zero shows the empty view even if rows were kept and hideNoDate
                    // was just called.
                    if(count==0){
                        showNoDate();
                    }
                    // pageSum is compared with the requested page number: with page 2 and pageSum
                    // 3 pull-to-load stays on, with page 3 it is turned off.
                    if(page<count){
                        data_listview.setPullLoadEnable(true);
                    }else{
                        data_listview.setPullLoadEnable(false);
                    }

                } else {
                    hideLoding();
                    dataManager.showToast(message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });

    }


    @Override
    protected void refreshOrLoadmore(int curretPageIndex, STATE state) {
        super.refreshOrLoadmore(curretPageIndex, state);
        // The pull indicator is stopped before the request is sent, and stopped again when a
        // successful reply arrives.
        stopRefreshOrLoadmore();
        if (NetUtil.isNetworkAvailable(activity)) {
            requestHistoryListData(curretPageIndex, Constants.PAGE_SIZE);
        } else {
            // Offline load-more only shows a toast; the page index passed in is not requested.
            Toast.makeText(context,
                    "亲~无网络啦,请检查你的网络配置哦", Toast.LENGTH_SHORT)
                    .show();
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
        if (status == -1) {//socket异常断开
            dataManager.showToast("socket异常断开");
        }
    }

    private void notifyContentData(List<HistoryModel> list){
        // Iterates over a copy so rows can be removed from list inside the loop without a
        // ConcurrentModificationException.
        for(HistoryModel model : new ArrayList<>(list)){
            // Rows whose device type is "16" are removed from the list and never get content.
            if("16".equals(model.getDeviceType())){
                list.remove(model);
                continue;
            }

            // Rows with a blank command keep whatever content they already had.
            if(!StringUtil.isBlank(model.getCommand())){
                // The command is a comma-separated list of items; each item adds its own text to
                // content.
                String[] arrs = model.getCommand().split(",");
                String content = "";
                String[] arrs1,arrs2;
                // Each item is split twice: by "_" the first part is the action and the second the
                // device kind, by "&" the third part is the value. For "ON_AC_x&y&0" that gives
                // action "ON", kind "AC", value "0", producing the "turned off the air
                // conditioner" text.
                for (int i=0;i<arrs.length;i++) {
                    arrs1 = arrs[i].split("&");
                    arrs2 = arrs[i].split("_");

                    if(arrs2[1].equals("AC")){
                        if(arrs2[0].equals("ON")){
                            if(arrs1[2].equals("0")){
                                // Unlike the other branches this assigns rather than appends, so
                                // text from earlier items of the same command is replaced.
                                content = "关闭了空调";
                            }else{
                                content = "打开了空调";
                            }
                        }else if(arrs2[0].equals("MOD")){
                            if(arrs1[2].equals("1")){
                                content += "设置空调为制冷模式 ";
                            }else if(arrs1[2].equals("2")){
                                content += "设置空调为制热模式 ";
                            }else if(arrs1[2].equals("3")){
                                content += "设置空调为通风模式 ";
                            }
                        }else if(arrs2[0].equals("Ts")){
                            // The value is inserted as sent, with no range check.
                            content += "设定空调当前温度为" + arrs1[2] + "摄氏度 ";
                        }else if(arrs2[0].equals("Ws")){
                            if(arrs1[2].equals("1")){
                                content += "设定空调风速为自动模式 ";
                            }else if(arrs1[2].equals("2")){
                                content += "设定空调风速为高风模式 ";
                            }else if(arrs1[2].equals("3")){
                                content += "设定空调风速为中风模式 ";
                            }else if(arrs1[2].equals("4")){
                                content += "设定空调风速为低风模式 ";
                            }
                        }
                    }else if(arrs2[1].equals("LIGHT")){
                        if(arrs2[0].equals("ON")){
                            if(arrs1[2].equals("0")){
                                content += "关闭了普通灯";
                            }else{
                                content += "打开了普通灯";
                            }
                        }
                    }else if(arrs2[1].equals("DLIGHT")){
                        if(arrs2[0].equals("ON")){
                            if(arrs1[2].equals("0")){
                                content += "关闭了调光灯";
                            }else{
                                content += "打开了调光灯";
                            }
                        }else if(arrs2[0].equals("DIM")){
                            content += ",调节了调光灯" +arrs1[2]+ "亮度";
                        }
                    }else if(arrs2[1].equals("WIN")){
                        if(arrs2[0].equals("OPEN")){
                            if(arrs1[2].equals("0")){
                                content += "关闭了窗帘";
                            }else{
                                content += "打开了窗帘";
                            }
                        }
                    }else if(arrs2[1].equals("AUDIO")){
                        if(arrs2[0].equals("PLAY")){
                            if(arrs1[2].equals("1")){
                                content += "打开了音乐";
                            }else{
                                content += "关闭了音乐";
                            }
                        }else if(arrs2[0].equals("VOL")){
                            content += "调节了音乐"+arrs1[2]+"音量 ";
                        }
                    }else if(arrs2[1].equals("VIDEO")){
                        if(arrs2[0].equals("PLAY")){
                            if(arrs1[2].equals("1")){
                                content += "打开了视频";
                            }else{
                                content += "关闭了视频";
                            }
                        }else if(arrs2[0].equals("VOL")){
                            content += "调节了视频"+arrs1[2]+"音量 ";
                        }
                    }else if(arrs2[1].equals("EAC")){
                        if(arrs2[0].equals("ON")){
                            if(arrs1[2].equals("0")){
                                content += "关闭了生态空调";
                            }else{
                                content += "打开了生态空调";
                            }
                        }else if(arrs2[0].equals("MOD")){
                            if (arrs1[2].equals("1")) {
                                content += "设置生态空调为舒适模式 ";
                            } else if (arrs1[2].equals("2")) {
                                content += "设置空调为节能模式 ";
                            }
                        }else if(arrs2[0].equals("Ts")){
                            content += "设定生态空调当前温度为" + arrs1[2] + "摄氏度 ";
                        }else if(arrs2[0].equals("Hs")){
                            content += "设定生态空调当前湿度为" + arrs1[2] + "% ";
                        }
                    }
                }

                LogUtil.e(content);
                // The nickname is prefixed directly to the built text with no separator; content
                // is only set for rows with a non-blank command.
                model.setContent(model.getNickname()+content);
            }
        }
    }
}

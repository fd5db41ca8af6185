/*
 * Shows six preset scene modes in a grid, built locally in onCreate with every entry disabled, and
 * switches them on or off through a Handler given to the grid adapter. A what-0 message enables
 * exactly one entry, and a what-1 message disables one; both store the profile id carried in
 * msg.obj. Activation goes over a LAN socket when the "is_socket" temp flag is set, or otherwise
 * by an HTTP POST. Server error codes on that POST turn the entry at the stored position back off.
 * The list, position and profileId fields are the state shared between the handler, the helpers
 * and the response callbacks.
 */
package com.cyreto.yige.demo.scene;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.cyreto.yige.R;
import com.cyreto.yige.activity.base.BaseActivity;
import com.cyreto.yige.activity.scene.SceneSettingActivity;
import com.cyreto.yige.demo.adapter.SceneDemoAdapter;
import com.cyreto.yige.http.ZnzHttpClient;
import com.cyreto.yige.http.ZnzHttpResponse;
import com.cyreto.yige.model.SceneModel;
import com.cyreto.yige.util.LogUtil;
import com.cyreto.yige.util.NetUtil;
import com.cyreto.yige.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class SceneActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
    private GridView gvScene;
    private LinearLayout llNoScene;
    private LinearLayout llAddScene;
    private SceneDemoAdapter adapter;
    /**
     * Backing data for the grid; every path changes it in place (setIsEnabled, clear, addAll) and
     * then calls notifyDataSetChanged rather than replacing the list.
     */
    private List<SceneModel> list = new ArrayList<SceneModel>();
    /**
     * Profile id from the last handler message, sent by the HTTP branch of updateDataAndUI.
     */
    private String profileId;
    /**
     * Index of the entry last enabled by a what-0 message; it stays 0, the first entry, until such
     * a message arrives, and the error branches of requestInvokeProfile reset that entry.
     */
    private int position;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene);
        // The six presets are added before initializeView passes the list to the adapter, so the
        // grid shows them on its first draw.
        SceneModel scene = new SceneModel();
        scene.setProfileType("1");  //1为在家 2为离家 3睡眠 4为聚会 5休息 6工作
        scene.setIsEnabled("false");
        scene.setProfileName("在家");
        list.add(scene);
        SceneModel scene1 = new SceneModel();
        scene1.setProfileType("2");  //1为在家 2为离家 3睡眠 4为聚会 5休息 6工作
        scene1.setIsEnabled("false");
        scene1.setProfileName("离家");
        list.add(scene1);
        SceneModel scene2 = new SceneModel();
        scene2.setProfileType("3");  //1为在家 2为离家 3睡眠 4为聚会 5休息 6工作
        scene2.setIsEnabled("false");
        scene2.setProfileName("睡觉");
        list.add(scene2);
        SceneModel scene3 = new SceneModel();
        scene3.setProfileType("4");  //1为在家 2为离家 3睡眠 4为聚会 5休息 6工作
        scene3.setIsEnabled("false");
        scene3.setProfileName("聚会");
        list.add(scene3);
        SceneModel scene4 = new SceneModel();
        scene4.setProfileType("5");  //1为在家 2为离家 3睡眠 4为聚会 5休息 6工作
        scene4.setIsEnabled("false");
        scene4.setProfileName("休息");
        list.add(scene4);
        SceneModel scene5 = new SceneModel();
        scene5.setProfileType("6");  //1为在家 2为离家 3睡眠 4为聚会 5休息 6工作
        scene5.setIsEnabled("false");
        scene5.setProfileName("工作");
        list.add(scene5);
        // Navigation, view and data setup run in this order; initializeView needs the filled list,
        // and initializeData does nothing.
        initializeNavigation();
        initializeView();
        initializeData();

    }
    @Override
    protected void initializeNavigation() {
        super.initializeNavigation();
        setTitleName("情景模式");
    }
    @Override
    protected void onResume() {
        super.onResume();

        //无网络时提示
        if (!NetUtil.isNetworkAvailable(activity)){
            dataManager.showToast(R.string.NoSignalException);
        }

    }
    @Override
    protected void initializeView() {
        gvScene = (GridView) ViewHolder.init(this,R.id.gvScene);
        llNoScene = (LinearLayout) ViewHolder.init(this,R.id.llNoScene);
        llAddScene = (LinearLayout) ViewHolder.init(this,R.id.llAddScene);
        llAddScene.setOnClickListener(this);
        // The adapter receives both the shared list and mHandler, which is the channel for the
        // scene messages handled below.
        adapter = new SceneDemoAdapter(activity,list,mHandler);
        gvScene.setAdapter(adapter);
        gvScene.setOnItemClickListener(this);
    }

    @Override
    protected void loadDataFromServer() {
        if (!NetUtil.isNetworkAvailable(activity)){
            dataManager.showToast(R.string.NoSignalException);
        }
    }

    @Override
    protected void initializeData() {

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llAddScene:
                Bundle bundle = new Bundle();
                bundle.putString("from","add");
                gotoActivity(SceneSettingActivity.class, bundle);
                break;
        }
    }

    /**
     * A Handler built with no Looper argument binds to the thread that creates it, here the
     * activity's main thread, so the list and adapter changes below run on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Exactly one entry ends up enabled: for arg1 = 2 the third entry becomes
                    // "true", the other five become "false", and position becomes 2. If arg1 is
                    // outside the list, every entry is disabled and position keeps its old value.
                    for (int i = 0 ; i< list.size() ; i++){
                        if (i == msg.arg1){
                            list.get(i).setIsEnabled("true");
                            LogUtil.e("position"+msg.arg1);
                            position = msg.arg1;
                        }else{
                            list.get(i).setIsEnabled("false");
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // msg.obj is cast to String, so a message carrying any other object type
                    // throws ClassCastException.
                    profileId = (String) msg.obj;
                    break;
                case 1:
                    /**
                     * 修改我的情景模式数据
                     */
                    profileId = (String) msg.obj;
                    // arg1 must be a valid index. Only that entry is changed, and the grid is not
                    // redrawn in this branch.
                    list.get(msg.arg1).setIsEnabled("false");
                    break;
                default:
                    break;
            }
        }
    };

    /*
     * 服务端异常需要停止
     */
    private void errorUpdate(SceneModel model){
        //将开启的情景关闭
        if (model.getIsEnabled().equals("true")) {
            model.setIsEnabled("false");
        }
        // The grid is refreshed whether or not the entry was enabled.
        adapter.notifyDataSetChanged();
     }

    private void updateDataAndUI(final String profileId){
        // The boolean temp flag picks the transport. The socket path connects to the stored LAN IP
        // on port "8000" and passes the parameter, while the HTTP branch sends the profileId field
        // set by the last handler message.
        if (dataManager.readBooleanTempData("is_socket")) {
            LogUtil.e("dwedwedewdwdewdew");
            socketManager.connect(dataManager.readTempData("plc_lan_ip"), "8000");
            socketManager.receiveDeviceData(profileId);
        } else {
            requestInvokeProfile(this.profileId);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only gvScene is matched, and its case does nothing, so tapping a grid cell has no effect
        // here.
        switch (parent.getId()){
            case R.id.gvScene:
                break;
        }
    }

    /**
     * 请求开启情景模式
     * @param profileId
     */
    private void requestInvokeProfile(String profileId){
        // Sends the access token and profile id; the outcome is reported only by toasts and, on
        // the two error codes, by errorUpdate.
        RequestParams params = new RequestParams();
        params.put("accessToken",dataManager.getAccessToken());
        params.put("profileId",profileId);
        ZnzHttpClient.post(activity, "https://scene-service.example/s/invokeProfile.do", params, new ZnzHttpResponse(activity) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                super.onSuccess(statusCode, headers, response);
                // super.onSuccess runs first, and the branches then read returnStatusCode,
                // response and message on the response handler.
                if (returnStatusCode.equals("00000")){
                    dataManager.showToast("成功开启");
                }else if (this.response.getString("statusCode").equals("60001")){
                    errorUpdate(list.get(position));
                    dataManager.showToast("服务端控制PLC终端异常");
                }else if(this.response.getString("statusCode").equals("60002")){
                    errorUpdate(list.get(position));
                    dataManager.showToast("服务端与PLC终端socket长连接终端");
                }else{
                    dataManager.showToast(message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable throwable) {
                super.onFailure(statusCode, headers, response, throwable);
            }
        });
    }

    /**
     * 请求关闭情景模式
     */
    private void requestCloseProfile(String profileId) {
        // Same request shape as the invoke call: access token plus profile id.
        RequestParams params = new RequestParams();
        params.put("accessToken", dataManager.getAccessToken());
        params.put("profileId",profileId);
        ZnzHttpClient.post(activity, "https://scene-service.example/s/closeProfile.do", params, new ZnzHttpResponse(activity) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                super.onSuccess(statusCode, headers, response);
                if (returnStatusCode.equals("00000")) {
                    dataManager.showToast("已成功关闭");
                    // Success only redraws the grid; no entry's enabled flag is changed here.
                    adapter.notifyDataSetChanged();
                }else {
                    dataManager.showToast(message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable throwable) {
                super.onFailure(statusCode, headers, response, throwable);
            }
        });
    }

    /**
     * 请求获取情景模式列表
     */
    private void requestProfileList() {
        RequestParams params = new RequestParams();
        params.put("accessToken", dataManager.getAccessToken());
        ZnzHttpClient.post(activity, "https://scene-service.example/s/getProfileList.json", params, new ZnzHttpResponse(activity) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                super.onSuccess(statusCode, headers, response);
                // On success the whole list is replaced by the server's "data" array, parsed into
                // SceneModel objects with fastjson.
                if (returnStatusCode.equals("00000")) {
                    hideLoding();
                    if (list.size() > 0) {
                        list.clear();
                    }
                    list.addAll(JSONObject.parseArray(this.response.getString("data"), SceneModel.class));
                    if (list.size() > 0) {
                        // A non-empty result gets one blank SceneModel appended, so 3 returned
                        // scenes give 4 grid cells. An empty result shows llNoScene, hides the
                        // grid and does not notify the adapter.
                        list.add(new SceneModel());
                        llNoScene.setVisibility(View.GONE);
                        gvScene.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    } else {
                        llNoScene.setVisibility(View.VISIBLE);
                        gvScene.setVisibility(View.GONE);
                    }
                } else {
                    dataManager.showToast(message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable throwable) {
                super.onFailure(statusCode, headers, response, throwable);
            }
        });
    }

    @Override
    public void socketReceiveData(String data) {
        // Socket data is only logged, with no parsing and no change to the list.
        LogUtil.d("客户端接收到数据："+data);
    }

    @Override
    public void socketStatus(int status) {
        LogUtil.d("客户端socket状态 1)连接 0)手动断开 -1)异常断开："+status);
        // Per the log text, the status is 1 for connected, 0 for a manual disconnect and -1 for an
        // abnormal disconnect; only -1 produces a toast.
        if (status == -1){
            dataManager.showToast("socket异常断开");
        }
    }
}

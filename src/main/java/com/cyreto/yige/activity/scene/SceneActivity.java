/*
 * Shows the user's scenes in a grid and lets each one be switched on or off over HTTP. The scene
 * list is fetched in onCreate when the network is up, and again on every onResume. The adapter
 * shares the same list and mHandler. The handler receives toggle messages with the tapped index in
 * arg1 and the profile id in obj. It changes the enabled flags locally first, then sends the
 * invoke or close request, and errorUpdate rolls the flags back on some failure replies. A blank
 * SceneModel appended to a non-empty list is the grid's "add scene" cell.
 */
package com.cyreto.yige.activity.scene;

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
import com.cyreto.yige.adapter.scene.SceneHomeAdapter;
import com.cyreto.yige.common.Constants;
import com.cyreto.yige.http.ZnzHttpClient;
import com.cyreto.yige.http.ZnzHttpResponse;
import com.cyreto.yige.model.SceneModel;
import com.cyreto.yige.util.LogUtil;
import com.cyreto.yige.util.NetUtil;
import com.cyreto.yige.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class SceneActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private GridView gvScene;
    private LinearLayout llNoScene,llAddScene;
    private SceneHomeAdapter adapter;
    /**
     * Same instance the adapter draws from; after a non-empty load its last element is the blank
     * add cell, so real scenes occupy indices 0 to size-2.
     */
    private List<SceneModel> list=new ArrayList<SceneModel>();
    private String profileId;
    /**
     * Index of the scene last toggled through mHandler, or -1 before any toggle; the invoke
     * response uses it to pick the model to roll back.
     */
    private int position=-1;
    /**
     * Index of the scene that was on before the last switch-on, or -1; errorUpdate turns it back
     * on.
     */
    private int previousPosition=-1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene);
        initializeNavigation();
        // Views and the adapter must exist before loadDataFromServer, because its response
        // callback updates them.
        initializeView();
        loadDataFromServer();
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
        // Refreshes the list whenever the screen returns, e.g. after the detail or settings
        // screen, whether or not the network check passed.
        requestProfileList();
    }
    @Override
    protected void initializeView() {
        gvScene = ViewHolder.init(this, R.id.gvScene);
        llNoScene=ViewHolder.init(this,R.id.llNoScene);
        llAddScene=ViewHolder.init(this,R.id.llAddScene);
        llAddScene.setOnClickListener(this);
        // The adapter receives mHandler so taps on a scene's switch reach handleMessage.
        adapter=new SceneHomeAdapter(activity,list,mHandler);
        gvScene.setAdapter(adapter);
        gvScene.setOnItemClickListener(this);
    }

    @Override
    protected void loadDataFromServer() {
        super.loadDataFromServer();
        if (NetUtil.isNetworkAvailable(activity)) {
            showLoding();
            hideNoNet();
            requestProfileList();
        } else {
            // When offline, no list request is sent from here.
            showNoNet();
        }
    }

    @Override
    protected void initializeData() {

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llAddScene://添加情景
                Bundle b=new Bundle();
                b.putString("from","add");
                gotoActivity(SceneSettingActivity.class,b);
                break;
            default:
                break;
        }
    }

    //请求失败时切换回情景的开关状态
    private void errorUpdate(SceneModel model) {
        // Flips the tapped scene's flag back, e.g. "true" set by the handler becomes "false". The
        // flag must be non-null, or equals throws a NullPointerException.
        if (model.getIsEnabled().equals("true")) {
            model.setIsEnabled("false");
        }else {
            model.setIsEnabled("true");
        }

        if (previousPosition!=-1) {
            // Re-enables the scene that the handler switched off when the tapped one was turned
            // on.
            list.get(previousPosition).setIsEnabled("true");
        }

        adapter.notifyDataSetChanged();
    }

    private void requestInvokeProfile(String pid) {//执行情景（开启情景）

        RequestParams params = new RequestParams();
        params.put("accessToken", dataManager.getAccessToken());
        params.put("profileId", pid);

        ZnzHttpClient.post(activity, "https://scene-api.example/s/invokeProfile.do", params, new ZnzHttpResponse(activity) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                // returnStatusCode, response and message are fields inherited from
                // ZnzHttpResponse, read after super.onSuccess runs.
                if (returnStatusCode.equals("00000")) {//获取数据成功

                    // Even with status "00000", a "timeout" result means the scene did not turn
                    // on, so the optimistic UI change is undone.
                    if (response.getJSONObject("data").getString("result").equals("timeout")) {//超时
                        dataManager.showToast("服务端连接PLC超时");
                        errorUpdate(list.get(position));
                    }else {
                        dataManager.showToast("成功开启");
                    }
                } else if (response.getString("statusCode").equals("60001")) {
                    errorUpdate(list.get(position));
                }else if(response.getString("statusCode").equals("60002")){
                    errorUpdate(list.get(position));
                    dataManager.showToast("服务端与PLC终端socket长连接终端");
                } else {//获取数据失败
                    dataManager.showToast(message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Transport failures go only to the base class; the local flags stay as the
                // handler set them.
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });
    }
    /**
     * The handler has already set the scene's flag to "false" before this runs. Success only
     * redraws, and no reply code restores the flag.
     */
    private void requestCloseProfile(String pid) {//将情景关闭

        RequestParams params = new RequestParams();
        params.put("accessToken", dataManager.getAccessToken());
        params.put("profileId", pid);

        LogUtil.e("$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");

        ZnzHttpClient.post(activity, "https://scene-api.example/s/closeProfile.do", params, new ZnzHttpResponse(activity) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                if (returnStatusCode.equals("00000")) {//关闭成功
                    dataManager.showToast("已成功关闭");
                    adapter.notifyDataSetChanged();
                } else {//关闭失败
                    dataManager.showToast(message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });
    }
    private void requestProfileList() {//获取情景列表
        RequestParams requestParams = new RequestParams();
        requestParams.put("accessToken", dataManager.getAccessToken());
        requestParams.put("proType","1");

        ZnzHttpClient.post(activity, "https://scene-api.example/s/getProfileList.json", requestParams, new ZnzHttpResponse(activity) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                if (returnStatusCode.equals("00000")) {

                    hideLoding();

                    // Clearing first keeps the repeated loads from onCreate and onResume from
                    // duplicating scenes.
                    if(list.size()>0){
                        list.clear();
                    }
                    list.addAll(JSONObject.parseArray(response.getString("data"), SceneModel.class));
                    if(list.size()>0){
                        // The blank model becomes the add cell, appended only when at least one
                        // scene came back. For example, three scenes give a list of size 4 whose
                        // index 3 is the add cell.
                        list.add(new SceneModel());
                        llNoScene.setVisibility(View.GONE);
                        gvScene.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    }else {
                        // With no scenes, the grid is hidden in favour of the empty-state layout
                        // holding llAddScene.
                        llNoScene.setVisibility(View.VISIBLE);
                        gvScene.setVisibility(View.GONE);
                    }

                } else {
                    dataManager.showToast(message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    /**
     * Created without a Looper argument, so it runs on the main thread that constructs the
     * activity. Every list change and request start from here happen there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Constants.HANDLER_INVOKE_PROFILE://开
                    // Reset so a scan finding no enabled scene leaves nothing to restore.
                    previousPosition=-1;
                    for (int i = 0; i < list.size(); i++) {
                        // Skips the last index, the blank add cell.
                        if (i!=(list.size()-1)) {

                            // This check runs before the flag is overwritten, so previousPosition
                            // holds the last index that was enabled before this tap.
                            if(list.get(i).getIsEnabled().equals("true")){
                                previousPosition=i;
                            }

                            // Example: A is on and C (arg1 2) is tapped. At i=0, previousPosition
                            // becomes 0 and A is set to "false". At i=2, C is set to "true" and
                            // position becomes 2. If the invoke fails, errorUpdate turns C off and
                            // A back on.
                            if (i == msg.arg1) {
                                list.get(i).setIsEnabled("true");
                                LogUtil.e("position"+msg.arg1);
                                position=msg.arg1;
                            }else {
                                list.get(i).setIsEnabled("false");
                            }

                        }
                    }
                    adapter.notifyDataSetChanged();

                    // obj must be a String, or the cast throws ClassCastException.
                    profileId = (String) msg.obj;
                    requestInvokeProfile(profileId);
                    break;
                case Constants.HANDLER_CLOSE_PROFILE://关

                    profileId = (String) msg.obj;
                    // Only the tapped scene is cleared and previousPosition is left as it was; the
                    // close request follows.
                    list.get(msg.arg1).setIsEnabled("false");
                    position=msg.arg1;
                    requestCloseProfile(profileId);

                    break;
            }
        }
    };


    @Override
    public void socketReceiveData(String message) {//接收数据
        LogUtil.d("客户端接收到数据：" + message);
    }

    @Override
    public void socketStatus(int statusCode) {//状态
        LogUtil.d("客户端socket状态 1)连接 0)手动断开 -1)异常断开：" + statusCode);
        // Per the log text, -1 is an abnormal disconnect and is the only status that shows a
        // toast.
        if (statusCode == -1) {
            dataManager.showToast("socket异常断开");
        }
    }

    @Override
    public void socketFailed() {
        mHandler.sendEmptyMessage(5);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.gvScene:
                // This position parameter shadows the field. Indices before the last open the
                // detail screen with that scene's id and current flag, and the last index, the add
                // cell, opens the settings screen in add mode.
                if (position<(list.size()-1)) {
                    Bundle b=new Bundle();
                    b.putString("profileId",list.get(position).getProfileId());
                    b.putString("isEnabled",list.get(position).getIsEnabled());
                    gotoActivity(SceneDetailActivity.class,b);
                }else {

                    Bundle b=new Bundle();
                    b.putString("from","add");
                    gotoActivity(SceneSettingActivity.class,b);
                }

                break;
        }
    }
}

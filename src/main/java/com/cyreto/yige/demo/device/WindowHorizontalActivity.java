/*
 * Screen for a curtain device with open, pause and close buttons, drawn by a WindowHorizontalView
 * and driven through a gateway socket or over HTTP. onCreate reads the device id, a mode flag and
 * a command string from the intent, binds the views and builds an OPEN_WIN status query. When the
 * flag is not 1, the query is sent, replies from either path pass through notifyPLCData into the
 * view, and each button also sends a control. When it is 1, the buttons only move the view and the
 * initial state comes from the command. On back, the last open or close choice is then broadcast
 * as a "command" string.
 */
package com.cyreto.yige.demo.device;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.cyreto.yige.R;
import com.cyreto.yige.activity.base.BaseActivity;
import com.cyreto.yige.http.HttpListener;
import com.cyreto.yige.http.VolleyUtil;
import com.cyreto.yige.model.DeviceDetailModel;
import com.cyreto.yige.util.BroadcastUtil;
import com.cyreto.yige.util.LogUtil;
import com.cyreto.yige.util.StringUtil;
import com.cyreto.yige.util.ViewHolder;
import com.cyreto.yige.view.egoal.WindowHorizontalView;

import java.util.ArrayList;
import java.util.HashMap;

public class WindowHorizontalActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout nav_back; //返回
    private WindowHorizontalView wvv_window;
    private ImageView ivPause;
    private LinearLayout llClose;
    private LinearLayout llOpen;
    private LinearLayout llPause;

    //获取传入数据
    private DeviceDetailModel deviewDetailModel;
    private String deviceId;
    /**
     * Mode flag from the intent, 0 when absent. With 1, no query or control is sent from this
     * screen.
     */
    private int from;
    private String command;
    private String param;

    /**
     * Parallel lists filled on back. The entry at each index gives a name, a value type and a
     * value for getParams.
     */
    private ArrayList<String> arrs = new ArrayList<String>();
    private ArrayList<String> types = new ArrayList<String>();
    private ArrayList<Integer> values = new ArrayList<Integer>();

    /**
     * -1 until open or close is pressed, then 1 for open and 2 for close. Pause leaves it as it
     * was.
     */
    private int windowState = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.window_horizontal_layout);
        deviceId = getIntent().getStringExtra("deviceId");
        from = getIntent().getIntExtra("from", 0);
        command = getIntent().getStringExtra("command");

        initializeNavigation();
        initializeView();
        // Views come first because initializeData may drive wvv_window from the command.
        initializeData();

        ArrayList<String> initNames = new ArrayList<String>();
        initNames.add("OPEN_WIN");
        ArrayList<String> initTypes = new ArrayList<String>();
        initTypes.add("1");
        // Built before loadDataFromServer, which sends it as is.
        param = socketManager.getParam(initNames, initTypes, deviceId);
        loadDataFromServer();
    }

    /**
     * 通过socket或http获取设备状态
     */
    private void updateDataAndUI(String params) {
        // The socket path runs in any mode, while the HTTP path is skipped in mode 1. The only
        // caller, loadDataFromServer, already stops mode 1.
        if (dataManager.readBooleanTempData("is_socket")) {
            //1.获取当前网关ip 准备连接socket
            String ip = dataManager.readTempData("plc_lan_ip");
            String port = "8000";
            //2.连接socket 操作socket 对传入的string 处理
            socketManager.connect(ip, port);
            //3.接受数据
            if (socketManager.getSocket() != null) {
                socketManager.receiveDeviceData(params);
            }
        } else if (from != 1) {
            //1.调用http请求 获取数据
            requestPLCReceiveData(dataManager.readTempData("access_token"), params);
        }
    }

    /**
     * 通过socket或http发送设备控制
     */
    private void sendDeviceControl(String deviceId, String dev_type, String value, String valueType) {
        // Socket mode uses the LAN address in plc_lan_ip on port 8000 and sends only if connect
        // produced a socket. Otherwise the control goes to the server with the stored access
        // token.
        if (dataManager.readBooleanTempData("is_socket")) {
            //1.获取当前网关ip 准备连接socket
            String ip = dataManager.readTempData("plc_lan_ip");
            String port = "8000";

            //2.连接socket
            socketManager.connect(ip, port);
            //3.发送设备控制协议
            if (socketManager.getSocket() != null) {
                socketManager.sendDeviceControl(deviceId, dev_type, value, valueType);
            }
        } else {
            //调用http请求 发送控制
            // For example, "OPEN_WIN", device "12", type "2" and value "0" give "OPEN_WIN_12&2&0".
            String data = dev_type + "_" + deviceId + "&" + valueType + "&" + value;
            // There is no mode check here; every caller in onClick skips mode 1 itself.
            requestPLCSendControl(dataManager.readTempData("access_token"), deviceId, data);
        }
    }

    @Override
    protected void initializeNavigation() {
        super.initializeNavigation();
        nav_title.setText("窗帘");
    }

    @Override
    protected void loadDataFromServer() {
        // Mode 1 takes its state from the command instead of querying.
        if (from != 1) {
            updateDataAndUI(param);
        }
    }

    @Override
    protected void initializeView() {
        wvv_window = (WindowHorizontalView) ViewHolder.init(this, R.id.wvv_window);
        nav_back = (LinearLayout) ViewHolder.init(this, R.id.nav_back);
        llOpen = (LinearLayout) ViewHolder.init(this, R.id.llOpen);
        llOpen.setOnClickListener(this);
        ivPause = (ImageView) ViewHolder.init(this, R.id.ivPause);
        llPause = (LinearLayout) ViewHolder.init(this, R.id.llPause);
        llPause.setOnClickListener(this);
        llClose = (LinearLayout) ViewHolder.init(this, R.id.llClose);
        llClose.setOnClickListener(this);
        nav_back.setOnClickListener(this);
    }

    @Override
    protected void initializeData() {
        if (from == 1 && !StringUtil.isBlank(command)) {
            notifyPLCData(command);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llOpen:
                // The view is moved before the control is sent and does not wait for a reply.
                wvv_window.useWindow(WindowHorizontalView.WINDOW_STATE.OPEN);
                windowState = 1;
                if(from != 1) {
                    sendDeviceControl(deviceId, "OPEN_WIN", "1", "2");
                }
                break;
            case R.id.llPause:
                wvv_window.useWindow(WindowHorizontalView.WINDOW_STATE.PAUSE);
                if(from != 1) {
                    // Pause is sent as STOP_WIN with value 1.
                    sendDeviceControl(deviceId, "STOP_WIN", "1", "2");
                }
                break;
            case R.id.llClose:
                wvv_window.useWindow(WindowHorizontalView.WINDOW_STATE.CLOSE);
                windowState = 2;
                if(from != 1) {
                    // Close reuses the OPEN_WIN name with value 0 rather than a separate close
                    // command.
                    sendDeviceControl(deviceId, "OPEN_WIN", "0", "2");
                }
                break;

            case R.id.nav_back:
                if(from == 1) {
                    // Reports OPEN_WIN 1 when nothing was chosen or the last choice was open, and
                    // 0 after close. For example, pressing open, pause and then close leaves
                    // windowState at 2, so the value is 0.
                    if (windowState == -1) {
                        arrs.add("OPEN_WIN");
                        types.add("1");
                        values.add(1);
                    } else {
                        if(windowState == 1){
                            arrs.add("OPEN_WIN");
                            types.add("1");
                            values.add(1);
                        }else{
                            arrs.add("OPEN_WIN");
                            types.add("1");
                            values.add(0);
                        }
                    }
                    String params = socketManager.getParams(arrs, types, deviceId, values);
                    // Broadcast under the key "command"; the screen then closes in every mode.
                    BroadcastUtil.getInstance(activity).sendStringBroadcase("command", params);
                }
                finish();
                break;
        }
    }

    /**
     * 向服务端请求设备的状态
     */
    private void requestPLCReceiveData(String accessToken, String param) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("accessToken", accessToken);
        params.put("params", param);

        VolleyUtil.getIntance().httpPost(context, "https://smarthome.example/s/deviceStatus",
                params, new HttpListener() {
                    @Override
                    public void onResponseJson(JSONObject response) {
                        super.onResponseJson(response);
                        // Only 00000 yields data.result for notifyPLCData. Other codes just toast,
                        // and onError just logs, so the view keeps its state.
                        if (response.getString("statusCode").equals("00000")) {
                            //返回数据正常处理
                            JSONObject data = response.getJSONObject("data");
                            String result = data.getString("result");

                            notifyPLCData(result);

                        } else if (response.getString("statusCode").equals("60001")) {
                            dataManager.showToast("服务端控制PLC终端异常");
                        } else if (response.getString("statusCode").equals("60002")) {
                            dataManager.showToast("服务端与PLC终端socket长连接中断");
                        } else {
                            dataManager.showToast("连接失败");
                        }
                    }

                    @Override
                    public void onError(String error) {
                        super.onError(error);
                        LogUtil.d("咨询详情请求失败：" + error);
                    }
                }, true);
    }

    /**
     * 向服务端发送设备控制
     */
    private void requestPLCSendControl(String accessToken, String deviceId, String controlParams) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("accessToken", accessToken);
        params.put("deviceId", deviceId);
        // Curtain controls carry device type id 6; the video screen sends 9 to the same endpoint.
        params.put("deviceTypeId", "6");
        params.put("controlParams", controlParams);

        VolleyUtil.getIntance().httpPost(context, "https://smarthome.example/s/controlDevice",
                params, new HttpListener() {
                    @Override
                    public void onResponseJson(JSONObject response) {
                        super.onResponseJson(response);
                        // Every status code only shows a toast. The view was already moved in
                        // onClick and stays as it is.
                        if (response.getString("statusCode").equals("00000")) {
                            //返回数据正常处理
                            dataManager.showToast("设备控制成功！！！");

                        } else if (response.getString("statusCode").equals("60001")) {
                            dataManager.showToast("服务端控制PLC终端异常");

                        } else if (response.getString("statusCode").equals("60002")) {
                            dataManager.showToast("服务端与PLC终端socket长连接中断");

                        } else {
                            dataManager.showToast("连接失败");

                        }
                    }

                    @Override
                    public void onError(String error) {
                        super.onError(error);
                        LogUtil.d("咨询详情请求失败：" + error);
                    }
                }, true);
    }

    /*更新PLC设备状态*/
    private void notifyPLCData(String result) {
        // Input is comma-separated entries such as "OPEN_WIN_12&1&1". An OPEN_WIN entry shows the
        // window open for the value 1 and closed otherwise. A CLOSE_WIN entry shows it closed.
        // windowState is not changed here. Each entry needs at least two "_" parts, and OPEN_WIN
        // entries need three "&" fields.
        String[] results = result.split(",");
        for (int i = 0; i < results.length; i++) {
            String[] str = results[i].split("&");
            String[] strDevice = str[0].split("_");
            if (strDevice[0].equals("OPEN") && strDevice[1].equals("WIN")) {
                LogUtil.d("窗帘", "当前开关为状态：" + str[2]);
                if (str[2].equals("1")) {
                    wvv_window.useWindow(WindowHorizontalView.WINDOW_STATE.OPEN);
                } else {
                    wvv_window.useWindow(WindowHorizontalView.WINDOW_STATE.CLOSE);
                }
            } else if (strDevice[0].equals("CLOSE") && strDevice[1].equals("WIN")) {
                wvv_window.useWindow(WindowHorizontalView.WINDOW_STATE.CLOSE);
            }
        }
    }

    @Override
    public void socketReceiveData(String data) {
        LogUtil.d("客户端接收到数据：" + data);
        // Bare "1" or "0" replies are ignored. Anything else has its line breaks removed so the
        // last "&" field compares exactly: "OPEN_WIN_12&1&1\r\n" becomes "OPEN_WIN_12&1&1" and
        // opens the view.
        if (data.equals("1")) {

        } else if (data.equals("0")) {

        } else {
            data = data.replaceAll("(\r\n|\r|\n|\n\r)", "");
            notifyPLCData(data);
        }
    }

    @Override
    public void socketStatus(int status) {
        // Status is only logged. Unlike the video screen, an abnormal drop shows no toast.
        LogUtil.d("客户端socket状态 1)连接 0)手动断开 -1)异常断开：" + status);
    }
}

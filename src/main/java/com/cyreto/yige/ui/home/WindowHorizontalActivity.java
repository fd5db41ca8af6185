/*
 * Shows a curtain screen that either controls a curtain device directly or, when started with from
 * == 1, only records a choice and hands it back as a command string. onCreate reads the device id,
 * mode and command from the intent, starts an address lookup, and builds one status query covering
 * OPEN_WIN and STOP_WIN. Status and control go over a LAN socket on port 8000 when the is_socket
 * flag is set. Otherwise they go over HTTP to the server, except when uType is "3", where mHandler
 * only shows a toast. Replies from either path are comma-separated "NAME_id&type&value" entries
 * that drive WindowHorizontalView, and lastAction carries the open or close choice into the string
 * broadcast on back.
 */
package com.cyreto.yige.ui.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.cyreto.yige.util.NetUtil;
import com.cyreto.yige.util.StringUtil;
import com.cyreto.yige.util.ViewHolder;
import com.cyreto.yige.util.YiGeUtil;
import com.cyreto.yige.view.egoal.WindowHorizontalView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 描述： 窗帘界面
 */
public class WindowHorizontalActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout nav_back;
    private WindowHorizontalView wvv_window;
    private String deviceId;
    /**
     * Mode from the intent, 0 when absent; 1 means edit mode, where no status is fetched, the
     * control buttons only toast, and back broadcasts the recorded choice.
     */
    private int from;
    private DeviceDetailModel deviewDetailModel;
    private LinearLayout llOpen;
    private ImageView ivPause;
    private LinearLayout llPause;
    private LinearLayout llClose;
    /**
     * Existing command string passed in edit mode; initializeData parses it once so the view
     * starts in the recorded state.
     */
    private String command;
    /**
     * Status query built once in onCreate, reused by loadDataFromServer and again after an
     * abnormal socket drop.
     */
    private String param;
    /**
     * Name, type and value lists filled only on back in edit mode and passed together to
     * getParams, so all three must grow in step.
     */
    private ArrayList<String> arrs = new ArrayList<>();
    private ArrayList<String> types = new ArrayList<>();
    private ArrayList<Integer> values = new ArrayList<>();
    //窗帘最后一个
    private int lastAction = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.window_horizontal_layout);
        deviceId = getIntent().getExtras().getString("deviceId");
        from = getIntent().getIntExtra("from", 0);
        command = getIntent().getStringExtra("command");
        // Starts the address lookup whose reply overwrites plc_lan_ip, the address the socket path
        // later reads from temp data.
        requestIP(dataManager.getAccessToken());
        initializeNavigation();
        initializeView();
        initializeData();
        // Both names get type "1" because the query asks for the open switch and the stop switch
        // together.
        ArrayList<String> arrs3 = new ArrayList<>();
        arrs3.add("OPEN_WIN");
        arrs3.add("STOP_WIN");
        ArrayList<String> types3 = new ArrayList<>();
        types3.add("1");
        types3.add("1");
        param = socketManager.getParam(arrs3, types3, deviceId);
        // Runs after initializeData, so in edit mode the view already shows the passed command and
        // no query is sent.
        loadDataFromServer();
    }

    @Override
    protected void loadDataFromServer() {
        super.loadDataFromServer();
        if (NetUtil.isNetworkAvailable(this)) {
            hideNoNet();
            // Edit mode skips the fetch because the screen must reflect the passed command, not
            // the live device.
            if (from != 1) {
                updateDataAndUI(param);
            }
        } else {
            showNoNet();
        }
    }

    /**
     * Chooses one of three paths: socket query, visitor toast, or HTTP query through
     * requestPLCReceiveData.
     */
    private void updateDataAndUI(String params) {
        if (dataManager.readBooleanTempData("is_socket")) {
            // Registers this activity so socketReceiveData, socketStatus and socketFailed receive
            // the events of this connection.
            socketManager.setCallback(this);
            socketManager.connect(dataManager.readTempData(
                    "plc_lan_ip"), "8000");
            if (socketManager.getSocket() != null) {
                socketManager.receiveDeviceData(params);
            }
        } else {
            // uType "3" blocks remote status reads; message 1 makes mHandler show the visitor
            // toast.
            if(dataManager.readTempData("uType").equals("3")){
                mHandler.sendEmptyMessage(1);
            }else{
                requestPLCReceiveData(dataManager.readTempData(
                        "access_token"), params);
            }
        }
    }

    /**
     * Builds the same command shape that notifyPLCData parses, e.g. deviceId "12", dev_type
     * OPEN_WIN, value "1", valueType "1" gives "OPEN_WIN_12&1&1".
     */
    private void sendDeviceControl(String deviceId, String dev_type, String value, String valueType) {
        if (dataManager.readBooleanTempData("is_socket")) {
            socketManager.connect(dataManager.readTempData(
                    "plc_lan_ip"), "8000");
            if (socketManager.getSocket() != null) {
                socketManager.sendDeviceControl(deviceId, dev_type, value, valueType);
            }
        } else {
            if(dataManager.readTempData("uType").equals("3")){
                // Message 2 shows the visitor toast for control instead of sending anything.
                mHandler.sendEmptyMessage(2);
            }else{
                String data = dev_type + "_" + deviceId
                        + "&" + valueType
                        + "&" + value;
                requestPLCSendControl(dataManager.readTempData("access_token"), deviceId, data);
            }
        }
    }

    /**
     * Created on the activity's thread, so messages posted from socket callbacks run their toast
     * or network switch there; 0 switches network, 1 and 2 are visitor toasts.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    YiGeUtil.changeNetwork(context);
                    break;
                case 1:
                    dataManager.showToast("当前为访客模式，获取信息失败");
                    break;
                case 2:
                    dataManager.showToast("当前为访客模式，控制设备失败");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void initializeNavigation() {
        super.initializeNavigation();
        nav_title.setText("窗帘");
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
        // Only edit mode with a non-blank command is parsed; otherwise the view keeps its default
        // until a status reply arrives.
        if (from == 1) {
            if (!StringUtil.isBlank(command)) {
                notifyPLCData(command);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llOpen:
                // Recorded before the mode check, so in edit mode the press still counts for the
                // back broadcast even though the toast says nothing happened.
                lastAction = 1;
                if (from != 1) {
                    wvv_window.useWindow(WindowHorizontalView.WINDOW_STATE.OPEN);
                    // Sets OPEN_WIN to 1 and then STOP_WIN to 0, so an earlier pause does not hold
                    // the curtain still.
                    sendDeviceControl(deviceId, "OPEN_WIN", "1", "1");
                    sendDeviceControl(deviceId, "STOP_WIN", "0", "1");
                } else {
                    dataManager.showToast("操作无效");
                }
                break;
            case R.id.nav_back:
                if (from == 1) {
                    // Appends one OPEN_WIN entry, 1 for open and 0 for close; with no choice made
                    // the lists stay empty and getParams receives empty lists.
                    if (lastAction != -1) {
                        arrs.add("OPEN_WIN");
                        types.add("1");
                        values.add(lastAction == 1 ? 1 : 0);
                    }
                    String params = socketManager.getParams(arrs, types, deviceId, values);
                    // Broadcast under the key "command" just before finish, so the opening screen
                    // gets the edited string.
                    BroadcastUtil.getInstance(activity).sendStringBroadcase("command", params);
                }
                finish();
                break;
            case R.id.llPause:
                if (from != 1) {
                    wvv_window.useWindow(WindowHorizontalView.WINDOW_STATE.PAUSE);
                    // Pause sets only STOP_WIN and leaves lastAction alone, so a pause is never
                    // part of the back broadcast.
                    sendDeviceControl(deviceId, "STOP_WIN", "1", "1");
                } else {
                    dataManager.showToast("操作无效");
                }
                break;
            case R.id.llClose:
                lastAction = 2;
                if (from != 1) {
                    wvv_window.useWindow(WindowHorizontalView.WINDOW_STATE.CLOSE);
                    // Close mirrors open: OPEN_WIN 0, then STOP_WIN 0.
                    sendDeviceControl(deviceId, "OPEN_WIN", "0", "1");
                    sendDeviceControl(deviceId, "STOP_WIN", "0", "1");
                } else {
                    dataManager.showToast("操作无效");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts the status query; on statusCode "00000" the data.result is either "timeout", which
     * toasts and switches network, or a state string for notifyPLCDataNew; "60001" switches
     * network, and "60002" and any other code toast.
     */
    private void requestPLCReceiveData(String accessToken, String para) {
        HashMap<String, String> params = new HashMap<>();
        params.put("accessToken", accessToken);
        params.put("params", para);
        VolleyUtil.getIntance().httpPost(
                context, "https://smarthome.example/s/deviceStatus", params, new HttpListener() {
                    @Override
                    public void onResponseJson(JSONObject jsonObject) {
                        super.onResponseJson(jsonObject);
                        if (jsonObject.getString("statusCode").equals("00000")) {
                            if (jsonObject.getJSONObject("data").getString("result").equals("timeout")) {
                                dataManager.showToast("服务端连接PLC超时");
                                YiGeUtil.changeNetwork(context);
                            } else {
                                String data = jsonObject.getJSONObject("data").getString("result");
                                notifyPLCDataNew(data);
                            }
                        } else if (jsonObject.getString("statusCode").equals("60001")) {
                            YiGeUtil.changeNetwork(context);
                        } else if (jsonObject.getString("statusCode").equals("60002")) {
                            dataManager.showToast("服务端与PLC终端socket长连接中断");
                        }else{
                            dataManager.showToast("连接失败");
                        }
                    }

                    @Override
                    public void onError(String error) {
                        super.onError(error);
                        LogUtil.d("咨询详情请求失败：" + error);
                    }
                }, false);
    }

    /**
     * Sends one control command with device type fixed to "6"; a success reply also refreshes the
     * three saved addresses before its result is checked, so later socket connects use them.
     */
    private void requestPLCSendControl(String accessToken, String deviceId, String controlParams) {
        HashMap<String, String> params = new HashMap<>();
        params.put("accessToken", accessToken);
        params.put("deviceId", deviceId);
        params.put("deviceTypeId", "6");
        params.put("controlParams", controlParams);
        VolleyUtil.getIntance().httpPost(
                context, "https://smarthome.example/s/controlDevice", params, new HttpListener() {
                    @Override
                    public void onResponseJson(JSONObject jsonObject) {
                        super.onResponseJson(jsonObject);
                        if (jsonObject.getString("statusCode").equals("00000")) {
                            String ip = jsonObject.getJSONObject("data").getString("clientIp");
                            String lan_ip = jsonObject.getJSONObject("data").getString("clientLanIp");
                            String my_ip = jsonObject.getJSONObject("data").getString("deviceIp");
                            dataManager.saveTempData("plc_ip", ip);
                            dataManager.saveTempData("plc_lan_ip", lan_ip);
                            dataManager.saveTempData("my_ip", my_ip);
                            if (jsonObject.getJSONObject("data").getString("result").equals("timeout")) {
                                dataManager.showToast("服务端连接PLC超时");
                                YiGeUtil.changeNetwork(context);
                            } else {
                                dataManager.showToast("设备控制成功！！！");
                            }
                        } else if (jsonObject.getString("statusCode").equals("60001")) {
                            YiGeUtil.changeNetwork(context);
                        } else if (jsonObject.getString("statusCode").equals("60002")) {
                            dataManager.showToast("服务端与PLC终端socket长连接中断");
                        }else{
                            dataManager.showToast("连接失败");
                        }
                    }

                    @Override
                    public void onError(String error) {
                        super.onError(error);
                        LogUtil.d("咨询详情请求失败：" + error);
                    }
                }, false);
    }

    /**
     * Applies a state string and updates lastAction. E.g. "OPEN_WIN_12&1&0,STOP_WIN_12&1&1" gives
     * CLOSE with lastAction 2, then PAUSE. Other names are skipped, and a matched entry with fewer
     * than three &-parts throws ArrayIndexOutOfBoundsException.
     */
    private void notifyPLCData(String data) {
        String[] arrs = data.split(",");
        for (int i = 0; i < arrs.length; i++) {
            String[] arrs2 = arrs[i].split("&");
            String[] arrs3 = arrs2[0].split("_");
            if (arrs3[0].equals("OPEN") && arrs3[1].equals("WIN")) {
                LogUtil.d("窗帘", "当前开关为状态：" + arrs2[2]);
                if (arrs2[2].equals("1")) {
                    lastAction = 1;
                    wvv_window.useWindow(WindowHorizontalView.WINDOW_STATE.OPEN);
                } else {
                    lastAction = 2;
                    wvv_window.useWindow(WindowHorizontalView.WINDOW_STATE.CLOSE);
                }
            } else if (arrs3[0].equals("STOP") && arrs3[1].equals("WIN")) {
                if (arrs2[2].equals("1")) {
                    wvv_window.useWindow(WindowHorizontalView.WINDOW_STATE.PAUSE);
                }
            }
        }
    }
    /**
     * Parses like notifyPLCData but leaves lastAction untouched and, for STOP_WIN = 1, calls
     * updateWindow with Cancal instead of useWindow with PAUSE.
     */
    private void notifyPLCDataNew(String data) {
        String[] arrs = data.split(",");
        for (int i = 0; i < arrs.length; i++) {
            String[] arrs2 = arrs[i].split("&");
            String[] arrs3 = arrs2[0].split("_");
            if (arrs3[0].equals("OPEN") && arrs3[1].equals("WIN")) {
                LogUtil.d("窗帘", "当前开关为状态：" + arrs2[2]);
                if (arrs2[2].equals("1")) {
                    wvv_window.useWindow(WindowHorizontalView.WINDOW_STATE.OPEN);
                } else {
                    wvv_window.useWindow(WindowHorizontalView.WINDOW_STATE.CLOSE);
                }
            } else if (arrs3[0].equals("STOP") && arrs3[1].equals("WIN")) {
                if (arrs2[2].equals("1")) {
                    wvv_window.updateWindow(WindowHorizontalView.WINDOW_STATE.Cancal);
                }
            }
        }
    }
    @Override
    public void socketReceiveData(String data) {
        LogUtil.d("客户端接收到数据：" + data);
        // A bare "1" or "0" is ignored; text with a comma goes to notifyPLCDataNew, anything else
        // to notifyPLCData, which also sets lastAction.
        if (data.equals("1") || data.equals("0")) {

        } else if (data.contains(",")) {
            LogUtil.e("11");
            // Line breaks are removed first so the last value compares equal to "1".
            notifyPLCDataNew(data.replaceAll("(\r\n|\r|\n|\n\r)", ""));
        } else {
            LogUtil.e("22");
            notifyPLCData(data.replaceAll("(\r\n|\r|\n|\n\r)", ""));
        }
    }

    @Override
    public void socketStatus(int status) {
        LogUtil.d("客户端socket状态 1)连接 0)手动断开 -1)异常断开：" + status);
        // Only an abnormal drop (-1) switches network and re-sends the status query; other
        // statuses are just logged.
        if (status == -1) {
            YiGeUtil.changeNetwork(context);
            updateDataAndUI(param);
        }
    }

    @Override
    public void socketFailed() {
        // Posted through mHandler rather than called directly so the network switch runs on the
        // handler's thread.
        mHandler.sendEmptyMessage(0);
    }

    /**
     * Saves the client, LAN and device addresses and calls changeNetworkNew only on "00000"; other
     * codes are ignored and errors are only logged.
     */
    private void requestIP(String accessToken) {
        HashMap<String, String> params = new HashMap<>();
        params.put("accessToken", accessToken);
        VolleyUtil.getIntance().httpPost(
                context, "https://smarthome.example/s/userIp", params, new HttpListener() {
                    @Override
                    public void onResponseJson(JSONObject jsonObject) {
                        super.onResponseJson(jsonObject);
                        if (jsonObject.getString("statusCode").equals("00000")) {
                            String ip = jsonObject.getJSONObject("data").getString("clientIp");
                            String lan_ip = jsonObject.getJSONObject("data").getString("clientLanIp");
                            String my_ip = jsonObject.getJSONObject("data").getString("deviceIp");
                            LogUtil.d(ip + " " + lan_ip + " " + my_ip);
                            dataManager.saveTempData("plc_ip", ip);
                            dataManager.saveTempData("plc_lan_ip", lan_ip);
                            dataManager.saveTempData("my_ip", my_ip);
                            YiGeUtil.changeNetworkNew(activity);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        super.onError(error);
                        LogUtil.d("咨询详情请求失败：" + error);
                    }
                }, false);
    }
}

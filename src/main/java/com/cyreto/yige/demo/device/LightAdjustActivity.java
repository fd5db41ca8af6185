/*
 * Shows a dimmable light's brightness on a seek bar and a LightView, and drives the device through
 * one of two transports. When the "is_socket" temp flag is set, it talks to the PLC over a LAN
 * socket, and replies come back through socketReceiveData; otherwise it posts HTTP requests and
 * parses the JSON reply. Both the status query and the incoming intent "command" end in
 * notifyPLCData, which moves the seek bar. When "from" is 1, nothing is sent live: the screen is
 * preset from "command", and on back the chosen state is broadcast as a new "command" string.
 */
package com.cyreto.yige.demo.device;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.alibaba.fastjson.JSONObject;
import com.cyreto.yige.R;
import com.cyreto.yige.activity.base.BaseActivity;
import com.cyreto.yige.common.SocketManager;
import com.cyreto.yige.http.HttpListener;
import com.cyreto.yige.http.VolleyUtil;
import com.cyreto.yige.model.DeviceDetailModel;
import com.cyreto.yige.util.BroadcastUtil;
import com.cyreto.yige.util.LogUtil;
import com.cyreto.yige.util.StringUtil;
import com.cyreto.yige.util.ViewHolder;
import com.cyreto.yige.view.egoal.LightView;

import java.util.ArrayList;
import java.util.HashMap;

public class LightAdjustActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener,SocketManager.SocketCallback,View.OnClickListener{

    private DeviceDetailModel deviewDetailModel;
    private int from;
    /**
     * Status string from the intent; it is parsed only when from is 1, and a blank value leaves
     * the seek bar untouched.
     */
    private String command;
    private String deviceId;
    private String param;
    /**
     * Follows the seek bar through onProgressChanged, which also fires for setProgress calls from
     * notifyPLCData, so the back button reports the brightness the device last reported even if
     * the user never touched the bar.
     */
    private int light;

    //设置view
    private LinearLayout nav_back;
    private SeekBar sb_light;
    private LightView light_view;

    /**
     * Used only by the back button, which appends to these parallel lists. Index i of arrs, types
     * and values describes one control entry for getParams.
     */
    private ArrayList<String> arrs = new ArrayList<>();
    private ArrayList<String> types = new ArrayList<>();
    private ArrayList<Integer> values = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_light);
        deviceId = getIntent().getStringExtra("deviceId");
        from = getIntent().getIntExtra("from", 0);
        command = getIntent().getStringExtra("command");

        initializeNavigation();
        initializeView();
        // initializeData runs before param is built because it does not need it; in from == 1 mode
        // it applies the command, and loadDataFromServer then does nothing.
        initializeData();

        ArrayList<String> arrs = new ArrayList<>();
        arrs.add("ON_DLIGHT");
        arrs.add("DIM_DLIGHT");

        ArrayList<String> types = new ArrayList<>();
        types.add("1");
        types.add("2");
        // Builds the status query for both the on/off and dim entries of this device;
        // loadDataFromServer sends it.
        param = socketManager.getParam(arrs,types,deviceId);
        loadDataFromServer();
    }

    private void updateDataAndUI(String param) {
        // The socket path needs getSocket() to be non-null after connect; if it is null, nothing
        // is sent and there is no HTTP fallback.
        if (dataManager.readBooleanTempData("is_socket")) {
            socketManager.connect(dataManager.readTempData("plc_lan_ip"),"8000");
            if (socketManager.getSocket() != null) {
                socketManager.receiveDeviceData(param);
            }
        } else {
            if (from != 1) {
                requestPLCReceiveData(dataManager.readTempData("access_token"), param);
            }
        }
    }

    private void sendDeviceControl(String deviceId, String dev_type, String value,String valueType) {
        if (dataManager.readBooleanTempData("is_socket")) {
            socketManager.connect(dataManager.readTempData("plc_lan_ip"),"8000");
            if (socketManager.getSocket() != null) {
                socketManager.sendDeviceControl(deviceId,dev_type,value,valueType);
            }
        } else {
            // Control string in the same key&type&value shape that notifyPLCData parses, e.g.
            // DIM_DLIGHT_7&2&60 for device 7 at brightness 60.
            String data = dev_type + "_" +deviceId +"&" +valueType+"&"+value;
            requestPLCSendControl(dataManager.readTempData("access_token"), deviceId, data);
        }
    }

    @Override
    protected void initializeNavigation() {
        super.initializeNavigation();
        nav_title.setText("调光灯");
    }

    @Override
    protected void loadDataFromServer() {
        if (from != 1) {
            updateDataAndUI(param);
        }
    }

    @Override
    protected void initializeView() {
        nav_back = (LinearLayout) ViewHolder.init(this, R.id.nav_back);
        sb_light = (SeekBar) ViewHolder.init(this, R.id.sb_light);
        sb_light.setOnSeekBarChangeListener(this);
        light_view = (LightView) ViewHolder.init(this, R.id.light_view);
        nav_back.setOnClickListener(this);
    }

    @Override
    protected void initializeData() {
        // Only in this mode does the intent command drive the UI; in the other mode the state
        // comes from the status query.
        if (from == 1) {
            if(!StringUtil.isBlank(command)) {
                notifyPLCData(command);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        light_view.setProgressAndUpdate(progress);
        light = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        LogUtil.d("调光灯进度条：" + seekBar.getProgress());
        if (from != 1) {
            // Sent only when the user releases the thumb, not on every progress step, so a drag
            // produces one control call with the final value as a decimal string.
            sendDeviceControl(deviceId, "DIM_DLIGHT", "" + seekBar.getProgress(),"2");
        }
    }


    private void requestPLCReceiveData(String accessToken, String params) {
        HashMap<String, String> map = new HashMap<>();
        map.put("accessToken", accessToken);
        map.put("params", params);
        VolleyUtil.getIntance().httpPost(context, "https://server.example/s/deviceStatus", map, new HttpListener() {
            @Override
            public void onResponseJson(JSONObject json) {
                super.onResponseJson(json);
                // "00000" means success, and the result string is then fed to notifyPLCData. The
                // two 600xx codes and any other code only show a toast and leave the UI unchanged.
                if (json.getString("statusCode").equals("00000")) {
                    String data = json.getJSONObject("data").getString("result");
                    notifyPLCData(data);
                } else if (json.getString("statusCode").equals("60001")) {
                    dataManager.showToast("服务端控制PLC终端异常");
                } else if (json.getString("statusCode").equals("60002")) {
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

    private void requestPLCSendControl(String accessToken, String deviceId, String params) {
        HashMap<String, String> map = new HashMap<>();
        map.put("accessToken", accessToken);
        map.put("deviceId", deviceId);
        map.put("deviceTypeId", "2");
        map.put("controlParams", params);
        VolleyUtil.getIntance().httpPost(context, "https://server.example/s/controlDevice", map, new HttpListener() {
            @Override
            public void onResponseJson(JSONObject json) {
                super.onResponseJson(json);
                if (json.getString("statusCode").equals("00000")) {

                    dataManager.showToast("设备控制成功！！！");
                } else if (json.getString("statusCode").equals("60001")) {
                    dataManager.showToast("服务端控制PLC终端异常");
                } else if (json.getString("statusCode").equals("60002")) {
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

    private void notifyPLCData(String data) {
        // Expects comma-separated entries such as DIM_DLIGHT_7&2&60. Splitting on "&" gives the
        // key, type and value, and splitting the key on "_" gives DIM and DLIGHT. Only that pair
        // is applied, and 60 becomes the seek bar progress.
        String[] s = data.split(",");
        for (int i = 0; i < s.length; i++) {
            String[] s2 = s[i].split("&");
            String[] s3 = s2[0].split("_");
            if (s3[0].equals("DIM") && s3[1].equals("DLIGHT")) {
                LogUtil.d("调光灯数据","当前调光灯亮度" + s2[2]);
                // A value of --Error is logged but skipped, so parseInt never sees it and the bar
                // keeps its previous position.
                if (!s2[2].equals("--Error")) {
                    sb_light.setProgress(Integer.parseInt(s2[2]));
                }
            }
        }
    }

    @Override
    public void socketReceiveData(String data) {
        LogUtil.d("客户端接收到数据：" + data);
        // A bare "1" or "0" reply is not a status list and is not parsed.
        if(!data.equals("1") && !data.equals("0")) {
            // Line breaks are stripped first so that the last value parses as an integer, e.g.
            // "60\r\n" becomes "60".
            data = data.replaceAll("(\r\n|\r|\n|\n\r)", "");
            notifyPLCData(data);
        }
    }

    @Override
    public void socketStatus(int code) {
        LogUtil.d("客户端socket状态 1)连接 0)手动断开 -1)异常断开：" + code);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_back:
                // Reports the light as on (value 1) together with the current brightness, then
                // broadcasts the combined string under the key "command" before the screen closes.
                if (from == 1) {
                    arrs.add("ON_DLIGHT");
                    types.add("1");
                    values.add(1);
                    arrs.add("DIM_DLIGHT");
                    types.add("2");
                    values.add(light);

                    String param = socketManager.getParams(arrs,types,deviceId,values);

                    BroadcastUtil.getInstance(activity).sendStringBroadcase("command",param);
                }
                finish();
                break;
        }
    }
}

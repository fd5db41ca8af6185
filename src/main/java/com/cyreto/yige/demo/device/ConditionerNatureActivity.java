/*
 * Shows and edits the settings of an eco air conditioner: a cover-flow picker for the set
 * temperature (16 to 28), a seek bar for humidity and two mode buttons (comfort and energy
 * saving). With "from" equal to 1, the starting values come from a "command" intent extra, and
 * pressing back broadcasts the edited settings as a parameter string before finishing. With any
 * other "from", onCreate builds a query for seven device points and loadDataFromServer reads them,
 * over a LAN socket or an HTTP POST. Replies from either path go through notifyPLCData, which
 * moves the picker, seek bar and mode styling to match the device.
 */
package com.cyreto.yige.demo.device;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cyreto.yige.R;
import com.cyreto.yige.activity.base.BaseActivity;
import com.cyreto.yige.http.HttpListener;
import com.cyreto.yige.http.VolleyUtil;
import com.cyreto.yige.model.DeviceDetailModel;
import com.cyreto.yige.ui.base.other.FancyCoverFlow;
import com.cyreto.yige.ui.base.other.FancyCoverFlowSampleAdapter;
import com.cyreto.yige.util.BroadcastUtil;
import com.cyreto.yige.util.LogUtil;
import com.cyreto.yige.util.StringUtil;
import com.cyreto.yige.util.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 生态空调
 */
public class ConditionerNatureActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    @SuppressWarnings("unused")
    private final static String TAG = "RecommendUsActivity";
    private LinearLayout nav_back;
    private TextView tvComfort,tvEnergy;
    private ImageView ivComfort,ivEnergy;
    private LinearLayout llHead,llBottom,llComfort,llEnergy;
    private FancyCoverFlow fcf_air;
    private SeekBar sb_conditioner;
    private TextView tv_humidity;

    /**
     * Picker labels in adapter order, so a position is the temperature minus 16: position 0 is
     * "16", position 12 is "28". notifyPLCData relies on this offset to select an item.
     */
    private String[] nums = { "16", "17", "18", "19", "20", "21", "22",
            "23", "24", "25", "26","27","28" };
    /**
     * Parallel lists filled only when back is pressed with from equal to 1; index i of arrs, types
     * and values describes one point for socketManager.getParams.
     */
    private ArrayList<String> arrs = new ArrayList<>();
    private ArrayList<String> types = new ArrayList<>();
    private ArrayList<Integer> values = new ArrayList<>();
    private DeviceDetailModel deviewDetailModel;
    private int from;
    private String deviceId, command;
    /**
     * Stays -1 until a mode button is tapped or a MOD_EAC value of 1 or 2 arrives; the back
     * handler then sends mode 1 as the default.
     */
    private int currentMode = -1;//1.舒适 2.节能
    /**
     * Matches nums[0] so the back handler's Integer.parseInt has a number even if the picker never
     * fires.
     */
    private String temp = "16";
    /**
     * Last humidity from the seek bar, whether dragged or set from device data; 0 until then.
     */
    private int damp;

    /**
     * Query string built once in onCreate and reused for every status read.
     */
    private String param;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_conditioner_nature);
        deviceId = getIntent().getStringExtra("deviceId");
        from = getIntent().getIntExtra("from", 0);
        command = getIntent().getStringExtra("command");
        // Views must be bound before initializeData, because notifyPLCData writes to the picker,
        // seek bar and mode views.
        initializeNavigation();
        initializeView();
        initializeData();
        // These locals hide the fields of the same names, so the field lists stay empty here; each
        // point name pairs by index with the type code in the list below it (ON_EAC with "1",
        // Surface_EAC with "2").
        ArrayList<String> arrs = new ArrayList<>();
        arrs.add("ON_EAC");
        arrs.add("Ts_EAC");
        arrs.add("MOD_EAC");
        arrs.add("Ta_EAC");
        arrs.add("Ha_EAC");
        arrs.add("Hs_EAC");
        arrs.add("Surface_EAC");

        ArrayList<String> types = new ArrayList<>();
        types.add("1");
        types.add("2");
        types.add("6");
        types.add("2");
        types.add("6");
        types.add("6");
        types.add("2");

        param = socketManager.getParam(arrs, types, deviceId);
        // Runs after param is set, since the read sends that string; it does nothing when from is
        // 1.
        loadDataFromServer();
    }

    private void updateDataAndUI(String params) {
        // The "is_socket" flag picks the transport: a direct connection to the stored LAN address
        // on port 8000, or an HTTP request carrying the stored access token.
        if (dataManager.readBooleanTempData("is_socket")){
            socketManager.connect(dataManager.readTempData("plc_lan_ip"), "8000");
            // The request goes out only if a socket was obtained; its reply arrives later in
            // socketReceiveData.
            if (socketManager.getSocket() != null) {
                socketManager.receiveDeviceData(params);
            }
        }else {
            requestPLCReceiveData(dataManager.readTempData("access_token"), params);
        }
    }

    private void sendDeviceControl(String deviceId, String dev_type, String value, String code) {
    }


    @Override
    protected void initializeNavigation() {
        super.initializeNavigation();
        nav_title.setText("生态空调");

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
        ivComfort = (ImageView) ViewHolder.init(this,R.id.ivComfort);
        ivEnergy = (ImageView) ViewHolder.init(this,R.id.ivEnergy);
        llHead = (LinearLayout) ViewHolder.init(this,R.id.llHead);
        llBottom = (LinearLayout) ViewHolder.init(this,R.id.llBottom);
        tvComfort = (TextView) ViewHolder.init(this,R.id.tvComfort);
        tvEnergy = (TextView) ViewHolder.init(this,R.id.tvEnergy);
        llComfort = (LinearLayout) ViewHolder.init(this,R.id.llComfort);
        llEnergy = (LinearLayout) ViewHolder.init(this,R.id.llEnergy);
        fcf_air = (FancyCoverFlow) ViewHolder.init(this,R.id.fcf_air);
        sb_conditioner = (SeekBar) ViewHolder.init(this,R.id.sb_conditioner);
        sb_conditioner.setOnSeekBarChangeListener(this);
        tv_humidity = (TextView) ViewHolder.init(this,R.id.tv_humidity);

        // Cover-flow styling: unselected temperatures keep full opacity, lose colour saturation
        // and shrink to half size, with no rotation and 24 px spacing.
        fcf_air.setAdapter(new FancyCoverFlowSampleAdapter());
        fcf_air.setUnselectedAlpha(1.0f);
        fcf_air.setUnselectedSaturation(0.0f);
        fcf_air.setUnselectedScale(0.5f);
        fcf_air.setSpacing(24);
        fcf_air.setMaxRotation(0);
        fcf_air.setScaleDownGravity(0.6f);
        fcf_air.setActionDistance(Integer.MAX_VALUE);

        nav_back.setOnClickListener(this);
        llComfort.setOnClickListener(this);
        llEnergy.setOnClickListener(this);

        // With this off, a fling reports only the item it settles on, not each item it passes.
        fcf_air.setCallbackDuringFling(false);
        fcf_air.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                LogUtil.d("当前选择的温度是：" + nums[position]);
                // temp is updated in both modes, so the value broadcast on back is the last one
                // picked or set by incoming data.
                temp = nums[position];
                if (from != 1){
                    sendDeviceControl(deviceId,"Ts_EAC",nums[position],"2");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    @Override
    protected void initializeData() {
        // In the editing mode the intent's command string is parsed like a device reply, so the
        // controls open at the values passed in.
        if (from == 1){
            if (!StringUtil.isBlank(command)) {
                notifyPLCData(command);

            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.nav_back:
               if (from == 1){
                   String params;
                   // Both branches queue the same four points (power on, set temperature, set
                   // humidity, mode) and differ only in the mode value. Example: temp "22", damp
                   // 40, no mode chosen gives values 1, 22, 40, 1.
                   if (currentMode != -1){
                       arrs.add("ON_EAC");
                       types.add("1");
                       values.add(1);
                       arrs.add("Ts_EAC");
                       types.add("2");
                       values.add(Integer.parseInt(temp));
                       arrs.add("Hs_EAC");
                       types.add("6");
                       values.add(damp);
                       arrs.add("MOD_EAC");
                       types.add("6");
                       values.add(currentMode);
                       params = socketManager.getParams(arrs, types, deviceId, values);

                   }else {
                       arrs.add("ON_EAC");
                       types.add("1");
                       values.add(1);
                       arrs.add("Ts_EAC");
                       types.add("2");
                       values.add(Integer.parseInt(temp));
                       arrs.add("Hs_EAC");
                       types.add("6");
                       values.add(damp);
                       arrs.add("MOD_EAC");
                       types.add("6");
                       values.add(1);
                       params = socketManager.getParams(arrs, types, deviceId, values);
                   }
                   // Hands the built parameter string to other components under the extra name
                   // "command" before the screen closes.
                   BroadcastUtil.getInstance(activity).sendStringBroadcase("command", params);
               }
                // Back closes the screen in both modes; only the editing mode sends the broadcast
                // first.
                finish();
                break;
           case R.id.llComfort:
                changeMode(1);
                if (from != 1){
                    sendDeviceControl(deviceId,"MOD_EAC","1","6");
                }
                break;
            case R.id.llEnergy:
                changeMode(2);
                if (from != 1){
                    sendDeviceControl(deviceId,"MOD_EAC","2","6");
                }
                break;
        }
    }

    /**
     * Mode 1 uses the blue comfort scheme with the comfort icon pressed; mode 2 uses the green
     * energy scheme with the energy icon pressed. currentMode is stored after styling and read by
     * the back handler.
     */
    private void changeMode(int mode) {
        switch (mode) {
            case 1:
                ivComfort.setBackgroundResource(R.drawable.eco_btn_comfortable_pressed);
                ivEnergy.setBackgroundResource(R.drawable.eco_btn_energy_blue);
                llHead.setBackgroundColor(getResources().getColor(R.color.blue_egoal));
                llBottom.setBackgroundResource(R.drawable.eco_bg_humidity_comfortable);
                tvComfort.setTextColor(getResources().getColor(R.color.blue_egoal));
                tvEnergy.setTextColor(getResources().getColor(R.color.blue_egoal));
                break;
            case 2:
                ivComfort.setBackgroundResource(R.drawable.eco_btn_comfortable_green);
                ivEnergy.setBackgroundResource(R.drawable.eco_btn_energy_pressed);
                llHead.setBackgroundColor(getResources().getColor(R.color.green_energy));
                llBottom.setBackgroundResource(R.drawable.eco_bg_humidity_energy);
                tvComfort.setTextColor(getResources().getColor(R.color.green_energy));
                tvEnergy.setTextColor(getResources().getColor(R.color.green_energy));

                break;
        }
        currentMode = mode;
    }


    /**
     * POSTs the access token and point query to the status endpoint. On "00000" the data.result
     * string is parsed by notifyPLCData. Codes 60001 and 60002 show specific toasts, and every
     * other code shows a generic failure toast. Transport errors are only logged.
     */
    private void requestPLCReceiveData(String accessToken, String param) {
        HashMap<String, String> params = new HashMap<>();
        params.put("accessToken", accessToken);
        params.put("params", param);
        VolleyUtil.getIntance().httpPost(context, "https://device-api.example/s/deviceStatus", params, new HttpListener() {
            @Override
            public void onResponseJson(JSONObject response) {
                super.onResponseJson(response);
                if (response.getString("statusCode").equals("00000")) {
                    String data = response.getJSONObject("data").getString("result");
                    notifyPLCData(data);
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
        }, false);
    }

    private void requestPLCSendControl(String accessToken, String deviceId, String controlParams) {
        HashMap<String, String> params = new HashMap<>();
        params.put("accessToken", accessToken);
        params.put("deviceId", deviceId);
        params.put("deviceTypeId", "10");
        params.put("controlParams", controlParams);
        VolleyUtil.getIntance().httpPost(context, "https://device-api.example/s/controlDevice", params, new HttpListener() {
            @Override
            public void onResponseJson(JSONObject response) {
                super.onResponseJson(response);
                if (response.getString("statusCode").equals("00000")) {
                    dataManager.showToast("设备控制成功！！！");
                    updateDataAndUI(param);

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

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Fires for drags and for setProgress calls in notifyPLCData, so the label and damp follow
        // device data too.
        tv_humidity.setText("湿度 " +progress+"%");
        damp = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        // Acts on release rather than in onProgressChanged, so a drag yields one humidity value
        // instead of one per step.
        if (from != 1){
            sendDeviceControl(deviceId,"Hs_EAC",seekBar.getProgress()+"","6");
        }
    }

    private void notifyPLCData(String data) {
        // Reply format: comma-separated entries whose '&'-separated fields hold the point name,
        // such as "MOD_EAC", at index 0 and its value at index 2; the name is split on '_' to pick
        // a branch.
        String[] arrs = data.split(",");
        for (int i = 0; i < arrs.length; i++) {
            String[] pairs = arrs[i].split("&");
            String[] keys = pairs[0].split("_");
            if (keys[0].equals("ON") && keys[1].equals("EAC")) {
                LogUtil.d("生态空调", "当前开关状态：" + pairs[2]);
            } else if (keys[0].equals("MOD") && keys[1].equals("EAC")) {//舒适模式、节能模式
                LogUtil.d("生态空调", "当前空调模式(1.舒适 2.节能)：" + pairs[2]);

                if (pairs[2].equals("1")) {
                    changeMode(1);
                } else if (pairs[2].equals("2")) {
                    changeMode(2);
                }

            } else if (keys[0].equals("Ts") && keys[1].equals("EAC")) {//温度
                LogUtil.d("生态空调", "当前设定温度" + pairs[2]);
                // A "--Error" value is skipped so Integer.parseInt is not given a non-number.
                if (!pairs[2].equals("--Error")) {
                    // Converts the temperature to a picker position: "22" gives 6, which is the
                    // index of "22" in nums.
                    int value = Integer.parseInt(pairs[2]) - 16;
                    if (value > 0){
                        fcf_air.setSelection(value);
                    }
                }

            } else if (keys[0].equals("Hs") && keys[1].equals("EAC")) {//湿度
                LogUtil.d("生态空调", "当前设定湿度" + pairs[2]);
                if (!pairs[2].equals("--Error")) {
                    // setProgress triggers onProgressChanged, which refreshes the humidity label
                    // and damp.
                    sb_conditioner.setProgress(Integer.parseInt(pairs[2]));
                }

            } else if (keys[0].equals("Ha") && keys[1].equals("EAC")) {

            } else if (keys[0].equals("Ta") && keys[1].equals("EAC")) {

            }


        }
    }

    @Override
    public void socketReceiveData(String data) {
        LogUtil.d("客户端接收到数据：" + data);
        // Line breaks are removed first so the last entry's value compares and parses without a
        // trailing newline.
        notifyPLCData(data.replaceAll("(\r\n|\r|\n|\n\r)", ""));
    }

    @Override
    public void socketStatus(int status) {
        //1)连接 0)手动断开 -1)异常断开
        LogUtil.d("客户端socket状态 1)连接 0)手动断开 -1)异常断开：" + status);
    }
}

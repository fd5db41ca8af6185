/*
 * Screen for one eco air-conditioner device: a cover-flow strip picks the set temperature, a seek
 * bar picks the set humidity, two buttons pick mode 1 or 2, and an image toggles power, while
 * tv_in_wendu and tv_in_shidu show the Ta and Ha readings. Device state arrives as a
 * comma-separated list of key&type&value entries, either over a LAN socket when the temp flag
 * is_socket is set or from an HTTP status request, and notifyPLCData parses it into the views and
 * the fields switchState, currentMode, temp and damp. User changes go out through
 * sendDeviceControl by the same two routes, and uType "3" users only get a toast. When opened with
 * from == 1 nothing is sent: the incoming command seeds the UI and the chosen settings are
 * broadcast back when the screen is left.
 */
package com.cyreto.yige.ui.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.cyreto.yige.util.NetUtil;
import com.cyreto.yige.util.StringUtil;
import com.cyreto.yige.util.ViewHolder;
import com.cyreto.yige.util.YiGeUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 生态空调
 */
public class ConditionerNatureActivity extends BaseActivity implements View.OnClickListener,SeekBar.OnSeekBarChangeListener{
    private static final String TAG = "RecommendUsActivity";
    private LinearLayout nav_back;// 导航返回
    private TextView tv_in_shidu, tv_in_wendu, tvComfort, tvEnergy;
    private ImageView ivComfort, ivEnergy;
    private LinearLayout llBottom, llHead, llComfort, llEnergy;
    private FancyCoverFlow fcf_air;
    private SeekBar sb_conditioner;
    private TextView tv_humidity;
    private String deviceId;// 设备ID
    private DeviceDetailModel deviewDetailModel;// 设备的model
    private ImageView ivCloseOrOpen;
    /**
     * Flipped locally on each tap of ivCloseOrOpen and overwritten by every ON_EAC entry that
     * notifyPLCData parses.
     */
    private int switchState = -1;// 设备开关状态  -1 关  1开

    /**
     * When from == 1, no socket or HTTP traffic is produced for the device; the screen works only
     * on the command extra and the broadcast sent from onClick.
     */
    private int from;// 由哪个页面跳转过来
    private String command;// 发送控制设备的命令

    /**
     * Same 13 temperatures as the adapter, by the same index, without the degree sign; appending
     * "00" gives the wire value, e.g. index 7 gives "2300".
     */
    private String[] nums = {"16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28"};
    /**
     * Filled only in the nav_back branch of onClick and passed to getParams, where the three lists
     * are paired by index.
     */
    private ArrayList<String> arrs = new ArrayList<>();
    private ArrayList<String> types = new ArrayList<>();
    private ArrayList<Integer> values = new ArrayList<>();
    /**
     * Stays -1 until changeMode runs; onClick then treats it as mode 1 when building the
     * broadcast.
     */
    private int currentMode = -1;// 当前模式
    /**
     * Kept in wire form, the temperature times 100; the initial "1600" matches index 0 of nums.
     */
    private String temp = "1600";// 当前温度
    /**
     * Updated from every seek bar progress change, including ones set by notifyPLCData.
     */
    private int damp;// 当前湿度
    /**
     * Lets the first onItemSelected callback through without sending a command, so the initial
     * strip selection is not pushed to the device.
     */
    private boolean isFirstRun = true;

    /**
     * Status query for the seven keys listed in onCreate; reused by loadDataFromServer, the socket
     * reconnect and the refresh after a successful control request.
     */
    private String param;// 获取设备信息的param

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_conditioner_nature);
        // getExtras() is null when the intent has no extras, so a launcher must always supply
        // deviceId.
        deviceId = getIntent().getExtras().getString("deviceId");// 获取设备ID

        from = getIntent().getIntExtra("from", 0);// 从什么地方跳转过来
        command = getIntent().getStringExtra("command");

        // The addresses this request stores arrive asynchronously; the updateDataAndUI call made
        // later in onCreate reads whatever plc_lan_ip was already stored.
        requestIP(dataManager.getAccessToken());

        initializeNavigation();
        initializeView();
        initializeData();
        // These locals shadow the fields of the same names; each key is paired with the type code
        // at the same index when getParam builds the query.
        ArrayList<String> arrs = new ArrayList<>();
        arrs.add("ON_EAC");// 空调开关
        arrs.add("Ts_EAC");// 设定温度
        arrs.add("MOD_EAC");// 空调模式
        arrs.add("Ta_EAC");
        arrs.add("Ha_EAC");
        arrs.add("Hs_EAC");// 湿度设定值
        arrs.add("Surface_EAC");
        ArrayList<String> types = new ArrayList<>();
        types.add("1");
        types.add("2");
        types.add("6");
        types.add("2");
        types.add("6");
        types.add("6");
        types.add("2");
        param = socketManager.getParam(arrs, types, deviceId);// 获取获取设备信息的param

        loadDataFromServer();
    }

    @Override
    protected void loadDataFromServer() {
        super.loadDataFromServer();
        if (NetUtil.isNetworkAvailable(this)){
            hideNoNet();
            // With from == 1 the UI was already seeded from the command extra in initializeData,
            // so no device status is fetched.
            if (from != 1) {
                updateDataAndUI(param);
            }
        } else {
            showNoNet();
        }
    }

    /**
     * 根据集控器信息更新UI
     */
    private void updateDataAndUI(String param) {
        // The socket route registers this activity as callback, so replies come back through
        // socketReceiveData, socketStatus and socketFailed.
        if (dataManager.readBooleanTempData("is_socket")){
            // 通过socket方式远程连接
            socketManager.setCallback(this);
            socketManager.connect(dataManager.readTempData("plc_lan_ip"),"8000");
            // connect may leave no socket, in which case the query is not sent here.
            if (socketManager.getSocket() != null){
                socketManager.receiveDeviceData(param);
            }
        } else {
            // A visitor gets a toast through mHandler instead of an HTTP request.
            if (dataManager.readTempData("uType").equals("3")){
                // 访客用户
                mHandler.sendEmptyMessage(1);
            } else {
                if (from != 1) {
                    requestPLCReceiveData(dataManager.readTempData("access_token"), param);
                }
            }
        }
    }

    /**
     * 发送控制指令
     */
    private void sendDeviceControl(String deviceId,String dev_type,String value, String valueType){
        // Mirrors the routing of updateDataAndUI, but without setting the callback and with
        // message 2 for visitors.
        if (dataManager.readBooleanTempData("is_socket")){
            // 通过socket方式远程连接
            socketManager.connect(dataManager.readTempData("plc_lan_ip"),"8000");
            if (socketManager.getSocket() != null){
                socketManager.sendDeviceControl(deviceId,dev_type,value,valueType);
            }
        } else {
            if (dataManager.readTempData("uType").equals("3")){
                // 访客用户
                mHandler.sendEmptyMessage(2);
            } else {
                if (from != 1){
                    // Control string format key_deviceId&valueType&value, e.g. Ts_EAC, device 5,
                    // type 2, value 2300 gives "Ts_EAC_5&2&2300".
                    String data = dev_type + "_" + deviceId + "&" + valueType + "&" + value  ;
                    requestPLCSendControl(dataManager.readTempData("access_token"),deviceId,data);
                    LogUtil.e("data++++="+data);
                }
            }
        }
    }

    @Override
    protected void initializeNavigation() {
        super.initializeNavigation();
        nav_title.setText("生态空调");
    }

    @Override
    protected void initializeView() {
        nav_back = ViewHolder.init(this, R.id.nav_back);
        tv_in_shidu = ViewHolder.init(this, R.id.tv_in_shidu);
        tv_in_wendu = ViewHolder.init(this, R.id.tv_in_wendu);
        ivComfort = ViewHolder.init(this, R.id.ivComfort);
        ivEnergy = ViewHolder.init(this, R.id.ivEnergy);
        llHead = ViewHolder.init(this, R.id.llHead);
        llBottom = ViewHolder.init(this, R.id.llBottom);
        tvComfort = ViewHolder.init(this, R.id.tvComfort);
        tvEnergy = ViewHolder.init(this, R.id.tvEnergy);
        llComfort = ViewHolder.init(this, R.id.llComfort);
        llEnergy = ViewHolder.init(this, R.id.llEnergy);
        fcf_air = ViewHolder.init(this, R.id.fcf_air);
        sb_conditioner = ViewHolder.init(this, R.id.sb_conditioner);
        sb_conditioner.setOnSeekBarChangeListener(this);
        tv_humidity = ViewHolder.init(this, R.id.tv_humidity);
        ivCloseOrOpen = ViewHolder.init(activity, R.id.ivCloseOrOpen);// 设备的开关状态


        // Unselected items keep full alpha, lose saturation and shrink to half size, with no
        // rotation, so only the centre temperature stands out.
        fcf_air.setAdapter(new FancyCoverFlowSampleAdapter());
        fcf_air.setUnselectedAlpha(1.0f);
        fcf_air.setUnselectedSaturation(0.0f);
        fcf_air.setUnselectedScale(0.5f);
        fcf_air.setSpacing(24);
        fcf_air.setMaxRotation(0);
        fcf_air.setScaleDownGravity(0.6f);
        // An action distance of Integer.MAX_VALUE applies the unselected effects to every item
        // that is not the centre one.
        fcf_air.setActionDistance(Integer.MAX_VALUE);

        nav_back.setOnClickListener(this);
        llComfort.setOnClickListener(this);
        llEnergy.setOnClickListener(this);
        ivCloseOrOpen.setOnClickListener(this);// 设备的开关状态
        // In from == 1 mode the power switch is hidden, as that mode only collects temperature,
        // humidity and mode.
        if (from == 1){
            ivCloseOrOpen.setVisibility(View.GONE);
        }

        // Selection callbacks fire only once a fling stops, so scrolling through values does not
        // send one command per item passed.
        fcf_air.setCallbackDuringFling(false);
        fcf_air.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // notifyPLCData sets temp before calling setSelection, so a selection it causes
                // finds temp unchanged and is not echoed back to the device.
                String shown = temp;
                temp = nums[position]+"00";
                LogUtil.d("当前选择的温度是："+temp);
                if (from != 1) {
                    // Only the first callback is skipped; later ones send Ts_EAC with type code 2
                    // when the value differs from what was shown.
                    if (isFirstRun) {
                        isFirstRun = false;
                    } else if (!temp.equals(shown)) {
                        sendDeviceControl(deviceId, "Ts_EAC", nums[position] + "00", "2");
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    protected void initializeData() {
        // from == 1 with a non-blank command: the command string has the same key&type&value
        // format that notifyPLCData parses.
        if (from == 1 && !StringUtil.isBlank(command)){
            notifyPLCData(command);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_back:
                // 如果是从全部设备页面跳转过来,这里需要发送广播
                if (from == 1){
                    String params;
                    // Both branches add the same three keys in the same order and differ only in
                    // the mode value: currentMode if one was chosen, otherwise 1.
                    if (currentMode != -1){
                        arrs.add("Ts_EAC");// 设定温度
                        types.add("2");
                        // temp is in wire form, so "2300" becomes the integer 2300.
                        values.add(Integer.parseInt(temp));
                        arrs.add("Hs_EAC");// 湿度设定值
                        types.add("6");
                        values.add(damp);
                        arrs.add("MOD_EAC");// 空调模式
                        types.add("6");
                        values.add(currentMode);
                        params = socketManager.getParams(arrs, types, deviceId, values);
                    } else {
                        arrs.add("Ts_EAC");// 设定温度
                        types.add("2");
                        values.add(Integer.parseInt(temp));
                        arrs.add("Hs_EAC");// 湿度设定值
                        types.add("6");
                        values.add(damp);
                        arrs.add("MOD_EAC");// 空调模式
                        types.add("6");
                        values.add(1);
                        params = socketManager.getParams(arrs, types, deviceId, values);
                    }
                    BroadcastUtil.getInstance(activity).sendStringBroadcase("command", params);
                }

                finish();
                break;
            case R.id.ivCloseOrOpen:
                if (from != 1) {
                    // The state flips right away without waiting for a reply; the next parsed
                    // ON_EAC entry sets it back to the device's value.
                    if (switchState == -1) {
                        sendDeviceControl(deviceId, "ON_EAC", "1", "1");
                        switchState = 1;
                    } else {
                        sendDeviceControl(deviceId, "ON_EAC", "0", "1");
                        switchState = -1;
                    }
                }
                break;
            case R.id.llComfort:
                // The UI and currentMode change first, so in from == 1 mode the choice is still
                // kept for the broadcast on exit.
                changeMode(1);
                if (from != 1) {
                    sendDeviceControl(deviceId, "MOD_EAC", "1", "6");
                }
                break;
            case R.id.llEnergy:
                changeMode(2);
                if (from != 1) {
                    sendDeviceControl(deviceId, "MOD_EAC", "2", "6");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Modes 1 and 2 recolour the header, bottom panel, buttons and labels; any other value only
     * updates currentMode.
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
     * 通过服务端间接监听PLC相应的数据
     */
    private void requestPLCReceiveData(String accessToken, String para) {
        // Posts the status query and hands the returned result string to notifyPLCData.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("accessToken", accessToken);
        params.put("params", para);

        VolleyUtil.getIntance().httpPost(context, "https://api.example/s/deviceStatus", params, new HttpListener() {
                    @Override
                    public void onResponseJson(JSONObject response) {
                        super.onResponseJson(response);
                        // statusCode "00000" with result "timeout" shows a timeout toast and calls
                        // changeNetwork; "60001" calls changeNetwork with no toast; "60002" shows
                        // the socket-interrupted toast; any other code shows a generic failure
                        // toast.
                        if (response.getString("statusCode").equals("00000")) {
                            if (response.getJSONObject("data").getString("result").equals("timeout")) {
                                dataManager.showToast("服务端连接PLC超时");
                                // 网络监听
                                YiGeUtil.changeNetwork(context);
                            } else {
                                String data = response.getJSONObject("data").getString("result");
                                // 获取到数据后通知设备改变UI显示
                                notifyPLCData(data);
                            }
                        } else if (response.getString("statusCode").equals("60001")) {
                            YiGeUtil.changeNetwork(context);
                        } else if (response.getString("statusCode").equals("60002")) {
                            // 服务端与PLC终端socket长连接中断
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
     * 通过服务端间接控制PLC设备
     */
    private void requestPLCSendControl(String accessToken, String deviceId, String controlParams) {
        // Device type id is fixed at "10" for this screen; controlParams is the string built in
        // sendDeviceControl.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("accessToken", accessToken);
        params.put("deviceId", deviceId);
        params.put("deviceTypeId", "10");
        params.put("controlParams", controlParams);

        VolleyUtil.getIntance().httpPost(context, "https://api.example/s/controlDevice", params, new HttpListener() {
                    @Override
                    public void onResponseJson(JSONObject response) {
                        super.onResponseJson(response);
                        // On "00000" the three returned addresses are stored before the timeout
                        // check, so later socket connections use them even when the control
                        // request timed out.
                        if (response.getString("statusCode").equals("00000")) {
                            String ip = response.getJSONObject("data").getString("clientIp");
                            String lan_ip = response.getJSONObject("data").getString("clientLanIp");
                            String my_ip = response.getJSONObject("data").getString("deviceIp");
                            dataManager.saveTempData("plc_ip", ip);
                            dataManager.saveTempData("plc_lan_ip", lan_ip);
                            dataManager.saveTempData("my_ip", my_ip);

                            if (response.getJSONObject("data").getString("result").equals("timeout")) {
                                dataManager.showToast("服务端连接PLC超时");
                                // 网络监听
                                YiGeUtil.changeNetwork(context);
                            } else {
                                dataManager.showToast("设备控制成功！！！");
                                // After a successful control the status is queried again, so the
                                // screen reflects the device's reported values rather than the
                                // tapped ones.
                                updateDataAndUI(param);
                            }
                        } else if (response.getString("statusCode").equals("60001")) {
                            YiGeUtil.changeNetwork(context);
                        } else if (response.getString("statusCode").equals("60002")) {
                            // 服务端与PLC终端socket长连接中断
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
        // Runs for user drags and for setProgress calls from notifyPLCData alike, keeping
        // tv_humidity and damp in step either way.
        tv_humidity.setText("湿度 "+progress+"%");
        damp = progress;
    }
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The command is sent only when a drag ends, with type code 6, so intermediate positions
        // are not transmitted.
        if (from != 1) {
            sendDeviceControl(deviceId, "Hs_EAC", "" + seekBar.getProgress(), "6");
        }
    }

    private void notifyPLCData(String data) {
        // Entries are split on ",", each entry on "&" into key, type and value, and the key on
        // "_"; only the first two key parts and the value at index 2 are read.
        String[] arrs = data.split(",");
        for (int i = 0; i < arrs.length; i++) {
            // Example entry "Ts_EAC_5&2&2300" gives arrs2 = [Ts_EAC_5, 2, 2300] and arrs3 = [Ts,
            // EAC, 5].
            String[] arrs2 = arrs[i].split("&");
            String[] arrs3 = arrs2[0].split("_");
            // Any value other than "1" counts as off.
            if (arrs3[0].equals("ON") && arrs3[1].equals("EAC")) {
                LogUtil.e("生态空调","当前开关状态："+arrs2[2]);
                if (arrs2[2].equals("1")) {
                    ivCloseOrOpen.setBackgroundResource(R.drawable.detl_open);
                    switchState = 1;
                    LogUtil.e("ivCloseOrOpen打开");
                } else {
                    ivCloseOrOpen.setBackgroundResource(R.drawable.detl_clos);
                    switchState = -1;
                    LogUtil.e("ivCloseOrOpen关闭 ");
                }
            } else if (arrs3[0].equals("MOD") && arrs3[1].equals("EAC")) {
                LogUtil.d("生态空调","当前空调模式(1.舒适 2.节能)："+arrs2[2]);
                // Mode values other than "1" and "2" leave the current mode as it is.
                if (arrs2[2].equals("1")) {
                    changeMode(1);
                }else if(arrs2[2].equals("2")){
                    changeMode(2);
                }
            } else if (arrs3[0].equals("Ts") && arrs3[1].equals("EAC")) {
                LogUtil.d("生态空调","当前设定温度"+arrs2[2]);
                if (!arrs2[2].equals("--Error")) {
                    // Maps the wire value to a strip index, e.g. 2300 gives (2300-1600)/100 = 7,
                    // i.e. "23"; Java division truncates toward zero, so 1550 gives 0 and 1500
                    // gives -1.
                    int value = (Integer.parseInt(arrs2[2]) - 1600) / 100;
                    // Indices outside 0–12 leave temp and the strip unchanged.
                    if (value >= 0 && value < 13) {
                        temp = nums[value] + "00";
                        fcf_air.setSelection(value);
                    }
                }
            } else if (arrs3[0].equals("Hs") && arrs3[1].equals("EAC")) {
                LogUtil.d("生态空调","当前设定湿度"+arrs2[2]);
                if (!arrs2[2].equals("--Error")) {
                    // setProgress does not trigger onStopTrackingTouch, so showing the device's
                    // humidity sends no command back.
                    sb_conditioner.setProgress(Integer.parseInt(arrs2[2]));
                }
            } else if (arrs3[0].equals("Ha") && arrs3[1].equals("EAC")) {
                // A blank or "--Error" reading shows "--" instead of a number.
                if (!StringUtil.isBlank(arrs2[2]) && !arrs2[2].equals("--Error"))
                    tv_in_shidu.setText(arrs2[2] + "RH%");
                else tv_in_shidu.setText("--");
            } else if (arrs3[0].equals("Ta") && arrs3[1].equals("EAC")) {
                if (!StringUtil.isBlank(arrs2[2]) && !arrs2[2].equals("--Error")) {
                    tv_in_wendu.setText(StringUtil.getTemp(arrs2[2]) + "°");
                }else tv_in_wendu.setText("--");
            }
        }
    }



    @Override
    public void socketReceiveData(String data) {
        LogUtil.d("客户端接收到数据：" + data);
        // Line breaks are removed first so they cannot end up inside the last value of a socket
        // reply.
        notifyPLCData(data.replaceAll("(\r\n|\r|\n|\n\r)", ""));
    }

    @Override
    public void socketStatus(int status) {
        LogUtil.d("客户端socket状态 1)连接 0)手动断开 -1)异常断开：" + status);
        // Only status -1 triggers changeNetwork and a fresh status query; status 0 and 1 are just
        // logged.
        if (status == -1){
            YiGeUtil.changeNetwork(context);

            updateDataAndUI(param);
        }
    }

    @Override
    public void socketFailed() {
        // Socket callbacks are passed to mHandler, which handles them on the thread it was created
        // on, before calling changeNetwork.
        mHandler.sendEmptyMessage(0);
    }


    /**
     * What 0 means: socket failure, calls changeNetwork; 1: visitor status query, toast; 2:
     * visitor control, toast.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    // 网络监听
                    YiGeUtil.changeNetwork(context);
                    break;
                case 1:
                    // 访客用户获取信息失败
                    dataManager.showToast("当前为访客模式，获取信息失败");
                    break;
                case 2:
                    // 访客用户控制设备失败
                    dataManager.showToast("当前为访客模式，控制设备失败");
                    break;
            }
        }
    };


    /**
     * Stores the returned client, LAN and device addresses under the same temp keys as
     * requestPLCSendControl, then calls changeNetworkNew; a non-"00000" status is ignored.
     */
    private void requestIP(String accessToken) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("accessToken", accessToken);

        VolleyUtil.getIntance().httpPost(context, "https://api.example/s/userIp", params, new HttpListener() {
                    @Override
                    public void onResponseJson(JSONObject response) {
                        super.onResponseJson(response);
                        if (response.getString("statusCode").equals("00000")) {
                            String ip = response.getJSONObject("data").getString("clientIp");
                            String lan_ip = response.getJSONObject("data").getString("clientLanIp");
                            String my_ip = response.getJSONObject("data").getString("deviceIp");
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

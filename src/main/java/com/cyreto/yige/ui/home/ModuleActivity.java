/*
 * Shows the devices of one module category and keeps each row's on/off flag and status text in
 * step with a PLC. The category list fills a horizontal RecyclerView, and choosing a category
 * reloads `list`. A non-empty device list then triggers getRoomStatus, which builds a comma-joined
 * status query into `param`. That query goes over a LAN socket or through the server, chosen by
 * the stored is_socket flag, and replies of the form NAME_TYPE_CODE&valueType&value are applied to
 * the rows by notifyPLCData. Switch taps flip a row at once and send a command by the same two
 * routes; on failure replies, errorUpdate flips the row at current_order back, and a Timer resends
 * the query every 30 seconds until onDestroy.
 */
package com.cyreto.yige.ui.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.cyreto.yige.R;
import com.cyreto.yige.activity.base.BaseActivity;
import com.cyreto.yige.adapter.ModuleDeviceAdapter;
import com.cyreto.yige.adapter.RvSubCategoryAdapter;
import com.cyreto.yige.http.HttpListener;
import com.cyreto.yige.http.VolleyUtil;
import com.cyreto.yige.http.ZnzHttpClient;
import com.cyreto.yige.http.ZnzHttpResponse;
import com.cyreto.yige.model.CategoryModel;
import com.cyreto.yige.model.DeviceBean;
import com.cyreto.yige.util.LogUtil;
import com.cyreto.yige.util.NetUtil;
import com.cyreto.yige.util.StringUtil;
import com.cyreto.yige.util.ViewHolder;
import com.cyreto.yige.util.YiGeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

/**
 * 模块
 */

public class ModuleActivity extends BaseActivity implements View.OnClickListener, ModuleDeviceAdapter.ClickSwitchCallback {
    private static final String TAG = "RecommendUsActivity";

    /**
     * Device rows; initializeView registers the activity as the adapter's callback, so switch taps
     * arrive in onClickSwitch.
     */
    private ListView lvMoudle;
    private ModuleDeviceAdapter adapter;

    private RvSubCategoryAdapter rvAdapter;
    /**
     * Horizontal category bar backed by dataList; a tap reloads the device list for that
     * category's type.
     */
    private RecyclerView recylerView;
    /**
     * Devices of the selected category. It is cleared and refilled in place rather than
     * reassigned, and the adapter is notified after each change. current_order indexes into it.
     */
    private List<DeviceBean> list = new ArrayList<DeviceBean>();
    /**
     * Module categories shown in the bar; after a tap, only the tapped entry is checked.
     */
    private List<CategoryModel> dataList = new ArrayList<CategoryModel>();
    /**
     * These hold the latest air-quality readings, written by notifyPLCData from entries whose type
     * part is AQ. A Ta entry fills both the door and the outside temperature.
     */
    private String doorTemperature;
    private String doorHumidity;
    private String outTemperature;
    private String pm2_5;
    private String pm10;
    private String co_2;
    private String voc;
    private LinearLayout llSub;
    /**
     * When non-null, its device id adds PM25, CO2, Ha and Ta points to the status query. That
     * block sits inside the per-device loop of getRoomStatus, so it runs once for each device in
     * the list.
     */
    private DeviceBean aq_model = null;
    /**
     * Created in onCreate and cancelled in onDestroy.
     */
    private Timer timer;
    /**
     * Comma-joined status query built by getRoomStatus and kept for reuse by the timer, onResume
     * and socketStatus. It stays empty until a non-empty device list has arrived, which is why
     * onResume checks its length.
     */
    private String param = "";

    /**
     * requestIP runs asynchronously; its reply stores plc_lan_ip, which the socket branches of
     * updateDataAndUI and sendDeviceControl read when they connect. The views and both adapters
     * are created before loadDataFromServer, because its replies notify those adapters.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module);
        requestIP(dataManager.getAccessToken());
        initializeNavigation();
        initializeView();
        initializeData();
        loadDataFromServer();
        timer = new Timer();
        // MyTask runs on the Timer's own background thread, not the UI thread.
        timer.schedule(new MyTask(), 1000, 30000);// 延时1秒后，每隔30秒刷新一次设备状态
    }

    @Override
    protected void initializeNavigation() {
        super.initializeNavigation();
        nav_title.setText("模块");
    }

    @Override
    protected void initializeView() {
        lvMoudle = (ListView) ViewHolder.init(this, R.id.lvMoudle);
        llSub = (LinearLayout) ViewHolder.init(this, R.id.llSub);
        adapter = new ModuleDeviceAdapter(context, list, activity);
        lvMoudle.setAdapter(adapter);
        adapter.setCallback(this);

    }

    /**
     * Devices of module type 1 are requested alongside the category list, so the screen has rows
     * before any category is tapped. Without a network, only the no-network view is shown and
     * nothing is requested.
     */
    @Override
    protected void loadDataFromServer() {
        super.loadDataFromServer();
        if (NetUtil.isNetworkAvailable(activity)) {
            hideNoNet();
            requstModuleType();
            requestModuleDevice("1");
        } else {
            showNoNet();
        }
    }

    /**
     * param is empty on the first resume, so nothing is resent then. Later resumes refresh the row
     * states with the query built earlier.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (param.length() > 0) {
            updateDataAndUI(param);
        }
    }

    /**
     * Sets up the category bar as a horizontal list.
     */
    @Override
    protected void initializeData() {
        recylerView = (RecyclerView) ViewHolder.init(this, R.id.recylerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recylerView.setLayoutManager(linearLayoutManager);
        rvAdapter = new RvSubCategoryAdapter(dataList, activity);
        recylerView.setAdapter(rvAdapter);
        rvAdapter.setOnItemClickListener(new RvSubCategoryAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Marks the tapped category checked and every other one unchecked, so exactly one
                // stays highlighted.
                for (int i = 0; i < dataList.size(); i++) {
                    if (i == position) {
                        dataList.get(i).setIsChecked(true);
                    } else {
                        dataList.get(i).setIsChecked(false);
                    }
                }
                rvAdapter.notifyDataSetChanged();
                // Clears the pending toggle index because the device list is about to be replaced,
                // and the old position would point at a different row.
                current_order = -1;
                // The numeric category type is sent as its decimal string; for example, type 3
                // becomes "3".
                requestModuleDevice(dataList.get(position).getType() + "");
            }
        });
    }

    /**
     * 更新UI
     */
    private void updateDataAndUI(String params) {
        // Socket或者网络请求
        if (dataManager.readBooleanTempData("is_socket")) {
            // Socket mode connects to the PLC's LAN address on port 8000 and, if a socket exists
            // afterwards, asks for the states in params. The answer comes back later through
            // socketReceiveData, not as a return value.
            socketManager.connect(dataManager.readTempData("plc_lan_ip"), "8000");
            if (socketManager.getSocket() != null) {
                socketManager.receiveDeviceData(params);
            }
        } else {//请求服务器
            // Server mode has the server relay the same query. Its answer reaches notifyPLCData
            // through requestPLCReceiveData.
            requestPLCReceiveData(dataManager.readTempData("access_token"), params);
        }
    }

    /**
     * 设备控制
     *
     * @param model
     * @param dev_type 控制项，如ON_AC
     * @param value
     * @param valueType 值类型
     */
    private void sendDeviceControl(DeviceBean model, String dev_type, String value, String valueType) {
        // Uses the same socket-or-server choice as updateDataAndUI. The caller has already flipped
        // the row's flag, so a failed command is undone elsewhere through errorUpdate.
        if (dataManager.readBooleanTempData("is_socket")) {
            LogUtil.e("ip:  "+dataManager.readTempData("plc_lan_ip"));
            socketManager.connect(dataManager.readTempData("plc_lan_ip"), "8000");
            if (socketManager.getSocket() != null) {
                socketManager.sendDeviceControl(model.getDeviceCode(), dev_type, value, valueType);
            }
        } else {
            // Packs the command in the format notifyPLCData reads back. For example, ON_AC on
            // device A1 with value type 1 and value 1 gives "ON_AC_A1&1&1".
            String data = dev_type + "_" + model.getDeviceCode() + "&" + valueType + "&" + value;
            requestPLCSendControl(dataManager.readTempData("access_token"), model.getDeviceCode(), model.getType(), data);
        }
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * Loads the category list into dataList and redraws the bar. New entries are appended to those
     * already present. A status other than 00000 shows the server's message instead.
     */
    private void requstModuleType() {
        RequestParams params = new RequestParams();
        params.put("accessToken", dataManager.getAccessToken());
        ZnzHttpClient.post(activity, "https://api.example/s/getModuleCategories.json", params, new ZnzHttpResponse(activity) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
                super.onSuccess(statusCode, headers, responseBytes);
                if (returnStatusCode.equals("00000")) {
                    dataList.addAll(JSON.parseArray(response.getString("data"), CategoryModel.class));
                    for (int i = 0; i < dataList.size(); i++) {
                        if (i == 0) {
                            dataList.get(i).setIsChecked(true);
                        } else {
                            dataList.get(i).setIsChecked(false);
                        }
                        // An entry of type 16 is removed from dataList when the loop reaches it.
                        if(dataList.get(i).getType()==16)dataList.remove(dataList.get(i));
                    }
                    rvAdapter.notifyDataSetChanged();
                } else {
                    dataManager.showToast(message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable error) {
                super.onFailure(statusCode, headers, responseBytes, error);
            }
        });
    }

    /**
     * Fetches the devices of one module type and replaces the contents of `list`. The status query
     * starts only when at least one device came back. An empty result shows the no-data view
     * instead of rows.
     */
    private void requestModuleDevice(String moduleType) {
        RequestParams params = new RequestParams();
        params.put("accessToken", dataManager.getAccessToken());
        params.put("moduleType", moduleType);
        ZnzHttpClient.post(activity, "https://api.example/s/getDeviceListByModuleType.json", params, new ZnzHttpResponse(activity) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
                super.onSuccess(statusCode, headers, responseBytes);
                if (returnStatusCode.equals("00000")) {
                    if (list.size() > 0) {
                        list.clear();
                    }
                   list.addAll(JSON.parseArray(response.getString("data"), DeviceBean.class));
                    //处理访问设备
                    for (DeviceBean bean : list) {
                        // Every row starts as off; notifyPLCData sets the real state once the
                        // status reply arrives.
                        bean.setOffOrNo("false");
                    }
                    //获取房间设备最新状态
                    if(list.size()>0)
                        getRoomStatus();
                    // This redraw happens right after the status query is sent, so rows first show
                    // the default off state.
                    adapter.notifyDataSetChanged();
                    if (list.size() <= 0) {
                        showNoDate();
                    } else {
                        hideNoDate();
                    }
                } else {
                    dataManager.showToast(message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable error) {
                super.onFailure(statusCode, headers, responseBytes, error);
            }
        });
    }

    /**
     * 请求服务器模拟Socket查询房间状态
     *
     * @param accessToken
     */
    private void requestPLCReceiveData(String accessToken, String para) {
        // Handles the server's answer to a status query. Code 00000 with result "timeout" switches
        // the network mode through YiGeUtil.changeNetwork; any other result is parsed by
        // notifyPLCData. Code 60001 only switches the network mode. Code 60002 and every other
        // code invert the last toggled row when current_order is set.
        HashMap<String, String> params = new HashMap<>();
        params.put("accessToken", accessToken);
        params.put("params", para);
        VolleyUtil.getIntance().httpPost(context, "https://api.example/s/deviceStatus", params, new HttpListener() {
            @Override
            public void onResponseJson(JSONObject response) {
                super.onResponseJson(response);
                if (response.getString("statusCode").equals("00000")) {
                    if (response.getJSONObject("data").getString("result").equals("timeout")) {
                        dataManager.showToast("服务端连接PLC超时");
                        YiGeUtil.changeNetwork(context);
                    } else {
                        String data = JSON.parseObject(response.getString("data")).getString("result");
                        notifyPLCData(data);
                    }
                } else if (response.getString("statusCode").equals("60001")) {
                    YiGeUtil.changeNetwork(context);
                } else if (response.getString("statusCode").equals("60002")) {
                    if (current_order != -1) {
                        errorUpdate(list.get(current_order));
                    }
                    dataManager.showToast("服务端与PLC终端socket长连接终端");
                } else {
                    if (current_order != -1) {
                        errorUpdate(list.get(current_order));
                    }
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
     * 请求服务器控制设备
     *
     * @param accessToken
     */
    private void requestPLCSendControl(String accessToken, String deviceId, int deviceTypeId, String controlParams) {
        // Sends one control command through the server. On 00000 the PLC and device addresses in
        // the reply are stored again, replacing those saved by requestIP. If the result is not
        // "timeout", it is applied with notifyPLCData, so the row shows the PLC's reported state.
        // Every other status code inverts the last toggled row when current_order is set.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("accessToken", accessToken);
        params.put("deviceId", deviceId);
        params.put("deviceTypeId", deviceTypeId + "");
        params.put("controlParams", controlParams);
        VolleyUtil.getIntance().httpPost(context, "https://api.example/s/controlDevice", params, new HttpListener() {
            @Override
            public void onResponseJson(JSONObject response) {
                super.onResponseJson(response);
                if (response.getString("statusCode").equals("00000")) {
                    String ip = response.getJSONObject("data").getString("clientIp");
                    String lan_ip = response.getJSONObject("data").getString("clientLanIp");
                    String my_ip = response.getJSONObject("data").getString("deviceIp");
                    dataManager.saveTempData("plc_ip", ip);
                    dataManager.saveTempData("plc_lan_ip", lan_ip);
                    dataManager.saveTempData("my_ip", my_ip);
                    if (response.getJSONObject("data").getString("result").equals("timeout")) {
                        dataManager.showToast("服务端连接PLC超时");
                        YiGeUtil.changeNetwork(context);
                    } else {
                        dataManager.showToast("设备控制成功！！！");
                        // The result uses the same comma and & format as a status reply. When it
                        // has a single entry, notifyPLCData keeps the other row texts instead of
                        // clearing them.
                        notifyPLCData(response.getJSONObject("data").getString("result"));
                    }
                } else if (response.getString("statusCode").equals("60001")) {
                    if (current_order != -1) {
                        errorUpdate(list.get(current_order));
                    }
                    YiGeUtil.changeNetwork(context);
                } else if (response.getString("statusCode").equals("60002")) {
                    if (current_order != -1) {
                        errorUpdate(list.get(current_order));
                    }
                    dataManager.showToast("服务端与PLC终端socket长连接终端");
                } else {
                    if (current_order != -1) {
                        errorUpdate(list.get(current_order));
                    }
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
     * 获取房间设备初始数据状态
     */
    private void getRoomStatus() {
        // Rebuilds param from scratch on every device-list load. Each matching device adds one
        // segment from socketManager.getParam, built from a list of point names and a list of
        // value types paired by position. For example, an AC followed by a LIGHT gives the AC
        // segment (ON_AC, Ts_AC, MOD_AC with types 1, 2, 6), a comma, then the LIGHT segment
        // (ON_LIGHT with type 1).
        if (!StringUtil.isBlank(param))
            param = "";
        LogUtil.d("获取参数：" + param);
        // Types are compared with equals, exactly and case-sensitively. A device whose type is not
        // AC, DLIGHT, LIGHT, WIN, VIDEO, AUDIO or EAC adds no segment.
        for (DeviceBean deviceBean : list) {
            if (deviceBean.getDeviceType().equals("AC")) {
                ArrayList<String> arrs = new ArrayList<>();
                arrs.add("ON_AC");
                arrs.add("Ts_AC");
                arrs.add("MOD_AC");
                ArrayList<String> types = new ArrayList<>();
                types.add("1");
                types.add("2");
                types.add("6");
                // The first segment is taken as it is, and each later one is prefixed with a
                // comma, so segments are separated by single commas.
                if(param.equals("")){
                    param = socketManager.getParam(arrs, types, deviceBean.getDeviceCode());
                }else {
                    param = param + "," + socketManager.getParam(arrs, types, deviceBean.getDeviceCode());
                }
            }
            if (deviceBean.getDeviceType().equals("DLIGHT")) {
                ArrayList<String> arrs = new ArrayList<>();
                arrs.add("ON_DLIGHT");
                arrs.add("DIM_DLIGHT");
                ArrayList<String> types = new ArrayList<>();
                types.add("1");
                types.add("2");
                if(param.equals("")){
                    param = socketManager.getParam(arrs, types, deviceBean.getDeviceCode());
                }else {
                    param = param + "," + socketManager.getParam(arrs, types, deviceBean.getDeviceCode());
                }
            }
            if (deviceBean.getDeviceType().equals("LIGHT")) {
                ArrayList<String> arrs = new ArrayList<>();
                arrs.add("ON_LIGHT");
                ArrayList<String> types = new ArrayList<>();
                types.add("1");
                if(param.equals("")){
                    param = socketManager.getParam(arrs, types, deviceBean.getDeviceCode());
                }else {
                    param = param + "," + socketManager.getParam(arrs, types, deviceBean.getDeviceCode());
                }
            }
            if (deviceBean.getDeviceType().equals("WIN")) {
                ArrayList<String> arrs = new ArrayList<>();
                arrs.add("OPEN_WIN");
                ArrayList<String> types = new ArrayList<>();
                types.add("1");
                if(param.equals("")){
                    param = socketManager.getParam(arrs, types, deviceBean.getDeviceCode());
                }else {
                    param = param + "," + socketManager.getParam(arrs, types, deviceBean.getDeviceCode());
                }
            }
            if (deviceBean.getDeviceType().equals("VIDEO")) {
                ArrayList<String> arrs = new ArrayList<>();
                arrs.add("PLAY_VIDEO");
                arrs.add("VOL_VIDEO");
                ArrayList<String> types = new ArrayList<>();
                types.add("6");
                types.add("2");
                if(param.equals("")){
                    param = socketManager.getParam(arrs, types, deviceBean.getDeviceCode());
                }else {
                    param = param + "," + socketManager.getParam(arrs, types, deviceBean.getDeviceCode());
                }
            }
            if (deviceBean.getDeviceType().equals("AUDIO")) {
                ArrayList<String> arrs = new ArrayList<>();
                arrs.add("PLAY_AUDIO");
                arrs.add("VOL_AUDIO");
                ArrayList<String> types = new ArrayList<>();
                types.add("6");
                types.add("2");
                if(param.equals("")){
                    param = socketManager.getParam(arrs, types, deviceBean.getDeviceCode());
                }else {
                    param = param + "," + socketManager.getParam(arrs, types, deviceBean.getDeviceCode());
                }
            }
            // The EAC segment has four points. Its types pair by position: ON with 1, Ts with 2,
            // and Hs and MOD each with 6.
            if (deviceBean.getDeviceType().equals("EAC")) {
                ArrayList<String> arrs = new ArrayList<>();
                arrs.add("ON_EAC");
                arrs.add("Ts_EAC");
                arrs.add("Hs_EAC");
                arrs.add("MOD_EAC");
                ArrayList<String> types = new ArrayList<>();
                types.add("1");
                types.add("2");
                types.add("6");
                types.add("6");
                if(param.equals("")){
                    param = socketManager.getParam(arrs, types, deviceBean.getDeviceCode());
                }else {
                    param = param + "," + socketManager.getParam(arrs, types, deviceBean.getDeviceCode());
                }
            }
            if (aq_model != null) {
                ArrayList<String> arrs = new ArrayList<>();
                arrs.add("PM25_AQ");
                arrs.add("CO2_AQ");
                arrs.add("Ha_AQ");
                arrs.add("Ta_AQ");
                ArrayList<String> types = new ArrayList<>();
                types.add("2");
                types.add("2");
                types.add("2");
                types.add("2");
                if(param.equals("")){
                    param = socketManager.getParam(arrs, types, aq_model.getDeviceId());
                }else {
                    param = param + "," + socketManager.getParam(arrs, types, aq_model.getDeviceId());
                }
            }
        }
        LogUtil.d("获取参数：" + param);
        // The finished query is sent at once and also stays in param for the timer and later
        // refreshes.
        updateDataAndUI(param);
    }

    /**
     * 更新设备状态
     */
    private void notifyPLCData(String data) {
        // Applies a reply of comma-separated entries, each NAME_TYPE_CODE&valueType&value, to the
        // air-quality fields and to the row whose device code matches. For example,
        // "ON_LIGHT_L2&1&1" splits into name ON, type LIGHT, code L2 and value 1, so the row with
        // code L2 is marked on and shows the open text.
        String[] arrs = data.trim().split(",");
        // Row texts are cleared only when the reply has more than one entry. The AC and EAC
        // branches append to the existing text, so a multi-entry reply must start from empty,
        // while a single-entry control result keeps the other parts of the text.
        if (arrs.length > 1) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setContent("");
            }
        }
        for (int i = 0; i < arrs.length; i++) {
            // The limit of -1 keeps trailing empty parts, so "Ts_AC_A1&2&" still yields three
            // parts with an empty value. Every entry needs at least two & signs and a name with at
            // least one underscore, or the index reads below fail.
            String[] arrs2 = arrs[i].split("&", -1);
            // Only the third underscore-separated part of the name is compared with a row's device
            // code.
            String[] arrs3 = arrs2[0].split("_");
            //PM2.5
            if (arrs3[0].equals("PM25") && arrs3[1].equals("AQ")) {
                pm2_5 = arrs2[2];
            }
            //PM10
            if (arrs3[0].equals("PM10") && arrs3[1].equals("AQ")) {
                pm10 = arrs2[2];
            }
            //VOC
            if (arrs3[0].equals("VOC") && arrs3[1].equals("AQ")) {
                voc = arrs2[2];
            }
            //门口机温度
            if (arrs3[0].equals("Ta") && arrs3[1].equals("AQ")) {
                doorTemperature = arrs2[2];
                //房外温度
                outTemperature = arrs2[2];
            }
            //门口机湿度
            if (arrs3[0].equals("Ha") && arrs3[1].equals("AQ")) {
                doorHumidity = arrs2[2];
            }
            //CO2
            if (arrs3[0].equals("CO2") && arrs3[1].equals("AQ")) {
                co_2 = arrs2[2];
            }
            //设备状态
            for (int j = 0; j < list.size(); j++) {
                DeviceBean model = list.get(j);
                //调光灯
                if (arrs3[0].equals("DIM") && arrs3[1].equals("DLIGHT") && arrs3[2].equals(model.getDeviceCode())) {
                    LogUtil.d("调光灯数据", "当前调光灯亮度" + arrs2[2]);
                    // An "--Error" or blank brightness shows "--"; otherwise the value is shown
                    // with a percent sign, so 60 shows "60%". The text is replaced, not appended.
                    if (arrs2[2].equals("--Error") || StringUtil.isBlank(arrs2[2])) {
                        model.setContent("--");
                    } else {
                        model.setContent(arrs2[2] + "%");

                    }
                } else if (arrs3[0].equals("ON") && arrs3[1].equals("DLIGHT") && arrs3[2].equals(model.getDeviceCode())) {
                    LogUtil.d("调光灯数据", "当前调光灯为状态：" + arrs2[2]);
                    // Only the value "1" counts as on; any other value, including an empty one,
                    // sets the row off.
                    if (arrs2[2].equals("1")) {
                        model.setOffOrNo("true");
                    } else {
                        model.setOffOrNo("false");
                    }
                }
                //音乐
                if (arrs3[0].equals("VOL") && arrs3[1].equals("AUDIO") && arrs3[2].equals(model.getDeviceCode())) {
                    LogUtil.d("音乐", "当前音量" + arrs2[2]);
                    if (arrs2[2].equals("--Error") || StringUtil.isBlank(arrs2[2])) {
                        model.setContent("--");
                    } else {
                        model.setContent("音量：" + arrs2[2] + "%");
                    }
                } else if (arrs3[0].equals("PLAY") && arrs3[1].equals("AUDIO") && arrs3[2].equals(model.getDeviceCode())) {
                    LogUtil.d("音乐", "当前开关状态：" + arrs2[2]);
                    if (arrs2[2].equals("1")) {
                        model.setOffOrNo("true");
                    } else {
                        model.setOffOrNo("false");
                    }
                }
                // 空调
                if (arrs3[0].equals("ON") && arrs3[1].equals("AC") && arrs3[2].equals(model.getDeviceCode())) {
                    LogUtil.d("空调", "当前开关状态：" + arrs2[2]);
                    if (arrs2[2].equals("1")) {
                        model.setOffOrNo("true");
                    } else {
                        model.setOffOrNo("false");
                    }
                } else if (arrs3[0].equals("MOD") && arrs3[1].equals("AC") && arrs3[2].equals(model.getDeviceCode())) {
                    // Mode 1, 2 and 3 append the cooling, heating and ventilation labels; any
                    // other value appends nothing. The order of the text follows the reply: with
                    // Ts before MOD, the temperature part comes first.
                    LogUtil.d("空调", "当前空调模式(1:制冷；2.制热；3：通风)：" + arrs2[2]);
                    if (arrs2[2].equals("1")) {
                        model.setContent(model.getContent() + "制冷 ");
                    } else if (arrs2[2].equals("2")) {
                        model.setContent(model.getContent() + "制热 ");
                    } else if (arrs2[2].equals("3")) {
                        model.setContent(model.getContent() + "通风 ");
                    }
                } else if (arrs3[0].equals("Ts") && arrs3[1].equals("AC") && arrs3[2].equals(model.getDeviceCode())) {
                    // An "--Error" or blank setpoint leaves the text unchanged. Otherwise the
                    // value goes through StringUtil.getTemp and is appended with a degree sign.
                    LogUtil.d("空调", "当前设定温度" + arrs2[2]);
                    if (arrs2[2].equals("--Error") || StringUtil.isBlank(arrs2[2])) {
                        model.setContent(model.getContent());
                    } else {
                        model.setContent(model.getContent() + " 温度：" + StringUtil.getTemp(arrs2[2]) + "°");
                    }
                }
                //普通灯
                if (arrs3[0].equals("ON") && arrs3[1].equals("LIGHT") && arrs3[2].equals(model.getDeviceCode())) {
                    LogUtil.d("普通灯", "当前普通灯为状态：" + arrs2[2]);
                    // Plain lights set both the switch flag and an open or closed text, replacing
                    // the text instead of appending to it.
                    if (arrs2[2].equals("1")) {
                        model.setOffOrNo("true");
                        model.setContent("打开");
                    } else {
                        model.setOffOrNo("false");
                        model.setContent("关闭");
                    }
                }
                //生态空调
                if (arrs3[0].equals("ON") && arrs3[1].equals("EAC") && arrs3[2].equals(model.getDeviceCode())) {
                    LogUtil.d("生态空调", "当前开关状态：" + arrs2[2]);
                    if (arrs2[2].equals("1")) {
                        model.setOffOrNo("true");
                    } else {
                        model.setOffOrNo("false");
                    }
                } else if (arrs3[0].equals("MOD") && arrs3[1].equals("EAC") && arrs3[2].equals(model.getDeviceCode())) {
                    // EAC mode 1 appends the comfort label and mode 2 the energy-saving label; any
                    // other value appends nothing.
                    LogUtil.d("生态空调", "当前空调模式(1.舒适 2.节能)：" + arrs2[2]);
                    if (arrs2[2].equals("1")) {
                        model.setContent(model.getContent() + "舒适 ");
                    } else if (arrs2[2].equals("2")) {
                        model.setContent(model.getContent() + "节能  ");
                    }
                } else if (arrs3[0].equals("Ts") && arrs3[1].equals("EAC") && arrs3[2].equals(model.getDeviceCode())) {
                    LogUtil.d("生态空调", "当前设定温度" + arrs2[2]);
                    if (arrs2[2].equals("--Error") || StringUtil.isBlank(arrs2[2])) {
                        model.setContent(model.getContent());
                    } else {
                        model.setContent(model.getContent() + " 温度：" + StringUtil.getTemp(arrs2[2]) + "°");
                    }
                } else if (arrs3[0].equals("Hs") && arrs3[1].equals("EAC") && arrs3[2].equals(model.getDeviceCode())) {
                    // A valid humidity setpoint is appended with an RH% suffix after any
                    // temperature text already present.
                    LogUtil.d("生态空调", "当前设定湿度" + arrs2[2]);
                    if (arrs2[2].equals("--Error") || StringUtil.isBlank(arrs2[2])) {
                        model.setContent(model.getContent());
                    } else {
                        model.setContent(model.getContent() + " 湿度：" + arrs2[2] + "RH%");
                    }
                }
                //窗帘
                if (arrs3[0].equals("OPEN") && arrs3[1].equals("WIN") && arrs3[2].equals(model.getDeviceCode())) {
                    // Curtains follow the same pattern as plain lights: "1" means open, and
                    // anything else means closed.
                    LogUtil.d("窗帘", "当前开关为状态：" + arrs2[2]);
                    if (arrs2[2].equals("1")) {
                        model.setOffOrNo("true");
                        model.setContent("打开");
                    } else {
                        model.setOffOrNo("false");
                        model.setContent("关闭");
                    }
                }
                //视频
                if (arrs3[0].equals("VOL") && arrs3[1].equals("VIDEO") && arrs3[2].equals(model.getDeviceCode())) {
                    // Video volume replaces the text with a volume label and percent sign, or "--"
                    // when the value is "--Error" or blank.
                    LogUtil.d("视频", "当前音量" + arrs2[2]);
                    if (arrs2[2].equals("--Error") || StringUtil.isBlank(arrs2[2])) {
                        model.setContent("--");
                    } else {
                        model.setContent("音量：" + arrs2[2] + "%");
                    }
                } else if (arrs3[0].equals("PLAY") && arrs3[1].equals("VIDEO") && arrs3[2].equals(model.getDeviceCode())) {
                    LogUtil.d("视频", "当前开关状态：" + arrs2[2]);
                    if (arrs2[2].equals("1")) {
                        model.setOffOrNo("true");
                    } else {
                        model.setOffOrNo("false");
                    }
                }
            }
        }
        // One redraw after all entries are applied, instead of one redraw per entry.
        adapter.notifyDataSetChanged();
    }

    /**
     * Inverts a row's on/off flag and redraws. It undoes the flip that onClickSwitch made before
     * its command was confirmed, so two calls restore the starting state.
     */
    private void errorUpdate(DeviceBean model) {
        if (model.getOffOrNo().equals("true")) {
            model.setOffOrNo("false");
        } else {
            model.setOffOrNo("true");
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * A socket reply other than a bare "1" or "0" is handled as status data by notifyPLCData. A
     * bare "1" or "0", whichever it is, inverts the last toggled row when current_order is set.
     */
    @Override
    public void socketReceiveData(String data) {
        LogUtil.e("客户端接收到数据：" + data);
        //设备状态
        if (!data.equals("1") && !data.equals("0")) {
            notifyPLCData(data);
        } else if (current_order != -1) {
            LogUtil.e("33333333333333333333333333333333");
            DeviceBean model = list.get(current_order);
            if (model.getOffOrNo().equals("true")) {
                model.setOffOrNo("false");
            } else {
                model.setOffOrNo("true");
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only status -1, the abnormal disconnect named in the log text, is acted on. The network mode
     * is switched, the saved query is resent through updateDataAndUI, and the last toggled row is
     * inverted.
     */
    @Override
    public void socketStatus(int status) {
        LogUtil.d("客户端socket状态 1)连接 0)手动断开 -1)异常断开：" + status);
        if (status == -1) {
            YiGeUtil.changeNetwork(context);
            updateDataAndUI(param);// 更新数据
            if (current_order != -1) {
                errorUpdate(list.get(current_order));// 更新UI
            }
        }
    }

    /**
     * Hands the failure to mHandler, so the network switch, toast and adapter refresh run on
     * mHandler's thread rather than on the caller's.
     */
    @Override
    public void socketFailed() {
        mHandler.sendEmptyMessage(0);
    }

    /**
     * Built with the no-argument constructor during activity construction, so it runs messages on
     * the Looper of that thread. Message 0 switches the network mode and, when a toggle is
     * pending, shows a notice and inverts that row.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    YiGeUtil.changeNetwork(context);
                    if (current_order != -1) {
                        dataManager.showToast("控制模式正在切换中...");
                        errorUpdate(list.get(current_order));
                    }
                    break;
            }
        }
    };

    /**
     * Position in `list` of the last tapped switch, or -1 when there is none; every revert path
     * checks for -1 before indexing. Only a category tap sets it back to -1, so a later failure
     * can still invert the same row.
     */
    private int current_order = -1;

    /**
     * Maps the device type to a tag, flips the row's flag at once, and sends the command for the
     * new state; errorUpdate undoes the flip on failure. For example, a LIGHT row that is on
     * becomes off and sends ON_LIGHT with value 0 and value type 1.
     */
    @Override
    public void onClickSwitch(DeviceBean bean, int position) {
        current_order = position;
        int current_tag = 0;
        if (bean.getDeviceType().equals("AC")) {//空调
            current_tag = 0;
        }
        if (bean.getDeviceType().equals("DLIGHT")) {//调光灯
            current_tag = 1;
        }
        if (bean.getDeviceType().equals("LIGHT")) {//普通灯
            current_tag = 2;
        }
        if (bean.getDeviceType().equals("WIN")) {//窗帘
            current_tag = 3;
        }
        if (bean.getDeviceType().equals("VIDEO")) {//视频
            current_tag = 4;
        }
        if (bean.getDeviceType().equals("AUDIO")) {//音乐
            current_tag = 5;
        }
        if (bean.getDeviceType().equals("EAC")) {//生态空调
            current_tag = 6;
        }
        switch (current_tag) {
            case 0:
                if (bean.getOffOrNo().equals("true")) {
                    bean.setOffOrNo("false");
                    sendDeviceControl(bean, "ON_AC", "0", "1");
                } else {
                    bean.setOffOrNo("true");
                    sendDeviceControl(bean, "ON_AC", "1", "1");
                }
                break;
            case 1:
                if (bean.getOffOrNo().equals("true")) {
                    bean.setOffOrNo("false");
                    sendDeviceControl(bean, "ON_DLIGHT", "0", "1");
                } else {
                    bean.setOffOrNo("true");
                    sendDeviceControl(bean, "ON_DLIGHT", "1", "1");
                }

                break;
            case 2:
                if (bean.getOffOrNo().equals("true")) {
                    bean.setOffOrNo("false");
                    sendDeviceControl(bean, "ON_LIGHT", "0", "1");
                } else {
                    bean.setOffOrNo("true");
                    sendDeviceControl(bean, "ON_LIGHT", "1", "1");
                }
                break;
            case 3:
                if (bean.getOffOrNo().equals("true")) {
                    bean.setOffOrNo("false");
                    sendDeviceControl(bean, "OPEN_WIN", "0", "1");
                } else {
                    bean.setOffOrNo("true");
                    sendDeviceControl(bean, "OPEN_WIN", "1", "1");
                }
                break;
            // VIDEO and AUDIO use value type 6 and send 1 to play and 3 to stop, where the other
            // types send 1 and 0 with value type 1.
            case 4:
                if (bean.getOffOrNo().equals("true")) {
                    bean.setOffOrNo("false");
                    sendDeviceControl(bean, "PLAY_VIDEO", "3", "6");
                } else {
                    bean.setOffOrNo("true");
                    sendDeviceControl(bean, "PLAY_VIDEO", "1", "6");
                }
                break;
            case 5:
                if (bean.getOffOrNo().equals("true")) {
                    bean.setOffOrNo("false");
                    sendDeviceControl(bean, "PLAY_AUDIO", "3", "6");
                } else {
                    bean.setOffOrNo("true");
                    sendDeviceControl(bean, "PLAY_AUDIO", "1", "6");
                }
                break;
            case 6:
                if (bean.getOffOrNo().equals("true")) {
                    bean.setOffOrNo("false");
                    sendDeviceControl(bean, "ON_EAC", "0", "1");
                } else {
                    bean.setOffOrNo("true");
                    sendDeviceControl(bean, "ON_EAC", "1", "1");
                }
                break;

            default:
                break;
        }
        // The redraw shows the flipped state before any reply arrives.
        adapter.notifyDataSetChanged();
    }

    /**
     * 请求PLC及本机IP
     *
     * @param accessToken
     */
    private void requestIP(String accessToken) {
        // Asks the server for the PLC's public and LAN addresses and this device's address. It
        // stores them as temp data under plc_ip, plc_lan_ip and my_ip, then calls
        // YiGeUtil.changeNetworkNew to set the network mode. Replies other than 00000 are ignored,
        // and errors are only logged.
        HashMap<String, String> params = new HashMap<>();
        params.put("accessToken", accessToken);
        VolleyUtil.getIntance().httpPost(context, "https://api.example/s/userIp", params, new HttpListener() {
            @Override
            public void onResponseJson(JSONObject response) {
                super.onResponseJson(response);
                if (response.getString("statusCode").equals("00000")) {
                    String ip = response.getJSONObject("data").getString("clientIp");//plc公网
                    String lan_ip = response.getJSONObject("data").getString("clientLanIp");//plc内网
                    String my_ip = response.getJSONObject("data").getString("deviceIp");//本机
                    LogUtil.d(ip + " " + lan_ip + " " + my_ip);
                    dataManager.saveTempData("plc_ip", ip);
                    dataManager.saveTempData("plc_lan_ip", lan_ip);
                    dataManager.saveTempData("my_ip", my_ip);
                    YiGeUtil.changeNetworkNew(activity);//更改网络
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
     * Cancelling the timer stops MyTask; otherwise the Timer thread would keep sending status
     * queries after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }

    /**
     * Each period, resends the current param through updateDataAndUI on the Timer's background
     * thread, so the rows pick up changes made outside this screen.
     */
    private class MyTask extends TimerTask {
        @Override
        public void run() {
            updateDataAndUI(param);
        }
    }
}

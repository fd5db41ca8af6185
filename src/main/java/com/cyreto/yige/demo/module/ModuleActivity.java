/*
 * Runs a module screen: a horizontal strip of device categories above a list of device rows, each
 * with an on/off switch. onCreate seeds five categories and three placeholder rows, and tapping a
 * category relabels the same three rows in place. A switch tap flips the row's offOrNo string
 * before sending a command, and records the row index in current_order. Failed control replies and
 * abnormal socket drops use that index to flip the row back. Status text arrives as
 * comma-separated "NAME_DEVTYPE_CODE&x&value" segments and is parsed into row contents and
 * air-quality fields by notifyPLCData.
 */
package com.cyreto.yige.demo.module;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.cyreto.yige.R;
import com.cyreto.yige.activity.base.BaseActivity;
import com.cyreto.yige.adapter.RvSubCategoryAdapter;
import com.cyreto.yige.demo.adapter.ModuleDeviceDemoAdapter;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

// 模块主页

public class ModuleActivity extends BaseActivity implements View.OnClickListener, ModuleDeviceDemoAdapter.ClickSwitchCallback {

    private static final String TAG = "RecommendUsActivity";


    private RvSubCategoryAdapter rvAdapter;
    private ListView lvMoudle;
    private ModuleDeviceDemoAdapter adapter;
    private RecyclerView recylerView;

    /**
     * Rows shared by the list adapter. They are seeded with three placeholders and may be replaced
     * by requestModuleDevice. The category handler, current_order and socketReceiveData all
     * address rows here by index.
     */
    private List<DeviceBean> list = new ArrayList<>();
    /**
     * Category strip entries. Their order matters because the click handler maps each position to
     * a device type.
     */
    private List<CategoryModel> dataList = new ArrayList<>();

    /**
     * When non-null, getRoomStatus adds four air-quality keys for this model's device id. Nothing
     * shown here assigns it, so it stays null unless set elsewhere.
     */
    private DeviceBean aq_model = null;
    /**
     * Air-quality readings filled by notifyPLCData from segments whose second part is AQ. Each
     * keeps its last value until a later segment overwrites it.
     */
    private String pm2_5;
    private String voc;
    private String pm10;
    private String doorTemperature, outTemperature;
    private String doorHumidity;
    private String co_2;
    /**
     * Index in list of the row whose switch was last tapped. Failure paths pass
     * list.get(current_order) to errorUpdate to undo that tap.
     */
    private int current_order;
    /**
     * Comma-joined status query rebuilt by getRoomStatus and passed to updateDataAndUI.
     */
    private String param = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module);

        // The categories are added in the type order 1, 2, 6, 8, 10. Click positions 0 to 4 rely
        // on this order to pick the matching device type.
        CategoryModel model1 = new CategoryModel();
        model1.setIsChecked(false);
        model1.setType(1);
        // The later true overrides the earlier false, so the first category starts selected,
        // matching the air-conditioner placeholder rows below.
        model1.setIsChecked(true);
        dataList.add(model1);
        CategoryModel model2 = new CategoryModel();
        model2.setIsChecked(false);
        model2.setType(2);
        dataList.add(model2);
        CategoryModel model3 = new CategoryModel();
        model3.setIsChecked(false);
        model3.setType(6);
        dataList.add(model3);
        CategoryModel model4 = new CategoryModel();
        model4.setIsChecked(false);
        model4.setType(8);
        dataList.add(model4);
        CategoryModel model5 = new CategoryModel();
        model5.setIsChecked(false);
        model5.setType(10);
        dataList.add(model5);

        // Three placeholder rows of type 1 for the living room, bedroom and balcony. They fit the
        // initially selected category, and the click handler expects at least three rows.
        DeviceBean bean = new DeviceBean(1, "1", "false");
        bean.setName("空调");
        bean.setRoomName("客厅");
        list.add(bean);

        DeviceBean bean1 = new DeviceBean(1, "1", "false");
        bean1.setName("空调");
        bean1.setRoomName("卧室");
        list.add(bean1);

        DeviceBean bean2 = new DeviceBean(1, "1", "false");
        bean2.setName("空调");
        bean2.setRoomName("阳台");
        list.add(bean2);

        // initializeView must run before initializeData, because the strip's click handler calls
        // adapter.notifyDataSetChanged and the adapter is created in initializeView.
        initializeNavigation();
        initializeView();
        initializeData();
    }

    @Override
    protected void initializeNavigation() {
        super.initializeNavigation();
        nav_title.setText("模块");
    }

    @Override
    protected void initializeView() {
        /**
         * 创建ListView .
         */
        lvMoudle = ViewHolder.init(ModuleActivity.this, R.id.lvMoudle);
        // The activity edits this same list in place and then calls notifyDataSetChanged, instead
        // of handing the adapter a new list.
        adapter = new ModuleDeviceDemoAdapter(context, list, activity);
        lvMoudle.setAdapter(adapter);

        // Registering this activity routes each row switch tap to onClickSwitch, which receives
        // the row and its index.
        adapter.setCallback(this);


    }

    @Override
    protected void loadDataFromServer() {
        // Only reports the lack of a network with a toast; no request is started from here.
        if (!NetUtil.isNetworkAvailable(activity)) {
            dataManager.showToast(R.string.NoSignalException);
        }
    }

    @Override
    protected void initializeData() {
        recylerView = ViewHolder.init(ModuleActivity.this, R.id.recylerView);

        //设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Horizontal orientation lays the categories out as a side-scrolling tab strip.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        recylerView.setLayoutManager(layoutManager);

        //设置Adapter
        rvAdapter = new RvSubCategoryAdapter(dataList, activity);

        recylerView.setAdapter(rvAdapter);

        rvAdapter.setOnItemClickListener(new RvSubCategoryAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // 只选中点击的分类
                for (int i = 0; i < dataList.size(); i++) {
                    if (i == position) {
                        dataList.get(i).setIsChecked(true);
                    } else {
                        dataList.get(i).setIsChecked(false);
                    }
                }
                rvAdapter.notifyDataSetChanged();


                // Every row is switched off before relabeling, so no stale on state carries over
                // to a different device type.
                for (DeviceBean bean : list) {
                    bean.setOffOrNo("false");
                }

                // Positions 0 to 4 set all three rows to types 1, 2, 6, 8 or 10 with the matching
                // name and fixed rooms. Any other position only resets the checks and switches.
                // Each case needs at least three rows, or list.get throws.
                switch (position) {
                    case 0:// 空调

                        list.get(0).setType(1);
                        list.get(0).setName("空调");
                        list.get(0).setRoomName("客厅");

                        list.get(1).setType(1);
                        list.get(1).setName("空调");
                        list.get(1).setRoomName("卧室");


                        list.get(2).setType(1);
                        list.get(2).setName("空调");
                        list.get(2).setRoomName("阳台");
                        break;
                    case 1:// 调光台灯

                        list.get(0).setType(2);
                        list.get(0).setName("调光灯");
                        list.get(0).setRoomName("客厅");

                        list.get(1).setType(2);
                        list.get(1).setName("调光灯");
                        list.get(1).setRoomName("卧室");


                        list.get(2).setType(2);
                        list.get(2).setName("调光灯");
                        list.get(2).setRoomName("阳台");
                        break;
                    case 2://窗帘

                        list.get(0).setType(6);
                        list.get(0).setName("窗帘");
                        list.get(0).setRoomName("客厅");

                        list.get(1).setType(6);
                        list.get(1).setName("窗帘");
                        list.get(1).setRoomName("卧室");


                        list.get(2).setType(6);
                        list.get(2).setName("窗帘");
                        list.get(2).setRoomName("阳台");
                        break;
                    case 3:// 音乐

                        list.get(0).setType(8);
                        list.get(0).setName("音乐");
                        list.get(0).setRoomName("客厅");

                        list.get(1).setType(8);
                        list.get(1).setName("音乐");
                        list.get(1).setRoomName("卧室");


                        list.get(2).setType(8);
                        list.get(2).setName("音乐");
                        list.get(2).setRoomName("阳台");
                        break;
                    case 4://  生态空调

                        list.get(0).setType(10);
                        list.get(0).setName("生态空调");
                        list.get(0).setRoomName("客厅");

                        list.get(1).setType(10);
                        list.get(1).setName("生态空调");
                        list.get(1).setRoomName("卧室");


                        list.get(2).setType(10);
                        list.get(2).setName("生态空调");
                        list.get(2).setRoomName("阳台");
                        break;
                }
                // The rows' types, names and switch states changed in place, so the list must be
                // redrawn.
                adapter.notifyDataSetChanged();

            }
        });
    }

    /**
     * Posts the access token to fetch categories from the server and appends them to the strip.
     */
    private void requstModuleType() {
        RequestParams params = new RequestParams();
        params.put("accessToken", dataManager.getAccessToken());
        ZnzHttpClient.post(activity, "https://server.example/s/getModuleCategories.json", params, new ZnzHttpResponse(activity) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);

                // returnStatusCode, response and message are read only after super.onSuccess. Only
                // "00000" is handled as success; any other code just shows the message as a toast.
                if (returnStatusCode.equals("00000")) {
                    // Server categories are added after the five seeded entries, not in place of
                    // them.
                    dataList.addAll(JSON.parseArray(response.getString("data"), CategoryModel.class));

                    for (int i = 0; i < dataList.size(); i++) {
                        if (i == 0) {
                            dataList.get(i).setIsChecked(true);
                        } else {
                            dataList.get(i).setIsChecked(false);
                        }
                        // Checks each visited entry and removes it when its type is 16, after its
                        // checked flag has already been set.
                        if (dataList.get(i).getType() == 16) {
                            dataList.remove(dataList.get(i));
                        }
                    }
                    rvAdapter.notifyDataSetChanged();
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
     * Asks the server for the devices of one module type and replaces the row list with the
     * result.
     */
    private void requestModuleDevice(String value) {
        RequestParams params = new RequestParams();
        params.put("accessToken", dataManager.getAccessToken());
        params.put("moduleType", value);
        ZnzHttpClient.post(activity, "https://server.example/s/getDeviceListByModuleType.json", params, new ZnzHttpResponse(activity) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                if (returnStatusCode.equals("00000")) {

                    // The list is cleared and refilled instead of reassigned, so the object the
                    // adapter was given is what changes.
                    if (list.size() > 0) {
                        list.clear();
                    }
                    // Every fresh row starts switched off; status replies later turn rows on
                    // through notifyPLCData.
                    list.addAll(JSON.parseArray(response.getString("data"), DeviceBean.class));
                    hideLoding();

                    for (DeviceBean bean : list) {
                        bean.setOffOrNo("false");
                    }

                    // Builds the status query from the new rows before the list is redrawn.
                    getRoomStatus();
                    adapter.notifyDataSetChanged();


                    // An empty result shows the no-data view; any rows hide it.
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
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
            }

        });
    }


    private void updateDataAndUI(String result) {
    }

    private void sendDeviceControl(final DeviceBean model, String type, String value, String dev_type) {
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * 请求数据
     *
     * @param accessToken
     * @param param
     */
    private void requestPLCReceiveData(String accessToken, String param) {
        // Sends the status query built by getRoomStatus, under the key "params", through Volley,
        // and feeds the reply back into the row list.
        HashMap<String, String> params = new HashMap<>();
        params.put("accessToken", accessToken);
        params.put("params", param);
        VolleyUtil.getIntance().httpPost(context, "https://server.example/s/deviceStatus", params, new HttpListener() {
            @Override
            public void onResponseJson(JSONObject response) {
                super.onResponseJson(response);
                // Only a "00000" status is processed. Other codes are ignored without a message,
                // and onError only logs.
                if (response.getString("statusCode").equals("00000")) {
                    // The reply's data field is itself parsed as JSON, and its "result" string is
                    // the comma-separated segment text described at notifyPLCData.
                    String data = JSON.parseObject(response.getString("data")).getString("result");
                    notifyPLCData(data);
                }
            }

            @Override
            public void onError(String message) {
                super.onError(message);
                LogUtil.d("咨询详情请求失败：" + message);
            }
        }, true);
    }

    /**
     * 设备控制
     *
     * @param deviceId
     * @param deviceTypeId
     * @param controlParams
     */
    private void requestPLCSendControl(String accessToken, String deviceId, int deviceTypeId, String controlParams) {
        // Sends one control command. deviceTypeId is turned into text by string concatenation, so
        // 6 becomes "6".
        HashMap<String, String> params = new HashMap<>();
        params.put("accessToken", accessToken);
        params.put("deviceId", deviceId);
        params.put("deviceTypeId", deviceTypeId + "");
        params.put("controlParams", controlParams);
        VolleyUtil.getIntance().httpPost(context, "https://server.example/s/controlDevice", params, new HttpListener() {
            @Override
            public void onResponseJson(JSONObject response) {
                super.onResponseJson(response);
                // On any status other than "00000", the row at current_order is flipped back to
                // undo the earlier tap. 60001 and 60002 also show their own toast.
                if (response.getString("statusCode").equals("00000")) {
                    dataManager.showToast("设备控制成功！！！");
                } else if (response.getString("statusCode").equals("60001")) {
                    errorUpdate(list.get(current_order));
                    dataManager.showToast("服务端控制PLC终端异常");
                } else if (response.getString("statusCode").equals("60002")) {
                    errorUpdate(list.get(current_order));
                    dataManager.showToast("服务端与PLC终端socket长连接终端");
                } else {
                    errorUpdate(list.get(current_order));
                }
            }

            @Override
            public void onError(String message) {
                // Transport errors are only logged, so the tapped row keeps the state it was
                // flipped to.
                super.onError(message);
                LogUtil.d("咨询详情请求失败：" + message);
            }
        }, true);
    }

    /**
     * 获取房间状态
     */
    private void getRoomStatus() {
        // Starts every build from an empty query, so results do not pile up across calls.
        if (!StringUtil.isBlank(param)) {
            param = "";
        }
        LogUtil.d("获取参数：" + param);
        // For each row, every block whose device type appears anywhere in the list adds keys for
        // this row's own deviceCode. For example, three rows and one AC-type device yield three AC
        // groups, one per row code.
        for (DeviceBean model : list) {
            // 空调
            if (!searchDeviceId("AC").equals("")) {

                // Paired lists: each key name at an index goes with the value-type code at the
                // same index. Here ON_AC goes with "1", Ts_AC with "2" and MOD_AC with "6".
                ArrayList<String> arrs = new ArrayList<String>();
                arrs.add("ON_AC");
                arrs.add("Ts_AC");
                arrs.add("MOD_AC");
                ArrayList<String> types = new ArrayList<String>();
                types.add("1");
                types.add("2");
                types.add("6");
                // The first group is assigned directly and later groups are joined with a comma,
                // so the query never starts with a comma.
                if (param.equals("")) {
                    param = socketManager.getParam(arrs, types, model.getDeviceCode());
                } else {
                    param += "," + socketManager.getParam(arrs, types, model.getDeviceCode());
                }
            }
            // 调光灯
            if (!searchDeviceId("DLIGHT").equals("")) {
                ArrayList<String> arrs = new ArrayList<String>();
                arrs.add("ON_DLIGHT");
                arrs.add("DIM_DLIGHT");
                ArrayList<String> types = new ArrayList<String>();
                types.add("1");
                types.add("2");
                if (param.equals("")) {
                    param = socketManager.getParam(arrs, types, model.getDeviceCode());
                } else {
                    param += "," + socketManager.getParam(arrs, types, model.getDeviceCode());
                }
            }
            // 普通灯
            if (!searchDeviceId("LIGHT").equals("")) {
                // searchDeviceId matches device types exactly, so "LIGHT" does not match a DLIGHT
                // device and "AC" does not match EAC.
                ArrayList<String> arrs = new ArrayList<String>();
                arrs.add("ON_LIGHT");
                ArrayList<String> types = new ArrayList<String>();
                types.add("1");
                if (param.equals("")) {
                    param = socketManager.getParam(arrs, types, model.getDeviceCode());
                } else {
                    param += "," + socketManager.getParam(arrs, types, model.getDeviceCode());
                }
            }
            // 窗
            if (!searchDeviceId("WIN").equals("")) {
                ArrayList<String> arrs = new ArrayList<String>();
                arrs.add("OPEN_WIN");
                ArrayList<String> types = new ArrayList<String>();
                types.add("1");
                if (param.equals("")) {
                    param = socketManager.getParam(arrs, types, model.getDeviceCode());
                } else {
                    param += "," + socketManager.getParam(arrs, types, model.getDeviceCode());
                }
            }
            // 视频
            if (!searchDeviceId("VIDEO").equals("")) {
                ArrayList<String> arrs = new ArrayList<String>();
                arrs.add("PLAY_VIDEO");
                arrs.add("VOL_VIDEO");
                ArrayList<String> types = new ArrayList<String>();
                types.add("6");
                types.add("2");
                if (param.equals("")) {
                    param = socketManager.getParam(arrs, types, model.getDeviceCode());
                } else {
                    param += "," + socketManager.getParam(arrs, types, model.getDeviceCode());
                }
            }
            // 音频
            if (!searchDeviceId("AUDIO").equals("")) {
                ArrayList<String> arrs = new ArrayList<String>();
                arrs.add("PLAY_AUDIO");
                arrs.add("VOL_AUDIO");
                ArrayList<String> types = new ArrayList<String>();
                types.add("6");
                types.add("2");
                if (param.equals("")) {
                    param = socketManager.getParam(arrs, types, model.getDeviceCode());
                } else {
                    param += "," + socketManager.getParam(arrs, types, model.getDeviceCode());
                }
            }
            // 生态空调
            if (!searchDeviceId("EAC").equals("")) {
                ArrayList<String> arrs = new ArrayList<String>();
                arrs.add("ON_EAC");
                arrs.add("Ts_EAC");
                arrs.add("Hs_EAC");
                arrs.add("MOD_EAC");
                // Four keys paired with four value-type codes; the humidity and mode keys both use
                // "6".
                ArrayList<String> types = new ArrayList<String>();
                types.add("1");
                types.add("2");
                types.add("6");
                types.add("6");
                if (param.equals("")) {
                    param = socketManager.getParam(arrs, types, model.getDeviceCode());
                } else {
                    param += "," + socketManager.getParam(arrs, types, model.getDeviceCode());
                }
            }
            // 环境
            if (aq_model != null) {// 空气检测
                // Keyed by aq_model's device id rather than the current row's code. It is added
                // once per row while aq_model is set.
                ArrayList<String> arrs = new ArrayList<String>();
                arrs.add("PM25_AQ");
                arrs.add("CO2_AQ");
                arrs.add("Ha_AQ");
                arrs.add("Ta_AQ");
                ArrayList<String> types = new ArrayList<String>();
                types.add("2");
                types.add("2");
                types.add("2");
                types.add("2");
                if (param.equals("")) {
                    param = socketManager.getParam(arrs, types, aq_model.getDeviceId());
                } else {
                    param += "," + socketManager.getParam(arrs, types, aq_model.getDeviceId());
                }
            }
        }
        LogUtil.d("获取参数：" + param);
        // The finished query, possibly empty when no device type matched, goes to updateDataAndUI.
        updateDataAndUI(param);

    }

    /**
     * socket接收数据更新数
     *
     * @param value
     */
    private void notifyPLCData(String value) {
        // Each segment has the form "NAME_DEVTYPE_CODE&x&value". For example, "ON_AC_D1&x&1" gives
        // types ["ON","AC","D1"] and item[2] "1", which turns on the row whose deviceCode is D1.
        String[] str = value.split(",");
        // Contents are cleared first because mode, temperature and humidity segments append to
        // them, and a stale value would otherwise repeat.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setContent(""); // 清空设备内容
        }

        for (int j = 0; j < str.length; j++) {
            String[] item = str[j].split("&");
            // Every segment needs at least two underscore parts, and any matched segment needs
            // three "&" parts, or an array index exception is thrown. types[2] is read only after
            // the first two parts match.
            String[] types = item[0].split("_");

            // PM2.5检测信息
            if (types[0].equals("PM25") && types[1].equals("AQ")) {
                pm2_5 = item[2];
            }
            if (types[0].equals("PM10") && types[1].equals("AQ")) {
                pm10 = item[2];
            }

            if (types[0].equals("VOC") && types[1].equals("AQ")) {
                voc = item[2];
            }
            // A single Ta_AQ reading sets both the indoor and outdoor temperature fields.
            if (types[0].equals("Ta") && types[1].equals("AQ")) {
                doorTemperature = item[2];
                outTemperature = item[2];
            }
            if (types[0].equals("Ha") && types[1].equals("AQ")) {
                doorHumidity = item[2];
            }
            if (types[0].equals("CO2") && types[1].equals("AQ")) {
                co_2 = item[2];
            }

            // Device segments apply only to rows whose deviceCode equals the segment's third part;
            // rows with other codes are left as they are.
            for (int i = 0; i < list.size(); i++) {
                DeviceBean model = list.get(i);
                // 调光灯
                if (types[0].equals("DIM") && types[1].equals("DLIGHT") && types[2].equals(model.getDeviceCode())) {
                    LogUtil.d("调光灯数据", "当前调光灯亮度" + item[2]);
                    model.setContent(item[2] + "%");
                } else if (types[0].equals("ON") && types[1].equals("DLIGHT") && types[2].equals(model.getDeviceCode())) {
                    LogUtil.d("调光灯数据", "当前调光灯为状态：" + item[2]);
                    if (item[2].equals("1")) {
                        model.setOffOrNo("true");
                    } else {
                        model.setOffOrNo("false");
                    }
                }

                // 音乐
                if (types[0].equals("VOL") && types[1].equals("AUDIO") && types[2].equals(model.getDeviceCode())) {
                    LogUtil.d("音乐", "当前音量" + item[2]);
                    model.setContent("音量：" + item[2] + "%");
                } else if (types[0].equals("PLAY") && types[1].equals("AUDIO") && types[2].equals(model.getDeviceCode())) {
                    LogUtil.d("音乐", "当前开关状态：" + item[2]);
                    if (item[2].equals("1")) {
                        model.setOffOrNo("true");
                    } else {
                        model.setOffOrNo("false");
                    }
                }

                // 空调
                if (types[0].equals("ON") && types[1].equals("AC") && types[2].equals(model.getDeviceCode())) {
                    LogUtil.d("空调", "当前开关状态：" + item[2]);
                    if (item[2].equals("1")) {
                        model.setOffOrNo("true");
                    } else {
                        model.setOffOrNo("false");
                    }
                } else if (types[0].equals("MOD") && types[1].equals("AC") && types[2].equals(model.getDeviceCode())) {
                    LogUtil.d("空调", "当前空调模式(1:制冷；2.制热；3：通风)：" + item[2]);
                    if (item[2].equals("1")) {
                        // Mode and set temperature append in arrival order. For example,
                        // "MOD_AC_D1&x&1,Ts_AC_D1&x&26" gives the cooling label then " 温度：26°",
                        // while the reverse order puts the temperature first.
                        model.setContent(model.getContent() + "制冷");
                    } else if (item[2].equals("2")) {
                        model.setContent(model.getContent() + "制热");
                    } else if (item[2].equals("3")) {
                        model.setContent(model.getContent() + "通风");
                    }
                } else if (types[0].equals("Ts") && types[1].equals("AC") && types[2].equals(model.getDeviceCode())) {
                    LogUtil.d("空调", "当前设定温度" + item[2]);
                    model.setContent(model.getContent() + " 温度：" + item[2] + "°");
                }

                // 普通灯
                if (types[0].equals("ON") && types[1].equals("LIGHT") && types[2].equals(model.getDeviceCode())) {
                    // Plain lights and windows overwrite the content with an open or closed label
                    // instead of appending to it.
                    LogUtil.d("普通灯", "当前普通灯为状态：" + item[2]);
                    if (item[2].equals("1")) {
                        model.setOffOrNo("true");
                        model.setContent("打开");
                    } else {
                        model.setOffOrNo("false");
                        model.setContent("关闭");
                    }
                }

                // 生态空调
                if (types[0].equals("ON") && types[1].equals("EAC") && types[2].equals(model.getDeviceCode())) {
                    LogUtil.d("生态空调", "当前开关状态：" + item[2]);
                    if (item[2].equals("1")) {
                        model.setOffOrNo("true");
                    } else {
                        model.setOffOrNo("false");
                    }
                } else if (types[0].equals("MOD") && types[1].equals("EAC") && types[2].equals(model.getDeviceCode())) {
                    LogUtil.d("生态空调", "当前空调模式(1.舒适 2.节能)：" + item[2]);
                    if (item[2].equals("1")) {
                        model.setContent(model.getContent() + "舒适");
                    } else if (item[2].equals("2")) {
                        model.setContent(model.getContent() + "节能");
                    }
                } else if (types[0].equals("Ts") && types[1].equals("EAC") && types[2].equals(model.getDeviceCode())) {
                    LogUtil.d("生态空调", "当前设定温度" + item[2]);
                    model.setContent(model.getContent() + " 温度：" + item[2] + "°");
                } else if (types[0].equals("Hs") && types[1].equals("EAC") && types[2].equals(model.getDeviceCode())) {
                    LogUtil.d("生态空调", "当前设定湿度" + item[2]);
                    model.setContent(model.getContent() + " 湿度：" + item[2] + "％");
                }

                // 窗
                if (types[0].equals("OPEN") && types[1].equals("WIN") && types[2].equals(model.getDeviceCode())) {
                    LogUtil.d("窗帘", "当前开关为状态：" + item[2]);
                    if (item[2].equals("1")) {
                        model.setOffOrNo("true");
                        model.setContent("打开");
                    } else {
                        model.setOffOrNo("false");
                        model.setContent("关闭");
                    }
                }


                // 视频
                if (types[0].equals("VOL") && types[1].equals("VIDEO") && types[2].equals(model.getDeviceCode())) {
                    LogUtil.d("视频", "当前音量" + item[2]);
                    model.setContent("音量：" + item[2] + "%");
                } else if (types[0].equals("PLAY") && types[1].equals("VIDEO") && types[2].equals(model.getDeviceCode())) {
                    LogUtil.d("视频", "当前开关状态：" + item[2]);
                    if (item[2].equals("1")) {
                        model.setOffOrNo("true");
                    } else {
                        model.setOffOrNo("false");
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 数据更新
     *
     * @param model
     */
    private void errorUpdate(DeviceBean model) {
        // Flips a row's on/off string and redraws the list. It is used to undo an optimistic
        // switch tap after a failure.
        if (model.getOffOrNo().equals("true")) {
            model.setOffOrNo("false");
        } else {
            model.setOffOrNo("true");
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * 查找设备
     *
     * @param deviceType
     * @return
     */
    private String searchDeviceId(String deviceType) {
        // Returns the deviceCode of the first row whose device type equals the argument exactly,
        // or "" when none matches. getRoomStatus only tests the result for emptiness.
        for (int i = 0; i < list.size(); i++) {
            DeviceBean model = list.get(i);
            if (model.getDeviceType().equals(deviceType)) {
                return model.getDeviceCode();
            }
        }
        return "";
    }

    @Override
    public void socketReceiveData(String value) {
        // A bare "1" or "0" is treated as a toggle acknowledgement for the row at index 1,
        // whatever its value. This needs at least two rows.
        LogUtil.e("客户端接收到数据：" + value);
        if (value.equals("1") || value.equals("0")) {
            DeviceBean model = list.get(1);
            if (model.getOffOrNo().equals("true")) {
                model.setOffOrNo("false");
            } else {
                model.setOffOrNo("true");
            }
            adapter.notifyDataSetChanged();
        } else {
            // Line breaks are stripped before parsing, so a trailing newline does not end up
            // inside the last segment's value.
            value = value.replaceAll("(\r\n|\r|\n|\n\r)", "");
            notifyPLCData(value);
            String[] c = value.replaceAll("(\r\n|\r|\n|\n\r)", "").split(",");
            // A single-segment message, such as one command echo, triggers a status refresh with
            // the last built query.
            if (c.length == 1) {
                // 更新状态
                updateDataAndUI(param);
            }
        }
    }

    @Override
    public void socketStatus(int status) {
        LogUtil.d("客户端socket状态 1)连接 0)手动断开 -1)异常断开：" + status);
        // Only status -1 reverts the row at current_order; 1 and 0 are only logged.
        if (status == -1) {
            errorUpdate(list.get(current_order));
        }
    }

    @Override
    public void socketFailed() {

    }

    /**
     * 开关消息
     */
    @Override
    public void onClickSwitch(DeviceBean model, int order) {
        // Saved so later failure callbacks know which row to revert.
        current_order = order;
        // Maps the row type to a command branch: 1→0, 2→1, 6→3, 8→5, 10→6. Any other type keeps 0
        // and takes the air-conditioner branch.
        int type = 0;
        if (model.getType() == 1) {
            type = 0;
        }
        if (model.getType() == 2) {
            type = 1;
        }
        if (model.getType() == 6) {
            type = 3;
        }
        if (model.getType() == 8) {
            type = 5;
        }

        if (model.getType() == 10) {
            type = 6;
        }

        // Each branch flips the row first, then sends the matching command. Switch commands send
        // "1" for on and "0" for off, with value-type "1".
        switch (type) {
            case 0:// 空调
                if (model.getOffOrNo().equals("true")) {
                    model.setOffOrNo("false");
                    sendDeviceControl(model, "ON_AC", "0", "1");
                } else {
                    model.setOffOrNo("true");
                    sendDeviceControl(model, "ON_AC", "1", "1");
                }
                break;

            case 1:// 调光台灯
                if (model.getOffOrNo().equals("true")) {
                    model.setOffOrNo("false");
                    sendDeviceControl(model, "ON_DLIGHT", "0", "1");
                } else {
                    model.setOffOrNo("true");
                    sendDeviceControl(model, "ON_DLIGHT", "1", "1");
                }
                break;

            case 2:// 普通等
                if (model.getOffOrNo().equals("true")) {
                    model.setOffOrNo("false");
                    sendDeviceControl(model, "ON_LIGHT", "0", "1");
                } else {
                    model.setOffOrNo("true");
                    sendDeviceControl(model, "ON_LIGHT", "1", "1");
                }
                break;

            case 3://窗
                if (model.getOffOrNo().equals("true")) {
                    model.setOffOrNo("false");
                    sendDeviceControl(model, "OPEN_WIN", "0", "1");
                } else {
                    model.setOffOrNo("true");
                    sendDeviceControl(model, "OPEN_WIN", "1", "1");
                }
                break;
            case 4: //视频
                if (model.getOffOrNo().equals("true")) {
                    model.setOffOrNo("false");
                    // Play commands use value-type "6" and send "3" to stop and "1" to start.
                    sendDeviceControl(model, "PLAY_VIDEO", "3", "6");
                } else {
                    model.setOffOrNo("true");
                    sendDeviceControl(model, "PLAY_VIDEO", "1", "6");
                }
                break;

            case 5: // 音频（音乐）
                if (model.getOffOrNo().equals("true")) {
                    model.setOffOrNo("false");
                    sendDeviceControl(model, "PLAY_AUDIO", "3", "6");
                } else {
                    model.setOffOrNo("true");
                    sendDeviceControl(model, "PLAY_AUDIO", "1", "6");
                }

                break;
            case 6:// 生态空调
                if (model.getOffOrNo().equals("true")) {
                    model.setOffOrNo("false");
                    sendDeviceControl(model, "ON_EAC", "0", "1");
                } else {
                    model.setOffOrNo("true");
                    sendDeviceControl(model, "ON_EAC", "1", "1");
                }
                break;

        }

        // Redraws so the optimistic flip is visible before any reply arrives.
        adapter.notifyDataSetChanged();
    }
}

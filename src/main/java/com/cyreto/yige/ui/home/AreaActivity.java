/*
 * Shows one room's devices as a switchable list under a header of air-quality readings, and keeps
 * both in step with a PLC controller. requestDevicesData loads the devices, then getRoomStatus
 * turns the first device of each known type, plus any AQ sensor, into a comma-joined query kept in
 * param. onResume, a 30-second Timer and several error paths replay that query through
 * updateDataAndUI. Replies from the LAN socket or the HTTP status and control calls all end in
 * notifyPLCData, which rewrites DeviceBean state and the header texts. Switch taps flip a bean at
 * once, and errorUpdate flips it back on failure.
 */
package com.cyreto.yige.ui.home;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.cyreto.yige.R;
import com.cyreto.yige.activity.base.BaseActivity;
import com.cyreto.yige.adapter.ModelAdapter;
import com.cyreto.yige.http.HttpListener;
import com.cyreto.yige.http.VolleyUtil;
import com.cyreto.yige.http.ZnzHttpClient;
import com.cyreto.yige.http.ZnzHttpResponse;
import com.cyreto.yige.model.DeviceBean;
import com.cyreto.yige.util.Base64Util;
import com.cyreto.yige.util.BitmapUtil;
import com.cyreto.yige.util.LogUtil;
import com.cyreto.yige.util.NetUtil;
import com.cyreto.yige.util.PopupWindowUtil;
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
 * Acts as its own click, item-click, scroll and ModelAdapter switch listener, and overrides the
 * socket callbacks socketReceiveData, socketStatus and socketFailed declared higher in its
 * hierarchy.
 */
public class AreaActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ModelAdapter.ClickSwitchCallback, AbsListView.OnScrollListener {
    private final static String TAG = AreaActivity.class.getSimpleName();
    private PopupWindowUtil popupWindowUtil;
    private TextView tv_doorTemperature, tv_outTemperature, tv_doorHumidity, tv_co_2, tv_pm2_5;
    private ListView lvArea;
    private ModelAdapter areaAdapter;
    private LinearLayout llArea;
    private RelativeLayout rlNav;
    private RelativeLayout rlTitle;
    /**
     * Position of the last switch the user tapped, as passed to onClickSwitch; it is -1 until
     * then, and the guarded paths in mHandler, requestPLCReceiveData and socketStatus skip
     * errorUpdate while it is -1.
     */
    private int current_order = -1;
    private String roomId, iconType, roomName;
    private Timer timer;
    private LinearLayout nav_back;
    /**
     * Holds the non-AQ devices shown in the list; the adapter is built on this same list object,
     * so it is filled in place and followed by notifyDataSetChanged rather than replaced.
     */
    private List<DeviceBean> deviceBeanList = new ArrayList<>();
    private View header;
    /**
     * Latest raw sensor values parsed by notifyPLCData; each keeps its last value between polls,
     * because an entry only overwrites the field it names.
     */
    private String pm2_5, pm10, voc, doorTemperature, outTemperature, doorHumidity, co_2;
    /**
     * Built during construction with no Looper argument, so it is bound to the main thread and
     * lets callbacks hand UI work to it. Message 0 calls changeNetwork and reverts the tapped
     * switch, 1 and 2 are the visitor-mode toasts for reading and controlling, and 3 records the
     * bar and header heights for onScroll.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    YiGeUtil.changeNetwork(context);
                    // Reverting needs a tapped row; with current_order at -1 there is nothing to
                    // undo.
                    if (current_order != -1) {
                        dataManager.showToast("控制模式正在切换中...");
                        errorUpdate(deviceBeanList.get(current_order));
                    }
                    break;
                case 1:
                    dataManager.showToast("当前为访客模式，获取信息失败");
                    break;
                case 2:
                    dataManager.showToast("当前为访客模式，控制设备失败");
                    break;
                case 3:
                    // Read from a queued message rather than inline in initializeView, because
                    // getHeight returns 0 before layout; if both are still 0, onScroll falls
                    // through to its last branch and shows the bar fully opaque.
                    titleHeight=rlTitle.getHeight();
                    headerHeight=llArea.getHeight();
                    break;
            }
        }
    };
    /**
     * Pixel heights of rlTitle and of the header's llArea, which together bound the band in which
     * onScroll fades the title bar.
     */
    private int titleHeight,headerHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_area);
        // roomId selects which devices requestDevicesData loads, iconType picks the header
        // background in initializeData, and roomName becomes the title.
        roomId = getIntent().getStringExtra("roomId");
        iconType = getIntent().getStringExtra("iconType");
        roomName = getIntent().getStringExtra("roomName");
        LogUtil.d("该房间为 " + roomId);
        // Asks for the PLC addresses and saves them as plc_ip, plc_lan_ip and my_ip; the request
        // is asynchronous, so the steps below do not wait for it.
        requestIP(dataManager.getAccessToken());
        initializeNavigation();
        // Must run before loadDataFromServer and initializeData, because the response in the first
        // uses areaAdapter and the second uses llArea, both created here.
        initializeView();
        loadDataFromServer();
        initializeData();
        timer = new Timer();
        // First poll after 1 s, then every 30 s; param stays empty until the device list has
        // loaded, so early ticks send an empty query. onDestroy cancels the timer.
        timer.schedule(new MyTask(), 1000, 30000);
    }

    /**
     * Single entry point for reading device state: params goes either over the LAN socket on port
     * 8000, whose reply arrives in socketReceiveData, or through the HTTP deviceStatus request,
     * whose reply goes to notifyPLCData. uType "3" is visitor mode, which only gets a toast.
     */
    private void updateDataAndUI(String params) {
        if (dataManager.readBooleanTempData("is_socket")) {
            LogUtil.e("dwedwedewdwdewdew");
            // connect is called on every poll; data is requested only if the manager then holds a
            // socket, so when no socket exists this poll sends nothing.
            socketManager.connect(dataManager.readTempData("plc_lan_ip"), "8000");
            if (socketManager.getSocket() != null) {
                socketManager.receiveDeviceData(params);
            }
        } else {
            if (dataManager.readTempData("uType").equals("3")) {
                // Goes through mHandler because this method also runs on the Timer's thread, and
                // the toast is then shown from the main thread.
                mHandler.sendEmptyMessage(1);
            } else {
                requestPLCReceiveData(dataManager.readTempData("access_token"), params);
            }
        }
    }

    /**
     * Sends one control command; onClickSwitch has already flipped the bean's offOrNo, so every
     * failure path must call errorUpdate to flip it back.
     */
    private void sendDeviceControl(DeviceBean model, String dev_type, String value, String valueType) {
        if (dataManager.readBooleanTempData("is_socket")) {
            LogUtil.e("ip:  " + dataManager.readTempData("plc_lan_ip"));
            socketManager.connect(dataManager.readTempData("plc_lan_ip"), "8000");
            if (socketManager.getSocket() != null) {
                socketManager.sendDeviceControl(model.getDeviceCode(), dev_type, value, valueType);
            }
        } else {
            if (dataManager.readTempData("uType").equals("3")) {
                mHandler.sendEmptyMessage(2);
            } else {
                // The control string is dev_type_code&valueType&value, the same shape
                // notifyPLCData parses: dev_type "ON_LIGHT", code "L3", valueType "1" and value
                // "1" give "ON_LIGHT_L3&1&1".
                String data = dev_type + "_" + model.getDeviceCode() + "&" + valueType + "&" + value;
                requestPLCSendControl(dataManager.readTempData("access_token"), model.getDeviceCode(), model.getType(), data);
            }
        }
    }

    @Override
    protected void loadDataFromServer() {
        super.loadDataFromServer();
        LogUtil.e("4444444444444");
        // Without network only the no-network view is shown and nothing loads; param then stays
        // empty, so onResume does not poll.
        if (NetUtil.isNetworkAvailable(this)) {
            hideNoNet();
            requestDevicesData(dataManager.readTempData("access_token"), roomId);
        } else {
            showNoNet();
        }
    }

    @Override
    protected void initializeNavigation() {
        super.initializeNavigation();
        nav_title.setText(roomName);
    }

    @Override
    protected void initializeView() {
        rlNav = ViewHolder.init(activity, R.id.rlNav);
        popupWindowUtil = PopupWindowUtil.getInstance(activity);
        nav_back = ViewHolder.init(activity, R.id.nav_back);
        nav_right = ViewHolder.init(activity,R.id.nav_right);
        nav_right.setVisibility(View.VISIBLE);
        // The header is inflated without a parent and added to the list, so it scrolls with the
        // rows and onScroll can measure its offset as the list's first child.
        header = LayoutInflater.from(this).inflate(R.layout.header_area, null);
        tv_doorTemperature = ViewHolder.init(header, R.id.tv_doorTemperature);
        tv_outTemperature = ViewHolder.init(header, R.id.tv_outTemperature);
        tv_doorHumidity = ViewHolder.init(header, R.id.tv_doorHumidity);
        llArea = ViewHolder.init(header, R.id.llArea);
        rlTitle=ViewHolder.init(this,R.id.rlTitle);
        tv_co_2 = ViewHolder.init(header, R.id.tv_co_2);
        tv_pm2_5 = ViewHolder.init(header, R.id.tv_pm2_5);
        nav_back.setOnClickListener(this);
        nav_right.setOnClickListener(this);
        lvArea = ViewHolder.init(this, R.id.lvArea);
        lvArea.addHeaderView(header);
        // The adapter shares deviceBeanList and receives this activity as its switch callback;
        // setCallback below registers the same callback again.
        areaAdapter = new ModelAdapter<>(this, deviceBeanList, this);
        lvArea.setAdapter(areaAdapter);
        lvArea.setOnItemClickListener(this);
        lvArea.setOnScrollListener(this);
        areaAdapter.setCallback(this);
        // Queues the height measurement handled as message 3 in mHandler.
        mHandler.sendEmptyMessage(3);
    }

    @Override
    protected void initializeData() {
         // Configures ShareAction once: the four platforms in displayList, listener for share
         // results, and shareBoardlistener for the tapped board entry; the screenshot media is
         // added later in onClick.
         action = new ShareAction(activity);
        // 显示的平台
        action.setDisplayList(displayList);
        action.setListenerList(listener);
        action.setShareboardclickCallback(shareBoardlistener);
        // A non-blank iconType must be numeric, since Integer.parseInt throws
        // NumberFormatException otherwise; numbers outside 1 to 7 keep llArea's layout background,
        // and 4 and 5 share the bedroom image.
        if (!StringUtil.isBlank(iconType)) {
            switch (Integer.parseInt(iconType)) {
                case 1:
                    llArea.setBackgroundResource(R.drawable.lounge_bk);
                    break;
                case 2:
                    llArea.setBackgroundResource(R.drawable.kitchen_bk);
                    break;
                case 3:
                    llArea.setBackgroundResource(R.drawable.corridor_bk);
                    break;
                case 4:
                    llArea.setBackgroundResource(R.drawable.bedroom_bk);
                    break;
                case 5:
                    llArea.setBackgroundResource(R.drawable.bedroom_bk);
                    break;
                case 6:
                    llArea.setBackgroundResource(R.drawable.balcony_bk);
                    break;
                case 7:
                    llArea.setBackgroundResource(R.drawable.toilet_bk);
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // param is empty until getRoomStatus has run, so a resume before the device list arrives
        // does not poll; returning to the screen later repolls at once instead of waiting for the
        // next timer tick.
        if (param.length() > 0) {
            updateDataAndUI(param);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_back:
                finish();
                break;
            case R.id.nav_right:
                // Cleared before the screenshot so the share board can tell that the new upload
                // has not finished; getBitmap starts the upload that sets it again.
                imageUrl = null;
                action.withMedia(new UMImage(activity,getBitmap()));
                action.open();
                break;
        }
    }
    /**
     * Captures the window's drawing cache, crops off the status bar, starts uploading the crop and
     * returns it as share media. Example: a 1080x1920 display with a 72-pixel status bar gives a
     * 1080x1848 bitmap taken from y = 72.
     */
    private Bitmap getBitmap() {
        //获取ActivityView
        View view = activity.getWindow().getDecorView();
        //允许View执行绘图缓存
        view.setDrawingCacheEnabled(true);
        //打开View绘图缓存
        view.buildDrawingCache();
        // 返回View绘图缓存产生的Bitmap对象
        Bitmap b1 = view.getDrawingCache();
        //获取状态栏的高度
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible display frame is taken as the status bar height, which is both
        // the crop's start row and the amount cut from its height.
        int statusBarHeight = frame.top;
        //获取屏幕的宽
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        // 截去状态栏后的Bitmap
        Bitmap b = Bitmap.createBitmap(b1, 0, statusBarHeight, width, activity.getWindowManager().getDefaultDisplay().getHeight() - statusBarHeight);

        view.destroyDrawingCache();
        // The file name is memberId followed by the current time in milliseconds, so each
        // screenshot uploads under a new name; the bytes are sent as Base64 text with type png.
        requestUpLoadImage(dataManager.readTempData("memberId") + System.currentTimeMillis(), "png", Base64Util.encode(BitmapUtil.Bitmap2Bytes(b)));
        return b;
    }
    private String imageUrl;
    /**
     * Uploads the screenshot; only status "00000" builds imageUrl from the returned accessName,
     * and the circle and zone share entries use that as their link. Any other status toasts the
     * server message and leaves imageUrl null, which keeps those two entries blocked.
     */
    private void requestUpLoadImage(String fileName, String fileType, String base64) {
        final RequestParams params = new RequestParams();
        params.put("fileName", fileName);
        params.put("fileType", fileType);
        params.put("base64", base64);
        ZnzHttpClient.post(activity, "https://yige.example/uploadImage", params, new ZnzHttpResponse(activity) {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                super.onSuccess(i, headers, bytes);
                if (returnStatusCode.equals("00000")) {
                    JSONObject data = JSON.parseObject(response.getString("data"));
                    imageUrl="http://yige.example/accessImage?accessName="+data.getString("accessName");
                    LogUtil.e("$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$" + imageUrl);
                } else {
                    dataManager.showToast(message);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(i, headers, bytes, throwable);
            }
        });
    }

    /**
     * Writes the cached readings into the header with unit suffixes, without the --Error handling
     * and the ppm and RH% units that notifyPLCData applies.
     */
    private void updateRoomStatus() {
        tv_doorTemperature.setText(doorTemperature + "°");
        tv_outTemperature.setText(outTemperature + "°");
        tv_doorHumidity.setText(doorHumidity + "%");
        tv_co_2.setText(co_2 + "%");
        tv_pm2_5.setText(pm2_5);
    }

    /**
     * Comma-joined status query built by getRoomStatus and replayed by the timer, onResume and the
     * error paths.
     */
    private String param = "";
    /**
     * The room's AQ sensor, if any; it is kept out of the list and polled only for the header
     * readings.
     */
    private DeviceBean aq_model = null;
    private Boolean isGreen = false;
    private int[] location;
    private int mListViewFirstItem = 0;
    private int mScreenY = 0;
    private boolean mIsScrollToUp = false;

    /**
     * Loads the room's devices: an AQ sensor becomes aq_model (a later one replaces an earlier
     * one), every other device is appended to the list as off, and the status query is then built
     * and sent.
     */
    private void requestDevicesData(String accessToken, String roomId) {
        final RequestParams params = new RequestParams();
        params.put("accessToken", accessToken);
        params.put("roomId", roomId);

        ZnzHttpClient.post(activity, "https://yige.example/s/roomDevices", params, new ZnzHttpResponse(activity) {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                super.onSuccess(i, headers, bytes);
                if (returnStatusCode.equals("00000")) {
                    List<DeviceBean> extraList = new ArrayList<DeviceBean>();
                    // fastjson maps each element of the data array to a DeviceBean.
                    extraList.addAll(JSONObject.parseArray(response.getString("data"), DeviceBean.class));
                    for (int j = 0; j < extraList.size(); j++) {
                        DeviceBean bean = extraList.get(j);
                        if (bean.getDeviceType().equals("AQ")) {
                            aq_model = bean;
                        } else {
                            // Every listed device starts as off; the first status reply through
                            // notifyPLCData sets the real state.
                            bean.setOffOrNo("false");
                            deviceBeanList.add(bean);
                        }
                    }
                    // An empty room skips building the query, so param stays empty: the timer
                    // keeps sending an empty string and onResume does not poll.
                    if (extraList.size() > 0) {
                        getRoomStatus();
                    }
                    areaAdapter.notifyDataSetChanged();
                } else {
                    dataManager.showToast(message);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(i, headers, bytes, throwable);
            }
        });
    }

    /**
     * Returns the code of the first device whose type matches, or "" when the room has none;
     * getRoomStatus uses "" to skip a type, so only the first device of each type is polled.
     */
    private String searchDeviceId(String deviceType) {
        String deviceCode = "";
        for (int i = 0; i < deviceBeanList.size(); i++) {
            DeviceBean model = deviceBeanList.get(i);
            if (model.getDeviceType().equals(deviceType)) {
                deviceCode = model.getDeviceCode();
                break;
            }
        }
        return deviceCode;
    }

    /**
     * Builds the status query in a fixed type order (AC, DLIGHT, LIGHT, WIN, VIDEO, AUDIO, EAC,
     * then AQ) and sends it once at the end. For each type present, socketManager.getParam formats
     * its parameter names together with the value type at the same index. Segments are appended to
     * whatever param already holds, so a second call would add each entry again.
     */
    private void getRoomStatus() {
        LogUtil.d("获取参数：" + param);
        if (!searchDeviceId("AC").equals("")) {
            // Names and types are parallel lists: ON_AC pairs with type 1, Ts_AC with 2 and MOD_AC
            // with 6; both lists must keep the same length and order.
            ArrayList<String> arrs = new ArrayList<>();
            arrs.add("ON_AC");
            arrs.add("Ts_AC");
            arrs.add("MOD_AC");
            ArrayList<String> types = new ArrayList<>();
            types.add("1");
            types.add("2");
            types.add("6");
            // The first segment is assigned and each later one is joined with a comma, so no
            // leading comma is added.
            if (param.equals("")) {
                param = socketManager.getParam(arrs, types, searchDeviceId("AC"));
            } else {
                param += "," + socketManager.getParam(arrs, types, searchDeviceId("AC"));
            }
        }
        if (!searchDeviceId("DLIGHT").equals("")) {
            ArrayList<String> arrs = new ArrayList<>();
            arrs.add("ON_DLIGHT");
            arrs.add("DIM_DLIGHT");
            ArrayList<String> types = new ArrayList<>();
            types.add("1");
            types.add("2");
            if (param.equals("")) {
                param = socketManager.getParam(arrs, types, searchDeviceId("DLIGHT"));
            } else {
                param += "," + socketManager.getParam(arrs, types, searchDeviceId("DLIGHT"));
            }
        }
        if (!searchDeviceId("LIGHT").equals("")) {
            ArrayList<String> arrs = new ArrayList<>();
            arrs.add("ON_LIGHT");
            ArrayList<String> types = new ArrayList<>();
            types.add("1");
            if (param.equals("")) {
                param = socketManager.getParam(arrs, types, searchDeviceId("LIGHT"));
            } else {
                param += "," + socketManager.getParam(arrs, types, searchDeviceId("LIGHT"));
            }
        }
        if (!searchDeviceId("WIN").equals("")) {
            ArrayList<String> arrs = new ArrayList<>();
            arrs.add("OPEN_WIN");
            ArrayList<String> types = new ArrayList<>();
            types.add("1");
            if (param.equals("")) {
                param = socketManager.getParam(arrs, types, searchDeviceId("WIN"));
            } else {
                param += "," + socketManager.getParam(arrs, types, searchDeviceId("WIN"));
            }
        }
        if (!searchDeviceId("VIDEO").equals("")) {
            ArrayList<String> arrs = new ArrayList<>();
            arrs.add("PLAY_VIDEO");
            arrs.add("VOL_VIDEO");
            ArrayList<String> types = new ArrayList<>();
            types.add("6");
            types.add("2");
            if (param.equals("")) {
                param = socketManager.getParam(arrs, types, searchDeviceId("VIDEO"));
            } else {
                param += "," + socketManager.getParam(arrs, types, searchDeviceId("VIDEO"));
            }

        }
        if (!searchDeviceId("AUDIO").equals("")) {
            ArrayList<String> arrs = new ArrayList<>();
            arrs.add("PLAY_AUDIO");
            arrs.add("VOL_AUDIO");
            ArrayList<String> types = new ArrayList<>();
            types.add("6");
            types.add("2");
            if (param.equals("")) {
                param = socketManager.getParam(arrs, types, searchDeviceId("AUDIO"));
            } else {
                param += "," + socketManager.getParam(arrs, types, searchDeviceId("AUDIO"));
            }
        }
        if (!searchDeviceId("EAC").equals("")) {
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
            if (param.equals("")) {
                param = socketManager.getParam(arrs, types, searchDeviceId("EAC"));
            } else {
                param += "," + socketManager.getParam(arrs, types, searchDeviceId("EAC"));
            }
        }
        // The AQ sensor is queried by getDeviceId, where the other types use the code from
        // searchDeviceId, and all four of its readings use value type 2.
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
            if (param.equals("")) {
                param = socketManager.getParam(arrs, types, aq_model.getDeviceId());
            } else {
                param += "," + socketManager.getParam(arrs, types, aq_model.getDeviceId());
            }
        }
        LogUtil.d("获取参数：" + param);
        updateDataAndUI(param);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * 向服务器发起轮询请求设备状态
     *
     * @param accessToken 标识码
     * @param para        轮询的设备参数
     */
    private void requestPLCReceiveData(String accessToken, String para) {
        // Status "00000" carries the reply in data.result, or "timeout", which only toasts and
        // calls changeNetwork. 60001 also calls changeNetwork without reverting anything, while
        // 60002 and any other code revert the last tapped switch if there is one. Errors are only
        // logged.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("accessToken", accessToken);
        params.put("params", para);
        LogUtil.e("pa  " + param);
        VolleyUtil.getIntance().httpPost(context, "https://yige.example/s/deviceStatus", params, new HttpListener() {
            @Override
            public void onResponseJson(JSONObject response) {
                super.onResponseJson(response);
                if (response.getString("statusCode").equals("00000")) {
                    // data is read as an object here and parsed again with JSON.parseObject below;
                    // both paths read the same result field.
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
                        errorUpdate(deviceBeanList.get(current_order));
                    }
                    dataManager.showToast("服务端与PLC终端socket长连接终端");
                } else {
                    if (current_order != -1) {
                        errorUpdate(deviceBeanList.get(current_order));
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
     * Parses comma-separated entries shaped NAME_TYPE_CODE&valueType&value into list beans and
     * header fields. Example: "DIM_DLIGHT_D1&2&80" sets the text of the DLIGHT bean with code D1
     * to "80%", "ON_LIGHT_L2&1&0" marks L2 off with text "关闭", and "PM25_AQ_S&2&35" stores pm2_5 =
     * "35". Entries whose code matches no listed bean change nothing in the list.
     */
    private void notifyPLCData(String data) {
        String[] arrs = data.split(",");
        LogUtil.e("data:" + data);
        // Only a reply with more than one entry clears every bean's text first; a single-entry
        // reply keeps the other texts. AC and EAC mode, temperature and humidity entries append to
        // the text, so one device's readings build up in one string in the order the entries
        // arrive.
        if (arrs.length>1){
            for (int i = 0; i < deviceBeanList.size(); i++) {
                deviceBeanList.get(i).setContent("");
            }
        }
        for (int i = 0; i < arrs.length; i++) {
            // The -1 limit keeps trailing empty fields, so "Ta_AQ_S&2&" still has an index 2
            // holding an empty value; without it, index 2 would be out of bounds.
            String[] arrs2 = arrs[i].split("&", -1);
            // AQ entries are matched on name and type only; device entries must also have a third
            // part, which is compared with each bean's deviceCode.
            String[] arrs3 = arrs2[0].split("_");
            if (arrs3[0].equals("PM25") && arrs3[1].equals("AQ")) {
                pm2_5 = arrs2[2];
            }
            if (arrs3[0].equals("PM10") && arrs3[1].equals("AQ")) {
                pm10 = arrs2[2];
            }
            if (arrs3[0].equals("VOC") && arrs3[1].equals("AQ")) {
                voc = arrs2[2];
            }
            if (arrs3[0].equals("Ta") && arrs3[1].equals("AQ")) {
                // The sensor's single temperature reading feeds both the indoor and outdoor header
                // fields.
                doorTemperature = arrs2[2];
                outTemperature = arrs2[2];
            }
            if (arrs3[0].equals("Ha") && arrs3[1].equals("AQ")) {
                doorHumidity = arrs2[2];
            }
            if (arrs3[0].equals("CO2") && arrs3[1].equals("AQ")) {
                co_2 = arrs2[2];
            }
            // Each entry is checked against every bean; for ON, PLAY and OPEN entries "1" means
            // on, and any other value, "--Error" included, means off.
            for (int deviceIndex = 0; deviceIndex < deviceBeanList.size(); deviceIndex++) {
                DeviceBean model = deviceBeanList.get(deviceIndex);
                if (arrs3[0].equals("DIM") && arrs3[1].equals("DLIGHT") && arrs3[2].equals(model.getDeviceCode())) {
                    LogUtil.d("调光灯数据", "当前调光灯亮度" + arrs2[2]);
                    // "--Error" or a blank value shows "--" instead of a brightness.
                    if (arrs2[2].equals("--Error") || StringUtil.isBlank(arrs2[2])) {
                        model.setContent("--");
                    } else {
                        model.setContent(arrs2[2] + "%");
                    }
                } else if (arrs3[0].equals("ON") && arrs3[1].equals("DLIGHT") && arrs3[2].equals(model.getDeviceCode())) {
                    LogUtil.d("调光灯数据", "当前调光灯为状态：" + arrs2[2]);
                    if (arrs2[2].equals("1"))
                        model.setOffOrNo("true");
                    else
                        model.setOffOrNo("false");
                }
                if (arrs3[0].equals("VOL") && arrs3[1].equals("AUDIO") && arrs3[2].equals(model.getDeviceCode())) {
                    LogUtil.d("音乐", "当前音量" + arrs2[2]);
                    if (arrs2[2].equals("--Error") || StringUtil.isBlank(arrs2[2])) {
                        model.setContent("--");
                    } else {
                        model.setContent("音量：" + arrs2[2] + "%");
                    }
                } else if (arrs3[0].equals("PLAY") && arrs3[1].equals("AUDIO") && arrs3[2].equals(model.getDeviceCode())) {
                    LogUtil.d("音乐", "当前开关状态：" + arrs2[2]);
                    if (arrs2[2].equals("1"))
                        model.setOffOrNo("true");
                    else
                        model.setOffOrNo("false");
                }
                if (arrs3[0].equals("ON") && arrs3[1].equals("AC") && arrs3[2].equals(model.getDeviceCode())) {
                    LogUtil.d("空调", "当前开关状态：" + arrs2[2]);
                    if (arrs2[2].equals("1"))
                        model.setOffOrNo("true");
                    else
                        model.setOffOrNo("false");
                } else if (arrs3[0].equals("MOD") && arrs3[1].equals("AC") && arrs3[2].equals(model.getDeviceCode())) {
                    // Mode codes 1, 2 and 3 append cooling, heating or ventilation text; any other
                    // code appends nothing.
                    LogUtil.d("空调", "当前空调模式(1:制冷；2.制热；3：通风)：" + arrs2[2]);
                    if (arrs2[2].equals("1"))
                        model.setContent(model.getContent() + "制冷");
                    else if (arrs2[2].equals("2"))
                        model.setContent(model.getContent() + "制热");
                    else if (arrs2[2].equals("3"))
                        model.setContent(model.getContent() + "通风");
                } else if (arrs3[0].equals("Ts") && arrs3[1].equals("AC") && arrs3[2].equals(model.getDeviceCode())) {
                    LogUtil.d("空调", "当前设定温度" + arrs2[2]);
                    // A failed or blank set point leaves the text as it already is.
                    if (arrs2[2].equals("--Error") || StringUtil.isBlank(arrs2[2])) {
                        model.setContent(model.getContent());
                    } else {
                        model.setContent(model.getContent() + " 温度：" + StringUtil.getTemp(arrs2[2]) + "°");
                    }
                }
                // Plain lights and WIN devices also get a fixed open or closed text, since these
                // entries carry no other reading.
                if (arrs3[0].equals("ON") && arrs3[1].equals("LIGHT") && arrs3[2].equals(model.getDeviceCode())) {
                    LogUtil.d("普通灯", "当前普通灯为状态：" + arrs2[2]);
                    if (arrs2[2].equals("1")) {
                        model.setOffOrNo("true");
                        model.setContent("打开");
                    } else {
                        model.setOffOrNo("false");
                        model.setContent("关闭");
                    }
                }
                if (arrs3[0].equals("ON") && arrs3[1].equals("EAC") && arrs3[2].equals(model.getDeviceCode())) {
                    LogUtil.d("生态空调", "当前开关状态：" + arrs2[2]);
                    if (arrs2[2].equals("1"))
                        model.setOffOrNo("true");
                    else
                        model.setOffOrNo("false");
                } else if (arrs3[0].equals("MOD") && arrs3[1].equals("EAC") && arrs3[2].equals(model.getDeviceCode())) {
                    // EAC modes append comfort for 1 and energy saving for 2; other codes append
                    // nothing.
                    LogUtil.d("生态空调", "当前空调模式(1.舒适 2.节能)：" + arrs2[2]);
                    if (arrs2[2].equals("1"))
                        model.setContent(model.getContent() + "舒适");
                    else if (arrs2[2].equals("2"))
                        model.setContent(model.getContent() + "节能");
                } else if (arrs3[0].equals("Ts") && arrs3[1].equals("EAC") && arrs3[2].equals(model.getDeviceCode())) {
                    LogUtil.d("生态空调", "当前设定温度" + arrs2[2]);
                    if (arrs2[2].equals("--Error") || StringUtil.isBlank(arrs2[2])) {
                        model.setContent(model.getContent());
                    } else {
                        model.setContent(model.getContent() + " 温度：" + StringUtil.getTemp(arrs2[2]) + "°");
                    }
                } else if (arrs3[0].equals("Hs") && arrs3[1].equals("EAC") && arrs3[2].equals(model.getDeviceCode())) {
                    // Humidity is appended raw with an RH% suffix, after any mode and temperature
                    // text already built.
                    LogUtil.d("生态空调", "当前设定湿度" + arrs2[2]);
                    if (arrs2[2].equals("--Error") || StringUtil.isBlank(arrs2[2])) {
                        model.setContent(model.getContent());
                    } else {
                        model.setContent(model.getContent() + " 湿度：" + arrs2[2] + "RH%");
                    }
                }
                if (arrs3[0].equals("OPEN") && arrs3[1].equals("WIN") && arrs3[2].equals(model.getDeviceCode())) {
                    LogUtil.d("窗帘", "当前开关为状态：" + arrs2[2]);
                    if (arrs2[2].equals("1")) {
                        model.setOffOrNo("true");
                        model.setContent("打开");
                    } else {
                        model.setOffOrNo("false");
                        model.setContent("关闭");
                    }
                }
                if (arrs3[0].equals("VOL") && arrs3[1].equals("VIDEO") && arrs3[2].equals(model.getDeviceCode())) {
                    LogUtil.d("视频", "当前音量" + arrs2[2]);
                    if (arrs2[2].equals("--Error") || StringUtil.isBlank(arrs2[2])) {
                        model.setContent("--");
                    } else {
                        model.setContent("音量：" + arrs2[2] + "%");
                    }
                } else if (arrs3[0].equals("PLAY") && arrs3[1].equals("VIDEO") && arrs3[2].equals(model.getDeviceCode())) {
                    LogUtil.d("视频", "当前开关状态：" + arrs2[2]);
                    if (arrs2[2].equals("1"))
                        model.setOffOrNo("true");
                    else
                        model.setOffOrNo("false");
                }
            }
        }
        LogUtil.e("1234567890-1234567890-=1234567890-=1234567890-=1234567890-=");
        // The adapter is refreshed once after all entries; then each header field is written only
        // if it holds a value, with "--Error" shown as "--".
        areaAdapter.notifyDataSetChanged();
        if (!StringUtil.isBlank(doorTemperature)) {
            if (doorTemperature.equals("--Error"))
                tv_doorTemperature.setText("--");
            else
                tv_doorTemperature.setText(StringUtil.getTemp(doorTemperature) + "°");
        }
        if (!StringUtil.isBlank(outTemperature)) {
            if (outTemperature.equals("--Error"))
                tv_outTemperature.setText("--");
            else
                tv_outTemperature.setText(StringUtil.getTemp(outTemperature) + "°");
        }
        if (!StringUtil.isBlank(doorHumidity)) {
            if (doorHumidity.equals("--Error"))
                tv_doorHumidity.setText("--");
            else
                tv_doorHumidity.setText(doorHumidity + "RH%");
        }
        if (!StringUtil.isBlank(co_2)) {
            if (co_2.equals("--Error"))
                tv_co_2.setText("--");
            else
                tv_co_2.setText(co_2 + "ppm");
        }
        if (!StringUtil.isBlank(pm2_5)) {
            if (pm2_5.equals("--Error"))
                tv_pm2_5.setText("--");
            else
                tv_pm2_5.setText(pm2_5 + "μg/m^3");
        }
    }

    /**
     * 向服务器发起控制设备请求
     *
     * @param access_token 标识码
     * @param deviceId     设备编号
     * @param model_type   设备类别
     * @param para         控制内容
     */
    private void requestPLCSendControl(String access_token, String deviceId, int model_type, String para) {
        // Sends one control command over HTTP. A success reply also carries the PLC addresses,
        // which are saved again, and the result string, which notifyPLCData applies. A timeout and
        // every non-success code revert the tapped switch through errorUpdate. This path starts
        // only from onClickSwitch, so current_order is set by then.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("accessToken", access_token);
        params.put("deviceId", deviceId);
        params.put("deviceTypeId", "" + model_type);
        params.put("controlParams", para);
        VolleyUtil.getIntance().httpPost(context, "https://yige.example/s/controlDevice", params, new HttpListener() {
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
                        errorUpdate(deviceBeanList.get(current_order));
                    } else {
                        dataManager.showToast("设备控制成功！！！");
                        notifyPLCData(response.getJSONObject("data").getString("result"));
                    }
                } else if (response.getString("statusCode").equals("60001")) {
                    errorUpdate(deviceBeanList.get(current_order));
                    YiGeUtil.changeNetwork(context);
                } else if (response.getString("statusCode").equals("60002")) {
                    errorUpdate(deviceBeanList.get(current_order));
                    dataManager.showToast("服务端与PLC终端socket长连接终端");
                } else {
                    errorUpdate(deviceBeanList.get(current_order));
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
    public void socketReceiveData(String data) {
        LogUtil.e("客户端接收到数据：" + data);
        if (data.equals("1") || data.equals("0")) {
            DeviceBean model = deviceBeanList.get(current_order);
            if (model.getOffOrNo().equals("true")) {
                model.setOffOrNo("false");
            } else {
                model.setOffOrNo("true");
            }
            areaAdapter.notifyDataSetChanged();
        } else {
            // Strips CR and LF sequences so the last value in the reply does not end in a line
            // break.
            String str = data.replaceAll("(\r\n|\r|\n|\n\r)", "");
            notifyPLCData(str);
            String[] c = str.split(",");
            // A reply with a single entry updates one value only, so a full poll with param
            // follows to refresh the other rows.
            if (c.length == 1) {
                updateDataAndUI(param);
            }
        }
    }

    @Override
    public void socketStatus(int status) {
        LogUtil.d("客户端socket状态 1)连接 0)手动断开 -1)异常断开：" + status);
        if (status == -1) {
            LogUtil.e("这里是areaActivity");
            YiGeUtil.changeNetwork(context);
            updateDataAndUI(param);
            if (current_order != -1) {
                errorUpdate(deviceBeanList.get(current_order));
            }
        }
    }

    /**
     * Undoes the early toggle from onClickSwitch by flipping offOrNo back, then redraws the list.
     * offOrNo holds the strings "true" and "false", not a boolean.
     */
    private void errorUpdate(DeviceBean model) {
        if (model.getOffOrNo().equals("true")) {
            model.setOffOrNo("false");
        } else {
            model.setOffOrNo("true");
        }
        areaAdapter.notifyDataSetChanged();
    }

    @Override
    public void socketFailed() {
        LogUtil.e("@################################Q");
        // Posts message 0 instead of acting here, so changeNetwork and the revert run on the main
        // thread.
        mHandler.sendEmptyMessage(0);
    }

    @Override
    public void onClickSwitch(DeviceBean bean, int position) {
        // Remembered so that later replies and failures know which row to update or revert.
        current_order = position;
        int current_tag = 0;
        if (bean.getDeviceType().equals("AC"))
            current_tag = 0;
        if (bean.getDeviceType().equals("DLIGHT"))
            current_tag = 1;
        if (bean.getDeviceType().equals("LIGHT"))
            current_tag = 2;
        if (bean.getDeviceType().equals("WIN"))
            current_tag = 3;
        if (bean.getDeviceType().equals("VIDEO"))
            current_tag = 4;
        if (bean.getDeviceType().equals("AUDIO"))
            current_tag = 5;
        if (bean.getDeviceType().equals("EAC"))
            current_tag = 6;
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
        }
        // Redraws at once so the flipped state shows before the command's reply.
        areaAdapter.notifyDataSetChanged();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }
    /**
     * Fades the title bar in as the header scrolls under it. top is how far the header has moved
     * up: below headerHeight - titleHeight the bar is clear, over the last titleHeight pixels its
     * alpha rises linearly, and past the header it is opaque. Example: header 600, title 150; top
     * 450 gives 0, 525 gives (int)(255 * 0.5) = 127, and 600 gives 255.
     */
    @Override
    public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(firstVisibleItem==0){
            // With the header first in the list, child 0 is the header view while firstVisibleItem
            // is 0.
            View view =lvArea.getChildAt(firstVisibleItem);
            if(view!=null){
                int top = - view.getTop();
                if(top < headerHeight - titleHeight && top >= 0){
                    rlTitle.getBackground().setAlpha(0);
                }else if(top < headerHeight && top >= headerHeight - titleHeight){
                    float k = (titleHeight + top - headerHeight)*1.0f/titleHeight;
                    rlTitle.getBackground().setAlpha((int)(255*k));
                    rlTitle.invalidate();
                }else{
                    rlTitle.getBackground().setAlpha(255);
                }
            }
        }else if(firstVisibleItem>0){
            // Any row below the header at the top means the header is fully scrolled away, so the
            // bar is opaque.
            rlTitle.getBackground().setAlpha(255);
        }else {
            // A negative firstVisibleItem leaves the bar clear.
            rlTitle.getBackground().setAlpha(0);
        }
    }

    /**
     * Runs on the Timer's own thread, not the main thread, and repolls with whatever param holds
     * at each tick.
     */
    private class MyTask extends TimerTask {
        @Override
        public void run() {
            updateDataAndUI(param);
        }
    }

    /**
     * Saves the clientIp, clientLanIp and deviceIp values as plc_ip, plc_lan_ip and my_ip; the
     * socket path connects to plc_lan_ip. A non-success code does nothing, and an error is only
     * logged, so earlier saved values stay in place.
     */
    private void requestIP(String accessToken) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("accessToken", accessToken);
        VolleyUtil.getIntance().httpPost(context, "https://yige.example/s/userIp", params, new HttpListener() {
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the polling timer; its thread would otherwise keep calling updateDataAndUI after
        // the screen is gone.
        timer.cancel();
    }
    /**
     * The WeChat and QQ entries share only the screenshot, while the circle and zone entries add a
     * title, a text and imageUrl as the link. The platform name is toasted on every tap, blocked
     * taps included.
     */
    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            dataManager.showToast(share_media.toString());
            // the circle and the zone share the uploaded screenshot's link, which comes after the board opens
            if (imageUrl == null && (share_media == SHARE_MEDIA.WEIXIN_CIRCLE || share_media == SHARE_MEDIA.QZONE)) {
                dataManager.showToast("截图上传中，请稍后再分享");
                return;
            }
            switch (share_media.toString()){
                case "WEIXIN":
                    action.setPlatform(SHARE_MEDIA.WEIXIN).share();
                    break;
                case "WEIXIN_CIRCLE":
                    action.withTitle("未来E");
                    action.withText("小伙伴们快来看看我家的pm2.5，使用了未来E家，智能、快捷、环保。");
                    action.withTargetUrl(imageUrl);
                    action.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).share();
                    break;
                case "QQ":
                    action.setPlatform(SHARE_MEDIA.QQ).share();
                    break;
                case "QZONE":
                    action.withTitle("未来E家");
                    action.withText("小伙伴们快来看看我家的pm2.5，使用了未来E家，智能、快捷、环保。");
                    action.withTargetUrl(imageUrl);
                    action.setPlatform(SHARE_MEDIA.QZONE).share();
                    break;
            }
        }
    };
    private ShareAction action;
    /**
     * Reports share result, error or cancel as toasts; initializeData attaches it to the action.
     */
    private UMShareListener listener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            dataManager.showToast("分享成功...");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            dataManager.showToast("分享失败...");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            dataManager.showToast("取消分享...");
        }
    };
    /**
     * Platforms on the share board, in display order; each one has a case in shareBoardlistener.
     */
    private SHARE_MEDIA[] displayList=new SHARE_MEDIA[]{
            SHARE_MEDIA.WEIXIN,
            SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.QQ,
            SHARE_MEDIA.QZONE
    };

}

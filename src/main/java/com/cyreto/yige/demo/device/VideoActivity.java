/*
 * Screen for a video device that shows and changes its play state and volume through a gateway
 * socket or over HTTP. onCreate reads the device id, a mode flag and a command string from the
 * intent, binds the views, then builds a status query for PLAY_VIDEO and VOL_VIDEO. When the flag
 * is not 1, the query is sent, and replies from socketReceiveData or the HTTP callback are parsed
 * by notifyPLCData into the seek bar and play icon. Releasing the seek bar then sends the new
 * volume. When the flag is 1, no request goes out: the state comes from the passed command, and on
 * back the chosen play state and volume are broadcast as a "command" string.
 */
package com.cyreto.yige.demo.device;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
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
import com.cyreto.yige.util.BroadcastUtil;
import com.cyreto.yige.util.DipUtil;
import com.cyreto.yige.util.LogUtil;
import com.cyreto.yige.util.StringUtil;
import com.cyreto.yige.util.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private static final String TAG = "RecommendUsActivity";

    private LinearLayout nav_back;
    private ImageView ivStartOrStop;
    private SeekBar seekbarMusic;
    private TextView tvProgress;
    private LinearLayout llStartOrStop;

    //获取传入数据
    private DeviceDetailModel deviewDetailModel;
    private String deviceId;
    /**
     * Mode flag from the intent, 0 when absent. With 1 the screen sends no query or control, and
     * it reports its state by broadcast on back.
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
     * Last volume the user released on the seek bar. It stays 0 until the bar is released once,
     * because notifyPLCData moves the bar without setting this field.
     */
    private int voice;
    /**
     * -1 until a state is known. In checkStatus, 1 selects the pause icon and 2 the play icon.
     */
    private int playState = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_video);
        deviceId = getIntent().getStringExtra("deviceId");
        from = getIntent().getIntExtra("from", 0);
        command = getIntent().getStringExtra("command");

        // Views must be bound before initializeData, because in mode 1 it parses the command
        // straight into the seek bar and icon.
        initializeNavigation();
        initializeView();
        initializeData();

        ArrayList<String> initNames = new ArrayList<String>();
        initNames.add("PLAY_VIDEO");
        initNames.add("VOL_VIDEO");
        ArrayList<String> initTypes = new ArrayList<String>();
        initTypes.add("6");
        initTypes.add("2");

        // The query string must exist before loadDataFromServer runs, since that method passes it
        // on unchanged.
        param = socketManager.getParam(initNames, initTypes, deviceId);
        loadDataFromServer();
    }

    /**
     * 通过socket或http获取设备状态
     */
    private void updateDataAndUI(String params) {
        // The temp flag is_socket selects the gateway socket at the LAN address in plc_lan_ip on
        // fixed port 8000. Otherwise the same query string goes to the server over HTTP with the
        // stored access token.
        if (dataManager.readBooleanTempData("is_socket")) {
            //1.获取当前网关ip 准备连接socket

            String ip = dataManager.readTempData("plc_lan_ip");
            String port = "8000";

            //2.连接socket 操作socket 对传入的string 处理
            socketManager.connect(ip, port);
            //3.接受数据
            if (socketManager.getSocket() != null) {
                // If connect produced no socket, nothing is sent and the views keep their state. A
                // reply, if any, arrives later through socketReceiveData.
                socketManager.receiveDeviceData(params);
            }
        } else {
            //1.调用http请求 获取数据
            requestPLCReceiveData(dataManager.readTempData("access_token"), params);
        }
    }

    /**
     * 通过socket或http发送设备控制
     */
    private void sendDeviceControl(String deviceId, String dev_type, String value, String valueType) {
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
        } else if (from != 1) {
            //调用http请求 发送控制
            // For example, "VOL_VIDEO", device "12", type "2" and value "40" give
            // "VOL_VIDEO_12&2&40".
            String data = dev_type + "_" + deviceId + "&" + valueType + "&" + value;
            // The HTTP path checks the mode itself. The socket path relies on its caller, and the
            // only caller, onStopTrackingTouch, already skips mode 1.
            requestPLCSendControl(dataManager.readTempData("access_token"), deviceId, data);
        }
    }

    @Override
    protected void initializeNavigation() {
        super.initializeNavigation();
        nav_title.setText("视频");
    }

    @Override
    protected void loadDataFromServer() {
        // In mode 1 the state came from the intent's command, so no query is made.
        if (from != 1) {
            updateDataAndUI(param);
        }
    }

    @Override
    protected void initializeView() {
        ivStartOrStop = (ImageView) ViewHolder.init(this, R.id.ivStartOrStop);
        llStartOrStop = (LinearLayout) ViewHolder.init(this, R.id.llStartOrStop);
        nav_back = (LinearLayout) ViewHolder.init(this, R.id.nav_back);
        seekbarMusic = (SeekBar) ViewHolder.init(this, R.id.seekbarMusic);
        tvProgress = (TextView) ViewHolder.init(this, R.id.tvProgress);

        // Bounds are set to a 10 dp square before setThumb so the thumb takes that size.
        Drawable drawable = this.getResources().getDrawable(R.drawable.music_btn_slider);
        drawable.setBounds(0, 0, DipUtil.dipToPixels(10), DipUtil.dipToPixels(10));
        seekbarMusic.setThumb(drawable);
        seekbarMusic.setOnSeekBarChangeListener(this);

        nav_back.setOnClickListener(this);
        llStartOrStop.setOnClickListener(this);
    }

    @Override
    protected void initializeData() {
        // Only mode 1 with a non-blank command uses it. A blank command leaves the views as laid
        // out.
        if (from == 1 && !StringUtil.isBlank(command)) {
            notifyPLCData(command);
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.nav_back:
                if (from == 1) {
                    // PLAY_VIDEO goes out as 3 when no play state was ever set, otherwise as the
                    // current 1 or 2; the volume is voice in both cases. For example, playState 2
                    // and voice 40 add PLAY_VIDEO/6/2 and VOL_VIDEO/2/40 to the lists.
                    if (playState == -1) {
                        arrs.add("PLAY_VIDEO");
                        types.add("6");
                        values.add(3);
                        arrs.add("VOL_VIDEO");
                        types.add("2");
                        values.add(voice);
                    } else {
                        if (playState != -1) {
                            arrs.add("PLAY_VIDEO");
                            types.add("6");
                            values.add(playState);
                            arrs.add("VOL_VIDEO");
                            types.add("2");
                            values.add(voice);
                        }
                    }
                    String params = socketManager.getParams(arrs, types, deviceId, values);
                    // Broadcast under the key "command"; the screen then closes in every mode.
                    BroadcastUtil.getInstance(activity).sendStringBroadcase("command", params);
                }
                finish();
                break;
            case R.id.llStartOrStop:
                // Cycles the state: -1 and 2 go to 1, and 1 goes to 2. Only the icon changes; no
                // control is sent to the device in either mode.
                if (playState == -1) {
                    playState = 1;
                } else {
                    if (playState == 1) {
                        playState = 2;
                    } else if (playState == 2) {
                        playState = 1;
                    }
                }
                checkStatus(playState);
                break;
        }
    }

    /**
     * 根据播放状态切换按钮图标
     */
    private void checkStatus(int state) {
        // Any other value, such as -1, leaves the icon as it is.
        switch (state) {
            case 1:
                ivStartOrStop.setBackgroundResource(R.drawable.video_btn_pause);
                break;
            case 2:
                ivStartOrStop.setBackgroundResource(R.drawable.video_btn_play);
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for user drags and for setProgress in notifyPLCData alike, so the label also
        // follows device reports.
        tvProgress.setText(progress + "");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // voice is saved in every mode so the back broadcast in mode 1 can carry it. Sending waits
        // for the release, so one control goes out per drag rather than one per step.
        voice = seekbarMusic.getProgress();
        if (from != 1) {
            sendDeviceControl(deviceId, "VOL_VIDEO", seekBar.getProgress() + "", "2");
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
                        // Only 00000 carries data, and data.result is the comma list that
                        // notifyPLCData parses. 60001 (server failed to control the PLC terminal),
                        // 60002 (server's long socket link to the terminal broke) and other codes
                        // only toast, and onError only logs, so the views keep their last state.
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
        params.put("deviceTypeId", "9");
        params.put("controlParams", controlParams);

        VolleyUtil.getIntance().httpPost(context, "https://smarthome.example/s/controlDevice",
                params, new HttpListener() {
                    @Override
                    public void onResponseJson(JSONObject response) {
                        super.onResponseJson(response);
                        // Each status code ends in a toast; the failure codes also run
                        // errorUpdate.
                        if (response.getString("statusCode").equals("00000")) {
                            //返回数据正常处理
                            dataManager.showToast("设备控制成功！！！");

                        } else if (response.getString("statusCode").equals("60001")) {
                            errorUpdate();
                            dataManager.showToast("服务端控制PLC终端异常");
                        } else if (response.getString("statusCode").equals("60002")) {
                            dataManager.showToast("服务端与PLC终端socket长连接中断");
                            errorUpdate();
                        } else {
                            dataManager.showToast("连接失败");
                            errorUpdate();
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
        // Input is comma-separated entries such as "VOL_VIDEO_12&2&40,PLAY_VIDEO_12&6&1". Entries
        // with other names are ignored. A matching entry needs at least two "_" parts and three
        // "&" fields. A volume of "--Error" (unknown to the gateway) is skipped; any other
        // non-numeric volume throws NumberFormatException.
        String[] results = result.split(",");
        for (int i = 0; i < results.length; i++) {
            String[] str = results[i].split("&");
            String[] strDevice = str[0].split("_");
            if (strDevice[0].equals("VOL") && strDevice[1].equals("VIDEO")) {
                LogUtil.d("视频", "当前音量" + str[2]);
                if (!str[2].equals("--Error")) {
                    seekbarMusic.setProgress(Integer.parseInt(str[2]));
                }
            } else if (strDevice[0].equals("PLAY") && strDevice[1].equals("VIDEO")) {
                LogUtil.d("视频", "当前开关状态：" + str[2]);

                // For "1", playState is also set to 1, so the next tap moves it to 2. Other values
                // change only the icon.
                if (str[2].equals("1")) {
                    checkStatus(1);
                    playState = 1;
                } else {
                    checkStatus(2);
                }
            }
        }
    }

    private void errorUpdate() {
    }

    @Override
    public void socketReceiveData(String data) {
        LogUtil.d("客户端接收到数据：" + data);
        // Line breaks are stripped first so the last field parses. For example,
        // "VOL_VIDEO_12&2&40\r\n" becomes "VOL_VIDEO_12&2&40" and Integer.parseInt receives "40".
        data = data.replaceAll("(\r\n|\r|\n|\n\r)", "");
        notifyPLCData(data);
    }

    @Override
    public void socketStatus(int status) {
        LogUtil.d("客户端socket状态 1)连接 0)手动断开 -1)异常断开：" + status);
        // Only an abnormal drop (-1) is shown to the user; connects and manual disconnects are
        // just logged.
        if (status == -1) {
            dataManager.showToast("socket异常断开");
        }
    }
}

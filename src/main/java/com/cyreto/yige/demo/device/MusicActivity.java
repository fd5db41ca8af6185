/*
 * Controls an audio device with a play/pause button and a volume seek bar, using the same
 * socket-or-HTTP split as the other device screens. Status replies are parsed by notifyPLCData,
 * which sets the volume bar and, for a PLAY_AUDIO value of 1, the play state. When "from" is 1,
 * the screen is preset from the intent "command" and sends nothing live. On back it broadcasts the
 * chosen play state and volume as a new "command". playState holds the button state: -1 before any
 * known state, 1 while playing, 2 while paused.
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

public class MusicActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private static final String TAG = "RecommendUsActivity";


    private LinearLayout nav_back;
    private ImageView ivStartOrStop;
    private LinearLayout llStartOrStop;
    private SeekBar seekbarMusic;
    private TextView tvProgress;
    private DeviceDetailModel deviewDetailModel;

    private int from;
    private String command;

    /**
     * Changed only in onStopTrackingTouch, so a volume set by notifyPLCData is not copied here. If
     * the user never drags the bar, the back button reports 0.
     */
    private int voice;
    private String param;

    private String deviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_music);
        deviceId = getIntent().getStringExtra("deviceId");
        from = getIntent().getIntExtra("from", 0);
        command = getIntent().getStringExtra("command");
        initializeNavigation();
        initializeView();
        initializeData();

        ArrayList<String> arrs = new ArrayList<>();
        arrs.add("PLAY_AUDIO");
        arrs.add("VOL_AUDIO");

        ArrayList<String> types = new ArrayList<>();
        types.add("6");
        types.add("2");
        // Queries both play state (type "6") and volume (type "2") for this device in one status
        // request.
        param = socketManager.getParam(arrs,types,deviceId);
        loadDataFromServer();
    }

    private void updateDataAndUI(String param) {
        // Replies on the socket path arrive asynchronously through socketReceiveData; on the HTTP
        // path they arrive through the listener in requestPLCReceiveData.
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
            // For example, a volume of 40 on device 5 is sent as VOL_AUDIO_5&2&40.
            String data = dev_type + "_" +deviceId +"&" +valueType+"&"+value;
            requestPLCSendControl(dataManager.readTempData("access_token"), deviceId, data);
        }
    }

    @Override
    protected void initializeNavigation() {
        super.initializeNavigation();
        nav_title.setText("音乐");
    }

    @Override
    protected void loadDataFromServer() {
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

        Drawable d = getResources().getDrawable(R.drawable.music_btn_slider);
        d.setBounds(0, 0, DipUtil.dipToPixels(10.0F), DipUtil.dipToPixels(10.0F));
        seekbarMusic.setThumb(d);

        seekbarMusic.setOnSeekBarChangeListener(this);

        nav_back.setOnClickListener(this);
        llStartOrStop.setOnClickListener(this);
    }

    @Override
    protected void initializeData() {
        // A blank command leaves the button and the volume bar at their layout defaults, with
        // playState still -1.
        if (from == 1) {
            if (!StringUtil.isBlank(command)) {
                notifyPLCData(command);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llStartOrStop:
                // Each tap toggles the state: -1 goes to 1, 2 goes to 1, and 1 goes to 2. A first
                // tap from the unknown state therefore always means play.
                if(playState == -1) {
                    playState = 1;
                }else if(playState == 2) {
                    playState = 1;
                } else if (playState == 1) {
                    playState = 2;
                }
                checkStatus(playState);
                // The icon changes right away; the control call goes out only in live mode, with
                // the new playState as the value.
                if (from != 1) {
                    sendDeviceControl(deviceId, "PLAY_AUDIO", "" + playState,"6");
                }
                break;
            case R.id.nav_back:
                if (from == 1) {

                    // If the play state was never set, PLAY_AUDIO is sent as 3 instead of a toggle
                    // value; otherwise the current playState (1 or 2) is sent. Both branches
                    // append the volume entry after it.
                    if(playState == -1) {
                        arrs.add("PLAY_AUDIO");
                        types.add("6");
                        values.add(3);
                        arrs.add("VOL_AUDIO");
                        types.add("2");
                        values.add(voice);
                    } else if (playState != -1) {
                        arrs.add("PLAY_AUDIO");
                        types.add("6");
                        values.add(playState);
                        arrs.add("VOL_AUDIO");
                        types.add("2");
                        values.add(voice);
                    }

                    String param = socketManager.getParams(arrs,types,deviceId,values);
                    BroadcastUtil.getInstance(activity).sendStringBroadcase("command",param);
                }
                finish();
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Updates only the label, and it runs for programmatic setProgress as well; the device is
        // not contacted here.
        tvProgress.setText("" + progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Stores the released value for the back-button broadcast, then sends it as a type "2"
        // control in live mode.
        voice=seekBar.getProgress();
        if (from != 1) {
            sendDeviceControl(deviceId, "VOL_AUDIO", ""+seekBar.getProgress(),"2");
        }
    }

    /**
     * @param index 1)显示暂停按钮 表示播放状态 2)显示播放按钮 表示暂停状态
     */
    private void checkStatus(int index) {
        // Values other than 1 and 2, including -1, leave the icon unchanged.
        switch (index) {
            case 1:
                ivStartOrStop.setBackgroundResource(R.drawable.video_btn_pause);
                break;
            case 2:
                ivStartOrStop.setBackgroundResource(R.drawable.video_btn_play);
                break;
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
        // Same request shape as the light screen; only this device type id differs.
        map.put("deviceTypeId", "8");
        map.put("controlParams", params);
        VolleyUtil.getIntance().httpPost(context, "https://server.example/s/controlDevice", map, new HttpListener() {
            @Override
            public void onResponseJson(JSONObject json) {
                super.onResponseJson(json);
                // Any non-success code calls errorUpdate after or before its toast. The UI has
                // already changed, so it is not reverted here.
                if (json.getString("statusCode").equals("00000")) {
                    dataManager.showToast("设备控制成功！！！");
                } else if (json.getString("statusCode").equals("60001")) {
                    errorUpdate();
                    dataManager.showToast("服务端控制PLC终端异常");
                } else if (json.getString("statusCode").equals("60002")) {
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

    private void notifyPLCData(String data) {
        // Handles two keys. VOL_AUDIO_5&2&40 sets the volume bar to 40, and --Error is skipped.
        // PLAY_AUDIO_5&6&1 shows the pause icon and sets playState to 1.
        String[] s = data.split(",");
        for (int i = 0; i < s.length; i++) {
            String[] s2 = s[i].split("&");
            String[] s3 = s2[0].split("_");
            if (s3[0].equals("VOL") && s3[1].equals("AUDIO")) {
                LogUtil.d("音乐","当前音量" + s2[2]);
                if (!s2[2].equals("--Error")) {
                    seekbarMusic.setProgress(Integer.parseInt(s2[2]));
                }
            } else if(s3[0].equals("PLAY") && s3[1].equals("AUDIO")) {
                LogUtil.d("音乐","当前开关状态：" + s2[2]);
                // Any other value shows the play icon but leaves playState as it was, so a screen
                // that starts at -1 stays at -1.
                if (s2[2].equals("1")) {
                    checkStatus(1);
                    playState=1;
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
        // Unlike the light screen, no bare 1 or 0 reply is filtered out, so every reply goes to
        // the parser after its line breaks are removed.
        data = data.replaceAll("(\r\n|\r|\n|\n\r)","");
        notifyPLCData(data);
    }

    @Override
    public void socketStatus(int code) {
        LogUtil.d("客户端socket状态 1)连接 0)手动断开 -1)异常断开：" + code);
    }

    /**
     * Appended to only on back in from == 1 mode; each entry pairs a key, a type and a value at
     * the same index for getParams.
     */
    private ArrayList<String> arrs = new ArrayList<>();
    private ArrayList<String> types = new ArrayList<>();
    private ArrayList<Integer> values = new ArrayList<>();

    private int playState=-1;
}

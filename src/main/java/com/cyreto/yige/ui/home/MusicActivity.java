/*
 * Screen for reading and controlling a networked audio player device: it fetches the play and
 * volume state, then sends play/pause, previous/next, switch and volume commands. When the temp
 * flag "is_socket" is true it talks to the device over a LAN socket at the saved "plc_lan_ip" on
 * port 8000. Otherwise it posts HTTP requests with the access token, and visitor users (uType "3")
 * only get a toast. Socket replies and HTTP results both pass through notifyPLCData, which updates
 * the seek bar, the button images and the status fields. With from == 1 no device is contacted: a
 * passed-in command only sets the initial UI, and the back button broadcasts the chosen volume as
 * a "command" string.
 */
package com.cyreto.yige.ui.home;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.cyreto.yige.util.NetUtil;
import com.cyreto.yige.util.StringUtil;
import com.cyreto.yige.util.ViewHolder;
import com.cyreto.yige.util.YiGeUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class MusicActivity extends BaseActivity implements View.OnClickListener,SeekBar.OnSeekBarChangeListener {

	private static final String TAG = "RecommendUsActivity";

	private LinearLayout nav_back;
	private ImageView ivStartOrStop,ivCloseOrOpen;
	private LinearLayout llNext;
	private LinearLayout llLast;
	private SeekBar seekbarMusic;
	private TextView tvProgress;
	private String deviceId;
	private int from; // 来源标识 为1时只记录命令，不直接控制设备
	private String command;
	private DeviceDetailModel deviewDetailModel;
	private String param;
	private LinearLayout llStartOrStop;
	/**
	 * Filled only on a back press in from == 1 mode, where VOL_AUDIO, type "2" and the current
	 * voice are appended at matching indexes for getParams.
	 */
	private ArrayList<String> arrs = new ArrayList<>();
	private ArrayList<String> types = new ArrayList<>();
	private ArrayList<Integer> values = new ArrayList<>();
	/**
	 * Last known volume, taken from the seek bar when a drag ends or parsed from device data; the
	 * back-press broadcast sends it.
	 */
	private int voice;
	private int playStatus = -1; // -1未开始播放 1：正在播放 3：已暂停
	private int openStatus = -1; // -1 关闭   1 开启
	private int num = -1;	//ivCloseOrOpen标识  从开关按钮处进来才是1
	/**
	 * Built with no looper argument, so messages run on the thread that created the activity. Code
	 * 0 comes from socketFailed, code 1 follows a successful HTTP control, and codes 2 and 3 are
	 * visitor-mode toasts for reading and controlling.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				YiGeUtil.changeNetwork(context);
				break;
			case 1:
				// Only a tap on the switch sets num to 1, so other successful controls leave the
				// switch image alone.
				if(num == 1){
					if(openStatus == -1){
						ivCloseOrOpen.setBackgroundResource(R.drawable.detl_clos);
					}else if(openStatus == 1){
						ivCloseOrOpen.setBackgroundResource(R.drawable.detl_open);
					}
				}
				break;
			case 2:
				dataManager.showToast("当前为访客模式，获取信息失败");
				break;
			case 3:
				dataManager.showToast("当前为访客模式，控制设备失败");
				break;
			default:
				break;
			}
		}
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_music);
		// getExtras() must be non-null and carry "deviceId", otherwise this line throws.
		deviceId = getIntent().getExtras().getString("deviceId");
		from = getIntent().getIntExtra("from",0);
		command = getIntent().getStringExtra("command");
		// Runs asynchronously; the saved addresses may not be there yet when the first socket
		// connect below reads "plc_lan_ip".
		requestIP(dataManager.getAccessToken());
		initializeNavigation();
		initializeView();
		initializeData();
		// These locals shadow the fields of the same name, so the field lists stay empty here.
		ArrayList<String> arrs = new ArrayList<>();
		arrs.add("PLAY_AUDIO");
		arrs.add("VOL_AUDIO");
		ArrayList<String> types = new ArrayList<>();
		types.add("6");
		types.add("2");
		// Status query for two values: PLAY_AUDIO with value type "6" and VOL_AUDIO with value
		// type "2". It is reused when the socket reconnects.
		param = socketManager.getParam(arrs, types, deviceId);
		loadDataFromServer();
	}
	@Override
	protected void loadDataFromServer() {
		super.loadDataFromServer();
		if(NetUtil.isNetworkAvailable(MusicActivity.this)){
			hideNoNet();
			// In from == 1 mode the device is never queried; the UI comes from the passed command
			// instead.
			if(from != 1){
				updateDataAndUI(param);
			}
		}else{
			showNoNet();
		}
	}

	private void updateDataAndUI(String params) {
		if(dataManager.readBooleanTempData("is_socket")){
			// The callback makes replies arrive in socketReceiveData and status changes in
			// socketStatus.
			socketManager.setCallback(this);
			socketManager.connect(dataManager.readTempData("plc_lan_ip"),"8000");
			// connect may leave no socket, and in that case the request is silently skipped.
			if(socketManager.getSocket() != null){
				socketManager.receiveDeviceData(params);
			}
		}else{
			if(dataManager.readTempData("uType").equals("3")){
				mHandler.sendEmptyMessage(2);
			}else{
				requestPLCReceiveData(dataManager.readTempData("access_token"),params);
			}
		}
	}

	/**
	 * Same transport choice as updateDataAndUI, but it does not set the socket callback, so it
	 * relies on an earlier call having done so.
	 */
	private void sendDeviceControl(String deviceId, String dev_type, String value, String valueType) {
		if(dataManager.readBooleanTempData("is_socket")){
			socketManager.connect(dataManager.readTempData("plc_lan_ip"),"8000");
			if(socketManager.getSocket() != null){
				socketManager.sendDeviceControl(deviceId,dev_type,value,valueType);
			}
		}else{
			if(dataManager.readTempData("uType").equals("3")){
				mHandler.sendEmptyMessage(3);
			}else{
				// For example, dev_type "VOL_AUDIO", device "12", valueType "2" and value "40"
				// give "VOL_AUDIO_12&2&40", the same layout that notifyPLCData parses.
				String data = dev_type+"_"+deviceId+"&"+valueType+"&"+value;
				requestPLCSendControl(dataManager.readTempData("access_token"),deviceId,data);
			}
		}

	}
	@Override
	protected void initializeNavigation() {
		super.initializeNavigation();
		nav_title.setText("音乐");
	}
	@Override
	protected void initializeView() {
		ivStartOrStop = (ImageView) ViewHolder.init(this, R.id.ivStartOrStop);
		llStartOrStop = (LinearLayout) ViewHolder.init(this, R.id.llStartOrStop);
		ivCloseOrOpen = (ImageView) ViewHolder.init(this, R.id.ivCloseOrOpen);
		ivCloseOrOpen.setOnClickListener(this);
		nav_back = (LinearLayout) ViewHolder.init(this, R.id.nav_back);
		llNext = (LinearLayout) ViewHolder.init(this, R.id.llNext);
		llNext.setOnClickListener(this);
		llLast = (LinearLayout) ViewHolder.init(this, R.id.llLast);
		llLast.setOnClickListener(this);
		seekbarMusic = (SeekBar) ViewHolder.init(this, R.id.seekbarMusic);
		tvProgress = (TextView) ViewHolder.init(this, R.id.tvProgress);
		Drawable drawable = getResources().getDrawable(R.drawable.music_btn_slider);
		// The slider thumb is set to a 10 dp square; without bounds the drawable would have no
		// size.
		drawable.setBounds(0, 0, DipUtil.dipToPixels(10),DipUtil.dipToPixels(10));
		seekbarMusic.setThumb(drawable);
		seekbarMusic.setOnSeekBarChangeListener(this);
		nav_back.setOnClickListener(this);
		llStartOrStop.setOnClickListener(this);
		// The switch is hidden when this screen only records a command.
		if (from == 1){
			ivCloseOrOpen.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initializeData() {
		// This must run after initializeView, because notifyPLCData writes to the seek bar and
		// image views.
		if(from == 1 && !StringUtil.isBlank(command)){
			notifyPLCData(command);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_back:
			// The volume is broadcast as a command string for the caller to store instead of being
			// sent to the device.
			if(from == 1){//从控制中心过来
				arrs.add("VOL_AUDIO");
				types.add("2");
				values.add(voice);
				String params = socketManager.getParams(arrs, types, deviceId, values);
				BroadcastUtil.getInstance(activity).sendStringBroadcase("command", params);
			}
			finish();
			break;
		case R.id.ivCloseOrOpen:      //开关
			// This marks the switch as the last control tapped, so handler message 1 redraws its
			// image. Every other control resets num to -1.
			num = 1;
			if(from != 1){
				// openStatus flips at once, before any reply arrives: value "1" opens the player
				// and "2" closes it.
				if(openStatus == -1){
					sendDeviceControl(deviceId,"PLAY_AUDIO","1","6");
					openStatus = 1;
				}else if(openStatus == 1){
					sendDeviceControl(deviceId,"PLAY_AUDIO","2","6");
					openStatus = -1;
				}
			}
			break;
		case R.id.llLast:         //上一首
			num = -1;
			if(from == 1){
				dataManager.showToast("操作无效");
			}else{
				sendDeviceControl(deviceId,"BWD_AUDIO","1","2");
			}
			break;
		case R.id.llStartOrStop:
			num = -1;
			if(from != 1){
				// The cycle is -1→1, 3→1 and 1→3, and the new state is sent as the value. For
				// example, tapping while playing (1) shows the play icon and sends "3".
				if(playStatus == -1){     //-1未开始播放
					playStatus = 1;
				}else if(playStatus == 3){     //已暂停
					playStatus = 1;
				}else if(playStatus == 1){   //播放中
					playStatus = 3;
				}
				checkStatus(playStatus);
				sendDeviceControl(deviceId, "PLAY_AUDIO", ""+playStatus, "6");
			}else{
				dataManager.showToast("操作无效");
			}
			break;
		case R.id.llNext:
			num = -1;
			if(from == 1){
				dataManager.showToast("操作无效");
			}else{
				sendDeviceControl(deviceId,"FWD_AUDIO","2","2");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	
		// This fires for programmatic setProgress from notifyPLCData too, so the label follows
		// device data.
		tvProgress.setText(""+progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// voice is recorded even in from == 1 mode, so the back press can broadcast it.
		voice = seekBar.getProgress();
		if(from != 1){
			sendDeviceControl(deviceId, "VOL_AUDIO", ""+seekBar.getProgress(), "2");
		}
	}
	/**
	 * 1 shows the pause icon (playing) and 3 shows the play icon (paused); any other value leaves
	 * the icon as it is.
	 */
	private void checkStatus(int num){
		switch (num) {
		case 1:
			ivStartOrStop.setBackgroundResource(R.drawable.video_btn_pause);
			break;
		case 3:
			ivStartOrStop.setBackgroundResource(R.drawable.video_btn_play);
			break;
		default:
			break;
		}
	}

	private void requestPLCReceiveData(String accessToken, String para) {
		// 请求参数
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("accessToken", accessToken);
		params.put("params", para);
		// 接口
		VolleyUtil.getIntance().httpPost(context, "https://server.example/s/deviceStatus", params,
				new HttpListener() {
					@Override
					public void onResponseJson(JSONObject response) {
						super.onResponseJson(response);
						// "00000" with result "timeout" means the server could not reach the
						// device, so the network is switched. Any other result is a status string
						// passed to notifyPLCData.
						if (response.getString("statusCode").equals("00000")) {
							if (response.getJSONObject("data").getString("result").equals("timeout")) {
								dataManager.showToast("服务端连接PLC超时");
								YiGeUtil.changeNetwork(context);
							} else {
								String data = response.getJSONObject("data").getString("result");
								notifyPLCData(data);
							}
						} else if (response.getString("statusCode").equals("60001")) {
							YiGeUtil.changeNetwork(context);

						} else if(response.getString("statusCode").equals("60002")){
							dataManager.showToast("服务端与PLC终端socket长连接中断");
						}else {
							dataManager.showToast("连接失败");
						}
					}

					@Override
					public void onError(String result) {
						super.onError(result);
						LogUtil.d("咨询详情请求失败："+ result);
					}
				}, true);
	}

	private void requestPLCSendControl(String accessToken, String deviceId,String controlParams) {
		// 请求参数
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("accessToken", accessToken);
		params.put("deviceId", deviceId);
		params.put("deviceTypeId", "8");
		params.put("controlParams", controlParams);
		// 接口
		VolleyUtil.getIntance().httpPost(context, "https://server.example/s/controlDevice", params,
				new HttpListener() {
					@Override
					public void onResponseJson(JSONObject response) {
						super.onResponseJson(response);
						if (response.getString("statusCode").equals("00000")) {
							// The returned addresses are saved before the timeout check, so a
							// later socket connect uses the fresh LAN address even when this
							// control timed out.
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
								// The switch image is refreshed through the handler only after the
								// server confirms the control.
								mHandler.sendEmptyMessage(1);

							}
						} else if (response.getString("statusCode").equals("60001")) {
							errorUpdate();
							YiGeUtil.changeNetwork(context);
						} else if(response.getString("statusCode").equals("60002")){
							dataManager.showToast("服务端与PLC终端socket长连接中断");
							errorUpdate();
						}else {
							dataManager.showToast("连接失败");
							errorUpdate();
						}
					}

					@Override
					public void onError(String result) {
						super.onError(result);
						LogUtil.d("咨询详情请求失败："+ result);
					}
				}, true);
	}


	private void notifyPLCData(String data){
		// Entries are comma-separated as NAME_KIND_id&type&value. For example, "VOL_AUDIO_12&2&40"
		// splits into ["VOL","AUDIO","12"] and the value "40", which sets voice and the seek bar
		// to 40.
		String arrs[] = data.split(",");
		for (int i = 0; i < arrs.length; i++) {
			String arrs2[] = arrs[i].split("&");
			String arrs3[] = arrs2[0].split("_");
			if(arrs3[0].equals("VOL")&&arrs3[1].equals("AUDIO")){
				LogUtil.d("音乐","当前音量"+arrs2[2]);
				// The "--Error" value is skipped, so parseInt never sees it.
				if (!arrs2[2].equals("--Error")) {
					voice = Integer.parseInt(arrs2[2]);
					seekbarMusic.setProgress(voice);
				}
			}else if(arrs3[0].equals("PLAY")&&arrs3[1].equals("AUDIO")){
				LogUtil.d("音乐","当前开关状态："+arrs2[2]);
				// Both playing (1) and paused (3) count as switched on. Any other value marks the
				// switch off and leaves playStatus and the play icon unchanged.
				if(arrs2[2].equals("1")){
					checkStatus(1);
					playStatus = 1;
					ivCloseOrOpen.setBackgroundResource(R.drawable.detl_open);
					openStatus = 1;
				}else if(arrs2[2].equals("3")){
					checkStatus(3);
					playStatus = 3;
					ivCloseOrOpen.setBackgroundResource(R.drawable.detl_open);
					openStatus = 1;
				}else{
					ivCloseOrOpen.setBackgroundResource(R.drawable.detl_clos);
					openStatus = -1;
				}
			}
		}
	}

	private void errorUpdate() {
	}

	@Override
	public void socketReceiveData(String inputLine) {
		LogUtil.d("客户端接收到数据：" + inputLine);
		// Line breaks are stripped so the last value, such as "40\n", still matches in equals and
		// parseInt.
		inputLine = inputLine.replaceAll("(\r\n|\r|\n|\n\r)","");
		notifyPLCData(inputLine);
	}

	@Override
	public void socketStatus(int connectedStatus) {
		LogUtil.d("客户端socket状态 1)连接 0)手动断开 -1)异常断开：" + connectedStatus);
		// Only an abnormal drop (-1) switches the network and queries the status again; a manual
		// disconnect (0) is ignored.
		if(connectedStatus == -1){
			YiGeUtil.changeNetwork(context);
			updateDataAndUI(param);
		}
	}

	@Override
	public void socketFailed() {
		// changeNetwork is routed through handler code 0, so it runs on the handler's thread
		// rather than the thread that reported the failure.
		mHandler.sendEmptyMessage(0);
	}


	/**
	 * 获取用户ip并保存
	 * @param accessToken
	 */
	private void requestIP(String accessToken) {
		// 请求参数
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("accessToken", accessToken);
		// 接口
		VolleyUtil.getIntance().httpPost(context, "https://server.example/s/userIp", params,
				new HttpListener() {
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
							// The network check runs only after the three addresses are saved, so
							// it can use them.
							YiGeUtil.changeNetworkNew(activity);
						}
					}

					@Override
					public void onError(String result) {
						super.onError(result);
						LogUtil.d("咨询详情请求失败："+ result);
					}
				}, false);
	}
}

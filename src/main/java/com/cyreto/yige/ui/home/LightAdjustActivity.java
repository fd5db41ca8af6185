/*
 * Screen for one dimmable light: it reads the light's switch state and brightness and sends
 * changes to it. It uses a LAN socket on port 8000 when the stored "is_socket" flag is set, and
 * HTTP requests otherwise. Status replies from either path end in notifyPLCData, which parses
 * comma-separated "TYPE_NAME&type&value" entries into the seek bar and the switch icon. When the
 * intent's "from" extra is 1, nothing is sent to the device: the state comes from the "command"
 * extra, and the back button returns the chosen brightness as a "command" broadcast. mHandler
 * carries callback results back to the UI.
 */
package com.cyreto.yige.ui.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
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
import com.cyreto.yige.util.NetUtil;
import com.cyreto.yige.util.StringUtil;
import com.cyreto.yige.util.ViewHolder;
import com.cyreto.yige.util.YiGeUtil;
import com.cyreto.yige.view.egoal.LightView;

import java.util.ArrayList;
import java.util.HashMap;

public class LightAdjustActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, SocketManager.SocketCallback, View.OnClickListener {

	private LinearLayout nav_back;
	private LightView light_view; // 灯光亮度条
	
	private ImageView ivCloseOrOpen;	
	private SeekBar sb_light;
	private String deviceId;	
	private DeviceDetailModel deviewDetailModel;
	private String command;
	/**
	 * 1 selects the command-editing mode, where the device is never contacted; any other value
	 * (default 0) controls the device directly.
	 */
	private int from;
	
	/**
	 * Status query built in onCreate for ON_DLIGHT (type 1) and DIM_DLIGHT (type 2), reused when
	 * the socket drops.
	 */
	private String param;
	

	//自定义广播
		private ArrayList<String> arrs = new ArrayList<String>();
		private ArrayList<String> types = new ArrayList<String>();
		private ArrayList<Integer> values = new ArrayList<Integer>();
		
		
		/**
		 * Last seek bar progress, kept so the back button can broadcast it in mode 1.
		 */
		private int light;
		
		
		private int switchState = -1; // -1关闭 1打开
		/**
		 * Set to 1 by a switch tap and to -1 by a brightness change; message 1 repaints the switch
		 * icon only while it is 1, so a successful dimming reply leaves the icon alone.
		 */
		private int switchAction = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_light);
		deviceId =getIntent().getExtras().getString("deviceId");
		from = getIntent().getIntExtra("from", 0);
		command = getIntent().getStringExtra("command");	
		
		requestIP(dataManager.getAccessToken());
		initializeNavigation();
		// Views must exist before initializeData, because notifyPLCData writes to the seek bar and
		// the icon.
		initializeView();
		initializeData();
		ArrayList<String> arrs = new ArrayList<>();
		arrs.add("ON_DLIGHT");
		arrs.add("DIM_DLIGHT");
			ArrayList<String> types = new ArrayList<>();
			types.add("1");
			types.add("2");
		// param has to be ready before loadDataFromServer, which passes it to updateDataAndUI.
		param = socketManager.getParam(arrs, types, deviceId);
		loadDataFromServer();
	}
	@Override
	protected void loadDataFromServer() {
		super.loadDataFromServer();
		if (NetUtil.isNetworkAvailable(this)) {
			hideNoNet();			
			// In mode 1 the state already came from the command extra, so no query is made.
			if (from != 1) {
				updateDataAndUI(param);
			}
		} else {
			showNoNet();
		}
	}
	/**
	 * The socket path connects to the LAN address saved under plc_lan_ip and asks for data only if
	 * a socket was obtained; the reply arrives in socketReceiveData. Otherwise a uType of "3" only
	 * shows a toast through message 2, and other users query over HTTP.
	 */
	private void updateDataAndUI(String params) {
		if (dataManager.readBooleanTempData("is_socket")) {
			socketManager.setCallback(this);
			socketManager.connect(dataManager.readTempData("plc_lan_ip"),"8000");
			if (socketManager.getSocket() != null) {
				socketManager.receiveDeviceData(params);
			}
		} else {
			if (dataManager.readTempData("uType").equals("3")) {
				// 访客模式
				mHandler.sendEmptyMessage(2);
			}else {
				requestPLCReceiveData(dataManager.readTempData("access_token"), params);
			}
			
		}

	}
	
	// 设备控制
		private void sendDeviceControl(String deviceId,String dev_type,String value,String valueType) {
			if (dataManager.readBooleanTempData("is_socket")) {
				socketManager.connect(dataManager.readTempData("plc_lan_ip"),"8000");
				if (socketManager.getSocket() != null) {
					socketManager.sendDeviceControl(deviceId, dev_type, value, valueType);
				}
			} else {
				if (dataManager.readTempData("uType").equals("3")) {
					// 访客模式
					mHandler.sendEmptyMessage(3);
				}else {
					// Example: DIM_DLIGHT, id 7, value 60, type 2 gives "DIM_DLIGHT_7&2&60", the
					// same shape notifyPLCData parses.
					String data = dev_type+"_"+deviceId+"&"+valueType+"&"+value;
					requestPLCSendControl(dataManager.readTempData("access_token"), deviceId, data);
				}
				
			}
		}
	@Override
	protected void initializeNavigation() {
		super.initializeNavigation();
	 nav_title.setText("调光灯");
	}

	@Override
	protected void initializeView() {
		nav_back = (LinearLayout) ViewHolder.init(this, R.id.nav_back);
	    ivCloseOrOpen = (ImageView) ViewHolder.init(this, R.id.ivCloseOrOpen);
	    ivCloseOrOpen.setOnClickListener(this);
	    sb_light = (SeekBar) ViewHolder.init(this, R.id.sb_light);
		sb_light.setOnSeekBarChangeListener(this);
	    light_view = (LightView) ViewHolder.init(this,  R.id.light_view);
	    
		nav_back.setOnClickListener(this);
		// Mode 1 offers no on/off control, only brightness.
		if (from == 1) {
			ivCloseOrOpen.setVisibility(View.GONE);
		}

		
	}

	@Override
	protected void initializeData() {
		
		if (from == 1) {
			if (!StringUtil.isBlank(command)) {
				notifyPLCData(command);
			}
		}

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Also fires for setProgress calls from notifyPLCData, so parsed brightness reaches the
		// light view and light as well.
		light_view.setProgressAndUpdate(progress);
		light = progress;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		LogUtil.d("调光灯进度条：" + seekBar.getProgress());
		// Brightness is sent once on release, not on every progress step; resetting switchAction
		// stops the control reply from repainting the switch icon.
		if (from != 1) {
			sendDeviceControl(deviceId,"DIM_DLIGHT", seekBar.getProgress()+"", "2");
			switchAction = -1;
		}
		
	}

	private void requestPLCReceiveData(String accessToken,String para) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("accessToken", accessToken);	
		params.put("params", para);	
		String url = "https://server.example/s/deviceStatus";	
		VolleyUtil.getIntance().httpPost(context, url, params, new HttpListener() {

			@Override
			public void onResponseJson(JSONObject response) {
				super.onResponseJson(response);
				// On "00000" a result of "timeout" shows a toast and switches network; any other
				// result is the status string handed to notifyPLCData.
				if (response.getString("statusCode").equals("00000")) {

					if (response.getJSONObject("data").getString("result").equals("timeout")) {						
						dataManager.showToast("服务端连接PLC超时");
						YiGeUtil.changeNetwork(context);
					}else {
						String data = response.getJSONObject("data").getString("result");	
						notifyPLCData(data);
					}
				}
				else  if (response.getString("statusCode").equals("60001")) {
					YiGeUtil.changeNetwork(context);
				}
				else  if (response.getString("statusCode").equals("60002")) {					
					dataManager.showToast("服务端与PLC终端socket长连接中断");
				}
				else {									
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
	 * Sends a control request with the device type fixed at "2"; a successful reply also refreshes
	 * the stored PLC and device addresses that the socket path connects to.
	 */
	private void requestPLCSendControl(String accessToken,String deviceId,String controlParams) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("accessToken", accessToken);	
		params.put("deviceId", deviceId);
		params.put("deviceTypeId", "2");
		params.put("controlParams", controlParams);	
		String url = "https://server.example/s/controlDevice";	
		VolleyUtil.getIntance().httpPost(context, url, params, new HttpListener() {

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
					}else {
						dataManager.showToast("设备控制成功！！！");					
						// Message 1 repaints the switch icon from switchState, which onClick
						// already toggled when it sent the request.
						mHandler.sendEmptyMessage(1);
					}	
					
				}else  if (response.getString("statusCode").equals("60001")) {
					YiGeUtil.changeNetwork(context);
				}
				else  if (response.getString("statusCode").equals("60002")) {					
					dataManager.showToast("服务端与PLC终端socket长连接中断");
				}
				else {									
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
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				YiGeUtil.changeNetwork(context);
				break;
			case 1:
				if (switchAction == 1) {
					if (switchState == -1) {
						ivCloseOrOpen.setBackgroundResource(R.drawable.detl_clos);
					}else if (switchState == 1) {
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
	
	/**
	 * Entries are split on ",", then on "&", and the first field is split on "_". Example:
	 * "DIM_DLIGHT_7&2&60,ON_DLIGHT_7&1&1" sets progress 60, shows the open icon and sets
	 * switchState to 1. Any ON value other than "1" counts as closed, and a brightness of
	 * "--Error" is skipped.
	 */
	private void notifyPLCData(String data) {
		String[] arrs = data.split(",");			
		for (int i = 0; i < arrs.length; i++) {
			String[] arrs2 = arrs[i].split("&");
			String[] arrs3 = arrs2[0].split("_");
			if (arrs3[0].equals("DIM")) {
				if (arrs3[1].equals("DLIGHT")) {
					
					LogUtil.d("调光灯数据", "当前调光灯亮度" + arrs2[2]);	
					if (!arrs2[2].equals("--Error")) {
						sb_light.setProgress(Integer.parseInt(arrs2[2]));
					}
					
				}			
			}else if (arrs3[0].equals("ON")) {
				if (arrs3[1].equals("DLIGHT")) {				
					LogUtil.d("灯", "当前开关状态：" + arrs2[2]);		
					if (arrs2[2].equals("1")) {
						ivCloseOrOpen.setBackgroundResource(R.drawable.detl_open);
						switchState = 1;
					}else {
						ivCloseOrOpen.setBackgroundResource(R.drawable.detl_clos);
						switchState = -1;
					}			
				}
			}			
		}		
	}
	@Override
	public void socketReceiveData(String data) {
		LogUtil.d("客户端接收到数据：" + data);
		// Bare "1" or "0" replies are ignored; other data has its line breaks removed before
		// parsing.
		if (data.equals("1")||data.equals("0")) {			
		}else {
			String params = data.replaceAll("(\r\n|\r|\n|\n\r)", "");
			notifyPLCData(params);
		}
	}
	@Override
	public void socketStatus(int status) {
		LogUtil.d("客户端socket状态 1)连接 0)手动断开 -1)异常断开：" + status);
		// On an abnormal disconnect (-1) the network is switched and the status query is issued
		// again.
		if (status == -1) {
			YiGeUtil.changeNetwork(context);
			updateDataAndUI(param);
		}
		
	}
	@Override
	public void socketFailed() {
		mHandler.sendEmptyMessage(0);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_back:
			// In mode 1 the chosen brightness is packed with getParams and broadcast under
			// "command" before the screen closes.
			if (from == 1) {
					arrs.add("DIM_DLIGHT");
					types.add("2");
					values.add(light);
					String params = socketManager.getParams(arrs, types, deviceId, values);
					BroadcastUtil.getInstance(activity).sendStringBroadcase("command", params);
				
			}
			finish();
			break;
			case R.id.ivCloseOrOpen:
				switchAction = 1;
				// switchState flips right after the request is sent; the icon follows only when
				// message 1 arrives.
				if (from != 1) {
					if (switchState == -1) {							
						sendDeviceControl(deviceId,"ON_DLIGHT", "1","1");
						switchState = 1;
					}else if (switchState == 1) {
						sendDeviceControl(deviceId,"ON_DLIGHT", "0","1");
						switchState = -1;
					}	
				}	
				break;
		default:
			break;
		}
		
	}
	
	/**
	 * Stores the client, LAN and device addresses from the reply under plc_ip, plc_lan_ip and
	 * my_ip, then calls changeNetworkNew; replies other than "00000" are ignored. It passes false
	 * as the last flag, unlike the other requests.
	 */
	private void requestIP(String accessToken) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("accessToken", accessToken);		
		String url = "https://server.example/s/userIp";	
		VolleyUtil.getIntance().httpPost(context, url, params, new HttpListener() {

			@Override
			public void onResponseJson(JSONObject response) {
				super.onResponseJson(response);
				if (response.getString("statusCode").equals("00000")) {
					String ip = response.getJSONObject("data").getString("clientIp");	
					String lan_ip = response.getJSONObject("data").getString("clientLanIp");	
					String my_ip = response.getJSONObject("data").getString("deviceIp");	
					LogUtil.d(ip+" "+lan_ip+" "+my_ip);	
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

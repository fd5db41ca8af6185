/*
 * Shows and edits an air conditioner's mode (heat, cool, ventilate), fan speed (auto, high,
 * medium, low) and set temperature, picked from 16 to 28 on a cover-flow strip. Status comes
 * either as a socket reply through socketReceiveData or from an HTTP status query, and both paths
 * feed notifyPLCData, which parses comma-separated "name&…&value" entries and redraws the screen
 * through changeMode. When the intent extra "from" is 1, the screen only records choices: it fills
 * in from the passed command string, skips the status query, and on back builds a four-value
 * command and broadcasts it under "command". model_type and speed_type drive the look, while
 * modeValue and speedValue hold the device codes for that broadcast.
 */
package com.cyreto.yige.demo.device;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class ConditionerActivity extends BaseActivity implements View.OnClickListener{

	private static final String TAG = "RecommendUsActivity";

	/** 头布局 */
	private LinearLayout llHead;
	/** 底部风速布局 */
	private LinearLayout llBottom;
	/** 制热布局 */
	private LinearLayout llHot;
	/** 制热ImageView */
	private ImageView ivHot;
	/** 制热TextView */
	private TextView tvHot;
	/** 制冷布局 */
	private LinearLayout llCold;
	/** 制冷ImageView */
	private ImageView ivCold;
	/** 制冷TextView */
	private TextView tvCold;
	/** 通风布局 */
	private LinearLayout llWind;
	/** 通风ImageView */
	private ImageView ivWind;
	/** 通风TextView */
	private TextView tvWind;
	/** 自动TextView */
	private TextView tvAuto;
	/** 高速TextView */
	private TextView tvHigh;
	/** 中速TextView */
	private TextView tvMedium;
	/** 低速TextView */
	private TextView tvLow;
	/** 温度选择fcf_air */
	private FancyCoverFlow fcf_air;
	
	/** 返回按钮 */
	private LinearLayout nav_back;

	/**
	 * Device id from the intent; it goes into every status query and into the recorded command
	 * built on back.
	 */
	private String deviceId;
	private DeviceDetailModel deviewDetailModel;

	/**
	 * Selected fan speed for drawing: 1 auto, 2 high, 3 medium, 4 low; 0 highlights no speed
	 * button in changeMode.
	 */
	private int speed_type = 0;	//风速类型
	/**
	 * Look index for changeMode: 0 heat (orange), 1 cool (blue), 2 ventilate (green); note this
	 * differs from the device MOD_AC codes (2, 1, 3 respectively).
	 */
	private int model_type = 0; //工作模式
	/**
	 * Items of the temperature strip; the position is degrees minus 16, so position 6 is "22", and
	 * notifyPLCData uses the same offset to select a reported value.
	 */
	private String[] nums = {"16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28"};

	/** 调用来源，为1时只记录设置，返回时以广播发出 */
	private int from;
	/**
	 * Status-query parameter built once in onCreate and reused by every later refresh.
	 */
	private String param;
	/**
	 * Saved command string passed in by the caller; in recording mode it is parsed to prefill the
	 * screen.
	 */
	private String command;
	/**
	 * Parallel lists for the recorded command: entry i of arrs, types and values together describe
	 * one setting.
	 */
	private ArrayList<String> arrs = new ArrayList<String>();
	private ArrayList<String> types = new ArrayList<String>();
	private ArrayList<Integer> values = new ArrayList<Integer>();
	/**
	 * Device mode code chosen in recording mode (1 cool, 2 heat, 3 ventilate); -1 means none was
	 * picked, and a default is then used on back.
	 */
	private int modeValue = -1;
	/**
	 * Device fan code chosen in recording mode (1 to 4); -1 means none was picked.
	 */
	private int speedValue  = -1;
	/**
	 * Last temperature chosen on the strip, read on back with Integer.parseInt; it starts as "16"
	 * so an untouched strip still gives a number.
	 */
	private String temp = "16";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order below matters: views must exist before initializeData, because parsing a
		// passed command calls changeMode and setSelection on them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_conditioner);
		deviceId = getIntent().getStringExtra("deviceId");
		from = getIntent().getIntExtra("from", 0);
		command = getIntent().getStringExtra("command");

		initializeNavigation();
		initializeView();
		initializeData();
		
		// Local lists, separate from the arrs and types fields, naming the five values to query
		// (power, set temperature, mode, room temperature, fan) with their type codes, paired by
		// index.
		ArrayList<String> arrs = new ArrayList<String>();
		arrs.add("ON_AC");
		arrs.add("Ts_AC");
		arrs.add("MOD_AC");
		arrs.add("Ta_AC");
		arrs.add("Ws_AC");

		ArrayList<String> types = new ArrayList<String>();
		types.add("1");
		types.add("2");
		types.add("6");
		types.add("2");
		types.add("6");

		// Built before loadDataFromServer, which passes this field on to the socket or HTTP
		// request.
		param = socketManager.getParam(arrs, types, deviceId);
		loadDataFromServer();
	}


	@Override
	protected void initializeNavigation() {
		super.initializeNavigation();
		nav_title.setText("空调");
	}

	@Override
	protected void loadDataFromServer() {
		// In recording mode the screen shows the passed command rather than the device's live
		// state, so no query is made.
		if (from != 1) {
			updateDataAndUI(param);
		}
	}

	@Override
	protected void initializeView() {
		nav_back	=(LinearLayout)			ViewHolder.init(activity, R.id.nav_back);

		ivHot		=(ImageView)			ViewHolder.init(activity, R.id.ivHot);
		ivCold		=(ImageView)			ViewHolder.init(activity, R.id.ivCold);
		ivWind		=(ImageView)			ViewHolder.init(activity, R.id.ivWind);

		tvAuto		=(TextView)				ViewHolder.init(activity, R.id.tvAuto);
		tvHigh		=(TextView)				ViewHolder.init(activity, R.id.tvHigh);
		tvMedium	=(TextView)				ViewHolder.init(activity, R.id.tvMedium);
		tvLow		=(TextView)				ViewHolder.init(activity, R.id.tvLow);

		llHead		=(LinearLayout)			ViewHolder.init(activity, R.id.llHead);
		llBottom	=(LinearLayout)			ViewHolder.init(activity, R.id.llBottom);

		tvHot		=(TextView)				ViewHolder.init(activity, R.id.tvHot);
		tvCold		=(TextView)				ViewHolder.init(activity, R.id.tvCold);
		tvWind		=(TextView)				ViewHolder.init(activity, R.id.tvWind);

		llHot		=(LinearLayout)			ViewHolder.init(activity, R.id.llHot);
		llCold		=(LinearLayout)			ViewHolder.init(activity, R.id.llCold);
		llWind		=(LinearLayout)			ViewHolder.init(activity, R.id.llWind);

		fcf_air		=(FancyCoverFlow)		ViewHolder.init(activity, R.id.fcf_air);

		// Strip looks: unselected items stay fully opaque and unrotated but shrink to half size
		// with no colour saturation, 24 px apart.
		fcf_air.setAdapter(new FancyCoverFlowSampleAdapter());
		fcf_air.setUnselectedAlpha(1.0f);
		fcf_air.setUnselectedSaturation(0.0f);
		fcf_air.setUnselectedScale(0.5f);
		fcf_air.setSpacing(24);
		fcf_air.setMaxRotation(0);
		fcf_air.setScaleDownGravity(0.6f);
		fcf_air.setActionDistance(Integer.MAX_VALUE);

		nav_back.setOnClickListener(this);	
		llHot.setOnClickListener(this);	
		llCold.setOnClickListener(this);	
		llWind.setOnClickListener(this);	
		tvAuto.setOnClickListener(this);	
		tvHigh.setOnClickListener(this);	
		tvMedium.setOnClickListener(this);	
		tvLow.setOnClickListener(this);	

		changeMode(model_type, speed_type);

		// With fling callbacks off, the selection listener fires once the fling settles instead of
		// for every item passed over.
		fcf_air.setCallbackDuringFling(false);
		fcf_air.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				LogUtil.d( "当前选择的温度是：" + nums[position] );

				// Stored in both modes; in recording mode this is the only effect, and onClick
				// reads it when building the command.
				temp = nums[position]; 
				switch(from){
				default:
					sendDeviceControl(deviceId, "Ts_AC", nums[position], "2");
					break;
				case 1:
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}


	private void updateDataAndUI(String params){

		// A stored "is_socket" flag picks the path: on the local network it connects to the stored
		// address on port 8000 and the reply arrives later in socketReceiveData; otherwise it asks
		// the HTTP status endpoint.
		if (dataManager.readBooleanTempData("is_socket")) {
			socketManager.connect(dataManager.readTempData("plc_lan_ip"), "8000");
			// Only asks for data once a socket object exists; if connecting produced none, nothing
			// is requested and the screen keeps its current state.
			if (socketManager.getSocket() != null) {
				socketManager.receiveDeviceData(params);
			}
		}else{
			if (from != 1) {
				requestDeviceStatusData(param);
			}
		}
	}

	private void sendDeviceControl(String deviceId, String dev_type, String value, String valueType){

	}

	@Override
	protected void initializeData() {
		// Prefill happens only in recording mode and only for a non-blank command, so a first-time
		// setup keeps the default heat look with no speed picked.
		if (from == 1 && !StringUtil.isBlank(command)) {
			notifyPLCData(command);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_back:
			// Every branch below pushes the same four entries in the same order; they differ only
			// in defaults: mode 0 when none was chosen and fan 1 when none was chosen. For example
			// heat picked and no speed gives MOD_AC 2 and Ws_AC 1.
			if (from == 1) {
				String params;
				if (modeValue != -1 && speedValue != -1) {
					arrs.add("ON_AC");
					types.add("1");
					values.add(1);
					arrs.add("Ts_AC");
					types.add("2");
					// temp always holds one of the strip items, so parsing it yields a number from
					// 16 to 28.
					values.add(Integer.parseInt(temp));
					arrs.add("MOD_AC");
					types.add("6");
					values.add(modeValue);
					arrs.add("Ws_AC");
					types.add("6");
					values.add(speedValue);

					params = socketManager.getParams(arrs, types, deviceId, values);
					LogUtil.e(params);
				}else{
					if (modeValue == -1 && speedValue != -1) {
						arrs.add("ON_AC");
						types.add("1");
						values.add(1);
						arrs.add("Ts_AC");
						types.add("2");
						values.add(Integer.parseInt(temp));
						arrs.add("MOD_AC");
						types.add("6");
						values.add(0);
						arrs.add("Ws_AC");
						types.add("6");
						values.add(speedValue);
						params = socketManager.getParams(arrs, types, deviceId, values);
						LogUtil.e(params);
					}else{
						if (modeValue != -1 && speedValue == -1) {
							arrs.add("ON_AC");
							types.add("1");
							values.add(1);
							arrs.add("Ts_AC");
							types.add("2");
							values.add(Integer.parseInt(temp));
							arrs.add("MOD_AC");
							types.add("6");
							values.add(modeValue);
							arrs.add("Ws_AC");
							types.add("6");
							values.add(1);
							params = socketManager.getParams(arrs, types, deviceId, values);
							LogUtil.e(params);
						}else{
							arrs.add("ON_AC");
							types.add("1");
							values.add(1);
							arrs.add("Ts_AC");
							types.add("2");
							values.add(Integer.parseInt(temp));
							arrs.add("MOD_AC");
							types.add("6");
							values.add(0);
							arrs.add("Ws_AC");
							types.add("6");
							values.add(1);
							params = socketManager.getParams(arrs, types, deviceId, values);
							LogUtil.e(params);	
						}
					}
				}

				// The command is broadcast only in recording mode; in either case the screen then
				// closes.
				BroadcastUtil.getInstance(activity).sendStringBroadcase("command", params);
			}

			finish();
			break;
		case R.id.tvAuto:
			speed_type = 1;
			// Unlike the other speed buttons, auto records speedValue in both modes.
			speedValue = speed_type;
			changeMode(model_type, speed_type);
			sendDeviceControl(deviceId, "Ws_AC", "1", "6");
			break;
		case R.id.tvHigh:
			speed_type = 2;
			// changeMode runs before the branch, so the highlight moves at once whether the choice
			// is recorded or not.
			changeMode(model_type, speed_type);

			if (from == 1) {
				speedValue = speed_type;
			}else{
				sendDeviceControl(deviceId, "Ws_AC", "2", "6");
			}
			break;
		case R.id.tvMedium:
			speed_type = 3;
			changeMode(model_type, speed_type);

			if (from == 1) {
				speedValue = speed_type;
			}else{
				sendDeviceControl(deviceId, "Ws_AC", "3", "6");
			}
			break;
		case R.id.tvLow:
			speed_type = 4;
			changeMode(model_type, speed_type);

			if (from == 1) {
				speedValue = speed_type;
			}else{
				sendDeviceControl(deviceId, "Ws_AC", "4", "6");
			}
			break;
		case R.id.llHot:
			model_type = 0;
			// Heat and cool keep the temperature strip usable; ventilate disables it.
			fcf_air.setEnabled(true);
			changeMode(model_type, speed_type);
			if (from == 1) {
				// The look index (0) and the device code (2) differ for heat; only the device code
				// goes into the recorded command.
				modeValue = 2;
			}else{
				sendDeviceControl(deviceId, "MOD_AC", "2", "6");
			}
			break;
		case R.id.llCold:
			model_type = 1;
			fcf_air.setEnabled(true);
			changeMode(model_type, speed_type);
			if (from == 1) {
				modeValue = 1;
			}else{
				sendDeviceControl(deviceId, "MOD_AC", "1", "6");
			}
			break;
		case R.id.llWind:
			model_type = 2;
			fcf_air.setEnabled(false);
			changeMode(model_type, speed_type);
			if (from == 1) {
				modeValue = 3;
			}else{
				sendDeviceControl(deviceId, "MOD_AC", "3", "6");
			}
			break;
		}
	}

	private void changeMode(int mode, int speed){
		// Both stay 0 when mode is outside 0 to 2; setBackgroundResource(0) then clears the speed
		// button backgrounds.
		int speed_bg_normal = 0, speed_bg_selected = 0;
		switch (mode) {
		case 0:
			speed_bg_normal = R.drawable.conditioning_btn_wind_orange_normal;
			speed_bg_selected = R.drawable.conditioning_btn_wind_orange_pressed;
			break;
		case 1:
			speed_bg_normal = R.drawable.conditioning_btn_wind_bule_normal;
			speed_bg_selected = R.drawable.conditioning_btn_wind_blue_pressed;
			break;
		case 2:
			speed_bg_normal = R.drawable.conditioning_btn_wind_green_normal;
			speed_bg_selected = R.drawable.conditioning_btn_wind_green_pressed;
			break;
		}

		// Recolours header, speed bar, mode icons and all text to the mode's colour; this also
		// resets any white text left from an earlier highlighted speed.
		switch (mode) {
		case 0:
			ivHot.setBackgroundResource(R.drawable.conditioning_btn_hot_pressed);
			ivCold.setBackgroundResource(R.drawable.conditioning_btn_cold_orange_normal);
			ivWind.setBackgroundResource(R.drawable.conditioning_btn_orange_blue_normal);

			llHead.setBackgroundColor(getResources().getColor(R.color.orange));
			llBottom.setBackgroundResource(R.drawable.conditioning_bg_speed_orange);

			tvAuto.setBackgroundResource(R.drawable.conditioning_btn_wind_orange_normal);
			tvHigh.setBackgroundResource(R.drawable.conditioning_btn_wind_orange_normal);
			tvMedium.setBackgroundResource(R.drawable.conditioning_btn_wind_orange_normal);
			tvLow.setBackgroundResource(R.drawable.conditioning_btn_wind_orange_normal);

			tvAuto.setTextColor(getResources().getColor(R.color.orange));
			tvHigh.setTextColor(getResources().getColor(R.color.orange));
			tvMedium.setTextColor(getResources().getColor(R.color.orange));
			tvLow.setTextColor(getResources().getColor(R.color.orange));

			tvHot.setTextColor(getResources().getColor(R.color.orange));
			tvCold.setTextColor(getResources().getColor(R.color.orange));
			tvWind.setTextColor(getResources().getColor(R.color.orange));
			break;
		case 1:
			ivHot.setBackgroundResource(R.drawable.conditioning_btn_hot_blue_normal);
			ivCold.setBackgroundResource(R.drawable.conditioning_btn_cold_pressed);
			ivWind.setBackgroundResource(R.drawable.conditioning_btn_wind_blue_normal);

			llHead.setBackgroundColor(getResources().getColor(R.color.blue_egoal));
			llBottom.setBackgroundResource(R.drawable.conditioning_bg_speed_blue);

			tvAuto.setBackgroundResource(R.drawable.conditioning_btn_wind_bule_normal);
			tvHigh.setBackgroundResource(R.drawable.conditioning_btn_wind_bule_normal);
			tvMedium.setBackgroundResource(R.drawable.conditioning_btn_wind_bule_normal);
			tvLow.setBackgroundResource(R.drawable.conditioning_btn_wind_bule_normal);

			tvAuto.setTextColor(getResources().getColor(R.color.blue_egoal));
			tvHigh.setTextColor(getResources().getColor(R.color.blue_egoal));
			tvMedium.setTextColor(getResources().getColor(R.color.blue_egoal));
			tvLow.setTextColor(getResources().getColor(R.color.blue_egoal));

			tvHot.setTextColor(getResources().getColor(R.color.blue_egoal));
			tvCold.setTextColor(getResources().getColor(R.color.blue_egoal));
			tvWind.setTextColor(getResources().getColor(R.color.blue_egoal));
			break;
		case 2:
			ivHot.setBackgroundResource(R.drawable.conditioning_btn_hot_green_normal);
			ivCold.setBackgroundResource(R.drawable.conditioning_btn_cold_green_normal);
			ivWind.setBackgroundResource(R.drawable.conditioning_btn_wind_pressed);

			llHead.setBackgroundColor(getResources().getColor(R.color.green_egoal));
			llBottom.setBackgroundResource(R.drawable.conditioning_bg_speed);

			tvAuto.setBackgroundResource(R.drawable.conditioning_btn_wind_green_normal);
			tvHigh.setBackgroundResource(R.drawable.conditioning_btn_wind_green_normal);
			tvMedium.setBackgroundResource(R.drawable.conditioning_btn_wind_green_normal);
			tvLow.setBackgroundResource(R.drawable.conditioning_btn_wind_green_normal);

			tvAuto.setTextColor(getResources().getColor(R.color.green_egoal));
			tvHigh.setTextColor(getResources().getColor(R.color.green_egoal));
			tvMedium.setTextColor(getResources().getColor(R.color.green_egoal));
			tvLow.setTextColor(getResources().getColor(R.color.green_egoal));

			tvHot.setTextColor(getResources().getColor(R.color.green_egoal));
			tvCold.setTextColor(getResources().getColor(R.color.green_egoal));
			tvWind.setTextColor(getResources().getColor(R.color.green_egoal));
			break;
		}

		// Overwrites the backgrounds set above with the mode's normal speed background so only the
		// chosen speed is highlighted next.
		tvAuto.setBackgroundResource(speed_bg_normal);
		tvHigh.setBackgroundResource(speed_bg_normal);
		tvMedium.setBackgroundResource(speed_bg_normal);
		tvLow.setBackgroundResource(speed_bg_normal);
		// Only the chosen speed gets the pressed background and white text; speed 0 or any other
		// value leaves all four plain.
		switch (speed) {
		case 1:
			tvAuto.setBackgroundResource(speed_bg_selected);
			tvAuto.setTextColor(Color.WHITE);
			break;
		case 2:
			tvHigh.setBackgroundResource(speed_bg_selected);
			tvHigh.setTextColor(Color.WHITE);
			break;
		case 3:
			tvMedium.setBackgroundResource(speed_bg_selected);
			tvMedium.setTextColor(Color.WHITE);
			break;
		case 4:
			tvLow.setBackgroundResource(speed_bg_selected);
			tvLow.setTextColor(Color.WHITE);
			break;
		}

	}

	/**
	 * 请求设备状态数据
	 * @param param
	 */
	private void requestDeviceStatusData(String param){
		// Sends the access token and the prebuilt query string; the result comes back
		// asynchronously in the listener below.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("accessToken", dataManager.getAccessToken());
		params.put("params", param);
		VolleyUtil.getIntance().httpPost(context, "https://device-api.example/s/deviceStatus", params, new HttpListener() {
			@Override
			public void onResponseJson(JSONObject response) {
				super.onResponseJson(response);

				// "00000" means success, and data.result holds the same comma-separated status
				// format the socket delivers, so both paths share notifyPLCData; 60001 and 60002
				// name two server-to-controller failures shown as toasts.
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
				// Network errors are only logged, so the screen keeps whatever it last showed.
				LogUtil.d("咨询详情请求失败：" + error);
			}
		}, false);
	}

	/**
	 * 请求控制设备数据
	 * @param deviceId
	 * @param controlParams
	 */
	private void requestControlDeviceData(String deviceId, String controlParams){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("accessToken", dataManager.getAccessToken());
		params.put("deviceId", deviceId); 
		params.put("deviceTypeId", "1"); 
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
		},true);
	}

	private void notifyPLCData(String data){
		// Each entry looks like NAME_AC&…&value: part 0 is split on "_" to find the setting and
		// part 2 is the value. An entry with fewer than three "&" parts or no "_" in its name
		// throws an index exception.
		String[] arrs = data.split(",");
		String [] array = null;
		String[] pname = null;
		for (int i = 0; i < arrs.length; i++) {
			array = arrs[i].split("&");
			pname = array[0].split("_");
			// The power state is only logged; the screen has no control that reflects it.
			if (pname[0].equals("ON") && pname[1].equals("AC")) {
				LogUtil.d("空调", "当前开关状态：" + array[2]);
			}
			else if (pname[0].equals("MOD") && pname[1].equals("AC")) {
				LogUtil.d("空调", "当前空调模式(1:制冷；2.制热；3：通风)：" + array[2]);
				// Device mode codes map to look indexes: 1 gives 1 (cool), 2 gives 0 (heat), 3
				// gives 2 (ventilate); other codes leave the look unchanged.
				if (array[2].equals("1")) {
					model_type = 1;
					changeMode(model_type, speed_type);
				}else if (array[2].equals("2")) {
					model_type = 0;
					changeMode(model_type, speed_type);
				}else if (array[2].equals("3")) {
					model_type = 2;
					changeMode(model_type, speed_type);
				}
			}else if (pname[0].equals("Ts") && pname[1].equals("AC")) {
				LogUtil.d("空调", "当前设定温度" + array[2]);
				// "--Error" is skipped; any other non-numeric value makes Integer.parseInt throw.
				if (!array[2].equals("--Error")) {
					// Degrees become a strip position: "22" gives 6, and setSelection(6) shows
					// nums[6] = "22". Only positive offsets are applied, so "16" leaves the strip
					// where it is.
					int value = Integer.parseInt(array[2]) - 16;
					// A selection change can trigger onItemSelected, which also updates temp.
					if (value > 0) {
						fcf_air.setSelection(value);
					}
				}
			}else if (pname[0].equals("Ta") && pname[1].equals("AC")) {
				LogUtil.d("空调", "当前实际温度" + array[2]);
			}else if (pname[0].equals("Ws") && pname[1].equals("AC")) {
				// Fan codes 1 to 4 map directly to speed_type; other values leave the highlight
				// unchanged.
				if (array[2].equals("1")) {
					speed_type = 1;
					changeMode(model_type, speed_type);
				}else if (array[2].equals("2")) {
					speed_type = 2;
					changeMode(model_type, speed_type);
				}else if (array[2].equals("3")) {
					speed_type = 3;
					changeMode(model_type, speed_type);
				}else if (array[2].equals("4")) {
					speed_type = 4;
					changeMode(model_type, speed_type);
				}
			}
		}
	}


	@Override
	public void socketReceiveData(String receiveData) {
		LogUtil.d("客户端接收到数据：" + receiveData);
		// Line breaks are removed first; otherwise a trailing newline would stay in the last value
		// and its equals checks would fail.
		notifyPLCData(receiveData.replaceAll("(\r\n|\r|\n|\n\r)", ""));
	}


	@Override
	public void socketStatus(int status) {
		// Status 1 means connected, 0 a manual close and -1 a failure; it is only logged and does
		// not trigger a retry.
		LogUtil.d("客户端socket状态 1)连接 0)手动断开 -1)异常断开：" + status);		
	}
}

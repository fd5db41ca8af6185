/*
 * Controls one air conditioner, or edits a remembered setting for it without sending anything. In
 * control mode the state is read and each button press is sent by one of two routes: over a socket
 * to the stored PLC LAN address when "is_socket" is set, otherwise through server HTTP calls, and
 * guest users ("uType" "3") only get a toast. Replies of either kind go through notifyPLCData,
 * which updates the shared fields model_type, speed_type, powerState and temp and redraws the
 * screen through changeMode. In memory mode (from == 1) the passed-in command is only parsed for
 * display, and pressing back packs temperature, mode and wind speed into a broadcast.
 */
package com.cyreto.yige.ui.home;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.cyreto.yige.util.NetUtil;
import com.cyreto.yige.util.StringUtil;
import com.cyreto.yige.util.ViewHolder;
import com.cyreto.yige.util.YiGeUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * ClassName ConditionerActivity<br>
 * 功能简述：空调<br>
 * 功能详述：空调<br>
 */
public class ConditionerActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "RecommendUsActivity";

	private LinearLayout nav_back;

	private DeviceDetailModel deviewDetailModel;

	private ImageView ivHot;
	private ImageView ivCold;
	private ImageView ivWind;
	private FancyCoverFlow fcf_air;
	private LinearLayout llHead;
	private LinearLayout llBottom;
	private TextView tvAuto;
	private TextView tvHigh;
	private TextView tvMedium;
	private TextView tvLow;
	private ImageView ivCloseOrOpen;
	private TextView tvHot;
	private TextView tvCold;
	private TextView tvWind;
	private LinearLayout llHot;
	private LinearLayout llCold;
	private LinearLayout llWind;
	private TextView tv_ta;// 当前温度

	private String deviceId;
	/**
	 * Only compared against 1; any other value behaves as the device control screen.
	 */
	private int from;// 0：设备控制界面 1：记忆界面
	private String command;//设备部分控制指令

	/**
	 * The same codes as the device's Ws_AC values. 0 means no speed button is highlighted, because
	 * changeMode has no case for it.
	 */
	private int speed_type = 0;// 风扇状态 1：自动 2：高风 3：中风 4：低风
	/**
	 * The UI index for the colour scheme. The device's MOD_AC codes differ: heat is 2, cool is 1
	 * and ventilation is 3. onClick and notifyPLCData translate between the two.
	 */
	private int model_type = 0;// 状态 0：制热 1：制冷 2：换气
	/**
	 * Cover-flow index i stands for 16+i degrees. The device takes the value in hundredths, so
	 * index 6 gives "22" and is sent as "2200".
	 */
	private String[] nums = { "16", "17", "18", "19", "20", "21", "22", "23",
			"24", "25", "26", "27", "28" };

	/**
	 * These three lists run in parallel, with one name, type code and value per entry. They are
	 * filled only when leaving the memory screen.
	 */
	private ArrayList<String> arrs = new ArrayList<String>();
	private ArrayList<String> types = new ArrayList<String>();
	private ArrayList<Integer> values = new ArrayList<Integer>();

	/**
	 * 1 means on and -1 means off. Set from ON_AC replies and also flipped locally as soon as a
	 * toggle is sent.
	 */
	private int powerState = -1;// 当前开关状态
	/**
	 * Holds a MOD_AC device code (1, 2 or 3); -1 until a mode is chosen or parsed.
	 */
	private int modeParam = -1;// 保存的模式设置
	/**
	 * Holds a Ws_AC device code (1 to 4); -1 until a speed is chosen or parsed.
	 */
	private int windParam = -1;// 保存的风速设置

	/**
	 * Status query string built once in onCreate and reused for every refresh of the five values.
	 */
	private String param;

	/**
	 * The current setpoint in device format, where "1600" is 16 degrees. onItemSelected compares
	 * against it to avoid re-sending an unchanged value.
	 */
	private String temp = "1600";
	
	/**
	 * Lets the first cover-flow selection callback pass without sending a command.
	 */
	private boolean isFirstRun = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_conditioner);
		// getExtras() must be non-null, so the deviceId extra is required.
		deviceId = getIntent().getExtras().getString("deviceId");
		from = getIntent().getIntExtra("from", 0);
		command = getIntent().getStringExtra("command");

		// 更新plc ip 端口
		requestIP(dataManager.getAccessToken());
		// The views have to exist before initializeData runs, because in memory mode it parses the
		// command straight into them.
		initializeNavigation();
		initializeView();
		initializeData();

		// These locals shadow the fields. Each name is paired with the type code that
		// sendDeviceControl uses for it: ON_AC 1, Ts_AC and Ta_AC 2, MOD_AC and Ws_AC 6.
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
		param = socketManager.getParam(arrs, types, deviceId);
		loadDataFromServer();
	}

	protected void initializeNavigation() {
		super.initializeNavigation();

		nav_title.setText("空调");
	}

	protected void loadDataFromServer() {
		super.loadDataFromServer();
		// With no network only the no-network view is shown. The memory screen skips the status
		// query because its state comes from the passed command.
		if (!NetUtil.isNetworkAvailable(this)) {
			showNoNet();
		} else {
			hideNoNet();
			if (from != 1) {
				updateDataAndUI(param);
			}
		}
	}

	protected void initializeView() {
		nav_back = (LinearLayout) ViewHolder.init(activity, R.id.nav_back);

		tv_ta = (TextView) ViewHolder.init(activity, R.id.tv_ta);

		ivHot = (ImageView) ViewHolder.init(activity, R.id.ivHot);
		ivCold = (ImageView) ViewHolder.init(activity, R.id.ivCold);
		ivWind = (ImageView) ViewHolder.init(activity, R.id.ivWind);

		tvAuto = (TextView) ViewHolder.init(activity, R.id.tvAuto);
		tvHigh = (TextView) ViewHolder.init(activity, R.id.tvHigh);
		tvMedium = (TextView) ViewHolder.init(activity, R.id.tvMedium);
		tvLow = (TextView) ViewHolder.init(activity, R.id.tvLow);

		llHead = (LinearLayout) ViewHolder.init(activity, R.id.llHead);
		llBottom = (LinearLayout) ViewHolder.init(activity, R.id.llBottom);

		ivCloseOrOpen = (ImageView) ViewHolder.init(activity, R.id.ivCloseOrOpen);

		tvHot = (TextView) ViewHolder.init(activity, R.id.tvHot);
		tvCold = (TextView) ViewHolder.init(activity, R.id.tvCold);
		tvWind = (TextView) ViewHolder.init(activity, R.id.tvWind);

		llHot = (LinearLayout) ViewHolder.init(activity, R.id.llHot);
		llCold = (LinearLayout) ViewHolder.init(activity, R.id.llCold);
		llWind = (LinearLayout) ViewHolder.init(activity, R.id.llWind);

		fcf_air = (FancyCoverFlow) ViewHolder.init(activity, R.id.fcf_air);
		// The carousel items line up with nums by position, which notifyPLCData depends on when it
		// calls setSelection.
		fcf_air.setAdapter(new FancyCoverFlowSampleAdapter());
		fcf_air.setUnselectedAlpha(1f);
		fcf_air.setUnselectedSaturation(1f);
		fcf_air.setUnselectedScale(0.5f);
		fcf_air.setSpacing(24);
		fcf_air.setMaxRotation(0);
		fcf_air.setScaleDownGravity(0.2f);
		fcf_air.setActionDistance(Integer.MAX_VALUE);
		nav_back.setOnClickListener(this);
		llHot.setOnClickListener(this);
		llCold.setOnClickListener(this);
		llWind.setOnClickListener(this);
		tvAuto.setOnClickListener(this);
		tvHigh.setOnClickListener(this);
		tvMedium.setOnClickListener(this);
		tvLow.setOnClickListener(this);
		ivCloseOrOpen.setOnClickListener(this);

		// Starts in the heat colour scheme with no speed highlighted, until device data arrives.
		changeMode(model_type, speed_type);
		// Hiding the switch is matched by onClick, which also ignores the power toggle in memory
		// mode.
		if (from == 1) {
			// 记忆界面不可操作开关
			ivCloseOrOpen.setVisibility(View.GONE);
		}

		fcf_air.setCallbackDuringFling(false);
		fcf_air
				.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// Both modes keep temp up to date, so the memory screen's back handler can
						// pack the chosen temperature.
						LogUtil.d("当前选择的温度是：" + nums[position]);
						String shown = temp;
						temp = nums[position] + "00";
						// Sends only when this is not the first callback and the value changed.
						// For example, notifyPLCData sets temp to "2200" and then calls
						// setSelection(6); the callback computes "2200" again, finds it unchanged,
						// and does not echo it back to the device.
						if (from != 1) {
							//第一次默认加载不需要调用
							if(isFirstRun){
								isFirstRun = false;
							}else if (!temp.equals(shown)) {
								sendDeviceControl(deviceId,
										"Ts_AC", nums[position]
												+ "00", "2");
							}
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}

				});
	}

	/**
	 * 更新数据和UI
	 */
	private void updateDataAndUI(String params) {


		// 有socket的情况走PLC流程
		if (dataManager.readBooleanTempData("is_socket")) {
			// Registers this activity, whose socketReceiveData, socketStatus and socketFailed
			// methods below handle the results. It then connects to the stored LAN address on port
			// 8000 and queries only if a socket exists.
			socketManager.setCallback(this);
			socketManager.connect(
					dataManager.readTempData("plc_lan_ip"),
					"8000");
			if (socketManager.getSocket() != null) {
				socketManager.receiveDeviceData(params);
			}
		} else {
			// 访客模式
			if (dataManager.readTempData("uType").equals("3")) {
				mHandler.sendEmptyMessage(1);
			} else {
				// 登录用户走服务端接口
				requestDeviceStatusData(param);
			}
		}
	}

	/**
	 * 发送控制消息
	 *
	 * @param deviceId
	 * @param dev_type
	 * @param value
	 * @param valueType
	 */
	private void sendDeviceControl(String deviceId, String dev_type,
			String value, String valueType) {
		// 有socket的情况走PLC流程
		if (dataManager.readBooleanTempData("is_socket")) {
			// The same route choice as updateDataAndUI, so a press goes wherever the last status
			// query went.
			socketManager.connect(
					dataManager.readTempData("plc_lan_ip"),
					"8000");
			if (socketManager.getSocket() != null) {
				socketManager.sendDeviceControl(deviceId, dev_type, value,
						valueType);
			}
		} else {
			// 访客模式
			if (dataManager.readTempData("uType").equals("3")) {
				// Guests cannot control the device. The toast is posted as message 2 to mHandler.
				mHandler.sendEmptyMessage(2);
			} else {
				// 登录用户走服务端接口
				String data = dev_type + "_" + deviceId + "&" + valueType + "&"
						+ value;
				// For the server, the name, device id, type code and value are joined. For
				// example, Ts_AC on device 7 with type 2 and value 2200 becomes "Ts_AC_7&2&2200".
				requestControlDeviceData(deviceId, data);
			}
		}
	}

	@Override
	protected void initializeData() {
		// 记忆界面直接解析传入的指令
		if (from == 1) {
			// A blank command leaves the default heat scheme with no speed and temperature
			// selected.
			if (!StringUtil.isBlank(command)) {
				notifyPLCData(command);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_back: {
			if (from == 1) {
				String params;
				// Unset settings fall back to defaults: mode 0 and wind speed 1. For example,
				// modeParam 1 with windParam -1 packs the values temp, 1 and 1, and with temp at
				// "2400" the first value is 2400.
				if (modeParam == -1 || windParam == -1) {
					if (modeParam != -1 && windParam == -1) {
						arrs.add("Ts_AC");
						types.add("2");
						values.add(Integer.parseInt(temp));
						arrs.add("MOD_AC");
						types.add("6");
						values.add(modeParam);
						arrs.add("Ws_AC");
						types.add("6");
						values.add(1);
						params = socketManager.getParams(arrs, types, deviceId,
								values);
						LogUtil.e(params);
					} else if (modeParam == -1 && windParam != -1) {
						arrs.add("Ts_AC");
						types.add("2");
						values.add(Integer.parseInt(temp));
						arrs.add("MOD_AC");
						types.add("6");
						values.add(0);
						arrs.add("Ws_AC");
						types.add("6");
						values.add(windParam);
						params = socketManager.getParams(arrs, types, deviceId,
								values);
						LogUtil.e(params);
					} else {
						arrs.add("Ts_AC");
						types.add("2");
						values.add(Integer.parseInt(temp));
						arrs.add("MOD_AC");
						types.add("6");
						values.add(0);
						arrs.add("Ws_AC");
						types.add("6");
						values.add(1);
						params = socketManager.getParams(arrs, types, deviceId,
								values);
						LogUtil.e(params);
					}
				} else {
					arrs.add("Ts_AC");
					types.add("2");
					values.add(Integer.parseInt(temp));
					arrs.add("MOD_AC");
					types.add("6");
					values.add(modeParam);
					arrs.add("Ws_AC");
					types.add("6");
					values.add(windParam);
					params = socketManager.getParams(arrs, types, deviceId,
							values);
					LogUtil.e(params);
				}
				// The packed setting is broadcast under the key "command" before the screen
				// closes. On the control screen, back just finishes.
				BroadcastUtil.getInstance(activity).sendStringBroadcase(
						"command", params);
			}
			finish();
		}
			break;
		case R.id.tvAuto:
			// Speed button codes equal the Ws_AC codes, so speed_type is both stored and sent as
			// is.
			speed_type = 1;
			windParam = speed_type;
			changeMode(model_type, speed_type);
			if (from != 1) {
				sendDeviceControl(deviceId, "Ws_AC", "1", "6");
			}
			break;
		case R.id.tvHigh:
			speed_type = 2;
			changeMode(model_type, speed_type);
			if (from == 1) {
				windParam = speed_type;
			} else {
				sendDeviceControl(deviceId, "Ws_AC", "2", "6");
			}
			break;
		case R.id.tvMedium:
			speed_type = 3;
			changeMode(model_type, speed_type);
			if (from == 1) {
				windParam = speed_type;
			} else {
				sendDeviceControl(deviceId, "Ws_AC", "3", "6");
			}
			break;
		case R.id.tvLow:
			speed_type = 4;
			changeMode(model_type, speed_type);
			if (from == 1) {
				windParam = speed_type;
			}else{
				sendDeviceControl(deviceId, "Ws_AC", "4", "6");
			}
			break;
		// UI heat (index 0) is MOD_AC code 2. Heat and cool enable the temperature carousel;
		// ventilation disables it.
		case R.id.llHot:
			model_type = 0;
			fcf_air.setEnabled(true);
			changeMode(model_type, speed_type);
			if (from == 1) {
				modeParam = 2;
			} else {
				sendDeviceControl(deviceId, "MOD_AC", "2", "6");
			}
			break;
		case R.id.llCold:
			model_type = 1;
			fcf_air.setEnabled(true);
			changeMode(model_type, speed_type);
			if (from == 1) {
				modeParam = 1;
			} else {
				sendDeviceControl(deviceId, "MOD_AC", "1", "6");
			}
			break;
		case R.id.llWind:
			model_type = 2;
			fcf_air.setEnabled(false);
			changeMode(model_type, speed_type);
			if (from == 1) {
				modeParam = 3;
			} else {
				sendDeviceControl(deviceId, "MOD_AC", "3", "6");
			}
			break;
		// The value sent is chosen from local state: off (-1) sends "1" and on sends "0".
		// powerState flips immediately, without waiting for a reply.
		case R.id.ivCloseOrOpen:
			if (from != 1) {
				if (powerState == -1) {
					sendDeviceControl(deviceId, "ON_AC", "1", "1");
					powerState = 1;
				} else {
					sendDeviceControl(deviceId, "ON_AC", "0", "1");
					powerState = -1;
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 改变模式
	 *
	 * @param mode
	 *            0：制热模式 1：制冷模式 2：换气模式
	 * @param speed
	 *            风扇状态 1：自动 2：高风 3：中风 4：低风
	 */
	private void changeMode(int mode, int speed) {
		// The first switch picks the normal and selected speed-button drawables for the mode. An
		// unknown mode leaves both at 0.
		int speed_bg_normal = 0;
		int speed_bg_selected = 0;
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

		// Recolours the mode icons, header, bottom bar and text for the scheme. The speed-button
		// backgrounds set here are overwritten at the end of the method.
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

		// All four speed buttons are reset to normal first, so that only the button for the
		// current speed ends up selected.
		tvAuto.setBackgroundResource(speed_bg_normal);
		tvHigh.setBackgroundResource(speed_bg_normal);
		tvMedium.setBackgroundResource(speed_bg_normal);
		tvLow.setBackgroundResource(speed_bg_normal);

		// The selected speed gets the pressed drawable and white text. Speed 0 leaves every button
		// in the scheme colour.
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
	 * 查询设备状态
	 */
	private void requestDeviceStatusData(String para) {
		// Sends the access token with the query string built in onCreate.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("accessToken", dataManager.getAccessToken());
		params.put("params", para);
		VolleyUtil.getIntance().httpPost(context,
				"https://server.example/s/deviceStatus", params, new HttpListener() {

					@Override
					public void onResponseJson(JSONObject response) {
						super.onResponseJson(response);
						// "00000" means success. A "timeout" result triggers a toast and a network
						// switch, and any other result is parsed as device data. 60001 refreshes
						// the network, 60002 reports that the server's link to the PLC dropped,
						// and anything else shows a generic failure. Transport errors are only
						// logged.
						if (response.getString("statusCode")
								.equals("00000")) {
							if (response.getJSONObject("data")
									.getString("result").equals(
											"timeout")) {
								dataManager.showToast("服务端连接PLC超时");
								YiGeUtil.changeNetwork(context);
							} else {
								String data = response.getJSONObject(
										"data")
										.getString("result");
								// 根据返回的数据处理UI数据
								notifyPLCData(data);
							}
						} else if (response.getString(
								"statusCode").equals("60001")) {
							// 更新plc ip 端口
							YiGeUtil.changeNetwork(context);
						} else if (response.getString(
								"statusCode").equals("60002")) {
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
	 * 发送控制数据
	 */
	private void requestControlDeviceData(String deviceId, String controlParams) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("accessToken", dataManager.getAccessToken());
		params.put("deviceId", deviceId);
		// The device type id is always sent as "1" from this screen.
		params.put("deviceTypeId", "1");
		params.put("controlParams", controlParams);
		VolleyUtil.getIntance().httpPost(context,
				"https://server.example/s/controlDevice", params,
				new HttpListener() {

					@Override
					public void onResponseJson(JSONObject response) {
						super.onResponseJson(response);
						if (response.getString("statusCode")
								.equals("00000")) {
							// On success the three addresses are saved before the result is
							// checked, so later socket connects use the refreshed plc_lan_ip.
							String ip = response
									.getJSONObject("data")
									.getString("clientIp");
							String lan_ip = response.getJSONObject(
									"data").getString(
									"clientLanIp");
							String my_ip = response.getJSONObject(
									"data").getString(
									"deviceIp");
							dataManager.saveTempData("plc_ip", ip);
							dataManager.saveTempData("plc_lan_ip",
									lan_ip);
							dataManager.saveTempData("my_ip", my_ip);
							if (response.getJSONObject("data")
									.getString("result").equals(
											"timeout")) {
								dataManager.showToast("服务端连接PLC超时");
								YiGeUtil.changeNetwork(context);
							} else {
								// After a successful command the status is queried again, so the
								// screen shows the device's own values.
								dataManager.showToast("设备控制成功！！！");
								// 发送查询状态
								updateDataAndUI(param);
							}
						} else if (response.getString(
								"statusCode").equals("60001")) {
							// 更新plc ip 端口
							YiGeUtil.changeNetwork(context);
						} else if (response.getString(
								"statusCode").equals("60002")) {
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
	 * 处理PLC返回的数据
	 *
	 * @param data
	 */
	private void notifyPLCData(String data) {
		// Data is a comma-separated list of items like "Ts_AC&2&2200". The first field names the
		// value and the third holds it.
		String[] items = data.split(",");
		for (int i = 0; i < items.length; i++) {
			// The -1 limit keeps trailing empty fields, so "Ta_AC&2&" yields an empty s[2] instead
			// of a two-element array.
			String[] s = items[i].split("&", -1);
			String[] s1 = s[0].split("_");
			if (s1[0].equals("ON") && s1[1].equals("AC")) {
				LogUtil.d("空调", "当前开关状态：" + s[2]);
				if (s[2].equals("1")) {
					ivCloseOrOpen
							.setBackgroundResource(R.drawable.detl_open);
					powerState = 1;
				} else {
					ivCloseOrOpen
							.setBackgroundResource(R.drawable.detl_clos);
					powerState = -1;
				}
			} else if (s1[0].equals("MOD") && s1[1].equals("AC")) {
				// Device codes map to UI indexes as 1 to cool (1), 2 to heat (0) and 3 to
				// ventilation (2). modeParam keeps the device code.
				LogUtil.d("空调", "当前空调模式(1:制冷；2.制热；3：通风)：" + s[2]);
				if (s[2].equals("1")) {
					model_type = 1;
					modeParam = 1;
					changeMode(model_type, speed_type);
				} else if (s[2].equals("2")) {
					model_type = 0;
					modeParam = 2;
					changeMode(model_type, speed_type);
				} else if (s[2].equals("3")) {
					model_type = 2;
					modeParam = 3;
					changeMode(model_type, speed_type);
				}
			} else if (s1[0].equals("Ts") && s1[1].equals("AC")) {
				LogUtil.d("空调", "当前设定温度" + s[2]);
				if (!s[2].equals("--Error")) {
					// Integer division turns hundredths into a carousel index. "2450" gives
					// (2450-1600)/100 = 8, which is "24", so temp becomes "2400". Indexes outside
					// 0 to 12, such as from "1500", are ignored.
					int value = (Integer.parseInt(s[2]) - 1600) / 100;
					if (value >= 0 && value < 13) {
						temp = nums[value] + "00";
						fcf_air.setSelection(value);
					}
				}
			} else if (s1[0].equals("Ta") && s1[1].equals("AC")) {
				LogUtil.d("空调", "当前实际温度" + s[2]);
				// A blank reading shows "--". Otherwise the value is formatted by
				// StringUtil.getTemp and given a degree sign.
				if(StringUtil.isBlank(s[2])){
					tv_ta.setText("--");
				}else{
					tv_ta.setText(StringUtil.getTemp(s[2]) + "°");
				}
			} else if (s1[0].equals("Ws") && s1[1].equals("AC")) {
				if (s[2].equals("1")) {
					speed_type = 1;
					windParam = 1;
					changeMode(model_type, speed_type);
				} else if (s[2].equals("2")) {
					speed_type = 2;
					windParam = 2;
					changeMode(model_type, speed_type);
				} else if (s[2].equals("3")) {
					speed_type = 3;
					windParam = 3;
					changeMode(model_type, speed_type);
				} else if (s[2].equals("4")) {
					speed_type = 4;
					windParam = 4;
					changeMode(model_type, speed_type);
				}
			}
		}
	}

	/**
	 * socket接收到数据
	 */
	@Override
	public void socketReceiveData(String data) {
		LogUtil.d("客户端接收到数据：" + data);
		// 清理换行符
		data = data.replaceAll("(\r\n|\r|\n|\n\r)", "");
		notifyPLCData(data);
	}

	/**
	 * socket当前状态<br>
	 * 1：连接 0：手动断开 -1：异常断开
	 */
	@Override
	public void socketStatus(int status) {
		// Only an abnormal disconnect (-1) refreshes the network and queries again; 1 and 0 are
		// only logged.
		LogUtil.d("客户端socket状态 1)连接 0)手动断开 -1)异常断开：" + status);
		// 如果是异常断开则更新服务端的ip端口信息
		if (status == -1) {
			// 更新plc ip 端口
			YiGeUtil.changeNetwork(context);
			// 发送主动获取状态
			updateDataAndUI(param);
		}
	}

	/**
	 * socket连接失败
	 */
	@Override
	public void socketFailed() {
		// Posted to mHandler so the network switch runs on the thread that created the handler,
		// which is the activity's thread, since it is created as a field.
		mHandler.sendEmptyMessage(0);
	}

	/**
	 * Message 0 refreshes the network after a socket failure. Messages 1 and 2 are the guest-mode
	 * toasts for querying and controlling.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// 更新plc ip 端口
				YiGeUtil.changeNetwork(context);
				break;
			case 1:
				dataManager.showToast("当前为访客模式，获取信息失败");
				break;
			case 2:
				dataManager.showToast("当前为访客模式，控制设备失败");
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 请求IP信息
	 */
	private void requestIP(String accessToken) {
		// On success the client, LAN and device addresses are stored for later socket connects and
		// changeNetworkNew is called. Other status codes are ignored and errors only logged.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("accessToken", accessToken);
		VolleyUtil.getIntance().httpPost(context,
				"https://server.example/s/userIp", params, new HttpListener() {

					@Override
					public void onResponseJson(JSONObject response) {
						super.onResponseJson(response);
						if (response.getString("statusCode")
								.equals("00000")) {
							String ip = response
									.getJSONObject("data")
									.getString("clientIp");
							String lan_ip = response.getJSONObject(
									"data").getString(
									"clientLanIp");
							String my_ip = response.getJSONObject(
									"data").getString(
									"deviceIp");
							LogUtil.d(ip + " " + lan_ip + " " + my_ip);
							dataManager.saveTempData("plc_ip", ip);
							dataManager.saveTempData("plc_lan_ip",
									lan_ip);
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

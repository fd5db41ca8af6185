/*
 * Screen that controls a vertical window device through the same HTTP service as the other window
 * screens. It takes the device id from the launching intent and posts a status request. A reply
 * with code "00000" fills the device model, which each button tap needs for its device type. A tap
 * sets the single window view's state and then posts one or two control requests built from a
 * command prefix, the device id and two flags. Socket callbacks only log, plus a toast on an
 * abnormal disconnect.
 */
package com.cyreto.yige.ui.home;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.cyreto.yige.R;
import com.cyreto.yige.http.HttpListener;
import com.cyreto.yige.http.VolleyUtil;
import com.cyreto.yige.model.DeviceDetailModel;
import com.cyreto.yige.ui.base.BaseActivity;
import com.cyreto.yige.util.LogUtil;
import com.cyreto.yige.util.ViewHolder;
import com.cyreto.yige.view.egoal.WindowVeritalView;

import java.util.HashMap;

/**
 * 竖向窗
 * 
 * 
 */
public class WindowVerticalActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Vertical window screen. Each button moves the single window view and then sends its control
	 * requests for this device.
	 */
	private LinearLayout llHot, llCold, llWind;

	private WindowVeritalView wvv_window;

	private String deviceId;

	private DeviceDetailModel deviewDetailModel;

	/**
	 * Views and listeners are set up before the status request starts, so taps can come before the
	 * model exists; onClick checks for that.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_window_vertical);
		initializeNavigation();
		initializeView();
		initializeData();
	}

	@Override
	protected void initializeNavigation() {
		super.initializeNavigation();
		nav_title.setText("竖向窗");
	}

	@Override
	protected void initializeView() {

		// This single window view is the only animated view on the screen.
		wvv_window = (WindowVeritalView) ViewHolder.init(this, R.id.wvv_window);

		llHot = (LinearLayout) ViewHolder.init(this, R.id.llHot);
		llHot.setOnClickListener(this);
		llCold = (LinearLayout) ViewHolder.init(this, R.id.llCold);
		llCold.setOnClickListener(this);
		llWind = (LinearLayout) ViewHolder.init(this, R.id.llWind);
		llWind.setOnClickListener(this);
	}

	@Override
	protected void initializeData() {

		// A "deviceId" string extra is required in the launching intent; it is reused in every
		// request and control string.
		deviceId = getIntent().getExtras().getString("deviceId");

		// The reply arrives asynchronously; until a success code comes back, deviewDetailModel
		// remains null.
		requestDeviceStatusData(dataManager.readTempData("access_token"), deviceId);
	}

	@Override
	public void onClick(View v) {
		// deviceTypeId comes from deviewDetailModel, which is only assigned after a status
		// response with statusCode "00000"; until then a tap only says the connection failed.
		if (deviewDetailModel == null) {
			dataManager.showToast("连接失败");
			return;
		}
		switch (v.getId()) {
			case R.id.llHot: // 开
				// The view animates before the requests are sent, whatever the server answers.
				wvv_window.useWindow(WindowVeritalView.WINDOW_STATE.OPEN);

				// Open and close also clear the stop, as the curtain screen does.
				requestControlDeviceData(dataManager.readTempData("access_token"), deviceId, deviewDetailModel.getDeviceType(), "OPEN_WIN_" + deviceId + "&1&1");
				// Two independent POSTs are sent, so two success toasts can appear. With deviceId
				// "7" they carry "OPEN_WIN_7&1&1" and then "STOP_WIN_7&1&0".
				requestControlDeviceData(dataManager.readTempData("access_token"), deviceId, deviewDetailModel.getDeviceType(), "STOP_WIN_" + deviceId + "&1&0");
				break;
			case R.id.llCold: // 暂停
				wvv_window.useWindow(WindowVeritalView.WINDOW_STATE.PAUSE);

				// Pause sends just one request, "STOP_WIN_7&1&1" for deviceId "7".
				requestControlDeviceData(dataManager.readTempData("access_token"), deviceId, deviewDetailModel.getDeviceType(), "STOP_WIN_" + deviceId + "&1&1");
				break;
			case R.id.llWind: // 关
				wvv_window.useWindow(WindowVeritalView.WINDOW_STATE.CLOSE);

				// Close sends the OPEN_WIN prefix with last flag 0, then a stop with flag 0, for
				// example "OPEN_WIN_7&1&0" and "STOP_WIN_7&1&0".
				requestControlDeviceData(dataManager.readTempData("access_token"), deviceId, deviewDetailModel.getDeviceType(), "OPEN_WIN_" + deviceId + "&1&0");
				requestControlDeviceData(dataManager.readTempData("access_token"), deviceId, deviewDetailModel.getDeviceType(), "STOP_WIN_" + deviceId + "&1&0");
				break;
			default:
				break;
		}

	}

	/**
	 * 接口---设备状态
	 * 
	 * @param access_token
	 * @param deviceId
	 */
	private void requestDeviceStatusData(String access_token, String deviceId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("accessToken", access_token);
		params.put("deviceId", deviceId);
		VolleyUtil.getIntance().httpPost(context, "https://yige.example/s/deviceStatus", params, new HttpListener() {

			@Override
			public void onResponseJson(JSONObject json) {
				super.onResponseJson(json);
				String error_code = json.getString("statusCode");
				// Any code other than "00000" is ignored without notice, and any earlier model is
				// kept.
				if (error_code.equals("00000")) {
					String type = json.getString("type");
					String name = json.getString("name");
					String deviceType = json.getString("deviceType");
					String deviceTypeRemark = json.getString("deviceTypeRemark");
					String runningParams = json.getString("runningParams");
					// On each success the model is rebuilt. onClick uses only its device type, and
					// the toast shows its name.
					deviewDetailModel = new DeviceDetailModel(type, name, deviceType, deviceTypeRemark, runningParams);
					dataManager.showToast(deviewDetailModel.getName());
				}
			}

			@Override
			public void onError(String error) {
				super.onError(error);
				// Errors are only logged, so taps go on reporting the connection failure.
				LogUtil.d("咨询详情请求失败：" + error);
			}
		}, true);
	}

	/**
	 * 接口---设备控制
	 * 
	 * @param access_token
	 * @param deviceId
	 * @param deviceTypeId
	 * @param controlParams
	 */
	private void requestControlDeviceData(String access_token, String deviceId, String deviceTypeId, String controlParams) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("accessToken", access_token);
		params.put("deviceId", deviceId);
		params.put("deviceTypeId", deviceTypeId);
		params.put("controlParams", controlParams);
		// Each call posts independently with its own listener; nothing here waits for an earlier
		// request to finish.
		VolleyUtil.getIntance().httpPost(context, "https://yige.example/s/controlDevice", params, new HttpListener() {

			@Override
			public void onResponseJson(JSONObject json) {
				super.onResponseJson(json);
				String error_code = json.getString("statusCode");
				if (error_code.equals("00000")) {
					dataManager.showToast("设备控制成功！！！");
				}
			}

			@Override
			public void onError(String error) {
				super.onError(error);
				// A failed control request is only logged; the window view keeps the state it was
				// set to when tapped.
				LogUtil.d("咨询详情请求失败：" + error);
			}
		}, true);
	}

	@Override
	public void socketReceiveData(String data) {
		LogUtil.d("客户端接收到数据：" + data);
	}

	@Override
	public void socketStatus(int status) {
		LogUtil.d("客户端socket状态 1)连接 0)手动断开 -1)异常断开：" + status);
		// Abnormal disconnect (-1) is the only status that shows a toast.
		if (status == -1) {
			dataManager.showToast("socket异常断开");
		}
	}

	/**
	 * Intentionally left empty; socket failures trigger nothing on this screen.
	 */
	@Override
	public void socketFailed() {
	}

}

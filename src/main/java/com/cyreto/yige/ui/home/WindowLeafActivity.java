/*
 * Shows a blind screen with open, pause and close buttons and a slat-angle slider, all sent to the
 * server over HTTP. initializeData reads the device id and fetches device details. Until that
 * reply builds deviewDetailModel, every button press and slider release only shows a failure
 * toast. Each control sends the model's device type and a "NAME_id&type&value" command. Socket
 * callbacks only log, plus a toast on an abnormal drop.
 */
package com.cyreto.yige.ui.home;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cyreto.yige.R;
import com.cyreto.yige.http.HttpListener;
import com.cyreto.yige.http.VolleyUtil;
import com.cyreto.yige.model.DeviceDetailModel;
import com.cyreto.yige.ui.base.BaseActivity;
import com.cyreto.yige.util.LogUtil;
import com.cyreto.yige.util.ViewHolder;
import com.cyreto.yige.view.egoal.WindowLeafView;

import java.util.HashMap;

/**
 * 描述：百叶窗界面
 */
public class WindowLeafActivity extends BaseActivity implements View.OnClickListener
        , SeekBar.OnSeekBarChangeListener {

    private SeekBar sb_light;
    private TextView tv_scale;
    private WindowLeafView wvv_window;

    private LinearLayout llHot;
    private LinearLayout llCold;
    private LinearLayout llWind;

    private String deviceId;
    /**
     * Null until the status reply succeeds; it serves as the gate for every control and supplies
     * the device type each command sends.
     */
    private DeviceDetailModel deviewDetailModel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.window_leaf_layout);
        initializeNavigation();
        initializeView();
        initializeData();
    }
    
    @Override
	protected void initializeNavigation() {
		super.initializeNavigation();
		nav_title.setText("百叶窗");
	}

    @Override
    protected void initializeView() {
        wvv_window = (WindowLeafView) ViewHolder.init(this, R.id.wvv_window);
        llHot = (LinearLayout) ViewHolder.init(this, R.id.llHot);
        llHot.setOnClickListener(this);
        llCold = (LinearLayout) ViewHolder.init(this, R.id.llCold);
        llCold.setOnClickListener(this);
        llWind = (LinearLayout) ViewHolder.init(this, R.id.llWind);
        llWind.setOnClickListener(this);
        tv_scale = (TextView) ViewHolder.init(this, R.id.tv_scale);
        sb_light = (SeekBar) ViewHolder.init(this, R.id.sb_light);
        sb_light.setOnSeekBarChangeListener(this);
    }

    @Override
    protected void initializeData() {
        deviceId = getIntent().getExtras().getString("deviceId");
        // The only status request; if it fails, controls stay blocked for the life of the screen.
        requestDeviceStatusData(dataManager.readTempData("access_token"),deviceId);
    }

    @Override
    public void onClick(View view) {
        // Stops all buttons before the model exists, because getDeviceType would otherwise be
        // called on null.
        if (deviewDetailModel == null) {
            dataManager.showToast("连接失败");
            return;
        }
        switch (view.getId()) {
            case R.id.llHot:
                wvv_window.useWindow(WindowLeafView.WINDOW_STATE.OPEN);
                // Open is two separate requests, OPEN_WIN 1 and STOP_WIN 0, so a success shows two
                // toasts.
                requestControlDeviceData(dataManager.readTempData("access_token"),deviceId,deviewDetailModel.getDeviceType(),"OPEN_WIN_" + deviceId + "&1&1");
                requestControlDeviceData(dataManager.readTempData("access_token"),deviceId,deviewDetailModel.getDeviceType(),"STOP_WIN_" + deviceId + "&1&0");
                break;
            case R.id.llCold:
                wvv_window.useWindow(WindowLeafView.WINDOW_STATE.PAUSE);
                // Pause sends only STOP_WIN 1, leaving the open switch as it was.
                requestControlDeviceData(dataManager.readTempData("access_token"),deviceId,deviewDetailModel.getDeviceType(),"STOP_WIN_" + deviceId + "&1&1");
                break;
            case R.id.llWind:
                wvv_window.useWindow(WindowLeafView.WINDOW_STATE.CLOSE);
                // Close sends OPEN_WIN 0 and then clears STOP_WIN.
                requestControlDeviceData(dataManager.readTempData("access_token"),deviceId,deviewDetailModel.getDeviceType(),"OPEN_WIN_" + deviceId + "&1&0");
                requestControlDeviceData(dataManager.readTempData("access_token"),deviceId,deviewDetailModel.getDeviceType(),"STOP_WIN_" + deviceId + "&1&0");
                break;
            default:
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for every change, user or not; the label shows the raw progress while the view gets
        // its inverse, e.g. progress 30 shows "30" and sets the angle to 70.
        tv_scale.setText("" + progress);
        wvv_window.changeLeafAngle(100 - progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Same gate as onClick, so slider drags before the model arrives only move the view.
        if (deviewDetailModel == null) {
            dataManager.showToast("连接失败");
            return;
        }
        // Sent once on release, not per step, and with the raw progress, e.g. id "12" at 30 gives
        // "ANGOL_WIN_12&2&30".
        requestControlDeviceData(dataManager.readTempData("access_token"),deviceId,deviewDetailModel.getDeviceType(),"ANGOL_WIN_" + deviceId + "&2&" + seekBar.getProgress());
    }

    /**
     * On "00000" reads the type, name and parameter fields from the top level of the reply, builds
     * the model and toasts its name; other codes leave the model null.
     */
    private void requestDeviceStatusData(String accessToken, String deviceId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("accessToken", accessToken);
        params.put("deviceId", deviceId);
        VolleyUtil.getIntance().httpPost(
                context, "https://smarthome.example/s/deviceStatus", params, new HttpListener() {
                    @Override
                    public void onResponseJson(JSONObject jsonObject) {
                        super.onResponseJson(jsonObject);
                        if(jsonObject.getString("statusCode").equals("00000")){
                            String type = jsonObject.getString("type");
                            String name = jsonObject.getString("name");
                            String deviceType = jsonObject.getString("deviceType");
                            String deviceTypeRemark = jsonObject.getString("deviceTypeRemark");
                            String runningParams = jsonObject.getString("runningParams");
                            deviewDetailModel = new DeviceDetailModel(type,name,deviceType,deviceTypeRemark,runningParams);
                            dataManager.showToast(deviewDetailModel.getName());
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
     * Only a "00000" reply is reported to the user; other codes are silent and errors are only
     * logged.
     */
    private void requestControlDeviceData(String accessToken, String deviceId,String deviceTypeId ,String controlParams) {
        HashMap<String, String> params = new HashMap<>();
        params.put("accessToken", accessToken);
        params.put("deviceId", deviceId);
        params.put("deviceTypeId", deviceTypeId);
        params.put("controlParams", controlParams);
        VolleyUtil.getIntance().httpPost(
                context, "https://smarthome.example/s/controlDevice", params, new HttpListener() {
                    @Override
                    public void onResponseJson(JSONObject jsonObject) {
                        super.onResponseJson(jsonObject);
                        if(jsonObject.getString("statusCode").equals("00000")){
                            dataManager.showToast("设备控制成功！！！");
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
        LogUtil.d("客户端接收到数据："+data);
    }

    @Override
    public void socketStatus(int status) {
        LogUtil.d("客户端socket状态 1)连接 0)手动断开 -1)异常断开："+status);
        // Only an abnormal drop (-1) is shown to the user; other statuses are only logged.
        if(status ==-1){
            dataManager.showToast("socket异常断开");
        }
    }

    @Override
    public void socketFailed() {

    }
}

/*
 * Android screen that shows and controls a video device's play state and volume. It reads
 * deviceId, from and command from the launching intent. When from is 1, no status is queried and
 * no device command is sent. The passed command string is parsed into the views, and the chosen
 * volume is broadcast back on leaving. Otherwise status is requested and commands are sent over a
 * LAN socket when the is_socket temp flag is set, or by HTTP POST otherwise, and visitor users
 * (uType "3") get a toast through mHandler instead. Status strings from every route go through
 * notifyPLCData, which sets playState, openState, voice and the seekbar that the click handlers
 * read.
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

public class VideoActivity extends BaseActivity implements
        View.OnClickListener,SeekBar.OnSeekBarChangeListener {

    private static final String TAG = "RecommendUsActivity";

    private LinearLayout nav_back;
    private ImageView ivStartOrStop;
    private LinearLayout llStartOrStop;
    private ImageView ivCloseOrOpen;
    private SeekBar seekbarMusic;
    private TextView tvProgress;
    private LinearLayout llNext;
    private LinearLayout llLast;


    private String deviceId;
    
	/**
	 * Parallel lists handed to socketManager.getParams on back when from is 1: key, value type and
	 * value at the same index.
	 */
	private ArrayList<String> arrs = new ArrayList<String>();
	private ArrayList<String> types = new ArrayList<String>();
	private ArrayList<Integer> values = new ArrayList<Integer>();
	/**
	 * Last known volume, taken from the released seekbar or from a parsed VOL_VIDEO entry; it is
	 * the value broadcast on back when from is 1.
	 */
	private int voice;
	/**
	 * Stays -1 until the first play click or a parsed PLAY_VIDEO value of 1 sets it.
	 */
	private int playState = -1;

    private String param;
    private DeviceDetailModel deviewDetailModel;
    
    /**
     * Set to 1 only by the power button and reset to -1 by every other control button; mHandler
     * message 1 repaints the power icon only while it is 1.
     */
    private int openCloseClicked = -1;
    /**
     * -1 means off and 1 means on; written both by the power button and by parsed PLAY_VIDEO
     * status.
     */
    private int openState = -1;
    private boolean isFirstRun = true;
    
    private String command;
    /**
     * Intent int defaulting to 0; the value 1 turns this screen into a mode that sends no device
     * commands.
     */
    private int from;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_video);
        // The launching intent must carry extras, since getExtras() is dereferenced directly.
        deviceId = getIntent().getExtras().getString("deviceId");
        from = getIntent().getIntExtra("from", 0);
        command = getIntent().getStringExtra("command");
        
        // Runs before the views exist; its callback only stores the PLC IPs and switches network,
        // so it touches no view.
        requestIP(dataManager.getAccessToken());
        
        initializeNavigation();
        initializeView();
        initializeData();
        
		// keys and typeList are parallel: PLAY_VIDEO goes with type "6" and VOL_VIDEO with type
		// "2"; the resulting param is built once and reused by loadDataFromServer and by the
		// reconnect in socketStatus.
		ArrayList<String> keys = new ArrayList<>();
		keys.add("PLAY_VIDEO");
		keys.add("VOL_VIDEO");
		ArrayList<String> typeList = new ArrayList<>();
		typeList.add("6");
		typeList.add("2");
		param = socketManager.getParam(keys, typeList, deviceId);

        loadDataFromServer();
    }
    
    @Override
    protected void loadDataFromServer() {
    	super.loadDataFromServer();
        if (NetUtil.isNetworkAvailable(this)) {
            hideNoNet();
            // With from equal to 1 nothing is queried; the initial state comes from command in
            // initializeData instead.
            if(from != 1)
            	updateDataAndUI(param);
        } else {
            showNoNet();
        }
    }


    /**
     * Picks the status route: socket if the is_socket flag is set, a visitor toast for uType "3",
     * otherwise an HTTP status request.
     */
    private void updateDataAndUI(String params) {
    	if(dataManager.readBooleanTempData("is_socket")){
        	socketManager.setCallback(this);
			// Connects on port 8000 to the LAN IP saved by requestIP or by a control response;
			// replies arrive through socketReceiveData.
			socketManager.connect(dataManager.readTempData("plc_lan_ip"), "8000");
			// The query is sent only if a socket object exists after connect; otherwise nothing is
			// requested here.
			if(socketManager.getSocket() != null){
				socketManager.receiveDeviceData(params);
			}
		}else{
			if(dataManager.readTempData("uType").equals("3")){
				mHandler.sendEmptyMessage(2);
			}else{
				requestPLCReceiveData(dataManager.readTempData("access_token"), params);
			}
		}
    }

    /**
     * The socket route sends regardless of from, while the HTTP route is skipped when from is 1.
     */
    private void sendDeviceControl(String deviceId,String dev_type,String value,String valueType){
    	if(dataManager.readBooleanTempData("is_socket")){
    		socketManager.connect(dataManager.readTempData("plc_lan_ip"), "8000");
			if(socketManager.getSocket() != null){
				socketManager.sendDeviceControl(deviceId, dev_type, value, valueType);
			}
		}else{
			if(dataManager.readTempData("uType").equals("3")){
				mHandler.sendEmptyMessage(3);
			}else if(from != 1){
				// Builds the control string, e.g. dev_type PLAY_VIDEO, deviceId 12, valueType 6,
				// value 3 gives PLAY_VIDEO_12&6&3.
				String str = dev_type+"_"+deviceId+"&"+valueType+"&"+value;
				requestPLCSendControl(dataManager.readTempData("access_token"), deviceId, str);
			}
		}
    }
    
    @Override
    protected void initializeNavigation() {
        super.initializeNavigation();
        nav_title.setText("视频");
    }

    @Override
    protected void initializeView() {
        ivStartOrStop = ViewHolder.init(this, R.id.ivStartOrStop);
        llStartOrStop = ViewHolder.init(this, R.id.llStartOrStop);
        nav_back = ViewHolder.init(this, R.id.nav_back);
        seekbarMusic = ViewHolder.init(this, R.id.seekbarMusic);
        tvProgress = ViewHolder.init(this, R.id.tvProgress);
        ivCloseOrOpen = ViewHolder.init(this, R.id.ivCloseOrOpen);
        ivCloseOrOpen.setOnClickListener(this);
        llNext = ViewHolder.init(this, R.id.llNext);
        llNext.setOnClickListener(this);
        llLast = ViewHolder.init(this, R.id.llLast);
        llLast.setOnClickListener(this);
        
        // The slider thumb is forced to a 10 dp square.
        Drawable thumb = getResources().getDrawable(R.drawable.music_btn_slider);
        thumb.setBounds(0, 0, DipUtil.dipToPixels(10), DipUtil.dipToPixels(10));
        seekbarMusic.setThumb(thumb);

        seekbarMusic.setOnSeekBarChangeListener(this);
        nav_back.setOnClickListener(this);
        llStartOrStop.setOnClickListener(this);
        
        // The power button is hidden when no commands are sent.
        if(from == 1){
        	ivCloseOrOpen.setVisibility(View.GONE);
        }
    }
    
    /**
     * Messages: 0 switches network after a socket failure, 1 repaints the power icon after a
     * successful HTTP control, 2 and 3 are the visitor-mode toasts.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
			case 0:
				YiGeUtil.changeNetwork(context);
				break;
			case 1:
				// openState was already flipped in onClick before sending, so this paints the
				// state just requested: detl_clos for off, detl_open for on.
				if(openCloseClicked == 1){
					if(openState == -1){
						ivCloseOrOpen.setBackgroundResource(R.drawable.detl_clos);
					}else if(openState == 1){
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
			}
        };
    };
    
    @Override
    protected void initializeData() {
    	// Only a non-blank command is parsed; otherwise the views keep their layout defaults.
    	if(from == 1 && !StringUtil.isBlank(command)){
    		notifyPLCData(command);
    	}
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_back:
            	// The volume goes back by a "command" broadcast rather than to the device.
            	if(from == 1){
            		arrs.add("VOL_VIDEO");
    				types.add("2");
    				values.add(voice);
    				String param = socketManager.getParams(arrs, types, deviceId, values);
    				BroadcastUtil.getInstance(activity).sendStringBroadcase("command", param);
            	}
                finish();
                break;
            case R.id.llStartOrStop:
            	openCloseClicked = -1;
            	if(from != 1){
	            	// 1 = play, 3 = pause; toggles between the two
	            	if(playState == -1){
	            		playState = 1;
	            	}else if(playState == 1){
	            		playState = 3;
	            	}else if(playState == 3){
	            		playState = 1;
	            	}
	            	// The icon is updated before the command is sent and is not rolled back if
	            	// sending fails.
	            	checkStatus(playState);
	    			sendDeviceControl(deviceId, "PLAY_VIDEO", playState+"", "6");
            	}else{
            		dataManager.showToast("操作无效");
            	}
            	break;
            case R.id.ivCloseOrOpen:
        		openCloseClicked = 1;
            	if(from != 1){
	            	// Turning on sends value 1 and turning off sends 2, both as PLAY_VIDEO with
	            	// type "6".
	            	if(openState == -1){
						sendDeviceControl(deviceId, "PLAY_VIDEO", "1", "6");
						openState = 1;
	            	}else if(openState == 1){
	            		sendDeviceControl(deviceId, "PLAY_VIDEO", "2", "6");
	            		openState = -1;
	            	}
            	}
            	break;
            case R.id.llNext:
        		openCloseClicked = -1;
            	if(from == 1){
            		dataManager.showToast("操作无效");
            	}else{
            		// Forward sends FWD_VIDEO value 2 and back sends BWD_VIDEO value 1, both with
            		// type "2".
            		sendDeviceControl(deviceId, "FWD_VIDEO", "2", "2");
            	}
            	break;
            case R.id.llLast:
        		openCloseClicked = -1;
            	if(from == 1){
            		dataManager.showToast("操作无效");
            	}else{
            		sendDeviceControl(deviceId, "BWD_VIDEO", "1", "2");
            	}
            	break;
            default:
                break;
        }
    }
    
    /**
     * State 1 (playing) shows the pause button and 3 (paused) shows the play button; any other
     * value leaves the icon unchanged.
     */
    private void checkStatus(int status){
    	switch (status) {
    	case 1:
    		ivStartOrStop.setBackgroundResource(R.drawable.video_btn_pause);
    		break;
    	case 3:
    		ivStartOrStop.setBackgroundResource(R.drawable.video_btn_play);
    		break;
    	}
    }

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Fires for programmatic setProgress in notifyPLCData too, so the label also follows
		// device status.
		tvProgress.setText(progress+"");
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Volume is sent once when the finger lifts, not on every drag step.
		voice = seekbarMusic.getProgress();
		if(from != 1){
			sendDeviceControl(deviceId, "VOL_VIDEO", seekBar.getProgress()+"", "2");
		}
	}
	
    /**
     * Asks the server for the status keys in para. Code 00000 with a result other than "timeout"
     * is parsed, 60001 switches network, and 60002 and any other code only show a toast.
     */
    private void requestPLCReceiveData(final String accessToken, String para){
    	HashMap<String, String> params = new HashMap<String, String>();
    	params.put("accessToken", accessToken);
    	params.put("params", para);
    	VolleyUtil.getIntance().httpPost(context, "https://server.example/s/deviceStatus", params,
                new HttpListener() {

                    @Override
                    public void onResponseJson(JSONObject jsonStr) {
                        super.onResponseJson(jsonStr);
                        if (jsonStr.getString("statusCode").equals(
                                "00000")) {
                            if (jsonStr.getJSONObject("data").getString("result").equals("timeout")){
								dataManager.showToast("服务端连接PLC超时");
								YiGeUtil.changeNetwork(context);
							}else{
								String data = jsonStr.getJSONObject("data").getString("result");
								notifyPLCData(data);
							}
                        } else if (jsonStr.getString("statusCode").equals(
                                "60001")) {
                        	YiGeUtil.changeNetwork(context);
                        }else if (jsonStr.getString("statusCode").equals(
                                "60002")) {
                        	dataManager.showToast("服务端与PLC终端socket长连接中断");
                        }else{
                        	dataManager.showToast("连接失败");
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        LogUtil.d("咨询详情请求失败：" + msg);
                    }
                }, true);
    }
    
    /**
     * Sends one control string with deviceTypeId fixed at "9". On 00000 the stored PLC and device
     * IPs are refreshed from the reply before the result is checked.
     */
    private void requestPLCSendControl(final String accessToken, String deviceId, String controlParams){
    	HashMap<String, String> params = new HashMap<String, String>();
    	params.put("accessToken", accessToken);
    	params.put("deviceId", deviceId);
    	params.put("deviceTypeId", "9");
    	params.put("controlParams", controlParams);
    	VolleyUtil.getIntance().httpPost(context, "https://server.example/s/controlDevice", params,
                new HttpListener() {

                    @Override
                    public void onResponseJson(JSONObject jsonStr) {
                        super.onResponseJson(jsonStr);
                        if (jsonStr.getString("statusCode").equals(
                                "00000")) {
                        	String ip = jsonStr.getJSONObject("data").getString("clientIp");
							String lan_ip = jsonStr.getJSONObject("data").getString("clientLanIp");
							String my_ip = jsonStr.getJSONObject("data").getString("deviceIp");
							dataManager.saveTempData("plc_ip", ip);
							dataManager.saveTempData("plc_lan_ip", lan_ip);
							dataManager.saveTempData("my_ip", my_ip);
							
							if (jsonStr.getJSONObject("data").getString("result").equals("timeout")){
								dataManager.showToast("服务端连接PLC超时");
								YiGeUtil.changeNetwork(context);
							}else{
								dataManager.showToast("设备控制成功！！！");
								mHandler.sendEmptyMessage(1);
							}
                        } else if (jsonStr.getString("statusCode").equals(
                                "60001")) {
                        	errorUpdate();
                        	YiGeUtil.changeNetwork(context);
                        }else if (jsonStr.getString("statusCode").equals(
                                "60002")) {
                        	dataManager.showToast("服务端与PLC终端socket长连接中断");
                        	errorUpdate();
                        }else{
                        	dataManager.showToast("连接失败");
                        	errorUpdate();
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        LogUtil.d("咨询详情请求失败：" + msg);
                    }
                }, true);
    }

	// Entries are comma separated, each as TYPE_DEVICE_deviceId&valueType&value
	private void notifyPLCData(String result) {

		// E.g. "VOL_VIDEO_12&2&35,PLAY_VIDEO_12&6&3" sets voice and the seekbar to 35, then shows
		// the play icon and the open icon with openState 1. An entry with fewer than three
		// &-parts, or a key without an underscore, throws an index exception.
		String[] resultArr = result.split(",");

		for (int i = 0; i < resultArr.length; i++) {
			String[] arr = resultArr[i].split("&");
			String[] strType = arr[0].split("_");
			
			if(strType[0].equals("VOL") && strType[1].equals("VIDEO")){
				LogUtil.d("视频", "当前音量" + arr[2]);
				// "--Error" is skipped so Integer.parseInt is not called on it.
				if (!arr[2].equals("--Error")) {
					voice = Integer.parseInt(arr[2]);
					seekbarMusic.setProgress(voice);
				}
			}
			else if (strType[0].equals("PLAY") && strType[1].equals("VIDEO")) {
				LogUtil.d("视频", "当前开关状态：" + arr[2]);
				if (arr[2].equals("1")) {
					checkStatus(1);
					playState = 1;
					ivCloseOrOpen.setBackgroundResource(R.drawable.detl_open);
					openState = 1;
				}else if(arr[2].equals("3")){
					checkStatus(3);
					ivCloseOrOpen.setBackgroundResource(R.drawable.detl_open);
					openState = 1;
				}else{
					ivCloseOrOpen.setBackgroundResource(R.drawable.detl_clos);
					openState = -1;
				}
			}
			
		}
	}
	
	private void errorUpdate(){
		
	}

	
	@Override
	public void socketReceiveData(String str) {
		LogUtil.d("客户端接收到数据：" + str);
		// Line breaks are stripped so the last value of the reply does not end with a newline.
		String result = str.replaceAll("(\r\n|\r|\n|\n\r)", "");
		notifyPLCData(result);
	}
	
	@Override
	public void socketStatus(int status) {
		LogUtil.d("客户端socket状态 1)连接 0)手动断开 -1)异常断开：" + status);
		// Only an abnormal disconnect (-1) switches network and re-queries, which reconnects the
		// socket through updateDataAndUI.
		if(status == -1){
			YiGeUtil.changeNetwork(context);
			updateDataAndUI(param);
		}
	}

	@Override
	public void socketFailed() {
		// Goes through mHandler so changeNetwork runs on the looper of the thread that created the
		// handler, not on the socket callback's thread.
		mHandler.sendEmptyMessage(0);
	}
	
	/**
	 * Fetches the public, LAN and device IPs for this token and stores them as plc_ip, plc_lan_ip
	 * and my_ip before calling changeNetworkNew; a non-00000 code is ignored.
	 */
	private void requestIP(final String accessToken) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("accessToken", accessToken);

		VolleyUtil.getIntance().httpPost(context, "https://server.example/s/userIp", params,
				new HttpListener() {

					@Override
					public void onResponseJson(JSONObject jsonStr) {
						super.onResponseJson(jsonStr);
						if (jsonStr.getString("statusCode").equals(
								"00000")) {
							String ip = jsonStr.getJSONObject("data").getString("clientIp");
							String lan_ip = jsonStr.getJSONObject("data").getString("clientLanIp");
							String my_ip = jsonStr.getJSONObject("data").getString("deviceIp");
							LogUtil.d(ip+" "+lan_ip+" "+my_ip);
							dataManager.saveTempData("plc_ip", ip);
							dataManager.saveTempData("plc_lan_ip", lan_ip);
							dataManager.saveTempData("my_ip", my_ip);
							YiGeUtil.changeNetworkNew(activity);
						}
					}

					@Override
					public void onError(String msg) {
						super.onError(msg);
						LogUtil.d("咨询详情请求失败：" + msg);
					}
				}, false);
	}
}

/*
 * Shows one scene profile and lets the user switch it on or off or delete it. onCreate reads
 * profileId and isEnabled from the intent, sets up the navigation button and a room/device
 * ExpandableListView, then posts a detail request. On success the JSON data becomes profileModel,
 * and initializeData turns each device's command string into display text grouped by room. Toggle
 * and delete go through confirmation or network checks before posting requests; toggle results
 * come back through mhandler, which updates isEnabled and the button label. The command parser
 * shares the status/ts/hs/sp/mod/dim/vol fields as scratch state, so they are reset for each
 * device.
 */
package com.cyreto.yige.activity.scene;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.cyreto.yige.R;
import com.cyreto.yige.activity.base.BaseActivity;
import com.cyreto.yige.adapter.scene.DeviceAdapter;
import com.cyreto.yige.common.Constants;
import com.cyreto.yige.http.ZnzHttpClient;
import com.cyreto.yige.http.ZnzHttpResponse;
import com.cyreto.yige.model.json.DeviceSettingModel;
import com.cyreto.yige.model.json.ProfileSettingModel;
import com.cyreto.yige.model.json.RoomSettingModel;
import com.cyreto.yige.util.BitmapUtil;
import com.cyreto.yige.util.ImageNetwrokUtil;
import com.cyreto.yige.util.LogUtil;
import com.cyreto.yige.util.NetUtil;
import com.cyreto.yige.util.StringUtil;
import com.cyreto.yige.util.ViewHolder;
import com.cyreto.yige.view.ActionSheetDialog.UIAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 情景详情页面
 */

@SuppressLint("HandlerLeak")
public class SceneDetailActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Rooms are the groups and their devices are the children. Group clicks are consumed, so the
	 * list has no user-driven expand or collapse.
	 */
	private ExpandableListView exLvDevice = null;
	private DeviceAdapter adapter = null;
	//主选项、子选项集合
    private List<RoomSettingModel> parentList = new ArrayList<RoomSettingModel>();
    /**
     * Parallel to parentList by index: childrenList.get(i) holds the listed devices of
     * parentList.get(i).
     */
    private List<List<DeviceSettingModel>> childrenList = new ArrayList<List<DeviceSettingModel>>();

    
	/**
	 * Inflated from its own layout and added as the list header. The four views below are looked
	 * up inside it, not in the activity layout.
	 */
	private View header = null;
	private LinearLayout llBackgroundScene = null;;//情景详情背景
	private ImageView ivUserHeader = null;//用户头像
	private ImageView ivScene = null;//头像与状态图标
	private TextView tvStatus = null;//用户当前状态（在家、离家、工作...）
	
	private TextView tvDelete;
	private TextView tvUpdate;
	
	/**
	 * Read from the intent extra; it is the id sent with every detail, invoke, close and delete
	 * request.
	 */
	private String profileId;
	private String status;
	/**
	 * Stays null until the detail request succeeds, and initializeData does nothing while it is
	 * null.
	 */
	private ProfileSettingModel profileModel;
	/**
	 * Compared as the exact string "true". Only mhandler changes it after startup, and only after
	 * a successful invoke or close.
	 */
	private String isEnabled;

	//温度、湿度、速度、模式、亮度、音量
	private String ts = "";
	private String hs = "";
	private String sp = "";
	private String mod = "";
	private String dim = "";
	private String vol = "";
	
	/**
	 * The order matters. isEnabled must be read before initializeNavigation, which picks the
	 * button label from it. The views must exist before loadDataFromServer, whose response
	 * callback fills them.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scene_detail);
		profileId = getIntent().getStringExtra("profileId");
		isEnabled = getIntent().getStringExtra("isEnabled");
		initializeNavigation();
		initializeView();
		loadDataFromServer();
	}

	/**
	 * The right button shows the action a tap will perform. "关闭" appears only when isEnabled is
	 * exactly "true"; null, blank or any other value, such as "TRUE", gives "开启".
	 */
	@Override
	protected void initializeNavigation() {
		super.initializeNavigation();
		setTitleName("情景详情");
		nav_right.setVisibility(View.VISIBLE);
		if (!StringUtil.isBlank(isEnabled)) {
			if (isEnabled.equals("true")) {
				nav_right_tv.setText("关闭");
			} else{
				nav_right_tv.setText("开启");
			}
		}else{
			nav_right_tv.setText("开启");
		}
		nav_right_tv.setOnClickListener(this);
	}

	/**
	 * tvDelete, tvUpdate and exLvDevice come from the activity layout, and the status views come
	 * from the header. The header is added here, before initializeData calls setAdapter, because
	 * older Android list views require addHeaderView to come before the adapter is set.
	 */
	@Override
	protected void initializeView() {
		//listview 头
		header = LayoutInflater.from(activity).inflate(R.layout.header_scene_detail, null);
		exLvDevice = (ExpandableListView) ViewHolder.init(activity, R.id.exLvDevice);
	  
		llBackgroundScene = (LinearLayout) ViewHolder.init(header, R.id.llBackgroundScene);//情景详情背景
		ivUserHeader = (ImageView) ViewHolder.init(header, R.id.ivUserHeader);//用户头像
	    ivScene = (ImageView) ViewHolder.init(header, R.id.ivScene);//头像与状态图标
	    tvStatus = (TextView) ViewHolder.init(header, R.id.tvStatus);//用户当前状态（在家、离家、工作...）
   
		tvDelete = (TextView) ViewHolder.init(activity, R.id.tvDelete);
		tvDelete.setOnClickListener(this);
		tvUpdate = (TextView) ViewHolder.init(activity, R.id.tvUpdate);
		tvUpdate.setOnClickListener(this);
		
		exLvDevice.addHeaderView(header);
	    // Returning true consumes the group click, so groups are neither expanded nor collapsed by
	    // a tap.
	    exLvDevice.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				//消耗点击事件，分组不会被展开或折叠
				return true;
			}
		});
	    // Child taps are consumed with no action, so device rows are display-only on this screen.
	    exLvDevice.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				//消耗子项点击事件
				return true;
			}
		
	    	
	    });
	}
	
	/**
	 * With the temporary flag is_socket set, this connects to the stored LAN address on port 8000
	 * and passes deviceData to the socket only if a socket object exists. Otherwise it falls back
	 * to the server invoke request for the current profileId.
	 */
	private void updateDataAndUI(String deviceData){
		if (dataManager.readBooleanTempData("is_socket")) {
			LogUtil.e("dwedwedewdwdewdew");
			socketManager.connect(dataManager.readTempData("plc_lan_ip"),"8000");
			if (socketManager.getSocket() != null) {
				socketManager.receiveDeviceData(deviceData);
			}
			
		} else {
			requestInvokeProfile(profileId);
		}
	}
	/**
	 * Without a network connection only the no-network view is shown and nothing is requested. The
	 * loading view shown here is hidden only in the success branch of the detail response.
	 */
	@Override
	protected void loadDataFromServer() {
		if (NetUtil.isNetworkAvailable(activity)) {
			showLoding();
			hideNoNet();
			requestProfileDetail(profileId);
		} else {
			showNoNet();
		}
	}

	/**
	 * Runs from the detail success callback. The profile type goes through Integer.parseInt, so a
	 * non-numeric type throws NumberFormatException before any list is built.
	 */
	@Override
	protected void initializeData() {
		if (profileModel != null) {
			int type = Integer.parseInt(profileModel.getType());
			setBackground(type);
			// The head image is fetched by appending the profile's head-image name to the image
			// URL.
			ImageNetwrokUtil.getInstance(context).setBitmap("http://app-server.example/accessImage?accessName=" + profileModel.getHeadImage(), ivUserHeader, true);
			//创建一级选项和二级选项 
           if(parentList.size() > 0)
        	parentList.clear();
           
		   //获取房间信息
		   parentList.addAll(profileModel.getRooms());
		   // For each room, every device's command is parsed into content text and an on/off flag,
		   // then the device is collected into that room's child list.
		   for (RoomSettingModel roomBean : parentList) {
			   List<DeviceSettingModel> list = new ArrayList<DeviceSettingModel>();
			   for (DeviceSettingModel deviceBean : roomBean.getDevices()) {
				   //每个设备从空状态读起，不沿用上一个设备的值
				   status = ts = hs = sp = mod = dim = vol = "";
				   //指令以逗号分隔，每条为 项_设备类型&…&值
				   if (!StringUtil.isBlank(deviceBean.getCommand())) {
					   // Each comma-separated entry needs at least three "&" fields and a "_" in
					   // its first field. The item comes before the underscore and the device type
					   // after it, and the third field is the value. For example,
					   // "ON_AC&x&1,MOD_AC&x&1,Ws_AC&x&2" gives status "1", mod "制冷" and sp "高".
					   // Content is rewritten after every entry, so the last entry decides it from
					   // all values seen so far.
					   String[] arrs = deviceBean.getCommand().split(",");
					   for (int i = 0; i < arrs.length; i++) {
						   String[] arrs2 = arrs[i].split("&");
						   String[] arrs3 = arrs2[0].split("_");
						   // Air conditioner: MOD 1/2/3 maps to cool, heat or ventilate, and Ws
						   // 1-4 maps to auto, high, medium or low. Unknown codes leave the
						   // previous text unchanged. The temperature passes through
						   // StringUtil.getTemp.
						   if (arrs3[1].equals("AC")) {
							   if(arrs3[0].equals("ON")){
								   status = arrs2[2];
							   }else if (arrs3[0].equals("Ts")) {
								   ts = StringUtil.getTemp(arrs2[2]);
							   }else if (arrs3[0].equals("MOD")) {
								   if (arrs2[2].equals("2")) {
									   mod = "制热";
								   } else if (arrs2[2].equals("1")) {
									   mod = "制冷";
								   }else if (arrs2[2].equals("3")) {
									   mod = "通风";
								   }
							   }else if (arrs3[0].equals("Ws")) {
								   if (arrs2[2].equals("1")) {
									   sp = "自动";
								   } else if (arrs2[2].equals("2")) {
									   sp = "高";
								   }else if (arrs2[2].equals("3")) {
									   sp = "中";
								   }else if (arrs2[2].equals("4")) {
									   sp = "低";
								   }
							   }
							   // This check runs after every AC entry. Until an ON entry with
							   // value "1" has been seen, the device reads "关闭"; once seen, later
							   // entries refine the text. For example, after ON=1 and Ts, the mode
							   // and speed parts stay empty until their entries arrive.
							   if (status.equals("1")) {//开启
								   deviceBean.setContent(mod+" "+ts+"° "+"风速 "+sp);
								   deviceBean.setOffOrNo("true");
							   } else {//关闭
								   deviceBean.setContent("关闭");
								   deviceBean.setOffOrNo("false");
							   }
						   }
						   // Dimmable light: on shows the brightness as a percentage taken
						   // directly from the DIM value.
						   if (arrs3[1].equals("DLIGHT")) {
							   if(arrs3[0].equals("ON")){
								   status = arrs2[2];
							   }else if (arrs3[0].equals("DIM")) {
								   dim = arrs2[2];
							   }
							   if (status.equals("1")) {
								   deviceBean.setContent("亮度 "+dim+"%");
								   deviceBean.setOffOrNo("true");
							   } else {
								   deviceBean.setContent("关闭");
								   deviceBean.setOffOrNo("false");
							   }
						   }
						   // A plain light only reacts to its ON entry, and other items for it are
						   // ignored.
						   if (arrs3[1].equals("LIGHT")) {
							   if(arrs3[0].equals("ON")){
								   status = arrs2[2];
								   if (status.equals("1")) {
									   deviceBean.setContent("开启");
									   deviceBean.setOffOrNo("true");
								   } else {
									   deviceBean.setContent("关闭");
									   deviceBean.setOffOrNo("false");
								   }
							   }
						   }
						   // A window's state comes straight from its OPEN value rather than from
						   // status, so "1" means open and anything else means closed.
						   if (arrs3[1].equals("WIN")) {
							   if(arrs3[0].equals("OPEN")){
								   if (arrs2[2].equals("1")) {
									   deviceBean.setContent("开启");
									   deviceBean.setOffOrNo("true");
								   } else {
									   deviceBean.setContent("关闭");
									   deviceBean.setOffOrNo("false");
								   }
							   }
						   }
						   // Audio uses PLAY for on/off and shows the volume from VOL when
						   // playing.
						   if (arrs3[1].equals("AUDIO")) {
							   if(arrs3[0].equals("PLAY")){
								   status = arrs2[2];
							   }else if (arrs3[0].equals("VOL")) {
								   vol = arrs2[2];
							   }
							   if (status.equals("1")) {
								   deviceBean.setContent("音量 "+vol);
								   deviceBean.setOffOrNo("true");
							   } else {
								   deviceBean.setContent("关闭");
								   deviceBean.setOffOrNo("false");
							   }
						   }
						   // Video also treats PLAY value "2" as paused, which still counts as on
						   // ("true") but shows "暂停" instead of the volume.
						   if (arrs3[1].equals("VIDEO")) {
							   if(arrs3[0].equals("PLAY")){
								   status = arrs2[2];
							   }else if (arrs3[0].equals("VOL")) {
								   vol = arrs2[2];
							   }
							   if (status.equals("1")) {
								   deviceBean.setContent("音量 "+vol);
								   deviceBean.setOffOrNo("true");
							   }else if (status.equals("2")) {
								   deviceBean.setContent("暂停");
								   deviceBean.setOffOrNo("true");
							   } else {
								   deviceBean.setContent("关闭");
								   deviceBean.setOffOrNo("false");
							   }
						   }
						   // Fresh-air/EAC unit: MOD 1 is comfort and 2 is energy-saving; when on,
						   // the text also includes humidity from Hs.
						   if (arrs3[1].equals("EAC")) {
							   if(arrs3[0].equals("ON")){
								   status = arrs2[2];
							   }else if (arrs3[0].equals("Ts")) {
								   ts = StringUtil.getTemp(arrs2[2]);
							   }else if (arrs3[0].equals("Hs")) {
								   hs = arrs2[2];
							   }else if(arrs3[0].equals("MOD")){
								   if (arrs2[2].equals("1")) {
									   mod = "舒适";
								   } else if (arrs2[2].equals("2")) {
									   mod = "节能";
								   }
							   }
	
							   try {
								   if (status.equals("1")) {//开启
									   deviceBean.setContent(mod+" "+ts+"° "+"湿度 "+hs+"RH%");
									   deviceBean.setOffOrNo("true");
								   } else {//关闭
									   deviceBean.setContent("关闭");
									   deviceBean.setOffOrNo("false");
								   }
							   } catch (Exception e) {
								   e.printStackTrace();
							   }
						   }
					   }
				   }
				   // Devices named "空气质量" still have their command parsed but are left out of the
				   // child list.
				   if(!deviceBean.getDeviceName().equals("空气质量"))
					   list.add(deviceBean);
			   }
			   // Added in the same order as parentList so the adapter's group and child indices
			   // line up.
			   childrenList.add(list);
		   }
           // The adapter is built only after every room is parsed. It then receives an
           // onGroupExpanded call for each group index.
           adapter = new DeviceAdapter(context, parentList, childrenList, exLvDevice);
           exLvDevice.setAdapter(adapter);
		   for(int i=0; i < parentList.size(); i++) {
		        adapter.onGroupExpanded(i);
		   }
		}
	}
	
	
	
	
	/**
	 * 设置状态
	 * 1:'在家',2:'离家',3:'睡觉',4:'聚会',5:'休息',6:'工作',7:情景名称
	 * @param i 状态Id
	 */
	private void setBackground(int i){
		// Types 1-6 set a fixed background, an icon with rounded corners (radius argument 130) and
		// a fixed label. Type 7 uses the profile's own name as the label, and any other value
		// leaves the header as it was.
		switch (i) {
		case 1:
			llBackgroundScene.setBackgroundResource(R.drawable.statudetlbk_athome);
			ivScene.setImageBitmap(BitmapUtil.getRoundedCornerBitmap(BitmapUtil.drawableToBitmap(getResources()
					.getDrawable(R.drawable.statuslist_athome1)), 130));
			tvStatus.setText("在家");
			
			break;
		case 2:
			llBackgroundScene.setBackgroundResource(R.drawable.statudetlbk_out);
			ivScene.setImageBitmap(BitmapUtil.getRoundedCornerBitmap(BitmapUtil.drawableToBitmap(getResources()
					.getDrawable(R.drawable.statuslist_out1)), 130));
			tvStatus.setText("离家");
			
			break;
		case 3:
			llBackgroundScene.setBackgroundResource(R.drawable.statudetlbk_slep);
			ivScene.setImageBitmap(BitmapUtil.getRoundedCornerBitmap(BitmapUtil.drawableToBitmap(getResources()
					.getDrawable(R.drawable.statuslist_slep1)), 130));
			tvStatus.setText("睡觉");
			
			break;
		case 4:
			llBackgroundScene.setBackgroundResource(R.drawable.statudetlbk_meeting);
			ivScene.setImageBitmap(BitmapUtil.getRoundedCornerBitmap(BitmapUtil.drawableToBitmap(getResources()
					.getDrawable(R.drawable.statuslist_meeting1)), 130));
			tvStatus.setText("聚会");
			
			break;
		case 5:
			llBackgroundScene.setBackgroundResource(R.drawable.statudetlbk_rest);
			ivScene.setImageBitmap(BitmapUtil.getRoundedCornerBitmap(BitmapUtil.drawableToBitmap(getResources()
					.getDrawable(R.drawable.statuslist_rest1)), 130));
			tvStatus.setText("休息");
			
			break;
		case 6:
			llBackgroundScene.setBackgroundResource(R.drawable.statudetlbk_work);
			ivScene.setImageBitmap(BitmapUtil.getRoundedCornerBitmap(BitmapUtil.drawableToBitmap(getResources()
					.getDrawable(R.drawable.statuslist_work1)), 130));
			tvStatus.setText("工作");
			
			break;
		case 7:
			llBackgroundScene.setBackgroundResource(R.drawable.statudetlbk_def);
			ivScene.setImageBitmap(BitmapUtil.getRoundedCornerBitmap(BitmapUtil.drawableToBitmap(getResources()
					.getDrawable(R.drawable.statuslist_def1)), 130));
			tvStatus.setText(profileModel.getName());
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvDelete:
			// Deletion needs confirmation. Cancel does nothing, and the network is checked only
			// when the user confirms.
			new UIAlertDialog(activity)
			   .builder()
			   .setCancelable(true)
			   .setMsg("确定删除该情景模式吗?")
			   .setNegativeButton("取消", 
					   new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
							}
						})
				.setPositiveButton("确定", 
						new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if (NetUtil.isNetworkAvailable(activity)) {
									requestDeleteProfile(profileId);
								} else {
									dataManager.showToast(R.string.NoSignalException);
								}
							}
						})
				.show();
			break;
		case R.id.tvUpdate:
			
			break;
        // Sends close when isEnabled is "true" and invoke otherwise. isEnabled changes only after
        // the response reaches mhandler, so taps made before then repeat the same request.
        case R.id.nav_right_tv:
        	if (NetUtil.isNetworkAvailable(activity)) {
        		if ("true".equals(isEnabled)) {
        			requestCloseProfile(profileId);
    			}else {
    				requestInvokeProfile(profileId);
				}
			} else {
				dataManager.showToast(R.string.NoSignalException);
			}
			break;

		default:
			break;
		}
		
	}

	/**
	 * @Description :调用情景模式
	 * @param profileId
	 */
	private void requestInvokeProfile(String profileId) {
		// Posts the token and profile id to the invoke endpoint.
		RequestParams params = new RequestParams();
		params.put("accessToken", dataManager.getAccessToken());
		params.put("profileId", profileId);
		ZnzHttpClient.post(activity, "https://app-server.example/s/invokeProfile.do", params, new ZnzHttpResponse(activity) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The inherited fields returnStatusCode, response and message are read right after
				// super.onSuccess, so that call has to stay first.
				super.onSuccess(statusCode, headers, responseBody);
				if (returnStatusCode.equals("00000")) {
					// Even with status "00000", a data.result of "timeout" means the server could
					// not reach the PLC. Only other results report success.
					if (response.getJSONObject("data").getString("result").equals("timeout")) {
						dataManager.showToast("服务端连接PLC超时");
					}else {
						mhandler.sendEmptyMessage(Constants.HANDLER_INVOKE_PROFILE);
					}
				} else {
					// Status "60002" gets a dedicated message about the server's long socket link
					// to the PLC; every other failure shows the server's message.
					if (response.getString("statusCode").equals("60002")) {
						dataManager.showToast("服务端与PLC终端socket长连接终端");
					} else {
						dataManager.showToast(message);	
					}
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
			}
		});
	}
	
	/**
	 * @Description :关闭情景模式
	 * @param profileId
	 */
	private void requestCloseProfile(String profileId) {
		// Same request shape as invoke but to the close endpoint. Any "00000" response counts as
		// closed, with no timeout check.
		RequestParams params = new RequestParams();
		params.put("accessToken", dataManager.getAccessToken());
		params.put("profileId", profileId);
		ZnzHttpClient.post(activity, "https://app-server.example/s/closeProfile.do", params, new ZnzHttpResponse(activity) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				if (returnStatusCode.equals("00000")) {
					mhandler.sendEmptyMessage(Constants.HANDLER_CLOSE_PROFILE);
                } else {
					dataManager.showToast(message);
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
			}
		});
	}
	
	/**
     * @Description :获取情景模式详情
     * @param profileId
     */
    private void requestProfileDetail(String profileId) {
    	RequestParams params = new RequestParams();
		params.put("accessToken", dataManager.getAccessToken());
		params.put("profileId", profileId);
		// On success the "data" object is parsed into profileModel before initializeData runs,
		// because initializeData reads it. On a non-success status only a toast appears and the
		// loading view stays up.
		ZnzHttpClient.post(activity, "https://app-server.example/s/profileDetail.json", params, new ZnzHttpResponse(activity) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				if (returnStatusCode.equals("00000")) {
					profileModel = JSON.parseObject(response.getString("data"), ProfileSettingModel.class);
					hideLoding();
					initializeData();
				} else {
					dataManager.showToast(message);
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
			}
		});
    }
    
    
    /**
     * @Description :删除情景模式
     * @param profileId
     */
    private void requestDeleteProfile(String profileId) {
    	RequestParams params = new RequestParams();
		params.put("accessToken", dataManager.getAccessToken());
		params.put("profileId", profileId);
		// On success the activity finishes, since the profile it shows no longer exists.
		ZnzHttpClient.post(activity, "https://app-server.example/s/deleteProfile.do", params, new ZnzHttpResponse(activity) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				if (returnStatusCode.equals("00000")) {
					dataManager.showToast("删除成功");
					finish();
				} else {
					dataManager.showToast(message);
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
			}
		});
    }
	
	
	
	@Override
	public void socketReceiveData(String receiveContent) {
		// Incoming socket data is only logged and does not change the list.
		LogUtil.d("客户端接收到数据："+receiveContent);
	}

	@Override
	public void socketStatus(int status) {
		LogUtil.d("客户端socket状态 1)连接 0)手动断开 -1)异常断开："+status);
		// Status 1 means connected, 0 a manual disconnect and -1 an abnormal disconnect; only -1
		// is reported to the user.
		if (status==-1) {
			dataManager.showToast("socket异常断开");
		}
	}

	@Override
	public void socketFailed() {
		super.socketFailed();
		// Posts message code 5 to mhandler after the base failure handling.
		mhandler.sendEmptyMessage(5);
	}
	
	
	/**
	 * Request callbacks post here instead of changing the UI directly. Each success flips
	 * isEnabled and the label together, so the next tap of the right button sends the opposite
	 * request.
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.HANDLER_INVOKE_PROFILE://开启情景模式
				dataManager.showToast("开启成功");
				isEnabled = "true";
				nav_right_tv.setText("关闭");
				break;
				
			case Constants.HANDLER_CLOSE_PROFILE://关闭情景模式
				dataManager.showToast("关闭成功");
				nav_right_tv.setText("开启");
				isEnabled = "false";
				break;
			}
		}
	};
	
	
}

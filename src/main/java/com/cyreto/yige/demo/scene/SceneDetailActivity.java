/*
 * Loads one scene (profile) from the server by the id passed in the intent and shows it: a
 * background, icon and label chosen by scene type, the user's head image, and an expandable
 * room-to-device list whose device lines are built by parsing each device's command string.
 * onCreate reads the intent extras, labels the nav button, binds views and posts the detail
 * request. A successful response fills profileModel and calls initializeData, which builds the
 * parallel room and device lists and sets the DeviceAdapter. The nav button invokes or closes the
 * scene depending on isEnabled, and mhandler flips isEnabled and the label after success. tvDelete
 * deletes the scene and finishes the activity.
 */
package com.cyreto.yige.demo.scene;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 情景详情
 */
public class SceneDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Bound in initializeView; initializeData and setBackground write into them, so they must be
     * bound before the detail response arrives.
     */
    private ExpandableListView exLvDevice;
    private LinearLayout llBackgroundScene;
    private ImageView ivUserHeader, ivScene;
    private TextView tvStatus, tvDelete, tvUpdate;

    /**
     * profileId comes from the "profileId" intent extra and is sent with every request;
     * profileModel stays null until the detail request succeeds.
     */
    private String profileId;
    private ProfileSettingModel profileModel;

    /**
     * parentList and childrenList are parallel: childrenList.get(i) holds the listed devices of
     * the room at parentList.get(i), and both go to DeviceAdapter as its groups and children.
     */
    private DeviceAdapter adapter;
    private List<RoomSettingModel> parentList = new ArrayList<>();      // 房间
    private List<List<DeviceSettingModel>> childrenList = new ArrayList<>();    // 设备

    /**
     * isEnabled counts as enabled only when it is exactly "true"; it picks the nav label and the
     * request in onClick, and mhandler updates it. The other fields are scratch values for command
     * parsing in initializeData, reset for each device.
     */
    private String isEnabled, status;
    private String ts = "", hs = "", sp = "", mod = "", dim = "", vol = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_detail);
        // Either extra may be missing and so null; initializeNavigation and onClick treat null the
        // same as "not enabled".
        profileId = getIntent().getStringExtra("profileId");
        isEnabled = getIntent().getStringExtra("isEnabled");

        // initializeNavigation reads isEnabled, so the extras are read first; views are bound
        // before loadDataFromServer because its response calls initializeData, which writes into
        // them.
        initializeNavigation();
        initializeView();
        loadDataFromServer();
    }

    @Override
    protected void initializeNavigation() {
        super.initializeNavigation();
        setTitleName("情景详情");
        nav_right.setVisibility(View.VISIBLE);
        // The label names the action a tap will perform: "关闭" while the scene is enabled,
        // otherwise "开启", including for a null or blank extra. The match against "true" is exact
        // and case-sensitive.
        if (!StringUtil.isBlank(isEnabled)) {
            if (isEnabled.equals("true")) {
                nav_right_tv.setText("关闭");
            } else {
                nav_right_tv.setText("开启");
            }
        } else {
            nav_right_tv.setText("开启");
        }
        // Taps reach onClick under the nav_right_tv case.
        nav_right_tv.setOnClickListener(this);
    }

    @Override
    protected void initializeView() {
        exLvDevice = (ExpandableListView) ViewHolder.init(activity, R.id.exLvDevice);
        llBackgroundScene = (LinearLayout) ViewHolder.init(activity, R.id.llBackgroundScene);
        ivUserHeader = (ImageView) ViewHolder.init(activity, R.id.ivUserHeader);
        ivScene = (ImageView) ViewHolder.init(activity, R.id.ivScene);
        tvStatus = (TextView) ViewHolder.init(activity, R.id.tvStatus);
        tvDelete = (TextView) ViewHolder.init(activity, R.id.tvDelete);
        tvDelete.setOnClickListener(this);
        tvUpdate = (TextView) ViewHolder.init(activity, R.id.tvUpdate);
        tvUpdate.setOnClickListener(this);

        // Returning true marks group clicks as handled, so tapping a room header does not trigger
        // the list's default expand or collapse.
        exLvDevice.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        // Child clicks are consumed as well; a device row does nothing when tapped.
        exLvDevice.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                return true;
            }
        });
    }

    /**
     * When the temp flag "is_socket" is true, connects to the LAN address stored under
     * "plc_lan_ip" on port "8000" and passes params to socketManager; otherwise it invokes the
     * scene through the HTTP request instead.
     */
    private void updateDataAndUI(String params) {
        if (dataManager.readBooleanTempData("is_socket")) {
            LogUtil.e("dwedwedewdwdewdew");
            socketManager.connect(dataManager.readTempData("plc_lan_ip"), "8000");
            socketManager.receiveDeviceData(params);

        } else {
            // 调用远程接口
            requestInvokeProfile(profileId);
        }
    }


    @Override
    protected void loadDataFromServer() {
        // The loading indicator is shown before the network check; hideLoding is called only in
        // the success branch of requestProfileDetail.
        showLoding();
        if (NetUtil.isNetworkAvailable(activity)) {
            requestProfileDetail(profileId);
        } else {
            dataManager.showToast(R.string.NoSignalException);
        }
    }

    @Override
    protected void initializeData() {
        // Runs only once profileModel has been filled by a successful detail response.
        if (profileModel != null) {
            //  int类型: 1在家 2离家 3睡觉 4聚会 5休息 6工作 7自定义
            int type = Integer.parseInt(profileModel.getType());
            setBackground(type);
            // The head image is requested by appending getHeadImage to the image access address
            // and is drawn into ivUserHeader.
            ImageNetwrokUtil.getInstance(context).setBitmap("http://yige.example/accessImage?accessName=" +
                    profileModel.getHeadImage(), ivUserHeader, true);

            // 情景中控制房间设备
            if (parentList.size() > 0) {
                parentList.clear();
            }
            // Rooms keep the server's order, so group index i lines up with the device list
            // appended to childrenList in the same loop pass.
            parentList.addAll(profileModel.getRooms());
            // 情景中控制的房间设备赋值
            for (RoomSettingModel roomSettingModel : parentList) {
                List<DeviceSettingModel> list = new ArrayList<>();
                for (DeviceSettingModel deviceBean : roomSettingModel.getDevices()) {
                    // 每个设备的命令从空值解析，不沿用上一个设备的值
                    status = ts = hs = sp = mod = dim = vol = "";
                    if (!StringUtil.isBlank(deviceBean.getCommand())) {
                        // 命令格式： ON_EAC&1&1,Ts_EAC&2&26,MOD_EAC&3&1,Hs_EAC&4&3 (名称&地址&值)
                        String[] arrs = deviceBean.getCommand().split(",");
                        for (int i = 0; i < arrs.length; i++) {
                            String[] arrs2 = arrs[i].split("&");
                            String[] arrs3 = arrs2[0].split("_");
                            // AC items: MOD 1 gives "制冷", 2 gives "制热", 3 gives "通风"; Ws 1 to 4
                            // gives "自动", "高", "中", "低"; other values leave the field empty. For
                            // example "ON_AC&1&1,Ts_AC&2&24,MOD_AC&3&1,Ws_AC&4&2" yields "制冷 24°
                            // 风速 高".
                            if (arrs3[1].equals("AC")) {
                                if (arrs3[0].equals("ON")) {
                                    status = arrs2[2];
                                } else if (arrs3[0].equals("Ts")) {
                                    ts = arrs2[2];
                                } else if (arrs3[0].equals("MOD")) {
                                    if (arrs2[2].equals("2")) {
                                        mod = "制热";
                                    } else if (arrs2[2].equals("1")) {
                                        mod = "制冷";
                                    } else if (arrs2[2].equals("3")) {
                                        mod = "通风";
                                    }
                                } else if (arrs3[0].equals("Ws")) {
                                    if (arrs2[2].equals("1")) {
                                        sp = "自动";
                                    } else if (arrs2[2].equals("2")) {
                                        sp = "高";
                                    } else if (arrs2[2].equals("3")) {
                                        sp = "中";
                                    } else if (arrs2[2].equals("4")) {
                                        sp = "低";
                                    }
                                }

                                // Checked after each AC item, so items seen before the ON item
                                // write "关闭"; a later ON item with value 1 overwrites that with
                                // the full text.
                                if (status.equals("1")) {
                                    deviceBean.setContent(mod + " " + ts + "° 风速 " + sp);
                                    deviceBean.setOffOrNo("true");
                                } else {
                                    deviceBean.setContent("关闭");
                                    deviceBean.setOffOrNo("false");
                                }
                            }

                            // "DLIGHT" and "LIGHT" are exact matches, so a dimmable light never
                            // enters the plain light branch. For example
                            // "ON_DLIGHT&1&1,DIM_DLIGHT&2&60" gives "亮度 60%".
                            if (arrs3[1].equals("DLIGHT")) {
                                if (arrs3[0].equals("ON")) {
                                    status = arrs2[2];
                                } else if (arrs3[0].equals("DIM")) {
                                    dim = arrs2[2];
                                }
                                if (status.equals("1")) {
                                    deviceBean.setContent("亮度 " + dim + "%");
                                    deviceBean.setOffOrNo("true");
                                } else {
                                    deviceBean.setContent("关闭");
                                    deviceBean.setOffOrNo("false");
                                }
                            }

                            // Plain lights react only to the ON key; other keys leave the content
                            // as it was.
                            if (arrs3[1].equals("LIGHT")) {
                                if (arrs3[0].equals("ON")) {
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

                            // Every WIN item rewrites the content, and only an OPEN key with value
                            // 1 gives "开启". With "OPEN_WIN&1&1,CLOSE_WIN&2&0" the second item sets
                            // "关闭", so the last WIN item decides.
                            if (arrs3[1].equals("WIN")) {
                                if (arrs3[0].equals("OPEN") && arrs2[2].equals("1")) {
                                    deviceBean.setContent("开启");
                                    deviceBean.setOffOrNo("true");
                                } else {
                                    deviceBean.setContent("关闭");
                                    deviceBean.setOffOrNo("false");
                                }
                            }

                            // PLAY value 1 shows the volume, 2 shows "暂停" but still counts as on,
                            // and anything else shows off. For example
                            // "PLAY_AUDIO&1&1,VOL_AUDIO&2&30" gives "音量 30".
                            if (arrs3[1].equals("AUDIO")) {
                                if (arrs3[0].equals("PLAY")) {
                                    status = arrs2[2];

                                } else if (arrs3[0].equals("VOL")) {
                                    vol = arrs2[2];
                                }
                                if (status.equals("1")) {
                                    deviceBean.setContent("音量 " + vol);
                                    deviceBean.setOffOrNo("true");
                                } else if (status.equals("2")) {
                                    deviceBean.setContent("暂停");
                                    deviceBean.setOffOrNo("true");
                                } else {
                                    deviceBean.setContent("关闭");
                                    deviceBean.setOffOrNo("false");
                                }
                            }

                            // Video devices use the same PLAY and VOL rules as audio.
                            if (arrs3[1].equals("VIDEO")) {
                                if (arrs3[0].equals("PLAY")) {
                                    status = arrs2[2];

                                } else if (arrs3[0].equals("VOL")) {
                                    vol = arrs2[2];
                                }
                                if (status.equals("1")) {
                                    deviceBean.setContent("音量 " + vol);
                                    deviceBean.setOffOrNo("true");
                                } else if (status.equals("2")) {
                                    deviceBean.setContent("暂停");
                                    deviceBean.setOffOrNo("true");
                                } else {
                                    deviceBean.setContent("关闭");
                                    deviceBean.setOffOrNo("false");
                                }
                            }


                            // EAC items: MOD 1 gives "舒适" and 2 gives "节能", and the text shows
                            // temperature and humidity, not fan speed.
                            if (arrs3[1].equals("EAC")) {
                                if (arrs3[0].equals("ON")) {
                                    status = arrs2[2];
                                } else if (arrs3[0].equals("Ts")) {
                                    ts = arrs2[2];
                                } else if (arrs3[0].equals("Hs")) {
                                    hs = arrs2[2];
                                } else if (arrs3[0].equals("MOD")) {
                                    if (arrs2[2].equals("1")) {
                                        mod = "舒适";
                                    } else if (arrs2[2].equals("2")) {
                                        mod = "节能";
                                    }
                                }
                                if (status.equals("1")) {
                                    deviceBean.setContent(mod + " " + ts + "° 湿度 " + hs);
                                    deviceBean.setOffOrNo("true");
                                } else {
                                    deviceBean.setContent("关闭");
                                    deviceBean.setOffOrNo("false");
                                }
                            }
                        }
                    }
                    // 去掉空气质量
                    if (!deviceBean.getDeviceName().equals("空气质量")) {
                        list.add(deviceBean);
                    }
                }
                // One list is added per room even when it is empty, so child indexes keep matching
                // the group indexes.
                childrenList.add(list);
            }

            adapter = new DeviceAdapter(context, parentList, childrenList, exLvDevice);
            exLvDevice.setAdapter(adapter);
            // Calls the adapter's onGroupExpanded for every room index from 0 to size - 1.
            for (int i = 0; i < parentList.size(); i++) {
                adapter.onGroupExpanded(i);
            }
        }
    }

    /**
     * 设置背景和图片
     *
     * @param type 情景类型
     */
    private void setBackground(int type) {
        // Types 1 to 6 use fixed labels; type 7 shows the scene's own name; any other value leaves
        // the layout's default background, image and text.
        switch (type) {
            case 1:
                llBackgroundScene.setBackgroundResource(R.drawable.statudetlbk_athome);
                ivScene.setImageBitmap(BitmapUtil.getRoundedCornerBitmap(BitmapUtil.drawableToBitmap(getResources().getDrawable(R.drawable.statuslist_athome1)), 130));
                tvStatus.setText("在家");
                break;
            case 2:
                llBackgroundScene.setBackgroundResource(R.drawable.statudetlbk_out);
                ivScene.setImageBitmap(BitmapUtil.getRoundedCornerBitmap(BitmapUtil.drawableToBitmap(getResources().getDrawable(R.drawable.statuslist_out1)), 130));
                tvStatus.setText("离家");
                break;
            case 3:
                llBackgroundScene.setBackgroundResource(R.drawable.statudetlbk_slep);
                ivScene.setImageBitmap(BitmapUtil.getRoundedCornerBitmap(BitmapUtil.drawableToBitmap(getResources().getDrawable(R.drawable.statuslist_slep1)), 130));
                tvStatus.setText("睡觉");
                break;
            case 4:
                llBackgroundScene.setBackgroundResource(R.drawable.statudetlbk_meeting);
                ivScene.setImageBitmap(BitmapUtil.getRoundedCornerBitmap(BitmapUtil.drawableToBitmap(getResources().getDrawable(R.drawable.statuslist_meeting1)), 130));
                tvStatus.setText("聚会");
                break;
            case 5:
                llBackgroundScene.setBackgroundResource(R.drawable.statudetlbk_rest);
                ivScene.setImageBitmap(BitmapUtil.getRoundedCornerBitmap(BitmapUtil.drawableToBitmap(getResources().getDrawable(R.drawable.statuslist_rest1)), 130));
                tvStatus.setText("休息");
                break;
            case 6:
                llBackgroundScene.setBackgroundResource(R.drawable.statudetlbk_work);
                ivScene.setImageBitmap(BitmapUtil.getRoundedCornerBitmap(BitmapUtil.drawableToBitmap(getResources().getDrawable(R.drawable.statuslist_work1)), 130));
                tvStatus.setText("工作");
                break;
            case 7:
                llBackgroundScene.setBackgroundResource(R.drawable.statudetlbk_def);
                ivScene.setImageBitmap(BitmapUtil.getRoundedCornerBitmap(BitmapUtil.drawableToBitmap(getResources().getDrawable(R.drawable.statuslist_def1)), 130));
                tvStatus.setText(profileModel.getName());
                break;
            default:
                break;
        }
    }


    @Override
    public void onClick(View v) {
        // Both actions check the network first and only show the no-signal toast when it is
        // unavailable.
        switch (v.getId()) {
            case R.id.tvDelete:
                if (NetUtil.isNetworkAvailable(activity)) {
                    requestDeleteProfile(profileId);
                } else {
                    dataManager.showToast(R.string.NoSignalException);
                }
                break;
            case R.id.nav_right_tv:
                if (NetUtil.isNetworkAvailable(activity)) {
                    // "true".equals avoids a null check: a missing extra is treated as disabled,
                    // so the tap invokes the scene.
                    if ("true".equals(isEnabled)) {
                        requestCloseProfile(profileId);
                    } else {
                        requestInvokeProfile(profileId);
                    }
                } else {
                    dataManager.showToast(R.string.NoSignalException);
                }
                break;
        }
    }

    /**
     * 调用情景
     *
     * @param profileId 情景id
     */
    private void requestInvokeProfile(String profileId) {
        // Posts the access token and scene id. A return code of "00000" sends message 0 to
        // mhandler, which updates isEnabled and the label; any other code shows the server's
        // message.
        RequestParams params = new RequestParams();
        params.put("accessToken", dataManager.getAccessToken());
        params.put("profileId", profileId);
        ZnzHttpClient.post(activity, "https://yige.example/s/invokeProfile.do", params,
                new ZnzHttpResponse(activity) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        if (returnStatusCode.equals("00000")) {
                            mhandler.sendEmptyMessage(0);
                        } else {
                            dataManager.showToast(message);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // Only delegates to the base response handler, so isEnabled and the label
                        // keep their old values.
                        super.onFailure(statusCode, headers, responseBody, error);
                    }
                });
    }

    /**
     * 关闭情景
     *
     * @param profileId 情景id
     */
    private void requestCloseProfile(String profileId) {
        RequestParams params = new RequestParams();
        params.put("accessToken", dataManager.getAccessToken());
        params.put("profileId", profileId);
        // Mirrors requestInvokeProfile against the close endpoint; success sends message 1 so the
        // state flips to disabled.
        ZnzHttpClient.post(activity, "https://yige.example/s/closeProfile.do", params,
                new ZnzHttpResponse(activity) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        if (returnStatusCode.equals("00000")) {
                            mhandler.sendEmptyMessage(1);
                        } else {
                            dataManager.showToast(message);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // Failure leaves isEnabled unchanged, so the next tap retries the close
                        // request.
                        super.onFailure(statusCode, headers, responseBody, error);
                    }
                });
    }


    /**
     * 获取情景详情
     */
    private void requestProfileDetail(String profileId) {
        RequestParams params = new RequestParams();
        params.put("accessToken", dataManager.getAccessToken());
        params.put("profileId", profileId);
        // On "00000" the "data" field is parsed with fastjson into ProfileSettingModel before the
        // loader is hidden and the list is built.
        ZnzHttpClient.post(activity, "https://yige.example/s/profileDetail.json", params,
                new ZnzHttpResponse(activity) {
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
                        // Failure only delegates to the base response handler; no list is built
                        // and profileModel stays as it was.
                        super.onFailure(statusCode, headers, responseBody, error);
                    }
                });
    }


    /**
     * 删除情景
     */
    private void requestDeleteProfile(String profileId) {
        RequestParams params = new RequestParams();
        params.put("accessToken", dataManager.getAccessToken());
        params.put("profileId", profileId);
        // On success a toast is shown and the activity is finished; on any other code the screen
        // stays open with the server's message.
        ZnzHttpClient.post(activity, "https://yige.example/s/deleteProfile.do", params,
                new ZnzHttpResponse(activity) {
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

    /**
     * what 0 means the scene was invoked and 1 that it was closed. Setting isEnabled makes the
     * next nav tap send the opposite request, and the label names that next action.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    dataManager.showToast("设置成功");
                    isEnabled = "true";
                    nav_right_tv.setText("关闭");
                    break;
                case 1:
                    dataManager.showToast("设置成功");
                    nav_right_tv.setText("开启");
                    isEnabled = "false";
                    break;
            }
        }
    };


    @Override
    public void socketReceiveData(String result) {
        // Socket data is only logged here; it does not change the list or isEnabled.
        LogUtil.d("客户端接收到数据："+result);
    }

    @Override
    public void socketStatus(int status) {
        // Per the log text, 1 means connected, 0 a manual disconnect and -1 an abnormal
        // disconnect; only -1 shows a toast.
        LogUtil.d("客户端socket状态 1)连接 0)手动断开 -1)异常断开：" + status);
        if(status == -1){
            dataManager.showToast("socket异常断开");
        }
    }
}

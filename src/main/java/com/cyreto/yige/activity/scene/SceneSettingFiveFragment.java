/*
 * Builds a JSON scene-settings payload from the devices flagged in a room list, and shows those
 * rooms with their devices in an expandable list. All input arrives by local broadcasts registered
 * in initializeView. The scene type, the scene name and a not-selected room list are only stored.
 * A new room list triggers initializeData, which rebuilds the child lists, rebinds the adapter and
 * then calls getJsonData. getJsonData reads the stored type and name at that moment, so those
 * broadcasts must arrive before the room list to be included. The result is kept in json and read
 * through getJson, and onDestroy unregisters all four receivers.
 */
package com.cyreto.yige.activity.scene;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.alibaba.fastjson.JSON;
import com.cyreto.yige.R;
import com.cyreto.yige.activity.base.BaseFragment;
import com.cyreto.yige.adapter.scene.ProfileFourAdapter;
import com.cyreto.yige.model.DeviceBean;
import com.cyreto.yige.model.ProfileModel;
import com.cyreto.yige.model.json.DeviceSettingModel;
import com.cyreto.yige.model.json.ProfileSettingModel;
import com.cyreto.yige.model.json.RoomSettingModel;
import com.cyreto.yige.util.BroadcastUtil;
import com.cyreto.yige.util.LogUtil;
import com.cyreto.yige.util.StringUtil;
import com.cyreto.yige.util.ViewHolder;
import com.cyreto.yige.util.YiGeUtil;

import java.util.ArrayList;
import java.util.List;

public class SceneSettingFiveFragment extends BaseFragment {
    private ExpandableListView exLvDevice;
    /**
     * Rooms with their devices, set only by the device_new broadcast. Both initializeData and
     * getJsonData iterate it, so neither can run before that broadcast arrives.
     */
    private List<ProfileModel> parentList;
    /**
     * Room list from the room_not_selected broadcast, kept as received.
     */
    private List<ProfileModel> notSelectList;
    /**
     * One device list per entry of parentList, in the same order, so adapter group i pairs
     * parentList.get(i) with childrenList.get(i).
     */
    private List<List<DeviceBean>> childrenList = new ArrayList<>();
    private ProfileFourAdapter adapter;
    /**
     * Open commands of flagged devices switched on, and close commands of the other flagged
     * devices. Both lists are cleared and refilled on each getJsonData call, then joined by
     * YiGeUtil.getParams.
     */
    private List<String> commandList = new ArrayList<>();
    private List<String> closeCommand = new ArrayList<>();
    /**
     * Payload from the last getJsonData run that had at least one room. It stays null until then,
     * and keeps its old value if a later room list is empty.
     */
    private String json;
    private String params;
    /**
     * Scene type and name from broadcasts; the name enters the payload only when the type is 7.
     */
    private String type;
    private String name;
    private List<RoomSettingModel> roomSettingModelList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_scene_three, null);
        initializeView();
        return rootView;
    }

    @Override
    protected void initializeView() {
        super.initializeView();
        // Each receiver is bound to one broadcast action, and onDestroy has a matching
        // cancelBroadcast call for each, so a receiver added here needs one there too.
        BroadcastUtil.getInstance(context).createBroadcast(broadcastReceiver1, "type");
        BroadcastUtil.getInstance(context).createBroadcast(broadcastReceiver2, "device_new");
        BroadcastUtil.getInstance(context).createBroadcast(broadcastReceiver5, "name");
        BroadcastUtil.getInstance(context).createBroadcast(broadcastReceiver6, "room_not_selected");
        exLvDevice = (ExpandableListView) ViewHolder.init(rootView, R.id.exLvDevice);
        // Returning true consumes group taps, so clicking a room header triggers no default expand
        // or collapse.
        exLvDevice.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
    }

    @Override
    protected void initializeData() {
        super.initializeData();
        // Cleared so that a repeated device_new broadcast replaces the groups instead of appending
        // to them.
        if (childrenList.size() > 0) {
            childrenList.clear();
        }
        for (ProfileModel profileModel : parentList) {
            List<DeviceBean> list = new ArrayList<>();
            for (DeviceBean deviceBean : profileModel.getDevices()) {
                // Devices with this fixed name are left out of the displayed children. getJsonData
                // walks the unfiltered device lists, so such a device still enters the payload if
                // it is flagged.
                if (!deviceBean.getName().equals("空气质量")) {
                    list.add(deviceBean);
                }
            }
            childrenList.add(list);
        }
        adapter = new ProfileFourAdapter(context, parentList, childrenList, exLvDevice);
        exLvDevice.setAdapter(adapter);
        for (int i = 0; i < parentList.size(); i++) {
            adapter.onGroupExpanded(i);
        }
        // Runs after the adapter is bound, so the payload is built from the same room list that
        // was just displayed.
        getJsonData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BroadcastUtil.getInstance(context).cancelBroadcast(broadcastReceiver1);
        BroadcastUtil.getInstance(context).cancelBroadcast(broadcastReceiver2);
        BroadcastUtil.getInstance(context).cancelBroadcast(broadcastReceiver5);
        BroadcastUtil.getInstance(context).cancelBroadcast(broadcastReceiver6);
    }

    BroadcastReceiver broadcastReceiver1 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            type = intent.getStringExtra("str");
        }
    };

    BroadcastReceiver broadcastReceiver2 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            parentList = (List<ProfileModel>) intent.getSerializableExtra("list");
            LogUtil.e("parent:" + parentList.toString());
            initializeData();
        }
    };

    BroadcastReceiver broadcastReceiver5 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            name = intent.getStringExtra("str");
        }
    };

    BroadcastReceiver broadcastReceiver6 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            notSelectList = (List<ProfileModel>) intent.getSerializableExtra("list");
        }
    };

    /**
     * Builds the payload: one RoomSettingModel per room, each holding a DeviceSettingModel for
     * every flagged device, plus the joined open and close command strings.
     */
    private void getJsonData() {
        ProfileSettingModel profileSettingModel = new ProfileSettingModel();
        if (roomSettingModelList.size() > 0) {
            roomSettingModelList.clear();
        }
        if (commandList.size() > 0) {
            commandList.clear();
        }
        if (closeCommand.size() > 0) {
            closeCommand.clear();
        }
        // Edit type is always 2. Type is written only when it is non-blank, so a blank type leaves
        // the model's default.
        profileSettingModel.setEditType("2");
        if (!StringUtil.isBlank(type)) {
            profileSettingModel.setType(type);
            if (type.equals("7")) {
                profileSettingModel.setName(name);
            }
        }
        // Every room gets an entry even when none of its devices is flagged; its device list is
        // then empty.
        for (ProfileModel profileModel : parentList) {
            List<DeviceSettingModel> deviceSettingModelList = new ArrayList<>();
            RoomSettingModel roomSettingModel = new RoomSettingModel();
            roomSettingModel.setRoomId(profileModel.getRoomId());
            roomSettingModel.setRoomName(profileModel.getRoomName());
            roomSettingModel.setRoomType(profileModel.getIconType());
            for (DeviceBean deviceBean : profileModel.getDevices()) {
                if (deviceBean.isFlag()) {
                    DeviceSettingModel deviceSettingModel = new DeviceSettingModel();
                    deviceSettingModel.setDeviceId(deviceBean.getDeviceId());
                    deviceSettingModel.setDeviceCode(deviceBean.getDeviceCode());
                    deviceSettingModel.setDeviceName(deviceBean.getName());
                    setType(deviceSettingModel, deviceBean.getDeviceType());
                    LogUtil.e("command: " + deviceBean.getCommand());
                    deviceSettingModelList.add(deviceSettingModel);
                    // Only the exact string true counts as on; any other value takes the close
                    // branch.
                    if (deviceBean.getOffOrNo().equals("true")) {
                        // The device's own command is appended after a comma. For a device with
                        // command X, the entry is the openData result followed by ,X; with a blank
                        // command it is the openData result alone. The same string goes to both
                        // the device model and the list.
                        if (StringUtil.isBlank(deviceBean.getCommand())) {
                            commandList.add(YiGeUtil.openData(deviceBean.getType(), deviceBean.getDeviceCode()));
                            deviceSettingModel.setCommand(YiGeUtil.openData(deviceBean.getType(), deviceBean.getDeviceCode()));
                        } else {
                            commandList.add(YiGeUtil.openData(deviceBean.getType(), deviceBean.getDeviceCode()) + "," + deviceBean.getCommand());
                            deviceSettingModel.setCommand(YiGeUtil.openData(deviceBean.getType(), deviceBean.getDeviceCode()) + "," + deviceBean.getCommand());
                        }
                    } else {
                        if (StringUtil.isBlank(deviceBean.getCommand())) {
                            closeCommand.add(YiGeUtil.closeData(deviceBean.getType(), deviceBean.getDeviceCode()));
                            deviceSettingModel.setCommand(YiGeUtil.closeData(deviceBean.getType(), deviceBean.getDeviceCode()));
                        } else {
                            closeCommand.add(YiGeUtil.closeData(deviceBean.getType(), deviceBean.getDeviceCode()) + "," + deviceBean.getCommand());
                            deviceSettingModel.setCommand(YiGeUtil.closeData(deviceBean.getType(), deviceBean.getDeviceCode()) + "," + deviceBean.getCommand());
                        }
                    }
                }
            }
            roomSettingModel.setDevices(deviceSettingModelList);
            roomSettingModelList.add(roomSettingModel);
        }
        // Non-empty exactly when parentList had at least one room; otherwise json is left
        // unchanged.
        if (roomSettingModelList.size() > 0) {
            profileSettingModel.setRooms(roomSettingModelList);
            // params holds the joined open commands, and the close commands are joined the same
            // way into the model's closeCommand.
            params = YiGeUtil.getParams(commandList);
            profileSettingModel.setCommand(params);
            profileSettingModel.setCloseCommand(YiGeUtil.getParams(closeCommand));
            json = JSON.toJSONString(profileSettingModel);
            LogUtil.e("json: " + json);
        }
    }

    /**
     * Maps the device type name to the numeric code stored in DeviceSettingModel, e.g. WIN becomes
     * 6. Blank or unlisted names leave deviceType unset.
     */
    private void setType(DeviceSettingModel deviceSettingModel, String type) {
        if (!StringUtil.isBlank(type)) {
            if (type.equals("AC")) {
                deviceSettingModel.setDeviceType("1");
            } else if (type.equals("DLIGHT")) {
                deviceSettingModel.setDeviceType("2");
            } else if (type.equals("LIGHT")) {
                deviceSettingModel.setDeviceType("3");
            } else if (type.equals("AUDIO")) {
                deviceSettingModel.setDeviceType("8");
            } else if (type.equals("VIDEO")) {
                deviceSettingModel.setDeviceType("9");
            } else if (type.equals("EAC")) {
                deviceSettingModel.setDeviceType("10");
            } else if (type.equals("WIN")) {
                deviceSettingModel.setDeviceType("6");
            }
        }
    }

    /**
     * Returns the payload of the last getJsonData run that had rooms, or the last value given to
     * setJson, or null if neither has happened.
     */
    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}

/*
 * Lets each flagged device in a room list be given a command for a scene. A device broadcast
 * delivers the room list; initializeData resets every device to off with an empty command, builds
 * one child list per room and binds a ProfileAdapter. Tapping a flagged plain light sets a fixed
 * command directly. Tapping any other listed device type opens its control screen with its code,
 * from set to 1 and its current command, and records the row in groupIndex and childIndex. A
 * command broadcast writes its string onto that recorded row, so the click must come first for the
 * command to land on the intended device.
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

import com.cyreto.yige.R;
import com.cyreto.yige.activity.base.BaseFragment;
import com.cyreto.yige.adapter.scene.ProfileAdapter;
import com.cyreto.yige.common.DeviceType;
import com.cyreto.yige.model.DeviceBean;
import com.cyreto.yige.model.ProfileModel;
import com.cyreto.yige.ui.home.ConditionerActivity;
import com.cyreto.yige.ui.home.ConditionerNatureActivity;
import com.cyreto.yige.ui.home.LightAdjustActivity;
import com.cyreto.yige.ui.home.MusicActivity;
import com.cyreto.yige.ui.home.VideoActivity;
import com.cyreto.yige.ui.home.WindowHorizontalActivity;
import com.cyreto.yige.util.BroadcastUtil;
import com.cyreto.yige.util.LogUtil;
import com.cyreto.yige.util.NetUtil;
import com.cyreto.yige.util.ViewHolder;
import com.cyreto.yige.util.YiGeUtil;

import java.util.ArrayList;
import java.util.List;

public class SceneSettingFourFragment extends BaseFragment {
    private ExpandableListView exLvDevice;
    /**
     * Room list from the device broadcast or from setParentList. initializeData iterates it and
     * getParentList calls its toString, so both need it set.
     */
    private List<ProfileModel> parentList;
    /**
     * Per-room device lists in parentList order, with the fixed-name devices removed; child click
     * positions index straight into it.
     */
    private List<List<DeviceBean>> childrenList = new ArrayList<>();
    private ProfileAdapter adapter;
    private String param;
    /**
     * Row of the device whose control screen was opened last; broadcastReceiver3 writes the
     * incoming command there. Both indices start at 0 and are never reset, so a command that
     * arrives before any such click goes to the first device of the first room.
     */
    private int groupIndex;
    private int childIndex;
    private List<DeviceBean> selectList = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_scene_three, null);
        initializeView();
        LogUtil.e("onCreateView");
        return rootView;
    }

    @Override
    protected void initializeView() {
        super.initializeView();
        // Registered here and unregistered in onDestroy: the device action delivers the rooms, and
        // the command action delivers a command string.
        BroadcastUtil.getInstance(context).createBroadcast(broadcastReceiver2, "device");
        BroadcastUtil.getInstance(context).createBroadcast(broadcastReceiver3, "command");
        exLvDevice = (ExpandableListView) ViewHolder.init(rootView, R.id.exLvDevice);
        // Returning false keeps the default handling, so room headers expand and collapse on tap.
        exLvDevice.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return false;
            }
        });
        exLvDevice.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                                        long id) {
                Intent inten;
                // Every branch checks isFlag first, and an unflagged device gets only a toast with
                // nothing changed. Device types not listed here do nothing on tap.
                switch (childrenList.get(groupPosition).get(childPosition).getType()) {
                    case DeviceType.conditioner_normal:
                        if (childrenList.get(groupPosition).get(childPosition).isFlag()) {
                            // Recorded so that the command broadcast can find this row later.
                            groupIndex = groupPosition;
                            childIndex = childPosition;
                            inten = new Intent(context, ConditionerActivity.class);
                            inten.putExtra("deviceId", childrenList.get(groupPosition).get(childPosition)
                                    .getDeviceCode());
                            // The device code goes as deviceId, along with from set to 1 and the
                            // device's current command.
                            inten.putExtra("from", 1);
                            inten.putExtra("command", childrenList.get(groupPosition).get(childPosition)
                                    .getCommand());
                            LogUtil.e("command:" + childrenList.get(groupPosition).get(childPosition).getCommand());
                            startActivity(inten);
                        } else {
                            dataManager.showToast("请先选择设备");
                        }
                        break;
                    case DeviceType.light_adjust:
                        if (childrenList.get(groupPosition).get(childPosition).isFlag()) {
                            groupIndex = groupPosition;
                            childIndex = childPosition;
                            inten = new Intent(context, LightAdjustActivity.class);
                            inten.putExtra("deviceId", childrenList.get(groupPosition).get(childPosition)
                                    .getDeviceCode());
                            inten.putExtra("from", 1);
                            inten.putExtra("command", childrenList.get(groupPosition).get(childPosition)
                                    .getCommand());
                            startActivity(inten);
                        } else {
                            dataManager.showToast("请先选择设备");
                        }
                        break;
                    case DeviceType.light_normal:
                        if (childrenList.get(groupPosition).get(childPosition).isFlag()) {
                            // Plain lights open no screen; the command is set in place, e.g.
                            // device code 12 gives ON_LIGHT_12&1&0. groupIndex and childIndex stay
                            // unchanged.
                            childrenList.get(groupPosition).get(childPosition).setCommand("ON_LIGHT_" + childrenList.get
                                    (groupPosition).get(childPosition).getDeviceCode() + "&1&0");
                        } else {
                            dataManager.showToast("请先选择设备");
                        }
                        break;
                    case DeviceType.window:
                        if (childrenList.get(groupPosition).get(childPosition).isFlag()) {
                            groupIndex = groupPosition;
                            childIndex = childPosition;
                            inten = new Intent(context, WindowHorizontalActivity.class);
                            inten.putExtra("deviceId", childrenList.get(groupPosition).get(childPosition)
                                    .getDeviceCode());
                            inten.putExtra("from", 1);
                            inten.putExtra("command", childrenList.get(groupPosition).get(childPosition)
                                    .getCommand());
                            startActivity(inten);
                        } else {
                            dataManager.showToast("请先选择设备");

                        }
                        break;
                    case DeviceType.music:
                        if (childrenList.get(groupPosition).get(childPosition).isFlag()) {
                            groupIndex = groupPosition;
                            childIndex = childPosition;
                            inten = new Intent(context, MusicActivity.class);
                            inten.putExtra("deviceId", childrenList.get(groupPosition).get(childPosition)
                                    .getDeviceCode());
                            inten.putExtra("from", 1);
                            inten.putExtra("command", childrenList.get(groupPosition).get(childPosition)
                                    .getCommand());
                            startActivity(inten);
                        } else {
                            dataManager.showToast("请先选择设备");
                        }
                        break;
                    case DeviceType.video:
                        if (childrenList.get(groupPosition).get(childPosition).isFlag()) {
                            groupIndex = groupPosition;
                            childIndex = childPosition;
                            inten = new Intent(context, VideoActivity.class);
                            inten.putExtra("deviceId", childrenList.get(groupPosition).get(childPosition)
                                    .getDeviceCode());
                            inten.putExtra("from", 1);
                            inten.putExtra("command", childrenList.get(groupPosition).get(childPosition)
                                    .getCommand());
                            startActivity(inten);
                        } else {
                            dataManager.showToast("请先选择设备");
                        }
                        break;
                    case DeviceType.conditioner_nature:
                        if (childrenList.get(groupPosition).get(childPosition).isFlag()) {
                            groupIndex = groupPosition;
                            childIndex = childPosition;
                            inten = new Intent(context, ConditionerNatureActivity.class);
                            inten.putExtra("deviceId", childrenList.get(groupPosition).get(childPosition)
                                    .getDeviceCode());
                            inten.putExtra("from", 1);
                            inten.putExtra("command", childrenList.get(groupPosition).get(childPosition)
                                    .getCommand());
                            startActivity(inten);
                        } else {
                            dataManager.showToast("请先选择设备");
                        }
                        break;
                }
                // Refreshes the rows after any branch, even one that changed nothing. Returning
                // false leaves the click to the list's default handling.
                adapter.notifyDataSetChanged();
                return false;
            }
        });
    }

    @Override
    protected void initializeData() {
        super.initializeData();
        // Cleared so that a repeated device broadcast replaces the groups instead of appending to
        // them.
        if (childrenList.size() > 0) {
            childrenList.clear();
        }
        for (ProfileModel profileModel : parentList) {
            List<DeviceBean> list = new ArrayList<>();
            for (DeviceBean deviceBean : profileModel.getDevices()) {
                // Every received device, including those filtered out below, is reset to off with
                // an empty command, so earlier edits are discarded each time a room list arrives.
                deviceBean.setOffOrNo("false");
                deviceBean.setCommand("");
                // Devices with this fixed name are not shown, so they cannot be tapped or given
                // commands here.
                if (!deviceBean.getName().equals("空气质量")) {
                    list.add(deviceBean);
                }
            }
            childrenList.add(list);
        }
        adapter = new ProfileAdapter(context, parentList, childrenList, exLvDevice);
        exLvDevice.setAdapter(adapter);
        for (int i = 0; i < parentList.size(); i++) {
            adapter.onGroupExpanded(i);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void loadDataFromServer() {
        super.loadDataFromServer();
        if (!NetUtil.isNetworkAvailable(getActivity())) {
            dataManager.showToast(R.string.NoSignalException);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.e("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        BroadcastUtil.getInstance(context).cancelBroadcast(broadcastReceiver2);
        BroadcastUtil.getInstance(context).cancelBroadcast(broadcastReceiver3);
    }

    public List<ProfileModel> getParentList() {
        LogUtil.e("getParentList:" + parentList.toString());
        return parentList;
    }

    /**
     * Replaces the list without rebuilding the children or the adapter; only initializeData does
     * that.
     */
    public void setParentList(List<ProfileModel> parentList) {
        this.parentList = parentList;
    }

    BroadcastReceiver broadcastReceiver2 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            parentList = (List<ProfileModel>) intent.getSerializableExtra("list");
            initializeData();
        }
    };

    BroadcastReceiver broadcastReceiver3 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The whole string becomes the device's command. Its content is the first
            // comma-separated field of YiGeUtil.getContent(param): a result of A,B gives A, and a
            // result with no comma is kept whole.
            param = intent.getStringExtra("str");
            LogUtil.e("param=" + param);
            childrenList.get(groupIndex).get(childIndex).setCommand(param);
            childrenList.get(groupIndex).get(childIndex).setContent(YiGeUtil.getContent(param).split(",")[0]);
            adapter.notifyDataSetChanged();
        }
    };
}

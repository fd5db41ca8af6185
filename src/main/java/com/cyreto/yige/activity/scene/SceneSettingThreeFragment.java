/*
 * Shows the devices of the rooms delivered by a "room_selected" broadcast in an expandable list,
 * with one group per ProfileModel, and lets the user toggle each device's flag. initializeView
 * registers the receiver and binds the list listeners. Each broadcast replaces parentList from its
 * "list" extra and rebuilds the groups through initializeData, which needs exLvDevice, so
 * initializeView must run first. onDestroy unregisters the receiver.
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
import com.cyreto.yige.adapter.scene.ProfileFourAdapter;
import com.cyreto.yige.model.DeviceBean;
import com.cyreto.yige.model.ProfileModel;
import com.cyreto.yige.util.BroadcastUtil;
import com.cyreto.yige.util.LogUtil;
import com.cyreto.yige.util.NetUtil;
import com.cyreto.yige.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SceneSettingThreeFragment extends BaseFragment {

	private ExpandableListView exLvDevice;
	private List<ProfileModel> parentList;
	private List<List<DeviceBean>> childrenList = new ArrayList<List<DeviceBean>>();
	private ProfileFourAdapter adapter;
	private List<DeviceBean> selectList = new ArrayList<DeviceBean>();
	private String param;
	private int groupIndex;
	private int childIndex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_scene_three, null);
		initializeView();
		LogUtil.e("onCreateView");
		return rootView;
	}

	@Override
	protected void initializeView() {
		super.initializeView();
		// Registration happens before any broadcast can reach initializeData, and it is paired
		// with cancelBroadcast in onDestroy.
		BroadcastUtil.getInstance(context).createBroadcast(broadcastReceiver,
				"room_selected");
		exLvDevice = (ExpandableListView) ViewHolder.init(rootView,
				R.id.exLvDevice);
		exLvDevice
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						
						// Returning false leaves the list's default expand and collapse handling
						// in place.
						return false;
					}
				});
		exLvDevice
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						// The click flips the device flag and redraws; returning false does not
						// consume the event.
						if (childrenList.get(groupPosition).get(childPosition)
								.isFlag()) {
							childrenList.get(groupPosition).get(childPosition)
									.setFlag(false);
						} else {
							childrenList.get(groupPosition).get(childPosition)
									.setFlag(true);
						}
						adapter.notifyDataSetChanged();
						return false;
					}
				});

	}

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The extra must be a serializable list of ProfileModel; the cast is unchecked.
			parentList = (List<ProfileModel>) intent
					.getSerializableExtra("list");
			
			initializeData();
		}
	};

	@Override
	protected void initializeData() {
		super.initializeData();
		// Clearing stops groups from a previous broadcast accumulating alongside the new ones.
		if (childrenList.size() > 0) {
			childrenList.clear();
		}
		for (ProfileModel profileModel : parentList) {
			List<DeviceBean> list = new ArrayList<DeviceBean>();
			for (DeviceBean deviceBean : profileModel.getDevices()) {
				// Each device's state is reset on the shared bean objects, so every broadcast
				// starts with all devices unflagged and with empty commands.
				deviceBean.setOffOrNo("false");
				deviceBean.setFlag(false);
				deviceBean.setCommand("");
				// Devices with this fixed name are reset but left out, so child indices can differ
				// from getDevices indices: devices [A, X, B] with X excluded give children [A, B],
				// and child 1 is B.
				if (!deviceBean.getName().equals("空气质量")) {
					list.add(deviceBean);
				}
			}
			childrenList.add(list);
		}
		adapter = new ProfileFourAdapter(context, parentList, childrenList,
				exLvDevice);
		exLvDevice.setAdapter(adapter);
		// Every group is marked expanded through the adapter after it is attached.
		for (int i = 0; i < parentList.size(); i++) {

			adapter.onGroupExpanded(i);
		}
		adapter.notifyDataSetChanged();

	}

	@Override
	protected void loadDataFromServer() {
		super.loadDataFromServer();

		// Only reports a missing network; no request is made here.
		if (!NetUtil.isNetworkAvailable(getActivity())) {
			dataManager.showToast(R.string.NoSignalException);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		BroadcastUtil.getInstance(context).cancelBroadcast(broadcastReceiver);
	}

	public List<ProfileModel> getParentList() {
		return parentList;
	}

	public void setParentList(List<ProfileModel> parentList) {
		this.parentList = parentList;
	}

}

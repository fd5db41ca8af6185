/*
 * Loads rooms from the server into a grid and lets the user toggle them, with checked rooms kept
 * in selectList and unchecked ones in notSelectList for the host to read. onCreateView builds the
 * grid and then loads. A successful response fills list only while it is empty, then rebuilds
 * notSelectList as list minus selectList. Clicks move rooms between the two lists, and onResume
 * drops any checked entries left in notSelectList.
 */
package com.cyreto.yige.activity.scene;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.cyreto.yige.R;
import com.cyreto.yige.activity.base.BaseFragment;
import com.cyreto.yige.adapter.scene.RoomProfileAdapter;
import com.cyreto.yige.http.ZnzHttpClient;
import com.cyreto.yige.http.ZnzHttpResponse;
import com.cyreto.yige.model.ProfileModel;
import com.cyreto.yige.util.NetUtil;
import com.cyreto.yige.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class SceneSettingTwoFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	private GridView gvRoom;
	private List<ProfileModel> list = new ArrayList<ProfileModel>();
	private RoomProfileAdapter adapter;
	/**
	 * 未选择的房间
	 */
	private List<ProfileModel> notSelectList = new ArrayList<ProfileModel>();
	/**
	 * 选择的房间
	 */
	private List<ProfileModel> selectList = new ArrayList<ProfileModel>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_scene_two, null);
		initializeView();
		loadDataFromServer();
		return rootView;
	}

	@Override
	protected void initializeView() {
		super.initializeView();
		gvRoom = (GridView) ViewHolder.init(rootView, R.id.gvRoom);
		adapter = new RoomProfileAdapter(context, list);
		gvRoom.setOnItemClickListener(this);
		gvRoom.setAdapter(adapter);
	}


	@Override
	protected void loadDataFromServer() {
		super.loadDataFromServer();
		// When the network is unavailable, a toast is shown and no request is sent.
		if (NetUtil.isNetworkAvailable(getActivity())) {
			requestDevices();
		} else {
			dataManager.showToast(R.string.NoSignalException);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Stepping i back after a removal keeps the element that shifted into slot i: with [a
		// checked, b checked, c], both a and b are removed at index 0, and then c is kept.
		for (int i = 0; i < notSelectList.size(); i++) {
			if (notSelectList.get(i).isChecked()) {
				notSelectList.remove(notSelectList.get(i));
				i--;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	private void requestDevices() {
		RequestParams params = new RequestParams();
		params.put("accessToken", dataManager.getAccessToken());
		ZnzHttpClient.post(context, "https://scene-api.example/s/profileDevices.json", params,
				new ZnzHttpResponse(getActivity()) {

					@Override
					public void onSuccess(int status, Header[] headers, byte[] bytes) {
						super.onSuccess(status, headers, bytes);
						// Only status code "00000" counts as success; any other code shows the
						// server's message.
						if (returnStatusCode.equals("00000")) {
							if (notSelectList.size() > 0) {
								notSelectList.clear();
							}
							// Later successful responses keep the existing room objects, so their
							// checked flags are preserved.
							if (list.size() == 0) {
								list.addAll(JSONObject.parseArray(
										response.getString("data"),
										ProfileModel.class));
							}
							// After each success, notSelectList holds every unchecked room in list.
							notSelectList.addAll(list);
							// removeAll matches entries by equals, which for the same objects
							// leaves only rooms not in selectList.
							notSelectList.removeAll(selectList);
							adapter.notifyDataSetChanged();
						} else {
							dataManager.showToast(message);
						}
					}

					@Override
					public void onFailure(int status, Header[] headers, byte[] bytes,
							Throwable throwable) {
						super.onFailure(status, headers, bytes, throwable);
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.gvRoom:
			// Each toggle updates the flag and both lists together, so a room sits in exactly one
			// of selectList and notSelectList; selectList grows in click order.
			if (list.get(position).isChecked()) {
				list.get(position).setIsChecked(false);
				selectList.remove(list.get(position));
				notSelectList.add(list.get(position));
			} else {
				list.get(position).setIsChecked(true);
				selectList.add(list.get(position));
				notSelectList.remove(list.get(position));
			}
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	
	
	public List<ProfileModel> getSelectList() {
		return selectList;
	}
	
	public void setSelectList(List<ProfileModel> selectList) {
		this.selectList = selectList;
	}
	
	public List<ProfileModel> getNotSelectList() {
		return notSelectList;
	}
	
	public void setNotSelectList(List<ProfileModel> notSelectList) {
		this.notSelectList = notSelectList;
	}
}

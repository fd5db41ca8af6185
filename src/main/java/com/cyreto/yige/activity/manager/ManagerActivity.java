/*
 * Shows the management screen: a QR code built from the stored codeUrl value, totals of members,
 * rooms, devices and scenes, and grids of members, scenes and rooms. When the network is up,
 * onCreate fires four independent POST requests, and each one sends the access token. Their
 * callbacks refill the shared lists in place, switch the empty-state views and notify the matching
 * adapter. The totals callback pushes the counts into the text views through initializeData.
 * Tapping the last member cell opens the add-member screen and any other member cell opens member
 * detail, both for a result, and a RESULT_OK return refreshes the totals and the member list.
 */
package com.cyreto.yige.activity.manager;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.cyreto.yige.R;
import com.cyreto.yige.activity.base.BaseActivity;
import com.cyreto.yige.activity.home.QrcodeActivity;
import com.cyreto.yige.activity.scene.SceneDetailActivity;
import com.cyreto.yige.adapter.MemberAdapter;
import com.cyreto.yige.adapter.RoomSmallAdapter;
import com.cyreto.yige.adapter.scene.SceneAdapter;
import com.cyreto.yige.common.Constants;
import com.cyreto.yige.http.ZnzHttpClient;
import com.cyreto.yige.http.ZnzHttpResponse;
import com.cyreto.yige.model.CountModel;
import com.cyreto.yige.model.MemberModel;
import com.cyreto.yige.model.RoomModel;
import com.cyreto.yige.model.SceneModel;
import com.cyreto.yige.util.BitmapUtil;
import com.cyreto.yige.util.LogUtil;
import com.cyreto.yige.util.NetUtil;
import com.cyreto.yige.util.ViewHolder;
import com.cyreto.yige.view.GridViewInScroll;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 管理配置页
 *
 */
public class ManagerActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	
	private TextView tvMenberCount,tvRoomCount,tvDeviceCount,tvSceneCount,tvNoScene,tvNoRoom;
	
	private ImageView ivQrCode;
	
	private GridViewInScroll gvMember;
	private GridViewInScroll gvScene;
	private GridViewInScroll gvRoom;
	
	private SceneAdapter adapter;
	private MemberAdapter memberAdapter;
	private RoomSmallAdapter roomSmallAdapter;
	
	/**
	 * Backing lists for the scene, member and room grids. Each is created once, then only cleared
	 * and refilled by its request callback, after which its adapter is notified.
	 */
	private List<SceneModel> list = new ArrayList<SceneModel>();
	private List<MemberModel> memberList = new ArrayList<MemberModel>();
	private List<RoomModel> roomModelList = new ArrayList<RoomModel>();
	/**
	 * Filled by the totals request, and initializeData reads it, so initializeData must only run
	 * after that response has set it.
	 */
	private CountModel countModel;
	/**
	 * Placeholder entry labelled "添加" that requestMemberList appends after the server's members.
	 * It is therefore the last cell after each refresh, and onItemClick treats that position as
	 * the add action.
	 */
	private MemberModel memberModel;
	
	/**
	 * Side length of the QR image in pixels, set in onCreate before initializeView uses it.
	 */
	private int length;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manager);
		// Converts 100dp to pixels for the current density; at density 3.0 this gives 300, which
		// is used for both the width and the height of the QR bitmap.
		length = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100f, getResources().getDisplayMetrics());// 最终生成二维码图片的大小（单位像素）
		
		initializeNavigation();
		initializeView();
		// Order matters here: the views and adapters must exist before any response callback
		// touches them.
		loadDataFromServer();
		
	}
	
	@Override
	protected void initializeNavigation() {
		super.initializeNavigation();
		setTitleName("管理配置");
	}
	
	@Override
	protected void initializeView() {
		
		// Created once here rather than in each response, so the same placeholder object is
		// re-appended after every member refresh.
		memberModel = new MemberModel();
		memberModel.setNickname("添加");
		
		tvMenberCount = (TextView) ViewHolder.init(this, R.id.tvMenberCount);
		tvRoomCount = (TextView) ViewHolder.init(this, R.id.tvRoomCount);
		tvDeviceCount = (TextView) ViewHolder.init(this, R.id.tvDeviceCount);
		tvSceneCount = (TextView) ViewHolder.init(this, R.id.tvSceneCount);
		
		gvMember = (GridViewInScroll) ViewHolder.init(this, R.id.gvMember);
		tvNoScene = (TextView) ViewHolder.init(this, R.id.tvNoScene);
		tvNoRoom = (TextView) ViewHolder.init(this, R.id.tvNoRoom);
		gvMember.setOnItemClickListener(this);
		gvScene = (GridViewInScroll) ViewHolder.init(this, R.id.gvScene);
		
		gvRoom = (GridViewInScroll) ViewHolder.init(this, R.id.gvRoom);
		gvScene.setOnItemClickListener(this);
		
		ivQrCode = (ImageView) ViewHolder.init(this, R.id.ivQrCode);
		ivQrCode.setOnClickListener(this);
		
		LogUtil.e("code:"+dataManager.readTempData("codeUrl"));
		
		// The QR content comes from the stored temp value codeUrl, and it is rendered only here,
		// so it is not redrawn on resume.
		ivQrCode.setImageBitmap(BitmapUtil.createQRImage(dataManager.readTempData("codeUrl"), length, length));
		
		memberAdapter = new MemberAdapter<MemberModel>(activity, memberList);
		gvMember.setAdapter(memberAdapter);
		
		adapter = new SceneAdapter<SceneModel>(activity, list);
		gvScene.setAdapter(adapter);
		
		roomSmallAdapter = new RoomSmallAdapter<RoomModel>(activity, roomModelList);
		gvRoom.setAdapter(roomSmallAdapter);
	}
	
	@Override
	protected void loadDataFromServer() {
		super.loadDataFromServer();
		
		// Without a network no request is sent, and the no-network view is shown instead.
		if (NetUtil.isNetworkAvailable(activity)) {
			// The four requests run in parallel and each success path calls hideLoding, so the
			// indicator disappears on the first successful response, not the last.
			showLoding();
			requestAllCount();
			requestMemberList();
			requestRoomList();
			requestScene();
			hideNoNet();
		} else {
			showNoNet();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void initializeData() {
		// Called only from the totals callback, after countModel has been assigned.
		tvMenberCount.setText(countModel.getPeopleCount());
		tvRoomCount.setText(countModel.getRoomCount());
		tvDeviceCount.setText(countModel.getDeviceCount());
		tvSceneCount.setText(countModel.getProfileCount());
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivQrCode:
			gotoActivity(QrcodeActivity.class);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 数量接口
	 */
	private void requestAllCount() {
		RequestParams params = new RequestParams();
		params.put("accessToken", dataManager.getAccessToken());
		
		ZnzHttpClient.post(activity, "https://server.example/s/queryCountData", params, new ZnzHttpResponse(activity) {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				// On any other return code the old values stay as they are and the server message
				// is shown as a toast.
				if (returnStatusCode.equals("00000")) {
					countModel = response.getObject("data", CountModel.class);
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
	 * 成员list
	 */
	private void requestMemberList() {
		RequestParams params = new RequestParams();
		params.put("accessToken", dataManager.getAccessToken());
		
		ZnzHttpClient.post(activity, "https://server.example/s/userMemberList", params, new ZnzHttpResponse(activity) {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				if (returnStatusCode.equals("00000")) {
					// Clearing before adding stops repeated refreshes, such as those from
					// onActivityResult, from duplicating members. The placeholder goes after the
					// parsed entries so it stays last: with 3 members returned the list holds 4,
					// and position 3 is the add cell.
					if (memberList.size()>0) {
						memberList.clear();
					}
					memberList.addAll(
							JSONObject.parseArray(response.getString("data"), MemberModel.class));
					memberList.add(memberModel);
					hideLoding();
					memberAdapter.notifyDataSetChanged();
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
	 * 房间List
	 */
	private void requestRoomList() {
		RequestParams params = new RequestParams();
		params.put("accessToken", dataManager.getAccessToken());
		
		ZnzHttpClient.post(activity, "https://server.example/s/allRooms", params, new ZnzHttpResponse(activity) {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				if (returnStatusCode.equals("00000")) {
					if (roomModelList.size()>0) {
						roomModelList.clear();
					}
					roomModelList.addAll(
							JSONObject.parseArray(response.getString("data"), RoomModel.class));
					
					// The check runs after the list is refilled, so an empty server list hides the
					// grid and shows tvNoRoom instead.
					if (roomModelList.size() == 0) {
						tvNoRoom.setVisibility(View.VISIBLE);
						gvRoom.setVisibility(View.GONE);
					} else {
						tvNoRoom.setVisibility(View.GONE);
						gvRoom.setVisibility(View.VISIBLE);
					}
					hideLoding();
					roomSmallAdapter.notifyDataSetChanged();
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
	 * 场景列表
	 */
	private void requestScene() {
		RequestParams params = new RequestParams();
		params.put("accessToken", dataManager.getAccessToken());
		// Only the scene request also sends proType, and it sends a fixed value.
		params.put("proType", "2");
		ZnzHttpClient.post(activity, "https://server.example/s/getProfileList.json", params, new ZnzHttpResponse(activity) {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				if (returnStatusCode.equals("00000")) {
					if (list.size()>0) {
						list.clear();
					}
					list.addAll(
							JSONObject.parseArray(response.getString("data"), SceneModel.class));
					
					// As with rooms, an empty result swaps the grid for tvNoScene.
					if (list.size() == 0) {
						tvNoScene.setVisibility(View.VISIBLE);
						gvScene.setVisibility(View.GONE);
					} else {
						tvNoScene.setVisibility(View.GONE);
						gvScene.setVisibility(View.VISIBLE);
					}
					hideLoding();
					adapter.notifyDataSetChanged();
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
	public void socketReceiveData(String msg) {
		LogUtil.d("客户端接收到数据：" + msg);
	}
	
	@Override
	public void socketStatus(int socketStatus) {
		LogUtil.d("客户端socket状态 1)连接 0)手动断开 -1)异常断开：" + socketStatus);
		// Only an abnormal disconnect (-1) raises a toast; every other status is just logged.
		if (socketStatus == -1) {
			dataManager.showToast("socket异常断开");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, such as the user backing out, trigger no refresh.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Both request codes refresh the same two things, because adding or deleting a member
			// changes both the member total and the member grid. MemberDetailActivity sets
			// RESULT_OK after a successful delete.
			case Constants.MANAGER_TO_MEMBER: // 成员详情返回
				requestAllCount();
				requestMemberList();
				break;
			case Constants.MANAGER_TO_ADDMEM: // 添加成员返回
				requestAllCount();
				requestMemberList();
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.gvMember:
			// The last position is the placeholder appended by requestMemberList, so for an empty
			// server list it is position 0. Any other position passes that member's id as the
			// memberId extra, which MemberDetailActivity reads.
			if (position == memberList.size()-1) {
				Intent intent = new Intent(this, AddMemberActivity.class);
				startActivityForResult(intent, Constants.MANAGER_TO_ADDMEM);
			} else {
				Intent intent = new Intent(this, MemberDetailActivity.class);
				intent.putExtra("memberId", memberList.get(position).getMemberId());
				startActivityForResult(intent, Constants.MANAGER_TO_MEMBER);
			}
			
			break;
		case R.id.gvScene:
			Bundle bundle = new Bundle();
			// Scenes are opened with plain navigation, not for a result, so returning from scene
			// detail does not reload this screen.
			bundle.putString("profileId", list.get(position).getProfileId());
			gotoActivity(SceneDetailActivity.class, bundle);
			break;

		default:
			break;
		}
	}
}

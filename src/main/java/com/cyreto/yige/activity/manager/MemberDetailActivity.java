/*
 * Shows one member's detail: head image, account or nickname, counts, creation date, and grids of
 * that member's scenes and rooms, and lets the user delete the member. The member id comes from
 * the memberId intent extra. requestMemberDetail posts it with the access token and parses the
 * member plus its profile and room lists from one response. It then rebuilds both lists, switches
 * the empty views and calls initializeData to fill the text views. The temp value uType decides
 * which actions exist: with "1" a trailing add-room cell is appended and tapping it opens
 * AddRoomActivity, and with "2" the delete button is hidden and scene cells open scene detail. A
 * successful delete returns RESULT_OK and closes the screen.
 */
package com.cyreto.yige.activity.manager;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.cyreto.yige.R;
import com.cyreto.yige.activity.base.BaseActivity;
import com.cyreto.yige.activity.scene.SceneDetailActivity;
import com.cyreto.yige.adapter.MemberDetailRoomAdapter;
import com.cyreto.yige.adapter.scene.SceneMemberAdapter;
import com.cyreto.yige.http.ZnzHttpClient;
import com.cyreto.yige.http.ZnzHttpResponse;
import com.cyreto.yige.model.MemberModel;
import com.cyreto.yige.model.RoomModel;
import com.cyreto.yige.model.SceneModel;
import com.cyreto.yige.util.ImageNetwrokUtil;
import com.cyreto.yige.util.LogUtil;
import com.cyreto.yige.util.NetUtil;
import com.cyreto.yige.util.ViewHolder;
import com.cyreto.yige.view.ActionSheetDialog.UIAlertDialog;
import com.cyreto.yige.view.GridViewInScroll;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 成员详情
 *
 */
public class MemberDetailActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	
	private TextView tvUserCode,tvRoomCount,tvDeviceCount,tvSceneCount,tvNoScene,tvNoRoom;
	private TextView tvDelete,tvCreateDate;
	
	private ImageView ivHeadImage;
	
	private GridViewInScroll gvScene;
	private GridViewInScroll gvRoom;
	
	private SceneMemberAdapter adapter;
	private MemberDetailRoomAdapter roomSmallAdapter;
	
	private List<SceneModel> list = new ArrayList<SceneModel>();
	private List<RoomModel> roomModelList = new ArrayList<RoomModel>();
	/**
	 * Set only by requestMemberDetail. initializeData and the delete confirmation both read it, so
	 * both depend on a detail response having arrived.
	 */
	private MemberModel memberModel;
	private String memberId;
	/**
	 * Placeholder room labelled "添加" with a fixed room id. It is appended as the last room cell
	 * only when uType is "1".
	 */
	private RoomModel roomModel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manager_member);
		
		// Set by ManagerActivity when a member cell is tapped. It is used for every detail request
		// and passed on to AddRoomActivity.
		memberId = getIntent().getStringExtra("memberId");
		
		initializeNavigation();
		initializeView();
		loadDataFromServer();
	}
	
	@Override
	protected void initializeNavigation() {
		super.initializeNavigation();
	}
	
	@Override
	protected void initializeView() {
		
		roomModel = new RoomModel();
		roomModel.setName("添加");
		roomModel.setRoomId("999999999");
		
		tvUserCode = (TextView) ViewHolder.init(this, R.id.tvUserCode);
		tvRoomCount = (TextView) ViewHolder.init(this, R.id.tvRoomCount);
		tvDeviceCount = (TextView) ViewHolder.init(this, R.id.tvDeviceCount);
		tvSceneCount = (TextView) ViewHolder.init(this, R.id.tvSceneCount);
		tvCreateDate = (TextView) ViewHolder.init(this, R.id.tvCreateDate);
		
		tvNoScene = (TextView) ViewHolder.init(this, R.id.tvNoScene);
		tvNoRoom = (TextView) ViewHolder.init(this, R.id.tvNoRoom);
		tvDelete = (TextView) ViewHolder.init(this, R.id.tvDelete);
		
		ivHeadImage = (ImageView) ViewHolder.init(this, R.id.ivHeadImage);
		
		tvDelete.setOnClickListener(this);
		
		gvScene = (GridViewInScroll) ViewHolder.init(this, R.id.gvScene);
		gvRoom = (GridViewInScroll) ViewHolder.init(this, R.id.gvRoom);
		
		adapter = new SceneMemberAdapter<SceneModel>(activity, list);
		gvScene.setAdapter(adapter);
		gvScene.setOnItemClickListener(this);
		
		roomSmallAdapter = new MemberDetailRoomAdapter<RoomModel>(activity, roomModelList);
		gvRoom.setAdapter(roomSmallAdapter);
		gvRoom.setOnItemClickListener(this);
		// Only the value "2" hides the delete action, and INVISIBLE keeps its layout space.
		if (dataManager.readTempData("uType").equals("2")) {
			tvDelete.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refetches on every return to the screen, so room changes made in AddRoomActivity, which
		// is started without a result, show up here. On first launch this is a second detail
		// request, after the one from loadDataFromServer.
		requestMemberDetail(memberId);
	}
	
	@Override
	protected void loadDataFromServer() {
		super.loadDataFromServer();
		
		if (NetUtil.isNetworkAvailable(activity)) {
			showLoding();
			requestMemberDetail(memberId);
			hideNoNet();
		} else {
			showNoNet();
		}
	}
	
	@Override
	protected void initializeData() {
		
		ImageNetwrokUtil.getInstance(activity).setBitmap(
				"http://server.example/accessImage?accessName="+memberModel.getHeadImage(), 
				ivHeadImage, true);
		// With uType "1" the line shows the account and the title shows the nickname. Any other
		// value shows the nickname on the line and a fixed title.
		if (dataManager.readTempData("uType").equals("1")) {
			tvUserCode.setText("帐号："+memberModel.getUserCode());
			nav_title.setText(memberModel.getNickname());
		} else {
			tvUserCode.setText(memberModel.getNickname());
			nav_title.setText("成员详情");
		}
		tvRoomCount.setText(memberModel.getRoomCount());
		tvDeviceCount.setText(memberModel.getDeviceCount());
		tvSceneCount.setText(memberModel.getProfileeCount());
		
		// Keeps only the text before the first space: a value "A B" shows "A", and a value with no
		// space is shown whole.
		tvCreateDate.setText(memberModel.getCreateDate().split(" ")[0]);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvDelete:
			new UIAlertDialog(activity).builder().setMsg("确认删除吗？")
			.setNegativeButton("取消", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			}).setPositiveButton("确认", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The negative button does nothing and the dialog simply closes; only
					// confirming sends the delete.
					showLoding();
					requestDeleteMember(memberModel.getMemberId());
				}
			}).show();
			
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.gvRoom:
			if (dataManager.readTempData("uType").equals("1")) {
				// Only the trailing placeholder reacts, and other room cells do nothing. The list
				// passed on still holds the placeholder as its last element.
				if (position == roomModelList.size()-1) {
					Bundle bundle = new Bundle();
					bundle.putString("memberId", memberId);
					bundle.putSerializable("list", (Serializable)roomModelList);
					gotoActivity(AddRoomActivity.class, bundle);
				}
			}
			break;
		case R.id.gvScene:
			// Scene cells open details only when uType is "2", and the isEnabled flag is forwarded
			// along with the profile id.
			if (dataManager.readTempData("uType").equals("2")) {
				Bundle bundle = new Bundle();
				bundle.putString("profileId", list.get(position).getProfileId());
				bundle.putString("isEnabled", list.get(position).getIsEnabled());
				gotoActivity(SceneDetailActivity.class, bundle);
			}
			
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * 成员详情
	 */
	private void requestMemberDetail(String memberId) {
		RequestParams params = new RequestParams();
		params.put("accessToken", dataManager.getAccessToken());
		params.put("memberId", memberId);
		
		ZnzHttpClient.post(activity, "https://server.example/s/memberDetail", params, new ZnzHttpResponse(activity) {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				if (returnStatusCode.equals("00000")) {
					// One response carries three parts under data: member, profileList and
					// roomList.
					JSONObject data = JSON.parseObject(response.getString("data"));
					memberModel = JSON.parseObject(data.getString("member"), MemberModel.class);
					if (list.size()>0) {
						list.clear();
					}
					list.addAll(
							JSONObject.parseArray(data.getString("profileList"), SceneModel.class));
					if (roomModelList.size()>0) {
						roomModelList.clear();
					}
					roomModelList.addAll(
							JSONObject.parseArray(data.getString("roomList"), RoomModel.class));
					// The placeholder is added after the server rooms so it stays last, which
					// matches the size-1 check in onItemClick.
					if (dataManager.readTempData("uType").equals("1")) {
						roomModelList.add(roomModel);
					}
					
					// The check runs after the placeholder is added, so with uType "1" and no
					// rooms the size is 1 and the grid is shown, not tvNoRoom.
					if (roomModelList.size() == 0) {
						tvNoRoom.setVisibility(View.VISIBLE);
						gvRoom.setVisibility(View.GONE);
					} else {
						tvNoRoom.setVisibility(View.GONE);
						gvRoom.setVisibility(View.VISIBLE);
					}
					if (list.size() == 0) {
						tvNoScene.setVisibility(View.VISIBLE);
						gvScene.setVisibility(View.GONE);
					} else {
						tvNoScene.setVisibility(View.GONE);
						gvScene.setVisibility(View.VISIBLE);
					}
					
					hideLoding();
					// initializeData runs only here, after memberModel has been assigned.
					initializeData();
					adapter.notifyDataSetChanged();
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
	 * 删除成员
	 */
	private void requestDeleteMember(String memberId) {
		RequestParams params = new RequestParams();
		params.put("accessToken", dataManager.getAccessToken());
		params.put("memberId", memberId);
		
		ZnzHttpClient.post(activity, "https://server.example/s/deleteMember", params, new ZnzHttpResponse(activity) {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				if (returnStatusCode.equals("00000")) {
					hideLoding();
					dataManager.showToast("删除成功");
					// RESULT_OK makes ManagerActivity reload its totals and member list once this
					// screen closes.
					setResult(RESULT_OK);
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
	public void socketReceiveData(String msg) {
		LogUtil.d("客户端接收到数据：" + msg);
	}
	
	@Override
	public void socketStatus(int socketStatus) {
		LogUtil.d("客户端socket状态 1)连接 0)手动断开 -1)异常断开：" + socketStatus);
		// Only -1 shows a toast; every other status is only logged.
		if (socketStatus == -1) {
			dataManager.showToast("socket异常断开");
		}
	}

	@Override
	public void socketFailed() {
		
	}
	
}

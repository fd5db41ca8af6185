/*
 * Shows every room in a grid, pre-checks the rooms the member already has, lets the user toggle
 * rooms, and submits the checked room ids for that member. The member id and the member's current
 * rooms come from the starting Intent. The full room list is fetched once from loadDataFromServer,
 * and only when the network is available. addList tracks the ids of checked rooms and is the only
 * source of the submitted ids. The submit result is handed to a Handler bound to the main looper,
 * which shows the toast and, after a "00000" status, closes the screen.
 */
package com.cyreto.yige.activity.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.cyreto.commons.utils.http.HttpLoad;
import com.cyreto.commons.utils.http.HttpUtils;
import com.cyreto.commons.utils.http.response.HttpResponse;
import com.cyreto.yige.R;
import com.cyreto.yige.activity.base.BaseActivity;
import com.cyreto.yige.adapter.scene.RoomAdapter;
import com.cyreto.yige.http.ZnzHttpClient;
import com.cyreto.yige.http.ZnzHttpResponse;
import com.cyreto.yige.model.RoomModel;
import com.cyreto.yige.util.LogUtil;
import com.cyreto.yige.util.NetUtil;
import com.cyreto.yige.util.ViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 权限管理
 */
public class AddRoomActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private GridView gvRoom;

    private RoomAdapter adapter;
    /**
     * The adapter is built around this same list object, so rooms are added to it in place rather
     * than by assigning a new list.
     */
    private List<RoomModel> list = new ArrayList<>();
    /**
     * Ids of the currently checked rooms: an id is added when a room is checked and removed when
     * it is unchecked, matching each RoomModel's checked flag.
     */
    private List<String> addList = new ArrayList<>();
    private List<String> isAddedList = new ArrayList<>();
    /**
     * The member's existing rooms from the Intent extra "list"; the size is logged right after
     * reading it, so the extra has to be present.
     */
    private List<RoomModel> roomModelList;
    private String memberId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room);
        memberId = getIntent().getStringExtra("memberId");
        // Unchecked cast: the extra must be a serializable List of RoomModel.
        roomModelList = (List<RoomModel>) getIntent().getSerializableExtra("list");
        LogUtil.e(roomModelList.size() + "");
        initializeNavigation();
        initializeView();
        loadDataFromServer();
        initializeData();
    }

    protected void initializeNavigation() {
        super.initializeNavigation();
        setTitleName("权限管理");
        nav_right.setVisibility(View.VISIBLE);
        nav_right_tv.setText("确认");
        nav_right.setOnClickListener(this);
    }

    protected void initializeView() {
        gvRoom = (GridView) ViewHolder.init(this, R.id.gvRoom);
        gvRoom.setOnItemClickListener(this);

        adapter = new RoomAdapter<>(activity, list);
        gvRoom.setAdapter(adapter);
    }

    protected void loadDataFromServer() {
        super.loadDataFromServer();
        // When offline, no request is made and the grid stays empty until loadDataFromServer runs
        // again.
        if (NetUtil.isNetworkAvailable(activity)) {
            showLoding();
            hideNoNet();
            requestAllRooms();
        } else {
            showNoNet();
        }
    }

    protected void initializeData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_right:
                // An empty selection is rejected here, so the submitted roomId array always holds
                // at least one id.
                if (addList.size() <= 0) {
                    dataManager.showToast("请选择房间");
                } else {
                    showLoding();
                    requestAddRoom();
                }
                break;
        }
    }

    /**
     * 查询全部房间
     */
    private void requestAllRooms() {
        RequestParams params = new RequestParams();
        params.put("accessToken", dataManager.getAccessToken());
        ZnzHttpClient.post(this, "https://yige.example/s/allRooms", params, new ZnzHttpResponse(activity) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                if (returnStatusCode.equals("00000")) {
                    // The data field is parsed as a JSON array of RoomModel and appended to the
                    // list the adapter shows.
                    list.addAll(JSON.parseArray(response.getString("data"), RoomModel.class));

                    // Each fetched room is compared by roomId with the member's existing rooms; on
                    // a match the room is flagged checked and its id goes into addList, so the
                    // grid opens with the current rooms selected and an unchanged confirm
                    // resubmits them.
                    for (int i = 0; i < list.size(); i++) {
                        for (int j = 0; j < roomModelList.size() - 1; j++) {
                            LogUtil.e(list.get(i).getRoomId());
                            LogUtil.e(roomModelList.get(j).getRoomId());
                            if (roomModelList.get(j).getRoomId().equals(list.get(i).getRoomId())) {
                                list.get(i).setIsChecked(true);
                                addList.add(list.get(i).getRoomId());
                            }
                        }
                    }
                    hideLoding();
                    // The adapter is refreshed only after both the list and the checked flags are
                    // in place, so the first draw already shows the selection.
                    adapter.notifyDataSetChanged();
                } else {
                    dataManager.showToast(message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * 提交成员的房间权限
     */
    private void requestAddRoom() {
        // addList is copied into an array, e.g. ["3","7"] becomes {"3","7"}, and sent under the
        // key roomId together with memberId and type "1".
        String roomIds[] = new String[addList.size()];
        for (int i = 0; i < addList.size(); i++) {
            roomIds[i] = addList.get(i);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("accessToken", dataManager.getAccessToken());
        params.put("memberId", memberId);
        params.put("type", "1");
        params.put("roomId", roomIds);
        LogUtil.d("memberId=" + memberId + ", roomId=" + Arrays.toString(roomIds));
        HttpUtils.post("https://yige.example/s/updateMemberRoom", params, new HttpLoad() {
            @Override
            public void load(Map<String, Object> map) {
            }

            @Override
            public void success(HttpResponse response) {
                // The body is parsed as JSON and its statusCode field decides the branch;
                // message.what 1 means the update was accepted, while 2 carries the server's
                // message in obj.
                JSONObject json = JSON.parseObject(response.getResponse());
                if (json.getString("statusCode").equals("00000")) {
                    hideLoding();
                    Message message = new Message();
                    message.what = 1;
                    mHandler.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.what = 2;
                    message.obj = json.getString("message");
                    mHandler.sendMessage(message);
                    LogUtil.d("$$$$$$$$$$$$$$$$$$$" + json.getString("message"));
                }
            }
        });
    }

    /**
     * Bound to the main looper, so the toast and finish in handleMessage run on the UI thread
     * whichever thread sends the message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    dataManager.showToast("添加成功");
                    finish();
                }
                break;
                case 2: {
                    // Concatenating with "" turns a null obj into the text "null" instead of
                    // throwing.
                    dataManager.showToast(msg.obj + "");
                }
                break;
            }
        }

    };

    @Override
    public void socketReceiveData(String text) {
        LogUtil.d("客户端接收到数据：" + text);
    }

    @Override
    public void socketStatus(int socketStatus) {
        LogUtil.d("客户端socket状态 1)连接 0)手动断开 -1)异常断开：" + socketStatus);
        switch (socketStatus) {
            case -1:
                dataManager.showToast("socket异常断开");
                break;
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
        switch (parent.getId()) {
            case R.id.gvRoom:
                // Tapping toggles one room; for a checked room with id "5", the flag is cleared
                // and "5" is removed from addList, and tapping it again adds "5" back and sets the
                // flag.
                if (list.get(position).isChecked()) {
                    list.get(position).setIsChecked(false);
                    if (addList.contains(list.get(position).getRoomId())) {
                        addList.remove(list.get(position).getRoomId());
                    }
                } else {
                    addList.add(list.get(position).getRoomId());
                    list.get(position).setIsChecked(true);
                }
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }
}

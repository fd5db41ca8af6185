/*
 * Drives the home screen of a home-control app. onCreate wires the views, fetches banners and
 * rooms, fetches the member list when uType is "1", fills the side drawer from cached temp data,
 * and asks the server for IP addresses to decide whether to open a LAN socket. Network callbacks
 * refill shared lists (roomList, bannerList, memberList) and then refresh an adapter or post to
 * mHandler to redraw the QR code. Which controls show, and which screen a click opens, depends on
 * the "uType" value that is read again from DataManager on every call.
 */
package com.cyreto.yige.activity.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.cyreto.yige.R;
import com.cyreto.yige.activity.base.BaseActivity;
import com.cyreto.yige.activity.manager.ManagerActivity;
import com.cyreto.yige.activity.manager.MemberDetailActivity;
import com.cyreto.yige.activity.message.HistoryActivity;
import com.cyreto.yige.activity.message.MessageActivity;
import com.cyreto.yige.activity.mine.MineActivity;
import com.cyreto.yige.activity.scene.SceneActivity;
import com.cyreto.yige.activity.scene.SceneSettingActivity;
import com.cyreto.yige.activity.setting.AboutActivity;
import com.cyreto.yige.activity.setting.HelpActivity;
import com.cyreto.yige.activity.setting.PrivacyIntroActivity;
import com.cyreto.yige.adapter.HomeAdapter;
import com.cyreto.yige.adapter.HomeRoomAdapter;
import com.cyreto.yige.common.DataManager;
import com.cyreto.yige.http.HttpListener;
import com.cyreto.yige.http.VolleyUtil;
import com.cyreto.yige.http.ZnzHttpClient;
import com.cyreto.yige.http.ZnzHttpResponse;
import com.cyreto.yige.model.BannerModel;
import com.cyreto.yige.model.MemberModel;
import com.cyreto.yige.model.RoomModel;
import com.cyreto.yige.ui.home.AreaActivity;
import com.cyreto.yige.ui.home.ModuleActivity;
import com.cyreto.yige.util.BitmapUtil;
import com.cyreto.yige.util.ImageNetwrokUtil;
import com.cyreto.yige.util.LogUtil;
import com.cyreto.yige.util.NetUtil;
import com.cyreto.yige.util.StringUtil;
import com.cyreto.yige.util.ViewHolder;
import com.cyreto.yige.view.GridViewInScroll;
import com.cyreto.yige.view.fastscroll.CircleFlowIndicator;
import com.cyreto.yige.view.fastscroll.ImageAdapter;
import com.cyreto.yige.view.fastscroll.ViewFlow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

/**
 * Listens for clicks on the top bar and drawer, for room grid item clicks, and for pager
 * callbacks, and receives socket data and status through the BaseActivity overrides at the end.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener,
        AdapterView.OnItemClickListener {
    private static final String TAG = HomeActivity.class.getSimpleName();

    private ViewFlow viewFlow;
    private CircleFlowIndicator viewflowindic;
    /**
     * Only the length of this array is used, as the ViewFlow side buffer size in initviewFlow, so
     * it currently sets a buffer of 3.
     */
    private static final int[] ids = {R.drawable.test1, R.drawable.test2, R.drawable.test3};

    private DrawerLayout drawerLayout;
    private LinearLayout llOpen, llBack, llLeft, llRight;
    private LinearLayout llMine, llManager, llMessage, llHistory, llSetting, llHelp, llPrivacy, llAbout, llQrCode;
    private TextView tvNickName, tvUserRole, tvUserType;
    private ImageView ivUserType;
    private ImageView ivQrCode, ivUserHeader;
    private TextView tvManager;

    /**
     * Right-hand drawer panel; all drawer child views are looked up inside it rather than in the
     * activity root.
     */
    private View viewRight;
    private HomeRoomAdapter roomAdapter;
    private GridViewInScroll gvHomeRoom;

    private HomeAdapter homeAdapter;

    // 切换布局变量
    private List<View> room_views = new ArrayList<View>();
    private List<LinearLayout> room_containers = new ArrayList<LinearLayout>();
    private List<ImageView> room_icons = new ArrayList<ImageView>();
    private List<TextView> room_names = new ArrayList<TextView>();

    private int[] resid_containers = {R.id.ll1, R.id.ll2, R.id.ll3, R.id.ll4, R.id.ll5, R.id.ll6, R.id.ll7, R.id.ll8,
            R.id.ll9};
    private int[] resid_icons = {R.id.ivIcon1, R.id.ivIcon2, R.id.ivIcon3, R.id.ivIcon4, R.id.ivIcon5, R.id.ivIcon6,
            R.id.ivIcon7, R.id.ivIcon8, R.id.ivIcon9};
    private int[] resid_names = {R.id.tvName1, R.id.tvName2, R.id.tvName3, R.id.tvName4, R.id.tvName5, R.id.tvName6,
            R.id.tvName7, R.id.tvName8, R.id.tvName9};

    /**
     * Replaced as a whole by the banner callback, not cleared and refilled.
     */
    private List<BannerModel> bannerList = new ArrayList<BannerModel>();
    /**
     * Handed to HomeRoomAdapter in initializeView and refilled in place by requestHomeData, so
     * this one instance is kept for the activity's lifetime.
     */
    private List<RoomModel> roomList = new ArrayList<RoomModel>();
    /**
     * Filled only for users of type "1" and used to find or create the visitor member whose code
     * goes into the QR image.
     */
    private List<MemberModel> memberList = new ArrayList<MemberModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Converts 100dp to pixels for the square QR bitmap side, e.g. a display density of 3.0
        // gives 300 px; it must be set before initializeView draws the first QR image.
        length = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());

        initializeNavigation();
        // Views must exist before the requests start and before initializeData, because both the
        // callbacks and initializeData write to them.
        initializeView();
        loadDataFromServer();

        // onResume also calls initializeData, so on first launch the drawer is filled twice with
        // the same cached values.
        initializeData();
        initializeSocket();
    }

    private void initializeSocket() {
        requestIP(dataManager.readTempData("access_token"));
    }

    @Override
    protected void initializeNavigation() {
        super.initializeNavigation();
    }

    @Override
    protected void loadDataFromServer() {
        super.loadDataFromServer();
        // With no network only the no-network view is shown and no request is sent; with a network
        // all requests start together and finish in any order.
        if (NetUtil.isNetworkAvailable(activity)) {
            showLoding();
            hideNoNet();
            requestBannerData();
            requestHomeData(dataManager.readTempData("access_token"));
            // Only type "1" users load members, because that list drives creation of the visitor
            // account and its QR code.
            if (dataManager.readTempData("uType").equals("1")) {
                requestMemberList();
            }
        } else {
            showNoNet();
        }
    }

    @Override
    protected void initializeView() {
        gvHomeRoom = (GridViewInScroll) ViewHolder.init(this, R.id.gvHomeRoom);
        llRight = (LinearLayout) ViewHolder.init(this, R.id.llRight);
        llRight.setOnClickListener(this);
        llLeft = (LinearLayout) ViewHolder.init(this, R.id.llLeft);
        llLeft.setOnClickListener(this);
        llOpen = (LinearLayout) ViewHolder.init(this, R.id.llOpen);
        llOpen.setOnClickListener(this);
        llBack = (LinearLayout) ViewHolder.init(this, R.id.llBack);
        llBack.setOnClickListener(this);

        viewFlow = (ViewFlow) ViewHolder.init(this, R.id.viewflow);
        viewflowindic = (CircleFlowIndicator) ViewHolder.init(this, R.id.viewflowindic);
        viewRight = ViewHolder.init(this, R.id.viewRight);
        drawerLayout = (DrawerLayout) ViewHolder.init(this, R.id.drawerLayout);
        llMine = (LinearLayout) ViewHolder.init(viewRight, R.id.llMine);
        llMine.setOnClickListener(this);

        ivQrCode = (ImageView) ViewHolder.init(viewRight, R.id.ivQrCode);
        // The first QR image comes from whatever codeUrl is already cached; mHandler redraws it
        // after the member callbacks store a new codeUrl.
        ivQrCode.setImageBitmap(BitmapUtil.createQRImage(dataManager.readTempData("codeUrl"), length,
                length));
        ivQrCode.setOnClickListener(this);

        llManager = (LinearLayout) ViewHolder.init(viewRight, R.id.llManager);
        llManager.setOnClickListener(this);
        llMessage = (LinearLayout) ViewHolder.init(viewRight, R.id.llMessage);
        llMessage.setOnClickListener(this);
        llHistory = (LinearLayout) ViewHolder.init(viewRight, R.id.llHistory);
        llHistory.setOnClickListener(this);
        llSetting = (LinearLayout) ViewHolder.init(viewRight, R.id.llSetting);
        llSetting.setOnClickListener(this);
        llHelp = (LinearLayout) ViewHolder.init(viewRight, R.id.llHelp);
        llHelp.setOnClickListener(this);
        llPrivacy = (LinearLayout) ViewHolder.init(viewRight, R.id.llPrivacy);
        llPrivacy.setOnClickListener(this);
        // This row gets no click listener; it is only hidden for type "2" users in initializeData.
        llQrCode = (LinearLayout) ViewHolder.init(viewRight, R.id.llQrCode);
        llAbout = (LinearLayout) ViewHolder.init(viewRight, R.id.llAbout);
        llAbout.setOnClickListener(this);
        tvNickName = (TextView) ViewHolder.init(viewRight, R.id.tvNickName);
        tvUserRole = (TextView) ViewHolder.init(viewRight, R.id.tvUserRole);
        ivUserHeader = (ImageView) ViewHolder.init(viewRight, R.id.ivUserHeader);
        tvUserType = (TextView) ViewHolder.init(viewRight, R.id.tvUserType);
        ivUserType = (ImageView) ViewHolder.init(viewRight, R.id.ivUserType);
        tvManager = (TextView) ViewHolder.init(viewRight, R.id.tvManager);

        // The grid reads roomList, so onItemClick positions index straight into that list.
        roomAdapter = new HomeRoomAdapter(activity, roomList);
        gvHomeRoom.setAdapter(roomAdapter);
        gvHomeRoom.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the cached profile so that changes saved on other screens show when the user
        // returns here.
        initializeData();
    }

    @Override
    protected void initializeData() {
        // The header image is loaded by appending the cached "headImage" name to the image access
        // endpoint.
        ImageNetwrokUtil.getInstance(activity).setBitmap("http://api.example/accessImage?accessName=" +
                        dataManager.readTempData("headImage"),
                ivUserHeader, true);
        tvNickName.setText(dataManager.readTempData("nickname"));
        tvUserRole.setText(dataManager.readTempData("role"));

        //用户类型（1:管理员，2：普通成员，3：访客用户）
        if (!StringUtil.isBlank(dataManager.readTempData("uType"))) {
            switch (Integer.parseInt(dataManager.readTempData("uType"))) {
                // Administrators see the type icon and the management label, and have no back
                // button because this is their root screen.
                case 1:
                    tvUserType.setText("管理员");
                    ivUserType.setVisibility(View.VISIBLE);
                    tvManager.setText("管理配置");
                    llBack.setVisibility(View.GONE);
                    break;
                case 2:
                    tvUserType.setText("普通成员");
                    llQrCode.setVisibility(View.GONE);
                    ivUserType.setVisibility(View.GONE);
                    tvManager.setText("成员详情");
                    llBack.setVisibility(View.GONE);
                    break;
                // Visitors lose the drawer button, and the drawer is also locked closed so a swipe
                // cannot open it; the back button is shown instead.
                case 3:
                    tvUserType.setText("访客用户");
                    llOpen.setVisibility(View.GONE);
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    llBack.setVisibility(View.VISIBLE);
                    ivUserType.setVisibility(View.GONE);
                    break;
            }
        }
    }

    private void initRooms() {
        if (roomList.size() == 0) {

        }
    }

    private void initviewFlow() {
        // urls must already be filled, which the banner callback does just before calling this
        // method.
        viewFlow.setAdapter(new ImageAdapter(this, urls));
        viewFlow.setmSideBuffer(ids.length);
        viewFlow.setFlowIndicator(viewflowindic);
        // Auto-scroll waits 2000 ms between slides, starting from selection 3000 once the timer
        // begins.
        viewFlow.setTimeSpan(2000);
        viewFlow.setSelection(3000);
        viewFlow.startAutoFlowTimer();
    }

    private String[] urls;

    private void initBanners() {
        // Builds one entry per banner from the raw getImageUrl values; an empty bannerList gives a
        // zero-length array.
        urls = new String[bannerList.size()];
        for (int i = 0; i < bannerList.size(); i++) {
            urls[i] = bannerList.get(i).getImageUrl();
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids with no case do nothing.
        switch (v.getId()) {
            case R.id.llBack:
                finish();
                break;
            case R.id.llOpen:
                drawerLayout.openDrawer(viewRight);
                break;
            case R.id.llLeft:
                // Visitors (type "3") get a toast and stay here; every other type opens the module
                // screen.
                if (dataManager.readTempData("uType").equals("3")) {
                    dataManager.showToast("当前为访客模式，无法进行该操作");
                } else {
                    gotoActivity(ModuleActivity.class);
                }
                break;
            case R.id.llRight:
                // The same visitor check as the left button guards the scene screen.
                if (dataManager.readTempData("uType").equals("3")) {
                    dataManager.showToast("当前为访客模式，无法进行该操作");
                } else {
                    gotoActivity(SceneActivity.class);
                }
                break;

            case R.id.ivQrCode:
                gotoActivity(QrcodeActivity.class);
                break;
            case R.id.llMessage:
                gotoActivity(MessageActivity.class);
                break;
            case R.id.llHelp:
                gotoActivity(HelpActivity.class);
                break;
            case R.id.llMine:
                gotoActivity(MineActivity.class);
                break;
            case R.id.llManager:
                // Type "2" members open their own detail page keyed by the cached memberId; all
                // other types open the member manager.
                if (dataManager.readTempData("uType").equals("2")) {
                    Bundle bundleRole = new Bundle();
                    bundleRole.putString("memberId", dataManager.readTempData("memberId"));
                    gotoActivity(MemberDetailActivity.class, bundleRole);
                } else {
                    gotoActivity(ManagerActivity.class);
                }
                break;
            case R.id.llHistory:
                gotoActivity(HistoryActivity.class);
                break;
            case R.id.llSetting:
                // Opens scene settings with the extra "from" set to "add".
                Bundle bundle = new Bundle();
                bundle.putString("from", "add");
                gotoActivity(SceneSettingActivity.class, bundle);
                break;
            case R.id.llPrivacy:
                gotoActivity(PrivacyIntroActivity.class);
                break;
            case R.id.llAbout:
                gotoActivity(AboutActivity.class);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the room grid is handled; the clicked room's id, icon type and name are passed on
        // to AreaActivity.
        switch (parent.getId()) {
            case R.id.gvHomeRoom:
                Bundle bundle = new Bundle();
                bundle.putString("roomId", roomList.get(position).getRoomId());
                bundle.putString("iconType", roomList.get(position).getIconType());
                bundle.putString("roomName", roomList.get(position).getName());
                gotoActivity(AreaActivity.class, bundle);
                break;
        }
    }

    private void requestHomeData(String accessToken) {
        RequestParams params = new RequestParams();
        params.put("accessToken", accessToken);
        // returnStatusCode, response and message come from the ZnzHttpResponse base and are read
        // only after super.onSuccess has run.
        ZnzHttpClient.post(activity, "https://api.example/s/allRooms", params, new ZnzHttpResponse(activity) {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                super.onSuccess(i, headers, bytes);
                // "00000" is the success code; any other code shows the server message, and the
                // loading view is not hidden on that path.
                if (returnStatusCode.equals("00000")) {
                    if (roomList.size() > 0) {
                        roomList.clear();
                    }
                    // Clearing first keeps a repeated load from adding duplicate rooms to the
                    // grid.
                    roomList.addAll(JSONObject.parseArray(response.getString("data"), RoomModel.class));
                    hideLoding();
                    roomAdapter.notifyDataSetChanged();
                } else {
                    dataManager.showToast(message);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(i, headers, bytes, throwable);
            }
        });
    }

    /**
     * 请求广告滚动栏
     */
    private void requestBannerData() {
        HashMap<String, String> params = new HashMap<>();
        // The token comes from dataManager.getAccessToken here, while requestHomeData is passed
        // the cached "access_token" value.
        params.put("accessToken", dataManager.getAccessToken());

        VolleyUtil.getIntance().httpPost(context, "https://api.example/s/banners", params, new HttpListener() {
            @Override
            public void onResponseJson(JSONObject response) {
                super.onResponseJson(response);
                // On success each banner image name is prefixed with the image access endpoint, so
                // a name "a.jpg" becomes that endpoint followed by "a.jpg".
                if (response.getString("statusCode").equals("00000")) {
                    LogUtil.e("banner_urls: " + response.getString("data"));
                    bannerList = JSON.parseArray(response.getString("data"), BannerModel.class);
                    urls = new String[bannerList.size()];
                    for (int i = 0; i < bannerList.size(); i++) {
                        urls[i] = "http://api.example/accessImage?accessName=" + bannerList.get(i).getImageUrl();
                    }
                }
                // These run whatever the status code is, so the ViewFlow adapter is built from the
                // current urls, and initBanners then rebuilds urls from bannerList.
                initviewFlow();
                initBanners();
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                // Errors are only logged, so the banner area stays empty.
                LogUtil.d("咨询详情请求失败：" + error);
            }
        }, true);
    }

    /**
     * 请求IP地址
     */
    private void requestIP(String accessToken) {
        HashMap<String, String> params = new HashMap<>();
        params.put("accessToken", accessToken);

        VolleyUtil.getIntance().httpPost(context, "https://api.example/s/userIp", params, new HttpListener() {
            @Override
            public void onResponseJson(JSONObject response) {
                super.onResponseJson(response);
                if (response.getString("statusCode").equals("00000")) {
                    // The data object holds three addresses: the client's IP, the LAN address to
                    // connect to, and the device's own IP.
                    String ip = response.getJSONObject("data").getString("clientIp");
                    String lan_ip = response.getJSONObject("data").getString("clientLanIp");
                    String my_ip = response.getJSONObject("data").getString("deviceIp");
                    LogUtil.d(ip + " " + lan_ip + " " + my_ip);
                    dataManager.saveTempData("plc_ip", ip);
                    dataManager.saveTempData("plc_lan_ip", lan_ip);
                    dataManager.saveTempData("my_ip", my_ip);
                    // When the reported client IP equals the device IP, the app treats itself as
                    // on the same network and opens a socket to the LAN address on port 8000;
                    // is_socket stores which mode was chosen.
                    if (ip.equals(my_ip)) {
                        LogUtil.d("内网socket情况");
                        dataManager.saveBooleanTempData("is_socket", true);
                        socketManager.connect(lan_ip, "8000");
                    } else {
                        LogUtil.d("使用外网情况");
                        // Off the LAN no socket is opened and only the flag is cleared.
                        dataManager.saveBooleanTempData("is_socket", false);
                    }
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                LogUtil.d("咨询详情请求失败：" + error);
            }
        }, false);
    }

    /**
     * 查询普通成员列表
     */
    private void requestMemberList() {
        RequestParams params = new RequestParams();
        params.put("accessToken", dataManager.getAccessToken());
        ZnzHttpClient.post(activity, "https://api.example/s/userMemberList", params, new ZnzHttpResponse(activity) {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                super.onSuccess(i, headers, bytes);
                if (returnStatusCode.equals("00000")) {
                    if (memberList.size() > 0) {
                        memberList.clear();
                    }
                    memberList.addAll(JSONObject.parseArray(response.getString("data"), MemberModel.class));
                    // With no members the loop below does not run, so the visitor is created here.
                    if (memberList.isEmpty()) {
                        requestAddMember();
                    }
                    // Searches for the member named "访客", the nickname requestAddMember uses. If
                    // one is found, its user code plus "_" and a fixed suffix becomes codeUrl and
                    // the search stops. If the last member is reached without a match, a visitor
                    // is created. With 3 members and no visitor, j reaches 2 and requestAddMember
                    // runs once.
                    for (int j = 0; j < memberList.size(); j++) {
                        if (memberList.get(j).getNickname().equals("访客")) {
                            dataManager.saveTempData("codeUrl", memberList.get(j).getUserCode() + "_" + "123456");
                            // The redraw goes through mHandler, which draws the QR image again
                            // from the codeUrl just stored.
                            mHandler.sendEmptyMessage(0);
                            break;
                        }

                        if (j == memberList.size() - 1) {
                            requestAddMember();
                        }
                    }

                } else {
                    dataManager.showToast(message);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(i, headers, bytes, throwable);
            }
        });

    }

    /**
     * 新增访客用户
     */
    private void requestAddMember() {
        // Creates the visitor member with a fixed nickname and password; the same password is the
        // suffix appended to codeUrl.
        RequestParams params = new RequestParams();
        params.put("accessToken", dataManager.getAccessToken());
        params.put("nickname", "访客");
        params.put("password", "123456");
        params.put("dType", "1");
        ZnzHttpClient.post(activity, "https://api.example/s/addMember", params, new ZnzHttpResponse(activity) {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                super.onSuccess(i, headers, bytes);
                if (returnStatusCode.equals("00000")) {
                    // The response data is the new member's code, joined to the fixed suffix the
                    // same way as in requestMemberList.
                    dataManager.saveTempData("codeUrl", response.getString("data") + "_" + "123456");
                    mHandler.sendEmptyMessage(0);
                } else {
                    dataManager.showToast(message);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(i, headers, bytes, throwable);
            }
        });
    }

    private int length;
    /**
     * Created with the activity, so handleMessage runs on the looper of the thread that built it;
     * message 0 redraws the QR image from the latest codeUrl at length by length pixels.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    ivQrCode.setImageBitmap(BitmapUtil.createQRImage(dataManager.readTempData("codeUrl"),
                            length, length));
                    break;
            }
        }
    };

    /**
     * Each page is an entry of room_views; instantiateItem adds that view and returns the view
     * itself as the key, which is why isViewFromObject compares by identity.
     */
    PagerAdapter roomsPagerAdapter = new PagerAdapter() {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return room_views.size();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(room_views.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(room_views.get(position));
            return room_views.get(position);
        }
    };

    @Override
    public void socketReceiveData(String data) {
        LogUtil.d("客户端接收到数据：" + data);
    }

    @Override
    public void socketStatus(int status) {
        LogUtil.d("客户端socket状态 1)连接 0)手动断开 -1)异常断开：" + status);
        if (status == 1) {
            dataManager.showToast("未来E家智能局域网控制连接成功");
        }
        if (status == -1) {
            dataManager.showToast("未来E家智能局域网控制连接失败");
        }
    }

    @Override
    public void onBackPressed() {
        // Visitors leave on the first back press. Other users must press twice within 2000 ms: a
        // press 1500 ms after the toast finishes the activity, while one at 2500 ms shows the
        // toast again and resets the time.
        if (dataManager.readTempData("uType").equals("3")) {
            finish();
        } else {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                DataManager.getInstance(this).showToast(R.string.app_exit_again);
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
            }
        }
    }

    /**
     * Starts at 0, so the first back press always shows the toast, since the current time minus 0
     * is far above 2000.
     */
    private long mExitTime;
}

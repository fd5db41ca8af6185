/*
 * Runs the home screen of the app: an auto-scrolling image banner, a grid of rooms, header buttons
 * and a right-hand drawer of profile and menu entries. onCreate wires navigation, then looks up
 * views and fills the grid with three placeholder rooms, then starts the banner. requestHomeData
 * replaces those rooms with the server's list when the status code is "00000", and tapping a room
 * passes its name and icon type to AreaActivity. requestIP stores the public, LAN and device IPs
 * in temp data, and opens a socket to the LAN IP only when the public and device IPs match. The
 * socket callbacks at the end log incoming data and show a toast for connection changes.
 */
package com.cyreto.yige.demo.home;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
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
import com.cyreto.yige.adapter.HomeAdapter;
import com.cyreto.yige.adapter.HomeRoomAdapter;
import com.cyreto.yige.demo.device.AreaActivity;
import com.cyreto.yige.demo.module.ModuleActivity;
import com.cyreto.yige.demo.scene.SceneActivity;
import com.cyreto.yige.http.HttpListener;
import com.cyreto.yige.http.VolleyUtil;
import com.cyreto.yige.http.ZnzHttpClient;
import com.cyreto.yige.http.ZnzHttpResponse;
import com.cyreto.yige.model.BannerModel;
import com.cyreto.yige.model.RoomModel;
import com.cyreto.yige.util.ImageNetwrokUtil;
import com.cyreto.yige.util.LogUtil;
import com.cyreto.yige.util.NetUtil;
import com.cyreto.yige.util.ViewHolder;
import com.cyreto.yige.view.GridViewInScroll;
import com.cyreto.yige.view.fastscroll.CircleFlowIndicator;
import com.cyreto.yige.view.fastscroll.ImageAdapter;
import com.cyreto.yige.view.fastscroll.ViewFlow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

public class HomeActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener {
    private static final String TAG = HomeActivity.class.getSimpleName();
    private ViewFlow viewFlow;
    private CircleFlowIndicator viewflowindic;
    private DrawerLayout drawerLayout;
    private LinearLayout llRight;
    private View viewRight;
    private GridViewInScroll gvHomeRoom;
    //左右打开关闭
    private LinearLayout llLeft;
    //个人中心
    private LinearLayout llMine;
    //二维码
    private ImageView ivQrCode;
    //管家中心
    private LinearLayout llManager;
    //消息中心
    private LinearLayout llMessage;
    //历史查看
    private LinearLayout llHistory;
    //系统设置
    private LinearLayout llSetting;
    //帮助信息
    private LinearLayout llHelp;
    //隐私权保护
    private LinearLayout llPrivacy;
    //二维码分享
    private LinearLayout llQrCode;
    //关于我们
    private LinearLayout llAbout;
    private ImageView ivUserHeader;
    private TextView tvNickName;
    private TextView tvUserRole;
    //用户特权状态
    private TextView tvUserType;
    //用户特权图标
    private ImageView ivUserType;
    //公寓管家标题
    private TextView tvManager;

    //打开功能区按钮
    private LinearLayout llOpen;
    //返回按钮
    private LinearLayout llBack;
    /**
     * Three drawables; only the array's length is read, as the banner's side buffer in
     * initviewFlow.
     */
    private static final int[] ids = {
            R.drawable.test1,
            R.drawable.test2,
            R.drawable.test3
    };
    private HomeRoomAdapter roomAdapter;
    private HomeAdapter homeAdapter;
    /**
     * Pages shown by roomsPagerAdapter, one view per position; the nine-entry ID arrays below hold
     * the container, icon and name view IDs for each room slot.
     */
    private List<View> room_views = new ArrayList<>();
    private List<LinearLayout> room_containers = new ArrayList<>();
    private List<ImageView> room_icons = new ArrayList<>();
    private List<TextView> room_names = new ArrayList<>();
    private int[] resid_containers = {R.id.ll1, R.id.ll2, R.id.ll3, R.id.ll4, R.id.ll5, R.id.ll6, R.id.ll7, R.id.ll8, R.id.ll9};
    private int[] resid_icons = {R.id.ivIcon1, R.id.ivIcon2, R.id.ivIcon3, R.id.ivIcon4, R.id.ivIcon5, R.id.ivIcon6, R.id.ivIcon7, R.id.ivIcon8, R.id.ivIcon9};
    private int[] resid_names = {R.id.tvName1, R.id.tvName2, R.id.tvName3, R.id.tvName4, R.id.tvName5, R.id.tvName6, R.id.tvName7, R.id.tvName8, R.id.tvName9};
    //banner拉取数据
    private List<BannerModel> bannerList = new ArrayList<>();
    //房间模块
    private List<RoomModel> roomList = new ArrayList<>();
    private long mExitTime;
    /**
     * Banner image addresses given to ImageAdapter in initviewFlow; initBanners replaces this
     * array with the addresses from bannerList.
     */
    private String[] urls = new String[]{
            "http://yige.example/accessImage?accessName=" + "2016_01_17_9be2f13fc783a5c68e41e6110bbf1fa8_png",
            "http://yige.example/accessImage?accessName=" + "2016_01_17_9be2f13fc783a5c68e41e6110bbf1fa9_png",
            "http://yige.example/accessImage?accessName=" + "2016_01_17_9be2f13fc783a5c68e41e6110bbf1fa10_png",
};
    //房间分页适配器
    PagerAdapter roomsPagerAdapter = new PagerAdapter() {
        // The page object returned by instantiateItem is the page view itself, so a page matches
        // its object only when they are the same reference.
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
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the layout must be set before initializeView looks up view IDs in it,
        // and initviewFlow needs the viewFlow and viewflowindic fields that initializeView
        // assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initializeNavigation();
        initializeView();
        initviewFlow();
    }

    private void initializeSocket(){
        // Reads the stored access token and starts the IP lookup, which may open the socket
        // connection.
        requestIP(dataManager.readTempData("access_token"));
    }

    @Override
    protected void initializeNavigation() {
        super.initializeNavigation();
        nav_left.setVisibility(View.VISIBLE);

    }

    @Override
    protected void loadDataFromServer() {
        // The loading indicator shown here is hidden in every outcome of requestHomeData: success
        // status, error status and request failure.
        if(NetUtil.isNetworkAvailable(activity)){
            showLoding();
            requestHomeData(dataManager.readTempData("access_token"));
        }else{
            dataManager.showToast(R.string.NoSignalException);
        }
    }

    @Override
    protected void initializeView() {
       gvHomeRoom = (GridViewInScroll) ViewHolder.init(this,R.id.gvHomeRoom);
        //*********获取左右两侧的弹出按钮
        llRight = (LinearLayout) ViewHolder.init(this, R.id.llRight);
        llRight.setOnClickListener(this);
        //打开功能区
        llLeft = (LinearLayout)ViewHolder.init(this,R.id.llLeft);
        llLeft.setOnClickListener(this);
        //打开功能区按钮
        llOpen = (LinearLayout)ViewHolder.init(this,R.id.llOpen);
        llOpen.setOnClickListener(this);
        //返回按钮
        llBack = (LinearLayout)ViewHolder.init(this,R.id.llBack);
        llBack.setOnClickListener(this);
        llBack.setVisibility(View.VISIBLE);
        //中间广告ViewFlow
        viewFlow = (ViewFlow) ViewHolder.init(this, R.id.viewflow);
        viewflowindic = (CircleFlowIndicator) ViewHolder.init(this, R.id.viewflowindic);
        //DrawerLayout
        viewRight = ViewHolder.init(this, R.id.viewRight);
        drawerLayout = (DrawerLayout) ViewHolder.init(this, R.id.drawerLayout);
        //个人中心
        llMine = (LinearLayout)ViewHolder.init(viewRight,R.id.llMine);
        llMine.setOnClickListener(this);
        //二维码
        ivQrCode = (ImageView)ViewHolder.init(viewRight,R.id.ivQrCode);
        ivQrCode.setOnClickListener(this);
        //管家中心
        llManager = (LinearLayout)ViewHolder.init(viewRight,R.id.llManager);
        llManager.setOnClickListener(this);
        //消息中心
        llMessage = (LinearLayout)ViewHolder.init(viewRight,R.id.llMessage);
        llMessage.setOnClickListener(this);
        //历史查看
        llHistory = (LinearLayout)ViewHolder.init(viewRight,R.id.llHistory);
        llHistory.setOnClickListener(this);
        //系统设置
        llSetting = (LinearLayout)ViewHolder.init(viewRight,R.id.llSetting);
        llSetting.setOnClickListener(this);
        //帮助
        llHelp = (LinearLayout)ViewHolder.init(viewRight,R.id.llHelp);
        llHelp.setOnClickListener(this);
        //隐私
        llPrivacy = (LinearLayout)ViewHolder.init(viewRight,R.id.llPrivacy);
        llQrCode = (LinearLayout)ViewHolder.init(viewRight,R.id.llQrCode);
        llPrivacy.setOnClickListener(this);
        //about
        llAbout = (LinearLayout)ViewHolder.init(viewRight,R.id.llAbout);
        llAbout.setOnClickListener(this);
        //个人信息
        tvNickName = (TextView)ViewHolder.init(viewRight,R.id.tvNickName);
        tvUserRole = (TextView)ViewHolder.init(viewRight,R.id.tvUserRole);
        ivUserHeader = (ImageView)ViewHolder.init(viewRight,R.id.ivUserHeader);
        tvUserType = (TextView)ViewHolder.init(viewRight,R.id.tvUserType);
        ivUserType = (ImageView)ViewHolder.init(viewRight,R.id.ivUserType);
        tvManager = (TextView)ViewHolder.init(viewRight,R.id.tvManager);
        // Three placeholder rooms fill the grid until the server list arrives; their icon types
        // are passed on unchanged to AreaActivity on tap.
        RoomModel roomModel = new RoomModel();
        roomModel.setName("客厅");
        roomModel.setIconType("1");
        RoomModel roomModel2 = new RoomModel();
        roomModel2.setName("卧室");
        roomModel2.setIconType("4");
        RoomModel roomModel3 = new RoomModel();
        roomModel3.setIconType("6");
        roomModel3.setName("阳台");
        roomList.add(roomModel);
        roomList.add(roomModel2);
        roomList.add(roomModel3);
        // The adapter is built over roomList itself; requestHomeData later clears and refills this
        // same list and then calls notifyDataSetChanged.
        roomAdapter = new HomeRoomAdapter(activity,roomList);
        gvHomeRoom.setAdapter(roomAdapter);
        gvHomeRoom.setOnItemClickListener(this);
        // The open button is hidden, and the drawer is locked closed, so a swipe cannot pull it
        // open.
        llOpen.setVisibility(View.GONE);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initializeData() {
        //设置状态
        ImageNetwrokUtil.getInstance(activity).setBitmap("http://yige.example/accessImage?accessName=" + dataManager.readTempData("headImage"),ivUserHeader,true);
        tvNickName.setText(dataManager.readTempData("nickname"));
        tvUserRole.setText(dataManager.readTempData("role"));
    }

    private void initRooms() {
        if (roomList.size() == 0) {

        }
    }
    private void initviewFlow() {
        viewFlow.setAdapter(new ImageAdapter(this, urls));
        // With three drawables in ids, the side buffer is 3; the adapter, buffer and indicator are
        // all set before the timer starts.
        viewFlow.setmSideBuffer(ids.length);
        viewFlow.setFlowIndicator(viewflowindic);
        viewFlow.setTimeSpan(2000);
        viewFlow.setSelection(3000);
        viewFlow.startAutoFlowTimer();
    }

    private void initBanners() {
        // Rebuilds the array to match bannerList exactly, so an empty list gives a zero-length
        // array and the old addresses are dropped.
        urls = new String[bannerList.size()];
        for (int i = 0; i < bannerList.size(); i++) {
            urls[i] = bannerList.get(i).getImageUrl();
        }
    }

    @Override
    public void onClick(View v) {
        // Back finishes this screen, the left button opens ModuleActivity and the right button
        // opens SceneActivity; any other view ID matches no case.
        switch (v.getId()){
            case R.id.llBack:
                finish();
                break;
            case R.id.llLeft:
                gotoActivity(ModuleActivity.class);
                break;
            case R.id.llRight:
                gotoActivity(SceneActivity.class);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid position indexes roomList directly, which relies on the grid showing roomList
        // in the same order; for example, tapping the second placeholder sends name 卧室 and
        // iconType "4".
        switch (parent.getId()){
            case R.id.gvHomeRoom:
                Bundle bundle = new Bundle();
                bundle.putString("name",roomList.get(position).getName());
                bundle.putString("iconType", roomList.get(position).getIconType());
                gotoActivity(AreaActivity.class,bundle);
                break;
        }
    }


    /**
     * 获取房间接口数据
     * @param access_token
     */
    private void requestHomeData(String access_token){
        RequestParams params = new RequestParams();
        params.put("accessToken",access_token);
        // Posts the access token to the rooms endpoint; the callbacks read returnStatusCode,
        // response and message only after super.onSuccess has run.
        ZnzHttpClient.post(activity,"https://yige.example/s/allRooms",params,new ZnzHttpResponse(activity){
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                super.onSuccess(statusCode, headers, bytes);
                if(returnStatusCode.equals("00000")){
                    // The list is cleared before addAll, so the server's rooms replace the
                    // placeholders instead of being appended after them.
                    if(roomList.size() > 0){
                        roomList.clear();
                    }
                    roomList.addAll(JSONObject.parseArray(response.getString("data"), RoomModel.class));
                    hideLoding();
                    roomAdapter.notifyDataSetChanged();
                }else{
                    hideLoding();
                    dataManager.showToast(message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(statusCode, headers, bytes, throwable);
                hideLoding();
            }
        });
    }

    /**
     * 获取banner数据
     * @param accessToken
     */
    private void requestBannerData(String accessToken) {
        HashMap<String, String> params = new HashMap<>();
        params.put("accessToken", accessToken);
        VolleyUtil.getIntance().httpPost(context, "https://yige.example/s/banners", params, new HttpListener() {
            @Override
            public void onResponseJson(JSONObject response) {
                super.onResponseJson(response);
                // bannerList is swapped for a newly parsed list only on status "00000", but
                // initBanners runs either way; on another status the addresses are rebuilt from
                // the previous list, which starts out empty.
                if (response.getString("statusCode").equals("00000")) {
                    bannerList = JSON.parseArray(response.getString("data"), BannerModel.class);
                }
                initBanners();
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                // Errors are only logged, so bannerList and urls keep their current values.
                LogUtil.d("咨询详情请求失败：" + error);
            }
        }, true);
    }

    private void requestIP(String accessToken){
        HashMap<String,String> params = new HashMap<>();
        params.put("accessToken",accessToken);
        VolleyUtil.getIntance().httpPost(context, "https://yige.example/s/userIp", params, new HttpListener() {
            @Override
            public void onResponseJson(JSONObject response) {
                super.onResponseJson(response);
                // The three IPs are saved in temp data under plc_ip, plc_lan_ip and my_ip before
                // the comparison, so other screens can read them whichever branch is taken.
                if(response.getString("statusCode").equals("00000")){
                    //公网IP
                    String ip = response.getJSONObject("data").getString("clientIp");
                    //内网IP
                    String lan_ip = response.getJSONObject("data").getString("clientLanIp");
                    //自己的IP
                    String my_ip = response.getJSONObject("data").getString("deviceIp");
                    LogUtil.d(ip+" "+lan_ip+" "+my_ip);
                    dataManager.saveTempData("plc_ip",ip);
                    dataManager.saveTempData("plc_lan_ip",lan_ip);
                    dataManager.saveTempData("my_ip", my_ip);
                    //公网IP和自己的IP一样，则认为内网情况
                    if(ip.equals(my_ip)){
                        LogUtil.d("内网socket情况");
                        dataManager.saveBooleanTempData("is_socket",true);
                        socketManager.connect(lan_ip,"8000");
                    }else{//外网情况
                        LogUtil.d("使用外网情况");
                        dataManager.saveBooleanTempData("is_socket",false);
                    }
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                // A failed lookup leaves the previously stored IPs and the is_socket flag
                // unchanged.
                LogUtil.d("咨询详情请求失败：" + error);
            }
        }, false);
    }
    /**
     * The page-change callbacks have empty bodies, so page changes trigger no work in this class.
     */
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
    public void socketReceiveData(String message) {
        // Incoming socket data is only logged; nothing on the screen changes.
        LogUtil.d("客户端接收到数据："+message);
    }

    @Override
    public void socketStatus(int status) {
        LogUtil.d("客户端socket状态 1)连接 0)手动断开 -1)异常断开："+status);
        // Per the log text, 1 means connected, 0 means disconnected by hand and -1 means dropped
        // by an error; only 1 and -1 show a toast, so a manual disconnect is only logged.
        if(status == 1){
            dataManager.showToast("socket连接成功");
        }
        if(status == -1){
            dataManager.showToast("socket异常断开");
        }
    }
}

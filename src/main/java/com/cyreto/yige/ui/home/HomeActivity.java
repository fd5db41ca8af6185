/*
 * Builds the home screen from two pagers: a three-page banner pager with dot indicators, and a
 * room grid pager that is filled from a network response. onCreate looks up the views, builds the
 * banner pages and their adapter, then posts the stored access token. The response replaces
 * roomList and calls initRooms. initRooms inflates up to two grid pages of up to eight rooms each,
 * plus one fixed extra tile per page. Tapping a room opens AreaActivity with its id, icon type and
 * name. A separate request compares the client and device IPs and may connect the socket manager
 * to the LAN address; socket callbacks log and show toasts.
 */
package com.cyreto.yige.ui.home;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyreto.yige.R;
import com.cyreto.yige.adapter.HomeAdapter;
import com.cyreto.yige.common.Room;
import com.cyreto.yige.http.HttpListener;
import com.cyreto.yige.http.VolleyUtil;
import com.cyreto.yige.model.BannerModel;
import com.cyreto.yige.model.RoomModel;
import com.cyreto.yige.ui.base.BaseActivity;
import com.cyreto.yige.util.LogUtil;
import com.cyreto.yige.util.ViewHolder;
import com.cyreto.yige.view.image.HttpImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the page-change listener of the rooms pager, whose callbacks are all empty; the banner
 * pager uses MyOnPageChangeListener instead.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener{

	private static final String TAG = HomeActivity.class.getSimpleName();
	private HomeAdapter homeAdapter;
    /**
     * One dot per banner page; MyOnPageChangeListener swaps their drawables between page_now and
     * page.
     */
    private ImageView mPage0, mPage1, mPage2;//index为2  indicator点
    /**
     * One image per banner page view, looked up inside the inflated pages in initializeViewPager.
     */
    private HttpImageView llAdvOne, llAdvTwo, llAdvThree;
	
	/**** viewpager部分  ****/
	private ViewPager mViewPager;
	/**
	 * Written by MyOnPageChangeListener with the last selected banner position.
	 */
	private int currIndex = 0;// 当前页卡编号
	private ArrayList<View> views;// Tab页面列表

    /**** 自定义rooms viewpager ****/
    private ViewPager rooms_vp;
    /**
     * Holds one or two inflated grid pages and backs roomsPagerAdapter, so its size is the rooms
     * pager's page count.
     */
    private List<View> room_views = new ArrayList<>();
    /**
     * This list and the next two collect tile views in fill order: page-one slots first, then
     * page-two slots.
     */
    private List<LinearLayout> room_containers = new ArrayList<>();
    private List<ImageView> room_icons = new ArrayList<>();
    private List<TextView> room_names = new ArrayList<>();

    /**
     * Parallel ID arrays: index k gives the container, icon and name of the k-th of the nine slots
     * in view_home_rooms. The fill loops never use an index above 8.
     */
    private int[] resid_containers = {R.id.ll1,R.id.ll2,R.id.ll3,R.id.ll4,R.id.ll5,R.id.ll6,R.id.ll7,R.id.ll8,R.id.ll9};
    private int[] resid_icons = {R.id.ivIcon1,R.id.ivIcon2,R.id.ivIcon3,R.id.ivIcon4,R.id.ivIcon5,R.id.ivIcon6,R.id.ivIcon7,R.id.ivIcon8,R.id.ivIcon9};
    private int[] resid_names = {R.id.tvName1,R.id.tvName2,R.id.tvName3,R.id.tvName4,R.id.tvName5,R.id.tvName6,R.id.tvName7,R.id.tvName8,R.id.tvName9};

    /**** 场景的数据  ****/
    private List<BannerModel> bannerList = new ArrayList<>();
    /**
     * Starts empty, so initRooms returns at once until a successful response replaces the list.
     */
    private List<RoomModel> roomList = new ArrayList<>();

    private HttpImageView[] banners = {llAdvOne,llAdvTwo,llAdvThree};

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ui_home);

        initializeSocket();
        initializeNavigation();
        // initializeView must run before initializeData, because the response callback calls
        // initRooms, which needs rooms_vp to be set.
        initializeViewPager();
        initializeView();
        initializeData();

    }

    private void initializeSocket() {
    }
	
	@Override
	protected void initializeNavigation() {
		super.initializeNavigation();
	}

    @Override
    protected void initializeView() {
        rooms_vp = (ViewPager) ViewHolder.init(this,R.id.rooms_viewpager);
    }

    private void initRooms(){

        // With no rooms, no page is inflated and the rooms pager never gets an adapter.
        if(roomList.size() == 0){
            return;
        }

        rooms_vp.setOnPageChangeListener(this);

        LayoutInflater li = LayoutInflater.from(context);
        View view1 = li.inflate(R.layout.view_home_rooms, null);
        room_views.add(view1);

        // Page one shows min(size, 8) rooms, and the slot after them becomes the extra tile. For
        // example, 5 rooms fill slots 0–4 and slot 5 is the tile; 12 rooms fill slots 0–7 and slot
        // 8 is the tile.
        int page1_number = 8;
        if(roomList.size()<8){
           page1_number = roomList.size();
        }

        // Runs page1_number+1 times, so at most nine iterations, which matches the nine slot IDs.
        for(int i=0;i<page1_number+1;i++){

            LinearLayout container = (LinearLayout)ViewHolder.init(view1,resid_containers[i]);
            ImageView icon = (ImageView)ViewHolder.init(view1,resid_icons[i]);
            TextView name = (TextView)ViewHolder.init(view1,resid_names[i]);

            // The last iteration gets a fixed label and a toast in place of room data; its icon is
            // left unchanged.
            if(i==page1_number){
                name.setText("模块");
                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dataManager.showToast("点击了第一页模块");
                    }
                });
            }else {
                name.setText(roomList.get(i).getName());
                icon.setBackgroundResource(Room.getRoomIcon(roomList.get(i).getIconType()));
				// The tag stores the roomList index, and the click listener reads it back. The
				// lookup happens at click time against whatever list roomList holds then.
				container.setTag(i);
                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
						Integer index = (Integer) v.getTag();
                        Bundle bundle = new Bundle();
                        bundle.putString("roomId",roomList.get(index).getRoomId());
                        bundle.putString("iconType",roomList.get(index).getIconType());
                        bundle.putString("roomName",roomList.get(index).getName());
                        gotoActivity(AreaActivity.class,bundle);
                    }
                });
            }

            // Only the slots filled here are made visible; the remaining slots keep the visibility
            // the layout gives them.
            container.setVisibility(View.VISIBLE);

            room_containers.add(container);
            room_icons.add(icon);
            room_names.add(name);

        }

        // The adapter is set once page one exists, so getCount returns 1; notifyDataSetChanged
        // makes the pager refresh.
        rooms_vp.setAdapter(roomsPagerAdapter);
        roomsPagerAdapter.notifyDataSetChanged();


        // A second page appears only with 9 or more rooms. With exactly 8 rooms, slot 8 of page
        // one is the extra tile and nothing follows.
        if(roomList.size()>=9){

            View view2 = li.inflate(R.layout.view_home_rooms, null);
            room_views.add(view2);

            // For example, 11 rooms give page2_number = 3: rooms 8–10 fill slots 0–2 and slot 3 is
            // the tile. From 16 rooms on, the count stays at 8, so rooms at index 16 and above get
            // no tile.
            int page2_number = 8;
            if(roomList.size()-8<8){
                page2_number = roomList.size()-8;
            }

			/**** 下面是第二页的要显示的item内容，最多添加9个items ****/
            for(int i=0;i<page2_number+1;i++){

                LinearLayout container = (LinearLayout)ViewHolder.init(view2,resid_containers[i]);
                ImageView icon = (ImageView)ViewHolder.init(view2,resid_icons[i]);
                TextView name = (TextView)ViewHolder.init(view2,resid_names[i]);

                if(i==page2_number){
                    name.setText("模块");
                    container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dataManager.showToast("点击了第二页模块");
                        }
                    });
                }else {
                    name.setText(roomList.get(i+8).getName());
                    icon.setBackgroundResource(Room.getRoomIcon(roomList.get(i+8).getIconType()));
					// Adding 8 turns the slot index back into a roomList index, for the shared
					// click logic.
					container.setTag(i+8);
                    container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Integer index = (Integer) v.getTag();
							Bundle bundle = new Bundle();
							bundle.putString("roomId",roomList.get(index).getRoomId());
							bundle.putString("iconType",roomList.get(index).getIconType());
							bundle.putString("roomName",roomList.get(index).getName());
                            gotoActivity(AreaActivity.class,bundle);
                        }
                    });
                }

                container.setVisibility(View.VISIBLE);

                room_containers.add(container);
                room_icons.add(icon);
                room_names.add(name);

            }

            // The adapter is reset and notified so the pager picks up the count of 2.
            rooms_vp.setAdapter(roomsPagerAdapter);
            roomsPagerAdapter.notifyDataSetChanged();

        }


    }
	
	// 初始化ViewPager
  	private void initializeViewPager()
  	{
		mViewPager = (ViewPager) ViewHolder.init(this, R.id.book_viewpager);
  		// The banner pager gets its own listener for the dots, separate from the activity listener
  		// used by the rooms pager.
  		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        mPage0 = (ImageView)ViewHolder.init(this,R.id.page0);
        mPage1 = (ImageView)ViewHolder.init(this,R.id.page1);
        mPage2 = (ImageView)ViewHolder.init(this,R.id.page2);
  		LayoutInflater mLi = LayoutInflater.from(context);
        View view1 = mLi.inflate(R.layout.home_viewpager_one, null);
        View view2 = mLi.inflate(R.layout.home_viewpager_two, null);
        View view3 = mLi.inflate(R.layout.home_viewpager_three, null);
        llAdvOne = (HttpImageView) ViewHolder.init(view1,R.id.llAdvOne);
        llAdvTwo = (HttpImageView) ViewHolder.init(view2,R.id.llAdvTwo);
        llAdvThree = (HttpImageView) ViewHolder.init(view3,R.id.llAdvThree);

  		// The list order gives pager positions 0, 1 and 2, which match mPage0, mPage1 and mPage2.
  		views = new ArrayList<>();
        views.add(view1);
  		views.add(view2);
  		views.add(view3);
        mViewPager.setAdapter(mPagerAdapter);
  	}

	@Override
	protected void initializeData() {
        // The token saved under "access_token" in temp data is sent as the accessToken parameter.
        requestHomeData(dataManager.readTempData("access_token"));
	}
	
	@Override
	public void onClick(View v) {

	}

	/**
	 * instantiateItem adds the prebuilt view and returns that same view as the page key, so
	 * isViewFromObject is an identity check. destroyItem removes that view from the pager, while
	 * the list keeps it for reuse.
	 */
	PagerAdapter mPagerAdapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position));
			return views.get(position);
		}
	};

    /**
     * Same scheme as mPagerAdapter, backed by room_views, which initRooms fills.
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




    //初始化场景轮播图
    private void initBanners(){

        // Banner model i loads its image URL into slot i of the banners array.
        for(int i=0;i<bannerList.size();i++){
            banners[i].loadHttpImage(bannerList.get(i).getImageUrl());
        }
    }

    //获取http首页数据
    private void requestHomeData(String accessToken){
        HashMap<String, String> params = new HashMap();
        params.put("accessToken", accessToken);

        VolleyUtil.getIntance().httpPost(context, "https://api.example/s/allRooms", params, new HttpListener() {
            @Override
            public void onResponseJson(JSONObject response) {
                super.onResponseJson(response);

                // roomList is replaced only when statusCode equals "00000". initRooms still runs
                // either way, so on a first failed load it returns early on the empty list.
                if (response.getString("statusCode").equals("00000")) {
                    // fastjson parses the "data" string into a new RoomModel list, which replaces
                    // the field rather than being merged into it.
                    roomList = JSON.parseArray(response.getString("data"), RoomModel.class);
                }

                initRooms();

            }

            @Override
            public void onError(String error) {
                super.onError(error);
                // Errors are only logged, so the rooms pager stays without pages.
                LogUtil.d("咨询详情请求失败：" + error);
            }
        }, true);

    }

    //获取用户ip
    private void requestIP(String accessToken){
        HashMap<String, String> params = new HashMap();
        params.put("accessToken", accessToken);

        VolleyUtil.getIntance().httpPost(context, "https://api.example/s/userIp", params, new HttpListener() {
            @Override
            public void onResponseJson(JSONObject response) {
                super.onResponseJson(response);
                LogUtil.d(response.toString());

                // On success, three addresses are read from the "data" object and stored under
                // plc_ip, plc_lan_ip and my_ip.
                if (response.getString("statusCode").equals("00000")) {
                    String ip = response.getJSONObject("data").getString("clientIp");
                    String lan_ip = response.getJSONObject("data").getString("clientLanIp");
                    String my_ip = response.getJSONObject("data").getString("deviceIp");

                    LogUtil.d(ip + " " + lan_ip + " " + my_ip);

                    dataManager.saveTempData("plc_ip",ip);
                    dataManager.saveTempData("plc_lan_ip",lan_ip);
                    dataManager.saveTempData("my_ip",my_ip);

                    // Equal client and device IPs set is_socket to true and connect the socket
                    // manager to the LAN address on port "8000". Otherwise is_socket is false and
                    // no connection is made.
                    if(ip.equals(my_ip)){
                        LogUtil.d("内网socket情况");
                        dataManager.saveBooleanTempData("is_socket",true);
                        socketManager.connect(lan_ip,"8000");
                    }else {
                        LogUtil.d("使用外网情况");
                        dataManager.saveBooleanTempData("is_socket",false);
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

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Each case highlights the new dot and resets its neighbours. For example, a swipe
			// from 0 to 1 sets dot 1 to page_now and dots 0 and 2 to page.
			switch (position) {
            case 0:
                mPage0.setImageDrawable(getResources().getDrawable(R.drawable.page_now));
                mPage1.setImageDrawable(getResources()
                        .getDrawable(R.drawable.page));
                break;

            case 1:
                mPage1.setImageDrawable(getResources().getDrawable(R.drawable.page_now));
                mPage0.setImageDrawable(getResources()
                        .getDrawable(R.drawable.page));
                mPage2.setImageDrawable(getResources()
                        .getDrawable(R.drawable.page));
                break;
            case 2:
                mPage2.setImageDrawable(getResources().getDrawable(R.drawable.page_now));
                mPage1.setImageDrawable(getResources()
                        .getDrawable(R.drawable.page));
                break;
			}
			currIndex = position;
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}

    @Override
    public void socketReceiveData(String data) {
        LogUtil.d("客户端接收到数据：" + data);
    }

    @Override
    public void socketStatus(int status) {
        LogUtil.d("客户端socket状态 1)连接 0)手动断开 -1)异常断开：" + status);
        // Status 1 means connected and -1 means an abnormal disconnect, and each shows a toast.
        // Status 0, a manual disconnect, is only logged.
        if(status == 1){
            dataManager.showToast("socket连接成功");
        }

        if(status == -1){
            dataManager.showToast("socket异常断开");
        }
    }

    @Override
    public void socketFailed() {
    }

}

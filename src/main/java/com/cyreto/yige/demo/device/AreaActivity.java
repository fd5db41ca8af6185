/*
 * Shows a demo room screen: a list of sample devices under a header of indoor and outdoor
 * readings, with a navigation bar that turns green or transparent as the list scrolls. onCreate
 * reads the room name and a numeric room type from the launching Intent, then builds the views,
 * picks the header background from the room type and fills the readings with fixed text. The list
 * itself is filled once with hard-coded devices rather than loaded from the server. The scroll
 * callbacks share the top row's screen Y position, the previous first visible item and the isGreen
 * flag. The socket callbacks and server loading do nothing.
 */
package com.cyreto.yige.demo.device;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyreto.yige.R;
import com.cyreto.yige.activity.base.BaseActivity;
import com.cyreto.yige.demo.adapter.ModelDemoAdapter;
import com.cyreto.yige.model.DeviceBean;
import com.cyreto.yige.util.DipUtil;
import com.cyreto.yige.util.PopupWindowUtil;
import com.cyreto.yige.util.StringUtil;
import com.cyreto.yige.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AreaActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    private LinearLayout nav_back;                          // 退出按钮
    private View header;
    private String outTemperature;                          // 室外温度
    private TextView tv_doorTemperature, tv_outTemperature, tv_doorHumidity, tv_co_2, tv_pm2_5; // 门内温度,门内湿度,PM25
    private String doorTemperature, doorHumidity, pm2_5, voc, pm10, co_2;
    private ListView lvArea;
    private List<DeviceBean> deviceBeanList = new ArrayList<>();
    private ModelDemoAdapter areaAdapter;
    private String name;
    private String iconType;
    private LinearLayout llArea;
    private static final String TAG="AreaActivity";
    private String param = "";
    private DeviceBean aq_model = null;
    private int current_order;
    /**
     * True while the navigation bar shows its green background; it stops the fade-in from
     * replaying on every scroll event while the bar is already green.
     */
    private Boolean isGreen=false;
    private RelativeLayout rlNav;
    /**
     * Index of the first visible list item and its row's screen Y from the previous onScroll call,
     * used to tell which way the list is moving.
     */
    private int mListViewFirstItem = 0;
    private int mScreenY = 0;
    /**
     * Only read in this class and never assigned after it starts as false.
     */
    private boolean mIsScrollToUp = false;
    /**
     * Screen coordinates of the top visible row, reallocated and refilled by onScroll;
     * onScrollStateChanged reads the Y value that onScroll left here.
     */
    private int[] location;
    private PopupWindowUtil popupWindowUtil;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_area);
        name = getIntent().getStringExtra("name");
        iconType = getIntent().getStringExtra("iconType");
        // This order matters: initializeData colours llArea and updateRoomStatus writes to the
        // header TextViews, and both of those are only looked up in initializeView.
        initializeNavigation();
        initializeView();
        initializeData();
        updateRoomStatus();
    }

    @Override
    protected void initializeNavigation() {
        super.initializeNavigation();
        nav_title.setText(name);
    }

    @Override
    protected void loadDataFromServer() {

    }

    @Override
    protected void initializeView() {
        popupWindowUtil = PopupWindowUtil.getInstance(activity);
        nav_back = ViewHolder.init(activity, R.id.nav_back);
        nav_right = ViewHolder.init(activity, R.id.nav_right);
        nav_right.setVisibility(View.GONE);
        // The header is inflated with no parent and then added to the ListView, so it scrolls with
        // the rows and moves list positions down by one.
        header = LayoutInflater.from(this).inflate(R.layout.header_area, null);
        tv_doorTemperature = ViewHolder.init(header, R.id.tv_doorTemperature);//内温度
        tv_outTemperature = ViewHolder.init(header, R.id.tv_outTemperature);//外温度
        tv_doorHumidity = ViewHolder.init(header, R.id.tv_doorHumidity);//湿度
        llArea = ViewHolder.init(header, R.id.llArea);
        tv_co_2 = ViewHolder.init(header, R.id.tv_co_2);//二氧化碳
        tv_pm2_5 = ViewHolder.init(header, R.id.tv_pm2_5);//pm2.5
        rlNav = ViewHolder.init(activity, R.id.rlNav);
        nav_back.setOnClickListener(this);
        nav_right.setOnClickListener(this);
        lvArea = ViewHolder.init(this, R.id.lvArea);
        lvArea.addHeaderView(header);
        DeviceBean deviceBean1 = new DeviceBean();
        deviceBean1.setOffOrNo("false");
        deviceBean1.setName("空调");
        deviceBean1.setType(1);
        deviceBean1.setContent("制冷 25° 风速 中");
        DeviceBean deviceBean2 = new DeviceBean();
        deviceBean2.setOffOrNo("false");
        deviceBean2.setName("调光灯");
        deviceBean2.setType(2);
        deviceBean2.setContent("亮度 50%");
        DeviceBean deviceBean3 = new DeviceBean();
        deviceBean3.setOffOrNo("false");
        deviceBean3.setName("窗帘");
        deviceBean3.setType(6);
        deviceBean3.setContent("开");
        DeviceBean deviceBean4 = new DeviceBean();
        deviceBean4.setOffOrNo("false");
        deviceBean4.setName("音乐");
        deviceBean4.setType(8);
        deviceBean4.setContent("播放 音量 60");
        DeviceBean deviceBean5 = new DeviceBean();
        deviceBean5.setOffOrNo("false");
        deviceBean5.setName("生态空调");
        deviceBean5.setType(10);
        deviceBean5.setContent("节能 20° 湿度 38%");
        // The last object is added three times, so the list has seven rows and its last three rows
        // share one DeviceBean; changing that object changes all three rows.
        deviceBeanList.add(deviceBean1);
        deviceBeanList.add(deviceBean2);
        deviceBeanList.add(deviceBean3);
        deviceBeanList.add(deviceBean4);
        deviceBeanList.add(deviceBean5);
        deviceBeanList.add(deviceBean5);
        deviceBeanList.add(deviceBean5);
        areaAdapter = new ModelDemoAdapter(AreaActivity.this, deviceBeanList,this);
        lvArea.setAdapter(areaAdapter);
        lvArea.setOnItemClickListener(this);
        lvArea.setOnScrollListener(this);
    }

    @Override
    protected void initializeData() {
        if (!StringUtil.isBlank(iconType)) {
            // A non-blank iconType that is not a number makes parseInt throw. Numbers outside 1 to
            // 7 fall through and keep the layout's own background.
            switch (Integer.parseInt(iconType)) {

                case 1://客厅
                    llArea.setBackgroundResource(R.drawable.lounge_bk);
                    break;
                case 2://厨房
                    llArea.setBackgroundResource(R.drawable.kitchen_bk);
                    break;
                case 3://走廊
                    llArea.setBackgroundResource(R.drawable.corridor_bk);
                    break;
                case 4://主卧
                    llArea.setBackgroundResource(R.drawable.bedroom_bk);
                    break;
                // Both bedroom types use the same drawable.
                case 5://次卧
                    llArea.setBackgroundResource(R.drawable.bedroom_bk);
                    break;
                case 6://阳台
                    llArea.setBackgroundResource(R.drawable.balcony_bk);
                    break;
                case 7://洗手间
                    llArea.setBackgroundResource(R.drawable.toilet_bk);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void socketReceiveData(String data) {

    }

    @Override
    public void socketStatus(int socketStatus) {

    }

    @Override
    public void socketFailed() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nav_back:
                finish();
                break;
        }
    }

    private void updateRoomStatus(){
        // These readings are fixed text and are not updated from any data source.
        tv_doorTemperature.setText("25°");
        tv_outTemperature.setText("12°");
        tv_doorHumidity.setText("15%");
        tv_co_2.setText("20%");
        tv_pm2_5.setText("50");
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        switch (adapterView.getId()) {
            case R.id.lvArea:
                // 列表位置包含头部视图,需减去头部数量
                int index = i - lvArea.getHeaderViewsCount();
                if (index < 0 || index >= deviceBeanList.size()) {
                    return;
                }
                // There are no type cases yet, so a valid tap currently changes nothing.
                switch (deviceBeanList.get(index).getType()) {
                    default:
                        break;
                }
        }
    }

    /**
     * Flips the device's on/off state between the strings "true" and "false" and redraws the list.
     * Any value other than "true", including an unexpected string, becomes "true". A null state
     * throws on equals.
     */
    private void errorUpdate(DeviceBean model) {
        //error
        if (model.getOffOrNo().equals("true")) {
            model.setOffOrNo("false");
        } else {
            model.setOffOrNo("true");
        }
        areaAdapter.notifyDataSetChanged();
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        switch (i) {
            case SCROLL_STATE_IDLE:
                // Once scrolling stops, the bar only fades back to transparent if the top row sits
                // at exactly screen Y 75. Any other resting position leaves the bar as it was.
                if (location[1] == 75) {
                    rlNav.setBackgroundColor(Color.TRANSPARENT);
                    Animation animation = AnimationUtils.loadAnimation(activity, R.anim.anim_transparency_out);
                    rlNav.startAnimation(animation);
                    isGreen = false;
                }
                Log.i("onScroll","DipUtil.dipToPixels(45):"+ DipUtil.dipToPixels(45));
                Log.i("onscr", "location[1]:外面" + location[1]);
                break;
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
        // With no rows laid out there is nothing to measure, so location and the stored direction
        // stay unchanged.
        if (lvArea.getChildCount() > 0) {
            // 获取ListView可见项顶端的一个View
            View cellView = lvArea.getChildAt(0);
            // 获取顶端View在屏幕上的位置
            location = new int[2];
            cellView.getLocationOnScreen(location);
            Log.d("onScroll", "firstVisibleItem= " + i + " , y=" + location[1]);
            // 判断当前向上还是向下滑;
            boolean isScrollToUp = false;
            // The direction is found in two ways. If the first visible item index changed, a
            // larger index means the content moved up; for example, going from 0 to 2 sets
            // isScrollToUp. If the index is the same, the row's Y is compared with the last one,
            // and a smaller Y means it moved up, for example 120 then 80. Equal Y values leave
            // isScrollToUp false.
            if (i != mListViewFirstItem) {
                if (i > mListViewFirstItem) {
                    Log.e("--->", "向上滑动1");
                    isScrollToUp = true;
                } else {
                    Log.e("--->", "向下滑动1");
                    isScrollToUp = false;
                }
                mListViewFirstItem = i;
                mScreenY = location[1];
            } else {
                // 判断两次顶端View距顶部高度
                if (mScreenY > location[1]) {
                    Log.i("--->", "->向上滑动");
                    isScrollToUp = true;
                } else if (mScreenY < location[1]) {
                    Log.i("--->", "->向下滑动");
                    isScrollToUp = false;
                }
                mScreenY = location[1];
            }
            // Because mIsScrollToUp stays false, this branch runs on any pass where upward
            // movement was detected. It turns the bar green and fades it in once, and isGreen
            // guards against repeating it.
            if (mIsScrollToUp != isScrollToUp) {
                Log.d("AreaActivity", "向下滑");
                if (!isGreen) {
                    rlNav.setBackgroundResource(R.color.green);
                    Animation animation = AnimationUtils.loadAnimation(activity, R.anim.anim_transparency_in);
                    rlNav.startAnimation(animation);
                    isGreen = true;
                }
            } else {
                Log.d("AreaActivity", "向上滑");
                // When the movement is downward or unchanged, the bar clears only if the top row
                // is within 50 pixels of screen Y 0. For example, Y = 30 clears it but Y = 120
                // does not. This path sets no guard, so the fade-out animation restarts on each
                // qualifying scroll event.
                if (location[1] <= 50 && location[1] >= -50) {
                    Log.d("onScroll", "滑到顶了");
                    rlNav.setBackgroundColor(Color.TRANSPARENT);
                    Animation animation = AnimationUtils.loadAnimation(activity, R.anim.anim_transparency_out);
                    rlNav.startAnimation(animation);
                    isGreen = false;
                }
            }
        }
    }
}

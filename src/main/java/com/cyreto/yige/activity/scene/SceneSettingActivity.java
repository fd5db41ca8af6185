/*
 * Drives a five-page scene setup wizard in a ViewPager and submits the result to a server. Each
 * page is a fragment, created once through the lazy getters and listed in `views` in page order.
 * When a page is selected, MyOnPageChangeListener recolours the progress bar and updates the step
 * labels. It also pulls data from the earlier fragments and passes it on by broadcast, so later
 * pages see the choices made on earlier ones. On the last page the confirm button takes JSON from
 * the fifth fragment and posts it, and the server result comes back through mHandler as a toast or
 * finish().
 */
package com.cyreto.yige.activity.scene;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyreto.commons.utils.http.HttpLoad;
import com.cyreto.commons.utils.http.HttpUtils;
import com.cyreto.commons.utils.http.response.HttpResponse;
import com.cyreto.yige.R;
import com.cyreto.yige.activity.base.BaseFragment;
import com.cyreto.yige.activity.base.BaseFragmentActivity;
import com.cyreto.yige.adapter.ViewPagerAdapter;
import com.cyreto.yige.common.Constants;
import com.cyreto.yige.model.ProfileModel;
import com.cyreto.yige.model.json.ProfileSettingModel;
import com.cyreto.yige.util.BroadcastUtil;
import com.cyreto.yige.util.LogUtil;
import com.cyreto.yige.util.StringUtil;
import com.cyreto.yige.util.ViewHolder;
import com.cyreto.yige.view.ActionSheetDialog.UIAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SceneSettingActivity extends BaseFragmentActivity implements View.OnClickListener{

    /**
     * Index in this list is the ViewPager position, so 0 to 4 map to fragments one to five, which
     * is the numbering onPageSelected switches on.
     */
    private List<BaseFragment> views = new ArrayList<BaseFragment>();
    private ViewPagerAdapter mPagerAdapter;
    /**
     * Progress indicators: when position p is selected, mPage0 through mPageP are coloured green
     * and the rest gray, e.g. position 2 gives green, green, green, gray, gray.
     */
    private ImageView mPage0;
    private ImageView mPage1;
    private ImageView mPage2;
    private ImageView mPage3;
    private ImageView mPage4;
    private LinearLayout nav_back;

    private ViewPager mViewPager;
    /**
     * Set to the last position passed to onPageSelected.
     */
    private int currIndex = 0;// 当前页卡编号
    int oldTemp;
    private ProfileSettingModel profileSettingModel;//json实体

    private TextView tvStep;
    private TextView tvTitle;
    /**
     * Copied from the first fragment whenever page 1 is selected, then broadcast when page 4 is
     * selected.
     */
    private String type;//情景模式type
    private String name;//情景模式name

    /**
     * Snapshots of fragment data: twoList is taken in mHandler on entering page 2, notSelectList
     * on page 2, threeList on page 3, and fourList on page 4.
     */
    private List<ProfileModel> fourList;
    private List<ProfileModel> threeList;
    private List<ProfileModel> twoList;
    private List<ProfileModel> notSelectList;

    private String from;

    private SceneSettingOneFragment sceneSettingOneFragment;
    private SceneSettingTwoFragment sceneSettingTwoFragment;
    private SceneSettingThreeFragment sceneSettingThreeFragment;
    private SceneSettingFourFragment sceneSettingFourFragment;
    private SceneSettingFiveFragment sceneSettingFiveFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_setting);

        from = getIntent().getStringExtra("from");
        // 收到该广播时跳回第二页
        BroadcastUtil.getInstance(context).createBroadcast(broadcastReceiver, "0xffff99");
        // nav_right and nav_right_tv, which the page listener shows and rewires, come from the
        // base activity rather than from this class.
        initializeNavigation();
        initializeView();
        initializeData();
    }

    @Override
    protected void initializeNavigation() {
        super.initializeNavigation();
        setTitleName("情景设置");
    }

    protected void initializeView() {
        // Return values are discarded; these calls only make sure each fragment field is non-null
        // before it is added to views below.
        getSceneSettingOneFragment();
        getSceneSettingTwoFragment();
        getSceneSettingThreeFragment();
        getSceneSettingFourFragment();
        getSceneSettingFiveFragment();

        mViewPager = (ViewPager) findViewById(R.id.whatsnew_viewpager);
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        mPage0 = (ImageView)findViewById(R.id.page0);
        mPage1 = (ImageView)findViewById(R.id.page1);
        mPage2 = (ImageView)findViewById(R.id.page2);
        mPage3 = (ImageView)findViewById(R.id.page3);
        mPage4 = (ImageView)findViewById(R.id.page4);
        nav_back = (LinearLayout) ViewHolder.init(this, R.id.nav_back);
        nav_back.setOnClickListener(this);
        tvStep = (TextView)ViewHolder.init(this,R.id.tvStep);
        tvTitle = (TextView)ViewHolder.init(this,R.id.tvTitle);

        // Insertion order fixes the page order, and the page listener depends on it through its
        // fragment fields.
        views.add(sceneSettingOneFragment);
        views.add(sceneSettingTwoFragment);
        views.add(sceneSettingThreeFragment);
        views.add(sceneSettingFourFragment);
        views.add(sceneSettingFiveFragment);
        mPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), null,views);
        mViewPager.setAdapter(mPagerAdapter);
        // Keeps one page on each side of the current one alive. The listener reads from the
        // fragments through fields, so it always talks to the same instances the adapter holds.
        mViewPager.setOffscreenPageLimit(1);
    }

    protected void initializeData() {
    }

    @Override
    public void onClick(View v) {
        // The nav back button shows the same confirmation as onBackPressed. Its negative listener
        // is empty, so cancelling leaves the wizard where it was.
        switch (v.getId()){
            case R.id.nav_back:
                new UIAlertDialog(context).builder().setTitle("提示").setMsg("确认退出设置情景模式吗？")
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).show();
                break;
            default:
                break;
        }
    }

    /**
     * Posts the JSON with the access token appended as a query parameter. The response is turned
     * into a Message: what 1 when statusCode is "00000", what 2 carrying the server's "message"
     * text otherwise. The load callback does nothing.
     */
    private void requestProfile(String json) {
        LogUtil.e("json:   "+json);
        HttpUtils.postJsonData("https://api.example/s/setProfileByParam.do?accessToken=" + dataManager.getAccessToken(), json, new HttpLoad() {
            @Override
            public void load(Map<String, Object> params) {

            }

            @Override
            public void success(HttpResponse response) {
                LogUtil.e(response.getResponse());
                JSONObject jsonObject = JSON.parseObject(response.getResponse());
                // Only this exact status string counts as success; any other code is shown to the
                // user as an error.
                if (jsonObject.getString("statusCode").equals("00000")) {
                    Message msg = new Message();
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = jsonObject.getString("message");
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Built during field initialisation, so the no-argument Handler binds to the looper of the
     * thread constructing the activity. It handles three codes: 1 shows success and finishes, 2
     * shows the error text, and HANDLER_ROOM_SELECTED forwards the room selection.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    dataManager.showToast("添加成功");
                    finish();
                    break;
                case 2:
                    // Concatenating with "" turns a null message into the text "null" instead of
                    // passing null to showToast.
                    dataManager.showToast(""+msg.obj);
                    break;
                case Constants.HANDLER_ROOM_SELECTED:
                    //发送
                    twoList = sceneSettingTwoFragment.getSelectList();
                    BroadcastUtil.getInstance(context).sendListBroadcase("room_selected",twoList);
                    LogUtil.e("^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^");
                    break;
            }
        }
    };

    /**
     * Whatever the broadcast carries, the only effect is moving the pager to position 1.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mViewPager.setCurrentItem(1);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BroadcastUtil.getInstance(context).cancelBroadcast(broadcastReceiver);
    }

    /**
     * Lazy getters: the first call creates the fragment and each later call returns that same
     * instance. The other four getters follow the same pattern.
     */
    public SceneSettingOneFragment getSceneSettingOneFragment() {
        if (sceneSettingOneFragment == null) {
            sceneSettingOneFragment = new SceneSettingOneFragment();
        }
        return sceneSettingOneFragment;
    }

    public SceneSettingTwoFragment getSceneSettingTwoFragment() {
        if (sceneSettingTwoFragment == null) {
            sceneSettingTwoFragment = new SceneSettingTwoFragment();
        }
        return sceneSettingTwoFragment;
    }

    public SceneSettingThreeFragment getSceneSettingThreeFragment() {
        if (sceneSettingThreeFragment == null) {
            sceneSettingThreeFragment = new SceneSettingThreeFragment();
        }
        return sceneSettingThreeFragment;
    }

    public SceneSettingFourFragment getSceneSettingFourFragment() {
        if (sceneSettingFourFragment == null) {
            sceneSettingFourFragment = new SceneSettingFourFragment();
        }
        return sceneSettingFourFragment;
    }

    public SceneSettingFiveFragment getSceneSettingFiveFragment() {
        if (sceneSettingFiveFragment == null) {
            sceneSettingFiveFragment = new SceneSettingFiveFragment();
        }
        return sceneSettingFiveFragment;
    }

    /**
     * super is not called, so Back never closes the activity directly; it only finishes through
     * the dialog's confirm button.
     */
    @Override
    public void onBackPressed() {
        new UIAlertDialog(context).builder().setTitle("提示").setMsg("确认退出设置情景模式吗？")
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).show();
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0://one
                    mPage0.setBackgroundColor(getResources().getColor(R.color.green));
                    mPage1.setBackgroundColor(getResources().getColor(R.color.gray));
                    mPage2.setBackgroundColor(getResources().getColor(R.color.gray));
                    mPage3.setBackgroundColor(getResources().getColor(R.color.gray));
                    mPage4.setBackgroundColor(getResources().getColor(R.color.gray));

                    tvStep.setText("步骤1：");
                    tvTitle.setText("选择情景");

                    // The first step has no right-hand nav button.
                    nav_right.setVisibility(View.GONE);
                    break;
                case 1://two
                    mPage0.setBackgroundColor(getResources().getColor(R.color.green));
                    mPage1.setBackgroundColor(getResources().getColor(R.color.green));
                    mPage2.setBackgroundColor(getResources().getColor(R.color.gray));
                    mPage3.setBackgroundColor(getResources().getColor(R.color.gray));
                    mPage4.setBackgroundColor(getResources().getColor(R.color.gray));

                    tvStep.setText("步骤2：");
                    tvTitle.setText("选择空间");

                    // Re-read on every visit to step 2, so going back to step 1 and changing the
                    // choice refreshes type and name.
                    type = sceneSettingOneFragment.getType();
                    name = sceneSettingOneFragment.getName();
                    // The right button is shown and its listener replaced on each visit, so it
                    // always advances to the page after the current one.
                    nav_right.setVisibility(View.VISIBLE);
                    nav_right_tv.setText("下一步");
                    nav_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mViewPager.setCurrentItem(2);
                        }
                    });
                    break;
                case 2://three
                    mPage0.setBackgroundColor(getResources().getColor(R.color.green));
                    mPage1.setBackgroundColor(getResources().getColor(R.color.green));
                    mPage2.setBackgroundColor(getResources().getColor(R.color.green));
                    mPage3.setBackgroundColor(getResources().getColor(R.color.gray));
                    mPage4.setBackgroundColor(getResources().getColor(R.color.gray));

                    tvStep.setText("步骤3：");
                    tvTitle.setText("选择设备");
                    // Queued rather than handled inline; mHandler reads fragment two's selection
                    // and broadcasts it under "room_selected".
                    mHandler.sendEmptyMessage(Constants.HANDLER_ROOM_SELECTED);

                    // Kept until step 5, when it is broadcast under "room_not_selected".
                    notSelectList = sceneSettingTwoFragment.getNotSelectList();

                    nav_right.setVisibility(View.VISIBLE);
                    nav_right_tv.setText("下一步");
                    nav_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mViewPager.setCurrentItem(3);
                        }
                    });
                    break;
                case 3://four
                    mPage0.setBackgroundColor(getResources().getColor(R.color.green));
                    mPage1.setBackgroundColor(getResources().getColor(R.color.green));
                    mPage2.setBackgroundColor(getResources().getColor(R.color.green));
                    mPage3.setBackgroundColor(getResources().getColor(R.color.green));
                    mPage4.setBackgroundColor(getResources().getColor(R.color.gray));

                    tvStep.setText("步骤4：");
                    tvTitle.setText("设置设备");
                    // The visibility of nav_right is not changed here. It keeps whatever the
                    // previously selected page set.
                    nav_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mViewPager.setCurrentItem(4);
                        }
                    });
                    // Fragment three's list is broadcast as "device" so the next step can build
                    // its settings from it.
                    threeList = sceneSettingThreeFragment.getParentList();
                    BroadcastUtil.getInstance(context).sendListBroadcase("device", threeList);
                    break;
                case 4://five
                    mPage0.setBackgroundColor(getResources().getColor(R.color.green));
                    mPage1.setBackgroundColor(getResources().getColor(R.color.green));
                    mPage2.setBackgroundColor(getResources().getColor(R.color.green));
                    mPage3.setBackgroundColor(getResources().getColor(R.color.green));
                    mPage4.setBackgroundColor(getResources().getColor(R.color.green));

                    tvStep.setText("步骤5：");
                    tvTitle.setText("确认设置");

                    fourList = sceneSettingFourFragment.getParentList();
                    LogUtil.e("fourList:"+fourList.toString());

                    // type is checked with isBlank before equals is called. name is only sent when
                    // type is exactly "7"; type itself is sent in every case.
                    if (!StringUtil.isBlank(type)&&type.equals("7")) {
                        //传递name
                        BroadcastUtil.getInstance(context).sendStringBroadcase("name", name);
                    }
                    //传递参数
                    BroadcastUtil.getInstance(context).sendStringBroadcase("type", type);
                    // These broadcasts carry the values captured on earlier steps: notSelectList
                    // from step 3 and fourList from this step.
                    BroadcastUtil.getInstance(context).sendListBroadcase("room_not_selected", notSelectList);
                    BroadcastUtil.getInstance(context).sendListBroadcase("device_new",fourList);
                    nav_right.setVisibility(View.VISIBLE);
                    nav_right_tv.setText("确认");
                    nav_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A blank JSON string means nothing was chosen; the user gets a toast
                            // and no request is made.
                            String json = sceneSettingFiveFragment.getJson();
                            if (StringUtil.isBlank(json)){
                                dataManager.showToast("您未选择任何设备，请选择设备");
                            }else{
                                requestProfile(json);
                            }
                        }
                    });
                    break;
            }
            // Updated after the switch, including for positions that match no case.
            currIndex = position;
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

    }

}

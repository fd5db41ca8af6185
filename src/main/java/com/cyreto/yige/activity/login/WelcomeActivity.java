/*
 * Shows three inflated guide pages in a ViewPager, with dot images marking the current page. The
 * selection listener records the page index. The scroll-state listener uses it to send the user to
 * login when they drag on the last page without turning it. oldTemp holds the highest scroll state
 * seen during one gesture and is reset when the pager goes idle.
 */
package com.cyreto.yige.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.cyreto.yige.R;
import com.cyreto.yige.activity.base.BaseActivity;
import com.cyreto.yige.adapter.VpagerAdapter;
import com.cyreto.yige.util.NetUtil;
import com.cyreto.yige.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "RecommendUsActivity";
	private ViewPager vpWelcome;
	private ImageView iv1, iv2, iv3, iv4;
	/**
	 * Written by onPageSelected and read by onPageScrollStateChanged to detect the last page.
	 */
	private int currIndex = 0;
	// 本次滑动中出现过的最大滚动状态
	int oldTemp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		initializeView();
		initializeData();
	}

	@Override
	protected void initializeView() {
		vpWelcome = ViewHolder.init(this, R.id.vpWelcome);
		iv1 = ViewHolder.init(this, R.id.iv1);
		iv2 = ViewHolder.init(this, R.id.iv2);
		iv3 = ViewHolder.init(this, R.id.iv3);
		iv4 = ViewHolder.init(this, R.id.iv4);
	}

	@Override
	protected void loadDataFromServer() {
		super.loadDataFromServer();
		if (!NetUtil.isNetworkAvailable(activity)) {
			dataManager.showToast(R.string.NoSignalException);
		}
	}

	/**
	 * The page count of this list sets the last index checked before jumping to login.
	 */
	List<View> list = new ArrayList<View>();

	@Override
	protected void initializeData() {
		// 添加三个引导页面
		list.add(LayoutInflater.from(activity).inflate(R.layout.item_welcome_viewpager1, null));
		list.add(LayoutInflater.from(activity).inflate(R.layout.item_welcome_viewpager2, null));
		list.add(LayoutInflater.from(activity).inflate(R.layout.item_welcome_viewpager3, null));
		VpagerAdapter adapter = new VpagerAdapter(list);
		vpWelcome.setAdapter(adapter);

		vpWelcome.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// 侦听ViewPager几个状态

			@Override
			public void onPageSelected(int page) {
				// Exactly one dot is switched to the dark drawable and the other two are reset, so
				// the indicator follows the selected page.
				switch (page) {
				case 0:
					iv1.setBackgroundResource(R.drawable.begindotblk);
					iv2.setBackgroundResource(R.drawable.begindot);
					iv3.setBackgroundResource(R.drawable.begindot);
					break;
				case 1:
					iv2.setBackgroundResource(R.drawable.begindotblk);
					iv1.setBackgroundResource(R.drawable.begindot);
					iv3.setBackgroundResource(R.drawable.begindot);
					break;
				case 2:
					iv3.setBackgroundResource(R.drawable.begindotblk);
					iv2.setBackgroundResource(R.drawable.begindot);
					iv1.setBackgroundResource(R.drawable.begindot);
					break;
				default:
					break;
				}
				currIndex = page;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// ViewPager states are 0 idle, 1 dragging and 2 settling; oldTemp keeps the
				// largest one seen in the current gesture.
				if (state >= oldTemp) {
					oldTemp = state;
				}
				if (state == 0) {
					// 在最后一页只拖动未翻页时跳转
					if (currIndex == (list.size() - 1) && oldTemp == 1) {
						Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
					}
					// Reset on idle so the next gesture starts its maximum from zero.
					oldTemp = 0;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	@Override
	public void socketReceiveData(String data) {
	}

	@Override
	public void socketStatus(int socketStatus) {
	}
}

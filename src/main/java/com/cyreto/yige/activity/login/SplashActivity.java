/*
 * Shows the splash layout for 500 ms, then routes the user. A first launch goes to the welcome
 * guide, a missing token goes to login, a guest session (uType "3") loses its token and goes to
 * login, and any other session goes home. If a "push_type_id" extra is present, the tab screen is
 * also started with it. The splash then finishes.
 */
package com.cyreto.yige.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.cyreto.yige.R;
import com.cyreto.yige.activity.base.BaseActivity;
import com.cyreto.yige.activity.home.HomeActivity;
import com.cyreto.yige.ui.TabHomeActivity;
import com.cyreto.yige.util.StringUtil;

public class SplashActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(this, R.layout.splash_layout, null);
		setContentView(view);
		// This flag is set when the task already exists and is only being brought forward, so the
		// routing below is skipped.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
		} else {

			// Alpha stays at 1.0 throughout, so the animation acts only as a 500 ms timer with no
			// visible fade.
			AlphaAnimation aa = new AlphaAnimation(1.0f, 1.0f);
			aa.setDuration(500);
			view.startAnimation(aa);
			aa.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (!dataManager.readBooleanTempData("is_first_open_app")) {
						// The flag is saved before leaving, so the welcome guide appears only on
						// the first launch.
						dataManager.saveBooleanTempData("is_first_open_app", true);
						gotoActivity(WelcomeActivity.class);
					} else if (StringUtil.isBlank(dataManager.readTempData("access_token"))) {
						gotoActivity(LoginActivity.class);
					} else {
						if(dataManager.readTempData("uType").equals("3")){
							dataManager.removeTempData("access_token");
							gotoActivity(LoginActivity.class);
						}else{
							gotoActivity(HomeActivity.class);
						}
					}
					// This is started after the routed screen, so the tab screen opens on top of
					// it.
					if (!StringUtil.isBlank(getIntent().getStringExtra("push_type_id"))) {
						Intent intent = new Intent(context, TabHomeActivity.class);
						intent.putExtra("push_type_id", getIntent().getStringExtra("push_type_id"));
						startActivity(intent);
					}
					finish();
				}
			});
		}
	}

	@Override
	protected void initializeView() {
	}

	@Override
	protected void initializeData() {
	}

	@Override
	public void socketReceiveData(String data) {
	}
	@Override
	public void socketStatus(int socketStatus) {
	}
}

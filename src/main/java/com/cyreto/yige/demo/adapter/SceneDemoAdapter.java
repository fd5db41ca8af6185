/*
 * Builds grid cells for scene profiles, each with a name, a type icon and an on/off switch.
 * getAdapterViewAtPosition reuses convertView and sets the switch from the scene's isEnabled
 * string. When the user turns a scene on, it sends a message to the Handler, and the Handler's
 * owner applies the change. Turning a switch off sends nothing.
 */
package com.cyreto.yige.demo.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyreto.yige.R;
import com.cyreto.yige.adapter.Adapter;
import com.cyreto.yige.model.BaseModel;
import com.cyreto.yige.model.SceneModel;
import com.cyreto.yige.util.LogUtil;
import com.cyreto.yige.util.StringUtil;
import com.cyreto.yige.util.ViewHolder;
import com.cyreto.yige.view.znz.UISwitchButton;

import java.util.List;

public class SceneDemoAdapter<T extends BaseModel> extends Adapter {

	/**
	 * The owner's Handler; it receives what=0, with the profile id as obj and the row position as
	 * arg1.
	 */
	private Handler mHandler;
	
	public SceneDemoAdapter(Context context, List<T> dataList, Handler mHandler) {
		super(context, dataList);
		this.mHandler = mHandler;
	}

	@Override
	public View getAdapterViewAtPosition(final int position, View convertView, ViewGroup parent) {
		final SceneModel bean = (SceneModel) dataList.get(position);
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_gv_home_scene, null);
		}
		
		ImageView ivIcon = ViewHolder.get(convertView, R.id.ivIcon);
		LinearLayout llParent = ViewHolder.get(convertView, R.id.llParent);
		LinearLayout llAddScene = ViewHolder.get(convertView, R.id.llAddScene);
		UISwitchButton sbSwitch = ViewHolder.get(convertView, R.id.sbSwitch);
		TextView tvName = ViewHolder.get(convertView, R.id.tvName);
		// A recycled view still carries the previous row's listener; it must not hear the change
		// below
		sbSwitch.setOnCheckedChangeListener(null);
		// A blank isEnabled leaves the switch as it was, which on a recycled view is the previous
		// row's state.
		if(!StringUtil.isBlank(bean.getIsEnabled())) {
			if(bean.getIsEnabled().equals("true")){
				sbSwitch.setChecked(true);
			} else {
				sbSwitch.setChecked(false);
			}
		}
		sbSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only a change to checked is reported; because the listener is attached after
				// setChecked above, the initial state does not fire it.
				if(isChecked) {
					LogUtil.e("position="+position);
					Message msg = new Message();
					msg.obj = bean.getProfileId();
					msg.arg1 = position;
					msg.what = 0;
					mHandler.sendMessage(msg);
				}
			}
		});
		sbSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		// Every row is shown as a scene, and the add-scene part of the shared layout is always
		// hidden here.
		llParent.setVisibility(View.VISIBLE);
		llAddScene.setVisibility(View.GONE);
		tvName.setText(bean.getProfileName());
		// The profile type is a numeric string, and 1 to 7 map to icons. Other numbers keep the
		// view's current background, and a non-numeric value makes parseInt throw
		// NumberFormatException.
		if(!StringUtil.isBlank(bean.getProfileType())) {
			switch (Integer.parseInt(bean.getProfileType())) {
			case 1:
				ivIcon.setBackgroundResource(R.drawable.statuslist_athome);
				break;
			case 2:
				ivIcon.setBackgroundResource(R.drawable.statuslist_out);
				break;
			case 3:
				ivIcon.setBackgroundResource(R.drawable.statuslist_slep);
				break;
			case 4:
				ivIcon.setBackgroundResource(R.drawable.statuslist_meeting);
				break;
			case 5:
				ivIcon.setBackgroundResource(R.drawable.statuslist_rest);
				break;
			case 6:
				ivIcon.setBackgroundResource(R.drawable.statuslist_work);
				break;
			case 7:
				ivIcon.setBackgroundResource(R.drawable.statuslist_def);
				break;
			default:
				break;
			}
		}
		return convertView;
	}
}

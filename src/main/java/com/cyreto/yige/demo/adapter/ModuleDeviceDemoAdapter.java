/*
 * Builds one list row per DeviceBean, like the device demo list but with the room name in the
 * title and the switch decision handed to the caller. getAdapterViewAtPosition inflates the row
 * and picks the icon from the bean's type and offOrNo string. It then calls notifyChangedUI to
 * fill the status text, draw the switch and wire the clicks. A switch tap changes nothing here and
 * is passed to the ClickSwitchCallback, so setCallback must be called before any switch is tapped.
 * A row tap on an open device starts that type's Activity with the device code and the command as
 * extras.
 */
package com.cyreto.yige.demo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyreto.yige.R;
import com.cyreto.yige.adapter.Adapter;
import com.cyreto.yige.demo.device.ConditionerActivity;
import com.cyreto.yige.demo.device.ConditionerNatureActivity;
import com.cyreto.yige.demo.device.LightAdjustActivity;
import com.cyreto.yige.demo.device.MusicActivity;
import com.cyreto.yige.demo.device.VideoActivity;
import com.cyreto.yige.demo.device.WindowHorizontalActivity;
import com.cyreto.yige.model.BaseModel;
import com.cyreto.yige.model.DeviceBean;
import com.cyreto.yige.util.StringUtil;
import com.cyreto.yige.util.ViewHolder;

import java.util.List;

public class ModuleDeviceDemoAdapter<T extends BaseModel> extends Adapter {

	private Activity activity;
	/**
	 * Receives switch taps; it stays null until setCallback is called.
	 */
	private ClickSwitchCallback callback;
	
	public ModuleDeviceDemoAdapter(Context context, List<T> dataList, Activity activity) {
		super(context, dataList);
		this.activity = activity;
	}
	
	public void setCallback(ClickSwitchCallback callback) {
		this.callback = callback;
	}

	@Override
	public View getAdapterViewAtPosition(int position, View convertView, ViewGroup viewGroup) {
		final DeviceBean bean = (DeviceBean)dataList.get(position);
		
		// Inflated fresh on each call, so convertView is unused and no old listeners carry over.
		View view = LayoutInflater.from(context).inflate(R.layout.item_area_conditioner, null);
		TextView tvContent = ViewHolder.get(view, R.id.tvContent);
		TextView tvName = ViewHolder.get(view, R.id.tvName);
		ImageView ivChoose = ViewHolder.get(view, R.id.ivChoose);
		ImageView ivMore = ViewHolder.get(view, R.id.ivMore);
		ImageView ivIcon = ViewHolder.get(view, R.id.ivIcon);
		LinearLayout llContent = ViewHolder.get(view, R.id.llContent);
		// The title is the room and device names joined by a dash, for example "Kitchen-Lamp".
		tvName.setText(bean.getRoomName()+"-"+bean.getName());
		switch (bean.getType()) {
		case 1:
			if(bean.getOffOrNo().equals("false")) {
				ivIcon.setBackgroundResource(R.drawable.room_icon_air_normal);
			} else {
				ivIcon.setBackgroundResource(R.drawable.room_icon_air_open);
			}
			notifyChangedUI(tvContent, ivChoose, ivIcon, llContent, bean, position, ConditionerActivity.class);
			break;
			
		case 2:
			if(bean.getOffOrNo().equals("false")) {
				ivIcon.setBackgroundResource(R.drawable.room_icon_dimmer);
			} else {
				ivIcon.setBackgroundResource(R.drawable.room_icon_dimmer_open);
			}
			notifyChangedUI(tvContent, ivChoose, ivIcon, llContent, bean, position, LightAdjustActivity.class);
			break;
		case 3:
			if(bean.getOffOrNo().equals("false")) {
				ivIcon.setBackgroundResource(R.drawable.room_icon_lamp_normal);
			} else {
				ivIcon.setBackgroundResource(R.drawable.room_icon_lamo_open);
			}
			ivMore.setVisibility(View.INVISIBLE);
			// Type 3 passes no row layout and no class, so its switch is wired but a row tap does
			// nothing.
			notifyChangedUI(tvContent, ivChoose, ivIcon, null, bean, position, null);
			break;
		case 6:
			if(bean.getOffOrNo().equals("false")) {
				ivIcon.setBackgroundResource(R.drawable.room_icon_curtain_forth_normal);
			} else {
				ivIcon.setBackgroundResource(R.drawable.room_icon_curtain_forth_open);
			}
			notifyChangedUI(tvContent, ivChoose, ivIcon, llContent, bean, position, WindowHorizontalActivity.class);
			break;
		case 8:
			if(bean.getOffOrNo().equals("false")) {
				ivIcon.setBackgroundResource(R.drawable.room_icon_music_normal);
			} else {
				ivIcon.setBackgroundResource(R.drawable.room_icon_music_open);
			}
			notifyChangedUI(tvContent, ivChoose, ivIcon, llContent, bean, position, MusicActivity.class);
			break;
		case 9:
			if(bean.getOffOrNo().equals("false")) {
				ivIcon.setBackgroundResource(R.drawable.room_icon_video_normal);
			} else {
				ivIcon.setBackgroundResource(R.drawable.room_icon_video_open);
			}
			notifyChangedUI(tvContent, ivChoose, ivIcon, llContent, bean, position, VideoActivity.class);
			break;
		case 10:
			if(bean.getOffOrNo().equals("false")) {
				ivIcon.setBackgroundResource(R.drawable.room_icon_air_normal);
			} else {
				ivIcon.setBackgroundResource(R.drawable.room_icon_air_open);
			}
			notifyChangedUI(tvContent, ivChoose, ivIcon, llContent, bean, position, ConditionerNatureActivity.class);
			break;

		// Other types get only the name: no status text, icon or switch listener.
		default:
			break;
		}
	return view;
}
	
	
	
	public void gotoActivity(Class<?> cls){
		Intent intent = new Intent(activity, cls);
		activity.startActivity(intent);
	}
	/**
	 * The Bundle is optional; with null the screen starts with no extras.
	 */
	public void gotoActivity(Class<?> cls, Bundle bundle){
		Intent intent = new Intent(activity, cls);
		if(bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivity(intent);
	}

	// Shows content and switch state; switch clicks go to the callback, row taps open the device screen
	private void notifyChangedUI(TextView tv, ImageView iv, ImageView ivIcon, LinearLayout ll, final DeviceBean bean, 
			final int position, final Class<?> cls) {
		// The content or the "－－" placeholder stays only while offOrNo is blank; any non-blank
		// state overwrites the text with the on or off label.
		if(StringUtil.isBlank(bean.getContent())) {
			tv.setText("－－");
		} else {
			tv.setText(bean.getContent());
		}
		if(StringUtil.isBlank(bean.getOffOrNo())) {
			iv.setBackgroundResource(R.drawable.room_btn_close);
		} else {
			if(bean.getOffOrNo().equals("true")) {
				iv.setBackgroundResource(R.drawable.room_btn_open);
				tv.setText("开");
			} else {
				iv.setBackgroundResource(R.drawable.room_btn_close);
				tv.setText("关");
			}
		}
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The bean and position are handed over unchanged, and the callback's owner
				// decides the new state; this row's images stay as drawn until the row is built
				// again.
				callback.onClickSwitch(bean, position);
			}
		});
		if(ll!=null) {
			// A tap reads the bean again from dataList by the tagged position, so a state that
			// changed after this row was drawn is honoured.
			ll.setTag(position);
			ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Integer index = (Integer) v.getTag();
					if(StringUtil.isBlank(((DeviceBean)dataList.get(index)).getOffOrNo())) {
						Toast.makeText(activity, "请先打开设备开关", Toast.LENGTH_SHORT).show();
					} else if(((DeviceBean)dataList.get(index)).getOffOrNo().equals("false")) {
						Toast.makeText(activity, "当前设备还没有打开开关", Toast.LENGTH_SHORT).show();
					} else {
						// The "deviceId" extra carries the device code and "command" carries the
						// bean's command, both read from the current list item at tap time.
						Bundle bundle = new Bundle();
						bundle.putString("deviceId", ((DeviceBean)dataList.get(index)).getDeviceCode());
						bundle.putString("command", ((DeviceBean)dataList.get(index)).getCommand());
						gotoActivity(cls, bundle);
					}
				}
			});
		}
	}
	
	/**
	 * Implemented by the list's owner to act on a switch tap for the given bean and row.
	 */
	public interface ClickSwitchCallback {
		void onClickSwitch(DeviceBean bean, int position);
	}
}

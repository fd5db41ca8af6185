/*
 * Builds one list row per DeviceBean for a demo device list, picking the icon from the bean's
 * numeric type and its "true"/"false" switch string. getAdapterViewAtPosition inflates the row
 * and, for types 1, 2, 6, 8, 9 and 10, hands it to checkState. checkState draws the switch,
 * rewires its click to flip the bean and redraw the icon through changeIconState, and makes a row
 * tap open a device Activity through gotoActivity. The bean's offOrNo string is the only state,
 * and it is shared by the row and the list, so a flip is seen by later taps and redraws. Type 3
 * keeps the simpler switch listener, which flips the bean and asks the whole list to redraw.
 */
package com.cyreto.yige.demo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

/**
 * The type parameter only narrows the constructor's list; rows are read back from dataList and
 * cast to DeviceBean, so every item must be one.
 */
public class ModelDemoAdapter<T extends BaseModel> extends Adapter {

	/**
	 * Host Activity, used as the context for toasts and to start device screens.
	 */
	private Activity activity;
	
	public ModelDemoAdapter(Context context, List<T> dataList, Activity activity) {
		super(context, dataList);
		this.activity = activity;
	}

	@Override
	public View getAdapterViewAtPosition(int position, View convertView, ViewGroup viewGroup) {
		// Final so the click listeners below can flip this same bean after the row is built.
		final DeviceBean bean = (DeviceBean) dataList.get(position);
		
			// A new row is inflated on every call and convertView is not reused, so no listener
			// from an earlier row can carry over.
			View view = LayoutInflater.from(context).inflate(R.layout.item_area_conditioner, null);
			TextView tvContent = ViewHolder.get(view, R.id.tvContent);
			TextView tvName = ViewHolder.get(view, R.id.tvName);
			ImageView ivChoose = ViewHolder.get(view, R.id.ivChoose);
			// Default switch behaviour: flip offOrNo and redraw the whole list, which picks the
			// icon again; checkState replaces this listener for the types it handles, leaving it
			// in place for type 3.
			ivChoose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(bean.getOffOrNo().equals("false")) {
						bean.setOffOrNo("true");
					} else {
						bean.setOffOrNo("false");
					}
					notifyDataSetChanged();
				}
			});
			ImageView ivMore = ViewHolder.get(view, R.id.ivMore);
			ImageView ivIcon = ViewHolder.get(view, R.id.ivIcon);
			LinearLayout llContent = ViewHolder.get(view, R.id.llContent);
			tvName.setText(bean.getName());
			tvContent.setText(bean.getContent());
			// Each type chooses a normal or open icon from offOrNo, and any value other than
			// "false" counts as open. Types not listed fall to default, which sets no icon and
			// keeps the listener above.
			switch (bean.getType()) {
				case 1:
					if(bean.getOffOrNo().equals("false")) {
						ivIcon.setBackgroundResource(R.drawable.room_icon_air_normal);
					} else {
						ivIcon.setBackgroundResource(R.drawable.room_icon_air_open);
					}
					checkState(ivChoose, bean, llContent, position, ConditionerActivity.class, ivIcon, tvContent);
					break;
					
				case 2:
					if(bean.getOffOrNo().equals("false")) {
						ivIcon.setBackgroundResource(R.drawable.room_icon_dimmer);
					} else {
						ivIcon.setBackgroundResource(R.drawable.room_icon_dimmer_open);
					}
					checkState(ivChoose, bean, llContent, position, LightAdjustActivity.class, ivIcon, tvContent);
					break;
				case 3:
					if(bean.getOffOrNo().equals("false")) {
						ivIcon.setBackgroundResource(R.drawable.room_icon_lamp_normal);
					} else {
						ivIcon.setBackgroundResource(R.drawable.room_icon_lamo_open);
					}
					// Type 3 has no detail screen, so the more arrow is hidden but keeps its
					// space, and no row tap is wired.
					ivMore.setVisibility(View.INVISIBLE);
					break;
				case 6:
					if(bean.getOffOrNo().equals("false")) {
						ivIcon.setBackgroundResource(R.drawable.room_icon_curtain_forth_normal);
					} else {
						ivIcon.setBackgroundResource(R.drawable.room_icon_curtain_forth_open);
					}
					checkState(ivChoose, bean, llContent, position, WindowHorizontalActivity.class, ivIcon, tvContent);
					break;
				case 8:
					if(bean.getOffOrNo().equals("false")) {
						ivIcon.setBackgroundResource(R.drawable.room_icon_music_normal);
					} else {
						ivIcon.setBackgroundResource(R.drawable.room_icon_music_open);
					}
					checkState(ivChoose, bean, llContent, position, MusicActivity.class, ivIcon, tvContent);
					break;
				case 9:
					if(bean.getOffOrNo().equals("false")) {
						ivIcon.setBackgroundResource(R.drawable.room_icon_video_normal);
					} else {
						ivIcon.setBackgroundResource(R.drawable.room_icon_video_open);
					}
					checkState(ivChoose, bean, llContent, position, VideoActivity.class, ivIcon, tvContent);
					break;
				// Type 10 reuses the type 1 icons but opens a different screen.
				case 10:
					if(bean.getOffOrNo().equals("false")) {
						ivIcon.setBackgroundResource(R.drawable.room_icon_air_normal);
					} else {
						ivIcon.setBackgroundResource(R.drawable.room_icon_air_open);
					}
					checkState(ivChoose, bean, llContent, position, ConditionerNatureActivity.class, ivIcon, tvContent);
					break;
	
				default:
					break;
			}
		return view;
	}
	
	// Shows the switch state, toggles it on click and opens the device screen when the row is tapped
	private void checkState(final ImageView iv, final DeviceBean bean, LinearLayout ll, int position, 
			final Class<?> cls, final ImageView ivIcon, final TextView tvContent) {
		// A blank state draws the switch closed but leaves tvContent showing the bean's content; a
		// non-blank state replaces that text with the on or off label.
		if(StringUtil.isBlank(bean.getOffOrNo())) {
			iv.setBackgroundResource(R.drawable.room_btn_close);
		} else {
			if(bean.getOffOrNo().equals("true")) {
				iv.setBackgroundResource(R.drawable.room_btn_open);
				tvContent.setText("开");
			} else {
				iv.setBackgroundResource(R.drawable.room_btn_close);
				tvContent.setText("关");
			}
		}
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the bean in place and updates only this row's views, with no list redraw.
				// For example, "false" becomes "true", the open switch image and the on label are
				// shown, and then changeIconState swaps the icon.
				if(bean.getOffOrNo().equals("false")) {
					iv.setBackgroundResource(R.drawable.room_btn_open);
					bean.setOffOrNo("true");
					tvContent.setText("开");
				} else {
					iv.setBackgroundResource(R.drawable.room_btn_close);
					bean.setOffOrNo("false");
					tvContent.setText("关");
				}
				changeIconState(ivIcon, bean);
			}
		});
		
		// The position is stored as the tag so that a tap reads the bean from dataList at tap
		// time, after any switch flips.
		if(ll!=null) {
			ll.setTag(position);
			ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Integer index = (Integer) v.getTag();
					// Only a non-blank state other than "false" opens the screen; a blank state
					// and "false" each get their own toast.
					if(StringUtil.isBlank(((DeviceBean)dataList.get(index)).getOffOrNo())) {
						Toast.makeText(activity, "请先打开设备开关", Toast.LENGTH_SHORT).show();
					} else if(((DeviceBean)dataList.get(index)).getOffOrNo().equals("false")) {
						Toast.makeText(activity, "当前设备还没有打开开关", Toast.LENGTH_SHORT).show();
					} else {
						gotoActivity(cls);
					}
				}
			});
		}
	}
	
	/**
	 * Repeats the icon table from getAdapterViewAtPosition so that one row's icon can change
	 * without a list redraw; the two tables must be kept in step.
	 */
	private void changeIconState(ImageView ivIcon, DeviceBean bean) {
		switch (bean.getType()) {
			case 1: 
				if(bean.getOffOrNo().equals("false")) {
					ivIcon.setBackgroundResource(R.drawable.room_icon_air_normal);
				} else {
					ivIcon.setBackgroundResource(R.drawable.room_icon_air_open);
				}
				break;
				
			case 2:
				if(bean.getOffOrNo().equals("false")) {
					ivIcon.setBackgroundResource(R.drawable.room_icon_dimmer);
				} else {
					ivIcon.setBackgroundResource(R.drawable.room_icon_dimmer_open);
				}
				break;
			case 3:
				if(bean.getOffOrNo().equals("false")) {
					ivIcon.setBackgroundResource(R.drawable.room_icon_lamp_normal);
				} else {
					ivIcon.setBackgroundResource(R.drawable.room_icon_lamo_open);
				}
				break;
			case 6:
				if(bean.getOffOrNo().equals("false")) {
					ivIcon.setBackgroundResource(R.drawable.room_icon_curtain_forth_normal);
				} else {
					ivIcon.setBackgroundResource(R.drawable.room_icon_curtain_forth_open);
				}
				
				break;
			case 8:
				if(bean.getOffOrNo().equals("false")) {
					ivIcon.setBackgroundResource(R.drawable.room_icon_music_normal);
				} else {
					ivIcon.setBackgroundResource(R.drawable.room_icon_music_open);
				}
				
				break;
			case 9:
				if(bean.getOffOrNo().equals("false")) {
					ivIcon.setBackgroundResource(R.drawable.room_icon_video_normal);
				} else {
					ivIcon.setBackgroundResource(R.drawable.room_icon_video_open);
				}
				
				break;
			case 10:
				if(bean.getOffOrNo().equals("false")) {
					ivIcon.setBackgroundResource(R.drawable.room_icon_air_normal);
				} else {
					ivIcon.setBackgroundResource(R.drawable.room_icon_air_open);
				}
				
				break;

			default:
				break;
		}
	}
	
	/**
	 * Starts cls from the host Activity with no extras.
	 */
	public void gotoActivity(Class<?> cls){
		Intent intent = new Intent(activity, cls);
		activity.startActivity(intent);
	}
}

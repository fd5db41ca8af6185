/*
 * Binds the scene grid on the home screen. Every item except the last shows a scene name, a type
 * icon and an enable switch; the last position is drawn as an add-scene tile instead. Switch
 * changes are not acted on here. They are forwarded as messages to the Handler given to the
 * constructor, carrying the position and the profile id, so the screen that owns the Handler does
 * the enable or disable work. The list must therefore end with a placeholder entry, and every
 * entry, the placeholder included, must be a SceneModel.
 */
package com.cyreto.yige.adapter.scene;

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
import com.cyreto.yige.common.Constants;
import com.cyreto.yige.model.BaseModel;
import com.cyreto.yige.model.SceneModel;
import com.cyreto.yige.util.LogUtil;
import com.cyreto.yige.util.StringUtil;
import com.cyreto.yige.util.ViewHolder;
import com.cyreto.yige.view.znz.UISwitchButton;

import java.util.List;

public class SceneHomeAdapter<T extends BaseModel> extends Adapter {

	/**
	 * Receives the toggle messages for the life of the adapter; it must be non-null by the time a
	 * switch fires.
	 */
	private Handler mHandler;
	
	public SceneHomeAdapter(Context context, List<T> dataList, Handler handler) {
		super(context, dataList);
		mHandler = handler;
	}

	@Override
	public View getAdapterViewAtPosition(final int position, View convertView,
			ViewGroup parent) {
		// This cast also runs for the last, add-scene position, which is why the placeholder must
		// be a SceneModel too.
		final SceneModel bean = (SceneModel) dataList.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_gv_home_scene,
					null);
		}
		ImageView ivIcon = ViewHolder.get(convertView, R.id.ivIcon);
		LinearLayout llParent = ViewHolder.get(convertView, R.id.llParent);
		LinearLayout llAddScene = ViewHolder.get(convertView, R.id.llAddScene);
		final UISwitchButton sbSwitch = ViewHolder.get(convertView, R.id.sbSwitch);
		TextView tvName = ViewHolder.get(convertView, R.id.tvName);
		// Only the exact text "true" turns the switch on, and any other non-blank text turns it
		// off. A blank value leaves the switch as the reused view had it.
		if(!StringUtil.isBlank(bean.getIsEnabled())){
			if(bean.getIsEnabled().equals("true")){
				sbSwitch.setChecked(true);
			}else{
				sbSwitch.setChecked(false);
			}
		}
		// A new listener is installed on every bind, so the callback uses the bean and position
		// captured for this bind.
		sbSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// A message goes out only while the switch's flag is set, and the flag is then
				// cleared, so each toggle sends at most one message; arg1 is the position and obj
				// is the profile id.
				if (sbSwitch.isFlag()) {
					// Checking sends HANDLER_INVOKE_PROFILE and unchecking sends
					// HANDLER_CLOSE_PROFILE.
					if(isChecked){
						LogUtil.e("position=" + position);
						Message msg = new Message();
						msg.obj = bean.getProfileId();
						msg.arg1 = position;
						msg.what = Constants.HANDLER_INVOKE_PROFILE;
						mHandler.sendMessage(msg);
						sbSwitch.setFlag(false);
					}else{
						Message msg = new Message();
						msg.obj = bean.getProfileId();
						msg.arg1 = position;
						msg.what = Constants.HANDLER_CLOSE_PROFILE;
						mHandler.sendMessage(msg);
						sbSwitch.setFlag(false);
					}
				}
			}
		});
		sbSwitch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		// With five items, positions 0 to 3 show scenes and position 4 shows only llAddScene over
		// the neutral background.
		if(position == dataList.size()-1){
			ivIcon.setBackgroundResource(R.drawable.addct_lit_bk);
			llParent.setVisibility(View.GONE);
			llAddScene.setVisibility(View.VISIBLE);
		}else{
			llParent.setVisibility(View.VISIBLE);
			llAddScene.setVisibility(View.GONE);
			// The name and the type icon are set only on scene rows; the add tile never reads
			// them.
			tvName.setText(bean.getProfileName());
		
//			场景类型 1在家2外出3睡眠4会议5休息6工作7默认
			if(!StringUtil.isBlank(bean.getProfileType())){
				// This uses the same 1 to 7 icon mapping as the other scene adapters. Unknown
				// numbers leave the icon unchanged, and non-numeric text makes parseInt throw.
				switch (Integer.parseInt(bean.getProfileType())) {
				case 1://在家
					ivIcon.setBackgroundResource(R.drawable.statuslist_athome);
					break;
				case 2://外出
					ivIcon.setBackgroundResource(R.drawable.statuslist_out);
					break;
				case 3://睡眠
					ivIcon.setBackgroundResource(R.drawable.statuslist_slep);
					break;
				case 4://会议
					ivIcon.setBackgroundResource(R.drawable.statuslist_meeting);
					break;
				case 5://休息
					ivIcon.setBackgroundResource(R.drawable.statuslist_rest);
					break;
				case 6://工作
					ivIcon.setBackgroundResource(R.drawable.statuslist_work);
					break;
				case 7://自定义
					ivIcon.setBackgroundResource(R.drawable.statuslist_def);
					break;
				default:
					break;
				}
			}
		}
		return convertView;
	}
}

/*
 * Fills grid cells with SceneModel entries for the scenes of a member. Each cell shows the profile
 * name, starts a network load for a head image when the model names one, and picks an icon from
 * the numeric profile type. Items are read from the superclass list by position and cast to
 * SceneModel.
 */
package com.cyreto.yige.adapter.scene;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyreto.yige.R;
import com.cyreto.yige.adapter.Adapter;
import com.cyreto.yige.model.BaseModel;
import com.cyreto.yige.model.SceneModel;
import com.cyreto.yige.util.ImageNetwrokUtil;
import com.cyreto.yige.util.StringUtil;
import com.cyreto.yige.util.ViewHolder;

import java.util.List;

/**
 * 成员管理/成员上的场景
 * */
public class SceneAdapter<T extends BaseModel> extends Adapter {

	public SceneAdapter(Context context, List dataList) {
		super(context, dataList);
	}

	@Override
	public View getAdapterViewAtPosition(int position, View convertView,
			ViewGroup parent) {
		// The cast throws if the item at this position is not a SceneModel.
		final SceneModel bean = (SceneModel) dataList.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_gv_manager_scene,
					null);
		}
		ImageView ivIcon = ViewHolder.get(convertView, R.id.ivIcon);
		ImageView ivHeadImage = ViewHolder.get(convertView, R.id.ivHeadImage);
		TextView tvName = ViewHolder.get(convertView, R.id.tvName);
		tvName.setText(bean.getProfileName());
		// When the head image name is blank, no load starts, so a reused view keeps whatever image
		// it held.
		if(!StringUtil.isBlank(bean.getMemberHeadImage())){
			// The image name is appended as it is to the accessName query parameter, and the
			// loaded bitmap goes into ivHeadImage.
			ImageNetwrokUtil.getInstance(context).setBitmap("http://api.example/accessImage?accessName=" + bean.getMemberHeadImage(), ivHeadImage, true);
		}
		
//	    场景类型 1在家2外出3睡眠4会议5休息6工作7默认
		if(!StringUtil.isBlank(bean.getProfileType())){
			// Types 1 to 7 each map to one status icon. Any other number hits default and leaves
			// the icon unchanged, and non-numeric text makes parseInt throw NumberFormatException.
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
		return convertView;
	}

}

/*
 * Shows the scenes of a member in the same cell layout that SceneAdapter uses, but hides the head
 * image. Each cell carries only the profile name and an icon chosen from the numeric profile type.
 * Items come from the superclass list by position and must be SceneModel instances.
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
import com.cyreto.yige.util.StringUtil;
import com.cyreto.yige.util.ViewHolder;

import java.util.List;

public class SceneMemberAdapter<T extends BaseModel> extends Adapter {

	public SceneMemberAdapter(Context context, List dataList) {
		super(context, dataList);
	}

	@Override
	public View getAdapterViewAtPosition(int position, View convertView,
			ViewGroup parent) {
		final SceneModel bean = (SceneModel) dataList.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_gv_manager_scene,
					null);
		}
		ImageView ivIcon = ViewHolder.get(convertView, R.id.ivIcon);
		ImageView ivHeadImage = ViewHolder.get(convertView, R.id.ivHeadImage);
		TextView tvName = ViewHolder.get(convertView, R.id.tvName);
		tvName.setText(bean.getProfileName());
		// The head image is hidden on every bind, so a cell reused from a layout where it was
		// visible never shows it here.
		ivHeadImage.setVisibility(View.GONE);
//	    场景类型 1在家2外出3睡眠4会议5休息6工作7默认
		if(!StringUtil.isBlank(bean.getProfileType())){
			// Types 1 to 7 each pick one status icon. Other numbers keep whatever icon the reused
			// view had, and non-numeric text makes parseInt throw NumberFormatException.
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

/*
 * Draws a grid of selectable scenes. Each cell shows the profile name and a type icon, using the
 * "_choic" variant of that icon when the model's checked flag is set. Selection is held in each
 * SceneModel rather than in the adapter, so the highlight follows whatever the models hold the
 * next time a cell is bound.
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

public class SceneSettingAdapter<T extends BaseModel> extends Adapter {

	public SceneSettingAdapter(Context context, List dataList) {
		super(context, dataList);
	}

	@Override
	public View getAdapterViewAtPosition(int position, View convertView,
			ViewGroup parent) {
		// Items must be SceneModel instances; any other type makes this cast throw.
		final SceneModel bean = (SceneModel) dataList.get(position);
		if (convertView == null) {
			// This adapter has its own cell layout, unlike the two manager adapters, which share
			// one.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_gv_scene_setting,
					null);
		}
		ImageView ivIcon = ViewHolder.get(convertView, R.id.ivIcon);
		TextView tvName = ViewHolder.get(convertView, R.id.tvName);
		tvName.setText(bean.getProfileName());
//	    场景类型 1在家2外出3睡眠4会议5休息6工作7默认
		if(!StringUtil.isBlank(bean.getProfileType())){
			// Each type from 1 to 7 picks either a plain or a selected icon; for example, type 3
			// with isChecked true gets statuslist_slep_choic. A blank type skips the switch and
			// other numbers fall to default, and both leave the reused icon unchanged. Non-numeric
			// text throws NumberFormatException.
			switch (Integer.parseInt(bean.getProfileType())) {
			case 1://在家
				if(bean.isChecked()){
					ivIcon.setBackgroundResource(R.drawable.statuslist_athome_choic);
				}else{
					ivIcon.setBackgroundResource(R.drawable.statuslist_athome);
				}
				break;
			case 2://外出
				if(bean.isChecked()){
					ivIcon.setBackgroundResource(R.drawable.statuslist_out_choic);
				}else{
					ivIcon.setBackgroundResource(R.drawable.statuslist_out);
				}
				break;
			case 3://睡眠
				if(bean.isChecked()){
					ivIcon.setBackgroundResource(R.drawable.statuslist_slep_choic);
				}else{
					ivIcon.setBackgroundResource(R.drawable.statuslist_slep);
				}
				break;
			case 4://会议
				if(bean.isChecked()){
					ivIcon.setBackgroundResource(R.drawable.statuslist_meeting_choic);
				}else{
					ivIcon.setBackgroundResource(R.drawable.statuslist_meeting);
				}
				break;
			case 5://休息
				if(bean.isChecked()){
					ivIcon.setBackgroundResource(R.drawable.statuslist_rest_choic);
				}else{
					ivIcon.setBackgroundResource(R.drawable.statuslist_rest);
				}
				break;
			case 6://工作
				if(bean.isChecked()){
					ivIcon.setBackgroundResource(R.drawable.statuslist_work_choic);
				}else{
					ivIcon.setBackgroundResource(R.drawable.statuslist_work);
				}
				break;
			case 7://自定义
				if(bean.isChecked()){
					ivIcon.setBackgroundResource(R.drawable.statuslist_def_choic);
				}else{
					ivIcon.setBackgroundResource(R.drawable.statuslist_def);
				}
				break;
			default:
				break;
			}
		}
		return convertView;
	}

}

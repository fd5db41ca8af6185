/*
 * Supplies room grid cells for a list of AreaBean items. It inflates item_home_gv_room only when
 * the grid passes no recycled cell, and returns that cell.
 */
package com.cyreto.yige.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyreto.yige.R;
import com.cyreto.yige.model.AreaBean;
import com.cyreto.yige.model.BaseModel;
import com.cyreto.yige.util.ViewHolder;

import java.util.List;

public class HomeAdapter<T extends BaseModel> extends Adapter {

	public HomeAdapter(Context context, List dataList) {
		super(context, dataList);
	}

	@Override
	public View getAdapterViewAtPosition(int position, View convertView,
			ViewGroup parent) {
		// Every element of dataList must be an AreaBean, or this cast throws ClassCastException.
		final AreaBean bean = (AreaBean) dataList.get(position);
		
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_home_gv_room, null);
		}
		TextView tvName = ViewHolder.get(convertView, R.id.tvName);
		ImageView ivIcon = ViewHolder.get(convertView, R.id.ivIcon);
		return convertView;
	}
}

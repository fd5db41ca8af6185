/*
 * Builds one history row per HistoryModel. It reuses or inflates item_history and gets the title,
 * content, date and icon views through ViewHolder.get. It blanks all four views, then fills them
 * from the model's device type, update date and content.
 */
package com.cyreto.yige.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyreto.yige.R;
import com.cyreto.yige.model.BaseModel;
import com.cyreto.yige.model.HistoryModel;
import com.cyreto.yige.util.StringUtil;
import com.cyreto.yige.util.ViewHolder;

import java.util.List;

/**
 * Each element of the inherited dataList must be a HistoryModel, or the cast in
 * getAdapterViewAtPosition throws ClassCastException.
 */
public class HistoryAdapter<T extends BaseModel> extends Adapter {

	public HistoryAdapter(Context context, List dataList) {
		super(context, dataList);
	}

	@Override
	public View getAdapterViewAtPosition(int position, View convertView, ViewGroup parent) {
		final HistoryModel historyModel = (HistoryModel) dataList.get(position);
		if (convertView == null) {
			// A null convertView means there is no row to recycle, so a new one is inflated
			// without a parent; otherwise the old row's views are reused.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_history, null);
		}
		TextView tvTitle = ViewHolder.get(convertView, R.id.tvTitle);
		TextView tvContent = ViewHolder.get(convertView, R.id.tvContent);
		TextView tvUpdateDate = ViewHolder.get(convertView, R.id.tvUpdateDate);
		ImageView user_head = ViewHolder.get(convertView, R.id.user_head);
		// A recycled row is cleared first, so what this item leaves unset stays empty.
		tvTitle.setText("");
		tvContent.setText("");
		tvUpdateDate.setText("");
		// Resource id 0 removes the icon background.
		user_head.setBackgroundResource(0);
		if (!StringUtil.isBlank(historyModel.getDeviceType())) {
			// The device type is a numeric string, so a non-blank value such as "x" makes parseInt
			// throw NumberFormatException. For example "6" gives the curtain title and icon, and
			// codes 1 and 10 share the air-conditioner icon.
			switch (Integer.parseInt(historyModel.getDeviceType())) {
			case 1:
				tvTitle.setText("空调");
				user_head.setBackgroundResource(R.drawable.room_icon_air_open);
				break;
			case 2:
				tvTitle.setText("调光灯");
				user_head.setBackgroundResource(R.drawable.room_icon_dimmer_open);
				break;
			case 3:
				tvTitle.setText("普通灯");
				user_head.setBackgroundResource(R.drawable.room_icon_lamo_open);
				break;
			case 6:
				tvTitle.setText("窗帘");
				user_head.setBackgroundResource(R.drawable.room_icon_curtain_forth_open);
				break;
			case 8:
				tvTitle.setText("音乐");
				user_head.setBackgroundResource(R.drawable.room_icon_music_open);
				break;
			case 9:
				tvTitle.setText("视频");
				user_head.setBackgroundResource(R.drawable.room_icon_video_open);
				break;
			case 10:
				tvTitle.setText("生态空调");
				user_head.setBackgroundResource(R.drawable.room_icon_air_open);
				break;
			// Unlisted codes such as 4, 5 or 7 leave the title and icon empty.
			default:
				break;
			}
		}
		// A blank date or content leaves that view empty.
		if (!StringUtil.isBlank(historyModel.getUpdateDate())) {
			// The stored date is shown through StringUtil.getTimeDescription, not as stored.
			tvUpdateDate.setText(StringUtil.getTimeDescription(historyModel.getUpdateDate()));
		}
		if (!StringUtil.isBlank(historyModel.getContent())) {
			tvContent.setText(historyModel.getContent());
		}
		return convertView;
	}
}

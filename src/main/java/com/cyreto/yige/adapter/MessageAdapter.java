/*
 * Builds message rows from MessageListModel items. It reuses or inflates item_message and fills a
 * title chosen by message type, a relative update time and the content.
 */
package com.cyreto.yige.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyreto.yige.R;
import com.cyreto.yige.model.BaseModel;
import com.cyreto.yige.model.MessageListModel;
import com.cyreto.yige.util.StringUtil;
import com.cyreto.yige.util.ViewHolder;

import java.util.List;

public class MessageAdapter<T extends BaseModel> extends Adapter{

	public MessageAdapter(Context context, List dataList) {
		super(context, dataList);
	}
	@Override
	public View getAdapterViewAtPosition(int position, View convertView,
			ViewGroup parent) {
		final MessageListModel messageListModel = (MessageListModel) dataList.get(position);
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_message, null);
		}
		TextView messageTitle = ViewHolder.get(convertView, R.id.messageTitle);
		TextView updateDate = ViewHolder.get(convertView, R.id.updateDate);
		TextView messageContent = ViewHolder.get(convertView, R.id.messageContent);
		// The type must be an integer string, since blank or non-numeric values make parseInt
		// throw. Codes outside 1 to 4 set no title, so a recycled row keeps its previous one.
		switch (Integer.parseInt(messageListModel.getType())) {
		case 1:
			messageTitle.setText("警报通知");
			break;
		case 2:
			messageTitle.setText("访客登录通知");
			break;
		case 3:
			messageTitle.setText("设备使用记录");
			break;
		case 4:
			messageTitle.setText("系统消息");
			break;
		default:
			break;
		}
		// Date and content are written on every row without a blank check, so each row overwrites
		// what a recycled view showed.
		updateDate.setText(StringUtil.getTimeDescription(messageListModel.getUpdateDate()));
		messageContent.setText(messageListModel.getContent());
		return convertView;
	}

}

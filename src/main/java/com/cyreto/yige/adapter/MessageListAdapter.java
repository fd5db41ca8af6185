/*
 * Builds message rows like MessageAdapter, but also shows a device icon for alarm and device-usage
 * messages. The msgType given to the constructor decides whether a creation date is shown.
 * getAdapterViewAtPosition sets the title from the message type and calls setImage with the parsed
 * device type for types 1 and 3. It then applies msgType to the date view and sets the content.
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
import com.cyreto.yige.model.MessageListModel;
import com.cyreto.yige.util.StringUtil;
import com.cyreto.yige.util.ViewHolder;

import java.util.List;

public class MessageListAdapter<T extends BaseModel> extends Adapter {

    /**
     * msgType is fixed for the adapter's life. 1 hides the date view, 2 shows it with the creation
     * date, and any other value leaves its visibility and text as they were.
     */
    private int msgType;

    public MessageListAdapter(Context context, List<T> dataList, int msgType) {
        super(context, dataList);
        this.msgType = msgType;
    }

    @Override
    public View getAdapterViewAtPosition(int position, View convertView, ViewGroup parent) {
        final MessageListModel messageListModel = (MessageListModel) dataList.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message, null);
        }
        TextView messageTitle = ViewHolder.get(convertView, R.id.messageTitle);
        ImageView user_head = ViewHolder.get(convertView, R.id.user_head);
        TextView updateDate = ViewHolder.get(convertView, R.id.updateDate);
        TextView messageContent = ViewHolder.get(convertView, R.id.messageContent);

        switch (Integer.parseInt(messageListModel.getType())) {
            case 1:
                messageTitle.setText("警报通知");
                // The device type is parsed only when non-blank; a non-numeric value still throws
                // NumberFormatException.
                if (!StringUtil.isBlank(messageListModel.getdType())) {
                    setImage(user_head, Integer.parseInt(messageListModel.getdType()));
                }
                break;
            case 2:
                messageTitle.setText("访客登录通知");
                // Visitor and system messages set no icon, so a recycled row may keep one from an
                // earlier alarm or usage message.
                break;
            case 3:
                messageTitle.setText("设备使用记录");
                if (!StringUtil.isBlank(messageListModel.getdType())) {
                    setImage(user_head, Integer.parseInt(messageListModel.getdType()));
                }
                break;
            case 4:
                messageTitle.setText("系统消息");
                break;
            default:
                break;
        }
        switch (msgType) {
            case 1:
                updateDate.setVisibility(View.GONE);
                break;
            case 2:
                updateDate.setVisibility(View.VISIBLE);
                // This shows createDate, where MessageAdapter shows updateDate.
                updateDate.setText(StringUtil.getTimeDescription(messageListModel.getCreateDate()));
                break;
            default:
                break;
        }
        messageContent.setText(messageListModel.getContent());
        return convertView;
    }

    /**
     * Maps a device type code to an open-state icon on the view's background. Codes 1 and 10 both
     * give the conditioner icon, and codes such as 4, 5 or 7 leave the background unchanged.
     */
    private void setImage(View view, int dtype) {
        switch (dtype) {
            case 1:
                view.setBackgroundResource(R.drawable.room_icon_conditioner_open);
                break;
            case 2:
                view.setBackgroundResource(R.drawable.room_icon_dimmer_open);
                break;
            case 3:
                view.setBackgroundResource(R.drawable.room_icon_lamo_open);
                break;
            case 6:
                view.setBackgroundResource(R.drawable.room_icon_curtain_forth_open);
                break;
            case 8:
                view.setBackgroundResource(R.drawable.room_icon_music_open);
                break;
            case 9:
                view.setBackgroundResource(R.drawable.room_icon_video_open);
                break;
            case 10:
                view.setBackgroundResource(R.drawable.room_icon_conditioner_open);
                break;
            default:
                break;
        }
    }
}

/*
 * Fills the home screen's room grid. For each RoomModel it reuses or inflates item_home_gv_room,
 * picks the cell icon from the room's icon type and shows the room name.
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
import com.cyreto.yige.model.RoomModel;
import com.cyreto.yige.util.StringUtil;
import com.cyreto.yige.util.ViewHolder;

import java.util.List;

public class HomeRoomAdapter<T extends BaseModel> extends Adapter {

	public HomeRoomAdapter(Context context, List dataList) {
		super(context, dataList);
	}

	@Override
    public View getAdapterViewAtPosition(int position, View convertView, ViewGroup parent) {
        final RoomModel roomModel = (RoomModel) dataList.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_gv_room, null);
        }
        ImageView ivIcon = ViewHolder.get(convertView, R.id.ivIcon);
        TextView tvName = ViewHolder.get(convertView, R.id.tvName);
        // A blank icon type skips the switch, and so do unlisted codes such as 0 or 8. In both
        // cases the icon keeps whatever background a recycled cell already had.
        if (!StringUtil.isBlank(roomModel.getIconType())) {
            // The icon type is parsed as an integer, so a value like "abc" throws
            // NumberFormatException; "4" and "5" both map to the bedroom icon.
            switch (Integer.parseInt(roomModel.getIconType())) {
                case 1:
                    ivIcon.setBackgroundResource(R.drawable.home_icon_livingroon);
                    break;
                case 2:
                    ivIcon.setBackgroundResource(R.drawable.home_icon_kitchen);
                    break;
                case 3:
                    ivIcon.setBackgroundResource(R.drawable.home_icon_corridor);
                    break;
                case 4:
                    ivIcon.setBackgroundResource(R.drawable.home_icon_bedroom);
                    break;
                case 5:
                    ivIcon.setBackgroundResource(R.drawable.home_icon_bedroom);
                    break;
                case 6:
                    ivIcon.setBackgroundResource(R.drawable.home_icon_balcony);
                    break;
                case 7:
                    ivIcon.setBackgroundResource(R.drawable.home_icon_toilet);
                    break;
                default:
                    break;
            }
        }
        // The name is set on every call, so a recycled cell never keeps a previous room's name.
        tvName.setText(roomModel.getName());
        return convertView;
    }
}

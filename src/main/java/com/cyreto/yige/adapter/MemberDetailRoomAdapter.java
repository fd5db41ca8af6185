/*
 * Fills a small room grid for a member's detail view from RoomModel items, choosing each cell's
 * icon from the room's icon type and showing its name. When the temporary value "uType" read
 * through DataManager equals "1", the last cell becomes the add button instead of a room icon. For
 * any other value every cell, the last included, gets its room icon.
 */
package com.cyreto.yige.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyreto.yige.R;
import com.cyreto.yige.common.DataManager;
import com.cyreto.yige.model.BaseModel;
import com.cyreto.yige.model.RoomModel;
import com.cyreto.yige.util.StringUtil;
import com.cyreto.yige.util.ViewHolder;

import java.util.List;

public class MemberDetailRoomAdapter<T extends BaseModel> extends Adapter {

    public MemberDetailRoomAdapter(Context context, List dataList) {
        super(context, dataList);
    }

    @Override
    public View getAdapterViewAtPosition(int position, View convertView, ViewGroup parent) {
        // Every element must be a RoomModel, the last one included, or this cast throws
        // ClassCastException.
        final RoomModel roomModel = (RoomModel) dataList.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gv_room_small, null);
        }
        ImageView ivRoom = ViewHolder.get(convertView, R.id.ivRoom);
        TextView tvRoom = ViewHolder.get(convertView, R.id.tvRoom);

        // uType is read again for every cell, so a change to it shows up the next time cells are
        // drawn.
        if (DataManager.getInstance(context).readTempData("uType").equals("1")) {
            if (position == dataList.size() - 1) {
                // Only the background changes here; the last item's name is still written under
                // the add button further down.
                ivRoom.setBackgroundResource(R.drawable.btn_add);
            } else {
                // A blank icon type leaves the background untouched, so a recycled cell keeps the
                // icon it showed before.
                if (StringUtil.isBlank(roomModel.getIconType())) {
                } else {
                    // This is the same mapping as the other branch: parseInt throws
                    // NumberFormatException on a non-integer string, 4 and 5 share the bedroom
                    // icon, and unlisted codes such as 8 set nothing.
                    switch (Integer.parseInt(roomModel.getIconType())) {
                        case 1:
                            ivRoom.setBackgroundResource(R.drawable.situicon_livrm);
                            break;
                        case 2:
                            ivRoom.setBackgroundResource(R.drawable.situicon_kitc);
                            break;
                        case 3:
                            ivRoom.setBackgroundResource(R.drawable.situicon_cord);
                            break;
                        case 4:
                            ivRoom.setBackgroundResource(R.drawable.situicon_bedrm);
                            break;
                        case 5:
                            ivRoom.setBackgroundResource(R.drawable.situicon_bedrm);
                            break;
                        case 6:
                            ivRoom.setBackgroundResource(R.drawable.situicon_balc);
                            break;
                        case 7:
                            ivRoom.setBackgroundResource(R.drawable.situicon_toil);
                            break;
                        default:
                            break;
                    }
                }
            }
        } else {
            // Without uType "1" no cell acts as the add button, so the last room gets its icon
            // like the others.
            if (StringUtil.isBlank(roomModel.getIconType())) {
            } else {
                switch (Integer.parseInt(roomModel.getIconType())) {
                    case 1:
                        ivRoom.setBackgroundResource(R.drawable.situicon_livrm);
                        break;
                    case 2:
                        ivRoom.setBackgroundResource(R.drawable.situicon_kitc);
                        break;
                    case 3:
                        ivRoom.setBackgroundResource(R.drawable.situicon_cord);
                        break;
                    case 4:
                        ivRoom.setBackgroundResource(R.drawable.situicon_bedrm);
                        break;
                    case 5:
                        ivRoom.setBackgroundResource(R.drawable.situicon_bedrm);
                        break;
                    case 6:
                        ivRoom.setBackgroundResource(R.drawable.situicon_balc);
                        break;
                    case 7:
                        ivRoom.setBackgroundResource(R.drawable.situicon_toil);
                        break;
                    default:
                        break;
                }
            }
        }
        tvRoom.setText(roomModel.getName());
        return convertView;
    }
}

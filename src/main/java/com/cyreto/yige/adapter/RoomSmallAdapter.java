/*
 * Binds each RoomModel in the inherited dataList to an item_gv_room_small view, reusing
 * convertView when one is given. The room's name is set as the label. The icon is picked from the
 * model's numeric icon type.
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

/**
 * 房间适配器
 */
public class RoomSmallAdapter<T extends BaseModel> extends Adapter {

    public RoomSmallAdapter(Context context, List dataList) {
        super(context, dataList);
    }

    @Override
    public View getAdapterViewAtPosition(int position, View convertView, ViewGroup parent) {
        RoomModel model = (RoomModel) dataList.get(position);
        if (convertView == null) {
            // The view is inflated with no parent, so its layout parameters come from the list
            // that hosts it.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gv_room_small, null);
        }
        ImageView ivRoom = ViewHolder.get(convertView, R.id.ivRoom);
        TextView tvRoom = ViewHolder.get(convertView, R.id.tvRoom);
        // iconType is a numeric string. For example, "4" gives the bedroom icon, and codes 4 and 5
        // share it. A blank value or a code outside 1 to 7 leaves the recycled or inflated
        // background unchanged.
        if (!StringUtil.isBlank(model.getIconType())) {
            switch (Integer.parseInt(model.getIconType())) {
                case 1: // 客厅
                    ivRoom.setBackgroundResource(R.drawable.situicon_livrm);
                    break;
                case 2: // 厨房
                    ivRoom.setBackgroundResource(R.drawable.situicon_kitc);
                    break;
                case 3: // 餐厅
                    ivRoom.setBackgroundResource(R.drawable.situicon_cord);
                    break;
                case 4: // 主卧室
                    ivRoom.setBackgroundResource(R.drawable.situicon_bedrm);
                    break;
                case 5: // 次卧室
                    ivRoom.setBackgroundResource(R.drawable.situicon_bedrm);
                    break;
                case 6: // 露台
                    ivRoom.setBackgroundResource(R.drawable.situicon_balc);
                    break;
                case 7: // 卫生间
                    ivRoom.setBackgroundResource(R.drawable.situicon_toil);
                    break;
            }
        }
        tvRoom.setText(model.getName());
        return convertView;
    }
}

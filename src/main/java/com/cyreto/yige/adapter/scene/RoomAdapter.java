/*
 * Builds one grid cell per room for a list held by the base Adapter class. That class supplies
 * context and dataList and asks getAdapterViewAtPosition for each cell. A cell shows the room
 * name, a background and small logo chosen from the room's iconType string, and a checked or
 * unchecked look taken from isChecked. Nothing here changes the RoomModel, so the cells change
 * only when the models change and the list is redrawn.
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
import com.cyreto.yige.model.RoomModel;
import com.cyreto.yige.util.StringUtil;
import com.cyreto.yige.util.ViewHolder;

import java.util.List;

/**
 * 显示数据的Adapter
 */
public class RoomAdapter<T extends BaseModel> extends Adapter {

    /**
     * dataList is a raw List, and each element must be a RoomModel or drawing its cell throws
     * ClassCastException.
     */
    public RoomAdapter(Context context, List dataList) {
        super(context, dataList);
    }

    @Override
    public View getAdapterViewAtPosition(int position, View convertView, ViewGroup parent) {
        RoomModel bean= (RoomModel) dataList.get(position);
        // A recycled cell is reused, so each image, visibility and text below is set on every
        // call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gv_scene_room, null);
        }
        ImageView ivBackground= ViewHolder.get(convertView,R.id.ivBackground);
        ImageView ivFrontground= ViewHolder.get(convertView,R.id.ivFrontground);
        ivFrontground.setBackgroundResource(R.drawable.background);
        ImageView ivChoose= ViewHolder.get(convertView,R.id.ivChoose);
        ImageView ivSmallLogo= ViewHolder.get(convertView,R.id.ivSmallLogo);
        TextView tvStatus= ViewHolder.get(convertView,R.id.tvStatus);
        // Each branch sets both the overlay's visibility and the choose mark. A recycled cell
        // therefore never keeps the other state, for example a hidden overlay on an unchecked
        // room.
        if(bean.isChecked()){
            ivFrontground.setVisibility(View.GONE);
            ivChoose.setBackgroundResource(R.drawable.admin_chaceic_hitright2);
        }else {
            ivFrontground.setVisibility(View.VISIBLE);
            ivFrontground.setBackgroundResource(R.drawable.addct_lit_bk);
            ivChoose.setBackgroundResource(R.drawable.admin_chaceic);
        }
        // A blank iconType skips the switch, and a non-numeric one throws NumberFormatException.
        // The name is set first and the images cleared, so a blank type or one outside 1–7 shows
        // this room's name and none of the recycled row's images.
        tvStatus.setText(bean.getName());
        // A resource id of 0 removes the background instead of loading a drawable.
        ivBackground.setBackgroundResource(0);
        ivSmallLogo.setBackgroundResource(0);
        if(!StringUtil.isBlank(bean.getIconType())) {
            // Codes 4 and 5 draw the same bedroom pair. Example: "6" gives the balcony background
            // and icon, while "8" matches no case and leaves both images cleared.
            switch (Integer.parseInt(bean.getIconType())){
                case 1:
                    ivBackground.setBackgroundResource(R.drawable.choceroom_lounge);
                    ivSmallLogo.setBackgroundResource(R.drawable.choceroom_loungeicon);
                    // Each case sets the same name as before the switch, so the text does not
                    // depend on the type.
                    tvStatus.setText(bean.getName());
                    break;
                case 2:
                    ivBackground.setBackgroundResource(R.drawable.statuslist_athome);
                    ivSmallLogo.setBackgroundResource(R.drawable.choceroom_kitchenicon);
                    tvStatus.setText(bean.getName());
                    break;
                case 3:
                    ivBackground.setBackgroundResource(R.drawable.choceroom_kitchen);
                    ivSmallLogo.setBackgroundResource(R.drawable.choceroom_corridor);
                    tvStatus.setText(bean.getName());
                    break;
                case 4:
                    ivBackground.setBackgroundResource(R.drawable.choceroom_bedroom);
                    ivSmallLogo.setBackgroundResource(R.drawable.choceroom_bedroomicon);
                    tvStatus.setText(bean.getName());
                    break;
                case 5:
                    ivBackground.setBackgroundResource(R.drawable.choceroom_bedroom);
                    ivSmallLogo.setBackgroundResource(R.drawable.choceroom_bedroomicon);
                    tvStatus.setText(bean.getName());
                    break;
                case 6:
                    ivBackground.setBackgroundResource(R.drawable.choceroom_balcony);
                    ivSmallLogo.setBackgroundResource(R.drawable.choceroom_balconyicon);
                    tvStatus.setText(bean.getName());
                    break;
                case  7:
                    ivBackground.setBackgroundResource(R.drawable.choceroom_toilet);
                    ivSmallLogo.setBackgroundResource(R.drawable.choceroom_toileticon);
                    tvStatus.setText(bean.getName());
                    break;
            }
        }
        return convertView;
    }
}

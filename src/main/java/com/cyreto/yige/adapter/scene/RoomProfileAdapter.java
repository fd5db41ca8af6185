/*
 * Builds each grid cell for a list of ProfileModel rooms. It inflates the room layout when no view
 * is passed in for reuse, shows or hides a front overlay and a choose mark according to the
 * model's checked flag, and picks a background picture, a small logo and a caption from the
 * numeric icon type. The list and the context come from the Adapter superclass. Every item is read
 * by position and cast to ProfileModel, so the list must hold only that type.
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
import com.cyreto.yige.model.ProfileModel;
import com.cyreto.yige.util.StringUtil;
import com.cyreto.yige.util.ViewHolder;

import java.util.List;

public class RoomProfileAdapter<T extends BaseModel> extends Adapter {

	public RoomProfileAdapter(Context context, List dataList) {
		super(context, dataList);
	}

	@Override
	public View getAdapterViewAtPosition(int position, View convertView,
			ViewGroup parent) {
		// The cast throws ClassCastException if the item at this position is any other model.
		final ProfileModel bean = (ProfileModel) dataList.get(position);
		if (convertView == null) {
			// Inflating with a null parent means the root layout parameters of the layout are not
			// resolved against the grid.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_gv_scene_room,
					null);
		}
		ImageView ivBackground = ViewHolder.get(convertView, R.id.ivBackground);
		ImageView ivFrontground = ViewHolder.get(convertView, R.id.ivFrontground);
		// This drawable is set on every bind and is replaced below only for unchecked items, so a
		// checked item keeps it but hides the view.
		ivFrontground.setBackgroundResource(R.drawable.background);
		ImageView ivChoose = ViewHolder.get(convertView, R.id.ivChoose);
		ImageView ivSmallLogo = ViewHolder.get(convertView, R.id.ivSmallLogo);
		TextView tvStatus = ViewHolder.get(convertView, R.id.tvStatus);
		// A checked room hides the overlay so its picture shows in full; an unchecked room is
		// covered by the overlay and gets the other choose image.
		if(bean.isChecked()){
			ivFrontground.setVisibility(View.GONE);
			ivChoose.setBackgroundResource(R.drawable.admin_chaceic_hitright2);
		}else{
			ivFrontground.setVisibility(View.VISIBLE);
			ivFrontground.setBackgroundResource(R.drawable.addct_lit_bk);
			ivChoose.setBackgroundResource(R.drawable.admin_chaceic);
		}
		// A blank icon type skips the switch and leaves the images and caption as the passed-in
		// view had them. Text that is not a number makes Integer.parseInt throw
		// NumberFormatException.
		if(!StringUtil.isBlank(bean.getIconType())){
			// Each type from 1 to 7 sets both images and sets the caption to the room name. Any
			// other number falls to default and sets nothing.
			switch (Integer.parseInt(bean.getIconType())) {
			case 1://客厅
				ivBackground.setBackgroundResource(R.drawable.choceroom_lounge);
				ivSmallLogo.setBackgroundResource(R.drawable.choceroom_loungeicon);
				tvStatus.setText(bean.getRoomName());
				break;
			case 2://餐厅
				// Type 2 uses the same background drawable that type 1 uses in the scene adapters.
				ivBackground.setBackgroundResource(R.drawable.statuslist_athome);
				ivSmallLogo.setBackgroundResource(R.drawable.choceroom_kitchenicon);
				tvStatus.setText(bean.getRoomName());
				break;
			case 3://厨房
				ivBackground.setBackgroundResource(R.drawable.choceroom_kitchen);
				ivSmallLogo.setBackgroundResource(R.drawable.choceroom_corridor);
				tvStatus.setText(bean.getRoomName());
				break;
			case 4://次卧
				ivBackground.setBackgroundResource(R.drawable.choceroom_bedroom);
				ivSmallLogo.setBackgroundResource(R.drawable.choceroom_bedroomicon);
				tvStatus.setText(bean.getRoomName());
				break;
			case 5://主卧
				// Types 4 and 5 share the same background and logo, so only the room name tells
				// them apart.
				ivBackground.setBackgroundResource(R.drawable.choceroom_bedroom);
				ivSmallLogo.setBackgroundResource(R.drawable.choceroom_bedroomicon);
				tvStatus.setText(bean.getRoomName());
				break;
			case 6://阳台
				ivBackground.setBackgroundResource(R.drawable.choceroom_balcony);
				ivSmallLogo.setBackgroundResource(R.drawable.choceroom_balconyicon);
				tvStatus.setText(bean.getRoomName());
				break;
			case 7://卫生间
				ivBackground.setBackgroundResource(R.drawable.choceroom_toilet);
				ivSmallLogo.setBackgroundResource(R.drawable.choceroom_toileticon);
				tvStatus.setText(bean.getRoomName());
				break;
			default:
				break;
			}
		}
		return convertView;
	}

}

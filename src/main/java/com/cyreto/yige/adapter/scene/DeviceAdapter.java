/*
 * Feeds an ExpandableListView with rooms as groups and devices as children. parentList holds one
 * RoomSettingModel per group, and childrenList holds that room's DeviceSettingModel list at the
 * same index. The list widget asks for counts and items by position, then calls getGroupView and
 * getChildView to draw each row. Each group row expands itself as it is drawn, so groups show
 * open. Child rows take their icon and switch image from the device's numeric type string and its
 * "true"/"false" on/off string, and the models are only read, never changed.
 */
package com.cyreto.yige.adapter.scene;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyreto.yige.R;
import com.cyreto.yige.model.BaseModel;
import com.cyreto.yige.model.json.DeviceSettingModel;
import com.cyreto.yige.model.json.RoomSettingModel;
import com.cyreto.yige.util.StringUtil;
import com.cyreto.yige.util.ViewHolder;

import java.util.List;

/**
 * 显示数据的Adapter
 */
public class DeviceAdapter<T extends BaseModel> extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Group models, cast to RoomSettingModel when drawn. This list must be no longer than
     * childrenList, because children are looked up by group position.
     */
    private List<T> parentList;
    /**
     * Children of group i live at index i, and each element is cast to DeviceSettingModel in
     * getChildView.
     */
    private List<List<T>> childrenList;
    /**
     * These view references are reassigned on every getChildView call, so they point at the row
     * drawn last and hold no per-row state.
     */
    private LinearLayout llContent;
    private ImageView ivIcon, ivChoose, ivMore;
    private TextView tvContent, tvName;
    /**
     * Kept so getGroupView can expand each group while drawing it.
     */
    private ExpandableListView expandableListView;

    public DeviceAdapter(Context context, List<T> parentList, List<List<T>> childrenList, ExpandableListView expandableListView) {
        this.context = context;
        this.parentList = parentList;
        this.childrenList = childrenList;
        this.expandableListView = expandableListView;
    }

    @Override
    public int getGroupCount() {
        return parentList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Throws IndexOutOfBoundsException when childrenList has fewer entries than parentList.
        return childrenList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return parentList.get(groupPosition);
    }

    @Override

    public Object getChild(int groupPosition, int childPosition) {
        return childrenList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions and hasStableIds returns false, so the list does not treat an id as
        // naming the same item after the data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        // The cast requires every parent element to be a RoomSettingModel, or a ClassCastException
        // is thrown here.
        RoomSettingModel bean= (RoomSettingModel) parentList.get(groupPosition);
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_gv_scene_device_parent, null);
        }
        // Expanding inside the draw keeps every group open, and a group the user collapses opens
        // again the next time its row is drawn.
        expandableListView.expandGroup(groupPosition);
        TextView tvTitle = ViewHolder.get(view, R.id.tvTitle);
        tvTitle.setText(bean.getRoomName());

        return view;
    }

    @Override
    public View getChildView(int groupPosition, final int position, boolean isLastChild, View view, ViewGroup viewGroup) {
        DeviceSettingModel bean= (DeviceSettingModel) childrenList.get(groupPosition).get(position);
        // A fresh row is inflated on every call and the passed-in view is ignored, so no image
        // from an earlier row can carry over to this one.
        View itemView= LayoutInflater.from(context).inflate(R.layout.item_area_conditioner, null);
            llContent = ViewHolder.get(itemView, R.id.llContent);
            ivIcon = ViewHolder.get(itemView, R.id.ivIcon);
            tvContent = ViewHolder.get(itemView, R.id.tvContent);
            tvName = ViewHolder.get(itemView, R.id.tvName);
            ivChoose = ViewHolder.get(itemView, R.id.ivChoose);
            ivMore = ViewHolder.get(itemView, R.id.ivMore);
            // Made visible before the switch because the lamp case (3) hides it again.
            ivMore.setVisibility(View.VISIBLE);
            tvName.setText(bean.getDeviceName());
            tvContent.setText(bean.getContent());
            // Parsing happens only when both strings are non-blank, but a non-numeric type still
            // throws NumberFormatException from parseInt.
            if(! StringUtil.isBlank(bean.getDeviceType())&&! StringUtil.isBlank(bean.getOffOrNo())) {
            // Types 1, 2, 3, 6, 8, 9 and 10 get images, and any other number leaves the layout's
            // own backgrounds. For example, type "3" with offOrNo "false" shows the normal lamp
            // icon and the close switch, and hides ivMore.
            switch (Integer.parseInt(bean.getDeviceType())) {
                case 1:
                    // Only the exact string "false" counts as off, so any other value, such as "0"
                    // or "FALSE", draws the open images.
                    if (bean.getOffOrNo().equals("false")) {
                        ivIcon.setBackgroundResource(R.drawable.room_icon_air_normal);
                        ivChoose.setBackgroundResource(R.drawable.room_btn_close);
                    } else {
                        ivIcon.setBackgroundResource(R.drawable.room_icon_air_open);
                        ivChoose.setBackgroundResource(R.drawable.room_btn_open);
                    }
                    break;
                case 2:
                    if (bean.getOffOrNo().equals("false")) {
                        ivIcon.setBackgroundResource(R.drawable.room_icon_dimmer);
                        ivChoose.setBackgroundResource(R.drawable.room_btn_close);
                    } else {
                        ivIcon.setBackgroundResource(R.drawable.room_icon_dimmer_open);
                        ivChoose.setBackgroundResource(R.drawable.room_btn_open);
                    }
                    break;
                case 3:
                    if (bean.getOffOrNo().equals("false")) {
                        ivIcon.setBackgroundResource(R.drawable.room_icon_lamp_normal);
                        ivChoose.setBackgroundResource(R.drawable.room_btn_close);

                    } else {
                        ivIcon.setBackgroundResource(R.drawable.room_icon_lamo_open);
                        ivChoose.setBackgroundResource(R.drawable.room_btn_open);
                    }

                    // INVISIBLE rather than GONE, so the lamp row keeps the arrow's space and
                    // lines up with the other rows.
                    ivMore.setVisibility(View.INVISIBLE);
                    break;
                case 6:
                    if (bean.getOffOrNo().equals("false")) {
                        ivIcon.setBackgroundResource(R.drawable.room_icon_curtain_forth_normal);
                        ivChoose.setBackgroundResource(R.drawable.room_btn_close);
                    } else {
                        ivIcon.setBackgroundResource(R.drawable.room_icon_curtain_forth_open);
                        ivChoose.setBackgroundResource(R.drawable.room_btn_open);
                    }

                    break;
                case 8:
                    if (bean.getOffOrNo().equals("false")) {
                        ivIcon.setBackgroundResource(R.drawable.room_icon_music_normal);
                        ivChoose.setBackgroundResource(R.drawable.room_btn_close);
                    } else {
                        ivIcon.setBackgroundResource(R.drawable.room_icon_music_open);
                        ivChoose.setBackgroundResource(R.drawable.room_btn_open);
                    }
                    break;
                case 9:
                    if (bean.getOffOrNo().equals("false")) {
                        ivIcon.setBackgroundResource(R.drawable.room_icon_video_normal);
                        ivChoose.setBackgroundResource(R.drawable.room_btn_close);
                    } else {
                        ivIcon.setBackgroundResource(R.drawable.room_icon_video_open);
                        ivChoose.setBackgroundResource(R.drawable.room_btn_open);
                    }
                    break;
                // Type 10 draws the same images as type 1.
                case 10:
                    if (bean.getOffOrNo().equals("false")) {
                        ivIcon.setBackgroundResource(R.drawable.room_icon_air_normal);
                        ivChoose.setBackgroundResource(R.drawable.room_btn_close);
                    } else {
                        ivIcon.setBackgroundResource(R.drawable.room_icon_air_open);
                        ivChoose.setBackgroundResource(R.drawable.room_btn_open);
                    }
                    break;
            }
        }
        return itemView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list deliver child clicks to its click listener.
        return true;
    }
}

/*
 * Draws a room-grouped device list without letting the user change it. parentList holds
 * ProfileModel groups, and childrenList holds DeviceBean children at the matching index. Group
 * rows expand themselves as they are drawn, so every group stays open. Each child row shows the
 * device name, its content text (or "关" when blank), a switch image from the offOrNo string and an
 * icon from the type code and isFlag. No listeners are attached and no model is written, so the
 * display changes only when the caller edits the lists and calls notifyDataSetChanged.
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
import com.cyreto.yige.model.DeviceBean;
import com.cyreto.yige.model.ProfileModel;
import com.cyreto.yige.util.StringUtil;
import com.cyreto.yige.util.ViewHolder;

import java.util.List;

public class ProfileFourAdapter<T extends BaseModel> extends BaseExpandableListAdapter {
    private Context context;
    private List<T> parentList;
    private List<List<T>> childrenList;
     /**
      * Overwritten by every getChildView call; it holds only the child model drawn last.
      */
     private DeviceBean bean;
    /**
     * Reassigned per row, so they refer only to the latest row drawn.
     */
    private LinearLayout llContent;
    private ImageView ivIcon, ivChoose, ivMore;
    private TextView tvName,tvContent;
    private ExpandableListView expandableListView;

    /**
     * Keeps the caller's lists by reference, so later edits show after notifyDataSetChanged.
     */
    public ProfileFourAdapter(Context context, List<T> parentList, List<List<T>> childrenList,ExpandableListView expandableListView) {
        this.context = context;
        this.parentList = parentList;
        this.childrenList = childrenList;
        this.expandableListView=expandableListView;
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
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Positional, unstable ids, so rows are not matched by id across changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        // The cast requires each parent element to be a ProfileModel.
        ProfileModel bean= (ProfileModel) parentList.get(groupPosition);
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_gv_scene_device_parent, null);
        }
        // Expanding while drawing keeps every group open, even after a user collapse.
        expandableListView.expandGroup(groupPosition);
        TextView tvTitle = ViewHolder.get(view, R.id.tvTitle);
            tvTitle.setText(bean.getRoomName());

        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int position, boolean isLastChild, View view, ViewGroup viewGroup) {
            // The cast requires each child element to be a DeviceBean.
            bean= (DeviceBean) childrenList.get(groupPosition).get(position);
            // A recycled row is reused, so each view state below is set on every call to replace
            // the previous row's values.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_area_conditioner, null);
            }
            llContent = ViewHolder.get(view, R.id.llContent);
            ivIcon = ViewHolder.get(view, R.id.ivIcon);
            ivMore = ViewHolder.get(view, R.id.ivMore);
            tvContent = ViewHolder.get(view, R.id.tvContent);
            tvName = ViewHolder.get(view, R.id.tvName);
            ivChoose = ViewHolder.get(view, R.id.ivChoose);
            tvName.setText(bean.getName());
            // Reset before the switch because the lamp case hides it.
            ivMore.setVisibility(View.VISIBLE);
            // Blank content shows "关", but unlike ProfileAdapter the model itself is left as it
            // is.
            if (StringUtil.isBlank(bean.getContent())) {
                tvContent.setText("关");
            } else {
                tvContent.setText(bean.getContent());
            }
            // Only the exact string "false" draws the close switch, so other values, "" included,
            // draw it open. getOffOrNo must not return null.
            if (bean.getOffOrNo().equals("false")) {
                ivChoose.setBackgroundResource(R.drawable.room_btn_close);
            } else {
                ivChoose.setBackgroundResource(R.drawable.room_btn_open);
            }
            // The icon depends on type and isFlag, not offOrNo. Example: type 6 with isFlag false
            // shows the normal curtain icon.
            switch (bean.getType()) {
                case 1:
                    if (!bean.isFlag()) {
                        ivIcon.setBackgroundResource(R.drawable.room_icon_air_normal);
                    } else {
                        ivIcon.setBackgroundResource(R.drawable.room_icon_air_open);
                    }
                    break;
                case 2:
                    if (!bean.isFlag()) {
                        ivIcon.setBackgroundResource(R.drawable.room_icon_dimmer);
                    } else {
                        ivIcon.setBackgroundResource(R.drawable.room_icon_dimmer_open);
                    }
                    break;
                case 3:
                    // The lamp row hides the more arrow but keeps its space.
                    ivMore.setVisibility(View.INVISIBLE);
                    if (!bean.isFlag()) {
                        ivIcon.setBackgroundResource(R.drawable.room_icon_lamp_normal);
                    } else {
                        ivIcon.setBackgroundResource(R.drawable.room_icon_lamo_open);
                    }
                    break;
                case 6:
                    if (!bean.isFlag()) {
                        ivIcon.setBackgroundResource(R.drawable.room_icon_curtain_forth_normal);
                    } else {
                        ivIcon.setBackgroundResource(R.drawable.room_icon_curtain_forth_open);
                    }

                    break;
                case 8:
                    if (!bean.isFlag()) {
                        ivIcon.setBackgroundResource(R.drawable.room_icon_music_normal);
                    } else {
                        ivIcon.setBackgroundResource(R.drawable.room_icon_music_open);
                    }
                    break;
                case 9:
                    if (!bean.isFlag()) {
                        ivIcon.setBackgroundResource(R.drawable.room_icon_video_normal);
                    } else {
                        ivIcon.setBackgroundResource(R.drawable.room_icon_video_open);
                    }
                    break;
                // Type 10 draws the same icons as type 1.
                case 10:
                    if (!bean.isFlag()) {
                        ivIcon.setBackgroundResource(R.drawable.room_icon_air_normal);
                    } else {
                        ivIcon.setBackgroundResource(R.drawable.room_icon_air_open);
                    }
                    break;
            }

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list report child clicks.
        return true;
    }
}

/*
 * Lists a room's devices from DeviceBean items; each row shows the name, an on or off icon, a
 * content line and a switch button. getAdapterViewAtPosition picks icons and a target screen by
 * device type and hands them to notifyChangedUI. notifyChangedUI fills the content and switch
 * state and wires the switch to the ClickSwitchCallback. When given a content area, it also makes
 * that area open the screen through gotoActivity, passing the device code and command in a Bundle.
 */
package com.cyreto.yige.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyreto.yige.R;
import com.cyreto.yige.model.BaseModel;
import com.cyreto.yige.model.DeviceBean;
import com.cyreto.yige.ui.home.ConditionerActivity;
import com.cyreto.yige.ui.home.ConditionerNatureActivity;
import com.cyreto.yige.ui.home.LightAdjustActivity;
import com.cyreto.yige.ui.home.MusicActivity;
import com.cyreto.yige.ui.home.VideoActivity;
import com.cyreto.yige.ui.home.WindowHorizontalActivity;
import com.cyreto.yige.util.StringUtil;
import com.cyreto.yige.util.ViewHolder;

import java.util.List;

public class ModelAdapter<T extends BaseModel> extends Adapter {

    /**
     * Must be set through setCallback before any switch is tapped, because the switch listener
     * calls it without a null check.
     */
    private ClickSwitchCallback callback;

    /**
     * Used only to start detail screens; inflating uses the inherited context.
     */
    private Activity activity;

    public ModelAdapter(Context context, List<T> dataList, Activity activity) {
        super(context, dataList);
        this.activity = activity;
    }

    public void setCallback(ClickSwitchCallback callback) {
        this.callback = callback;
    }

    @Override
    public View getAdapterViewAtPosition(int position, View convertView, ViewGroup parent) {
        final DeviceBean bean = (DeviceBean) dataList.get(position);
        // A fresh row is inflated on every call, even when convertView is non-null, so nothing
        // from an earlier row carries over and ivMore stays visible unless the lamp branch hides
        // it.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_area_conditioner, null);

        TextView tvContent = ViewHolder.get(convertView, R.id.tvContent);
        TextView tvName = ViewHolder.get(convertView, R.id.tvName);
        ImageView ivChoose = ViewHolder.get(convertView, R.id.ivChoose);
        ImageView ivMore = ViewHolder.get(convertView, R.id.ivMore);
        ImageView ivIcon = ViewHolder.get(convertView, R.id.ivIcon);
        LinearLayout llContent = ViewHolder.get(convertView, R.id.llContent);
        tvName.setText(bean.getName());
        // Any offOrNo other than the exact string "false" shows the open icon, for example "true"
        // or "1". Types outside 1, 2, 3, 6, 8, 9 and 10 leave the icon, content and switch
        // unfilled and attach no listeners.
        switch (bean.getType()) {
            case 1:
                if (bean.getOffOrNo().equals("false")) {
                    ivIcon.setBackgroundResource(R.drawable.room_icon_air_normal);
                } else {
                    ivIcon.setBackgroundResource(R.drawable.room_icon_air_open);
                }
                notifyChangedUI(tvContent, ivChoose, ivIcon, llContent, bean, position, ConditionerActivity.class);
                break;
            case 2:
                if (bean.getOffOrNo().equals("false")) {
                    ivIcon.setBackgroundResource(R.drawable.room_icon_dimmer);
                } else {
                    ivIcon.setBackgroundResource(R.drawable.room_icon_dimmer_open);
                }
                notifyChangedUI(tvContent, ivChoose, ivIcon, llContent, bean, position, LightAdjustActivity.class);
                break;
            case 3:
                if (bean.getOffOrNo().equals("false")) {
                    ivIcon.setBackgroundResource(R.drawable.room_icon_lamp_normal);
                } else {
                    ivIcon.setBackgroundResource(R.drawable.room_icon_lamo_open);
                }
                ivMore.setVisibility(View.INVISIBLE);
                // Plain lamps have no detail screen. Passing a null layout skips the content-area
                // listener, and the more arrow is hidden.
                notifyChangedUI(tvContent, ivChoose, ivIcon, null, bean, position, null);
                break;
            case 6:
                if (bean.getOffOrNo().equals("false")) {
                    ivIcon.setBackgroundResource(R.drawable.room_icon_curtain_forth_normal);
                } else {
                    ivIcon.setBackgroundResource(R.drawable.room_icon_curtain_forth_open);
                }
                notifyChangedUI(tvContent, ivChoose, ivIcon, llContent, bean, position, WindowHorizontalActivity.class);
                break;
            case 8:
                if (bean.getOffOrNo().equals("false")) {
                    ivIcon.setBackgroundResource(R.drawable.room_icon_music_normal);
                } else {
                    ivIcon.setBackgroundResource(R.drawable.room_icon_music_open);
                }
                notifyChangedUI(tvContent, ivChoose, ivIcon, llContent, bean, position, MusicActivity.class);
                break;
            case 9:
                if (bean.getOffOrNo().equals("false")) {
                    ivIcon.setBackgroundResource(R.drawable.room_icon_video_normal);
                } else {
                    ivIcon.setBackgroundResource(R.drawable.room_icon_video_open);
                }
                notifyChangedUI(tvContent, ivChoose, ivIcon, llContent, bean, position, VideoActivity.class);
                break;
            case 10:
                if (bean.getOffOrNo().equals("false")) {
                    ivIcon.setBackgroundResource(R.drawable.room_icon_air_normal);
                } else {
                    ivIcon.setBackgroundResource(R.drawable.room_icon_air_open);
                }
                notifyChangedUI(tvContent, ivChoose, ivIcon, llContent, bean, position, ConditionerNatureActivity.class);
                break;
            default:

                break;
        }
        return convertView;
    }

    /**
     * Starts the given screen from the stored activity with no extras.
     */
    public void gotoActivity(Class<?> clazz) {
        Intent intent = new Intent(activity, clazz);
        activity.startActivity(intent);
    }

    public void gotoActivity(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(activity, clazz);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }

    /**
     * Fills one row's content text and switch image and attaches its click handlers. Blank content
     * shows "--". The switch shows open only for the exact string "true", so a blank offOrNo or a
     * value such as "1" shows closed, while the caller chose the open icon for "1".
     */
    private void notifyChangedUI(TextView tv, ImageView iv, ImageView ivIcon, LinearLayout ll, final DeviceBean bean, final int position, final Class<?> clazz) {
        if (StringUtil.isBlank(bean.getContent())) {
            tv.setText("--");
        } else {
            tv.setText(bean.getContent());
        }
        if (StringUtil.isBlank(bean.getOffOrNo())) {
            iv.setBackgroundResource(R.drawable.room_btn_close);
        } else {
            if (bean.getOffOrNo().equals("true")) {
                iv.setBackgroundResource(R.drawable.room_btn_open);
            } else {
                iv.setBackgroundResource(R.drawable.room_btn_close);
            }
        }
        iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The bean and position are captured when the row is built, so the callback gets
                // this row's item as it was then.
                callback.onClickSwitch(bean, position);
            }
        });
        if (ll != null) {
            // The position is stored as the tag and read back on click, so the bean used is
            // whatever sits at that index in dataList when tapped.
            ll.setTag(position);
            ll.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Integer tag = (Integer) v.getTag();
                    Bundle bundle = new Bundle();
                    // The detail screen receives the device code under "deviceId" and the command
                    // under "command".
                    bundle.putString("deviceId", ((DeviceBean) dataList.get(tag)).getDeviceCode());
                    bundle.putString("command", ((DeviceBean) dataList.get(tag)).getCommand());
                    gotoActivity(clazz, bundle);
                }
            });
        }
    }

    /**
     * Receives a tap on a row's switch with that row's bean and position; what the tap does is up
     * to the implementation.
     */
    public interface ClickSwitchCallback {
        public void onClickSwitch(DeviceBean bean, int position);
    }
}

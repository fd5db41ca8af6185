/*
 * Binds each DeviceBean in the inherited dataList to a row in the item_area_conditioner layout.
 * The row shows "room-name", the content text, a type-specific icon and an on/off switch image.
 * Taps are split two ways. The switch image is handed to the ClickSwitchCallback, so setCallback
 * must be called before the user can tap. The rest of the row starts a device screen with the
 * device code and command as extras. getAdapterViewAtPosition chooses the icon and the target
 * activity from the type code, then leaves the shared text, switch and listener work to
 * notifyChangedUI.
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

import java.util.List;

/**
 * 设备适配器
 *
 */
public class ModuleDeviceAdapter<T extends BaseModel> extends Adapter {

    /**
     * Used both to inflate rows and to start device screens. The context passed to super is kept
     * separately by the base class.
     */
    private Activity activity;
    /**
     * Dereferenced without a null check when the switch image is tapped.
     */
    private ClickSwitchCallback callback; // 状态切换回调

    public ModuleDeviceAdapter(Context context, List<T> dataList, Activity activity) {
        super(context, dataList);
        this.activity = activity;
    }

    public void setCallback(ClickSwitchCallback callback) {
        this.callback = callback;
    }

    @Override
    public View getAdapterViewAtPosition(int position, View convertView, ViewGroup parent) {
        // The list is assumed to hold only DeviceBean elements, whatever T is.
        final DeviceBean bean = (DeviceBean) dataList.get(position);
        Viewholder viewholder;
        if (convertView == null) {
            viewholder = new Viewholder();
            // The holder is stored under the layout's resource id as a keyed tag, so the plain tag
            // stays free for other uses.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_area_conditioner, null);
            viewholder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            viewholder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            viewholder.ivChoose = (ImageView) convertView.findViewById(R.id.ivChoose);
            viewholder.ivMore = (ImageView) convertView.findViewById(R.id.ivMore);
            viewholder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            viewholder.llContent = (LinearLayout) convertView.findViewById(R.id.llContent);
            convertView.setTag(R.layout.item_area_conditioner, viewholder);
        } else {
            viewholder = (Viewholder) convertView.getTag(R.layout.item_area_conditioner);
        }
        // For example, room "Bedroom" and device "Lamp" give "Bedroom-Lamp".
        viewholder.tvName.setText(bean.getRoomName() + "-" + bean.getName());
        // Type codes other than 1, 2, 3, 6, 8, 9 and 10 fall to default, and the row keeps
        // whatever icon, content and listeners the inflated or recycled view already had.
        switch (bean.getType()) {
            case 1: // 空调
                // Only the exact string "false" picks the closed icon. Any other string picks the
                // open one.
                if (bean.getOffOrNo().equals("false")) {
                    viewholder.ivIcon.setBackgroundResource(R.drawable.room_icon_air_normal);
                } else {
                    viewholder.ivIcon.setBackgroundResource(R.drawable.room_icon_air_open);
                }
                // 更新UI
                notifyChangedUI(viewholder.tvContent, viewholder.ivChoose, viewholder.ivIcon, viewholder.llContent,
                        bean, position, ConditionerActivity.class);
                break;
            case 2: // 调光灯
                if (bean.getOffOrNo().equals("false")) {
                    viewholder.ivIcon.setBackgroundResource(R.drawable.room_icon_dimmer);
                } else {
                    viewholder.ivIcon.setBackgroundResource(R.drawable.room_icon_dimmer_open);
                }
                // 更新UI
                notifyChangedUI(viewholder.tvContent, viewholder.ivChoose, viewholder.ivIcon, viewholder.llContent,
                        bean, position, LightAdjustActivity.class);

                break;
            case 3: // 普通灯
                if (bean.getOffOrNo().equals("false")) {
                    viewholder.ivIcon.setBackgroundResource(R.drawable.room_icon_lamp_normal);
                } else {
                    viewholder.ivIcon.setBackgroundResource(R.drawable.room_icon_lamo_open);
                }
                // 不显示箭头
                viewholder.ivMore.setVisibility(View.INVISIBLE);
                // a recycled row may still open another device's screen
                viewholder.llContent.setOnClickListener(null);
                // 更新UI
                notifyChangedUI(viewholder.tvContent, viewholder.ivChoose, viewholder.ivIcon, null, bean, position, null);

                break;
            case 6: // 窗帘
                if (bean.getOffOrNo().equals("false")) {
                    viewholder.ivIcon.setBackgroundResource(R.drawable.room_icon_curtain_forth_normal);
                } else {
                    viewholder.ivIcon.setBackgroundResource(R.drawable.room_icon_curtain_forth_open);
                }
                // 更新UI
                notifyChangedUI(viewholder.tvContent, viewholder.ivChoose, viewholder.ivIcon, viewholder.llContent,
                        bean, position, WindowHorizontalActivity.class);
                break;
            case 8: // 音乐
                if (bean.getOffOrNo().equals("false")) {
                    viewholder.ivIcon.setBackgroundResource(R.drawable.room_icon_music_normal);
                } else {
                    viewholder.ivIcon.setBackgroundResource(R.drawable.room_icon_music_open);
                }
                // 更新UI
                notifyChangedUI(viewholder.tvContent, viewholder.ivChoose, viewholder.ivIcon, viewholder.llContent,
                        bean, position, MusicActivity.class);
                break;
            case 9: // 视频
                if (bean.getOffOrNo().equals("false")) {
                    viewholder.ivIcon.setBackgroundResource(R.drawable.room_icon_video_normal);
                } else {
                    viewholder.ivIcon.setBackgroundResource(R.drawable.room_icon_video_open);
                }
                // 更新UI
                notifyChangedUI(viewholder.tvContent, viewholder.ivChoose, viewholder.ivIcon, viewholder.llContent,
                        bean, position, VideoActivity.class);
                break;
            // Uses the same air-conditioner icons as type 1, but opens ConditionerNatureActivity
            // instead.
            case 10: // 生态空调
                if (bean.getOffOrNo().equals("false")) {
                    viewholder.ivIcon.setBackgroundResource(R.drawable.room_icon_air_normal);
                } else {
                    viewholder.ivIcon.setBackgroundResource(R.drawable.room_icon_air_open);
                }
                // 更新UI
                notifyChangedUI(viewholder.tvContent, viewholder.ivChoose, viewholder.ivIcon, viewholder.llContent,
                        bean, position, ConditionerNatureActivity.class);
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * 跳转到相应界面
     */
    public void gotoActivity(Class<?> cls) {
        // Starts the screen with no extras.
        Intent intent = new Intent(activity, cls);
        activity.startActivity(intent);
    }

    /**
     * 跳转到相应界面
     */
    public void gotoActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        // A null bundle starts the screen with no extras, the same as the one-argument overload.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }

    /**
     * 更新UI
     */
    private void notifyChangedUI(TextView tv, ImageView iv, ImageView ivIcon, LinearLayout ll,
                                 final DeviceBean bean, final int position, final Class<?> cls) {
        // A blank content string is shown as "--".
        if (StringUtil.isBlank(bean.getContent())) {
            tv.setText("--");
        } else {
            tv.setText(bean.getContent()); // 内容
        }
        // The switch shows "open" only for the exact string "true". Blank and every other value
        // show "closed".
        if (StringUtil.isBlank(bean.getOffOrNo())) {
            iv.setBackgroundResource(R.drawable.room_btn_close);
        } else {
            if (bean.getOffOrNo().equals("true")) {
                iv.setBackgroundResource(R.drawable.room_btn_open); // 开启
            } else {
                iv.setBackgroundResource(R.drawable.room_btn_close); // 关闭
            }
        }
        // A new listener is set on every bind, so a recycled image reports the bean and position
        // of its current row rather than an earlier one.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onClickSwitch(bean, position);
            }
        });
        if (ll != null) {
            // The position is kept in the view's tag and read back at click time. The extras are
            // therefore taken from whatever element is at that index in dataList when the tap
            // happens.
            ll.setTag(position);
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer index = (Integer) v.getTag();
                    Bundle bundle = new Bundle();
                    // For example, a type 1 row tapped at index 2 opens ConditionerActivity with
                    // that element's device code under "deviceId" and its command under "command".
                    bundle.putString("deviceId", ((DeviceBean) dataList.get(index)).getDeviceCode());
                    bundle.putString("command", ((DeviceBean) dataList.get(index)).getCommand());
                    gotoActivity(cls, bundle);
                }
            });
        }
    }

    /**
     * Caches the view lookups so that a recycled row skips the findViewById calls. ivChoose is the
     * switch image.
     */
    private static class Viewholder {
        TextView tvContent, tvName;
        ImageView ivChoose, ivIcon, ivMore;
        LinearLayout llContent;
    }

    /**
     * 开关状态切换接口
     */
    public interface ClickSwitchCallback {
        /**
         * Receives the bean and position captured at bind time. The adapter itself changes nothing
         * on a tap, so any state change and refresh is up to the implementer.
         */
        void onClickSwitch(DeviceBean bean, int position);
    }
}

package com.cyreto.yige.ui.home;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyreto.yige.AppHarness;
import com.cyreto.yige.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

public class AreaActivityTest extends AppHarness {

    /** Logs in and opens the living room as a tap on its home tile does. */
    static AreaActivity openLivingRoom(String username, String password) {
        login(username, password);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AreaActivity.class);
        intent.putExtra("roomId", "1");
        intent.putExtra("iconType", "1");
        intent.putExtra("roomName", "客厅");
        return start(intent);
    }

    /** Device row index of the list, as the list binds it. */
    static View rowView(ListView list, int index) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
    }

    /** Device row index as the screen shows it: its name and whether its switch is on. */
    static String row(ListView list, int index) {
        View row = rowView(list, index);
        boolean on = shadowOf(row.findViewById(R.id.ivChoose).getBackground()).getCreatedFromResId()
                == R.drawable.room_btn_open;
        return ((TextView) row.findViewById(R.id.tvName)).getText() + (on ? " on" : " off");
    }

    @Test
    public void roomShowsTheGatewaysStatesAndSwitchesThemOverTheCloudRelayAndTheLanSocket() {
        for (boolean lan : new boolean[] {true, false}) {
            StandIns.reset();
            // As HomeActivity saves them: LAN mode when the server sees the phone where the gateway is.
            StandIns.setDeviceIp(lan ? "127.0.0.1" : "203.0.113.7");
            saved().saveBooleanTempData("is_socket", lan);
            saved().saveTempData("plc_lan_ip", "127.0.0.1");
            AreaActivity activity = openLivingRoom("13800138000", "admin123");
            ListView list = activity.findViewById(R.id.lvArea);
            waitFor(() -> list.getCount() > 1 && row(list, 1).equals("调光灯 on"));
            assertEquals("客厅空调 off", row(list, 0));
            assertEquals("普通灯 off", row(list, 2));
            assertEquals("客厅 25° 45RH% 600ppm 35μg/m^3", text(activity, R.id.nav_title) + " "
                    + text(activity, R.id.tv_doorTemperature) + " " + text(activity, R.id.tv_doorHumidity) + " "
                    + text(activity, R.id.tv_co_2) + " " + text(activity, R.id.tv_pm2_5));
            rowView(list, 0).findViewById(R.id.ivChoose).performClick();
            waitFor(() -> "1".equals(StandIns.plcValue("ON_AC_101"))
                    && (lan || ShadowToast.showedToast("设备控制成功！！！")));
            assertEquals("客厅空调 on", row(list, 0));
            // Only the cloud relay's reply toasts.
            assertEquals(!lan, ShadowToast.showedToast("设备控制成功！！！"));
        }
    }

    @Test
    public void anEmptyValueFromTheGatewayShowsAsDashesAndTheRestIsRead() {
        StandIns.setPlcValue("DIM_DLIGHT_102", "");
        AreaActivity activity = openLivingRoom("13800138000", "admin123");
        ListView list = activity.findViewById(R.id.lvArea);
        waitFor(() -> text(activity, R.id.tv_co_2).equals("600ppm"));
        assertEquals("--", ((TextView) rowView(list, 1).findViewById(R.id.tvContent)).getText().toString());
    }

    @Test
    public void roomHasItsBackgroundAndARowOpensItsDevicesScreen() {
        AreaActivity activity = openLivingRoom("13800138000", "admin123");
        assertEquals(R.drawable.lounge_bk,
                shadowOf(activity.findViewById(R.id.llArea).getBackground()).getCreatedFromResId());
        ListView list = activity.findViewById(R.id.lvArea);
        waitFor(() -> list.getCount() > 1);
        rowView(list, 0).findViewById(R.id.llContent).performClick();
        Intent device = peekStarted();
        assertEquals(ConditionerActivity.class.getName() + " 101",
                device.getComponent().getClassName() + " " + device.getStringExtra("deviceId"));
    }

    @Test
    public void visitorInCloudModeGetsAToastAndSendsNothing() {
        AreaActivity activity = openLivingRoom("100003", "123456");
        ListView list = activity.findViewById(R.id.lvArea);
        // the login's toast, the screen's ask, and the ask of its timer a second later: after
        // that the timer waits 30 s, so that no ask lands between the tap and the tap's toast
        waitFor(() -> list.getCount() > 1 && ShadowToast.shownToastCount() == 3
                && ShadowToast.showedToast("当前为访客模式，获取信息失败"));
        rowView(list, 0).findViewById(R.id.ivChoose).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("当前为访客模式，控制设备失败"));
        assertEquals("0", StandIns.plcValue("ON_AC_101"));
    }

    @Test
    public void shareUploadsAScreenshotAndSharesToThePickedPlatform() {
        AreaActivity activity = openLivingRoom("13800138000", "admin123");
        activity.findViewById(R.id.nav_right).performClick();
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("WEIXIN,WEIXIN_CIRCLE,QQ,QZONE", String.join(",", shadowOf(board).getItems()));
        // the circle shares the link of the screenshot, which is still on its way up
        shadowOf(board).clickOnItem(1);
        assertEquals("截图上传中，请稍后再分享", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.nav_right).performClick();
        waitFor(() -> StandIns.images().size() == 2 && answered());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("分享成功...", ShadowToast.getTextOfLatestToast());
    }
}

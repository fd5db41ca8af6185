/*
 * Robolectric tests that log in, open ModuleActivity and check its category strip and device list
 * against the values StandIns serves. Each test sets StandIns state first, then opens the screen
 * through openModules. Because loading and switching finish asynchronously, each test polls with
 * waitFor before asserting. Rows are read with AreaActivityTest's row and rowView helpers, and
 * outcomes are checked through PLC values, toasts, the no-data view and which activity was
 * started.
 */
package com.cyreto.yige.ui.home;

import static com.cyreto.yige.ui.home.AreaActivityTest.row;
import static com.cyreto.yige.ui.home.AreaActivityTest.rowView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyreto.yige.AppHarness;
import com.cyreto.yige.R;
import com.cyreto.yige.activity.login.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

public class ModuleActivityTest extends AppHarness {

    /** Logs in and opens the modules as home's left button does. */
    private static ModuleActivity openModules(String username, String password) {
        // The login has to come before start, so the screen loads its categories and devices under
        // that user's session.
        login(username, password);
        return start(ModuleActivity.class);
    }

    /**
     * Joins the tvCategory text of each attached child in order, with commas only between items,
     * so three children A, B and C give "A,B,C".
     */
    private static String labels(RecyclerView categories) {
        StringBuilder labels = new StringBuilder();
        // Only attached children are counted, so callers first wait until all seven categories are
        // laid out.
        for (int i = 0; i < categories.getChildCount(); i++) {
            labels.append(i == 0 ? "" : ",")
                    .append(((TextView) categories.getChildAt(i).findViewById(R.id.tvCategory)).getText());
        }
        return labels.toString();
    }

    @Test
    public void modulesListCategoriesAndSwitchTheFirstOnesDevicesOverTheLanSocketAndTheCloudRelay() {
        // Runs the same flow twice: first over the LAN socket (is_socket true), then over the
        // cloud (is_socket false).
        for (boolean lan : new boolean[] {true, false}) {
            // Each pass clears StandIns, so the second pass does not start from the value the
            // first pass switched on.
            StandIns.reset();
            StandIns.setDeviceIp(lan ? "127.0.0.1" : "203.0.113.7");
            saved().saveBooleanTempData("is_socket", lan);
            saved().saveTempData("plc_lan_ip", "127.0.0.1");
            ModuleActivity activity = openModules("13800138000", "admin123");
            RecyclerView categories = activity.findViewById(R.id.recylerView);
            ListView list = activity.findViewById(R.id.lvMoudle);
            waitFor(() -> categories.getChildCount() == 7 && list.getCount() == 2
                    && row(list, 1).equals("主卧-卧室空调 on"));
            assertEquals("空调,调光灯,普通灯,窗帘,音乐,视频,生态空调", labels(categories));
            assertEquals("客厅-客厅空调 off", row(list, 0));
            rowView(list, 0).findViewById(R.id.ivChoose).performClick();
            // On the cloud pass the test also waits for the success toast, because the value can
            // land before the toast shows.
            waitFor(() -> "1".equals(StandIns.plcValue("ON_AC_101"))
                    && (lan || ShadowToast.showedToast("设备控制成功！！！")));
            assertEquals("客厅-客厅空调 on", row(list, 0));
            // The toast must appear on the cloud pass only, so the LAN pass asserts that it never
            // showed.
            assertEquals(!lan, ShadowToast.showedToast("设备控制成功！！！"));
        }
    }

    @Test
    public void anEmptyValueFromTheGatewayIsPassedOverAndTheRestIsRead() {
        // With Ts_AC_101 empty, both rows still load and the first row still shows its mode text.
        StandIns.setPlcValue("Ts_AC_101", "");
        ListView list = openModules("13800138000", "admin123").findViewById(R.id.lvMoudle);
        waitFor(() -> list.getCount() == 2 && row(list, 1).equals("主卧-卧室空调 on"));
        assertEquals("制冷", ((TextView) rowView(list, 0).findViewById(R.id.tvContent)).getText().toString().trim());
    }

    @Test
    public void pickingACategoryListsItsDevicesAndOneWithNoneShowsNoData() {
        StandIns.setRooms("100002", "1");
        ModuleActivity activity = openModules("100002", "member123");
        RecyclerView categories = activity.findViewById(R.id.recylerView);
        ListView list = activity.findViewById(R.id.lvMoudle);
        waitFor(() -> categories.getChildCount() == 7 && list.getCount() == 1);
        categories.getChildAt(2).performClick();
        waitFor(() -> list.getCount() == 1 && row(list, 0).equals("客厅-普通灯 off"));
        assertEquals(View.GONE, activity.findViewById(R.id.llNoData).getVisibility());
        // the lamp's row is the air conditioner's, recycled by the list: a lamp has no screen to open
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.llContent).performClick();
        // A null result means the click started no activity.
        assertNull(peekStarted());
        // The seventh category has no devices for this user, so the list empties and llNoData
        // shows.
        categories.getChildAt(6).performClick();
        waitFor(() -> list.getCount() == 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llNoData).getVisibility());
    }

    @Test
    public void aSwitchRefusedAfterTheUserPickedAnotherCategoryLeadsToTheLogin() {
        StandIns.setRooms("100002", "1");
        ModuleActivity activity = openModules("100002", "member123");
        RecyclerView categories = activity.findViewById(R.id.recylerView);
        ListView list = activity.findViewById(R.id.lvMoudle);
        waitFor(() -> categories.getChildCount() == 7 && list.getCount() == 1);
        StandIns.reset(); // the session ends, so the server refuses the calls that follow
        rowView(list, 0).findViewById(R.id.ivChoose).performClick();
        // Keeps the control dialog that the refused switch opened, so the wait can check that it
        // closes.
        Dialog control = ShadowDialog.getLatestDialog();
        // Switching category while the refused call is still pending must still close the dialog
        // and lead to the login screen.
        categories.getChildAt(2).performClick();
        waitFor(() -> !control.isShowing() && peekStarted() != null);
        assertEquals(LoginActivity.class.getName(), peekStarted().getComponent().getClassName());
    }
}

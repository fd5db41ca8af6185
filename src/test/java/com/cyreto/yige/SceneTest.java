/*
 * Drives the scene screens end to end: the scene grid, a scene's detail, and the five-page wizard
 * that adds one. Helpers open each screen by the intent its caller would send and wait until its
 * list or grid shows an expected number of children, so assertions only run on fully bound rows.
 * Tests log in first, act through taps, then check rows, toasts and the PLC values StandIns
 * records. The 1000dp height matters because rows are read with getChildAt, which only sees views
 * that were laid out.
 */
package com.cyreto.yige;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyreto.commons.utils.http.ContentType;
import com.cyreto.commons.utils.http.HttpUtils;
import com.cyreto.yige.activity.scene.SceneActivity;
import com.cyreto.yige.activity.scene.SceneDetailActivity;
import com.cyreto.yige.activity.scene.SceneSettingActivity;
import com.cyreto.yige.ui.home.LightAdjustActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

/** A tall screen, so that every row of the lists is laid out. */
@Config(qualifiers = "h1000dp")
public class SceneTest extends AppHarness {

    /**
     * The scene list as home's right button opens it, once both of its loads (onCreate's and
     * onResume's) are answered and handled and its grid shows count tiles.
     */
    private static GridView sceneGrid(int count) {
        // Started with no extras, which is how the home screen's right button opens it.
        SceneActivity activity = start(SceneActivity.class);
        GridView grid = activity.findViewById(R.id.gvScene);
        // Counting children alone is not enough: onResume's load can rebind the grid after
        // onCreate's, so the wait also needs every reply answered.
        waitFor(() -> answered() && grid.getChildCount() == count);
        return grid;
    }

    /** A row's switch; the grid rebinds its rows on the layout pass after a reply's toast. */
    private static CompoundButton sceneSwitch(GridView grid, int position) {
        // Looks the switch up again on every call instead of keeping a reference, because the grid
        // may have rebound its rows since the last lookup.
        return grid.getChildAt(position).findViewById(R.id.sbSwitch);
    }

    /** A scene's detail as the list opens it, once its list shows rows rows. */
    private static SceneDetailActivity detail(String profileId, int rows) {
        // Both extras are strings, and isEnabled is the string "false", matching what a tap on a
        // grid tile sends (checked in the first test).
        SceneDetailActivity activity = start(new Intent(RuntimeEnvironment.getApplication(),
                SceneDetailActivity.class).putExtra("profileId", profileId).putExtra("isEnabled", "false"));
        ExpandableListView list = activity.findViewById(R.id.exLvDevice);
        // The count includes the header row, so detail("1", 5) means one header, one room row and
        // three device rows.
        waitFor(() -> list.getChildCount() == rows);
        return activity;
    }

    /** The texts of a list's rows: "room|device content|...". */
    private static String rows(ExpandableListView list, int from) {
        StringBuilder rows = new StringBuilder();
        // Child 0 of a detail list is the status header, so callers pass from = 1 there; wizard
        // step lists have no header and are read from 0.
        for (int i = from; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A room row is a plain TextView and adds its own text; a device row adds "tvName
            // tvContent". For example, the rows room, AC and lamp give "客厅|客厅空调 制冷 26° 风速 自动|普通灯
            // 开启".
            rows.append(i == from ? "" : "|").append(row instanceof TextView ? ((TextView) row).getText()
                    : ((TextView) row.findViewById(R.id.tvName)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tvContent)).getText());
        }
        return rows.toString();
    }

    /** The wizard as the scene list's add tile opens it, with the scene type at index type tapped. */
    private static SceneSettingActivity wizard(int type) {
        SceneSettingActivity wizard = start(new Intent(RuntimeEnvironment.getApplication(), SceneSettingActivity.class)
                .putExtra("from", "add"));
        GridView types = wizard.findViewById(R.id.gvScene);
        // The type grid is expected to show seven tiles before any tap. Index 6 is the custom type
        // that asks for a name, and index 0 goes straight to the room page.
        waitFor(() -> types.getChildCount() == 7);
        types.performItemClick(types.getChildAt(type), type, type);
        return wizard;
    }

    /** A wizard step's device list, once it shows rows rows. */
    private static ExpandableListView step(Fragment page, int rows) {
        // A ViewPager page can exist before its view does, so getView() is checked for null before
        // its list is counted.
        waitFor(() -> page.getView() != null
                && ((ViewGroup) page.getView().findViewById(R.id.exLvDevice)).getChildCount() == rows);
        return page.getView().findViewById(R.id.exLvDevice);
    }

    @Test
    public void sceneSwitchesOnAloneAndOffAndTilesOpenDetailAndWizard() {
        login("13800138000", "admin123");
        // Three tiles: two scenes, with the add tile last at index 2.
        GridView grid = sceneGrid(3);
        assertEquals(View.VISIBLE, grid.getChildAt(2).findViewById(R.id.llAddScene).getVisibility());
        assertTrue(sceneSwitch(grid, 1).isChecked());
        // Tile 1 starts switched on. Switching on tile 0 is expected to turn tile 1 off, so at
        // most one scene is on at a time.
        sceneSwitch(grid, 0).performClick();
        waitFor(() -> ShadowToast.showedToast("成功开启"));
        waitFor(() -> sceneSwitch(grid, 0).isChecked() && !sceneSwitch(grid, 1).isChecked());
        // Switching the scene on writes its commands to the PLC. ON_LIGHT_103 is read back as "1"
        // after switching on, and OPEN_WIN_104 as "0" after switching off.
        assertEquals("1", StandIns.plcValue("ON_LIGHT_103"));
        sceneSwitch(grid, 0).performClick();
        waitFor(() -> ShadowToast.showedToast("已成功关闭"));
        assertFalse(sceneSwitch(grid, 0).isChecked());
        assertEquals("0", StandIns.plcValue("OPEN_WIN_104"));

        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // peekStarted is read right after each tap, so it shows the intent that tap started.
        Intent detail = peekStarted();
        assertEquals(SceneDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2 false", detail.getStringExtra("profileId") + " " + detail.getStringExtra("isEnabled"));
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertEquals(SceneSettingActivity.class.getName(), peekStarted().getComponent().getClassName());
    }

    @Test
    public void refusedSwitchOnShowsWhyAndPutsTheSwitchesBack() {
        // With the device IP changed before login, the switch-on request is refused and the reason
        // arrives as a toast.
        StandIns.setDeviceIp("");
        login("13800138000", "admin123");
        GridView grid = sceneGrid(3);
        sceneSwitch(grid, 0).performClick();
        waitFor(() -> ShadowToast.showedToast("服务端与PLC终端socket长连接终端"));
        // After the refusal both switches return to their earlier states: tile 0 off again and
        // tile 1 on again.
        waitFor(() -> !sceneSwitch(grid, 0).isChecked() && sceneSwitch(grid, 1).isChecked());
    }

    @Test
    public void detailDescribesEachDeviceSwitchesTheSceneOnAndDeletesIt() {
        login("13800138000", "admin123");
        SceneDetailActivity activity = detail("1", 5);
        ExpandableListView list = activity.findViewById(R.id.exLvDevice);
        assertEquals("在家", ((TextView) list.getChildAt(0).findViewById(R.id.tvStatus)).getText().toString());
        // Four rows after the header: the room, then one description per device, built from that
        // device's commands.
        assertEquals("客厅|客厅空调 制冷 26° 风速 自动|普通灯 开启|窗帘 关闭", rows(list, 1));
        TextView button = activity.findViewById(R.id.nav_right_tv);
        button.performClick();
        waitFor(() -> ShadowToast.showedToast("开启成功"));
        assertEquals("关闭", button.getText().toString());
        // The scene's AC temperature reaches the PLC in hundredths; "2600" is the value behind the
        // 26° shown in the row above.
        assertEquals("2600", StandIns.plcValue("Ts_AC_101"));

        activity.findViewById(R.id.tvDelete).performClick();
        confirm();
        waitFor(() -> ShadowToast.showedToast("删除成功"));
        assertTrue(activity.isFinishing());
        // After the delete, only one scene is left, so the add tile moves from index 2 to index 1.
        assertEquals(View.VISIBLE, sceneGrid(2).getChildAt(1).findViewById(R.id.llAddScene).getVisibility());
    }

    @Test
    public void detailReadsEachDeviceFromItsOwnCommandsInAnyOrder() {
        login("13800138000", "admin123");
        // Saves a scene directly through the API, with the AC's commands out of order, to check
        // that each device is read from its own commands whatever their order. It also checks that
        // the audio and video rows are not confused with each other.
        HttpUtils.postData("https://api.example/s/setProfileByParam.do?accessToken=" + saved().getAccessToken(),
                ContentType.APPLICATION_JSON, "{\"type\":\"1\",\"rooms\":[{\"roomName\":\"客厅\",\"devices\":["
                + "{\"deviceName\":\"客厅空调\",\"command\":\"Ts_AC_101&2&2400,MOD_AC_101&6&2,ON_AC_101&1&1,Ws_AC_101&6&2\"},"
                + "{\"deviceName\":\"音乐\",\"command\":\"PLAY_AUDIO_105&6&1,VOL_AUDIO_105&6&40\"},"
                + "{\"deviceName\":\"视频\",\"command\":\"PLAY_VIDEO_106&6&1\"}]}]}", "UTF-8", null);
        // The test expects the posted scene under profileId "4"; five children are the header, the
        // room and three devices.
        ExpandableListView list = detail("4", 5).findViewById(R.id.exLvDevice);
        // Ts 2400 is shown as 24°. The video device has no volume command, so its volume text
        // stays empty while music shows 40.
        assertEquals("客厅|客厅空调 制热 24° 风速 高|音乐 音量 40|视频 音量 ", rows(list, 1));
    }

    @Test
    public void wizardMakesACustomSceneThroughADeviceScreenAndListsIt() {
        login("13800138000", "admin123");
        // 1: the custom type, whose name takes at most 5 characters
        SceneSettingActivity wizard = wizard(6);
        View next = wizard.findViewById(R.id.nav_right);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((TextView) popup.findViewById(R.id.etProfileName)).setText("周末家庭聚餐");
        popup.findViewById(R.id.tvSure).performClick();
        // A six-character name is refused with a toast and the wizard stays on page 0. The
        // two-character name below is accepted and moves the pager to page 1.
        assertEquals("名称不能大于4个字符", ShadowToast.getTextOfLatestToast());
        ((TextView) popup.findViewById(R.id.etProfileName)).setText("晚餐");
        popup.findViewById(R.id.tvSure).performClick();
        ViewPager pager = wizard.findViewById(R.id.whatsnew_viewpager);
        waitFor(() -> pager.getCurrentItem() == 1);
        // 2: the living room
        GridView rooms = wizard.findViewById(R.id.gvRoom);
        // Seven room tiles are expected; tile 0 is the living room.
        waitFor(() -> rooms.getChildCount() == 7);
        rooms.performItemClick(rooms.getChildAt(0), 0, 0);
        next.performClick();
        // 3: its dimmer and its lamp, the air-quality sensor left out
        ExpandableListView devices = step(wizard.getSceneSettingThreeFragment(), 7);
        devices.performItemClick(devices.getChildAt(2), 2, 2);
        devices.performItemClick(devices.getChildAt(3), 3, 3);
        next.performClick();
        // 4: the dimmer on at 60% through its own screen in scene mode, the lamp off
        ExpandableListView settings = step(wizard.getSceneSettingFourFragment(), 7);
        // Tapping ivChoose and then the row opens the dimmer's own adjust screen. The intent's
        // from extra is 1, which the test takes as scene mode.
        settings.getChildAt(2).findViewById(R.id.ivChoose).performClick();
        settings.performItemClick(settings.getChildAt(2), 2, 2);
        Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(1, screen.getIntExtra("from", 0));
        // Started by hand from the captured intent. Going back must carry the SeekBar's 60 into
        // the step 4 row, which the wait on "|调光灯 亮度:60|" checks.
        LightAdjustActivity dimmer = start(screen);
        ((SeekBar) dimmer.findViewById(R.id.sb_light)).setProgress(60);
        dimmer.findViewById(R.id.nav_back).performClick();
        waitFor(() -> rows(settings, 0).contains("|调光灯 亮度:60|"));
        settings.performItemClick(settings.getChildAt(3), 3, 3);
        next.performClick();
        // 5: the review, then confirm
        assertEquals("客厅|客厅空调 关|调光灯 亮度:60|普通灯 关|窗帘 关|音乐 关|视频 关",
                rows(step(wizard.getSceneSettingFiveFragment(), 7), 0));
        next.performClick();
        waitFor(() -> ShadowToast.showedToast("添加成功"));
        assertTrue(wizard.isFinishing());

        // Four tiles now: the new scene sits at index 2, just before the add tile.
        GridView grid = sceneGrid(4);
        assertEquals("晚餐", ((TextView) grid.getChildAt(2).findViewById(R.id.tvName)).getText().toString());
        ExpandableListView list = detail("4", 4).findViewById(R.id.exLvDevice);
        assertEquals("晚餐", ((TextView) list.getChildAt(0).findViewById(R.id.tvStatus)).getText().toString());
        // Only the devices the wizard set are saved: the header, the room and two device rows,
        // four in all.
        assertEquals("客厅|调光灯 亮度 60%|普通灯 关闭", rows(list, 1));
    }

    @Test
    public void wizardRoomPageBuiltAgainKeepsATickedRoomOutOfTheUnticked() {
        login("13800138000", "admin123");
        SceneSettingActivity wizard = wizard(0);
        ViewPager pager = wizard.findViewById(R.id.whatsnew_viewpager);
        GridView rooms = wizard.findViewById(R.id.gvRoom);
        // Type 0 has no name popup, so the pager is already on page 1 once the room grid is
        // filled.
        waitFor(() -> pager.getCurrentItem() == 1 && rooms.getChildCount() == 7);
        rooms.performItemClick(rooms.getChildAt(0), 0, 0);
        // on to step 4, which drops the room page's view, then back to it
        wizard.findViewById(R.id.nav_right).performClick();
        // Pages are 0 type, 1 rooms, 2 devices, 3 settings. Reaching page 3 puts page 1 two pages
        // away, beyond ViewPager's default offscreen limit of one, so its view is destroyed.
        step(wizard.getSceneSettingThreeFragment(), 7);
        wizard.findViewById(R.id.nav_right).performClick();
        Fragment two = wizard.getSceneSettingTwoFragment();
        waitFor(() -> two.getView() == null);
        // Going back through page 2 to page 1 rebuilds the room page's view and reloads its rooms.
        pager.setCurrentItem(2);
        pager.setCurrentItem(1);
        waitFor(() -> two.getView() != null && answered());
        // Seven rooms with one ticked leave six unticked. A larger count would mean the rebuilt
        // page put the ticked room back among the unticked ones.
        assertEquals(6, wizard.getSceneSettingTwoFragment().getNotSelectList().size());
    }

    @Test
    public void wizardWithNoDeviceOnlyToastsAndLeavingAsksFirst() {
        login("13800138000", "admin123");
        SceneSettingActivity wizard = wizard(0);
        ViewPager pager = wizard.findViewById(R.id.whatsnew_viewpager);
        for (int page = 1; page < 4; page++) {
            int current = page;
            waitFor(() -> pager.getCurrentItem() == current);
            // Idles the main looper so that each page's posted work finishes before the next tap.
            shadowOf(getMainLooper()).idle();
            wizard.findViewById(R.id.nav_right).performClick();
        }
        // After three taps the pager is on the review page, and the right button's label changes
        // to the confirm text.
        waitFor(() -> ((TextView) wizard.findViewById(R.id.nav_right_tv)).getText().toString().equals("确认"));
        wizard.findViewById(R.id.nav_right).performClick();
        assertEquals("您未选择任何设备，请选择设备", ShadowToast.getTextOfLatestToast());

        wizard.findViewById(R.id.nav_back).performClick();
        // Back does not leave at once; a dialog asks first, and only confirm() finishes the
        // wizard.
        assertFalse(wizard.isFinishing());
        confirm();
        assertTrue(wizard.isFinishing());
    }
}

/*
 * Drives demo mode from start to finish under Robolectric. demoHome taps the login screen's demo
 * button and starts the HomeActivity intent that the tap fires. demoRoom goes one step further,
 * into the first room tile. demoDevice and moduleDevice open a device screen from a row after
 * switching that row on. The helpers next, row and rowView read what a screen started or bound
 * without a real layout pass, and state reads a custom view's private field after forcing a draw.
 * Most tests run with no login at all; the LAN test seeds saved settings before demoHome, and the
 * scene-detail test logs in and posts a scene first.
 */
package com.cyreto.yige.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyreto.commons.utils.http.HttpUtils;
import com.cyreto.yige.AppHarness;
import com.cyreto.yige.R;
import com.cyreto.yige.activity.login.LoginActivity;
import com.cyreto.yige.activity.scene.SceneSettingActivity;
import com.cyreto.yige.common.SocketManager;
import com.cyreto.yige.demo.device.AreaActivity;
import com.cyreto.yige.demo.device.ConditionerActivity;
import com.cyreto.yige.demo.device.ConditionerNatureActivity;
import com.cyreto.yige.demo.device.LightAdjustActivity;
import com.cyreto.yige.demo.device.MusicActivity;
import com.cyreto.yige.demo.device.VideoActivity;
import com.cyreto.yige.demo.device.WindowHorizontalActivity;
import com.cyreto.yige.demo.home.HomeActivity;
import com.cyreto.yige.demo.module.ModuleActivity;
import com.cyreto.yige.demo.scene.SceneActivity;
import com.cyreto.yige.demo.scene.SceneDetailActivity;
import com.cyreto.yige.view.fastscroll.ViewFlow;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

/** Demo mode as a new user meets it: login's demo button, with no login, and the screens it leads to. */
public class DemoTest extends AppHarness {

    /** Taps login's demo button and opens what it starts; login stays below it. */
    static HomeActivity demoHome() {
        // Nothing is logged in before the demo tap. The answered helper relies on this, because it
        // expects each request a device screen sends to come back refused.
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.tvDemo).performClick();
        // The demo button has to start HomeActivity without finishing login, so that leaving the
        // demo returns to the login screen; finishing login here fails the test.
        assertFalse(login.isFinishing());
        // Robolectric does not launch a started activity by itself, so the intent is taken from
        // the login screen's shadow and started explicitly; next also fails if anything other than
        // HomeActivity was started.
        return start(next(login, HomeActivity.class));
    }

    /** The living room, as a tap on its tile in the demo home opens it. */
    static AreaActivity demoRoom() {
        HomeActivity home = demoHome();
        GridView rooms = home.findViewById(R.id.gvHomeRoom);
        // Position 0 is the first tile, which the home test shows is the living room; the bound
        // view is passed because performItemClick hands it on to the item listener.
        rooms.performItemClick(rooms.getAdapter().getView(0, null, rooms), 0, 0);
        return start(next(home, AreaActivity.class));
    }

    /** The screen activity started last, checked to be of type screen. */
    static Intent next(Activity activity, Class<?> screen) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each click must be
        // matched by exactly one next; a second next for the same click gets null and fails on
        // getComponent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Only the class name is compared, so extras are not checked here; callers that care read
        // them from the returned intent.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Row index of a list as the list binds it: its name, its state text and whether its switch is on. */
    static String row(ListView list, int index) {
        View row = rowView(list, index);
        // A row counts as on only when its toggle's background was inflated from room_btn_open;
        // any other drawable, or one not created from a resource, reads as off.
        boolean on = shadowOf(row.findViewById(R.id.ivChoose).getBackground()).getCreatedFromResId()
                == R.drawable.room_btn_open;
        // Name, state text and on/off are joined with single spaces, e.g. "空调 关 off" for an
        // untouched conditioner row, so one string comparison reports all three parts when it
        // fails.
        return ((TextView) row.findViewById(R.id.tvName)).getText() + " "
                + ((TextView) row.findViewById(R.id.tvContent)).getText() + (on ? " on" : " off");
    }

    static View rowView(ListView list, int index) {
        // Header views come first in the adapter, so the index is shifted past them and callers
        // count device rows only. Each call binds a fresh view, so a click must go to the view it
        // was made on, and re-reading a row's state needs another call.
        return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
    }

    @Test
    public void demoHomeShowsThreeRoomsAndTheBannersAndLeadsToModulesScenesAndBack() {
        HomeActivity home = demoHome();
        GridView rooms = home.findViewById(R.id.gvHomeRoom);
        // Icons are matched by position, so the grid's order (living room, bedroom, balcony) is
        // part of what is checked.
        int[] icons = {R.drawable.home_icon_livingroon, R.drawable.home_icon_bedroom, R.drawable.home_icon_balcony};
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            View room = rooms.getAdapter().getView(i, null, rooms);
            names.append(((TextView) room.findViewById(R.id.tvName)).getText());
            assertEquals(icons[i], shadowOf(room.findViewById(R.id.ivIcon).getBackground()).getCreatedFromResId());
        }
        // The names are joined with no separator and followed by the count, so a fourth demo room,
        // or a missing one, fails here.
        assertEquals("客厅卧室阳台 3", names + " " + rooms.getCount());

        ViewFlow banners = home.findViewById(R.id.viewflow);
        for (int i = 0; i < 3; i++) {
            // The banner adapter answers at position 3000 and beyond, so it wraps its images
            // instead of ending after three. Positions 3000, 3001 and 3002 must end in fa8_png,
            // fa9_png and fa10_png, which ties position 3000 to the first image.
            assertTrue(banners.getAdapter().getItem(3000 + i).toString().endsWith("fa" + (8 + i) + "_png"));
        }
        // The selected banner's image arrives later than the layout, so the test waits until its
        // ImageView holds a drawable instead of asserting at once.
        waitFor(() -> ((ImageView) banners.getSelectedView().findViewById(R.id.imgView)).getDrawable() != null);

        home.findViewById(R.id.llLeft).performClick();
        next(home, ModuleActivity.class);
        // next consumed the module intent above, so this check sees only the scene screen's start.
        home.findViewById(R.id.llRight).performClick();
        next(home, SceneActivity.class);
        // Back finishes home instead of starting another screen, which leaves the login screen
        // below it on top.
        home.findViewById(R.id.llBack).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void demoRoomShowsItsValuesSwitchesItsDevicesOpensTheirScreensAndColoursTheBarOnScroll() {
        AreaActivity room = demoRoom();
        // The room header shows fixed demo figures, so the text is compared exactly, including the
        // units the screen adds.
        assertEquals("客厅 25° 12° 15% 20% 50", text(room, R.id.nav_title) + " " + text(room, R.id.tv_doorTemperature)
                + " " + text(room, R.id.tv_outTemperature) + " " + text(room, R.id.tv_doorHumidity) + " "
                + text(room, R.id.tv_co_2) + " " + text(room, R.id.tv_pm2_5));
        assertEquals(R.drawable.lounge_bk, shadowOf(room.findViewById(R.id.llArea).getBackground()).getCreatedFromResId());
        ListView list = room.findViewById(R.id.lvArea);
        // Seven device rows once headers are removed; rows 0 to 4 are the five device screens
        // checked below.
        assertEquals(7, list.getCount() - list.getHeaderViewsCount());

        // Opening a row whose switch is off only shows this toast; no next is called, because the
        // test expects nothing to start.
        rowView(list, 0).findViewById(R.id.llContent).performClick();
        assertEquals("当前设备还没有打开开关", ShadowToast.getTextOfLatestToast());
        Class<?>[] screens = {ConditionerActivity.class, LightAdjustActivity.class, WindowHorizontalActivity.class,
                MusicActivity.class, ConditionerNatureActivity.class};
        String[] names = {"空调", "调光灯", "窗帘", "音乐", "生态空调"};
        // For each device row: it starts off, its switch is turned on, then the row is opened. The
        // row reads on afterwards from a freshly bound view, so the switch state lives in the
        // adapter's data, not in the clicked view.
        for (int i = 0; i < screens.length; i++) {
            assertEquals(names[i] + " 关 off", row(list, i));
            View row = rowView(list, i);
            row.findViewById(R.id.ivChoose).performClick();
            row.findViewById(R.id.llContent).performClick();
            next(room, screens[i]);
            assertEquals(names[i] + " 开 on", row(list, i));
        }
        rowView(list, 6).findViewById(R.id.ivChoose).performClick();
        assertEquals("生态空调 关 off", row(list, 4));

        // Scrolling to row 4 must tint the nav bar green; the main looper is idled first so that
        // pending scroll callbacks run before the colour is read.
        list.setSelection(4);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(room.getColor(R.color.green), ((ColorDrawable) room.findViewById(R.id.rlNav).getBackground()).getColor());
        list.setSelection(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Back at the top the bar's colour is 0, fully transparent, so the tint follows the scroll
        // position instead of being set once.
        assertEquals(0, ((ColorDrawable) room.findViewById(R.id.rlNav).getBackground()).getColor());
    }

    @Test
    public void demoModulesRelabelTheRowsByCategorySwitchThemAndOpenTheirScreens() {
        HomeActivity home = demoHome();
        home.findViewById(R.id.llLeft).performClick();
        ModuleActivity modules = start(next(home, ModuleActivity.class));
        RecyclerView categories = modules.findViewById(R.id.recylerView);
        ListView list = modules.findViewById(R.id.lvMoudle);
        StringBuilder labels = new StringBuilder();
        // The labels come from the RecyclerView's attached children, so only the category chips
        // already laid out are counted; five are expected.
        for (int i = 0; i < categories.getChildCount(); i++) {
            labels.append(((TextView) categories.getChildAt(i).findViewById(R.id.tvCategory)).getText()).append(',');
        }
        assertEquals("模块 空调,调光灯,窗帘,音乐,生态空调,", text(modules, R.id.nav_title) + " " + labels);
        // Before any category is picked, the rows show the first category across rooms, named
        // room-device.
        assertEquals("客厅-空调 关 off,卧室-空调 关 off,阳台-空调 关 off", row(list, 0) + "," + row(list, 1) + "," + row(list, 2));

        Class<?>[] screens = {ConditionerActivity.class, LightAdjustActivity.class, WindowHorizontalActivity.class,
                MusicActivity.class, ConditionerNatureActivity.class};
        String[] names = {"空调", "调光灯", "窗帘", "音乐", "生态空调"};
        for (int i = 0; i < screens.length; i++) {
            // Picking category i relabels the same list. Row 1 becomes the bedroom's device of
            // that kind and starts off, even though the previous category's row 1 was left on, so
            // switch state does not carry over to a relabelled row.
            categories.getChildAt(i).performClick();
            assertEquals("卧室-" + names[i] + " 关 off", row(list, 1));
            rowView(list, 1).findViewById(R.id.ivChoose).performClick();
            assertEquals("卧室-" + names[i] + " 开 on", row(list, 1));
            rowView(list, 1).findViewById(R.id.llContent).performClick();
            next(modules, screens[i]);
        }
        // The last category's row 1 was left on by the loop; its switch turns it off again.
        rowView(list, 1).findViewById(R.id.ivChoose).performClick();
        assertEquals("卧室-生态空调 关 off", row(list, 1));
    }

    @Test
    public void demoScenesSwitchOnOneAtATimeAndAddOpensTheRealWizard() {
        HomeActivity home = demoHome();
        home.findViewById(R.id.llRight).performClick();
        SceneActivity scenes = start(next(home, SceneActivity.class));
        GridView grid = scenes.findViewById(R.id.gvScene);
        int[] icons = {R.drawable.statuslist_athome, R.drawable.statuslist_out, R.drawable.statuslist_slep,
                R.drawable.statuslist_meeting, R.drawable.statuslist_rest, R.drawable.statuslist_work};
        StringBuilder names = new StringBuilder(text(scenes, R.id.nav_title));
        for (int i = 0; i < 6; i++) {
            View scene = grid.getAdapter().getView(i, null, grid);
            names.append(' ').append(((TextView) scene.findViewById(R.id.tvName)).getText());
            assertEquals(icons[i], shadowOf(scene.findViewById(R.id.ivIcon).getBackground()).getCreatedFromResId());
        }
        assertEquals("情景模式 在家 离家 睡觉 聚会 休息 工作 6", names + " " + grid.getCount());
        // Scene 0 and then scene 2 are switched on. After each tap exactly that scene is checked
        // and every other is unchecked, so turning one scene on turns the previous one off.
        for (int on : new int[] {0, 2}) {
            grid.getAdapter().getView(on, null, grid).findViewById(R.id.sbSwitch).performClick();
            // The switch's change is applied through the main looper, so it is idled before the
            // tiles are re-read.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            for (int i = 0; i < 6; i++) {
                assertEquals(i == on, ((CompoundButton) grid.getAdapter().getView(i, null, grid)
                        .findViewById(R.id.sbSwitch)).isChecked());
            }
        }
        // a tile the grid recycles for the scene that is on switches no other scene on
        grid.getAdapter().getView(2, grid.getAdapter().getView(0, null, grid), grid);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Scene 2 is read back from a freshly bound tile, so the answer comes from the adapter's
        // data rather than from the reused view.
        assertTrue(((CompoundButton) grid.getAdapter().getView(2, null, grid).findViewById(R.id.sbSwitch)).isChecked());

        // The screen's own add button, after the grid's tiles, which hide theirs.
        ViewGroup screen = (ViewGroup) grid.getParent();
        View add = screen.getChildAt(screen.getChildCount() - 1);
        assertTrue(add.getId() == R.id.llAddScene && add.isShown());
        add.performClick();
        Intent wizard = next(scenes, SceneSettingActivity.class);
        // The wizard is started for real: its from extra must be add, and its title is read only
        // once it has started, so the demo reaches the ordinary scene settings screen.
        assertEquals("add 情景设置", wizard.getStringExtra("from") + " " + text(start(wizard), R.id.nav_title));
    }

    /** A scene's detail, each device described from its own command alone. */
    @Test
    public void demoSceneDetailDescribesEachDeviceFromItsOwnCommand() {
        // This is the only test here that logs in, because the scene is posted to and read back
        // from the server using the session's access token.
        login("13800138000", "admin123");
        // as the wizard saves a scene: a lamp on, music whose volume alone was set, the curtain closed
        HttpUtils.postData("https://api.example/s/setProfileByParam.do?accessToken=" + saved().getAccessToken(),
                "application/json", "{\"type\":\"7\",\"name\":\"晚餐\",\"rooms\":[{\"roomId\":\"1\",\"roomName\":\"客厅\","
                + "\"devices\":[{\"deviceName\":\"普通灯\",\"command\":\"ON_LIGHT_103&1&1\"},{\"deviceName\":\"音乐\","
                + "\"command\":\"VOL_AUDIO_105&2&60\"},{\"deviceName\":\"窗帘\",\"command\":\"OPEN_WIN_104&1&0\"}]}]}",
                "UTF-8", null);
        // The detail screen is opened directly with a profileId extra instead of through the scene
        // list.
        SceneDetailActivity detail = start(new Intent(RuntimeEnvironment.getApplication(), SceneDetailActivity.class)
                .putExtra("profileId", "4"));
        ExpandableListView list = detail.findViewById(R.id.exLvDevice);
        // The adapter is only set once the detail has loaded, so the wait is on the adapter rather
        // than on any view.
        waitFor(() -> list.getExpandableListAdapter() != null);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            // These are the children of group 0, the single room posted, and isLastChild is true
            // only for the third.
            View row = list.getExpandableListAdapter().getChildView(0, i, i == 2, null, list);
            rows.append(i == 0 ? "" : "|").append(((TextView) row.findViewById(R.id.tvName)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.tvContent)).getText());
        }
        // Each device is described from its own command alone. The lamp's ON command reads 开启,
        // while the music, which has only a volume command, and the curtain, with OPEN_WIN value
        // 0, both read 关闭.
        assertEquals("普通灯 开启|音乐 关闭|窗帘 关闭", rows.toString());
    }

    /** The device screen of the demo room's row index, opened as a user does: its switch on, then the row. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T demoDevice(int index, Class<T> screen) {
        AreaActivity room = demoRoom();
        View row = rowView(room.findViewById(R.id.lvArea), index);
        // The switch goes on first, because opening a row that is off only toasts and starts
        // nothing.
        row.findViewById(R.id.ivChoose).performClick();
        row.findViewById(R.id.llContent).performClick();
        // Clearing the room screen's toasts means that answered counts only the toasts the device
        // screen causes.
        ShadowToast.reset();
        return start(next(room, screen));
    }

    /** Lets go of a slider at progress, as a finger does. */
    private static void slide(Activity activity, int id, int progress) {
        SeekBar bar = activity.findViewById(id);
        bar.setProgress(progress);
        // setProgress on its own only reports a progress change; calling onStopTrackingTouch by
        // hand gives the screen the finger lift that its release handling needs.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    /** Waits for the stand-in's answer to count requests the screen sent; with no login it refuses them. */
    private static void answered(Activity activity, int count) {
        // The wait is on the total toast count since the last reset, so count must include every
        // toast the screen has shown. For example, the dimmer's is 2: its status request and its
        // slider command.
        waitFor(() -> ShadowToast.shownToastCount() == count);
        assertEquals("连接失败", ShadowToast.getTextOfLatestToast());
        // A refused request must leave the screen open.
        assertFalse(activity.isFinishing());
    }

    /**
     * A number a custom view keeps to itself, read after the view draws a frame, as the screen
     * would: Robolectric draws none by itself, and a window view keeps in bounds only when drawn.
     */
    private static float state(Activity activity, int id, String field) {
        View view = activity.findViewById(id);
        // A 1x1 bitmap is enough, because only the view's draw-time bookkeeping matters, not its
        // pixels.
        view.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        try {
            // getDeclaredField looks only at the view's own class, so the field must be declared
            // there and not in a superclass.
            Field value = view.getClass().getDeclaredField(field);
            value.setAccessible(true);
            // Any numeric field type works, because the value is widened to float.
            return ((Number) value.get(view)).floatValue();
        } catch (ReflectiveOperationException e) {
            // A reflection failure, such as a renamed field, turns into a test error instead of a
            // wrong number.
            throw new IllegalStateException(e);
        }
    }

    private static int colour(Activity activity, int id) {
        // This only works when the background is a ColorDrawable; any other drawable fails with a
        // ClassCastException.
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    private static int drawable(Activity activity, int id) {
        // Gives the resource id the background was inflated from, so a drawable made in code
        // matches no R.drawable id.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void demoDeviceScreensAnswerTheirControlsAndTheirCommandsReachTheStandIns() {
        ConditionerActivity ac = demoDevice(0, ConditionerActivity.class);
        // Opening the conditioner sends a single status request, which is refused.
        answered(ac, 1);
        ac.findViewById(R.id.llCold).performClick();
        ac.findViewById(R.id.tvHigh).performClick();
        // Cold mode colours the head blue, and the high-speed button's pressed drawable takes the
        // same colour as the mode.
        assertEquals(ac.getColor(R.color.blue_egoal), colour(ac, R.id.llHead));
        assertEquals(R.drawable.conditioning_btn_wind_blue_pressed, drawable(ac, R.id.tvHigh));
        ac.findViewById(R.id.llWind).performClick();
        // Ventilation recolours both the head and the speed button green and disables the
        // temperature carousel; heating enables it again.
        assertEquals(ac.getColor(R.color.green_egoal), colour(ac, R.id.llHead));
        assertEquals(R.drawable.conditioning_btn_wind_green_pressed, drawable(ac, R.id.tvHigh));
        assertFalse(ac.findViewById(R.id.fcf_air).isEnabled());
        ac.findViewById(R.id.llHot).performClick();
        assertTrue(ac.findViewById(R.id.fcf_air).isEnabled());

        ConditionerNatureActivity eco = demoDevice(4, ConditionerNatureActivity.class);
        answered(eco, 1);
        eco.findViewById(R.id.llEnergy).performClick();
        assertEquals(eco.getColor(R.color.green_energy), colour(eco, R.id.llHead));
        slide(eco, R.id.sb_conditioner, 40);
        // The humidity label follows the slider straight away, in the form 湿度 N%, without waiting
        // for any answer.
        assertEquals("湿度 40%", ((TextView) eco.findViewById(R.id.tv_humidity)).getText().toString());

        LightAdjustActivity dimmer = demoDevice(1, LightAdjustActivity.class);
        slide(dimmer, R.id.sb_light, 80);
        // The lamp view's private progress follows the slider directly, so it reads 80 after
        // sliding to 80, before the command's reply is counted.
        assertEquals(80f, state(dimmer, R.id.light_view, "progress"), 0);
        answered(dimmer, 2);

        MusicActivity music = demoDevice(3, MusicActivity.class);
        music.findViewById(R.id.llStartOrStop).performClick();
        // The play icon flips to pause as soon as it is tapped; the tap's command is the screen's
        // second toast.
        assertEquals(R.drawable.video_btn_pause, drawable(music, R.id.ivStartOrStop));
        answered(music, 2);
        music.findViewById(R.id.llStartOrStop).performClick();
        assertEquals(R.drawable.video_btn_play, drawable(music, R.id.ivStartOrStop));
        slide(music, R.id.seekbarMusic, 60);
        assertEquals("60", ((TextView) music.findViewById(R.id.tvProgress)).getText().toString());
        answered(music, 4);

        WindowHorizontalActivity curtain = demoDevice(2, WindowHorizontalActivity.class);
        curtain.findViewById(R.id.llClose).performClick();
        // Half the window view's width is the closed position: closing must carry the offset to at
        // least that, and opening brings it back to 0 or below.
        float half = curtain.findViewById(R.id.wvv_window).getWidth() / 2f;
        waitFor(() -> state(curtain, R.id.wvv_window, "offset") >= half);
        curtain.findViewById(R.id.llOpen).performClick();
        waitFor(() -> state(curtain, R.id.wvv_window, "offset") <= 0);
        answered(curtain, 3);
    }

    /** Row 1 of the demo modules in category index, switched on and opened, as a user does. */
    private static <T extends Activity> T moduleDevice(ModuleActivity modules, int category, Class<T> screen) {
        ((RecyclerView) modules.findViewById(R.id.recylerView)).getChildAt(category).performClick();
        // Row 1 is the bedroom entry in every category, as the module test shows.
        View row = rowView(modules.findViewById(R.id.lvMoudle), 1);
        row.findViewById(R.id.ivChoose).performClick();
        row.findViewById(R.id.llContent).performClick();
        return start(next(modules, screen));
    }

    /** On the home LAN, as an earlier session left the app, each screen shows and sets its row's device ("1"). */
    @Test
    public void onTheHomeLanDemoScreensQueryAndControlTheirRowsDeviceOverTheSocket() {
        // The LAN flag and the gateway address are saved before home starts, as an earlier session
        // would leave them, so the screens talk to the gateway over the socket instead of over
        // HTTP.
        saved().saveBooleanTempData("is_socket", true);
        saved().saveTempData("plc_lan_ip", "127.0.0.1");
        HomeActivity home = demoHome();
        home.findViewById(R.id.llLeft).performClick();
        ModuleActivity modules = start(next(home, ModuleActivity.class));
        // the first screen finds no socket yet and opens one
        moduleDevice(modules, 0, ConditionerActivity.class);
        // The wait for the socket to exist comes first, so the screens opened next send over it
        // instead of racing its creation.
        waitFor(() -> SocketManager.instance.getSocket() != null);

        // Each value is set on the gateway before its screen opens, so the screen's first status
        // query reads it; the 1 in each key is the bedroom row's device id.
        StandIns.setPlcValue("MOD_AC_1", "1");
        ConditionerActivity ac = moduleDevice(modules, 0, ConditionerActivity.class);
        // MOD_AC value 1 is cold mode, which shows as the blue head.
        waitFor(() -> colour(ac, R.id.llHead) == ac.getColor(R.color.blue_egoal));
        StandIns.setPlcValue("Hs_EAC_1", "45");
        ConditionerNatureActivity eco = moduleDevice(modules, 4, ConditionerNatureActivity.class);
        waitFor(() -> text(eco, R.id.tv_humidity).equals("湿度 45%"));
        StandIns.setPlcValue("DIM_DLIGHT_1", "20");
        LightAdjustActivity dimmer = moduleDevice(modules, 1, LightAdjustActivity.class);
        waitFor(() -> ((SeekBar) dimmer.findViewById(R.id.sb_light)).getProgress() == 20);
        slide(dimmer, R.id.sb_light, 70);
        // The slider's release sends 70 over the socket, and the wait is on the gateway's value
        // itself rather than on any toast.
        waitFor(() -> "70".equals(StandIns.plcValue("DIM_DLIGHT_1")));
        StandIns.setPlcValue("PLAY_AUDIO_1", "1");
        MusicActivity music = moduleDevice(modules, 3, MusicActivity.class);
        waitFor(() -> drawable(music, R.id.ivStartOrStop) == R.drawable.video_btn_pause);
        music.findViewById(R.id.llStartOrStop).performClick();
        // Tapping while the music shows as playing sends 2 to PLAY_AUDIO.
        waitFor(() -> "2".equals(StandIns.plcValue("PLAY_AUDIO_1")));
        // the closed curtain shows closed, and opens when told to
        StandIns.setPlcValue("OPEN_WIN_1", "0");
        WindowHorizontalActivity curtain = moduleDevice(modules, 2, WindowHorizontalActivity.class);
        float half = curtain.findViewById(R.id.wvv_window).getWidth() / 2f;
        waitFor(() -> state(curtain, R.id.wvv_window, "offset") >= half);
        curtain.findViewById(R.id.llOpen).performClick();
        waitFor(() -> "1".equals(StandIns.plcValue("OPEN_WIN_1")) && state(curtain, R.id.wvv_window, "offset") <= 0);
        // a video screen, as a row of that type would open it
        StandIns.setPlcValue("PLAY_VIDEO_1", "1");
        // No demo row is a video, so VideoActivity is started directly with the device id used in
        // the key above.
        VideoActivity video = start(new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("deviceId", "1"));
        waitFor(() -> drawable(video, R.id.ivStartOrStop) == R.drawable.video_btn_pause);
    }

    /** A screen in scene mode (from 1), as the scene wizard opens one: it shows its command and sends nothing. */
    private static <T extends Activity> T sceneMode(Class<T> screen, String command) {
        // The command is a comma-joined list of key&N&value entries, the form the scene wizard
        // records.
        return start(new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("deviceId", "1")
                .putExtra("from", 1).putExtra("command", command));
    }

    @Test
    public void inSceneModeDemoScreensShowTheirCommandAndSendNothing() {
        // MOD_AC value 1 in the command shows the blue cold head without any read from the
        // gateway.
        ConditionerActivity ac = sceneMode(ConditionerActivity.class, "MOD_AC_1&6&1");
        assertEquals(ac.getColor(R.color.blue_egoal), colour(ac, R.id.llHead));
        ConditionerNatureActivity eco = sceneMode(ConditionerNatureActivity.class, "Hs_EAC_1&6&45");
        assertEquals("湿度 45%", text(eco, R.id.tv_humidity));
        LightAdjustActivity dimmer = sceneMode(LightAdjustActivity.class, "DIM_DLIGHT_1&2&70");
        assertEquals(70, ((SeekBar) dimmer.findViewById(R.id.sb_light)).getProgress());
        // A command that has both PLAY and VOL entries sets the pause icon and the volume label of
        // 30 together; the video check below repeats this.
        MusicActivity music = sceneMode(MusicActivity.class, "PLAY_AUDIO_1&6&1,VOL_AUDIO_1&2&30");
        assertEquals(R.drawable.video_btn_pause + " 30", drawable(music, R.id.ivStartOrStop) + " " + text(music, R.id.tvProgress));
        VideoActivity video = sceneMode(VideoActivity.class, "PLAY_VIDEO_1&6&1,VOL_VIDEO_1&2&30");
        assertEquals(R.drawable.video_btn_pause + " 30", drawable(video, R.id.ivStartOrStop) + " " + text(video, R.id.tvProgress));
        WindowHorizontalActivity curtain = sceneMode(WindowHorizontalActivity.class, "OPEN_WIN_1&1&0");
        // OPEN_WIN value 0 in the command moves the curtain to closed, half its width or more.
        waitFor(() -> state(curtain, R.id.wvv_window, "offset") >= curtain.findViewById(R.id.wvv_window).getWidth() / 2f);
        // no status request nor control went out: each would show its loading dialog
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }
}

/*
 * Tests each device screen against the StandIns gateway after a login. Values are seeded with
 * setPlcValue, the screen is started as a room row or the scene editor starts it, and the test
 * then waits for what the screen shows before tapping or sliding controls and reading back what
 * reached the gateway. settle, tap and slide run the looper until loading dialogs have stayed
 * closed for 20 checks in a row, so each control's request finishes before the next assertion.
 * state and windowAt read the window and lamp views' private fields after forcing a draw. Most
 * tests go over the cloud relay; one switches to the LAN socket and one logs in as a visitor.
 */
package com.cyreto.yige.ui.home;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.SeekBar;

import com.cyreto.yige.AppHarness;
import com.cyreto.yige.R;
import com.cyreto.yige.common.SocketManager;
import com.cyreto.yige.ui.base.other.FancyCoverFlow;

import java.time.Duration;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.StandIns;

/**
 * The device screens, opened as a room row opens them (deviceId and command extras) after logging
 * in; by default the app is off the home LAN, so queries and controls go through the cloud relay.
 */
public class DeviceScreensTest extends AppHarness {

    /** The screen as ModelAdapter starts it for a device code; the room list gives no command. */
    private static <T extends Activity> T open(Class<T> screen, String deviceId) {
        // The command extra is put as an explicit null String, so the key is present and
        // getStringExtra returns null, as it does when a room row opens the screen.
        return start(new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("deviceId", deviceId)
                .putExtra("command", (String) null));
    }

    /** Runs the looper until no request with a loading dialog has been under way for 200 ms of its clock. */
    private static void settle() {
        // quiet is a one-element array because the lambda can only capture effectively final
        // locals.
        int[] quiet = {0};
        // The counter goes up on each check with no dialog showing and drops back to 0 whenever
        // one is showing, so a request that starts between two checks restarts the count; the wait
        // ends after 20 quiet checks in a row.
        waitFor(() -> (quiet[0] = ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing)
                ? 0 : quiet[0] + 1) >= 20);
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    private static boolean shows(Activity activity, int id, int drawable) {
        // Comparing constant states matches drawables loaded from the same resource, even though
        // getDrawable returns a new instance on each call.
        return activity.findViewById(id).getBackground().getConstantState()
                == activity.getDrawable(drawable).getConstantState();
    }

    private static int colour(Activity activity, int id) {
        // Throws a ClassCastException unless the background is a ColorDrawable.
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    /** Drags a slider to progress and lets go, as a finger does. */
    private static void slide(Activity activity, int id, int progress) {
        SeekBar bar = activity.findViewById(id);
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // settle lets the command sent on release finish before callers read the gateway.
        settle();
    }

    /**
     * A number a custom view keeps to itself (how far its window or lamp has gone), read after the
     * view draws a frame, as the screen would: Robolectric draws none by itself.
     */
    private static float state(Activity activity, int id, String field) {
        View view = activity.findViewById(id);
        // A 1x1 bitmap is enough, because only the view's draw-time updates matter, not its
        // pixels.
        view.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        return ((Number) ReflectionHelpers.getField(view, field)).floatValue();
    }

    @Test
    public void airConditionerShowsTheGatewayAndEachControlReachesIt() {
        // Seeded values: power on, set temperature 2000, mode 2, room temperature 2650, speed 3.
        // Temperatures are in hundredths of a degree, so 2650 shows as 26.5°.
        StandIns.setPlcValue("ON_AC_101", "1");
        StandIns.setPlcValue("Ts_AC_101", "2000");
        StandIns.setPlcValue("MOD_AC_101", "2");
        StandIns.setPlcValue("Ta_AC_101", "2650");
        StandIns.setPlcValue("Ws_AC_101", "3");
        login("13800138000", "admin123");
        ConditionerActivity ac = open(ConditionerActivity.class, "101");
        // The room temperature appearing marks the status reply; settle then lets its dialog close
        // before the rest is read.
        waitFor(() -> text(ac, R.id.tv_ta).equals("26.5°"));
        settle();
        assertTrue(shows(ac, R.id.ivCloseOrOpen, R.drawable.detl_open));
        // Mode 2 shows the orange head, and speed 3 lights the medium button: the speed buttons
        // map auto 1, high 2, medium 3, low 4, as the loop below sends.
        assertEquals(ac.getColor(R.color.orange), colour(ac, R.id.llHead));
        assertTrue(shows(ac, R.id.tvMedium, R.drawable.conditioning_btn_wind_orange_pressed));
        // A set temperature of 2000 shows at carousel position 4, and position 12 sends 2800
        // below, so position p stands for (16 + p) degrees: 16 + 4 = 20 and 16 + 12 = 28.
        assertEquals(4, ((FancyCoverFlow) ac.findViewById(R.id.fcf_air)).getSelectedItemPosition());

        tap(ac, R.id.ivCloseOrOpen);
        assertEquals("0", StandIns.plcValue("ON_AC_101"));
        assertTrue(shows(ac, R.id.ivCloseOrOpen, R.drawable.detl_clos));
        int[] modes = {R.id.llCold, R.id.llWind, R.id.llHot};
        // Cold, ventilation and heating send modes 1, 3 and 2 and colour the head blue, green and
        // orange, in that order.
        String[] sent = {"1", "3", "2"};
        int[] heads = {R.color.blue_egoal, R.color.green_egoal, R.color.orange};
        for (int i = 0; i < 3; i++) {
            tap(ac, modes[i]);
            assertEquals(sent[i], StandIns.plcValue("MOD_AC_101"));
            assertEquals(ac.getColor(heads[i]), colour(ac, R.id.llHead));
        }
        // ventilation sets no temperature; heating after it does again
        assertTrue(ac.findViewById(R.id.fcf_air).isEnabled());
        int[] speeds = {R.id.tvAuto, R.id.tvHigh, R.id.tvMedium, R.id.tvLow};
        for (int i = 0; i < 4; i++) {
            tap(ac, speeds[i]);
            assertEquals("" + (i + 1), StandIns.plcValue("Ws_AC_101"));
        }
        ((FancyCoverFlow) ac.findViewById(R.id.fcf_air)).setSelection(12);
        settle();
        assertEquals("2800", StandIns.plcValue("Ts_AC_101"));
    }

    @Test
    public void airConditionerShowsDashesForAnEmptyRoomTemperatureAndReadsOn() {
        // An empty room temperature must not stop the rest of the reply from being read: speed 4
        // still lights the low button, while the temperature shows --.
        StandIns.setPlcValue("Ta_AC_101", "");
        StandIns.setPlcValue("Ws_AC_101", "4");
        login("13800138000", "admin123");
        ConditionerActivity ac = open(ConditionerActivity.class, "101");
        // The low button lighting up is the sign that the reply has been read.
        waitFor(() -> shows(ac, R.id.tvLow, R.drawable.conditioning_btn_wind_blue_pressed));
        assertEquals("--", text(ac, R.id.tv_ta));
    }

    /** A screen as the scene editor opens it: from=1 and the device's command so far. */
    private static <T extends Activity> T scene(Class<T> screen, String deviceId, String command) {
        return start(new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("deviceId", deviceId)
                .putExtra("from", 1).putExtra("command", command));
    }

    /** Leaves a scene-mode screen by its back arrow; the command it hands the scene editor. */
    private static String back(Activity activity) {
        activity.findViewById(R.id.nav_back).performClick();
        // The screen hands its command back as a broadcast with a str extra. The last broadcast
        // sent is taken, so each call must follow its own back tap.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return sent.get(sent.size() - 1).getStringExtra("str");
    }

    @Test
    public void sceneModeScreensHandBackTheCommandTheyWereGivenWithOnlyTheUsersChange() {
        StandIns.setPlcValue("Ws_AC_101", "3");
        login("13800138000", "admin123");
        // Music given PLAY and VOL entries hands back only the VOL entry; video does the same
        // below.
        assertEquals("VOL_AUDIO_105&2&40",
                back(scene(MusicActivity.class, "105", "PLAY_AUDIO_105&6&1,VOL_AUDIO_105&2&40")));
        assertEquals("VOL_VIDEO_106&2&30",
                back(scene(VideoActivity.class, "106", "PLAY_VIDEO_106&6&3,VOL_VIDEO_106&2&30")));
        ConditionerActivity ac = scene(ConditionerActivity.class, "101",
                "Ts_AC_101&2&2200,MOD_AC_101&6&3,Ws_AC_101&6&3");
        // Tapping auto rewrites only the Ws entry's value, 3 to 1, and keeps the other entries and
        // their order.
        tap(ac, R.id.tvAuto);
        assertEquals("Ts_AC_101&2&2200,MOD_AC_101&6&3,Ws_AC_101&6&1", back(ac));
        // only recorded: the air conditioner itself keeps its speed
        assertEquals("3", StandIns.plcValue("Ws_AC_101"));
    }

    @Test
    public void ecoAirConditionerShowsTheGatewayAndEachControlReachesIt() {
        // Seeded values: power off, set 22.00°, mode 1 (comfort), room 24.5°, room humidity 60 and
        // set humidity 40.
        StandIns.setPlcValue("ON_EAC_108", "0");
        StandIns.setPlcValue("Ts_EAC_108", "2200");
        StandIns.setPlcValue("MOD_EAC_108", "1");
        StandIns.setPlcValue("Ta_EAC_108", "2450");
        StandIns.setPlcValue("Ha_EAC_108", "60");
        StandIns.setPlcValue("Hs_EAC_108", "40");
        login("13800138000", "admin123");
        ConditionerNatureActivity eco = open(ConditionerNatureActivity.class, "108");
        waitFor(() -> text(eco, R.id.tv_in_wendu).equals("24.5°"));
        settle();
        assertEquals("60RH% 湿度 40%", text(eco, R.id.tv_in_shidu) + " " + text(eco, R.id.tv_humidity));
        assertTrue(shows(eco, R.id.ivCloseOrOpen, R.drawable.detl_clos));
        assertTrue(shows(eco, R.id.ivComfort, R.drawable.eco_btn_comfortable_pressed));
        // Position 6 on the same 16-plus-position scale as the conditioner is 22°.
        assertEquals(6, ((FancyCoverFlow) eco.findViewById(R.id.fcf_air)).getSelectedItemPosition());
        // the carousel and the power button under it show whole at the default screen size
        assertTrue(eco.findViewById(R.id.ivCloseOrOpen).getBottom() <= eco.findViewById(R.id.llHead).getHeight());

        tap(eco, R.id.ivCloseOrOpen);
        assertEquals("1", StandIns.plcValue("ON_EAC_108"));
        assertTrue(shows(eco, R.id.ivCloseOrOpen, R.drawable.detl_open));
        // Energy mode sends 2 and turns the head green_energy; comfort, tapped next, sends 1.
        tap(eco, R.id.llEnergy);
        assertEquals("2", StandIns.plcValue("MOD_EAC_108"));
        assertEquals(eco.getColor(R.color.green_energy), colour(eco, R.id.llHead));
        tap(eco, R.id.llComfort);
        assertEquals("1", StandIns.plcValue("MOD_EAC_108"));
        slide(eco, R.id.sb_conditioner, 70);
        assertEquals("70", StandIns.plcValue("Hs_EAC_108"));
        assertEquals("湿度 70%", text(eco, R.id.tv_humidity));
        ((FancyCoverFlow) eco.findViewById(R.id.fcf_air)).setSelection(9);
        settle();
        assertEquals("2500", StandIns.plcValue("Ts_EAC_108"));
    }

    @Test
    public void dimmerShowsTheGatewayAndItsSliderAndLampFollowEachOther() {
        StandIns.setPlcValue("ON_DLIGHT_102", "0");
        StandIns.setPlcValue("DIM_DLIGHT_102", "35");
        login("13800138000", "admin123");
        LightAdjustActivity dimmer = open(LightAdjustActivity.class, "102");
        waitFor(() -> ((SeekBar) dimmer.findViewById(R.id.sb_light)).getProgress() == 35);
        settle();
        // Once drawn, the lamp view's progress matches the queried level of 35.
        assertEquals(35f, state(dimmer, R.id.light_view, "progress"), 0);
        assertTrue(shows(dimmer, R.id.ivCloseOrOpen, R.drawable.detl_clos));

        tap(dimmer, R.id.ivCloseOrOpen);
        assertEquals("1", StandIns.plcValue("ON_DLIGHT_102"));
        assertTrue(shows(dimmer, R.id.ivCloseOrOpen, R.drawable.detl_open));
        slide(dimmer, R.id.sb_light, 80);
        assertEquals("80", StandIns.plcValue("DIM_DLIGHT_102"));
        assertEquals(80f, state(dimmer, R.id.light_view, "progress"), 0);
    }

    /** Music and video: the same controls, under the device kind's keys. */
    private static void player(Class<? extends Activity> screen, String code, String kind) {
        // PLAY value 3 shows the play icon with the power shown as on; VOL 25 sets both the slider
        // and the label.
        StandIns.setPlcValue("PLAY_" + kind + "_" + code, "3");
        StandIns.setPlcValue("VOL_" + kind + "_" + code, "25");
        login("13800138000", "admin123");
        Activity player = open(screen, code);
        waitFor(() -> text(player, R.id.tvProgress).equals("25"));
        settle();
        assertEquals(25, ((SeekBar) player.findViewById(R.id.seekbarMusic)).getProgress());
        assertTrue(shows(player, R.id.ivStartOrStop, R.drawable.video_btn_play));
        assertTrue(shows(player, R.id.ivCloseOrOpen, R.drawable.detl_open));

        // Play sends 1 and shows pause; back sends 1 to BWD, and next sends 2 to FWD.
        tap(player, R.id.llStartOrStop);
        assertEquals("1", StandIns.plcValue("PLAY_" + kind + "_" + code));
        assertTrue(shows(player, R.id.ivStartOrStop, R.drawable.video_btn_pause));
        tap(player, R.id.llLast);
        assertEquals("1", StandIns.plcValue("BWD_" + kind + "_" + code));
        tap(player, R.id.llNext);
        assertEquals("2", StandIns.plcValue("FWD_" + kind + "_" + code));
        slide(player, R.id.seekbarMusic, 60);
        assertEquals("60", StandIns.plcValue("VOL_" + kind + "_" + code));
        // The power button writes PLAY itself, sending 2, and shows the closed icon.
        tap(player, R.id.ivCloseOrOpen);
        assertEquals("2", StandIns.plcValue("PLAY_" + kind + "_" + code));
        assertTrue(shows(player, R.id.ivCloseOrOpen, R.drawable.detl_clos));
    }

    @Test
    public void musicShowsTheGatewayAndEachControlReachesIt() {
        player(MusicActivity.class, "105", "AUDIO");
    }

    @Test
    public void videoShowsTheGatewayAndEachControlReachesIt() {
        player(VideoActivity.class, "106", "VIDEO");
    }

    @Test
    public void aLevelTheGatewayDoesNotKnowLeavesTheSliderAlone() {
        // Device 199 has an ON or PLAY value but no DIM or VOL value, so once the reply has come
        // the sliders must stay at 0 rather than fail.
        StandIns.setPlcValue("ON_DLIGHT_199", "1");
        StandIns.setPlcValue("PLAY_AUDIO_199", "1");
        StandIns.setPlcValue("PLAY_VIDEO_199", "1");
        login("13800138000", "admin123");
        for (Class<? extends Activity> screen : List.of(LightAdjustActivity.class, MusicActivity.class, VideoActivity.class)) {
            Activity activity = open(screen, "199");
            // The open icon shows that the status reply has arrived, which makes the slider check
            // that follows meaningful.
            waitFor(() -> shows(activity, R.id.ivCloseOrOpen, R.drawable.detl_open));
            settle();
            int slider = screen == LightAdjustActivity.class ? R.id.sb_light : R.id.seekbarMusic;
            assertEquals(0, ((SeekBar) activity.findViewById(slider)).getProgress());
        }
    }

    /**
     * Waits until the window has gone as far as reached says, lets it finish its last step and
     * draws it once more: a window view keeps in bounds only when it is drawn.
     */
    private static void windowAt(Activity activity, int id, String field, Predicate<Float> reached) {
        waitFor(() -> reached.test(state(activity, id, field)));
        settle();
        state(activity, id, field);
    }

    @Test
    public void curtainShowsTheGatewayAndOpensPausesAndClosesWithTheViewMoving() {
        // OPEN 0 and STOP 0 seed a curtain that is closed and not stopped, which shows with the
        // offset at half width or more.
        StandIns.setPlcValue("OPEN_WIN_104", "0");
        StandIns.setPlcValue("STOP_WIN_104", "0");
        login("13800138000", "admin123");
        WindowHorizontalActivity curtain = open(WindowHorizontalActivity.class, "104");
        float half = curtain.findViewById(R.id.wvv_window).getWidth() / 2f;
        windowAt(curtain, R.id.wvv_window, "offset", offset -> offset >= half);

        tap(curtain, R.id.llOpen);
        // Open sends OPEN 1 and leaves STOP at 0; close sends OPEN 0.
        assertEquals("1 0", StandIns.plcValue("OPEN_WIN_104") + " " + StandIns.plcValue("STOP_WIN_104"));
        windowAt(curtain, R.id.wvv_window, "offset", offset -> offset <= 0);
        tap(curtain, R.id.llClose);
        assertEquals("0 0", StandIns.plcValue("OPEN_WIN_104") + " " + StandIns.plcValue("STOP_WIN_104"));
        // Pause is tapped only once closing has begun, with the offset above 0, and it sets STOP
        // to 1.
        waitFor(() -> state(curtain, R.id.wvv_window, "offset") > 0);
        tap(curtain, R.id.llPause);
        assertEquals("1", StandIns.plcValue("STOP_WIN_104"));
    }

    /** In a scene the curtain's screen hands back the open or close it came with, or the one tapped. */
    @Test
    public void curtainInASceneHandsBackItsOpenOrClose() {
        login("13800138000", "admin123");
        // The first pass leaves without touching anything and the second taps close first: the
        // given OPEN_WIN_104&1&1 must come back unchanged, then with its value turned to 0.
        String[] back = new String[2];
        for (int i = 0; i < 2; i++) {
            WindowHorizontalActivity curtain = start(new Intent(RuntimeEnvironment.getApplication(), WindowHorizontalActivity.class)
                    .putExtra("deviceId", "104").putExtra("from", 1).putExtra("command", "OPEN_WIN_104&1&1"));
            if (i == 1) {
                tap(curtain, R.id.llClose);
            }
            // Back is tapped through tap, so any work it posts runs before the broadcast is read.
            tap(curtain, R.id.nav_back);
            List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
            back[i] = sent.get(sent.size() - 1).getStringExtra("str");
        }
        assertEquals("OPEN_WIN_104&1&1 OPEN_WIN_104&1&0", back[0] + " " + back[1]);
    }

    /**
     * Opens a window screen as its code reads it (a deviceId extra), waits for the device's name,
     * then moves the window with grow, stops it and moves it back with shrink; each button's
     * controls are answered, and after each the gateway's OPEN_WIN and STOP_WIN read as sent says.
     */
    private static Activity window(Class<? extends Activity> screen, int view, String field, int grow, int shrink, String sent) {
        // Clearing the toasts means the six counted below are this screen's alone.
        ShadowToast.reset();
        Activity window = start(new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("deviceId", "104"));
        // The device-name toast marks the status reply, after which the controls act instead of
        // failing (see the next test).
        waitFor(() -> ShadowToast.showedToast("窗帘"));
        tap(window, grow);
        // win joins OPEN_WIN and STOP_WIN. On the louvre, for example, grow gives 10, stop gives
        // 11 and shrink gives 00.
        String gateway = win();
        // The view must have moved off 0 before stop is tapped, so the later wait for 0 or below
        // proves that shrink moved it back.
        waitFor(() -> state(window, view, field) > 0);
        tap(window, R.id.llCold);
        gateway += " " + win();
        tap(window, shrink);
        gateway += " " + win();
        waitFor(() -> state(window, view, field) <= 0);
        assertEquals(sent, gateway);
        waitFor(() -> ShadowToast.shownToastCount() == 6);
        assertEquals("设备控制成功！！！", ShadowToast.getTextOfLatestToast());
        return window;
    }

    /** The window's OPEN_WIN and STOP_WIN on the gateway. */
    private static String win() {
        return StandIns.plcValue("OPEN_WIN_104") + StandIns.plcValue("STOP_WIN_104");
    }

    @Test
    public void windowScreensShowTheDeviceNameAndEachButtonSendsItsControlAndMovesTheWindow() {
        login("13800138000", "admin123");
        Activity louvre = window(WindowLeafActivity.class, R.id.wvv_window, "offset", R.id.llHot, R.id.llWind, "10 11 00");
        // The louvre's slider sends its angle as ANGOL_WIN and shows the same number in tv_scale;
        // its reply is the seventh toast.
        slide(louvre, R.id.sb_light, 30);
        assertEquals("30 30", text(louvre, R.id.tv_scale) + " " + StandIns.plcValue("ANGOL_WIN_104"));
        waitFor(() -> ShadowToast.shownToastCount() == 7);
        // On the vertical window, llWind grows the offset while sending OPEN 0, and llHot sends
        // OPEN 1 and shrinks it: the opposite pairing to the louvre.
        window(WindowVerticalActivity.class, R.id.wvv_window, "offset", R.id.llWind, R.id.llHot, "00 01 10");
        Activity twoLeaf = window(WindowTwoLeafActivity.class, R.id.wvv_left_window, "angle", R.id.llHot, R.id.llWind, "10 11 00");
        // Only the left leaf is driven; the right leaf's angle stays at 0.
        assertEquals(0f, state(twoLeaf, R.id.wvv_right_window, "angle"), 0);
    }

    /** Until a window's status has come (here the server knows no such device), its controls only say the connection failed. */
    @Test
    public void windowScreensWithoutTheDeviceStatusSayTheConnectionFailed() {
        login("13800138000", "admin123");
        for (Class<? extends Activity> screen : List.of(WindowLeafActivity.class, WindowVerticalActivity.class, WindowTwoLeafActivity.class)) {
            ShadowToast.reset();
            // Device 199 is unknown to the server, so no status ever arrives.
            Activity window = start(new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("deviceId", "199"));
            settle();
            for (int button : new int[] {R.id.llHot, R.id.llCold, R.id.llWind}) {
                tap(window, button);
            }
            if (screen == WindowLeafActivity.class) {
                slide(window, R.id.sb_light, 30);
            }
            assertEquals("连接失败", ShadowToast.getTextOfLatestToast());
            // Each of the three buttons toasts a failure, and the louvre's slider adds a fourth.
            assertEquals(screen == WindowLeafActivity.class ? 4 : 3, ShadowToast.shownToastCount());
        }
    }

    /**
     * A window moves only as its screen's UI thread steps it, one run at a time: tapped twice, it
     * stays still while that thread is held, then moves on.
     */
    private static void tappedTwice(Activity window, int button) throws InterruptedException {
        window.findViewById(button).performClick();
        // The second tap comes 40 ms of looper time after the first, while the first movement is
        // still under way.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(40));
        window.findViewById(button).performClick();
        float at = state(window, R.id.wvv_window, "offset");
        // The real thread sleeps 100 ms without running the looper, and the offset must not change
        // in that time, so movement only advances when the main looper runs its steps.
        Thread.sleep(100);
        assertEquals(at, state(window, R.id.wvv_window, "offset"), 0);
        // Running the looper again must move the window on from where it was held.
        waitFor(() -> state(window, R.id.wvv_window, "offset") != at);
        settle();
    }

    /** The louvre, the vertical window, and the curtain after the gateway said it stopped half way (the seed's STOP_WIN 1). */
    @Test
    public void windowsMoveOnTheUiThreadOneRunAtATime() throws InterruptedException {
        login("13800138000", "admin123");
        Object[][] windows = {{WindowLeafActivity.class, R.id.llHot}, {WindowVerticalActivity.class, R.id.llWind}};
        for (Object[] screen : windows) {
            ShadowToast.reset();
            Activity window = start(new Intent(RuntimeEnvironment.getApplication(), (Class<?>) screen[0]).putExtra("deviceId", "104"));
            waitFor(() -> ShadowToast.showedToast("窗帘"));
            tappedTwice(window, (Integer) screen[1]);
        }
        WindowHorizontalActivity curtain = open(WindowHorizontalActivity.class, "104");
        float quarter = curtain.findViewById(R.id.wvv_window).getWidth() / 4f;
        // The curtain is held until it stands exactly at a quarter of its width before it is
        // tapped.
        waitFor(() -> state(curtain, R.id.wvv_window, "offset") == quarter);
        tappedTwice(curtain, R.id.llOpen);
    }

    /** Each screen shows a value set on the gateway when it opens, and one of its controls reaches it. */
    @Test
    public void onTheLanEachScreenQueriesAndControlsTheGatewayOverTheSocket() {
        login("13800138000", "admin123");
        // as home leaves them on the LAN, where it also opens the socket: here a first screen does
        StandIns.setDeviceIp("127.0.0.1");
        saved().saveBooleanTempData("is_socket", true);
        saved().saveTempData("plc_lan_ip", "127.0.0.1");
        open(LightAdjustActivity.class, "102");
        // The wait for the socket comes before the other screens open, so their traffic goes over
        // it.
        waitFor(() -> SocketManager.getInstance(RuntimeEnvironment.getApplication()).getSocket() != null);

        StandIns.setPlcValue("Ta_AC_101", "2150");
        ConditionerActivity ac = open(ConditionerActivity.class, "101");
        // 2150 hundredths of a degree shows as 21.5°.
        waitFor(() -> text(ac, R.id.tv_ta).equals("21.5°"));
        ac.findViewById(R.id.ivCloseOrOpen).performClick();
        waitFor(() -> "1".equals(StandIns.plcValue("ON_AC_101")));
        StandIns.setPlcValue("Ha_EAC_108", "70");
        ConditionerNatureActivity eco = open(ConditionerNatureActivity.class, "108");
        waitFor(() -> text(eco, R.id.tv_in_shidu).equals("70RH%"));
        eco.findViewById(R.id.llComfort).performClick();
        waitFor(() -> "1".equals(StandIns.plcValue("MOD_EAC_108")));
        StandIns.setPlcValue("DIM_DLIGHT_102", "20");
        LightAdjustActivity dimmer = open(LightAdjustActivity.class, "102");
        waitFor(() -> ((SeekBar) dimmer.findViewById(R.id.sb_light)).getProgress() == 20);
        dimmer.findViewById(R.id.ivCloseOrOpen).performClick();
        waitFor(() -> "0".equals(StandIns.plcValue("ON_DLIGHT_102")));
        StandIns.setPlcValue("VOL_AUDIO_105", "15");
        MusicActivity music = open(MusicActivity.class, "105");
        waitFor(() -> text(music, R.id.tvProgress).equals("15"));
        music.findViewById(R.id.llNext).performClick();
        waitFor(() -> "2".equals(StandIns.plcValue("FWD_AUDIO_105")));
        StandIns.setPlcValue("VOL_VIDEO_106", "45");
        VideoActivity video = open(VideoActivity.class, "106");
        waitFor(() -> text(video, R.id.tvProgress).equals("45"));
        video.findViewById(R.id.llLast).performClick();
        waitFor(() -> "1".equals(StandIns.plcValue("BWD_VIDEO_106")));
        StandIns.setPlcValue("STOP_WIN_104", "0");
        WindowHorizontalActivity curtain = open(WindowHorizontalActivity.class, "104");
        waitFor(() -> state(curtain, R.id.wvv_window, "offset") > 0);
        curtain.findViewById(R.id.llOpen).performClick();
        waitFor(() -> "1".equals(StandIns.plcValue("OPEN_WIN_104")));
        // Over the socket, no control shows the cloud relay's success toast.
        assertFalse(ShadowToast.showedToast("设备控制成功！！！"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aVisitorIsToldAndNothingReachesTheGateway() {
        login("100003", "123456");
        Object[][] screens = {{ConditionerActivity.class, "101", R.id.ivCloseOrOpen},
                {ConditionerNatureActivity.class, "108", R.id.llComfort}, {LightAdjustActivity.class, "102", R.id.ivCloseOrOpen},
                {MusicActivity.class, "105", R.id.llNext}, {VideoActivity.class, "106", R.id.llNext},
                {WindowHorizontalActivity.class, "104", R.id.llOpen}};
        for (Object[] screen : screens) {
            // Clearing the toasts lets each screen's two visitor toasts be looked for fresh.
            ShadowToast.reset();
            Activity activity = open((Class<? extends Activity>) screen[0], (String) screen[1]);
            waitFor(() -> ShadowToast.showedToast("当前为访客模式，获取信息失败"));
            activity.findViewById((Integer) screen[2]).performClick();
            waitFor(() -> ShadowToast.showedToast("当前为访客模式，控制设备失败"));
        }
        // The gateway still holds the values it had before (0, 2 and 1), and null for the FWD
        // keys, which were never set, so no visitor control reached it.
        assertEquals("0 2 1 null null 0", StandIns.plcValue("ON_AC_101") + " " + StandIns.plcValue("MOD_EAC_108") + " "
                + StandIns.plcValue("ON_DLIGHT_102") + " " + StandIns.plcValue("FWD_AUDIO_105") + " "
                + StandIns.plcValue("FWD_VIDEO_106") + " " + StandIns.plcValue("OPEN_WIN_104"));
    }
}

/*
 * Covers the manager screen, adding and deleting members, a member's own detail and the room
 * rights screen, each starting from a real login against the StandIns server. openManager logs in
 * as the administrator, saves the visitor code home would have saved, and waits until the grids
 * and totals are filled and every call is answered. Tests tap grid cells with performItemClick and
 * start the recorded intents themselves. A result is handed back with receiveResult, as
 * Robolectric does not pass an activity's result to the one that started it; the manager then
 * reloads its grids.
 */
package com.cyreto.yige;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyreto.yige.activity.home.QrcodeActivity;
import com.cyreto.yige.activity.manager.AddMemberActivity;
import com.cyreto.yige.activity.manager.AddRoomActivity;
import com.cyreto.yige.activity.manager.ManagerActivity;
import com.cyreto.yige.activity.manager.MemberDetailActivity;
import com.cyreto.yige.activity.scene.SceneDetailActivity;
import com.cyreto.yige.adapter.scene.RoomAdapter;
import com.cyreto.yige.model.RoomModel;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ManagerTest extends AppHarness {

    /** Logs in as the administrator and opens the manager as home's drawer does. */
    private ManagerActivity openManager() {
        login("13800138000", "admin123");
        // home saves the visitor's code before its drawer can be opened
        saved().saveTempData("codeUrl", "100003_123456");
        ManagerActivity manager = start(ManagerActivity.class);
        // Waiting on three scene names, seven rooms, a member total and answered means no late
        // reply changes the screen while a test reads it.
        waitFor(() -> texts(manager, R.id.gvScene, R.id.tvName).size() == 3 && grid(manager, R.id.gvRoom).getCount() == 7
                && !text(manager, R.id.tvMenberCount).isEmpty() && answered());
        return manager;
    }

    /** Opens the detail of the manager's first member, as a tap on it does. */
    private Intent tapFirstMember(ManagerActivity manager) {
        // The click passes a null view; position 0 is the first member, whose id is "2".
        grid(manager, R.id.gvMember).performItemClick(null, 0, 0);
        IntentForResult detail = shadowOf(manager).getNextStartedActivityForResult();
        // This is the request code the manager starts the detail with; receiveResult later finds
        // it again from the same intent.
        assertEquals(16776961, detail.requestCode);
        assertEquals("2", detail.intent.getStringExtra("memberId"));
        return detail.intent;
    }

    private static GridView grid(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** The text each cell of a grid shows, drawn through its adapter. */
    private static List<String> texts(Activity activity, int gridId, int textId) {
        GridView grid = grid(activity, gridId);
        List<String> texts = new ArrayList<>();
        // Each cell is drawn through the adapter, so every item counts, including the trailing add
        // cell, whether or not it is on screen.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            texts.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    @Test
    public void managerShowsTotalsAndGridsAndOpensWhatIsTapped() {
        ManagerActivity manager = openManager();
        // The totals read 2 members, 7 rooms, 10 devices and 3 scenes.
        assertEquals("2 7 10 3", text(manager, R.id.tvMenberCount) + " " + text(manager, R.id.tvRoomCount) + " "
                + text(manager, R.id.tvDeviceCount) + " " + text(manager, R.id.tvSceneCount));
        // The member grid ends with an add cell, so two members give three cells.
        assertEquals(List.of("小明", "访客", "添加"), texts(manager, R.id.gvMember, R.id.tvMember));
        assertEquals("客厅", texts(manager, R.id.gvRoom, R.id.tvRoom).get(0));
        assertEquals(List.of("在家", "睡觉", "观影"), texts(manager, R.id.gvScene, R.id.tvName));
        // The QR image is made from the code openManager saved.
        assertNotNull(((ImageView) manager.findViewById(R.id.ivQrCode)).getDrawable());

        manager.findViewById(R.id.ivQrCode).performClick();
        assertEquals(QrcodeActivity.class.getName(), shadowOf(manager).getNextStartedActivity().getComponent().getClassName());
        tapFirstMember(manager);
        // With two members, position 2 is the add cell, which starts AddMemberActivity for a
        // result.
        grid(manager, R.id.gvMember).performItemClick(null, 2, 2);
        assertEquals(AddMemberActivity.class.getName(),
                shadowOf(manager).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // The scene at position 1 opens its detail with profileId "2".
        grid(manager, R.id.gvScene).performItemClick(null, 1, 1);
        Intent scene = shadowOf(manager).getNextStartedActivity();
        assertEquals(SceneDetailActivity.class.getName(), scene.getComponent().getClassName());
        assertEquals("2", scene.getStringExtra("profileId"));
    }

    @Test
    public void addMemberChecksItsFieldsThenJoinsTheGridAndTotal() {
        ManagerActivity manager = openManager();
        grid(manager, R.id.gvMember).performItemClick(null, 2, 2);
        IntentForResult forResult = shadowOf(manager).getNextStartedActivityForResult();
        AddMemberActivity add = start(forResult.intent);
        // The checks run in order: empty nickname, the visitor's name as nickname, then passwords
        // that differ; each toast is the latest, so each tap stopped at its own check.
        add.findViewById(R.id.tvAddMember).performClick();
        assertEquals("昵称不能为空！", ShadowToast.getTextOfLatestToast());
        ((TextView) add.findViewById(R.id.etNickName)).setText("访客");
        add.findViewById(R.id.tvAddMember).performClick();
        assertEquals("昵称不能为访客!", ShadowToast.getTextOfLatestToast());
        ((TextView) add.findViewById(R.id.etNickName)).setText("小红");
        ((TextView) add.findViewById(R.id.etNewPassword)).setText("pass1");
        ((TextView) add.findViewById(R.id.etSubPassword)).setText("pass2");
        add.findViewById(R.id.tvAddMember).performClick();
        assertEquals("两次输入的密码不一致！", ShadowToast.getTextOfLatestToast());
        // The dialog kept here lets the wait below tell when a different one, the success alert,
        // appears.
        Dialog before = ShadowDialog.getLatestDialog();

        ((TextView) add.findViewById(R.id.etSubPassword)).setText("pass1");
        add.findViewById(R.id.tvAddMember).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        // The new member gets the next account number, 100004.
        assertEquals("用户添加成功,用户名：100004",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString());
        // Confirming finishes the add screen with RESULT_OK.
        confirm();
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // Once the result is handed back the manager reloads: the new member sits before the add
        // cell and the total becomes 3.
        shadowOf(manager).receiveResult(forResult.intent, Activity.RESULT_OK, null);
        waitFor(() -> texts(manager, R.id.gvMember, R.id.tvMember).equals(List.of("小明", "访客", "小红", "添加"))
                && text(manager, R.id.tvMenberCount).equals("3"));
    }

    @Test
    public void memberDetailShowsTheMemberAndDeleteRemovesIt() {
        ManagerActivity manager = openManager();
        Intent intent = tapFirstMember(manager);
        MemberDetailActivity detail = start(intent);
        // The create date is filled from the detail reply, so a non-empty date shows that reply
        // was handled.
        waitFor(() -> !text(detail, R.id.tvCreateDate).isEmpty());
        // The joined fields read the account, the name in the title, 2 rooms, 9 devices, 1 scene
        // and the create date.
        assertEquals("帐号：100002 小明 2 9 1 2016-05-02", text(detail, R.id.tvUserCode) + " " + text(detail, R.id.nav_title)
                + " " + text(detail, R.id.tvRoomCount) + " " + text(detail, R.id.tvDeviceCount) + " "
                + text(detail, R.id.tvSceneCount) + " " + text(detail, R.id.tvCreateDate));
        // For the administrator the room grid ends with an add cell.
        assertEquals(List.of("客厅", "主卧", "添加"), texts(detail, R.id.gvRoom, R.id.tvRoom));
        assertEquals(List.of("观影"), texts(detail, R.id.gvScene, R.id.tvName));

        detail.findViewById(R.id.tvDelete).performClick();
        assertEquals("确认删除吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString());
        // Confirming sends the delete; the detail finishes with RESULT_OK, and after the manager
        // reloads only the visitor and the add cell remain, with a total of 1.
        confirm();
        waitFor(detail::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        shadowOf(manager).receiveResult(intent, Activity.RESULT_OK, null);
        waitFor(() -> texts(manager, R.id.gvMember, R.id.tvMember).equals(List.of("访客", "添加"))
                && text(manager, R.id.tvMenberCount).equals("1"));
    }

    @Test
    public void memberReachesOwnDetailFromTheDrawerWithoutDeleteAndOpensAScene() {
        login("100002", "member123");
        // The memberId saved at login is passed in a Bundle, as home's drawer passes it.
        Bundle bundleRole = new Bundle();
        bundleRole.putString("memberId", saved().readTempData("memberId"));
        MemberDetailActivity detail = start(new Intent(RuntimeEnvironment.getApplication(), MemberDetailActivity.class)
                .putExtras(bundleRole));
        waitFor(() -> !text(detail, R.id.tvCreateDate).isEmpty());
        assertEquals("小明 成员详情", text(detail, R.id.tvUserCode) + " " + text(detail, R.id.nav_title));
        // A member viewing their own detail gets an invisible delete and a room grid with no add
        // cell.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.tvDelete).getVisibility());
        assertEquals(List.of("客厅", "主卧"), texts(detail, R.id.gvRoom, R.id.tvRoom));

        grid(detail, R.id.gvScene).performItemClick(null, 0, 0);
        Intent scene = shadowOf(detail).getNextStartedActivity();
        assertEquals(SceneDetailActivity.class.getName(), scene.getComponent().getClassName());
        // The scene extras are profileId "3" and isEnabled as the string "false".
        assertEquals("3 false", scene.getStringExtra("profileId") + " " + scene.getStringExtra("isEnabled"));
    }

    @Test
    public void roomRightsSendTheTickedRoomsWhichTheDetailThenShows() {
        login("13800138000", "admin123");
        // The controller is kept so the test can pause and resume this detail later, which makes
        // it load its rooms again.
        ActivityController<MemberDetailActivity> controller = Robolectric.buildActivity(MemberDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MemberDetailActivity.class).putExtra("memberId", "2"))
                .setup();
        MemberDetailActivity detail = controller.get();
        // Three cells are two rooms and the add cell, so position 2 opens the room rights screen.
        waitFor(() -> grid(detail, R.id.gvRoom).getCount() == 3);
        grid(detail, R.id.gvRoom).performItemClick(null, 2, 2);
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals("2", intent.getStringExtra("memberId"));
        AddRoomActivity rooms = start(intent);
        GridView grid = grid(rooms, R.id.gvRoom);
        // More than four children means tiles have been laid out, so the heights compared below
        // are of real tiles.
        waitFor(() -> grid.getCount() == 7 && grid.getChildCount() > 4);
        // 客厅 and 主卧 come ticked, their tiles as tall as the others
        assertEquals(1, IntStream.range(0, grid.getChildCount()).map(i -> grid.getChildAt(i).getHeight()).distinct().count());
        // a room of a type with no images, bound to a recycled tile, shows its name and none of the tile's images
        RoomModel study = new RoomModel();
        study.setName("书房");
        // A tile the grid's adapter drew is passed as the view to recycle, so RoomAdapter has to
        // clear the images that tile already carried.
        View tile = new RoomAdapter<RoomModel>(rooms, List.of(study)).getView(0, grid.getAdapter().getView(0, null, grid), grid);
        assertEquals("书房", ((TextView) tile.findViewById(R.id.tvStatus)).getText().toString());
        assertNull(tile.findViewById(R.id.ivBackground).getBackground());
        assertNull(tile.findViewById(R.id.ivSmallLogo).getBackground());
        // untick both and nothing is left to send
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 3, 3);
        rooms.findViewById(R.id.nav_right).performClick();
        // With nothing ticked, the send button only toasts and the screen stays open.
        assertEquals("请选择房间", ShadowToast.getTextOfLatestToast());

        // Ticking positions 1 and 3 sends those two rooms, which the detail then lists first and
        // second.
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 3, 3);
        rooms.findViewById(R.id.nav_right).performClick();
        waitFor(rooms::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // Pausing and resuming reloads the detail, which now shows the rights just sent before its
        // add cell.
        controller.pause().resume();
        waitFor(() -> texts(detail, R.id.gvRoom, R.id.tvRoom).equals(List.of("厨房", "主卧", "添加")));
    }
}

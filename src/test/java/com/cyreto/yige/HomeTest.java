/*
 * Drives the home screen and its drawer after a real login against the StandIns server, checking
 * what an administrator, a member and a visitor each see and where each tap leads. The private
 * home helper chains AppHarness.login into start and waits for the room grid, so each test that
 * uses it begins from a filled screen. Later checks poll with waitFor because replies and images
 * arrive on other threads and are handled on the main looper. Other tests cover the visitor QR
 * code, the visitor account home adds when none is found, a reply that is not JSON, and the LAN
 * socket mode, which follows the device IP the StandIns report.
 */
package com.cyreto.yige;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyreto.yige.activity.home.HomeActivity;
import com.cyreto.yige.activity.home.QrcodeActivity;
import com.cyreto.yige.activity.manager.ManagerActivity;
import com.cyreto.yige.activity.manager.MemberDetailActivity;
import com.cyreto.yige.activity.message.HistoryActivity;
import com.cyreto.yige.activity.message.MessageActivity;
import com.cyreto.yige.activity.mine.MineActivity;
import com.cyreto.yige.activity.scene.SceneSettingActivity;
import com.cyreto.yige.activity.setting.AboutActivity;
import com.cyreto.yige.activity.setting.HelpActivity;
import com.cyreto.yige.activity.setting.PrivacyIntroActivity;
import com.cyreto.yige.common.SocketManager;
import com.cyreto.yige.http.ZnzHttpClient;
import com.cyreto.yige.http.ZnzHttpResponse;
import com.cyreto.yige.ui.home.AreaActivity;
import com.cyreto.yige.view.fastscroll.ViewFlow;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.loopj.android.http.RequestParams;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.Header;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

public class HomeTest extends AppHarness {

    /** Logs in through the app and opens home as login does; its room grid has been filled. */
    private static HomeActivity home(String username, String password) {
        // login returns the intent that starts home, so home is created with the extras login put
        // on it, as the system would pass them.
        HomeActivity home = start(login(username, password));
        // The grid fills only after the room call's reply is handled on the main looper; waiting
        // here lets the tests read counts and cells without racing that reply.
        waitFor(() -> ((GridView) home.findViewById(R.id.gvHomeRoom)).getCount() > 0);
        return home;
    }

    @Test
    public void adminHomeShowsBannersAndRoomsAndARoomOpensItsArea() {
        HomeActivity home = home("13800138000", "admin123");
        GridView rooms = home.findViewById(R.id.gvHomeRoom);
        assertEquals(7, rooms.getCount());
        // The cell is drawn through the adapter with no view to recycle, so the check sees what a
        // fresh cell at position 3 shows.
        View bedroom = rooms.getAdapter().getView(3, null, rooms);
        assertEquals("主卧", ((TextView) bedroom.findViewById(R.id.tvName)).getText().toString());
        // Comparing constant states checks that both come from the same drawable resource, since
        // each getDrawable call returns a new drawable object that shares its constant state.
        assertEquals(home.getDrawable(R.drawable.home_icon_bedroom).getConstantState(),
                bedroom.findViewById(R.id.ivIcon).getBackground().getConstantState());

        ViewFlow banners = home.findViewById(R.id.viewflow);
        // Banners come from a call of their own, so their adapter can still be null after the
        // rooms are in; item 0 is the URL built from the first banner's access name.
        waitFor(() -> banners.getAdapter() != null);
        assertEquals("http://api.example/accessImage?accessName=banner1", banners.getAdapter().getItem(0));
        // Waiting for a drawable in the selected banner shows that the URL was fetched and its
        // image set, not only listed.
        waitFor(() -> ((ImageView) banners.getSelectedView().findViewById(R.id.imgView)).getDrawable() != null);

        // Position and id 3 match the cell read above; the area intent then carries room id "4",
        // icon type "4" and that room's name.
        rooms.performItemClick(bedroom, 3, 3);
        Intent area = shadowOf(home).getNextStartedActivity();
        assertEquals(AreaActivity.class.getName(), area.getComponent().getClassName());
        assertEquals("4 4 主卧", area.getStringExtra("roomId") + " " + area.getStringExtra("iconType") + " "
                + area.getStringExtra("roomName"));
    }

    @Test
    public void drawerShowsTheUserAndEachItemOpensItsScreen() {
        HomeActivity home = home("13800138000", "admin123");
        ImageView header = home.findViewById(R.id.ivUserHeader);
        home.findViewById(R.id.llOpen).performClick();
        DrawerLayout drawer = home.findViewById(R.id.drawerLayout);
        // The drawer slides on in computeScroll, which only drawing calls.
        waitFor(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(home.findViewById(R.id.viewRight));
        });
        assertEquals("张先生 爸爸 管理员 管理配置", text(home, R.id.tvNickName) + " " + text(home, R.id.tvUserRole)
                + " " + text(home, R.id.tvUserType) + " " + text(home, R.id.tvManager));
        assertEquals(View.VISIBLE, home.findViewById(R.id.ivUserType).getVisibility());
        waitFor(() -> header.getDrawable() != null);

        // items and screens are parallel arrays: the entry at index i of items must open the
        // screen at index i of screens, so both change together.
        int[] items = {R.id.llMine, R.id.ivQrCode, R.id.llManager, R.id.llMessage, R.id.llHistory, R.id.llSetting,
                R.id.llHelp, R.id.llPrivacy, R.id.llAbout};
        Class<?>[] screens = {MineActivity.class, QrcodeActivity.class, ManagerActivity.class, MessageActivity.class,
                HistoryActivity.class, SceneSettingActivity.class, HelpActivity.class, PrivacyIntroActivity.class,
                AboutActivity.class};
        for (int i = 0; i < items.length; i++) {
            home.findViewById(items[i]).performClick();
            // getNextStartedActivity takes the intent off the list, so each pass of the loop sees
            // only the intent its own click started.
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // The settings entry is the only one whose extra is checked; it opens the scene
            // setting screen with from set to "add".
            if (screens[i] == SceneSettingActivity.class) {
                assertEquals("add", intent.getStringExtra("from"));
            }
        }
    }

    @Test
    public void memberGetsTheirOwnDetailInsteadOfTheManager() {
        // Logged in as a member whose memberId is "2", the manager entry opens that member's own
        // detail, and the QR entry is hidden.
        HomeActivity home = home("100002", "member123");
        assertEquals("普通成员 成员详情", text(home, R.id.tvUserType) + " " + text(home, R.id.tvManager));
        assertEquals(View.GONE, home.findViewById(R.id.llQrCode).getVisibility());
        home.findViewById(R.id.llManager).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(MemberDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("memberId"));
    }

    @Test
    public void visitorIsRefusedModulesAndScenesHasNoDrawerAndBackLeaves() {
        HomeActivity home = home("100003", "123456");
        // The visitor's account lists a single room.
        assertEquals(1, ((GridView) home.findViewById(R.id.gvHomeRoom)).getCount());
        assertEquals("访客用户", text(home, R.id.tvUserType));
        // Each module entry gives the visitor-mode toast; the null check after each click shows
        // the refusal starts no screen at all.
        for (int id : new int[] {R.id.llLeft, R.id.llRight}) {
            home.findViewById(id).performClick();
            assertEquals("当前为访客模式，无法进行该操作", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(home).getNextStartedActivity());
        }
        assertEquals(View.GONE, home.findViewById(R.id.llOpen).getVisibility());
        // The drawer is locked closed, so it cannot be swiped open either, not just hidden behind
        // a gone button.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                ((DrawerLayout) home.findViewById(R.id.drawerLayout)).getDrawerLockMode(home.findViewById(R.id.viewRight)));
        assertEquals(View.VISIBLE, home.findViewById(R.id.llBack).getVisibility());
        // For the visitor, back finishes home at once rather than going through the double-back
        // exit.
        home.findViewById(R.id.llBack).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        HomeActivity home = home("13800138000", "admin123");
        // The first press only shows the exit toast. No looper time passes between the two calls,
        // so the second press falls inside the two-second window and finishes home.
        home.onBackPressed();
        assertEquals(home.getString(R.string.app_exit_again), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    /** The image an ImageView shows, decoded as a QR code. */
    private static String decode(ImageView view) throws Exception {
        // The cast requires the QR view's drawable to be a BitmapDrawable.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // getPixels fills one ARGB int per pixel, row by row with a stride of the width, the
        // layout RGBLuminanceSource reads.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // HybridBinarizer turns luminance into black and white before QRCodeReader decodes; if no
        // code is found decode throws and the test fails.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    @Test
    public void visitorCodeShowsAsAQrImageThatATapCloses() throws Exception {
        HomeActivity home = home("13800138000", "admin123");
        // Home saves the visitor's code from a reply of its own, so the test waits until the saved
        // value is no longer empty.
        waitFor(() -> !saved().readTempData("codeUrl").isEmpty());
        // The code joins the visitor account's username and password with an underscore, the same
        // pair the visitor test logs in with.
        assertEquals("100003_123456", saved().readTempData("codeUrl"));
        home.findViewById(R.id.ivQrCode).performClick();
        // Robolectric only records the started intent; start is what creates and resumes the QR
        // screen from it.
        QrcodeActivity qrcode = start(shadowOf(home).getNextStartedActivity());
        ImageView image = qrcode.findViewById(R.id.ivQrCode);
        assertEquals("100003_123456", decode(image));
        // A tap on the image closes the screen.
        image.performClick();
        assertTrue(qrcode.isFinishing());
    }

    @Test
    public void withoutAVisitorHomeAddsOneThatTheListThenShows() {
        RequestParams params = new RequestParams();
        // StandIns.login returns a valid access token for that account, which the update call
        // needs.
        params.put("accessToken", StandIns.login("100003", "123456"));
        // Renaming the visitor account leaves no member that home counts as the visitor, so home
        // must add one; the saved code then names the next account, 100004.
        params.put("nickname", "客人");
        AtomicBoolean renamed = new AtomicBoolean();
        // A bare activity gives ZnzHttpResponse a context without starting any of the app's
        // screens.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZnzHttpClient.post(activity, "https://api.example/s/updateUser", params, new ZnzHttpResponse(activity) {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                renamed.set(true);
            }
        });
        // Waiting for the reply makes sure home's lookup sees the renamed account.
        waitFor(renamed::get);
        home("13800138000", "admin123");
        waitFor(() -> !saved().readTempData("codeUrl").isEmpty());
        assertEquals("100004_123456", saved().readTempData("codeUrl"));
        // With the code removed, a second home must find the visitor the first one added instead
        // of adding another, so the code is still 100004.
        saved().removeTempData("codeUrl");
        home("13800138000", "admin123");
        waitFor(() -> !saved().readTempData("codeUrl").isEmpty());
        assertEquals("100004_123456", saved().readTempData("codeUrl"));
    }

    @Test
    public void aReplyThatIsNotJsonReadsAsAFailedCall() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The access-image endpoint answers with a body that is not JSON.
        ZnzHttpClient.post(activity, "http://api.example/accessImage", new RequestParams(), new ZnzHttpResponse(activity) {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // super.onSuccess reads the body and sets returnStatusCode and message; a body it
                // cannot read yields a failure code, so the override shows the failure toast.
                super.onSuccess(i, headers, bytes);
                if (!returnStatusCode.equals("00000")) {
                    dataManager.showToast(message);
                }
            }
        });
        // showedToast looks through every toast shown, not only the latest one.
        waitFor(() -> ShadowToast.showedToast("获取服务器数据失败"));
    }

    @Test
    public void lanModeFollowsTheDeviceIpAndTheSocketReachesTheGateway() {
        // The flag starts true so the check below shows home clears it when no device IP is known.
        saved().saveBooleanTempData("is_socket", true);
        home("13800138000", "admin123");
        // my_ip becomes non-empty once home has looked up the device IP; at that point no socket
        // has been made.
        waitFor(() -> !saved().readTempData("my_ip").isEmpty());
        assertFalse(saved().readBooleanTempData("is_socket"));
        assertNull(SocketManager.instance.getSocket());

        // With the device IP set to loopback, the next home connects to the gateway and saves both
        // the flag and that IP.
        StandIns.setDeviceIp("127.0.0.1");
        home("13800138000", "admin123");
        waitFor(() -> ShadowToast.showedToast("未来E家智能局域网控制连接成功"));
        assertTrue(saved().readBooleanTempData("is_socket"));
        assertEquals("127.0.0.1", saved().readTempData("plc_lan_ip"));
        // The gateway's value is stored under the command joined to the device id, so "ON_AC" and
        // "101" give "ON_AC_101".
        SocketManager.instance.sendDeviceControl("101", "ON_AC", "1", "1");
        waitFor(() -> "1".equals(StandIns.plcValue("ON_AC_101")));

        // The counter starts at -2 so the assertion can tell a reported status of 0 from no
        // report.
        AtomicInteger status = new AtomicInteger(-2);
        SocketManager.instance.setCallback(new SocketManager.SocketCallback() {
            public void socketFailed() {
            }

            public void socketStatus(int value) {
                status.set(value);
            }

            public void socketReceiveData(String data) {
            }
        });
        // cutConnect reports status 0 through the callback before it returns, which the assertion
        // on the next line relies on, and leaves the socket closed.
        SocketManager.instance.cutConnect();
        assertEquals(0, status.get());
        assertTrue(SocketManager.instance.getSocket().isClosed());
    }
}

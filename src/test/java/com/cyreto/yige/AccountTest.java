/*
 * Drives the account screens under Robolectric through AppHarness helpers: it logs in, opens
 * screens from started intents, waits on asynchronous work and reads stored values. The tests
 * cover editing the nickname and role, changing the password with an SMS code, picking an avatar
 * from the album or the camera, logging out, and the background avatar upload. Where a change must
 * have reached the server, a test logs in again and reads the stored value back, rather than
 * trusting only what the screen shows.
 */
package com.cyreto.yige;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyreto.yige.activity.login.LoginActivity;
import com.cyreto.yige.activity.mine.MineActivity;
import com.cyreto.yige.activity.mine.UpdateNameActivity;
import com.cyreto.yige.activity.mine.UpdatePasswordActivity;
import com.cyreto.yige.http.LoadImageUpdateTask;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

public class AccountTest extends AppHarness {

    /** Logs in as the administrator and opens the account screen as the drawer's account row does. */
    private ActivityController<MineActivity> openAccount() {
        login("13800138000", "admin123");
        // setup() drives the activity through create, start and resume, so its views are laid out
        // and filled before a test reads them.
        return Robolectric.buildActivity(MineActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MineActivity.class)).setup();
    }

    /** Clicks a row of the account screen and opens the screen it starts. */
    private static <T extends Activity> T open(Activity mine, int row) {
        mine.findViewById(row).performClick();
        // Takes the intent the click started from the shadow and launches it. The cast to T is
        // unchecked, so the caller's variable type picks the activity class.
        return start(shadowOf(mine).getNextStartedActivity());
    }

    @Test
    public void accountScreenShowsTheUserAndLoadsTheAvatar() {
        MineActivity mine = openAccount().get();
        // All four texts are joined into one string, so a single failure message shows every
        // value.
        assertEquals("账户管理 13800138000 张先生 爸爸", text(mine, R.id.nav_title) + " "
                + text(mine, R.id.tvUserName) + " " + text(mine, R.id.tvNickName) + " " + text(mine, R.id.tvRole));
        ImageView avatar = mine.findViewById(R.id.ivHeadImage);
        Object placeholder = mine.getDrawable(R.drawable.default_head_sic).getConstantState();
        // The avatar counts as loaded once its drawable no longer shares the placeholder's
        // constant state.
        waitFor(() -> avatar.getDrawable().getConstantState() != placeholder);
    }

    @Test
    public void nicknameIsClearedRetypedSavedOnTheServerAndShownBack() {
        ActivityController<MineActivity> mine = openAccount();
        UpdateNameActivity edit = open(mine.get(), R.id.llUserName);
        assertEquals("修改用户昵称 张先生", text(edit, R.id.nav_title) + " " + text(edit, R.id.etUserName));
        edit.findViewById(R.id.ivClear).performClick();
        assertEquals("", text(edit, R.id.etUserName));
        ((TextView) edit.findViewById(R.id.etUserName)).setText("老张");
        // nav_right saves the name. Saving is asynchronous, hence the wait for the screen to
        // finish.
        edit.findViewById(R.id.nav_right).performClick();
        waitFor(edit::isFinishing);
        // The account screen is cycled through pause and resume, and the new nickname has to show
        // on its return.
        mine.pause().resume();
        assertEquals("老张", text(mine.get(), R.id.tvNickName));
        // Logging in again reloads the stored profile, so reading "老张" there shows the server kept
        // the change.
        login("13800138000", "admin123");
        assertEquals("老张", saved().readTempData("nickname"));
    }

    @Test
    public void visitorNicknameAndOfflineAreRefusedAndRoleIsCutToFourCharacters() {
        ActivityController<MineActivity> mine = openAccount();
        UpdateNameActivity edit = open(mine.get(), R.id.llUserName);
        ((TextView) edit.findViewById(R.id.etUserName)).setText("访客");
        // "访客" is refused with a toast.
        edit.findViewById(R.id.nav_right).performClick();
        assertEquals("用户昵称不能为访客", ShadowToast.getTextOfLatestToast());
        ConnectivityManager network = edit.getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        // A null active network makes the app treat the device as offline. The loading layout must
        // be hidden again after the refusal.
        shadowOf(network).setActiveNetworkInfo(null);
        ((TextView) edit.findViewById(R.id.etUserName)).setText("老王");
        edit.findViewById(R.id.nav_right).performClick();
        assertEquals(edit.getString(R.string.NoSignalException) + " " + View.GONE, ShadowToast.getTextOfLatestToast()
                + " " + edit.findViewById(R.id.llLoding).getVisibility());
        // The network is restored so the role change below can reach the server.
        shadowOf(network).setActiveNetworkInfo(online);
        UpdateNameActivity role = open(mine.get(), R.id.llRole);
        assertEquals("修改用户角色 爸爸", text(role, R.id.nav_title) + " " + text(role, R.id.etUserName));
        ((TextView) role.findViewById(R.id.etUserName)).setText("一家之主人");
        // Typing five characters alone cuts the text to its first four and shows the toast, before
        // any save.
        assertEquals("角色名称不能超过四个字 一家之主", ShadowToast.getTextOfLatestToast() + " "
                + text(role, R.id.etUserName));
        role.findViewById(R.id.nav_right).performClick();
        waitFor(role::isFinishing);
        mine.pause().resume();
        assertEquals("一家之主", text(mine.get(), R.id.tvRole));
        login("13800138000", "admin123");
        // Changing the role leaves the nickname as it was.
        assertEquals("张先生 一家之主", saved().readTempData("nickname") + " " + saved().readTempData("role"));
    }

    @Test
    public void passwordIsChangedOnlyWithTheSmsCode() {
        MineActivity mine = openAccount().get();
        UpdatePasswordActivity edit = open(mine, R.id.llPassword);
        assertEquals("13800138000", text(edit, R.id.etPhone));
        edit.findViewById(R.id.tvCheckNum).performClick();
        // Requesting a code starts a countdown on the button, shown as "剩余120秒" at first.
        waitFor(() -> text(edit, R.id.tvCheckNum).startsWith("剩余"));
        assertEquals("剩余120秒", text(edit, R.id.tvCheckNum));
        // the server checks the code it sent
        ((TextView) edit.findViewById(R.id.etCheckNum)).setText("x" + StandIns.passwordCode("13800138000"));
        ((TextView) edit.findViewById(R.id.etNewPassword)).setText("newpass1");
        ((TextView) edit.findViewById(R.id.etSubPassw)).setText("newpass1");
        // The "x" prefix makes the code wrong. The server's rejection shows a toast and the screen
        // stays open.
        edit.findViewById(R.id.nav_right).performClick();
        waitFor(() -> ShadowToast.showedToast("验证码输入有误"));
        assertFalse(edit.isFinishing());
        ((TextView) edit.findViewById(R.id.etCheckNum)).setText(StandIns.passwordCode("13800138000"));
        edit.findViewById(R.id.nav_right).performClick();
        waitFor(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // After the change the old pair no longer logs in (StandIns.login gives null) and the new
        // password does.
        assertNull(StandIns.login("13800138000", "admin123"));
        login("13800138000", "newpass1");
    }

    @Test
    public void passwordRulesMemberRefusedMismatchAndCountdownEnd() {
        login("100002", "member123");
        start(MineActivity.class).findViewById(R.id.llPassword).performClick();
        // A member account is refused with a toast and no screen is started.
        assertEquals("抱歉!成员账户不能修改密码", ShadowToast.getTextOfLatestToast());
        assertNull(peekStarted());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdatePasswordActivity.class);
        // The password screen is opened directly with a phone extra so its own checks can be
        // tested.
        UpdatePasswordActivity edit = start(intent.putExtra("phone", "13800138000"));
        edit.findViewById(R.id.tvCheckNum).performClick();
        waitFor(() -> text(edit, R.id.tvCheckNum).startsWith("剩余"));
        ((TextView) edit.findViewById(R.id.etCheckNum)).setText(StandIns.passwordCode("13800138000"));
        ((TextView) edit.findViewById(R.id.etNewPassword)).setText("a1");
        ((TextView) edit.findViewById(R.id.etSubPassw)).setText("a2");
        edit.findViewById(R.id.nav_right).performClick();
        // The mismatch toast appears at once, without any wait.
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        // Moving the main looper's clock on 121 seconds passes the 120-second countdown, so the
        // button is reset and clickable again.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertEquals("获得验证码", text(edit, R.id.tvCheckNum));
        assertTrue(edit.findViewById(R.id.tvCheckNum).isClickable());
    }

    @Test
    public void avatarFromTheAlbumIsCroppedUploadedSavedAndShown() {
        MineActivity mine = openAccount().get();
        mine.findViewById(R.id.llAver).performClick();
        // Item 1 of the chooser is the album, shown by the ACTION_PICK check below. Item 0 is the
        // camera, used in cameraPictureIsCroppedFromItsFile.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent album = shadowOf(mine).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(mine).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(mine).getNextStartedActivity();
        // The crop request works on the very Uri the album returned.
        assertEquals(picked, crop.getData());
        Bitmap cropped = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        // The crop result carries a bitmap in the "data" extra. Its 20-pixel width lets the test
        // recognise it in the ImageView later.
        shadowOf(mine).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        waitFor(() -> ShadowToast.showedToast("设置成功"));
        ImageView avatar = mine.findViewById(R.id.ivHeadImage);
        waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 20);
        String headImage = saved().readTempData("headImage");
        assertNotEquals("head1", headImage);
        login("13800138000", "admin123");
        // The new name differs from "head1" and survives a fresh login, so the server stored it.
        assertEquals(headImage, saved().readTempData("headImage"));
    }

    /**
     * The media scanner's one call that starting the camera makes for an app targeting SDK 22: it
     * hands back a scanned file's Uri.
     */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void cameraPictureIsCroppedFromItsFile() {
        // Registered under the MediaStore authority before the screen opens, so starting the
        // camera finds a provider to call.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        MineActivity mine = openAccount().get();
        mine.findViewById(R.id.llAver).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(mine).getNextStartedActivity();
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera result carries no data. The picture is only in the EXTRA_OUTPUT file, so the
        // crop must be started on that Uri.
        shadowOf(mine).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(mine).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP " + output,
                crop.getAction() + " " + crop.getData());
    }

    @Test
    public void logoutClosesEveryScreenKeepsTheUsernameAndOpensLogin() {
        MineActivity mine = openAccount().get();
        UpdateNameActivity edit = open(mine, R.id.llUserName);
        mine.findViewById(R.id.tvExit).performClick();
        // Logging out asks for confirmation, and both open screens finish only after it is
        // confirmed.
        confirm();
        assertTrue(mine.isFinishing() && edit.isFinishing());
        assertEquals("", saved().getAccessToken());
        // The access token is emptied while is_first_open_app is set to true.
        assertTrue(saved().readBooleanTempData("is_first_open_app"));
        Intent next = shadowOf(mine).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The login screen opens with the last username filled in.
        assertEquals("13800138000", text(start(next), R.id.login_username));
    }

    @Test
    public void backgroundUploadPostsTheFileAndSavesItsAccessName() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.png");
        Files.write(file.toPath(), new byte[] {1, 2, 3, 4});
        // The task is given a token from a real login, the file, a context and the file's name. It
        // runs in the background, so the test waits until a headImage value is stored.
        new LoadImageUpdateTask(StandIns.login("13800138000", "admin123"), file,
                RuntimeEnvironment.getApplication(), file.getName()).execute();
        waitFor(() -> !saved().readTempData("headImage").isEmpty());
        // Fetching the image by the stored access name returns the four bytes written, so the
        // upload sent the file's content.
        try (InputStream in = new URL("http://api.example/accessImage?accessName="
                + saved().readTempData("headImage")).openStream()) {
            assertArrayEquals(new byte[] {1, 2, 3, 4}, in.readAllBytes());
        }
    }

    @Test
    public void failedBackgroundUploadShowsItsToast() {
        // The file does not exist. The task must show its failure toast and leave headImage empty.
        new LoadImageUpdateTask("token", new File("missing.png"), RuntimeEnvironment.getApplication(),
                "missing.png").execute();
        waitFor(() -> ShadowToast.showedToast("图片上传失败"));
        assertEquals("", saved().readTempData("headImage"));
    }
}

package com.cyreto.yige;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import cn.hugo.android.scanner.CaptureActivity;

import com.cyreto.yige.activity.login.LoginActivity;
import com.cyreto.yige.http.ZnzHttpClient;
import com.cyreto.yige.http.ZnzHttpResponse;
import com.loopj.android.http.RequestParams;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppHarness {

    @Test
    public void blankFieldGivesItsToastAndSendsNothing() {
        LoginActivity activity = start(LoginActivity.class);
        ((TextView) activity.findViewById(R.id.login_password)).setText("admin123");
        activity.findViewById(R.id.tvLogin).performClick();
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        ((TextView) activity.findViewById(R.id.login_username)).setText("13800138000");
        ((TextView) activity.findViewById(R.id.login_password)).setText("");
        activity.findViewById(R.id.tvLogin).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity activity = start(LoginActivity.class);
        ((TextView) activity.findViewById(R.id.login_username)).setText("13800138000");
        ((TextView) activity.findViewById(R.id.login_password)).setText("wrong");
        activity.findViewById(R.id.tvLogin).performClick();
        waitFor(() -> ShadowToast.showedToast("用户名或密码错误"));
        assertNull(peekStarted());
    }

    @Test
    public void rightPasswordSavesTheUserOpensHomeAndPrefillsTheNextStart() {
        login("13800138000", "admin123");
        assertFalse(saved().getAccessToken().isEmpty());
        assertFalse(saved().readTempData("uuid").isEmpty());
        assertEquals("张先生 13800138000 爸爸 head1 1 1", saved().readTempData("nickname") + " "
                + saved().readTempData("user_name") + " " + saved().readTempData("role") + " "
                + saved().readTempData("headImage") + " " + saved().readTempData("uType") + " "
                + saved().readTempData("memberId"));
        assertEquals("13800138000", text(start(LoginActivity.class), R.id.login_username));
    }

    @Test
    public void qrButtonOpensTheScannerWhoseCancelClosesIt() {
        start(LoginActivity.class).findViewById(R.id.llQrCode).performClick();
        Intent scan = peekStarted();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        CaptureActivity scanner = start(scan);
        scanner.findViewById(R.id.capture_button_cancel).performClick();
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void refusedTokenIsDroppedAndLoginOpens() {
        saved().saveTempData("access_token", "expired");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RequestParams params = new RequestParams();
        params.put("accessToken", saved().getAccessToken());
        ZnzHttpClient.post(activity, "http://api.example/s/allRooms", params, new ZnzHttpResponse(activity));
        waitFor(() -> peekStarted() != null);
        assertEquals(LoginActivity.class.getName(), peekStarted().getComponent().getClassName());
        assertEquals("", saved().getAccessToken());
        assertTrue(activity.isFinishing());
    }
}

/*
 * Checks LoginActivity's blank-field toasts, a refused and an accepted login, the QR scanner
 * button, and what happens once a saved token is no longer accepted, all against the StandIns
 * server. Accepted logins go through AppHarness.login, which fills both fields, taps the button
 * and waits for home's intent. The expired-token test resets the StandIns after logging in, so the
 * token still saved is unknown to the server, then checks that the launcher and the manager each
 * start exactly one login screen.
 */
package com.cyreto.yige;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import cn.hugo.android.scanner.CaptureActivity;

import com.cyreto.yige.activity.login.LoginActivity;
import com.cyreto.yige.activity.manager.ManagerActivity;

import java.util.HashSet;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

public class LoginTest extends AppHarness {

    @Test
    public void blankFieldGivesItsToastAndSendsNothing() {
        LoginActivity activity = start(LoginActivity.class);
        ((TextView) activity.findViewById(R.id.login_password)).setText("admin123");
        // With the username blank the username toast comes first; the second tap then checks the
        // blank password on its own.
        activity.findViewById(R.id.tvLogin).performClick();
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        ((TextView) activity.findViewById(R.id.login_username)).setText("13800138000");
        ((TextView) activity.findViewById(R.id.login_password)).setText("");
        activity.findViewById(R.id.tvLogin).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // getLatestDialog stays null: neither tap opened any dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity activity = start(LoginActivity.class);
        ((TextView) activity.findViewById(R.id.login_username)).setText("13800138000");
        ((TextView) activity.findViewById(R.id.login_password)).setText("wrong");
        activity.findViewById(R.id.tvLogin).performClick();
        // The toast carries the message from the refused reply, and no screen was started.
        waitFor(() -> ShadowToast.showedToast("用户名或密码错误"));
        assertNull(peekStarted());
    }

    @Test
    public void rightPasswordSavesTheUserOpensHomeAndPrefillsTheNextStart() {
        login("13800138000", "admin123");
        // A login saves a token and a uuid, then the user's fields from the reply, read back
        // joined into one string.
        assertFalse(saved().getAccessToken().isEmpty());
        assertFalse(saved().readTempData("uuid").isEmpty());
        assertEquals("张先生 13800138000 爸爸 head1 1 1", saved().readTempData("nickname") + " "
                + saved().readTempData("user_name") + " " + saved().readTempData("role") + " "
                + saved().readTempData("headImage") + " " + saved().readTempData("uType") + " "
                + saved().readTempData("memberId"));
        // A new LoginActivity fills the username field from the saved user name.
        assertEquals("13800138000", text(start(LoginActivity.class), R.id.login_username));
    }

    @Test
    public void qrButtonOpensTheScannerWhoseCancelClosesIt() {
        start(LoginActivity.class).findViewById(R.id.llQrCode).performClick();
        // peekStarted leaves the intent in place; start then creates the scanner from it.
        Intent scan = peekStarted();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        CaptureActivity scanner = start(scan);
        scanner.findViewById(R.id.capture_button_cancel).performClick();
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void expiredTokenOpensLoginOnceFromTheLauncherAndFromTheManager() {
        // The first launch, with no token saved, only opens login; login then saves a token that
        // StandIns.reset makes unknown to the server.
        launch();
        login("13800138000", "admin123");
        StandIns.reset();
        Activity home = start(launch());
        // Waiting for answered as well lets every failed call of home reply, so the null check
        // after taking one intent shows only one login screen was started.
        waitFor(() -> answered() && peekStarted() != null);
        Intent again = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), again.getComponent().getClassName());
        assertNull(peekStarted());
        assertTrue(home.isFinishing());
        // The token is cleared while the user name stays, so the login screen opened again is
        // prefilled.
        assertEquals("", saved().getAccessToken());
        assertEquals("13800138000", text(start(again), R.id.login_username));

        // Saving an unknown token directly makes the manager's calls fail the same way.
        saved().saveTempData("access_token", "expired");
        Activity manager = start(ManagerActivity.class);
        waitFor(() -> answered() && peekStarted() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(manager).getNextStartedActivity().getComponent().getClassName());
        assertNull(peekStarted());
        assertTrue(manager.isFinishing());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        // The set of shown Toast objects has a single member: every toast of the test was the same
        // Toast object.
        assertEquals(1, new HashSet<>(shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()).size());
    }
}

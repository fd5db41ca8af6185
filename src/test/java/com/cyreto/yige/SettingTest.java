/*
 * Checks the help, FAQ, feedback, about, privacy and settings screens, each started the way its
 * caller starts it. Navigation is checked by tapping a view and reading the intent it started.
 * Feedback is checked on both paths: a valid text reaches StandIns and a dialog closes the screen,
 * while blank, emoji and over-long input are refused by toasts before any dialog shows. The about
 * screen's call and web actions only start after confirm().
 */
package com.cyreto.yige;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cyreto.yige.activity.scene.SceneSettingActivity;
import com.cyreto.yige.activity.setting.AboutActivity;
import com.cyreto.yige.activity.setting.FeedbackActivity;
import com.cyreto.yige.activity.setting.HelpActivity;
import com.cyreto.yige.activity.setting.PrivacyIntroActivity;
import com.cyreto.yige.activity.setting.QuestionActivity;
import com.cyreto.yige.activity.setting.SettingActivity;
import com.cyreto.yige.activity.setting.SettingMesaageActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

/** Help, FAQ, feedback, about, privacy and settings, each opened by the intent its caller gives. */
public class SettingTest extends AppHarness {

    /** Taps a view and returns the intent of the screen it started. */
    private static Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // getNextStartedActivity takes the intent off the queue, so each tap reads the intent it
        // caused and not an earlier one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void helpOpensTheEmptyFaqAndFeedback() {
        HelpActivity help = start(HelpActivity.class);
        Intent question = tap(help, R.id.llQuestion);
        assertEquals(QuestionActivity.class.getName(), question.getComponent().getClassName());
        // The FAQ starts with no questions, so its no-data view is shown.
        assertEquals(View.VISIBLE, start(question).findViewById(R.id.llNoData).getVisibility());
        assertEquals(FeedbackActivity.class.getName(), tap(help, R.id.llFeedBack).getComponent().getClassName());
    }

    @Test
    public void feedbackReachesTheServerAndItsDialogClosesTheScreen() {
        login("13800138000", "admin123");
        FeedbackActivity activity = start(FeedbackActivity.class);
        ((TextView) activity.findViewById(R.id.etfeedback)).setText("客厅的灯有点暗");
        // Login may leave its own loading dialog as the latest one. Saving that dialog lets the
        // wait below spot the dialog that the submit opens.
        Dialog loginLoading = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.llSubmit).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != loginLoading);
        // StandIns is expected to hold exactly the one submitted text.
        assertEquals("[客厅的灯有点暗]", StandIns.feedback().toString());
        confirm();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void feedbackRefusesBlankOrEmojiAndCutsPast300() {
        FeedbackActivity activity = start(FeedbackActivity.class);
        TextView text = activity.findViewById(R.id.etfeedback);
        text.setText("   ");
        activity.findViewById(R.id.llSubmit).performClick();
        assertEquals("文字不能为空！", ShadowToast.getTextOfLatestToast());
        text.setText("灯坏了\uD83D\uDE00");
        activity.findViewById(R.id.llSubmit).performClick();
        assertEquals("文字内容不能包含表情符号！", ShadowToast.getTextOfLatestToast());
        // Neither refused submit opened a dialog, so nothing was sent.
        assertNull(ShadowDialog.getLatestDialog());
        // The cap acts while the text is being set, with no submit: 305 characters are cut to 300
        // and a toast is shown.
        text.setText("灯".repeat(305));
        assertEquals("内容不能超过300个字", ShadowToast.getTextOfLatestToast());
        assertEquals(300, text.length());
    }

    @Test
    public void aboutCallsOrBrowsesOnceConfirmedAndPrivacyShowsItsPage() {
        AboutActivity about = start(AboutActivity.class);
        about.findViewById(R.id.ivTel).performClick();
        // The call intent only starts after the dialog is confirmed; the same holds for the
        // website below.
        confirm();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:4001234567", call.getAction() + " " + call.getData());
        about.findViewById(R.id.tv_url).performClick();
        confirm();
        Intent site = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://www.yige.example", site.getAction() + " " + site.getData());
        assertEquals("用户隐私和保护", text(start(PrivacyIntroActivity.class), R.id.nav_title));
    }

    @Test
    public void settingsOpenSceneSettingAndMessageSettings() {
        SettingActivity settings = start(SettingActivity.class);
        assertEquals(SceneSettingActivity.class.getName(), tap(settings, R.id.llScene).getComponent().getClassName());
        Intent message = tap(settings, R.id.llMessage);
        assertEquals(SettingMesaageActivity.class.getName(), message.getComponent().getClassName());
        assertEquals("设置消息接收", text(start(message), R.id.nav_title));
    }
}

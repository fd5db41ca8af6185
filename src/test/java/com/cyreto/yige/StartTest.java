/*
 * Checks where the app starts. Launches are routed by what is saved: whether this is the first
 * launch, the access token and the user type. The welcome pager is also checked: its dots follow
 * the current page, and dragging past the last page opens login.
 */
package com.cyreto.yige;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.support.v4.view.ViewPager;

import com.cyreto.yige.activity.home.HomeActivity;
import com.cyreto.yige.activity.login.LoginActivity;
import com.cyreto.yige.activity.login.WelcomeActivity;

import org.junit.Test;

public class StartTest extends AppHarness {

    @Test
    public void splashRoutesByWhatIsSaved() {
        assertEquals(WelcomeActivity.class.getName(), launch().getComponent().getClassName());
        // The first launch shows the welcome pager, and the second goes to login, so the first
        // launch leaves a record behind.
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
        saved().saveTempData("access_token", "token");
        saved().saveTempData("uType", "1");
        // A saved token with uType "1" goes straight to home.
        assertEquals(HomeActivity.class.getName(), launch().getComponent().getClassName());
        saved().saveTempData("uType", "3");
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
        // uType "3" is sent to login instead, and the saved token is cleared to an empty value.
        assertEquals("", saved().readTempData("access_token"));
    }

    @Test
    public void welcomeDotsFollowThePagesAndDragPastTheLastOpensLogin() {
        WelcomeActivity activity = start(WelcomeActivity.class);
        ViewPager pager = activity.findViewById(R.id.vpWelcome);
        assertEquals(3, pager.getAdapter().getCount());
        // Jumping to page 2 without animation darkens dot 3 and resets dot 1.
        pager.setCurrentItem(2, false);
        assertSame(activity.getDrawable(R.drawable.begindotblk).getConstantState(),
                activity.findViewById(R.id.iv3).getBackground().getConstantState());
        assertSame(activity.getDrawable(R.drawable.begindot).getConstantState(),
                activity.findViewById(R.id.iv1).getBackground().getConstantState());
        assertNull(peekStarted());
        pager.beginFakeDrag();
        // A drag of -100 pixels on the last page pulls past it. Nothing had started before the
        // drag, so the login intent comes from the drag.
        pager.fakeDragBy(-100);
        pager.endFakeDrag();
        assertEquals(LoginActivity.class.getName(), peekStarted().getComponent().getClassName());
    }
}

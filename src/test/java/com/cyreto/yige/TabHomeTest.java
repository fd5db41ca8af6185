/*
 * Follows a push through the splash screen into the tab home, then starts by hand the home tab
 * that Robolectric does not start. It checks that room tiles come from the seed, that a room tile
 * opens that room's dashboard, and that a module tile toasts. It also checks that the banner dots
 * follow the pager and that back must be pressed twice to leave.
 */
package com.cyreto.yige;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyreto.yige.activity.login.SplashActivity;
import com.cyreto.yige.ui.TabHomeActivity;
import com.cyreto.yige.ui.home.AreaActivity;
import com.cyreto.yige.ui.home.HomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class TabHomeTest extends AppHarness {

    /**
     * A push starts the splash with push_type_id after a login; the tab home it opens holds
     * ui.home.HomeActivity, whose room tiles come from the seed. Robolectric's TabHost keeps the
     * tab's intent without starting it, so the test starts it as the tab would.
     */
    @Test
    public void pushOpensTabHomeWhoseRoomsOpenTheirDashboard() {
        // launch() runs first, before login, so that the splash taken below is not the first
        // launch.
        launch();
        login("13800138000", "admin123");
        start(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("push_type_id", "1"));
        // The splash opens the tab home asynchronously, so the test waits for the intent before
        // taking it off the queue.
        waitFor(() -> peekStarted() != null);
        Intent tab = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TabHomeActivity.class.getName(), tab.getComponent().getClassName());
        TabHomeActivity tabs = start(tab);
        Intent content = shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
        assertEquals(HomeActivity.class.getName(), content.getComponent().getClassName());
        HomeActivity home = start(content);
        ViewPager rooms = home.findViewById(R.id.rooms_viewpager);
        waitFor(() -> rooms.getAdapter() != null);
        // One page of room tiles: tiles 1 to 8 are filled, with 7 and 8 the last room and the
        // module tile, and tile 9 is left invisible.
        assertEquals(1, rooms.getAdapter().getCount());
        assertEquals("客厅 卫生间 模块", text(home, R.id.tvName1) + " " + text(home, R.id.tvName7) + " "
                + text(home, R.id.tvName8));
        assertEquals(View.INVISIBLE, home.findViewById(R.id.ll9).getVisibility());

        home.findViewById(R.id.ll2).performClick();
        Intent area = peekStarted();
        assertEquals(AreaActivity.class.getName(), area.getComponent().getClassName());
        // Tile 2 passes roomId "2", and the area screen shows that room's name in its title.
        assertEquals("2 厨房", area.getStringExtra("roomId") + " " + text(start(area), R.id.nav_title));
        home.findViewById(R.id.ll8).performClick();
        assertEquals("点击了第一页模块", ShadowToast.getTextOfLatestToast());

        ViewPager banners = home.findViewById(R.id.book_viewpager);
        assertEquals(3, banners.getAdapter().getCount());
        banners.setCurrentItem(1, false);
        // After moving to banner 1, its indicator shows the current-page drawable.
        assertSame(home.getDrawable(R.drawable.page_now).getConstantState(),
                ((ImageView) home.findViewById(R.id.page1)).getDrawable().getConstantState());

        tabs.findViewById(R.id.rbHome).performClick();
        assertEquals("home", tabs.getTabHost().getCurrentTabTag());
        assertEquals(tabs.getColor(R.color.red), ((TextView) tabs.findViewById(R.id.tvHome)).getCurrentTextColor());
        // The first back only shows the exit-again toast and keeps the activity; the second back
        // finishes it.
        tabs.onBackPressed();
        assertEquals(tabs.getString(R.string.app_exit_again), ShadowToast.getTextOfLatestToast());
        assertFalse(tabs.isFinishing());
        tabs.onBackPressed();
        assertTrue(tabs.isFinishing());
    }
}

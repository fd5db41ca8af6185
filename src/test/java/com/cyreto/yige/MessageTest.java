package com.cyreto.yige;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyreto.yige.activity.message.HistoryActivity;
import com.cyreto.yige.activity.message.MessageActivity;
import com.cyreto.yige.adapter.HistoryAdapter;
import com.cyreto.yige.model.HistoryModel;

import java.util.List;

import org.junit.Test;

/** The drawer's message list and remote-use history, opened as HomeActivity opens them. */
public class MessageTest extends AppHarness {

    private static <T extends Activity> T open(Class<T> screen) {
        login("13800138000", "admin123");
        return start(screen);
    }

    private static int rows(Activity activity) {
        ListView list = activity.findViewById(R.id.data_listview);
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static View row(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.data_listview);
        return list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
    }

    /** The texts of a row's views, joined by spaces. */
    private static String row(Activity activity, int position, int... ids) {
        View row = row(activity, position);
        StringBuilder texts = new StringBuilder();
        for (int id : ids) {
            texts.append(texts.length() == 0 ? "" : " ").append(((TextView) row.findViewById(id)).getText());
        }
        return texts.toString();
    }

    private static View more(Activity activity) {
        return activity.findViewById(R.id.xlistview_footer_content);
    }

    /**
     * A finger pulls the top of the list down and lets go. The first move may only scroll the
     * header, which takes no room, into the list; the second pulls it open.
     */
    private static void pullDown(View list) {
        long now = SystemClock.uptimeMillis();
        for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 200},
                {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, step[0], 10, step[1], 0));
        }
    }

    @Test
    public void noticesListByTabAndLoadMoreWhileFewerThanAllAreShown() {
        MessageActivity activity = open(MessageActivity.class);
        waitFor(() -> rows(activity) == 10);
        // the pull-down header takes no room until pulled: above the first row is at most a divider
        ListView list = activity.findViewById(R.id.data_listview);
        assertTrue(list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition()).getTop()
                <= list.getDividerHeight());
        assertEquals("警报通知 客厅空调温度过高", row(activity, 0, R.id.messageTitle, R.id.messageContent));
        assertSame(activity.getDrawable(R.drawable.room_icon_conditioner_open).getConstantState(),
                row(activity, 0).findViewById(R.id.user_head).getBackground().getConstantState());
        assertEquals(View.VISIBLE, more(activity).getVisibility());
        more(activity).performClick();
        waitFor(() -> rows(activity) == 12);
        assertEquals(View.GONE, more(activity).getVisibility());
        pullDown(list);
        waitFor(() -> rows(activity) == 10);
        assertEquals(View.VISIBLE, more(activity).getVisibility());
        // a tab starts at its first page, even after loading more
        more(activity).performClick();
        waitFor(() -> rows(activity) == 12);
        activity.findViewById(R.id.tvTwo).performClick();
        // the list may be scrolled before the new tab's reply comes
        list.scrollListBy(100);
        waitFor(() -> rows(activity) == 2);
        assertEquals("访客登录通知 访客100003登录了系统", row(activity, 0, R.id.messageTitle, R.id.messageContent));
    }

    @Test
    public void recordsSayWhoDidWhatAndWhenPageByPage() {
        HistoryActivity activity = open(HistoryActivity.class);
        waitFor(() -> rows(activity) == 10);
        assertEquals("空调 张先生设置空调为制冷模式 设定空调当前温度为2600摄氏度  2016-06-10",
                row(activity, 0, R.id.tvTitle, R.id.tvContent, R.id.tvUpdateDate));
        assertEquals(View.VISIBLE, more(activity).getVisibility());
        more(activity).performClick();
        waitFor(() -> rows(activity) == 12);
        assertEquals(View.GONE, more(activity).getVisibility());
        // the air-quality record on the second page is left out, and the records after it described
        assertEquals("空调 张先生关闭了空调", row(activity, 11, R.id.tvTitle, R.id.tvContent));

        // a record of an unlisted type bound to a recycled row keeps nothing of that row
        HistoryModel unlisted = new HistoryModel();
        unlisted.setDeviceType("5");
        View row = new HistoryAdapter<HistoryModel>(activity, List.of(unlisted)).getView(0, row(activity, 0), null);
        assertEquals("", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString()
                + ((TextView) row.findViewById(R.id.tvContent)).getText()
                + ((TextView) row.findViewById(R.id.tvUpdateDate)).getText());
        assertNull(row.findViewById(R.id.user_head).getBackground());
    }
}

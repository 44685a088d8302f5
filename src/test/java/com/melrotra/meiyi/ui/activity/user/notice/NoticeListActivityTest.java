/*
 * Checks that opening the notice list clears the unread count and that leaving it reports back to
 * the caller. The unread count is read through NoticeApiIO before and after the list opens. The
 * list's load marks the notices read asynchronously, so the test polls the server until the count
 * drops. A back press then sets result code 1.
 */
package com.melrotra.meiyi.ui.activity.user.notice;

import static com.melrotra.meiyi.ui.activity.user.UserTestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.user.notice.NoticeListAdapter;
import com.melrotra.meiyi.entity.notice.NoticeUnreadJson;
import com.melrotra.meiyi.io.api.NoticeApiIO;
import com.melrotra.meiyi.ui.activity.user.UserTestBackend;
import com.melrovel.library.ui.widget.recycler.MRecyclerView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoticeListActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        UserTestBackend.start();
    }

    @AfterClass
    public static void stopServer() {
        UserTestBackend.stop();
    }

    /** The unread count the home page's badge shows. */
    private static String unread() throws Exception {
        // Blocks on the callback API and returns the count as a string, which is why the checks
        // compare "2" and "0".
        return UserTestBackend.<NoticeUnreadJson>call(callback -> NoticeApiIO.getInstance().getNoticeMessageUnreadCount(callback))
                .getData().getUnreadTotalCount();
    }

    @Test
    public void listShowsTheNoticesMarksThemReadAndReportsItOnBack() throws Exception {
        UserTestBackend.login("13800000001");
        assertEquals("2", unread());

        NoticeListActivity activity = Robolectric.buildActivity(NoticeListActivity.class).setup().get();
        NoticeListAdapter adapter = (NoticeListAdapter) ((MRecyclerView) activity.findViewById(R.id.rcv_notice_list)).getAdapter();
        // Both notices must be listed before the read state is checked.
        waitFor(() -> adapter.getData().size() == 2);
        assertEquals("Points", adapter.getData().get(0).getTitle());
        // Polls the server, since marking the notices read happens after the list loads.
        waitFor(() -> "0".equals(unread()));

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back finishes with result 1, which the caller can use to refresh its badge.
        assertEquals(1, shadowOf(activity).getResultCode());
    }
}

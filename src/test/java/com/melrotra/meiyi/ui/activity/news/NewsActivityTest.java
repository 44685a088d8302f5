/*
 * Exercises the news list and detail screens against the user test backend, started once per
 * class. The list test waits for two items, checks the pinned marker, switches category and opens
 * an item. The detail test likes and unlikes, tries to share and posts a comment through the input
 * dialog. The last test covers a like while logged out, an unknown id and an empty id. These tests
 * use UserTestBackend's login, logout, click and waitFor helpers.
 */
package com.melrotra.meiyi.ui.activity.news;

import static com.melrotra.meiyi.ui.activity.user.UserTestBackend.click;
import static com.melrotra.meiyi.ui.activity.user.UserTestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.news.NewsListAdapter;
import com.melrotra.meiyi.ui.activity.user.UserTestBackend;
import com.melrotra.meiyi.ui.activity.user.login.LoginActivity;
import com.melrotra.meiyi.ui.widget.dialog.InputCommentDialog;
import com.melrovel.library.ui.widget.dialog.MaterialDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

    /**
     * One backend for all tests of the class.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        UserTestBackend.start();
    }

    @AfterClass
    public static void stopServer() {
        UserTestBackend.stop();
    }

    /**
     * Only keyNewsId is passed, so an empty string reaches the screen's own id check.
     */
    private static NewsInfoActivity openNews(String id) {
        return Robolectric.buildActivity(NewsInfoActivity.class, new Intent().putExtra("keyNewsId", id)).setup().get();
    }

    /**
     * Reads the text of a TextView on the given detail screen.
     */
    private static String text(NewsInfoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsTheFirstCategoryAndSwitchesCategory() throws Exception {
        NewsListActivity activity = Robolectric.buildActivity(NewsListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rcv_news_list);
        NewsListAdapter news = (NewsListAdapter) list.getAdapter();
        // The first category holds two items: the first is pinned and the second is not.
        waitFor(() -> news.getData().size() == 2);
        assertEquals("New water standards explained", news.getData().get(0).getTitle());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tv_news_list_set_top).getVisibility());
        // INVISIBLE, not GONE, is asserted for the unpinned row, so hiding the marker with GONE
        // fails this test.
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.tv_news_list_set_top).getVisibility());

        // The second category holds only news 752.
        click(((RecyclerView) activity.findViewById(R.id.rcv_news_list_category)).getChildAt(1));
        waitFor(() -> news.getData().size() == 1 && "752".equals(news.getData().get(0).getId()));
        click(list.getChildAt(0));
        // Tapping a row passes that news id to the next screen under keyNewsId.
        assertEquals("752", shadowOf(activity).getNextStartedActivity().getStringExtra("keyNewsId"));
    }

    @Test
    public void detailPraisesSharesAndComments() throws Exception {
        UserTestBackend.login("13800000001");
        NewsInfoActivity activity = openNews("751");
        // The title view is checked for null first, since the layout may not be in place when
        // polling starts.
        waitFor(() -> activity.findViewById(R.id.tv_news_info_title) != null
                && "New water standards explained".equals(text(activity, R.id.tv_news_info_title)));
        // News 751 starts at 8 likes; one tap adds one and a second tap takes it back, each
        // waiting for the count to change.
        assertEquals("8", text(activity, R.id.tv_news_info_praise));

        click(activity.findViewById(R.id.tv_news_info_praise));
        waitFor(() -> "9".equals(text(activity, R.id.tv_news_info_praise)));
        click(activity.findViewById(R.id.tv_news_info_praise));
        waitFor(() -> "8".equals(text(activity, R.id.tv_news_info_praise)));

        // share: the cover is fetched as the thumbnail, then WeChat turns out not to be installed
        click(activity.findViewById(R.id.tv_nav_bar_edit));
        waitFor(() -> "请先安装手机版微信".equals(ShadowToast.getTextOfLatestToast()));

        click(activity.findViewById(R.id.tv_news_info_evaluate));
        // The comment dialog is found by its input_dialog tag.
        InputCommentDialog dialog = (InputCommentDialog) activity.getSupportFragmentManager().findFragmentByTag("input_dialog");
        View root = dialog.getDialog().getWindow().getDecorView();
        TextView publish = root.findViewById(R.id.tv_news_comment_publish);
        // Publish stays disabled while the comment is empty.
        assertTrue(!publish.isEnabled());
        ((TextView) root.findViewById(R.id.et_news_comment)).setText("Very useful");
        click(publish);
        // The dialog closes after publishing, and the new comment then shows in the detail list.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("input_dialog") == null);
        RecyclerView list = activity.findViewById(R.id.rcv_news_info);
        waitFor(() -> list.findViewById(R.id.tv_news_comment_list_content) != null
                && "Very useful".equals(((TextView) list.findViewById(R.id.tv_news_comment_list_content)).getText().toString()));
    }

    @Test
    public void loggedOutPraiseAsksForLoginAndABadIdIsReported() throws Exception {
        // Logged out, tapping like starts the login screen instead of changing the count.
        UserTestBackend.logout();
        NewsInfoActivity activity = openNews("752");
        waitFor(() -> activity.findViewById(R.id.tv_news_info_praise) != null);
        click(activity.findViewById(R.id.tv_news_info_praise));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // An unknown id shows the server's not-found message as a toast.
        openNews("999");
        waitFor(() -> "news not found".equals(ShadowToast.getTextOfLatestToast()));

        // An empty id is caught by the screen itself: the tips dialog with the invalid-id text is
        // read at once, with no wait.
        NewsInfoActivity noId = openNews("");
        MaterialDialog tip = (MaterialDialog) noId.getSupportFragmentManager().findFragmentByTag("tips_dialog");
        assertEquals(noId.getString(R.string.text_exception_id),
                ((TextView) tip.getDialog().findViewById(R.id.tv_md_content)).getText().toString());
        // Pressing sure on that dialog finishes the screen.
        noId.onSure(0, null);
        assertTrue(noId.isFinishing());
    }
}

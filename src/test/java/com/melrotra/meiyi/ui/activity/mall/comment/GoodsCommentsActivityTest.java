/*
 * Drives the goods comment screen under Robolectric against the mall test server, which is started
 * before and stopped after each test. The one test opens the comments of goods 101, waits for two
 * rows and checks their order by text. It then taps the first picture of the newest comment and
 * checks the intent the activity started.
 */
package com.melrotra.meiyi.ui.activity.mall.comment;

import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.click;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.row;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.rows;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.text;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melrotra.meiyi.R;
import com.melrotra.meiyi.ui.activity.common.PicturePreviewActivity;
import com.melrotra.meiyi.ui.activity.mall.MallTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The comments of one goods, newest first, with their pictures. */
@RunWith(RobolectricTestRunner.class)
public class GoodsCommentsActivityTest {

    @Before
    public void setUp() throws Exception {
        MallTestSupport.startServer();
    }

    @After
    public void tearDown() {
        MallTestSupport.stopServer();
    }

    @Test
    public void commentsListNewestFirstAndAPictureOpensThePreview() throws Exception {
        // The goods id goes in as a String extra under keyGoodsId, and the test expects the server
        // to hold exactly two comments for 101.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsCommentsActivity.class).putExtra("keyGoodsId", "101");
        GoodsCommentsActivity activity = Robolectric.buildActivity(GoodsCommentsActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rcv_goods_comments);
        // Rows are filled after a server reply, so the test polls for exactly two rows instead of
        // asserting straight after setup, which could run before the data arrives.
        waitUntil(() -> rows(list) == 2);
        View newest = row(list, 0);
        assertNotNull(text(newest, "Fine, the box was dented."));
        assertNotNull(text(row(list, 1), "Thank you!"));

        // Child 0 of the picture container is the first picture of the newest comment, and tapping
        // it should start the preview with a keyUrl list of one entry. getNextStartedActivity
        // consumes that started intent from the shadow's record.
        click(((ViewGroup) newest.findViewById(R.id.ll_goods_comment_img)).getChildAt(0));
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PicturePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, preview.getStringArrayListExtra("keyUrl").size());
    }
}

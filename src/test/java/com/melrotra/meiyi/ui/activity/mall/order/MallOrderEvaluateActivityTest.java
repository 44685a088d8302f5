/*
 * Checks that the evaluate screen for order 902 loads one card and refuses to publish, with a
 * toast naming what is missing, until the card has text and then a star score. Once both are set
 * it publishes, finishes and sets result code 1. The server is started once for the class, and the
 * test logs in before launching.
 */
package com.melrotra.meiyi.ui.activity.mall.order;

import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.PHONE;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.layout;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.login;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.toast;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.ui.widget.ratingbar.CustomRatingBar;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.ui.activity.mall.MallTestSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Evaluate a finished order, one card per goods; text and stars are required. */
@RunWith(RobolectricTestRunner.class)
public class MallOrderEvaluateActivityTest {

    /**
     * Started once for the whole class.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        MallTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        MallTestSupport.stopServer();
    }

    @Test
    public void publishNeedsTextAndStarsThenReturnsResultOne() throws Exception {
        login(PHONE);
        // Order 902 must have exactly one goods line on the server, since the wait below expects a
        // single card.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallOrderEvaluateActivity.class)
                .putExtra("keyOrderId", "902");
        MallOrderEvaluateActivity activity = Robolectric.buildActivity(MallOrderEvaluateActivity.class, intent).setup().get();
        RecyclerView cards = activity.findViewById(R.id.rcv_mall_order_evaluate);
        waitUntil(() -> ((BaseQuickAdapter<?, ?>) cards.getAdapter()).getData().size() == 1);
        // Laid out so position 0 has a view holder; findViewHolderForAdapterPosition returns null
        // for a row that is not bound.
        layout(cards);
        View card = cards.findViewHolderForAdapterPosition(0).itemView;

        // Called with a null view, so the check cannot rely on which view was clicked; with both
        // fields empty, the content message comes first.
        activity.onEditClick(null);
        assertEquals(activity.getString(R.string.text_hint_input_evaluate_content), toast());
        ((EditText) card.findViewById(R.id.et_mall_order_evaluate_content)).setText("Sturdy glass, well packed");
        // With text filled but no star chosen, the star message comes next.
        activity.onEditClick(null);
        assertEquals(activity.getString(R.string.text_please_select_evaluate_star), toast());

        ((CustomRatingBar) card.findViewById(R.id.crb_mall_order_evaluate_score)).setStar(4f);
        // With both set the publish goes through; the toast and result code are read once the
        // activity is finishing.
        activity.onEditClick(null);
        waitUntil(activity::isFinishing);
        assertEquals(activity.getString(R.string.text_publish_success), toast());
        // 1 is also Activity.RESULT_FIRST_USER, the code the order detail test feeds back to mean
        // "evaluated".
        assertEquals(1, shadowOf(activity).getResultCode());
    }
}

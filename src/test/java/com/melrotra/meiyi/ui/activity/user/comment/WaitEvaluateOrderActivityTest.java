/*
 * Walks one order from the to-be-evaluated list through the evaluation form and back, then checks
 * that the same order can't be evaluated twice. The list's evaluate button starts
 * EvaluateOrderActivity, and that captured intent is reused to build the form so it gets the
 * keyOrderId extra. The form refuses empty content locally, uploads two picked images, and on
 * success finishes with result code 1. Passing that result back to the list makes it reload, and
 * the order is gone. Backend lifecycle and waits come from UserTestBackend, while the image,
 * layout and raw request helpers come from MallTestSupport.
 */
package com.melrotra.meiyi.ui.activity.user.comment;

import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.call;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.layout;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.pickedImage;
import static com.melrotra.meiyi.ui.activity.user.UserTestBackend.click;
import static com.melrotra.meiyi.ui.activity.user.UserTestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.upload.UploadImageGridAdapter;
import com.melrotra.meiyi.adapter.user.comment.WaitEvaluateOrderAdapter;
import com.melrotra.meiyi.ui.activity.user.UserTestBackend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WaitEvaluateOrderActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        UserTestBackend.start();
    }

    @AfterClass
    public static void stopServer() {
        UserTestBackend.stop();
    }

    @Test
    public void evaluatingTheListedOrderRemovesItAndASecondTryIsRefused() throws Exception {
        UserTestBackend.login("13800000001");
        WaitEvaluateOrderActivity list = Robolectric.buildActivity(WaitEvaluateOrderActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.rcv_wait_evaluate_order);
        WaitEvaluateOrderAdapter adapter = (WaitEvaluateOrderAdapter) rows.getAdapter();
        // Both conditions are needed: the data has to be loaded and row 0 laid out, or the button
        // lookup below gets a null view holder.
        waitFor(() -> adapter.getData().size() == 1 && rows.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Water Analyzer WA-10", adapter.getData().get(0).getName());

        click(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_wait_evaluate_order_evaluate));
        Intent evaluate = shadowOf(list).getNextStartedActivity();
        // Order 221 is the id queried later with selectById to read back the stored images.
        assertEquals("221", evaluate.getStringExtra("keyOrderId"));

        EvaluateOrderActivity form = Robolectric.buildActivity(EvaluateOrderActivity.class, evaluate).setup().get();
        click(form.findViewById(R.id.btn_evaluate_submit));
        // Submitting with no content only shows this toast, so the form stays open for the steps
        // below.
        assertEquals(form.getString(R.string.text_please_write_complain_content), ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_evaluate_order_content)).setText("Calibrated quickly, thanks");
        GridView pictures = form.findViewById(R.id.gv_feedback_pic);
        // Each pass lays the grid out again because the adapter grows after every upload, and
        // getChildAt only finds children that are laid out; cell i is clicked, the started pick is
        // answered with RESULT_OK and a picked image, and the loop waits until i + 1 images are in
        // the adapter.
        for (int i = 0; i < 2; i++) {
            layout(pictures);
            pictures.performItemClick(pictures.getChildAt(i), i, i);
            Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
            shadowOf(form).receiveResult(pick, Activity.RESULT_OK, pickedImage());
            // Copies i + 1 into a local that is effectively final, because the lambda below can't
            // capture the changing loop variable.
            int uploaded = i + 1;
            waitFor(() -> ((UploadImageGridAdapter) pictures.getAdapter()).getData().size() == uploaded);
        }
        click(form.findViewById(R.id.tv_evaluate_anonymous));
        click(form.findViewById(R.id.btn_evaluate_submit));
        // Submission is asynchronous, and finishing is the form's sign of success.
        waitFor(form::isFinishing);
        assertEquals(1, shadowOf(form).getResultCode());
        // The server stores the images as one comma-joined string, so splitting it should give
        // exactly two upload URLs, each containing /files/.
        String[] imgs = call("/api/afterSalesApply/selectById?id=221", null).getJSONObject("data").getString("evaluateImgs").split(",");
        assertEquals(2, imgs.length);
        assertTrue(imgs[0].contains("/files/") && imgs[1].contains("/files/"));

        // Hands the form's result code 1 back to the list, which reloads; the evaluated order is
        // no longer returned.
        shadowOf(list).receiveResult(evaluate, 1, null);
        waitFor(() -> adapter.getData().isEmpty());

        // Same intent, so the same order 221; the server refuses it, so the error toast appears
        // and the form doesn't finish.
        EvaluateOrderActivity again = Robolectric.buildActivity(EvaluateOrderActivity.class, evaluate).setup().get();
        ((EditText) again.findViewById(R.id.et_evaluate_order_content)).setText("Once more");
        click(again.findViewById(R.id.btn_evaluate_submit));
        waitFor(() -> "this work order cannot be evaluated".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(again.isFinishing());
    }
}

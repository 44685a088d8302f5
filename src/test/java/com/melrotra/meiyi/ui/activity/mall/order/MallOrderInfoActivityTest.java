/*
 * Drives the order detail screen for three kinds of order: a shipped one, a freshly created unpaid
 * one and one whose payment voucher was refused. open() launches the screen with an order id and
 * waits until the status text is filled. sure() presses the confirm button of the tips dialog that
 * guarded actions raise. Each test logs in, checks the labels of the left, middle or right footer
 * button for that state, acts on one and waits for the status text or button label to change.
 */
package com.melrotra.meiyi.ui.activity.mall.order;

import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.PHONE;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.call;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.click;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.createOrder;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.dialog;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.login;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.pickedImage;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.toast;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrotra.meiyi.R;
import com.melrotra.meiyi.ui.activity.mall.MallTestSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Order detail and its actions, the voucher upload from the detail. */
@RunWith(RobolectricTestRunner.class)
public class MallOrderInfoActivityTest {
    /**
     * Assigned by open(); text() and sure() both read from it.
     */
    private MallOrderInfoActivity activity;

    /**
     * One server is started for the whole class.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        MallTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        MallTestSupport.stopServer();
    }

    private void open(String orderId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallOrderInfoActivity.class)
                .putExtra("keyOrderId", orderId);
        activity = Robolectric.buildActivity(MallOrderInfoActivity.class, intent).setup().get();
        // A non-empty status text is taken as the sign that the detail has loaded.
        waitUntil(() -> text(R.id.tv_mall_order_info_status).length() > 0);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void sure() throws Exception {
        // The tips_dialog fragment must already be showing, so this is only called right after the
        // click that raises it.
        click(dialog(activity.getSupportFragmentManager(), "tips_dialog").findViewById(R.id.btn_md2_dialog_sure));
    }

    @Test
    public void shippedOrderConfirmsReceiptAndThenOffersEvaluation() throws Exception {
        login(PHONE);
        open("901");
        assertEquals(activity.getString(R.string.text_wait_for_order_receipt), text(R.id.tv_mall_order_info_status));
        assertTrue(text(R.id.tv_mall_order_info_delivery_address).contains("12 Mill Lane"));

        click(activity.findViewById(R.id.btn_mall_order_info_middle));
        sure();
        waitUntil(() -> activity.getString(R.string.text_order_already_done).equals(text(R.id.tv_mall_order_info_status)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_mall_order_info_right).getVisibility());
        assertEquals(activity.getString(R.string.text_evaluate_and_share_order), text(R.id.btn_mall_order_info_right));

        // Back from the evaluate screen, the process bar's last step reads as evaluated
        TextView lastStep = (TextView) ((ViewGroup) activity.findViewById(R.id.ll_mall_order_info_process)).getChildAt(7);
        // Child 7 of the process bar is taken as the last step's label, which shows
        // wait-for-evaluate before any evaluation.
        assertEquals(activity.getString(R.string.text_wait_for_evaluate), lastStep.getText().toString());
        call("/api/ShopGoodEvaluate/goodEvaluate", "[{\"orderGoodId\":\"9011\",\"fraction\":\"5\",\"content\":\"Accurate\"}]");
        click(activity.findViewById(R.id.btn_mall_order_info_right));
        // RESULT_FIRST_USER, which is 1, is the code the evaluate screen sets on publishing; the
        // last step must then change to the evaluated text.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_FIRST_USER, null);
        waitUntil(() -> activity.getString(R.string.text_already_evaluate).equals(lastStep.getText().toString()));
    }

    @Test
    public void unpaidOrderGoesToTheCashierAndCancelClosesIt() throws Exception {
        login(PHONE);
        open(createOrder("101", "1011"));
        assertEquals(activity.getString(R.string.text_pay_now), text(R.id.btn_mall_order_info_middle));
        click(activity.findViewById(R.id.btn_mall_order_info_middle));
        // The cashier start comes later than the click, so it is peeked until present before being
        // taken.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        assertTrue(shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("keyUrl").contains("/cashier/"));

        // Cancel is the left button, and it goes through the tips dialog too.
        click(activity.findViewById(R.id.btn_mall_order_info_left));
        sure();
        waitUntil(() -> activity.getString(R.string.text_order_already_cancel).equals(text(R.id.tv_mall_order_info_status)));
    }

    @Test
    public void rejectedVoucherShowsTheReasonAndCanBeUploadedAgain() throws Exception {
        login(PHONE);
        open("903");
        assertTrue(text(R.id.tv_mall_order_info_proof_refuse_reason).contains("cannot be read"));
        assertEquals(activity.getString(R.string.text_reupload), text(R.id.btn_mall_order_info_middle));

        click(activity.findViewById(R.id.btn_mall_order_info_middle));
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // pickedImage() supplies the data of a successful image pick; after the upload the button
        // turns to check-proof and the reason is hidden.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, pickedImage());
        waitUntil(() -> activity.getString(R.string.text_check_proof).equals(text(R.id.btn_mall_order_info_middle)));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_mall_order_info_proof_refuse_reason).getVisibility());
    }
}

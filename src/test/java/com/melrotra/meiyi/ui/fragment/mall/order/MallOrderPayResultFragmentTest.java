/*
 * Opens the pay-result page inside ReplaceFragmentActivity for order 901 with a paid flag, then
 * checks the status text and the order button for both outcomes. Each test builds its own activity
 * from a fresh intent and needs no server.
 */
package com.melrotra.meiyi.ui.fragment.mall.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melrotra.meiyi.R;
import com.melrotra.meiyi.ui.activity.common.ReplaceFragmentActivity;
import com.melrotra.meiyi.ui.activity.mall.order.MallOrderInfoActivity;
import com.melrotra.meiyi.ui.activity.mall.MallTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The pay-result page, hosted as ReplaceFragmentActivity type 3. */
@RunWith(RobolectricTestRunner.class)
public class MallOrderPayResultFragmentTest {

    /**
     * The host reads keyType to pick the page, keyBoolean for the outcome and keyOrderId for the
     * order to open.
     */
    private ReplaceFragmentActivity open(boolean paid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReplaceFragmentActivity.class)
                .putExtra("keyType", ReplaceFragmentActivity.TYPE_MALL_ORDER_PAY_RESULT)
                .putExtra("keyBoolean", paid).putExtra("keyOrderId", "901");
        return Robolectric.buildActivity(ReplaceFragmentActivity.class, intent).setup().get();
    }

    @Test
    public void paidShowsSuccessAndOpensTheOrder() throws Exception {
        ReplaceFragmentActivity activity = open(true);
        assertEquals(activity.getString(R.string.text_pay_success),
                ((TextView) activity.findViewById(R.id.tv_mall_order_pay_result_status)).getText().toString());

        // On success the check button opens MallOrderInfoActivity for the same order id, 901.
        MallTestSupport.click(activity.findViewById(R.id.btn_mall_order_pay_result_check));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MallOrderInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("901", next.getStringExtra("keyOrderId"));
    }

    @Test
    public void notPaidShowsFailureWithoutTheOrderButton() {
        ReplaceFragmentActivity activity = open(false);
        assertEquals(activity.getString(R.string.text_pay_fail),
                ((TextView) activity.findViewById(R.id.tv_mall_order_pay_result_status)).getText().toString());
        // On failure the check button is hidden instead of opening the order.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_mall_order_pay_result_check).getVisibility());
    }
}

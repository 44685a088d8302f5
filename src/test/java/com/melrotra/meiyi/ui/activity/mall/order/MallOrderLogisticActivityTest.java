/*
 * Opens the logistics screen for a shipped order and for one not yet shipped. For the first it
 * checks the express number and company name, for the second that the server's message is shown
 * unchanged as a toast. open() logs in and launches with keyOrderId, and each test then waits for
 * the result it needs.
 */
package com.melrotra.meiyi.ui.activity.mall.order;

import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.PHONE;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.login;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.toast;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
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

/** A mall order's logistics; an order not yet shipped shows the server's message. */
@RunWith(RobolectricTestRunner.class)
public class MallOrderLogisticActivityTest {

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

    /**
     * Does not wait for any data; each caller polls for the field or toast it needs.
     */
    private MallOrderLogisticActivity open(String orderId) throws Exception {
        login(PHONE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallOrderLogisticActivity.class)
                .putExtra("keyOrderId", orderId);
        return Robolectric.buildActivity(MallOrderLogisticActivity.class, intent).setup().get();
    }

    @Test
    public void shippedOrderShowsItsNumberAndTraces() throws Exception {
        MallOrderLogisticActivity activity = open("901");
        TextView number = activity.findViewById(R.id.tv_mall_order_logistic_express_num);
        // The number text stays empty until the logistics reply is shown.
        waitUntil(() -> number.length() > 0);
        assertEquals("SW100200300", number.getText().toString());
        assertEquals("SWIFT", ((TextView) activity.findViewById(R.id.tv_mall_order_logistic_express_name)).getText().toString());
    }

    @Test
    public void orderWithoutShipmentShowsTheServerMessage() throws Exception {
        open("902");
        // Waits for any toast, then requires its text to be the server's message word for word.
        waitUntil(() -> toast() != null);
        assertEquals("no logistics information yet", toast());
    }
}

/*
 * Exercises the order search screen under Robolectric, against the test server that
 * MallTestSupport starts for the class. open() logs in, builds the screen and stores it and its
 * adapter in fields. It then waits for the six-order history, so every test must call it first.
 * search() types a value and taps the search button. One test searches by bill number, checks the
 * rows and follows a row's invoice link. The other switches to mobile search, sees a short number
 * refused, then confirms a valid number through the input dialog with an SMS code.
 */
package com.melrotra.meiyi.ui.activity.user.order;

import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.PHONE;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.click;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.dialog;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.layout;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.login;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.smsCode;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.toast;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.user.order.OrderSearchAdapter;
import com.melrotra.meiyi.ui.activity.mall.MallTestSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** K3 order history, search by order number, and by mobile with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class OrderSearchActivityTest {
    /**
     * Set by open(); the tests and search() read both fields, so open() must run first.
     */
    private OrderSearchActivity activity;
    private OrderSearchAdapter adapter;

    @BeforeClass
    public static void startServer() throws Exception {
        MallTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        MallTestSupport.stopServer();
    }

    private void open() throws Exception {
        login(PHONE);
        activity = Robolectric.buildActivity(OrderSearchActivity.class).setup().get();
        adapter = (OrderSearchAdapter) ((RecyclerView) activity.findViewById(R.id.rcv_order_search)).getAdapter();
        // The history holds six orders before any search; later waits compare against this count.
        waitUntil(() -> adapter.getData().size() == 6);
    }

    private void search(String value) throws Exception {
        ((EditText) activity.findViewById(R.id.et_order_search)).setText(value);
        click(activity.findViewById(R.id.tv_order_search));
    }

    @Test
    public void historyThenOrderNumberSearchAndItsInvoices() throws Exception {
        open();
        search("K3-24-0002");
        // The search narrows the list to three rows; the searched bill is expected in the last
        // one, index 2.
        waitUntil(() -> adapter.getData().size() == 3);
        assertEquals("K3-24-0002", adapter.getData().get(2).getBillNo());

        RecyclerView list = activity.findViewById(R.id.rcv_order_search);
        layout(list);
        // The first data row sits at the header count, because header views come first in the
        // adapter positions.
        assertEquals("待发货", ((TextView) list.findViewHolderForAdapterPosition(adapter.getHeaderLayoutCount())
                .itemView.findViewById(R.id.tv_order_search_status)).getText().toString());
        // Data index 2 plus the header count targets the row for "K3-24-0002", whose invoice link
        // is clicked.
        click(list.findViewHolderForAdapterPosition(2 + adapter.getHeaderLayoutCount()).itemView.findViewById(R.id.tv_search_order_invoice));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderInvoiceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("K3-24-0002", next.getStringExtra("keyOrderNo"));
    }

    @Test
    public void mobileSearchNeedsAValidNumberAndTheSmsCode() throws Exception {
        open();
        click(activity.findViewById(R.id.tv_order_search_switch));
        // A seven-digit number is refused, and the toast is read without waiting, so the refusal
        // happens during the click itself.
        search("1380000");
        assertEquals(activity.getString(R.string.text_please_input_true_mobile), toast());

        search(PHONE);
        // A valid number opens the dialog tagged "input_dialog", where the code is requested and
        // entered.
        Dialog input = dialog(activity.getSupportFragmentManager(), "input_dialog");
        click(input.findViewById(R.id.btn_dialog_input_mobile_get_code));
        // The get-code button turns disabled once the request has gone out, and the test uses that
        // as its signal.
        waitUntil(() -> !input.findViewById(R.id.btn_dialog_input_mobile_get_code).isEnabled());
        ((EditText) input.findViewById(R.id.et_dialog_input_mobile_code)).setText(smsCode(PHONE));
        click(input.findViewById(R.id.btn_dialog_input_mobile_sure));
        // Once the code is accepted, the list shows six orders again.
        waitUntil(() -> adapter.getData().size() == 6);
    }
}

/*
 * Drives the order list screen one status tab at a time. open() logs in, launches with
 * keyOrderType, waits for that tab's fragment to have a view, takes its adapter and waits for at
 * least the given number of entries. page() finds the tab's fragment, and button() finds the
 * footer button of an order by its id, so each test can check a label and click it. The tests
 * confirm receipt in tab "4", pay for or reupload vouchers in tab "2" and open an evaluation in
 * tab "5".
 */
package com.melrotra.meiyi.ui.activity.mall.order;

import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.PHONE;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.click;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.createOrder;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.dialog;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.layout;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.login;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.pickedImage;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.toast;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.mall.order.MallOrderListAdapter;
import com.melrotra.meiyi.entity.mall.order.MallOrderJson;
import com.melrotra.meiyi.ui.activity.mall.MallTestSupport;
import com.melrotra.meiyi.ui.fragment.mall.order.MallOrderListFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The order list by status and its row actions, the offline-payment voucher upload. */
@RunWith(RobolectricTestRunner.class)
public class MallOrderListActivityTest {
    /**
     * These three are set by open() and shared by page(), button() and the test bodies.
     */
    private MallOrderListActivity activity;
    private MallOrderListFragment page;
    private MallOrderListAdapter adapter;

    @BeforeClass
    public static void startServer() throws Exception {
        MallTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        MallTestSupport.stopServer();
    }

    /** Opened as the user page's order grid opens it; waits for the tab's first rows. */
    private void open(String orderType, int rows) throws Exception {
        // rows counts adapter entries, not orders; the footer entry of an order has item type 3.
        login(PHONE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallOrderListActivity.class)
                .putExtra("keyOrderType", orderType);
        activity = Robolectric.buildActivity(MallOrderListActivity.class, intent).setup().get();
        // Assigning inside the condition keeps the fragment that made the wait succeed.
        waitUntil(() -> (page = page(orderType)) != null);
        adapter = (MallOrderListAdapter) ((RecyclerView) page.getView().findViewById(R.id.rcv_mall_order_list)).getAdapter();
        waitUntil(() -> adapter.getData().size() >= rows);
    }

    private MallOrderListFragment page(String orderType) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // The tab is matched by its keyStatus argument and must have a created view; returning
            // null keeps the wait in open() polling.
            if (f instanceof MallOrderListFragment && orderType.equals(f.getArguments().getString("keyStatus")) && f.getView() != null) {
                return (MallOrderListFragment) f;
            }
        }
        return null;
    }

    /** The action button in the footer row of an order. */
    private TextView button(String orderId) {
        RecyclerView list = page.getView().findViewById(R.id.rcv_mall_order_list);
        // Laid out first so the holder for the footer position exists.
        layout(list);
        for (int i = 0; i < adapter.getData().size(); i++) {
            MallOrderJson.MallOrderList row = adapter.getData().get(i);
            // Only an order's footer entry holds the button; the header count is added to turn a
            // data index into a list position.
            if (row.getItemType() == 3 && orderId.equals(row.getId())) {
                return list.findViewHolderForAdapterPosition(i + adapter.getHeaderLayoutCount()).itemView.findViewById(R.id.btn_mall_order_list);
            }
        }
        // Fails the test at once when the order is not in the tab.
        throw new AssertionError("no order " + orderId);
    }

    @Test
    public void confirmingReceiptTakesTheOrderOffTheWaitForReceiptTab() throws Exception {
        open("4", 3);
        assertEquals(activity.getString(R.string.text_receipt_confirm), button("901").getText().toString());

        click(button("901"));
        // Here the tips dialog lives in the fragment's child manager, not the activity's.
        click(dialog(page.getChildFragmentManager(), "tips_dialog").findViewById(R.id.btn_md2_dialog_sure));
        waitUntil(() -> adapter.getData().isEmpty());
    }

    @Test
    public void unpaidRowsGoToTheCashierOrReuploadARejectedVoucher() throws Exception {
        login(PHONE);
        // The order is created before open(), so it is present when tab "2" loads.
        String orderId = createOrder("101", "1011");
        open("2", 6);
        assertEquals(activity.getString(R.string.text_pay_now), button(orderId).getText().toString());
        click(button(orderId));
        // Unlike the detail screen, the list starts the cashier with a plain start, not for a
        // result, and it appears only after a delay.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("keyUrl").contains("/cashier/"));

        assertEquals(activity.getString(R.string.text_reupload), button("903").getText().toString());
        click(button("903"));
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, pickedImage());
        // The label is read through button() on every poll, so a row that is bound again is picked
        // up.
        waitUntil(() -> activity.getString(R.string.text_check_proof).equals(button("903").getText().toString()));
    }

    @Test
    public void finishedOrderOpensItsEvaluation() throws Exception {
        open("5", 3);
        click(button("902"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MallOrderEvaluateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("902", next.getStringExtra("keyOrderId"));
    }
}

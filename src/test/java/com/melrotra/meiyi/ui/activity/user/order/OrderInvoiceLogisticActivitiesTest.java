/*
 * Covers an order's invoice screen and the invoice logistics screen under Robolectric, against the
 * test server that MallTestSupport starts for the class. invoices() and logistics() log in and
 * build each screen from an intent with the extras it reads. Each test then waits on views that
 * the server reply fills. Bill "K3-24-0001" has one issued invoice, so the reminder button is
 * hidden and the row shows the special-invoice text. "K3-24-0002" has no invoice, so the reminder
 * shows and clicking it gives a toast. A parcel with a shipper code lists traces; without one, a
 * tips dialog reports that there are no logistics.
 */
package com.melrotra.meiyi.ui.activity.user.order;

import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.PHONE;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.click;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.dialog;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.login;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.toast;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.ui.activity.mall.MallTestSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An order's invoices and the reminder to issue one, invoice logistics. */
@RunWith(RobolectricTestRunner.class)
public class OrderInvoiceLogisticActivitiesTest {

    @BeforeClass
    public static void startServer() throws Exception {
        MallTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        MallTestSupport.stopServer();
    }

    /**
     * Logs in, then builds the invoice screen for the bill number passed under "keyOrderNo".
     */
    private OrderInvoiceActivity invoices(String billNo) throws Exception {
        login(PHONE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderInvoiceActivity.class)
                .putExtra("keyOrderNo", billNo);
        return Robolectric.buildActivity(OrderInvoiceActivity.class, intent).setup().get();
    }

    @Test
    public void issuedInvoiceIsListedWithoutTheReminder() throws Exception {
        OrderInvoiceActivity activity = invoices("K3-24-0001");
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) ((RecyclerView) activity.findViewById(R.id.rcv_order_invoice)).getAdapter();
        // The button visibility is checked only after the single invoice has loaded, so it
        // reflects that order's data.
        waitUntil(() -> adapter.getData().size() == 1);
        assertEquals(View.GONE, activity.findViewById(R.id.btn_order_invoice_write_invoice).getVisibility());
        RecyclerView rows = activity.findViewById(R.id.rcv_order_invoice);
        // Laying out the list creates its child rows; without this, getChildAt(0) would have
        // nothing to return.
        MallTestSupport.layout(rows);
        // Compared against the string resource rather than a literal, so the check follows the
        // app's resources.
        assertEquals(activity.getString(R.string.text_special_invoice),
                ((TextView) rows.getChildAt(0).findViewById(R.id.tv_order_invoice_type)).getText().toString());
    }

    @Test
    public void orderWithoutInvoiceCanRemindTheShop() throws Exception {
        OrderInvoiceActivity activity = invoices("K3-24-0002");
        View remind = activity.findViewById(R.id.btn_order_invoice_write_invoice);
        // The test waits until the reminder button is visible before it clicks it.
        waitUntil(() -> remind.getVisibility() == View.VISIBLE);
        click(remind);
        // The test passes once the latest toast reads exactly this text.
        waitUntil(() -> "We will issue the invoice soon".equals(toast()));
    }

    /**
     * Only the tracking code and shipper code change between tests; the carrier name and
     * customerName "0001" are fixed.
     */
    private OrderLogisticActivity logistics(String code, String shipper) throws Exception {
        login(PHONE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderLogisticActivity.class)
                .putExtra("logisticCode", code).putExtra("logisticName", "Swift Express")
                .putExtra("shipperCode", shipper).putExtra("customerName", "0001");
        return Robolectric.buildActivity(OrderLogisticActivity.class, intent).setup().get();
    }

    @Test
    public void invoiceParcelShowsItsTraces() throws Exception {
        OrderLogisticActivity activity = logistics("SW400500600", "SWIFT");
        ViewGroup traces = activity.findViewById(R.id.ll_order_logistic_progress);
        // Each trace is added as a child of this layout, so a child count above zero shows the
        // traces arrived.
        waitUntil(() -> traces.getChildCount() > 0);
        assertEquals("SW400500600", ((TextView) activity.findViewById(R.id.tv_order_logistic_express_num)).getText().toString());
    }

    @Test
    public void missingShipperShowsNoLogistics() throws Exception {
        // A null shipper is stored as a null extra, so the screen reads no shipper code.
        OrderLogisticActivity activity = logistics("SW400500600", null);
        // The dialog is looked up by its fragment tag, and the test waits until it is shown.
        waitUntil(() -> dialog(activity.getSupportFragmentManager(), "tips_dialog") != null);
        TextView content = dialog(activity.getSupportFragmentManager(), "tips_dialog").findViewById(R.id.tv_md_content);
        // Only requires the content to contain the no-logistic string, not to equal it.
        assertTrue(content.getText().toString().contains(activity.getString(R.string.text_no_logistic)));
    }
}

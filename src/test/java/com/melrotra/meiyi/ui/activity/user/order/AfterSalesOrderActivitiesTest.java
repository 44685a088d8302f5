/*
 * Drives the after-sales work-order list and detail screens under Robolectric against the test
 * server that MallTestSupport starts once for the class. Each test logs in with the shared PHONE
 * before it builds an activity. The list test switches to the tab at index 2 and finds that tab's
 * fragment through doneList. It waits for one work order, lays the list out and clicks the row's
 * check button, then reads the intent the click started. The detail test opens the detail screen
 * with the same order id and checks fields that are filled from the server reply.
 */
package com.melrotra.meiyi.ui.activity.user.order;

import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.PHONE;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.click;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.layout;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.login;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.ui.widget.layout.TextTextArrowLayout;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.ui.activity.mall.MallTestSupport;
import com.melrotra.meiyi.ui.fragment.user.order.AfterSalesOrderListFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Product after-sales work orders by state, a work order's detail. */
@RunWith(RobolectricTestRunner.class)
public class AfterSalesOrderActivitiesTest {

    /**
     * Started once before every test in the class, so both tests run against the same server.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        MallTestSupport.startServer();
    }

    /**
     * Runs once after the last test.
     */
    @AfterClass
    public static void stopServer() {
        MallTestSupport.stopServer();
    }

    @Test
    public void doneTabListsTheWorkOrderAndCheckOpensIt() throws Exception {
        login(PHONE);
        // setup() runs the activity through create, start and resume, so its views and fragments
        // exist before the tab switch.
        AfterSalesOrderListActivity activity = Robolectric.buildActivity(AfterSalesOrderListActivity.class).setup().get();
        // Index 2 is the third tab; the test expects its fragment to be the one with keyType "3",
        // which doneList looks for.
        activity.onSwitchTabClick(null, null, 2);
        // The fragment and its view may not exist right after the switch, so the test waits until
        // doneList stops returning null.
        waitUntil(() -> doneList(activity) != null);
        RecyclerView list = doneList(activity);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Rows arrive from the server after the view exists; exactly one work order is expected in
        // this tab.
        waitUntil(() -> adapter.getData().size() == 1);
        // Without a layout pass the RecyclerView has bound no holders, and
        // findViewHolderForAdapterPosition would return null.
        layout(list);

        // Adapter positions in BaseQuickAdapter count header views first, so the first data row
        // sits at the header count: 0 with no header, 1 with one.
        click(list.findViewHolderForAdapterPosition(adapter.getHeaderLayoutCount()).itemView.findViewById(R.id.btn_after_sales_order_check));
        // The shadow records the started intent instead of launching the next screen, so its
        // target and extras can be checked here.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AfterSaleOrderInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("221", next.getStringExtra("keyOrderId"));
    }

    /**
     * Returns the work-order list inside the fragment whose keyType argument is "3" and whose view
     * has been created, or null while there is none yet.
     */
    private static RecyclerView doneList(AfterSalesOrderListActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof AfterSalesOrderListFragment && "3".equals(f.getArguments().getString("keyType")) && f.getView() != null) {
                return f.getView().findViewById(R.id.rcv_after_sales_order_list);
            }
        }
        return null;
    }

    @Test
    public void detailShowsTheWorkOrderWithoutTheWaitingRow() throws Exception {
        login(PHONE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AfterSaleOrderInfoActivity.class)
                .putExtra("keyOrderId", "221");
        AfterSaleOrderInfoActivity activity = Robolectric.buildActivity(AfterSaleOrderInfoActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.tv_after_sale_order_product_name);
        // The name is empty until the detail has loaded, so a non-zero length marks the end of the
        // load.
        waitUntil(() -> name.length() > 0);
        assertEquals("Water Analyzer WA-10", name.getText().toString());
        // The refund reason is shown as the arrow text of a TextTextArrowLayout row.
        assertEquals("Drifting readings", ((TextTextArrowLayout) activity.findViewById(R.id.ttal_after_sale_order_refund_reason)).getArrowText());
        // The whole row is the TextView's parent, so the parent's visibility is checked; GONE
        // means the row is hidden for this work order.
        assertEquals(View.GONE, ((View) activity.findViewById(R.id.tv_after_sale_order_refund_time).getParent()).getVisibility());
    }
}

/*
 * Tests the after-sales list screen and the detail screen of one application against the mall test
 * server. Both tests start from the application that the @Before method files through the
 * ShopAfterSale pushSale endpoint while logged in with PHONE, and @After stops the server. The
 * list test cancels from a row and waits for the list to empty. The detail test reminds the shop,
 * cancels, and expects the screen to finish with result code 1.
 */
package com.melrotra.meiyi.ui.activity.mall.order;

import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.PHONE;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.call;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.click;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.dialog;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.layout;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.login;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.toast;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.ui.activity.mall.MallTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The after-sales list and its cancel, an application's detail, remind and cancel. */
@RunWith(RobolectricTestRunner.class)
public class MallAfterSalesOrderActivitiesTest {

    /** A fresh server per test, each with one pending application on order goods 9011. */
    @Before
    public void apply() throws Exception {
        MallTestSupport.startServer();
        login(PHONE);
        // The body passes the order goods id as a string under orderGoodIds, together with a
        // feedback type and content.
        call("/api/ShopAfterSale/pushSale", "{\"orderGoodIds\":\"9011\",\"feedbackType\":\"Refund only\",\"content\":\"Broken lid\"}");
    }

    @After
    public void stopServer() {
        MallTestSupport.stopServer();
    }

    @Test
    public void pendingApplicationIsListedAndCancelRemovesIt() throws Exception {
        MallAfterSalesOrderListActivity activity = Robolectric.buildActivity(MallAfterSalesOrderListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rcv_mall_order_after_sales_order_list);
        // The adapter is read as a BaseQuickAdapter for its data list and its header count, which
        // the row lookup below needs.
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        waitUntil(() -> adapter.getData().size() == 1);
        // Without a layout pass the RecyclerView has no view holders, and
        // findViewHolderForAdapterPosition would return null.
        layout(list);
        // Adapter positions count header views first, so the first data row sits at the header
        // count and not at 0.
        View row = list.findViewHolderForAdapterPosition(adapter.getHeaderLayoutCount()).itemView;
        assertEquals(activity.getString(R.string.text_applying),
                ((TextView) row.findViewById(R.id.tv_mall_order_after_sales_list_status)).getText().toString());

        click(row.findViewById(R.id.btn_mall_order_after_sales_list));
        // Cancelling is confirmed in the tips_dialog through its md2 sure button, and the list is
        // expected to empty once the server has dropped the application.
        click(dialog(activity.getSupportFragmentManager(), "tips_dialog").findViewById(R.id.btn_md2_dialog_sure));
        waitUntil(() -> adapter.getData().isEmpty());
    }

    @Test
    public void detailRemindsTheShopAndCancelReturnsResultOne() throws Exception {
        // keyOrderId carries order goods id 9011, the same id the @Before method filed the
        // application against.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallAfterSalesOrderInfoActivity.class)
                .putExtra("keyOrderId", "9011");
        MallAfterSalesOrderInfoActivity activity = Robolectric.buildActivity(MallAfterSalesOrderInfoActivity.class, intent).setup().get();
        TextView status = activity.findViewById(R.id.tv_mall_after_sales_order_info_status);
        waitUntil(() -> status.length() > 0);
        assertEquals(activity.getString(R.string.text_after_selling), status.getText().toString());

        // The reminder's confirmation is checked only through the latest toast text.
        click(activity.findViewById(R.id.btn_mall_after_sales_order_info_notice));
        waitUntil(() -> "Reminder sent to the shop".equals(toast()));
        click(activity.findViewById(R.id.btn_mall_after_sales_order_info_cancel));
        click(dialog(activity.getSupportFragmentManager(), "tips_dialog").findViewById(R.id.btn_md2_dialog_sure));
        // Confirming the cancel should close the screen, and the result code of 1 tells the caller
        // that something changed.
        waitUntil(activity::isFinishing);
        assertEquals(1, shadowOf(activity).getResultCode());
    }
}

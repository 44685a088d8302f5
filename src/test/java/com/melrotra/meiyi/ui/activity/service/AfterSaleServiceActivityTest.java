/*
 * Follows the after-sale service menu into its product picker and from there into the application
 * form, checking each step by the Intent the screen started. The picker is built from the exact
 * Intent the menu produced, so any extras the menu sets reach it as they would in the app. The
 * product ids 601 and 603 come from the same server data the catalogue tests use.
 */
package com.melrotra.meiyi.ui.activity.service;

import static com.melrotra.meiyi.ui.activity.user.UserTestBackend.click;
import static com.melrotra.meiyi.ui.activity.user.UserTestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.product.ProductAdapter;
import com.melrotra.meiyi.ui.activity.product.ProductAfterSaleApplyActivity;
import com.melrotra.meiyi.ui.activity.product.ProductSearchActivity;
import com.melrotra.meiyi.ui.activity.user.UserTestBackend;
import com.melrotra.meiyi.ui.activity.user.order.AfterSalesOrderListActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AfterSaleServiceActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        UserTestBackend.start();
    }

    @AfterClass
    public static void stopServer() {
        UserTestBackend.stop();
    }

    @Test
    public void menuOpensTheProductPickerWhichOpensTheApplication() throws Exception {
        AfterSaleServiceActivity menu = Robolectric.buildActivity(AfterSaleServiceActivity.class).setup().get();
        RecyclerView items = menu.findViewById(R.id.rcv_after_sale_service);
        // Row 1 opens the after-sale order list and row 0 the picker. Each getNextStartedActivity
        // consumes one Intent, so the checks follow the taps in order.
        click(items.getChildAt(1));
        assertEquals(AfterSalesOrderListActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        click(items.getChildAt(0));
        Intent open = shadowOf(menu).getNextStartedActivity();
        assertEquals(AfterSaleProductServiceActivity.class.getName(), open.getComponent().getClassName());

        AfterSaleProductServiceActivity picker = Robolectric.buildActivity(AfterSaleProductServiceActivity.class, open).setup().get();
        RecyclerView products = picker.findViewById(R.id.rcv_after_sale_service_product);
        // Exactly one item decoration is expected on the product list, so adding another would
        // fail here.
        assertEquals(1, products.getItemDecorationCount());
        ProductAdapter adapter = (ProductAdapter) products.getAdapter();
        // The first category starts with its single product, 601.
        waitFor(() -> adapter.getData().size() == 1 && "601".equals(adapter.getData().get(0).getId()));
        // Tapping the second category row replaces the list with 603.
        click(((RecyclerView) picker.findViewById(R.id.rcv_after_sale_service_category)).getChildAt(1));
        waitFor(() -> adapter.getData().size() == 1 && "603".equals(adapter.getData().get(0).getId()));
        click(products.getChildAt(0));
        Intent apply = shadowOf(picker).getNextStartedActivity();
        assertEquals(ProductAfterSaleApplyActivity.class.getName(), apply.getComponent().getClassName());
        // The chosen product id reaches the application form under keyProductId.
        assertEquals("603", apply.getStringExtra("keyProductId"));
        click(picker.findViewById(R.id.tv_after_sale_service_search));
        assertEquals(ProductSearchActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
    }
}

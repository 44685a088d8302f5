/*
 * Drives the product catalogue, the hot-sale and hot-exchange lists and the product detail screen
 * under Robolectric, against the local server that UserTestBackend starts once for the class and
 * stops after it. Each test builds an activity and uses waitFor to idle the main looper until
 * server data has reached an adapter or view. It then taps with click and checks the Intent the
 * activity started next through the next helper. Detail tests set the login state with
 * UserTestBackend before the activity is built. Product ids such as 601, 602 and 603 and names
 * such as "Water Analyzer WA-10" come from the server's data, not from this file.
 */
package com.melrotra.meiyi.ui.activity.product;

import static com.melrotra.meiyi.ui.activity.user.UserTestBackend.click;
import static com.melrotra.meiyi.ui.activity.user.UserTestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.product.HotExchangeProductAdapter;
import com.melrotra.meiyi.adapter.product.HotSaleProductAdapter;
import com.melrotra.meiyi.adapter.product.ProductAdapter;
import com.melrotra.meiyi.adapter.product.ProductCategoryRightAdapter;
import com.melrotra.meiyi.ui.activity.document.PDFViewerActivity;
import com.melrotra.meiyi.ui.activity.points.PointProductInfoActivity;
import com.melrotra.meiyi.ui.activity.user.UserTestBackend;
import com.melrotra.meiyi.ui.activity.user.login.LoginActivity;
import com.melrovel.library.ui.widget.nav.SwitchTabIndicatorLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProductActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // All tests in the class share this one server and its data, so the collect test undoes
        // its own change by tapping collect twice.
        UserTestBackend.start();
    }

    @AfterClass
    public static void stopServer() {
        UserTestBackend.stop();
    }

    /**
     * Takes the next Intent from Robolectric's record and returns its class name, a space and one
     * extra, e.g. "…ProductInfoActivity 603". An absent extra prints as "null", which lets a check
     * assert only the target class. Each call consumes one started Intent. If nothing was started,
     * getComponent is called on null and the test fails here.
     */
    private static String next(Activity activity, String extra) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent().getClassName() + " " + intent.getStringExtra(extra);
    }

    @Test
    public void catalogueShowsTheFirstSubCategoryAndSwitchesCategory() throws Exception {
        // setup() runs create, start and resume, so loading has begun but its data arrives later;
        // hence the waitFor calls below.
        ProductPageActivity activity = Robolectric.buildActivity(ProductPageActivity.class).setup().get();
        RecyclerView products = activity.findViewById(R.id.rcv_product);
        ProductAdapter adapter = (ProductAdapter) products.getAdapter();
        // Waits on the adapter's data rather than on views: the product list holds exactly one
        // product, id 601, once the first categories have loaded.
        waitFor(() -> adapter.getData().size() == 1 && "601".equals(adapter.getData().get(0).getId()));
        RecyclerView subs = activity.findViewById(R.id.rcv_product_category_right);
        // The right-hand column is expected to hold two sub-categories, so child 1 tapped below is
        // the second.
        assertEquals(2, ((ProductCategoryRightAdapter) subs.getAdapter()).getData().size());

        // Tapping the second sub-category replaces the product list with its single product, 602.
        click(subs.getChildAt(1));
        waitFor(() -> adapter.getData().size() == 1 && "602".equals(adapter.getData().get(0).getId()));
        // Tapping the second left-hand category reloads the lists until the products hold only
        // 603.
        click(((RecyclerView) activity.findViewById(R.id.rcv_product_category_left)).getChildAt(1));
        waitFor(() -> adapter.getData().size() == 1 && "603".equals(adapter.getData().get(0).getId()));
        // Child 0 is now the 603 row, so the detail screen gets keyProductId 603.
        click(products.getChildAt(0));
        assertEquals(ProductInfoActivity.class.getName() + " 603", next(activity, "keyProductId"));
        click(activity.findViewById(R.id.tv_product_search_input));
        // "x" is only a key that is not expected on the Intent; " null" makes the check about the
        // target class alone.
        assertEquals(ProductSearchActivity.class.getName() + " null", next(activity, "x"));
    }

    @Test
    public void hotSaleAndHotExchangeListsOpenTheirDetail() throws Exception {
        HotSaleProductActivity sale = Robolectric.buildActivity(HotSaleProductActivity.class).setup().get();
        RecyclerView saleList = sale.findViewById(R.id.rcv_hot_sales_product);
        // Two hot-sale products are expected, and child 1, the second row, is id 602.
        waitFor(() -> ((HotSaleProductAdapter) saleList.getAdapter()).getData().size() == 2);
        click(saleList.getChildAt(1));
        assertEquals(ProductInfoActivity.class.getName() + " 602", next(sale, "keyProductId"));

        HotExchangeProductActivity exchange = Robolectric.buildActivity(HotExchangeProductActivity.class).setup().get();
        RecyclerView exchangeList = exchange.findViewById(R.id.rcv_hot_exchange);
        waitFor(() -> ((HotExchangeProductAdapter) exchangeList.getAdapter()).getData().size() == 2);
        // The first exchange row shows its point price as the plain text "200".
        assertEquals("200", ((TextView) exchangeList.getChildAt(0).findViewById(R.id.tv_points_product_point)).getText().toString());
        click(exchangeList.getChildAt(0));
        // Exchange rows open the points detail screen, not ProductInfoActivity, carrying id 401.
        assertEquals(PointProductInfoActivity.class.getName() + " 401", next(exchange, "keyProductId"));
    }

    @Test
    public void detailShowsTheProductItsManualsAndCollects() throws Exception {
        // login first clears any stored user, then stores the new one before the detail screen is
        // built.
        UserTestBackend.login("13800000001");
        ProductInfoActivity activity = Robolectric.buildActivity(ProductInfoActivity.class,
                new Intent().putExtra("keyProductId", "601")).setup().get();
        // The name is set only when the response for product 601 has arrived.
        waitFor(() -> "Water Analyzer WA-10".equals(((TextView) activity.findViewById(R.id.tv_product_info_name)).getText().toString()));
        assertEquals("Five parameters in one probe", ((TextView) activity.findViewById(R.id.tv_product_info_subname)).getText().toString());

        SwitchTabIndicatorLayout tabs = activity.findViewById(R.id.tab_product_info);
        // Tab 1 is the second tab; the ViewPager's current item follows the tapped tab.
        click(tabs.getTabList().get(1));
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.vp_product_info)).getCurrentItem());
        RecyclerView docs = activity.findViewById(R.id.rcv_product_doc_list);
        // Waits for one manual in the adapter and for its row to be laid out, because the download
        // button is reached through getChildAt.
        waitFor(() -> docs.getAdapter().getItemCount() == 1 && docs.getChildCount() > 0);
        click(docs.getChildAt(0).findViewById(R.id.btn_product_doc_download));
        Intent pdf = shadowOf(activity).getNextStartedActivity();
        assertEquals(PDFViewerActivity.class.getName(), pdf.getComponent().getClassName());
        // The viewer receives the manual's title under keyTitle.
        assertEquals("WA-10 manual", pdf.getStringExtra("keyTitle"));

        click(activity.findViewById(R.id.tv_product_info_collect));
        // profile() asks the server, so the count going from 0 to 1 checks stored state, not the
        // button label.
        waitFor(() -> "1".equals(UserTestBackend.profile().getUserCollectionCount()));
        click(activity.findViewById(R.id.tv_product_info_collect));
        // A second tap removes the collection again, bringing the server's count back to 0 for
        // later tests.
        waitFor(() -> "0".equals(UserTestBackend.profile().getUserCollectionCount()));

        // WeChat is not installed here, which every share tap reports, not only the first
        for (int tap = 0; tap < 2; tap++) {
            // Reset so that this tap's toast is the one read, not the one left from the previous
            // loop pass.
            ShadowToast.reset();
            click(activity.findViewById(R.id.tv_product_info_share));
            assertEquals("请先安装手机版微信", ShadowToast.getTextOfLatestToast());
        }
        click(activity.findViewById(R.id.btn_product_info_apply_after_sale));
        // The after-sale button passes the same product id, 601, on.
        assertEquals(ProductAfterSaleApplyActivity.class.getName() + " 601", next(activity, "keyProductId"));
    }

    @Test
    public void loggedOutCollectAsksForLogin() throws Exception {
        // Removes the stored user before the activity starts.
        UserTestBackend.logout();
        ProductInfoActivity activity = Robolectric.buildActivity(ProductInfoActivity.class,
                new Intent().putExtra("keyProductId", "602")).setup().get();
        waitFor(() -> "Air Monitor AM-2".equals(((TextView) activity.findViewById(R.id.tv_product_info_name)).getText().toString()));
        click(activity.findViewById(R.id.tv_product_info_collect));
        // With no stored user, tapping collect starts LoginActivity.
        assertEquals(LoginActivity.class.getName() + " null", next(activity, "x"));
    }
}

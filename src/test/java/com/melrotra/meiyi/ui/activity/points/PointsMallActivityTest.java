/*
 * Covers the points mall list and a points product's detail page, against a server started once
 * per class. Logged in as the seed user, the list must reach 8 entries and a balance of 500. A
 * product the balance cannot cover is refused with a toast and starts nothing, while an affordable
 * one opens the order preview. Logged out, the balance shows a placeholder and the records button
 * leads to login. The detail test checks the name, price, two banner images and the hand-off to
 * the order.
 */
package com.melrotra.meiyi.ui.activity.points;

import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.PHONE;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.click;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.layout;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.login;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.toast;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.mall.points.PointsMallAdapter;
import com.melrotra.meiyi.adapter.product.ProductBannerAdapter;
import com.melrotra.meiyi.common.help.UserInfoSingleton;
import com.melrotra.meiyi.ui.activity.mall.MallTestSupport;
import com.melrotra.meiyi.ui.activity.user.login.LoginActivity;
import com.melrotra.meiyi.ui.activity.user.order.PointsOrderPreviewActivity;
import com.melrotra.meiyi.ui.activity.user.points.PointsMallBillActivity;
import com.melrotra.meiyi.utils.SharedPreUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The points mall, a points product's detail. */
@RunWith(RobolectricTestRunner.class)
public class PointsMallActivityTest {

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

    /** A row of the list, laid out at a tall size so that every row is bound. */
    static View row(RecyclerView rows, int position) {
        layout(rows);
        // findViewHolderForAdapterPosition returns null for an unbound position, so a position
        // past the bound rows ends in a NullPointerException.
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The seed user (500 points) sees the balance and 2 titles + 3 grid + 3 list rows; only affordable products go on to the order. */
    @Test
    public void mallListsProductsAndExchangesOnlyWhatTheBalanceCovers() throws Exception {
        login(PHONE);
        PointsMallActivity activity = Robolectric.buildActivity(PointsMallActivity.class).setup().get();
        RecyclerView rows = activity.findViewById(R.id.rcv_points_mall);
        PointsMallAdapter adapter = (PointsMallAdapter) rows.getAdapter();
        TextView balance = activity.findViewById(R.id.tv_point_mall_balance);
        // Entries and balance arrive separately, so the wait covers both.
        waitUntil(() -> adapter.getData().size() == 8 && "500".equals(balance.getText().toString()));

        // Position 6 is a product the 500-point balance does not cover: only the not-enough toast
        // appears and no activity starts.
        click(row(rows, 6).findViewById(R.id.btn_points_product_now));
        assertEquals(activity.getString(R.string.text_points_not_enough), toast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Position 5 is product 401, which the balance covers, so the order preview opens with its
        // id.
        click(row(rows, 5).findViewById(R.id.btn_points_product_now));
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PointsOrderPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("401", preview.getStringExtra("keyProductId"));

        // Tapping the row itself at position 2 opens a page for product 402 under keyProductId.
        click(row(rows, 2));
        assertEquals("402", shadowOf(activity).getNextStartedActivity().getStringExtra("keyProductId"));
        // When logged in, the exchange-record button opens the bill screen.
        click(activity.findViewById(R.id.btn_point_mall_exchange_record));
        assertEquals(PointsMallBillActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedOutMallShowsNoBalanceAndAsksToLogInForRecords() throws Exception {
        // Clears the stored user first, then refreshes the in-memory singleton so the screen sees
        // no logged-in user.
        SharedPreUtils.getInstance().saveUserInfo(null);
        UserInfoSingleton.getInstance().refreshUserSingleton();
        PointsMallActivity activity = Robolectric.buildActivity(PointsMallActivity.class).setup().get();
        waitUntil(() -> ((PointsMallAdapter) ((RecyclerView) activity.findViewById(R.id.rcv_points_mall)).getAdapter()).getData().size() == 8);
        // With no user, the balance shows the placeholder "--".
        assertEquals("--", ((TextView) activity.findViewById(R.id.tv_point_mall_balance)).getText().toString());
        click(activity.findViewById(R.id.btn_point_mall_exchange_record));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void productDetailShowsTheProductAndGoesOnToTheOrder() throws Exception {
        // Product 401 is shown with its name, a price of 200 points and two banner images, then
        // goes on to the order.
        login(PHONE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PointProductInfoActivity.class).putExtra("keyProductId", "401");
        PointProductInfoActivity activity = Robolectric.buildActivity(PointProductInfoActivity.class, intent).setup().get();
        // An enabled exchange button is the sign that the detail has loaded.
        waitUntil(() -> activity.findViewById(R.id.btn_point_product_exchange_now).isEnabled());
        assertEquals("Desk Organizer", ((TextView) activity.findViewById(R.id.tv_point_product_info_name)).getText().toString());
        assertEquals("200", ((TextView) activity.findViewById(R.id.tv_points_product_info_points)).getText().toString());
        RecyclerView banner = activity.findViewById(R.id.banner_point_product_info).findViewById(R.id.rcv_banner);
        // The count of real banner images, 2, is read through getItemCountReal.
        assertEquals(2, ((ProductBannerAdapter) banner.getAdapter()).getItemCountReal());

        click(activity.findViewById(R.id.btn_point_product_exchange_now));
        // The next activity appears after a delay, so it is peeked until present before being
        // taken.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("401", shadowOf(activity).getNextStartedActivity().getStringExtra("keyProductId"));
    }
}

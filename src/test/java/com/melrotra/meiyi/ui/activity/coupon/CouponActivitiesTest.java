/*
 * Tests the coupon center and the user's coupon list against the mall server that MallTestSupport
 * starts once per class. Users sign in through the server's SMS login. Coupons are claimed either
 * by clicking a row's button or by calling the server API directly. claimed asks the server
 * whether its list of coupons with status "1" already holds a given id. button lays the list out
 * before looking up a row, so the row's view holder exists. The two signed-in tests use different
 * phone numbers, so a coupon claimed in one does not change what the other sees.
 */
package com.melrotra.meiyi.ui.activity.coupon;

import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.PHONE;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.call;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.click;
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

import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.nav.SwitchTabIndicatorLayout;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.coupon.CouponCenterAdapter;
import com.melrotra.meiyi.adapter.coupon.UserCouponListAdapter;
import com.melrotra.meiyi.common.help.UserInfoSingleton;
import com.melrotra.meiyi.ui.activity.MainActivity;
import com.melrotra.meiyi.ui.activity.mall.goods.GoodsInfoActivity;
import com.melrotra.meiyi.ui.activity.mall.goods.GoodsListActivity;
import com.melrotra.meiyi.ui.activity.mall.MallTestSupport;
import com.melrotra.meiyi.ui.activity.user.login.LoginActivity;
import com.melrotra.meiyi.utils.SharedPreUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The coupon center (claim), my coupons (tabs, use). */
@RunWith(RobolectricTestRunner.class)
public class CouponActivitiesTest {

    @BeforeClass
    public static void startServer() throws Exception {
        MallTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        MallTestSupport.stopServer();
    }

    /**
     * Laying the list out at MallTestSupport's tall size gives every row a view holder; without it
     * the position look-up can return null.
     */
    private static View button(RecyclerView rows, int position, int id) {
        layout(rows);
        return rows.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /**
     * Fetches the records as the signed-in user and searches their JSON text for the exact pair,
     * for example "couponId":"302". A failed call is rethrown unchecked so this method can sit
     * inside a BooleanSupplier.
     */
    private static boolean claimed(String couponId) {
        try {
            return call("/api/Shop/myCoupon", "{\"status\":\"1\"}").getJSONObject("data").getJSONArray("records")
                    .toJSONString().contains("\"couponId\":\"" + couponId + "\"");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void couponIsClaimedOnceAndAClaimedOneIsRefused() throws Exception {
        login(PHONE);
        CouponCenterActivity activity = Robolectric.buildActivity(CouponCenterActivity.class).setup().get();
        RecyclerView rows = activity.findViewById(R.id.rcv_coupon_center);
        CouponCenterAdapter adapter = (CouponCenterAdapter) rows.getAdapter();
        // The center lists three coupons, and the one at position 1 has id 302.
        waitUntil(() -> adapter.getData().size() == 3);
        assertEquals("302", adapter.getItem(1).getId());

        click(button(rows, 1, R.id.tv_coupon_list_get));
        waitUntil(() -> claimed("302"));
        // A second claim of coupon 302 is refused, and the refusal shows as the toast "already
        // claimed".
        click(button(rows, 1, R.id.tv_coupon_list_get));
        waitUntil(() -> "already claimed".equals(toast()));

        // The navigation bar's edit-text view acts as the link to the user's own coupon list.
        click(((NavigationBarLayout) activity.findViewById(R.id.nav_coupon_center)).getEditTextView());
        assertEquals(UserCouponListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedOutCenterAsksToLogIn() throws Exception {
        // Storing a null user and refreshing the singleton signs the user out. The center then
        // shows its empty view asking the user to log in, and the reload button opens
        // LoginActivity.
        SharedPreUtils.getInstance().saveUserInfo(null);
        UserInfoSingleton.getInstance().refreshUserSingleton();
        CouponCenterActivity activity = Robolectric.buildActivity(CouponCenterActivity.class).setup().get();
        View empty = ((CouponCenterAdapter) ((RecyclerView) activity.findViewById(R.id.rcv_coupon_center)).getAdapter()).getEmptyView();
        assertEquals(activity.getString(R.string.text_check_after_login), ((TextView) empty.findViewById(R.id.tv_empty_view_name)).getText().toString());
        click(empty.findViewById(R.id.btn_empty_view_reload));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A user of its own, so the other test's claim makes no difference. */
    @Test
    public void usingACouponOpensWhatItAppliesTo() throws Exception {
        login("13800000009");
        // Claims all three coupons through the API for this user before the list opens.
        for (String id : new String[]{"301", "302", "303"}) call("/api/Shop/receiveCoupon", "{\"couponId\":\"" + id + "\"}");
        UserCouponListActivity activity = Robolectric.buildActivity(UserCouponListActivity.class).setup().get();
        RecyclerView rows = activity.findViewById(R.id.rcv_user_coupon_list);
        UserCouponListAdapter adapter = (UserCouponListAdapter) rows.getAdapter();
        waitUntil(() -> adapter.getData().size() == 3);
        Intent[] opened = new Intent[3];
        // Rows can come back in any order, so each opened intent is stored at its coupon id minus
        // 301: coupon 301 goes to slot 0, 302 to slot 1 and 303 to slot 2.
        for (int i = 0; i < 3; i++) {
            click(button(rows, i, R.id.tv_user_coupon_list_get));
            opened[Integer.parseInt(adapter.getItem(i).getCouponId()) - 301] = shadowOf(activity).getNextStartedActivity();
        }
        // Coupon 301 opens MainActivity with keyType 3, 302 opens the goods list for category 11,
        // and 303 opens the page for goods 103.
        assertEquals(MainActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals(3, opened[0].getIntExtra("keyType", 0));
        assertEquals(GoodsListActivity.class.getName(), opened[1].getComponent().getClassName());
        assertEquals("11", opened[1].getStringExtra("keyCategoryId"));
        assertEquals(GoodsInfoActivity.class.getName(), opened[2].getComponent().getClassName());
        assertEquals("103", opened[2].getStringExtra("keyGoodsId"));

        // The second tab holds no coupons for this user, so switching to it empties the adapter.
        click(((SwitchTabIndicatorLayout) activity.findViewById(R.id.tab_user_coupon_list)).getTabList().get(1));
        waitUntil(() -> adapter.getData().isEmpty());
    }
}

/*
 * Drives the cart tab of the main screen end to end under Robolectric, against the local server
 * that MallTestSupport starts before and stops after each test, so each test begins with only the
 * cart it pushes itself. A test logs in if it needs to, fills the server cart through push, then
 * calls openCart. openCart stores the activity, the cart list and the bottom bar in fields that
 * the total, item and cartId helpers read afterwards. Assertions compare the screen with
 * serverCart, which rereads the cart from the server, so a change counts only once the server
 * holds it.
 */
package com.melrotra.meiyi.ui.fragment.cart;

import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.call;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.click;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.dialog;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.fragment;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.row;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.rows;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.mall.cart.ShoppingCartItem;
import com.melrotra.meiyi.ui.activity.MainActivity;
import com.melrotra.meiyi.ui.activity.mall.MallTestSupport;
import com.melrotra.meiyi.ui.activity.mall.order.MallOrderConfirmActivity;
import com.melrotra.meiyi.ui.activity.user.login.LoginActivity;
import com.melrotra.meiyi.ui.fragment.mall.MallPageFragment;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The cart tab: checking goods and totals, quantities, deleting, invalid goods. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCartPageFragmentTest {
    /**
     * Set by openCart; the helpers below hit a null pointer if a test uses them before opening the
     * cart.
     */
    private MainActivity main;
    private RecyclerView list;
    /**
     * The cart's bottom bar. The tests use child 0 as check-all, child 1 as the total text, and
     * child 2 as the settle button, which becomes the delete button in edit mode.
     */
    private ViewGroup bottom;

    @Before
    public void setUp() throws Exception {
        MallTestSupport.startServer();
    }

    @After
    public void tearDown() {
        MallTestSupport.stopServer();
    }

    /**
     * Clicks index 3 of the tab bar and blocks until the list shows exactly expectedRows rows. The
     * count includes rows that are not goods: two different goods ids give 4 rows, while two specs
     * of one goods give 3.
     */
    private void openCart(int expectedRows) throws InterruptedException {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(((ViewGroup) main.findViewById(R.id.tab_bar_main)).getChildAt(3));
        list = main.findViewById(R.id.rcv_shopping_cart);
        bottom = main.findViewById(R.id.ll_shopping_cart_bottom);
        waitUntil(() -> rows(list) == expectedRows);
    }

    /**
     * Adds num of one spec through the server API, without the UI; the number goes into the JSON
     * body as a string.
     */
    private static void push(String goodsId, String specId, int num) throws Exception {
        call("/api/ShopCart/pushCart", "{\"goodId\":\"" + goodsId + "\",\"specId\":\"" + specId + "\",\"num\":\"" + num + "\"}");
    }

    /** The cart as the server keeps it: "specId x num" per line. */
    private static String serverCart() {
        StringBuilder out = new StringBuilder();
        JSONArray shops;
        try {
            // A page size of 200 fetches the whole cart in one page, grouped by shop, with each
            // shop's goods under goodsList.
            shops = call("/api/ShopCart/cartListByShop?pageNum=1&pageSize=200", null).getJSONObject("data").getJSONArray("records");
        } catch (Exception e) {
            // Rethrown unchecked, so callers, including waitUntil conditions, need no throws
            // clause.
            throw new IllegalStateException(e);
        }
        for (Object shop : shops) {
            for (Object goods : ((JSONObject) shop).getJSONArray("goodsList")) {
                out.append(((JSONObject) goods).getString("specId")).append('x').append(((JSONObject) goods).getString("num")).append(' ');
            }
        }
        // The trim drops the trailing space, and an empty cart gives "", as the deletion test
        // expects.
        return out.toString().trim();
    }

    /**
     * Reads the total label followed by the sum with two decimals, for example 合计：1299.00.
     */
    private String total() {
        return ((TextView) bottom.getChildAt(1)).getText().toString();
    }

    /**
     * Reads the adapter's data rather than the row view, so it sees the number the adapter holds
     * after a rollback; position counts the same rows as row(list, n).
     */
    private ShoppingCartItem item(int position) {
        return (ShoppingCartItem) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(position);
    }

    private String cartId(int position) {
        return item(position).getId();
    }

    @Test
    public void loggedOutCartAsksForALogin() throws Exception {
        // Without a login the cart loads no rows, and its empty view's button carries the login
        // label and starts LoginActivity.
        openCart(0);
        View button = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getEmptyView().findViewById(R.id.btn_empty_view_reload);
        assertEquals("去登录", ((TextView) button).getText().toString());
        click(button);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void checkedGoodsAreTotalledAndSettledAndNothingCheckedIsRefused() throws Exception {
        MallTestSupport.login();
        push("101", "1011", 1);
        push("103", "1031", 2);
        openCart(4);
        // Nothing is checked at first, so the total is 0.00 and settling only shows a toast.
        assertEquals("合计：0.00", total());
        click(bottom.getChildAt(2));
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());

        // Checking row 1 (spec 1011, one piece) gives 1299.00. Check-all then adds two of spec
        // 1031 for 1417.00, so each 1031 costs 59.00.
        click(row(list, 1).findViewById(R.id.iv_shopping_cart_check));
        waitUntil(() -> total().equals("合计：1299.00"));
        click(bottom.getChildAt(0));
        waitUntil(() -> total().equals("合计：1417.00"));
        click(bottom.getChildAt(2));
        Intent confirm = shadowOf(main).getNextStartedActivity();
        assertEquals(MallOrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals(MallOrderConfirmActivity.TYPE_ORDER_SUBMIT_CART_GOODS, confirm.getIntExtra("keyType", 0));
        // The confirm screen gets the cart ids of rows 1 and 3, joined by a comma in row order.
        assertEquals(cartId(1) + "," + cartId(3), confirm.getStringExtra("keyCartId"));
    }

    @Test
    public void quantityChangesReachTheServerAndOneOverTheStockIsRolledBack() throws Exception {
        MallTestSupport.login();
        push("101", "1011", 1);
        push("101", "1012", 5);
        openCart(3);
        // Child 2 of the counter is the plus button; raising spec 1011 from 1 to 2 must reach the
        // server while 1012 stays at 5.
        click(((ViewGroup) row(list, 1).findViewById(R.id.ll_shopping_cart_counter)).getChildAt(2));
        waitUntil(() -> serverCart().equals("1011x2 1012x5"));

        // 1012 has 5 in stock: the sixth is refused and the row goes back to 5
        ViewGroup counter = row(list, 2).findViewById(R.id.ll_shopping_cart_counter);
        click(counter.getChildAt(2));
        // Waits on both the counter text and the adapter item, since the view and the data must
        // each return to 5.
        waitUntil(() -> "5".equals(((TextView) counter.getChildAt(1)).getText().toString()) && "5".equals(item(2).getNum()));
        // The refused step leaves the server untouched.
        assertEquals("1011x2 1012x5", serverCart());
    }

    @Test
    public void deletingCheckedOrLongPressedGoodsEmptiesTheCartAndLeadsToTheMall() throws Exception {
        MallTestSupport.login();
        push("101", "1011", 1);
        push("103", "1031", 2);
        openCart(4);

        NavigationBarLayout nav = main.findViewById(R.id.nav_shopping_cart);
        // The navigation bar's edit text switches the cart into edit mode, which relabels the
        // settle button as delete.
        click(nav.getEditTextView());
        assertEquals("删除", ((TextView) bottom.getChildAt(2)).getText().toString());
        // Row 3 is spec 1031; deleting it after confirming the tips_dialog leaves two rows and
        // only 1011x1 on the server.
        click(row(list, 3).findViewById(R.id.iv_shopping_cart_check));
        click(bottom.getChildAt(2));
        ShoppingCartPageFragment cart = fragment(main, ShoppingCartPageFragment.class);
        click(dialog(cart.getChildFragmentManager(), "tips_dialog").findViewById(R.id.btn_md_dialog_sure));
        waitUntil(() -> rows(list) == 2);
        assertEquals("1011x1", serverCart());

        // A long press on a goods cover opens a list menu under the same tips_dialog tag; idling
        // the main looper lets the dialog show before it is looked up.
        row(list, 1).findViewById(R.id.iv_shopping_cart_goods_cover).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = dialog(cart.getChildFragmentManager(), "tips_dialog").findViewById(R.id.lv_md_list_menu);
        // Menu item 0 deletes that goods, which empties the cart both on screen and on the server.
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        waitUntil(() -> rows(list) == 0);
        assertEquals("", serverCart());

        // On an empty cart the same empty-view button leads back to the mall tab.
        View goShopping = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getEmptyView().findViewById(R.id.btn_empty_view_reload);
        click(goShopping);
        assertFalse(fragment(main, MallPageFragment.class).isHidden());
    }

    @Test
    public void invalidGoodsCannotBeCheckedOrSettledButCanBeDeletedInEditMode() throws Exception {
        MallTestSupport.login();
        push("101", "1011", 1);
        push("101", "1012", 1);
        // Reaches the server's private db field by reflection and sets storeCount of the second
        // spec of the first goods to 0 before the cart opens, so its first load already sees it.
        // Row 2 then shows the invalid label in place of a price.
        Field db = MallTestSupport.server.getClass().getDeclaredField("db");
        db.setAccessible(true);
        JSONObject spec = ((JSONObject) db.get(MallTestSupport.server)).getJSONArray("goods").getJSONObject(0).getJSONArray("specPrice").getJSONObject(1);
        spec.put("storeCount", 0);
        openCart(3);
        assertEquals("失效", ((TextView) row(list, 2).findViewById(R.id.tv_shopping_cart_goods_price)).getText().toString());

        // Checking the invalid row and then checking all still totals only spec 1011, at 1299.00,
        // and settling sends just row 1's cart id.
        click(row(list, 2).findViewById(R.id.iv_shopping_cart_check));
        click(bottom.getChildAt(0));
        waitUntil(() -> total().equals("合计：1299.00"));
        click(bottom.getChildAt(2));
        assertEquals(cartId(1), shadowOf(main).getNextStartedActivity().getStringExtra("keyCartId"));

        // In edit mode the invalid goods can still be deleted: after the confirm, spec 1012 is
        // gone and the server keeps only 1011x1.
        click(((NavigationBarLayout) main.findViewById(R.id.nav_shopping_cart)).getEditTextView());
        click(row(list, 1).findViewById(R.id.iv_shopping_cart_check));
        click(bottom.getChildAt(2));
        click(dialog(fragment(main, ShoppingCartPageFragment.class).getChildFragmentManager(), "tips_dialog").findViewById(R.id.btn_md_dialog_sure));
        waitUntil(() -> rows(list) == 2);
        assertEquals("1011x1", serverCart());
    }
}

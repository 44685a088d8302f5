/*
 * Checks the mall tab, index 1 of the main screen's tab bar, against the MallTestSupport server,
 * restarted for each test. One test covers the recommend section and the sales ordering. The other
 * enters a category, sorts by price, narrows to a child category through a popup, and checks that
 * adding to the cart needs a login. Goods order is compared through goodsIds as a bracketed list
 * of ids.
 */
package com.melrotra.meiyi.ui.fragment.mall;

import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.fragment;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.goodsIds;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.row;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.rows;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.click;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrovel.library.ui.widget.banner.recycler.RecyclerBannerLayout;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.ui.activity.mall.MallTestSupport;
import com.melrotra.meiyi.ui.activity.MainActivity;
import com.melrotra.meiyi.ui.activity.mall.goods.GoodsInfoActivity;
import com.melrotra.meiyi.ui.activity.user.login.LoginActivity;
import com.melrotra.meiyi.ui.widget.dialog.AddToCartDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Mall tab and goods of one category, from the main screen's tab 1. */
@RunWith(RobolectricTestRunner.class)
public class MallPageFragmentTest {

    @Before
    public void setUp() throws Exception {
        MallTestSupport.startServer();
    }

    @After
    public void tearDown() {
        MallTestSupport.stopServer();
    }

    /**
     * Builds MainActivity and switches to tab 1 without waiting for data, so tests wait on the
     * lists themselves.
     */
    private MainActivity openMall() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(((ViewGroup) main.findViewById(R.id.tab_bar_main)).getChildAt(1));
        return main;
    }

    @Test
    public void mallTabShowsCategoriesBannerAndHotGoodsAndOpensAGoods() throws Exception {
        MainActivity main = openMall();
        RecyclerView strip = main.findViewById(R.id.rcv_mall_page_category);
        RecyclerView goods = main.findViewById(R.id.rcv_mall_recommend_goods);
        // Three strip entries and the two recommended goods, 101 and 102.
        waitUntil(() -> rows(strip) == 3 && rows(goods) == 2);
        assertEquals("全部", ((TextView) row(strip, 0)).getText().toString());
        assertEquals("[101, 102]", goodsIds(goods));
        RecyclerBannerLayout banner = main.findViewById(R.id.rcv_mall_recommend_goods_banner);
        waitUntil(() -> banner.getRcvBanner().getAdapter().getItemCount() > 1);

        // tab 1: every goods by sales, most sold first
        click(((ViewGroup) main.findViewById(R.id.tab_switch_tab_recommend_goods)).getChildAt(1));
        // Tab-switch child 1 reorders all five goods by sales; row 1 is then goods 104, opened as
        // GoodsInfoActivity with type 4.
        waitUntil(() -> goodsIds(goods).equals("[103, 104, 102, 101, 105]"));
        click(row(goods, 1));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("keyType", 0));
        assertEquals("104", next.getStringExtra("keyGoodsId"));
    }

    @Test
    public void categoryStripListsThatCategorySortsByPriceAndNarrowsToAChild() throws Exception {
        MainActivity main = openMall();
        RecyclerView strip = main.findViewById(R.id.rcv_mall_page_category);
        waitUntil(() -> rows(strip) == 3);
        // Strip row 1 is a category holding 101, 102, 104 and 105.
        click(row(strip, 1));
        RecyclerView goods = main.findViewById(R.id.rcv_mall_category_goods);
        waitUntil(() -> goodsIds(goods).equals("[101, 102, 104, 105]"));

        // price: the first tap sorts cheapest first, the second dearest first
        click(main.findViewById(R.id.tv_category_goods_tab_price));
        // Cheapest-first puts 104 first, and the second tap gives exactly the reverse order.
        waitUntil(() -> goodsIds(goods).equals("[104, 105, 102, 101]"));
        click(main.findViewById(R.id.tv_category_goods_tab_price));
        waitUntil(() -> goodsIds(goods).equals("[101, 102, 105, 104]"));

        // "all" opens the child categories; Meters holds two of them
        click(main.findViewById(R.id.tv_category_goods_tab_all));
        // The child list lives in the latest popup window, not in the activity's views.
        RecyclerView children = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rcv_dialog_choose_category);
        assertEquals(2, rows(children));
        click(row(children, 1));
        waitUntil(() -> goodsIds(goods).equals("[102, 105]"));

        // the cart icon needs a login first, then offers the add-only dialog
        click(row(goods, 0).findViewById(R.id.iv_mall_category_goods_add_cart));
        // Logged out, the cart icon starts LoginActivity. After login the same icon opens
        // AddToCartDialog in the category fragment's child manager, with its buy button hidden.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        MallTestSupport.login();
        click(row(goods, 0).findViewById(R.id.iv_mall_category_goods_add_cart));
        MallCategoryGoodsFragment page = fragment(main, MallCategoryGoodsFragment.class);
        waitUntil(() -> page.getChildFragmentManager().findFragmentByTag("add_to_cart_dialog") != null);
        AddToCartDialog dialog = (AddToCartDialog) page.getChildFragmentManager().findFragmentByTag("add_to_cart_dialog");
        assertEquals(View.GONE, dialog.getDialog().findViewById(R.id.btn_cart_dialog_buy).getVisibility());
    }
}

/*
 * Checks that a goods item and a product a signed-in user has favourited are listed in
 * MyCollectActivity, each on its own tab, and open the right screen when tapped. The user is
 * logged in and both items are collected through the app's own API clients before the activity is
 * built, so its first load already sees them. Loading is asynchronous, so each check first polls
 * with waitFor. Tapping the goods row starts GoodsInfoActivity with extras. Tapping the product
 * row starts FlutterActivity, and the test reads the method calls the engine recorded per channel.
 */
package com.melrotra.meiyi.ui.activity.user.collect;

import static com.melrotra.meiyi.ui.activity.user.UserTestBackend.call;
import static com.melrotra.meiyi.ui.activity.user.UserTestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melrovel.library.entity.BaseJson;
import com.melrotra.meiyi.App;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.user.collect.CollectGoodsListAdapter;
import com.melrotra.meiyi.adapter.user.collect.CollectProductListAdapter;
import com.melrotra.meiyi.entity.common.StringJson;
import com.melrotra.meiyi.io.api.GoodsApiIO;
import com.melrotra.meiyi.io.api.ProductApiIO;
import com.melrotra.meiyi.ui.activity.mall.goods.GoodsInfoActivity;
import com.melrotra.meiyi.ui.activity.user.UserTestBackend;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.MethodCall;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MyCollectActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once before any test in the class, and stop runs once after all of them, so every
        // test here shares one backend.
        UserTestBackend.start();
    }

    @AfterClass
    public static void stopServer() {
        UserTestBackend.stop();
    }

    /** Waits for the first row to show, then taps it. */
    private static void tapFirstRow(RecyclerView rows) throws Exception {
        // findViewHolderForAdapterPosition returns null until the row has been laid out, so
        // clicking without this wait would throw a NullPointerException.
        waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    @Test
    public void collectedGoodsAndProductsAreListedAndOpen() throws Exception {
        UserTestBackend.login("13800000001");
        // call blocks until the API callback answers, so the item is already collected when the
        // activity loads; goods 101 is the id checked in the started intent below.
        UserTestBackend.<BaseJson>call(callback -> GoodsApiIO.getInstance().doCollectGoods("101", "add", callback));
        UserTestBackend.<StringJson>call(callback -> ProductApiIO.getInstance().doCollectProduct("601", callback));

        MyCollectActivity activity = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        RecyclerView goods = activity.findViewById(R.id.rcv_collect_goods_list);
        // Waiting for exactly one row also confirms that only the item collected above is listed.
        waitFor(() -> ((CollectGoodsListAdapter) goods.getAdapter()).getData().size() == 1);
        assertEquals("Lab Balance LB-200", ((CollectGoodsListAdapter) goods.getAdapter()).getData().get(0).getShopGoods().getTitle());
        waitFor(() -> goods.findViewHolderForAdapterPosition(0) != null);
        View row = goods.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("0.01 g readability", ((TextView) row.findViewById(R.id.tv_collect_goods_specs)).getText().toString());
        tapFirstRow(goods);
        // Reads the intent the row click started, before the product tab starts another one.
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("101", info.getStringExtra("keyGoodsId"));
        assertEquals(4, info.getIntExtra("keyType", 0));

        ((ViewPager) activity.findViewById(R.id.vp_user_collect_list)).setCurrentItem(1);
        // The product list sits on the ViewPager's second page, so the pager is switched to item 1
        // before the list is looked up and polled.
        RecyclerView products = activity.findViewById(R.id.rcv_collect_product_list);
        waitFor(() -> ((CollectProductListAdapter) products.getAdapter()).getData().size() == 1);
        tapFirstRow(products);
        assertEquals(FlutterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Earlier calls may already be on this channel, so only the last one, sent by the tap, is
        // checked for the product id 601 collected above.
        List<MethodCall> home = App.getInstance().getFlutterEngine().getDartExecutor().getSentCalls("supmet.flutter.channel.home");
        assertEquals("601", ((Map<?, ?>) home.get(home.size() - 1).arguments).get("pId"));
        // The last call on the navigation channel carries the route the Flutter screen was asked
        // to show.
        List<MethodCall> routes = App.getInstance().getFlutterEngine().getDartExecutor().getSentCalls("flutter/navigation");
        assertEquals("/ebookDetail", routes.get(routes.size() - 1).arguments);
    }
}

/*
 * Exercises the goods detail screen for each goods kind through Robolectric, with the mall test
 * server started and stopped around every test. The open helper builds the activity from a numeric
 * keyType and a string keyGoodsId, then blocks until the name view is filled, so each test starts
 * from loaded detail data. One test covers a plain item of type 4 while logged out, and one logs
 * in to cover group (type 3), cut-down (type 5) and an unknown type 9. A third logs in and toggles
 * the collect state, checking the server's collection list after each tap.
 */
package com.melrotra.meiyi.ui.activity.mall.goods;

import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.call;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.click;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.fragment;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.text;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.melrotra.meiyi.R;
import com.melrotra.meiyi.ui.activity.mall.MallTestSupport;
import com.melrotra.meiyi.ui.activity.mall.comment.GoodsCommentsActivity;
import com.melrotra.meiyi.ui.activity.mall.order.MallOrderConfirmActivity;
import com.melrotra.meiyi.ui.activity.user.login.LoginActivity;
import com.melrotra.meiyi.ui.fragment.mall.goods.GoodsIntroduceFragment;
import com.melrotra.meiyi.ui.fragment.mall.goods.GroupGoodsInfoFragment;
import com.melrotra.meiyi.ui.widget.dialog.AddToCartDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Goods detail of each kind, and collecting a goods item. */
@RunWith(RobolectricTestRunner.class)
public class GoodsInfoActivityTest {

    @Before
    public void setUp() throws Exception {
        MallTestSupport.startServer();
    }

    @After
    public void tearDown() {
        MallTestSupport.stopServer();
    }

    /**
     * Public and static, so other tests can open a detail page the same way. A non-empty name is
     * the only readiness signal, so comments and the web description can still be loading, and
     * later checks wait for those separately.
     */
    public static GoodsInfoActivity open(int type, String goodsId) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsInfoActivity.class)
                .putExtra("keyType", type).putExtra("keyGoodsId", goodsId);
        GoodsInfoActivity activity = Robolectric.buildActivity(GoodsInfoActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.tv_goods_info_name);
        waitUntil(() -> name.getText().length() > 0);
        return activity;
    }

    /**
     * Text lookups start from the decor view so they reach views inside the activity's fragments
     * too. Dialogs have their own window and are searched through their own views.
     */
    private static View root(GoodsInfoActivity activity) {
        return activity.getWindow().getDecorView();
    }

    @Test
    public void commonGoodsShowsItsDetailCommentAndDescription() throws Exception {
        GoodsInfoActivity activity = open(4, "101");
        assertEquals("Lab Balance LB-200", ((TextView) activity.findViewById(R.id.tv_goods_info_name)).getText().toString());
        assertEquals("¥1299.00", ((TextView) activity.findViewById(R.id.tv_goods_info_price)).getText().toString());
        // For type 4 the old price view is expected to be visible next to the current price of
        // 1299.00.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_goods_info_old_price).getVisibility());
        assertEquals("库存25", ((TextView) activity.findViewById(R.id.tv_goods_info_stock)).getText().toString());
        assertNotNull(text(root(activity), "商品评价（2）"));
        assertNotNull(text(root(activity), "免运费"));
        // The comment preview arrives after the name, so it needs its own wait before the text can
        // be found.
        waitUntil(() -> text(root(activity), "Fine, the box was dented.") != null);

        // The web_goods_introduce view is a container whose first child is the WebView. The shadow
        // only records loadDataWithBaseURL calls, so this check sees the description only when it
        // is loaded as data.
        WebView web = (WebView) ((ViewGroup) fragment(activity, GoodsIntroduceFragment.class).getView()
                .findViewById(R.id.web_goods_introduce)).getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Compact lab balance"));

        // Tapping the total-comments row should open the comment list for the same goods id, 101.
        click(activity.findViewById(R.id.ttal_goods_info_total_comment));
        Intent comments = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsCommentsActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("101", comments.getStringExtra("keyGoodsId"));

        // adding to the cart asks for a login first
        click(text(root(activity), "加入购物车"));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void groupAndCutDownGoodsShowTheirOwnPriceAndButtonAndOtherKindsAreRefused() throws Exception {
        // The login comes first because the previous test shows that, while logged out, add to
        // cart starts LoginActivity.
        MallTestSupport.login();
        GoodsInfoActivity group = open(3, "103");
        assertNotNull(fragment(group, GroupGoodsInfoFragment.class));
        // For type 3 the price view carries a group prefix before the amount of 59.00, unlike the
        // bare price of type 4.
        assertEquals("拼团价¥59.00", ((TextView) group.findViewById(R.id.tv_goods_info_price)).getText().toString());
        // buying two from the group page previews that goods and count
        waitUntil(() -> text(root(group), "立即购买").isEnabled());
        click(text(root(group), "立即购买"));
        // The buy dialog is looked up by tag in the group fragment's child fragment manager, not
        // in the activity's.
        Dialog buy = ((AddToCartDialog) fragment(group, GroupGoodsInfoFragment.class).getChildFragmentManager()
                .findFragmentByTag("add_to_cart_dialog")).getDialog();
        // The "5 pcs" option is picked, and then one tap on child 2 of the counter is expected to
        // produce the x2 seen on the confirm page.
        click(text(buy.findViewById(R.id.ll_cart_dialog_sku), "5 pcs"));
        click(((ViewGroup) buy.findViewById(R.id.ll_cart_dialog_counter)).getChildAt(2));
        click(buy.findViewById(R.id.btn_cart_dialog_buy));
        // Robolectric only records the started intent, so the test builds the confirm activity
        // from it by hand to see what it previews.
        MallOrderConfirmActivity confirm = Robolectric.buildActivity(MallOrderConfirmActivity.class,
                shadowOf(group).getNextStartedActivity()).setup().get();
        View preview = confirm.findViewById(R.id.rcv_order_submit);
        waitUntil(() -> text(preview, "Beaker Set 5 pcs") != null && text(preview, "x2") != null);

        GoodsInfoActivity cutDown = open(5, "105");
        assertNotNull(text(root(cutDown), "去砍价"));

        // Type 9 matches no supported kind. The activity is built only to check that it reports
        // the bad type as a toast.
        Robolectric.buildActivity(GoodsInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), GoodsInfoActivity.class)
                .putExtra("keyType", 9).putExtra("keyGoodsId", "101")).setup();
        assertEquals("类型异常", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void collectingTogglesTheGoodsInTheUsersCollection() throws Exception {
        MallTestSupport.login();
        GoodsInfoActivity activity = open(4, "101");
        // The collect view starts as not collected for goods 101 and switches its text after each
        // server round trip.
        TextView collect = activity.findViewById(R.id.tv_goods_info_collect);
        assertEquals("收藏", collect.getText().toString());
        click(collect);
        waitUntil(() -> "已收藏".equals(collect.getText().toString()));
        // The first record of page 1, with 10 per page, of the user's collection must be goods
        // 101.
        assertEquals("101", call("/api/ShopCollect/myCollectList?pageNum=1&pageSize=10", null)
                .getJSONObject("data").getJSONArray("records").getJSONObject(0).getString("goodId"));
        click(collect);
        waitUntil(() -> "收藏".equals(collect.getText().toString()));
        // After the second tap the same page holds no records, so the toggle removes the item on
        // the server as well as changing the label.
        assertEquals(0, call("/api/ShopCollect/myCollectList?pageNum=1&pageSize=10", null)
                .getJSONObject("data").getJSONArray("records").size());
    }
}

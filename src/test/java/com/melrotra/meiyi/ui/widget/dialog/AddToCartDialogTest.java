/*
 * Exercises the SKU dialog of the goods detail end to end against the mall test server. Each test
 * starts the server and logs in, stops it afterwards, and expects an empty cart when it begins.
 * openDialog waits for the bottom-bar button with the given label to enable, clicks it, and
 * fetches the dialog fragment from the detail fragment's child manager. The tests then pick SKU
 * values by their visible text and raise the count with the counter's third child. They check
 * toasts, the server's cart total and any started activity.
 */
package com.melrotra.meiyi.ui.widget.dialog;

import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.call;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.click;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.fragment;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.text;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrotra.meiyi.R;
import com.melrotra.meiyi.ui.activity.mall.MallTestSupport;
import com.melrotra.meiyi.ui.activity.mall.goods.GoodsInfoActivity;
import com.melrotra.meiyi.ui.activity.mall.goods.GoodsInfoActivityTest;
import com.melrotra.meiyi.ui.activity.mall.order.MallOrderConfirmActivity;
import com.melrotra.meiyi.ui.fragment.mall.goods.CommonGoodsInfoFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Choosing a SKU on the goods detail and adding it to the cart or buying it now. */
@RunWith(RobolectricTestRunner.class)
public class AddToCartDialogTest {

    @Before
    public void setUp() throws Exception {
        MallTestSupport.startServer();
        MallTestSupport.login();
    }

    @After
    public void tearDown() {
        MallTestSupport.stopServer();
    }

    /** Opens the dialog from the goods detail's bottom bar button with this label. */
    private static Dialog openDialog(GoodsInfoActivity activity, String button) throws InterruptedException {
        // The bottom-bar buttons stay disabled until they can be used, so clicking earlier would
        // not open the dialog.
        waitUntil(() -> text(activity.getWindow().getDecorView(), button).isEnabled());
        click(text(activity.getWindow().getDecorView(), button));
        CommonGoodsInfoFragment page = fragment(activity, CommonGoodsInfoFragment.class);
        waitUntil(() -> page.getChildFragmentManager().findFragmentByTag("add_to_cart_dialog") != null);
        return ((AddToCartDialog) page.getChildFragmentManager().findFragmentByTag("add_to_cart_dialog")).getDialog();
    }

    private static int cartCount() throws Exception {
        // Reads data.totalCount from the server's cart total, so cart changes are checked where
        // they are stored rather than in the UI.
        return call("/api/ShopCart/shopCartTotalCount", null).getJSONObject("data").getIntValue("totalCount");
    }

    @Test
    public void chosenSkuIsCappedAtItsStockAndAddedToTheCart() throws Exception {
        GoodsInfoActivity activity = GoodsInfoActivityTest.open(4, "102");
        Dialog dialog = openDialog(activity, "加入购物车");
        ViewGroup sku = dialog.findViewById(R.id.ll_cart_dialog_sku);

        // no SKU chosen: refused with the first unchosen group named
        click(dialog.findViewById(R.id.btn_cart_dialog_add));
        assertEquals("请选择Model", ShadowToast.getTextOfLatestToast());
        assertEquals(0, cartCount());

        // Pro in Grey has no stock, so choosing Pro disables Grey
        click(text(sku, "Pro"));
        assertFalse(text(sku, "Grey").isEnabled());
        click(text(sku, "White"));
        assertEquals("库存：4", ((TextView) dialog.findViewById(R.id.tv_cart_dialog_goods_stock)).getText().toString());
        assertEquals("¥549.00", ((TextView) dialog.findViewById(R.id.tv_cart_dialog_price)).getText().toString());

        ViewGroup counter = dialog.findViewById(R.id.ll_cart_dialog_counter);
        // The counter starts at 1, as the buy-now test shows, so five taps on plus would reach 6.
        // The count stops at the White stock of 4 instead.
        for (int i = 0; i < 5; i++) click(counter.getChildAt(2));
        assertEquals("4", ((TextView) counter.getChildAt(1)).getText().toString());
        click(dialog.findViewById(R.id.btn_cart_dialog_add));
        waitUntil(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, cartCount());
        // the detail's bottom bar (added last to the content) shows the new cart count
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The cart count is read from the bottom bar, the last child of the content view, which
        // must refresh once the add succeeds.
        assertNotNull(text(content.getChildAt(content.getChildCount() - 1), "4"));
    }

    @Test
    public void buyNowPassesTheChosenSkuAndCountToTheOrderConfirmation() throws Exception {
        GoodsInfoActivity activity = GoodsInfoActivityTest.open(4, "101");
        Dialog dialog = openDialog(activity, "立即购买");
        click(text(dialog.findViewById(R.id.ll_cart_dialog_sku), "500 g"));
        // One tap on plus takes the count from 1 to 2, which arrives in the intent as keyNumber.
        click(((ViewGroup) dialog.findViewById(R.id.ll_cart_dialog_counter)).getChildAt(2));
        click(dialog.findViewById(R.id.btn_cart_dialog_buy));

        Intent confirm = shadowOf(activity).getNextStartedActivity();
        assertEquals(MallOrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("1012", confirm.getStringExtra("keySkuId"));
        assertEquals(2, confirm.getIntExtra("keyNumber", 0));
        assertEquals("101", confirm.getStringExtra("keyGoodsId"));
    }

    @Test
    public void aCountOverThePurchaseLimitIsRefused() throws Exception {
        GoodsInfoActivity activity = GoodsInfoActivityTest.open(4, "104");
        Dialog dialog = openDialog(activity, "加入购物车");
        click(text(dialog.findViewById(R.id.ll_cart_dialog_sku), "Black"));
        ViewGroup counter = dialog.findViewById(R.id.ll_cart_dialog_counter);
        click(counter.getChildAt(2));
        click(counter.getChildAt(2));
        // Two taps make the count 3, over this goods' per-person limit of 2. The add is refused
        // with the limit toast, the cart stays at 0 and no screen opens.
        click(dialog.findViewById(R.id.btn_cart_dialog_add));
        assertEquals("每人限购2件", ShadowToast.getTextOfLatestToast());
        assertEquals(0, cartCount());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

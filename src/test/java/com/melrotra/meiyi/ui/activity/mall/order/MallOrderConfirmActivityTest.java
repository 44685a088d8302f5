/*
 * Drives the order confirm screen under Robolectric against one test server shared by the whole
 * class. It checks the buy-now preview and cashier hand-off, the refusal without an address,
 * dropping a coupon, and the address and invoice pickers. open() launches the screen with buy-now
 * extras, finds the submit button inside the bottom bar and waits until it is enabled. Each test
 * calls login before open(), and open() reassigns the activity and submit fields that text() and
 * the test bodies read.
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.ui.widget.layout.ChooseDiscountFieldLayout;
import com.melrovel.library.ui.widget.layout.TextTextArrowLayout;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.user.address.DeliverAddressInfo;
import com.melrotra.meiyi.ui.activity.common.TFPayWebActivity;
import com.melrotra.meiyi.entity.user.invoice.InvoiceInfo;
import com.melrotra.meiyi.ui.activity.mall.MallTestSupport;
import com.melrotra.meiyi.ui.widget.dialog.ChooseCouponDialog;
import com.melrotra.meiyi.ui.widget.layout.OrderSubmitBottomLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Confirm and create an order, its coupon; payment goes to the cashier page, and the order stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class MallOrderConfirmActivityTest {
    /**
     * Assigned by open(); text() reads views from it, so text() is only usable after open().
     */
    private MallOrderConfirmActivity activity;
    /**
     * Second child of the OrderSubmitBottomLayout found in the content view; it stays null if no
     * such bar is a direct child of that view.
     */
    private View submit;

    /**
     * Runs once before all tests of the class, so every test talks to the same server.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        MallTestSupport.startServer();
    }

    /**
     * Runs once after the last test of the class.
     */
    @AfterClass
    public static void stopServer() {
        MallTestSupport.stopServer();
    }

    /** Opened as the goods page's "buy now" opens it. */
    private void open() throws Exception {
        // Goods 101, SKU 1011, quantity 1: the first test later expects goods 101 in the unpaid
        // order it finds, so these ids must match the server's data.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallOrderConfirmActivity.class)
                .putExtra("keyGoodsType", "1").putExtra("keyType", MallOrderConfirmActivity.TYPE_ORDER_SUBMIT_COMMON_GOODS).putExtra("keyGoodsId", "101")
                .putExtra("keyNumber", 1).putExtra("keySkuId", "1011");
        // setup() takes the activity through create, start and resume before its views are
        // searched.
        activity = Robolectric.buildActivity(MallOrderConfirmActivity.class, intent).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The bottom bar is matched by type among the content view's direct children; if there
        // were several, the last match wins.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof OrderSubmitBottomLayout) {
                // Child 1 of the bar is taken as the submit button, so a change to the bar's child
                // order would point this at another view.
                submit = ((ViewGroup) content.getChildAt(i)).getChildAt(1);
            }
        }
        // An enabled submit button is the sign that the screen has finished loading.
        waitUntil(() -> submit.isEnabled());
    }

    /**
     * The id must name a TextView in the activity; a missing id makes getText() throw a
     * NullPointerException.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void buyNowShowsPreviewAndDefaultAddressThenGoesToTheCashierAndOrderStaysUnpaid() throws Exception {
        login(PHONE);
        open();
        // The address arrives after the screen opens, so its text is polled rather than read once.
        waitUntil(() -> text(R.id.tv_order_submit_address).contains("12 Mill Lane"));
        assertTrue(text(R.id.tv_order_submit_user_name_mobile).contains(PHONE));

        click(submit);
        // The started intent is read only once the activity is finishing, so it is the one
        // produced by the submit.
        waitUntil(activity::isFinishing);
        Intent cashier = shadowOf(activity).getNextStartedActivity();
        assertEquals(TFPayWebActivity.class.getName(), cashier.getComponent().getClassName());
        // The cashier URL must begin with the host from the meiyi.api.host system property
        // followed by /cashier/.
        assertTrue(cashier.getStringExtra("keyUrl").startsWith(System.getProperty("meiyi.api.host") + "/cashier/"));
        // The first record of the type "2" list is expected to be the order just placed, with
        // status "1" and goods 101.
        JSONObject unpaid = call("/api/ShopOrder/orderList", "{\"type\":\"2\"}")
                .getJSONObject("data").getJSONArray("records").getJSONObject(0);
        assertEquals("1", unpaid.getString("status"));
        assertEquals("101", unpaid.getJSONArray("orderGoodsList").getJSONObject(0).getString("goodId"));
    }

    @Test
    public void submitWithoutAddressIsRefused() throws Exception {
        login("13900000021");
        open();
        // The add-address view turning visible marks that the address lookup returned nothing.
        waitUntil(() -> activity.findViewById(R.id.tv_order_submit_add_address).getVisibility() == View.VISIBLE);

        click(submit);
        // The toast is read right after the click with no wait, so the refusal must be shown at
        // once.
        assertEquals(activity.getString(R.string.text_please_select_delivery_address), toast());
    }

    @Test
    public void choosingNoCouponPreviewsAgainWithoutDiscount() throws Exception {
        login(PHONE);
        // Runs before open() so that the coupon exists when the screen first loads.
        call("/api/Shop/receiveCoupon", "{\"couponId\":\"301\"}");
        open();
        // The discount row is looked up through the activity only after the list has been laid
        // out.
        layout(activity.findViewById(R.id.rcv_order_submit));
        ChooseDiscountFieldLayout discount = activity.findViewById(R.id.choose_order_submit_discount);
        // Child 2 of the discount row is read as the amount text.
        TextView amount = (TextView) discount.getChildAt(2);
        waitUntil(() -> amount.getText().toString().contains("10.00"));

        click(discount);
        ChooseCouponDialog chooser = (ChooseCouponDialog) activity.getSupportFragmentManager().findFragmentByTag("choose_coupon_dialog");
        RecyclerView coupons = dialog(activity.getSupportFragmentManager(), "choose_coupon_dialog").findViewById(R.id.rcv_choose_coupon);
        // The dialog's list is filled after it opens; exactly two entries are expected.
        waitUntil(() -> coupons.getAdapter() != null && ((BaseQuickAdapter<?, ?>) coupons.getAdapter()).getData().size() == 2);
        TextView sure = chooser.getDialog().findViewById(R.id.btn_choose_coupon);
        // While the preselected coupon is in use, the button adds the 10.00 saving on a second
        // line.
        assertEquals("确定\n(共省\u00A510.00)", sure.getText().toString());
        // Called with null adapter and view, so the handler must rely only on the position; after
        // this the saving line is gone from the button.
        chooser.onItemClick(null, null, 1);
        assertEquals("确定", sure.getText().toString());
        click(sure);

        // After confirming, the amount text becomes empty and its hint shows the no-coupon text.
        waitUntil(() -> amount.getText().length() == 0);
        assertEquals(activity.getString(R.string.text_not_use_coupon), amount.getHint().toString());
    }

    @Test
    public void addressAndInvoicePickedFromTheirListsAreShown() throws Exception {
        login(PHONE);
        open();
        // The address row is clicked through the icon's parent, so the icon must stay a direct
        // child of the clickable row.
        click((View) activity.findViewById(R.id.iv_order_submit_address_icon).getParent());
        Intent pickAddress = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The address picker must be started with keyChoose set to true.
        assertTrue(pickAddress.getBooleanExtra("keyChoose", false));
        DeliverAddressInfo address = new DeliverAddressInfo();
        address.setId("201");
        address.setHouseNumber("Dock 7");
        // Result code 1 with the address under keyObject counts as a picked address; only id and
        // house number are filled.
        shadowOf(activity).receiveResult(pickAddress, 1, new Intent().putExtra("keyObject", address));
        assertTrue(text(R.id.tv_order_submit_address).contains("Dock 7"));

        // Laid out again so the invoice row is bound before it is clicked.
        layout(activity.findViewById(R.id.rcv_order_submit));
        click(activity.findViewById(R.id.ttal_order_submit_invoice));
        Intent pickInvoice = shadowOf(activity).getNextStartedActivityForResult().intent;
        InvoiceInfo invoice = new InvoiceInfo();
        invoice.setName("Sample Works Ltd");
        // The invoice name is fed back under keyObject and must appear as the invoice row's arrow
        // text.
        shadowOf(activity).receiveResult(pickInvoice, 1, new Intent().putExtra("keyObject", invoice));
        assertEquals("Sample Works Ltd", ((TextTextArrowLayout) activity.findViewById(R.id.ttal_order_submit_invoice)).getArrowText());
    }
}

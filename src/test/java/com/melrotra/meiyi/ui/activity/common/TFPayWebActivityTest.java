/*
 * Drives TFPayWebActivity through its URL hook and its back button while counting
 * RefreshMallOrderListEvent posts on the default EventBus. Each test subscribes before it runs and
 * unsubscribes after, so refreshEvents counts only posts made during that test. open builds and
 * sets up the activity with a cashier URL and the keyBoolean flag. The tests then feed links to
 * shouldOverrideUrlLoading, press back, and check how a success was reported: a refresh event when
 * keyBoolean is false, or result code 1 when it is true.
 */
package com.melrotra.meiyi.ui.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.melrotra.meiyi.common.js.TFWebJsFunction;
import com.melrotra.meiyi.entity.event.RefreshMallOrderListEvent;
import com.melrotra.meiyi.ui.activity.mall.order.MallOrderInfoActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The TF cashier page. The pay SDK stand-in takes over no Alipay/WeChat link (nothing is
 * installed), so only the cashier's own /pay?… link marks a success.
 */
@RunWith(RobolectricTestRunner.class)
public class TFPayWebActivityTest {
    /**
     * Raised by onRefresh. JUnit makes a new instance for each test, so this starts at 0 every
     * time.
     */
    private int refreshEvents;

    @Before
    public void register() {
        // Registering routes posts to onRefresh. The default bus is process-wide, so unregistering
        // in @After keeps this instance from counting posts made by later tests.
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onRefresh(RefreshMallOrderListEvent event) {
        refreshEvents++;
    }

    private TFPayWebActivity open(boolean fromOrderDetail) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TFPayWebActivity.class)
                .putExtra("keyUrl", "http://127.0.0.1:9/cashier?orderId=901").putExtra("keyBoolean", fromOrderDetail);
        return Robolectric.buildActivity(TFPayWebActivity.class, intent).setup().get();
    }

    @Test
    public void appPayLinksStayInThePageAndBackReportsOnlyACashierSuccess() {
        TFPayWebActivity activity = open(false);
        // Both app-scheme links return false, so the page keeps them. The back press that follows
        // posts no refresh because no /pay link was seen.
        assertFalse(activity.shouldOverrideUrlLoading(null, "alipays://platformapi/startapp?appId=1"));
        assertFalse(activity.shouldOverrideUrlLoading(null, "weixin://wap/pay?prepayid=1"));
        activity.onBackClick(null);
        assertEquals(0, refreshEvents);

        // In a second activity, a /pay link for order 901 marks success, so back posts exactly one
        // refresh and finishes the page.
        activity = open(false);
        activity.shouldOverrideUrlLoading(null, "https://cashier.example/pay?orderId=901&state=ok");
        activity.onBackClick(null);
        assertEquals(1, refreshEvents);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fromOrderDetailSuccessIsAResultAndPageCanOpenTheOrder() {
        TFPayWebActivity activity = open(true);
        // With keyBoolean true, the same success is reported through result code 1 on back.
        activity.shouldOverrideUrlLoading(null, "https://cashier.example/pay?orderId=901");
        activity.onBackClick(null);
        assertEquals(1, shadowOf(activity).getResultCode());

        activity = open(false);
        // goToOrder takes a JSON string; type "2" with orderId 901 starts MallOrderInfoActivity
        // carrying keyOrderId "901".
        new TFWebJsFunction(activity).goToOrder("{\"type\":\"2\",\"orderId\":\"901\"}");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MallOrderInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("901", next.getStringExtra("keyOrderId"));
    }
}

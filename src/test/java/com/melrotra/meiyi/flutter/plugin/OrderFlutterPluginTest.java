/*
 * Exercises the order method-channel plugin on the app's cached Flutter engine. Calls are injected
 * as if from Dart with callFromDart, and the plugin's replies to Dart are read with getSentCalls
 * on the same channel. A FlutterActivity attached to engine id flutter_engine_id is built first,
 * because the activities the plugin opens are recorded on that activity's shadow. One test covers
 * the address-pick round trip and opening an order page; the other covers alipay reporting a
 * failed payment.
 */
package com.melrotra.meiyi.flutter.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.melrotra.meiyi.App;
import com.melrotra.meiyi.entity.user.address.DeliverAddressInfo;
import com.melrotra.meiyi.ui.activity.mall.order.MallOrderInfoActivity;
import com.melrotra.meiyi.ui.activity.user.address.DeliveryAddressActivity;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.List;

/** The cached engine's plugins answer the Dart side's calls over their channels. */
@RunWith(RobolectricTestRunner.class)
public class OrderFlutterPluginTest {
    /**
     * Channel name used in both directions: for injected calls and for the calls read back with
     * getSentCalls.
     */
    private static final String ORDER = "supmet.flutter.channel.order";

    /**
     * Sink for the direct replies to injected calls; the assertions look only at what the plugin
     * sends to Dart.
     */
    private static final MethodChannel.Result IGNORED = new MethodChannel.Result() {
        @Override
        public void success(Object result) {
        }

        @Override
        public void error(String code, String message, Object details) {
        }

        @Override
        public void notImplemented() {
        }
    };

    @Test
    public void addressPickGoesBackToDartAndOrderPagesOpen() {
        FlutterEngine engine = App.getInstance().getFlutterEngine();
        FlutterActivity activity = Robolectric.buildActivity(FlutterActivity.class,
                FlutterActivity.withCachedEngine("flutter_engine_id").build(RuntimeEnvironment.getApplication())).setup().get();

        engine.getDartExecutor().callFromDart(ORDER, "getAddress", null, IGNORED);
        // The address screen is started for a result, so it shows up in the for-result queue
        // rather than as a plain start.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DeliveryAddressActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertTrue(pick.intent.getBooleanExtra("keyChoose", false));
        DeliverAddressInfo address = new DeliverAddressInfo();
        address.setName("Ann");
        // Hands back a result as the address screen would, with result code 1 and the chosen
        // address under keyObject; this is what leads the plugin to send returnAddress.
        shadowOf(activity).receiveResult(pick.intent, 1, new Intent().putExtra("keyObject", address));
        List<MethodCall> sent = engine.getDartExecutor().getSentCalls(ORDER);
        // The last sent call is checked, since earlier calls may already be recorded on this
        // channel.
        assertEquals("returnAddress", sent.get(sent.size() - 1).method);
        // The arguments are compared as text, so the address must reach Dart as JSON containing a
        // name field set to Ann.
        assertTrue(sent.get(sent.size() - 1).arguments.toString().contains("\"name\":\"Ann\""));

        engine.getDartExecutor().callFromDart(ORDER, "orderInfoPage", Collections.singletonMap("orderId", 12), IGNORED);
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(MallOrderInfoActivity.class.getName(), info.getComponent().getClassName());
        // The integer 12 from Dart arrives as the string extra "12".
        assertEquals("12", info.getStringExtra("keyOrderId"));
    }

    @Test
    public void alipayThroughTheStandInReportsFailureToDart() {
        FlutterEngine engine = App.getInstance().getFlutterEngine();
        Robolectric.buildActivity(FlutterActivity.class,
                FlutterActivity.withCachedEngine("flutter_engine_id").build(RuntimeEnvironment.getApplication())).setup();

        // With no payment app present in the test, the call is expected to end in a payCallback to
        // Dart instead of an exception.
        engine.getDartExecutor().callFromDart(ORDER, "alipay", Collections.singletonMap("value", "order=1"), IGNORED);

        List<MethodCall> sent = engine.getDartExecutor().getSentCalls(ORDER);
        assertEquals("payCallback", sent.get(sent.size() - 1).method);
        // Unlike returnAddress, these arguments are a Map, so payResult is read directly as a key.
        assertEquals("fail", ((java.util.Map<?, ?>) sent.get(sent.size() - 1).arguments).get("payResult"));
    }
}

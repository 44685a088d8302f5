/*
 * Walks the after-sales application form for order 901 under Robolectric, with one mall test
 * server kept for the whole class instead of one per test. The single test logs in and waits for
 * the submit button to become enabled. It then checks the validation order: a missing service type
 * is reported first, then a missing reason. Finally it files the request with one picked picture
 * and a reason, and confirms it by reading the server's after-sales record for order goods 9011.
 */
package com.melrotra.meiyi.ui.activity.mall.order;

import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.PHONE;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.call;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.click;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.dialog;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.layout;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.login;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.pickedImage;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.toast;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.ui.activity.mall.MallTestSupport;
import com.melrotra.meiyi.ui.widget.layout.ApplyRefundBottomLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Apply for after-sales on an order's goods, with a reason and pictures. */
@RunWith(RobolectricTestRunner.class)
public class MallOrderApplyRefundActivityTest {

    /**
     * The server starts once per class, so any state it keeps carries over between tests of this
     * class.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        MallTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        MallTestSupport.stopServer();
    }

    @Test
    public void refundNeedsTypeAndReasonThenIsFiledWithItsPicture() throws Exception {
        login(PHONE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallOrderApplyRefundActivity.class)
                .putExtra("keyOrderId", "901");
        MallOrderApplyRefundActivity activity = Robolectric.buildActivity(MallOrderApplyRefundActivity.class, intent).setup().get();
        // The submit button has no id here; it is found as child 2 of the ApplyRefundBottomLayout
        // among the content children. If that layout is missing, submit stays null and the wait
        // below fails.
        ViewGroup content = activity.findViewById(android.R.id.content);
        View submit = null;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ApplyRefundBottomLayout) submit = ((ViewGroup) content.getChildAt(i)).getChildAt(2);
        }
        // The lambda needs an effectively final copy of submit.
        View button = submit;
        waitUntil(() -> button.isEnabled());
        // Order 901 is expected to list exactly one goods row.
        assertEquals(1, ((ListView) activity.findViewById(R.id.lv_mall_order_apply_refund_goods)).getAdapter().getCount());

        // Checking the goods row selects it, and the refund amount then shows its price of
        // 1299.00.
        click(activity.findViewById(R.id.tv_mall_order_apply_refund_check));
        assertTrue(((TextView) activity.findViewById(R.id.tv_mall_order_apply_refund_money)).getText().toString().contains("1299.00"));
        click(submit);
        assertEquals(activity.getString(R.string.text_please_select_service_type), toast());

        // The picker's submit is pressed without changing the selection, so its default option is
        // used. The final check expects that option to be text_only_refund.
        click(activity.findViewById(R.id.ttal_mall_order_apply_refund_type));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_options_picker_submit));
        click(submit);
        assertEquals(activity.getString(R.string.text_must_input_return_reason), toast());

        GridView pictures = activity.findViewById(R.id.gv_mall_order_apply_refund_reason);
        // The grid needs a layout pass before it has child views to click. Child 0 opens the image
        // picker for a result, and pickedImage is delivered with RESULT_OK.
        layout(pictures);
        pictures.performItemClick(pictures.getChildAt(0), 0, 0);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, pickedImage());
        // Once the adapter count reaches at least two, the test treats the picked picture as added
        // to the grid.
        waitUntil(() -> pictures.getAdapter().getCount() >= 2);
        ((EditText) activity.findViewById(R.id.et_mall_order_apply_refund_reason)).setText("Scale reads 5 g too high");
        click(submit);
        // A tips_dialog appearing after the third submit is the sign that filing succeeded.
        waitUntil(() -> dialog(activity.getSupportFragmentManager(), "tips_dialog") != null);

        // Reading the record from the server proves the type, the reason text and exactly one
        // picture were stored, not only shown on screen.
        JSONObject filed = call("/api/ShopAfterSale/afterSaleInfo", "{\"orderGoodId\":\"9011\"}").getJSONObject("data");
        assertEquals(activity.getString(R.string.text_only_refund), filed.getString("feedbackType"));
        assertEquals("Scale reads 5 g too high", filed.getString("reason"));
        assertEquals(1, filed.getJSONArray("imgList").size());
    }
}

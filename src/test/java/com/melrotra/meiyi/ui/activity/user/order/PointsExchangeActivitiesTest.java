/*
 * Exercises the points exchange flow and the points-order screens under Robolectric, against the
 * test server that MallTestSupport starts for the class. MallTestSupport.call posts a JSON body to
 * an API path, and the reply is read as JSON. Tests use it to read the balance, add addresses,
 * insert orders and read records outside the UI. The first test opens the preview for product
 * "401" and swaps the delivery address through a faked picker result. It then submits, checks the
 * 200-point deduction and the exchange record, and follows the result screen back to the main
 * screen. The second test inserts an order by API and follows its row from the list to the detail.
 */
package com.melrotra.meiyi.ui.activity.user.order;

import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.PHONE;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.call;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.click;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.layout;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.login;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.ui.widget.layout.TextTextArrowLayout;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.user.address.DeliverAddressInfo;
import com.melrotra.meiyi.ui.activity.MainActivity;
import com.melrotra.meiyi.ui.activity.mall.MallTestSupport;
import com.melrotra.meiyi.ui.activity.user.address.DeliveryAddressActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Exchanging a points product (preview, submit, result), the points orders, one points order. */
@RunWith(RobolectricTestRunner.class)
public class PointsExchangeActivitiesTest {

    @BeforeClass
    public static void startServer() throws Exception {
        MallTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        MallTestSupport.stopServer();
    }

    /**
     * Reads a TextView's current text in the given activity.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads the user's total points from the profile endpoint; the test reads it before and after
     * submitting to measure the deduction.
     */
    private static int points() throws Exception {
        return call("/api/appUser/selectById", "{}").getJSONObject("data").getIntValue("totalIntegral");
    }

    @Test
    public void exchangeGoesToAnotherAddressAndShowsTheResult() throws Exception {
        login(PHONE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PointsOrderPreviewActivity.class).putExtra("keyProductId", "401");
        PointsOrderPreviewActivity preview = Robolectric.buildActivity(PointsOrderPreviewActivity.class, intent).setup().get();
        // The submit button becomes enabled once the preview has loaded, and only then are its
        // fields checked.
        waitUntil(() -> preview.findViewById(R.id.btn_points_order_preview).isEnabled());
        assertEquals("Desk Organizer", text(preview, R.id.tv_points_order_preview_product_name));
        assertEquals("Demo User", text(preview, R.id.tv_points_order_preview_delivery_name));

        // The new address gives detailAddress as a single space, which does not appear in the
        // address expected on the result screen.
        call("/api/appUser/insertReceivingAddress", "{\"name\":\"Li Si\",\"phone\":\"13900000002\",\"province\":\"South Province\","
                + "\"city\":\"Baymouth\",\"area\":\"East Bay\",\"detailAddress\":\" \",\"houseNumber\":\"3 Quay Road\"}");
        JSONArray addresses = call("/api/appUser/selectReceivingAddress", "{}").getJSONArray("data");
        // The last address in the list is taken as the one just inserted and is passed back as the
        // picker's choice.
        DeliverAddressInfo other = addresses.getJSONObject(addresses.size() - 1).toJavaObject(DeliverAddressInfo.class);
        click(preview.findViewById(R.id.tv_points_order_preview_choose_address));
        Intent choose = shadowOf(preview).getNextStartedActivity();
        assertEquals(DeliveryAddressActivity.class.getName(), choose.getComponent().getClassName());
        // The address screen must be opened with keyChoose true for the test to treat it as a
        // picker.
        assertTrue(choose.getBooleanExtra("keyChoose", false));
        // This fakes the address screen returning result code 1 with the chosen address under
        // "keyObject"; the delivery name updates without any wait.
        shadowOf(preview).receiveResult(choose, 1, new Intent().putExtra("keyObject", other));
        assertEquals("Li Si", text(preview, R.id.tv_points_order_preview_delivery_name));

        int points = points();
        click(preview.findViewById(R.id.btn_points_order_preview));
        waitUntil(preview::isFinishing);
        // The exchange costs 200 points; a balance of 1000 before submitting must read 800 after.
        assertEquals(points - 200, points());
        // The newest exchange record is expected first, and it must carry the chosen address's
        // name.
        assertEquals("Li Si", call("/api/integralOrder/selectExchangeRecord", "{}").getJSONObject("data").getJSONArray("records").getJSONObject(0).getString("name"));
        // The intent started when the preview finished carries what the result screen shows, so
        // the result screen is built from it.
        Intent done = shadowOf(preview).getNextStartedActivity();
        PointsExchangeResultActivity result = Robolectric.buildActivity(PointsExchangeResultActivity.class, done).setup().get();
        assertEquals("Li Si", text(result, R.id.tv_points_exchange_result_delivery_name));
        // The expected address is province, city, area and house number joined with no separator.
        assertEquals("South ProvinceBaymouthEast Bay3 Quay Road", text(result, R.id.tv_points_exchange_result_delivery_address));
        click(result.findViewById(R.id.btn_points_exchange_result_back_to_home));
        assertEquals(MainActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        // Going back to the main screen also finishes the result screen.
        assertTrue(result.isFinishing());
    }

    @Test
    public void pointsOrderIsListedAndOpensItsDetail() throws Exception {
        login(PHONE);
        // The insert call returns the new order's id as its data string, which is compared with
        // the id the list passes on.
        String orderId = call("/api/integralOrder/insert", "{\"integralProId\":\"401\",\"addressId\":\"201\"}").getString("data");
        ExchangeOrderActivity orders = Robolectric.buildActivity(ExchangeOrderActivity.class).setup().get();
        RecyclerView rows = orders.findViewById(R.id.rcv_exchange_order);
        // The adapter may not be set yet, so the wait checks it for null before counting rows.
        waitUntil(() -> rows.getAdapter() != null && ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size() > 0);
        layout(rows);
        // The first row is at position 0 here; no header offset is applied.
        click(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_exchange_order_check));
        Intent open = shadowOf(orders).getNextStartedActivity();
        assertEquals(orderId, open.getStringExtra("keyOrderId"));

        ExchangeOrderInfoActivity info = Robolectric.buildActivity(ExchangeOrderInfoActivity.class, open).setup().get();
        // The detail shows the order number as "P" plus the id, for example "P7" for id "7".
        waitUntil(() -> ("P" + orderId).equals(((TextTextArrowLayout) info.findViewById(R.id.ttal_exchange_order_num)).getArrowText()));
        assertEquals("Desk Organizer", text(info, R.id.tv_exchange_order_info_product_name));
        // The mobile is masked, keeping its first three and last four digits with four asterisks
        // between them.
        assertEquals("138****0001", text(info, R.id.tv_exchange_order_delivery_mobile));
    }
}

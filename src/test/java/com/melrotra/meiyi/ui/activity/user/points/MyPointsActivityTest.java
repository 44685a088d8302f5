/*
 * Exercises the my-points screen and the points-mall exchange records under Robolectric, against
 * the test server that MallTestSupport starts for the class. Card redemption answers through a
 * dialog tagged "tips_dialog". redeem() closes any such dialog first, enters a code, taps exchange
 * and waits for the next dialog. The first test compares the shown balance with the server's
 * total, redeems a 100-point card, and checks the new balance and the new top bill. The second
 * covers the empty-code toast, scan results, a card used twice and an unknown code. The third
 * inserts an order by API and checks its row shows -200.
 */
package com.melrotra.meiyi.ui.activity.user.points;

import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.PHONE;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.call;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.click;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.dialog;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.layout;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.login;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.toast;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.qrcode.CaptureActivity;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.ui.activity.mall.MallTestSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My points: balance, points-card redeem and the bill tabs; the points mall's exchange records. */
@RunWith(RobolectricTestRunner.class)
public class MyPointsActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        MallTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        MallTestSupport.stopServer();
    }

    /**
     * Reads a TextView's text inside the given dialog.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Closes the tips dialog left open (the screen shows one at a time), then redeems a card code. */
    private static void redeem(MyPointsActivity activity, String code) throws Exception {
        // Looked up by tag; the result is null when no tips dialog is showing.
        Dialog open = dialog(activity.getSupportFragmentManager(), "tips_dialog");
        // Closing the old dialog first means the wait below is met by the dialog for this code
        // rather than the earlier one.
        if (open != null) click(open.findViewById(R.id.btn_md_tips_sure));
        ((EditText) activity.findViewById(R.id.et_my_point_exchange_code)).setText(code);
        click(activity.findViewById(R.id.tv_my_point_exchange));
        waitUntil(() -> dialog(activity.getSupportFragmentManager(), "tips_dialog") != null);
    }

    @Test
    public void redeemedCardAddsItsPointsToBalanceAndBills() throws Exception {
        login(PHONE);
        MyPointsActivity activity = Robolectric.buildActivity(MyPointsActivity.class).setup().get();
        TextView balance = activity.findViewById(R.id.tv_my_point_balance);
        // The bill list sits in the first fragment of the manager; the test relies on index 0
        // being that fragment.
        RecyclerView bills = activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rcv_points_bill);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) bills.getAdapter();
        // The balance is read from the server so the screen's value can be compared with it.
        int points = call("/api/appUser/selectById", "{}").getJSONObject("data").getIntValue("totalIntegral");
        // Both the balance text and the bill list fill in after load, so the test waits for both.
        waitUntil(() -> String.valueOf(points).equals(balance.getText().toString()) && adapter.getData().size() > 0);
        // The bill count before redeeming; one more bill is expected afterwards.
        int count = adapter.getData().size();

        // Card "600001" is expected to add 100 points.
        redeem(activity, "600001");
        Dialog done = dialog(activity.getSupportFragmentManager(), "tips_dialog");
        assertEquals("成功兑换100", text(done, R.id.tv_md_tips_content));
        click(done.findViewById(R.id.btn_md_tips_sure));
        // With 500 points and 3 bills before, the screen must show "600" and 4 bills after the
        // dialog is closed.
        waitUntil(() -> String.valueOf(points + 100).equals(balance.getText().toString()) && adapter.getData().size() == count + 1);
        layout(bills);
        // The new bill is expected at position 0, at the top of the list.
        assertEquals("+100", ((TextView) bills.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_points_bill_value)).getText().toString());
        assertEquals("积分卡", ((TextView) bills.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_points_bill_title)).getText().toString());
    }

    @Test
    public void emptyUsedAndUnknownCodesAreRefused() throws Exception {
        login(PHONE);
        MyPointsActivity activity = Robolectric.buildActivity(MyPointsActivity.class).setup().get();
        // With the code field empty, the click gives the toast at once, checked without waiting.
        click(activity.findViewById(R.id.tv_my_point_exchange));
        assertEquals(activity.getString(R.string.text_please_input_exchange_code), toast());

        click(activity.findViewById(R.id.iv_my_point_scan));
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        EditText code = activity.findViewById(R.id.et_my_point_exchange_code);
        // A scan result that looks like a link leaves the code field empty.
        shadowOf(activity).receiveResult(scan, 1, new Intent().putExtra("keyCode", "http://x"));
        assertEquals("", code.getText().toString());
        // A plain numeric scan result is put into the field as it is.
        shadowOf(activity).receiveResult(scan, 1, new Intent().putExtra("keyCode", "600002"));
        assertEquals("600002", code.getText().toString());

        // The first redemption of "600002" succeeds, so the second one meets a card that is
        // already used.
        redeem(activity, "600002");
        redeem(activity, "600002");
        Dialog used = dialog(activity.getSupportFragmentManager(), "tips_dialog");
        assertEquals("this card has already been used", text(used, R.id.tv_md_tips_content));
        // The icon is checked by the resource id its background drawable was created from, read
        // through the shadow.
        assertEquals(R.mipmap.icon_already_exchange, shadowOf(used.findViewById(R.id.iv_md_tips_icon).getBackground()).getCreatedFromResId());
        // "999999" is a code the server does not accept.
        redeem(activity, "999999");
        Dialog unknown = dialog(activity.getSupportFragmentManager(), "tips_dialog");
        assertEquals("this card code is not valid", text(unknown, R.id.tv_md_tips_content));
        assertEquals(R.mipmap.icon_exchange_fail, shadowOf(unknown.findViewById(R.id.iv_md_tips_icon).getBackground()).getCreatedFromResId());
    }

    @Test
    public void exchangeRecordsListTheExchangedProducts() throws Exception {
        login(PHONE);
        // Inserting one exchange order gives the records screen exactly one row to show.
        call("/api/integralOrder/insert", "{\"integralProId\":\"401\",\"addressId\":\"201\"}");
        PointsMallBillActivity activity = Robolectric.buildActivity(PointsMallBillActivity.class).setup().get();
        RecyclerView rows = activity.findViewById(R.id.rcv_points_mall_bill);
        waitUntil(() -> ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size() == 1);
        layout(rows);
        assertEquals("Desk Organizer", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_points_bill_title)).getText().toString());
        // The exchange shows as a deduction of 200 points.
        assertEquals("-200", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_points_bill_value)).getText().toString());
    }
}

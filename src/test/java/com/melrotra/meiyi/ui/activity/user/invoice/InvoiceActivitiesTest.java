/*
 * Covers invoice titles end to end against the MallTestSupport server. In the first test the list
 * is opened with keyBoolean true: an added title comes back through InvoiceEditActivity's result
 * 1, the list reloads it, and tapping the row returns the chosen InvoiceInfo to the caller. In the
 * second test the list is opened without that extra, so tapping a row opens the editor instead.
 * There a personal title seeded through the API is switched to a company one, and the stored
 * record is read back. Separate phone numbers keep each test's list at the one row both rely on.
 */
package com.melrotra.meiyi.ui.activity.user.invoice;

import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.call;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.click;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.layout;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.login;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.toast;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.melrovel.library.ui.widget.layout.TextEditLayout;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.user.invoice.InvoiceListAdapter;
import com.melrotra.meiyi.entity.user.invoice.InvoiceInfo;
import com.melrotra.meiyi.ui.activity.mall.MallTestSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Invoice titles (list, choose for an order), adding and editing one. Each test signs in a user of its own. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceActivitiesTest {

    @BeforeClass
    public static void startServer() throws Exception {
        MallTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        MallTestSupport.stopServer();
    }

    /**
     * Fills a TextEditLayout field through its own setter, since the field is a layout wrapper,
     * not a plain EditText.
     */
    private static void type(InvoiceEditActivity activity, int id, String text) {
        ((TextEditLayout) activity.findViewById(id)).setEditText(text);
    }

    /**
     * Lays the list out first so position 0 has a view holder to click.
     */
    private static void tapFirstRow(RecyclerView rows) throws Exception {
        layout(rows);
        click(rows.findViewHolderForAdapterPosition(0).itemView);
    }

    @Test
    public void addedTitleIsListedAndChosenForTheOrder() throws Exception {
        login("13800000021");
        // With keyBoolean true, tapping a row returns the title as the result; the second test
        // omits it, and there the tap opens the editor.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvoiceListActivity.class).putExtra("keyBoolean", true);
        InvoiceListActivity list = Robolectric.buildActivity(InvoiceListActivity.class, intent).setup().get();
        // The add action is the navigation bar's edit text view, and the intent it starts is
        // reused to build the editor.
        click(((NavigationBarLayout) list.findViewById(R.id.nav_invoice_list)).getEditTextView());
        Intent add = shadowOf(list).getNextStartedActivity();

        InvoiceEditActivity edit = Robolectric.buildActivity(InvoiceEditActivity.class, add).setup().get();
        click(edit.findViewById(R.id.btn_invoice_edit_submit));
        // With all fields empty, the name check fails first and the editor stays open.
        assertEquals(edit.getString(R.string.text_please_input_your_name), toast());
        assertFalse(edit.isFinishing());
        type(edit, R.id.tel_invoice_edit_user_name, "Zhang San");
        type(edit, R.id.tel_invoice_edit_mobile, "13800000021");
        type(edit, R.id.tel_invoice_edit_email, "zs@example.com");
        click(edit.findViewById(R.id.btn_invoice_edit_submit));
        waitUntil(edit::isFinishing);
        // Result code 1 marks a saved title, and the same code is handed back to the list below.
        assertEquals(1, shadowOf(edit).getResultCode());

        // Feeding result 1 to the list makes it reload, and the wait then finds the new title.
        shadowOf(list).receiveResult(add, 1, null);
        RecyclerView rows = list.findViewById(R.id.rcv_invoice_list);
        waitUntil(() -> ((InvoiceListAdapter) rows.getAdapter()).getData().size() == 1);
        tapFirstRow(rows);
        // In choose mode, the tap finishes the list with result 1 and puts the InvoiceInfo under
        // keyObject.
        assertEquals(1, shadowOf(list).getResultCode());
        assertEquals("Zhang San", ((InvoiceInfo) shadowOf(list).getResultIntent().getSerializableExtra("keyObject")).getName());
    }

    @Test
    public void personalTitleIsEditedIntoACompanyOne() throws Exception {
        login("13800000022");
        // Seeds a personal title (type 1) straight through the API, so the list has one row on its
        // first load.
        call("/api/ShopInvoice/handleInvoice", "{\"cType\":\"add\",\"type\":\"1\",\"name\":\"Li Si\",\"phone\":\"13800000022\",\"email\":\"ls@example.com\"}");
        InvoiceListActivity list = Robolectric.buildActivity(InvoiceListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.rcv_invoice_list);
        waitUntil(() -> ((InvoiceListAdapter) rows.getAdapter()).getData().size() == 1);
        tapFirstRow(rows);
        // Without keyBoolean the tap starts the editor, and the editor shows the tapped title's
        // stored name.
        InvoiceEditActivity edit = Robolectric.buildActivity(InvoiceEditActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("Li Si", ((TextEditLayout) edit.findViewById(R.id.tel_invoice_edit_user_name)).getEditText());

        click(edit.findViewById(R.id.tv_invoice_edit_enterprise));
        // Switching to enterprise and then the tax option adds company fields, and the next submit
        // shows the tax number check is now enforced.
        click(edit.findViewById(R.id.tv_invoice_type_add_tax));
        click(edit.findViewById(R.id.btn_invoice_edit_submit));
        assertEquals(edit.getString(R.string.text_please_input_company_tax_num), toast());
        type(edit, R.id.tel_invoice_edit_tax_num, "91310000MA1FL0000X");
        type(edit, R.id.tel_invoice_edit_bank_name, "City Bank");
        type(edit, R.id.tel_invoice_edit_bank_account, "6222000011112222");
        click(edit.findViewById(R.id.btn_invoice_edit_submit));
        waitUntil(edit::isFinishing);

        // After the edit, the record reads type 2 and entType 2 with the entered tax number.
        JSONObject saved = call("/api/ShopInvoice/goodsList", "{}").getJSONObject("data").getJSONArray("records").getJSONObject(0);
        assertEquals("2", saved.getString("type"));
        assertEquals("2", saved.getString("entType"));
        assertEquals("91310000MA1FL0000X", saved.getString("num"));
        // A count still at one shows the submit updated the seeded title rather than adding a
        // second one.
        assertEquals(1, call("/api/ShopInvoice/goodsList", "{}").getJSONObject("data").getJSONArray("records").size());
    }
}

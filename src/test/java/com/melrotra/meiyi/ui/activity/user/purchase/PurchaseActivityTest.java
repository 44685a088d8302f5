/*
 * Exercises the purchase publish form and the published-purchase list under Robolectric, against
 * UserTestBackend, which is started for the class. submit() taps the sure button and returns the
 * latest toast. Each validation step can therefore be checked right after a click: first the
 * application scenario, then the budget, then the description. With all three filled, a success
 * dialog appears, and confirming it finishes the form. The list then shows one row whose title and
 * publish time match. The second test checks that typing a scenario name clears the chosen
 * scenario, then only builds the other publish activity.
 */
package com.melrotra.meiyi.ui.activity.user.purchase;

import static com.melrotra.meiyi.ui.activity.user.UserTestBackend.click;
import static com.melrotra.meiyi.ui.activity.user.UserTestBackend.findText;
import static com.melrotra.meiyi.ui.activity.user.UserTestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.user.purchase.PurchaseChooseItemAdapter;
import com.melrotra.meiyi.adapter.user.purchase.PurchaseListAdapter;
import com.melrotra.meiyi.ui.activity.user.UserTestBackend;
import com.melrovel.library.ui.widget.layout.TextEditLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PurchaseActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        UserTestBackend.start();
    }

    @AfterClass
    public static void stopServer() {
        UserTestBackend.stop();
    }

    /**
     * findText searches the decor view for the view showing the sure text, and the latest toast is
     * returned so the caller can compare it with the expected refusal.
     */
    private static String submit(PurchasePublishActivity activity) {
        click(findText(activity.getWindow().getDecorView(), activity.getString(R.string.text_sure)));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void publishedPurchaseIsListedWithItsProgress() throws Exception {
        UserTestBackend.login("13800000001");
        PurchasePublishActivity publish = Robolectric.buildActivity(PurchasePublishActivity.class).setup().get();
        GridView scenarios = publish.findViewById(R.id.gv_purchase_publish_application_scenario);
        GridView budgets = publish.findViewById(R.id.gv_purchase_publish_budget);
        // Both grids load three options from the backend; clicks before that would find nothing to
        // select.
        waitFor(() -> scenarios.getAdapter().getCount() == 3 && budgets.getAdapter().getCount() == 3);
        assertEquals(publish.getString(R.string.text_please_select_or_fill_in_application_scenario), submit(publish));

        // Selects the second scenario, whose name is copied into the name field.
        scenarios.performItemClick(null, 1, 1);
        TextEditLayout name = publish.findViewById(R.id.tel_purchase_publish_name);
        assertEquals("Production line", name.getEditText());
        // With a scenario chosen, the next missing field is the budget.
        assertEquals(publish.getString(R.string.text_please_select_budget_input), submit(publish));
        budgets.performItemClick(null, 2, 2);
        assertEquals(publish.getString(R.string.text_please_write_desc_application_scenario), submit(publish));
        ((EditText) publish.findViewById(R.id.et_purchase_publish_desc)).setText("Two dosing pumps");
        // "Two dosing pumps" has 16 characters, so the counter reads "16/200".
        assertEquals("16/200", ((TextView) publish.findViewById(R.id.tv_purchase_publish_desc_count)).getText().toString());

        // Clicked directly rather than through submit(), because success is checked through the
        // dialog instead of a toast.
        click(findText(publish.getWindow().getDecorView(), publish.getString(R.string.text_sure)));
        // The dialog fragment's tag marks when the dialog is up; its window is then read from
        // ShadowDialog.
        waitFor(() -> publish.getSupportFragmentManager().findFragmentByTag("tips_dialog") != null);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("Published: a supplier will contact you soon", ((TextView) done.findViewById(R.id.tv_md_content)).getText().toString());
        // Confirming the success dialog finishes the publish screen.
        done.findViewById(R.id.btn_md_dialog_sure).performClick();
        assertTrue(publish.isFinishing());

        PurchaseListActivity list = Robolectric.buildActivity(PurchaseListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.rcv_user_purchase_list);
        // Exactly one purchase is expected in the list after publishing.
        waitFor(() -> ((PurchaseListAdapter) rows.getAdapter()).getData().size() == 1);
        View row = rows.getChildAt(0);
        assertEquals("Two dosing pumps", ((TextView) row.findViewById(R.id.tv_user_purchase_list_title)).getText().toString());
        ViewGroup process = row.findViewById(R.id.ll_user_purchase_list_process);
        // The publish time is expected in child 10 of the row's progress layout, matching the
        // adapter's data for that row.
        assertEquals(((PurchaseListAdapter) rows.getAdapter()).getData().get(0).getPublishTime(),
                ((TextView) process.getChildAt(10)).getText().toString());
    }

    @Test
    public void typingAScenarioNameClearsTheChosenOneAndTheFlutterShellOpens() throws Exception {
        UserTestBackend.login("13800000001");
        PurchasePublishActivity publish = Robolectric.buildActivity(PurchasePublishActivity.class).setup().get();
        GridView scenarios = publish.findViewById(R.id.gv_purchase_publish_application_scenario);
        waitFor(() -> scenarios.getAdapter().getCount() == 3);
        scenarios.performItemClick(null, 0, 0);
        PurchaseChooseItemAdapter adapter = (PurchaseChooseItemAdapter) scenarios.getAdapter();
        // Choosing the first scenario sets the adapter's current index to 0.
        assertEquals(0, adapter.getCurrentIndex());
        ((TextEditLayout) publish.findViewById(R.id.tel_purchase_publish_name)).setEditText("Clean room");
        // Typing a name resets the index to -1, which means no scenario is chosen.
        assertEquals(-1, adapter.getCurrentIndex());

        // No assertions follow, so this passes as long as building the activity throws nothing.
        Robolectric.buildActivity(FlutterPurchasePublishActivity.class).setup();
    }
}

/*
 * Takes the after-sale application form through its validation steps one by one and then submits
 * it to the local server. After each submit tap the latest toast is read, and the test fills
 * exactly the field it names, in the order type, customer name, contact and description. A picture
 * is added by feeding an image back as an activity result. The success dialog is confirmed, which
 * finishes the screen. Last, the app's own OrderApiIO lists after-sale orders to prove the server
 * stored the chosen type.
 */
package com.melrotra.meiyi.ui.activity.product;

import static com.melrotra.meiyi.ui.activity.user.UserTestBackend.click;
import static com.melrotra.meiyi.ui.activity.user.UserTestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.melrotra.meiyi.R;
import com.melrotra.meiyi.ui.activity.mall.MallTestSupport;
import com.melrotra.meiyi.entity.user.order.AfterSaleOrderJson;
import com.melrotra.meiyi.io.api.OrderApiIO;
import com.melrotra.meiyi.ui.activity.user.UserTestBackend;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.ui.widget.layout.TextEditLayout;
import com.melrovel.library.ui.widget.layout.TextTextArrowLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class ProductAfterSaleApplyActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        UserTestBackend.start();
    }

    @AfterClass
    public static void stopServer() {
        UserTestBackend.stop();
    }

    /**
     * Sets the text inside the TextEditLayout directly, without key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextEditLayout) activity.findViewById(id)).setEditText(text);
    }

    /**
     * Taps submit and returns the latest toast. Toasts are not reset between calls, so each check
     * relies on the expected message differing from the one before it.
     */
    private static String toastAfterSubmit(Activity activity) {
        click(activity.findViewById(R.id.btn_after_sale_apply));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void applicationWithTypeFieldsAndPictureIsSubmitted() throws Exception {
        UserTestBackend.login("13800000001");
        ProductAfterSaleApplyActivity activity = Robolectric.buildActivity(ProductAfterSaleApplyActivity.class,
                new Intent().putExtra("keyProductId", "601")).setup().get();
        // With nothing filled in, the first complaint is the missing after-sale type.
        assertEquals(activity.getString(R.string.text_please_choose_after_sale_type), toastAfterSubmit(activity));

        click(activity.findViewById(R.id.ttal_after_sale_apply_type));
        // Waits until the latest dialog is the options picker itself, not merely any dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.np_options_picker_1) != null);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.np_options_picker_1)).setValue(1);
        picker.findViewById(R.id.tv_options_picker_submit).performClick();
        // Confirming the picker writes the chosen label into the type row.
        assertEquals("Calibration", ((TextTextArrowLayout) activity.findViewById(R.id.ttal_after_sale_apply_type)).getArrowText());

        // Each submit now names the next empty field, so the fields are filled in that order.
        assertEquals(activity.getString(R.string.text_please_input_customer_name), toastAfterSubmit(activity));
        type(activity, R.id.tel_after_sale_apply_customer, "Li Lei");
        assertEquals(activity.getString(R.string.text_please_input_contact_info), toastAfterSubmit(activity));
        type(activity, R.id.tel_after_sale_apply_contact, "13800000001");
        assertEquals(activity.getString(R.string.text_please_input_ques_desc), toastAfterSubmit(activity));
        ((EditText) activity.findViewById(R.id.et_after_sale_apply_content)).setText("Readings drift");

        GridView pictures = activity.findViewById(R.id.gv_after_sale_apply_pic);
        // performItemClick needs a view, so the adapter builds one for cell 0; the tap starts an
        // image-picking activity.
        pictures.performItemClick(pictures.getAdapter().getView(0, null, pictures), 0, 0);
        // Answers that started Intent with RESULT_OK and a picked image, after which the grid
        // grows to two cells.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                MallTestSupport.pickedImage());
        waitFor(() -> pictures.getAdapter().getCount() == 2);

        click(activity.findViewById(R.id.btn_after_sale_apply));
        // The submit request runs asynchronously, so the test waits for the tips_dialog fragment
        // before reading its dialog.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("tips_dialog") != null);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.text_wait_platform_check),
                ((TextView) done.findViewById(R.id.tv_md_content)).getText().toString());
        done.findViewById(R.id.btn_md_dialog_sure).performClick();
        // Confirming the success dialog finishes the form.
        assertTrue(activity.isFinishing());

        // A one-element array lets the anonymous callback hand its result out, since it can only
        // capture effectively final locals.
        final AfterSaleOrderJson[] orders = new AfterSaleOrderJson[1];
        OrderApiIO.getInstance().getAfterSaleOrderList("1", 1, new APIRequestCallback<AfterSaleOrderJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(AfterSaleOrderJson json) {
                orders[0] = json;
            }

            @Override
            public void onError(Tuple2<Integer, String> error) {
                // Any server error fails the test from inside the callback.
                throw new AssertionError(error._2);
            }

            @Override
            public void onComplete() {
            }
        });
        // Idles the main looper until onSuccess has run.
        waitFor(() -> orders[0] != null);
        // The first returned record carries the type chosen in the picker.
        assertEquals("Calibration", orders[0].getData().getRecords().get(0).getAfterType());
    }
}

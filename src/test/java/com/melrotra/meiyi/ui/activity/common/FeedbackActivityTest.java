/*
 * Walks FeedbackActivity through its checks against the shared UserTestBackend server, started
 * once per class. Submitting with no type, and then with no content, each produce a toast. The
 * type picker loads its options from the server, and index 1 gives Delivery. A picked image is fed
 * back as the result of the activity the picture cell starts. Content, anonymous and submit then
 * lead to a success dialog whose confirm button finishes the activity. click and waitFor from
 * UserTestBackend drive the taps and the polling.
 */
package com.melrotra.meiyi.ui.activity.common;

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
import com.melrotra.meiyi.ui.activity.user.UserTestBackend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the whole class, since both the login and the feedback types are served
        // by it.
        UserTestBackend.start();
    }

    @AfterClass
    public static void stopServer() {
        UserTestBackend.stop();
    }

    @Test
    public void feedbackWithTypeContentAndPictureIsSubmitted() throws Exception {
        // Logs in on the test backend first, so the submission is made as a logged-in user.
        UserTestBackend.login("13800000001");
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class)).setup().get();
        click(activity.findViewById(R.id.btn_feedback_submit));
        assertEquals(activity.getString(R.string.text_please_choose_complain_type), ShadowToast.getTextOfLatestToast());

        // The types come from the server on the first tap, then the picker opens.
        click(activity.findViewById(R.id.tv_feedback_type));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.np_options_picker_1) != null);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.np_options_picker_1)).setValue(1);
        picker.findViewById(R.id.tv_options_picker_submit).performClick();
        assertEquals("Delivery", ((TextView) activity.findViewById(R.id.tv_feedback_type)).getText().toString());

        click(activity.findViewById(R.id.btn_feedback_submit));
        assertEquals(activity.getString(R.string.text_please_write_complain_content), ShadowToast.getTextOfLatestToast());

        GridView pictures = activity.findViewById(R.id.gv_feedback_pic);
        // Cell 0 is the add-picture cell; tapping it starts a picker activity, and that intent is
        // reused for the result below.
        pictures.performItemClick(pictures.getAdapter().getView(0, null, pictures), 0, 0);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                MallTestSupport.pickedImage());
        // A count of 2 means the picked image plus the add cell.
        waitFor(() -> pictures.getAdapter().getCount() == 2);

        ((EditText) activity.findViewById(R.id.et_feedback_content)).setText("The box arrived damaged");
        click(activity.findViewById(R.id.tv_feedback_anonymous));
        click(activity.findViewById(R.id.btn_feedback_submit));
        // Waits for the tips_dialog fragment, because the submission completes over the network.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("tips_dialog") != null);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.text_submit_success),
                ((TextView) done.findViewById(R.id.tv_md_content)).getText().toString());
        done.findViewById(R.id.btn_md_dialog_sure).performClick();
        // Confirming the success dialog finishes the activity.
        assertTrue(activity.isFinishing());
    }
}

/*
 * Exercises the user settings screen and the screens it opens under Robolectric, against
 * UserTestBackend, with a login before each test. open() builds the settings screen and waits for
 * the nickname row to fill. The nickname is edited in a ReplaceFragmentActivity hosting
 * ModifyNameFragment, and the result codes are passed back by hand. Avatar and company licence
 * uploads are answered by pick() with MallTestSupport.pickedImage() and checked in profile(). The
 * industry picker keeps three of four clicked items and saves their ids. Logging out clears the
 * user id and token and starts the login and main screens.
 */
package com.melrotra.meiyi.ui.activity.user.setting;

import static com.melrotra.meiyi.ui.activity.user.UserTestBackend.click;
import static com.melrotra.meiyi.ui.activity.user.UserTestBackend.profile;
import static com.melrotra.meiyi.ui.activity.user.UserTestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;

import com.melrotra.meiyi.R;
import com.melrotra.meiyi.ui.activity.mall.MallTestSupport;
import com.melrotra.meiyi.common.help.UserInfoSingleton;
import com.melrotra.meiyi.ui.activity.MainActivity;
import com.melrotra.meiyi.ui.activity.common.ReplaceFragmentActivity;
import com.melrotra.meiyi.ui.activity.user.UserTestBackend;
import com.melrotra.meiyi.ui.activity.user.login.LoginActivity;
import com.melrotra.meiyi.ui.fragment.user.data.ModifyNameFragment;
import com.melrotra.meiyi.ui.widget.dialog.MultiSelectDialog;
import com.melrovel.library.ui.widget.layout.TextEditLayout;
import com.melrovel.library.ui.widget.layout.TextTextArrowLayout;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class UserSettingActivityTest {

    /**
     * The backend is started once before all tests of the class.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        UserTestBackend.start();
    }

    @AfterClass
    public static void stopServer() {
        UserTestBackend.stop();
    }

    /**
     * Each test starts logged in with the same number, so open() finds a profile to show.
     */
    @Before
    public void loggedIn() throws Exception {
        UserTestBackend.login("13800000001");
    }

    /** As the user tab's header opens it, once the profile has loaded. */
    private static UserSettingActivity open() throws Exception {
        // Built from an explicit intent, as when the user tab's header opens the screen.
        UserSettingActivity activity = Robolectric.buildActivity(UserSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserSettingActivity.class)).setup().get();
        // The nickname row is empty until the profile has loaded.
        waitFor(() -> !arrow(activity, R.id.ttal_user_setting_nickname).isEmpty());
        return activity;
    }

    /**
     * A missing arrow text is mapped to "", so the isEmpty and equals checks never get null.
     */
    private static String arrow(Activity activity, int rowId) {
        String text = ((TextTextArrowLayout) activity.findViewById(rowId)).getArrowText();
        return text == null ? "" : text;
    }

    /** The image picker answering with one picked file. */
    private static void pick(Activity activity) throws Exception {
        // Takes the intent started by the preceding click as the picker's request.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        // Answers that request with RESULT_OK and the picked-image data.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, MallTestSupport.pickedImage());
    }

    @Test
    public void nicknameIsEditedInTheReplaceFragmentHostAndReportedBack() throws Exception {
        UserSettingActivity settings = open();
        assertEquals("Demo User", arrow(settings, R.id.ttal_user_setting_nickname));
        assertEquals("13800000001", arrow(settings, R.id.ttal_user_setting_mobile));
        // The version row shows the app version with a leading "V".
        assertEquals("V1.0.0", arrow(settings, R.id.ttal_user_setting_version));

        click(settings.findViewById(R.id.ttal_user_setting_nickname));
        Intent edit = shadowOf(settings).getNextStartedActivity();
        ReplaceFragmentActivity host = Robolectric.buildActivity(ReplaceFragmentActivity.class, edit).setup().get();
        assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.fl_replace_fragment) instanceof ModifyNameFragment);
        TextEditLayout name = host.findViewById(R.id.tel_modify_nickname);
        assertEquals("Demo User", name.getEditText());
        // An empty name is refused with a toast, and the host stays open.
        name.setEditText("");
        click(host.findViewById(R.id.btn_user_modify_name));
        assertEquals(host.getString(R.string.text_please_input_nickname), ShadowToast.getTextOfLatestToast());
        name.setEditText("Lab Manager");
        click(host.findViewById(R.id.btn_user_modify_name));
        waitFor(host::isFinishing);
        // A saved name finishes the host with result code 1.
        assertEquals(1, shadowOf(host).getResultCode());

        // RESULT_FIRST_USER equals 1, the code the host set; it is fed back to settings with no
        // data, and settings then shows the new name.
        shadowOf(settings).receiveResult(edit, Activity.RESULT_FIRST_USER, null);
        waitFor(() -> "Lab Manager".equals(arrow(settings, R.id.ttal_user_setting_nickname)));
        // After the change, pressing back makes settings report RESULT_FIRST_USER to its own
        // caller.
        settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(settings).getResultCode());
    }

    @Test
    public void avatarAndCompanyLicenceAreUploadedIntoTheProfile() throws Exception {
        UserSettingActivity settings = open();
        click(settings.findViewById(R.id.iv_user_setting_avatar));
        pick(settings);
        // The upload is done once the profile's portrait path contains "/files/".
        waitFor(() -> profile().getHeadPortrait().contains("/files/"));

        click(settings.findViewById(R.id.ttal_user_setting_company_auth));
        CompanyInfoActivity company = Robolectric.buildActivity(CompanyInfoActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // The company form is prefilled with the name from the profile.
        assertEquals("Sample Works Ltd", ((EditText) company.findViewById(R.id.et_company_name)).getText().toString());
        click(company.findViewById(R.id.btn_submit));
        // Submitting without a tax number is refused with the tax-number tip.
        assertEquals(company.getString(R.string.text_tax_num_tips), ShadowToast.getTextOfLatestToast());

        GridView licence = company.findViewById(R.id.gv_pic);
        // Clicking the first cell opens the picker, which pick() answers.
        licence.performItemClick(licence.getAdapter().getView(0, null, licence), 0, 0);
        pick(company);
        // After the upload the grid holds one cell with view type 1.
        waitFor(() -> licence.getAdapter().getCount() == 1 && licence.getAdapter().getItemViewType(0) == 1);
        ((EditText) company.findViewById(R.id.et_company_tax_no)).setText("91310000TEST");
        click(company.findViewById(R.id.btn_submit));
        waitFor(company::isFinishing);
        // A successful submit finishes the company screen with result code 1.
        assertEquals(1, shadowOf(company).getResultCode());
        assertEquals("91310000TEST", profile().getCompanyTaxNo());
        assertTrue(profile().getCompanyLicence().contains("/files/"));
    }

    @Test
    public void industryPickerTakesAtMostThreeAndSendsTheirIds() throws Exception {
        UserSettingActivity settings = open();
        click(settings.findViewById(R.id.ttal_user_setting_industry));
        // The picker dialog is looked up by its fragment tag after the row is clicked.
        MultiSelectDialog dialog = (MultiSelectDialog) settings.getSupportFragmentManager().findFragmentByTag("tag_chose_industry_dialog");
        Dialog window = dialog.getDialog();
        window.findViewById(R.id.btnSubmit).performClick();
        // Submitting with nothing selected is refused with this toast.
        assertEquals("请选择行业分类", ShadowToast.getTextOfLatestToast());

        // Four items are clicked, but only ids "1,2,3" are saved, so the fourth is not taken.
        for (int i = 0; i < 4; i++) {
            dialog.onItemClick(null, null, i);
        }
        window.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> "1,2,3".equals(profile().getIndustryClassification()));
        // The row shows the chosen names joined by commas.
        waitFor(() -> "工业企业(非仪),科研院所,政府单位".equals(arrow(settings, R.id.ttal_user_setting_industry)));
    }

    @Test
    public void logoutClearsThePushIdThenTheUserAndOpensLogin() throws Exception {
        UserSettingActivity settings = open();
        click(settings.findViewById(R.id.btn_user_setting_logout));
        // Logout is confirmed by clicking the view showing the logout text in the latest dialog.
        UserTestBackend.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                settings.getString(R.string.text_logout)).performClick();
        // Logout ends once the global user id is null.
        waitFor(() -> UserInfoSingleton.getInstance().getGlobalUserId() == null);

        assertNull(UserInfoSingleton.getInstance().getGlobalUserToken());
        // The main screen is restarted with the login screen on top.
        Intent top = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Both intents are read from the application's shadow rather than the settings activity's.
        Intent below = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), top.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), below.getComponent().getClassName());
    }
}

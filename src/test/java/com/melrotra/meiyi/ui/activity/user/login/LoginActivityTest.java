/*
 * Drives sign-in through LoginActivity, the WeChat entry and BindMobileActivity against
 * UserTestBackend, which also exposes the SMS code it issued for each number. Each test starts
 * logged out, so a user id or stored user can only come from that test's own flow. A successful
 * login is checked in two places: the user and token in SharedPreUtils and the global id in
 * UserInfoSingleton. The screen must also start MainActivity with FLAG_ACTIVITY_CLEAR_TASK and
 * finish. Form errors and server refusals are read from the latest toast, and both leave the
 * activity open.
 */
package com.melrotra.meiyi.ui.activity.user.login;

import static com.melrotra.meiyi.ui.activity.user.UserTestBackend.click;
import static com.melrotra.meiyi.ui.activity.user.UserTestBackend.smsCode;
import static com.melrotra.meiyi.ui.activity.user.UserTestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melrotra.meiyi.R;
import com.melrotra.meiyi.common.help.UserInfoSingleton;
import com.melrotra.meiyi.entity.user.UserInfoEntity;
import com.melrotra.meiyi.ui.activity.MainActivity;
import com.melrotra.meiyi.ui.activity.user.UserTestBackend;
import com.melrotra.meiyi.ui.fragment.user.login.BindMobileStepOneFragment;
import com.melrotra.meiyi.ui.fragment.user.login.BindMobileStepTwoFragment;
import com.melrotra.meiyi.utils.SharedPreUtils;
import com.melrotra.meiyi.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        UserTestBackend.start();
    }

    @AfterClass
    public static void stopServer() {
        UserTestBackend.stop();
    }

    @Before
    public void loggedOut() {
        // Clears the session before every test, so a login from an earlier test can't satisfy the
        // null and non-null id checks.
        UserTestBackend.logout();
    }

    /** As ActivityUtils.isLogined(x, true) opens it. */
    private static LoginActivity open() {
        // Builds the activity from an explicit intent with no extras.
        return Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
    }

    private static void assertStartedMainAlone(android.app.Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Tests the CLEAR_TASK bit in the flag mask, so other flags may be set as well.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void smsLoginSendsCodeRefusesWrongCodeAndStoresUserAndToken() throws Exception {
        LoginActivity activity = open();
        TextView getCode = activity.findViewById(R.id.tv_login_get_code);
        ((EditText) activity.findViewById(R.id.et_login_mobile)).setText("13900000021");
        click(getCode);
        // Waits for the backend to have issued a code and for the button to turn disabled after
        // sending.
        waitFor(() -> smsCode("13900000021") != null && !getCode.isEnabled());
        String code = smsCode("13900000021");

        // Ticks the agreement, which login requires before any request, as the next test shows.
        click(activity.findViewById(R.id.tv_login_agreement));
        EditText codeField = activity.findViewById(R.id.et_login_code);
        // Picks a code that can't match: if the real one is 111111 it types 222222, otherwise
        // 111111.
        codeField.setText(code.equals("111111") ? "222222" : "111111");
        click(activity.findViewById(R.id.btn_login_now));
        waitFor(() -> "wrong verification code".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // A refused code must leave no global user id.
        assertNull(UserInfoSingleton.getInstance().getGlobalUserId());

        codeField.setText(code);
        click(activity.findViewById(R.id.btn_login_now));
        waitFor(activity::isFinishing);
        UserInfoEntity user = SharedPreUtils.getInstance().getUserInfo();
        assertEquals("13900000021", user.getMobile());
        // The stored user must carry a non-empty token, not only the mobile number.
        assertFalse(user.getUserToken().isEmpty());
        assertNotNull(UserInfoSingleton.getInstance().getGlobalUserId());
        assertStartedMainAlone(activity);
    }

    @Test
    public void loginFormRulesComeBeforeAnyRequest() {
        LoginActivity activity = open();
        EditText mobile = activity.findViewById(R.id.et_login_mobile);
        click(activity.findViewById(R.id.tv_login_get_code));
        // The rules are checked in this order: empty mobile, then a malformed mobile such as
        // 12345, then the agreement, then the invite code.
        assertEquals(activity.getString(R.string.text_please_input_mobile_num), ShadowToast.getTextOfLatestToast());
        mobile.setText("12345");
        click(activity.findViewById(R.id.tv_login_get_code));
        assertEquals(activity.getString(R.string.text_please_input_true_mobile), ShadowToast.getTextOfLatestToast());

        mobile.setText("13900000022");
        ((EditText) activity.findViewById(R.id.et_login_code)).setText("123456");
        click(activity.findViewById(R.id.btn_login_now));
        // Even with a valid mobile and code, the unticked agreement stops login.
        assertEquals(activity.getString(R.string.text_please_agree_user_service_agreement), ShadowToast.getTextOfLatestToast());

        click(activity.findViewById(R.id.tv_login_agreement));
        ((EditText) activity.findViewById(R.id.et_invite_code)).setText("999");
        // Once the agreement is ticked, an invite code of 999 fails the recommender-mobile check,
        // and no request leaves the screen.
        click(activity.findViewById(R.id.btn_login_now));
        assertEquals(activity.getString(R.string.text_please_input_true_recommender_mobile), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void weChatLoginAsksAgreementFirstAndSdkAnswersNotInstalled() throws Exception {
        LoginActivity activity = open();
        click(activity.findViewById(R.id.iv_login_by_wx));
        // Without the agreement, the WeChat button only shows the dialog tagged agreement_dialog.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("agreement_dialog"));

        // Calls the dialog's agree callback directly; WeChat isn't installed under Robolectric, so
        // the not-installed toast follows.
        activity.onAgree();
        assertEquals(activity.getString(R.string.text_wx_is_not_install), ShadowToast.getTextOfLatestToast());

        // WeChat hands its auth code to the wxapi entry; the server refuses WeChat sign-in.
        SendAuth.Resp resp = new SendAuth.Resp();
        // An ERR_OK response with a code makes the entry send that code to the server, whose
        // refusal shows as the toast waited for below.
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-code";
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        entry.onResp(resp);
        waitFor(() -> "WeChat sign-in is not available".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // A refused WeChat sign-in must leave no user id.
        assertNull(UserInfoSingleton.getInstance().getGlobalUserId());
        assertFalse(activity.isFinishing());
    }

    /**
     * Returns the first visible fragment, or null if none is visible, so the instanceof checks
     * fail rather than throw.
     */
    private static Fragment shown(BindMobileActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) return fragment;
        }
        return null;
    }

    @Test
    public void bindMobileSendsCodeOnStepTwoAndLogsIn() throws Exception {
        // keyUserId carries the third-party id that the mobile number is being bound to.
        BindMobileActivity activity = Robolectric.buildActivity(BindMobileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BindMobileActivity.class).putExtra("keyUserId", "wx-third-1"))
                .setup().get();
        ((EditText) activity.findViewById(R.id.et_bind_mobile_num)).setText("13900000023");
        click(activity.findViewById(R.id.btn_bind_mobile_get_code));
        waitFor(() -> smsCode("13900000023") != null);
        // Sending the code moves the activity from step one to step two.
        assertTrue(shown(activity) instanceof BindMobileStepTwoFragment);

        // Back from step two returns to step one.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Runs pending main-looper work so the step change caused by back has happened before the
        // visible fragment is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof BindMobileStepOneFragment);
        assertFalse(activity.isFinishing());
        click(activity.findViewById(R.id.btn_bind_mobile_get_code));

        ((EditText) activity.findViewById(R.id.et_bind_mobile_code)).setText(smsCode("13900000023"));
        // The code typed here is the one issued for this number; a correct code finishes the
        // activity and stores the bound mobile.
        click(activity.findViewById(R.id.btn_bind_mobile_done));
        waitFor(activity::isFinishing);
        assertEquals("13900000023", SharedPreUtils.getInstance().getUserInfo().getMobile());
        assertStartedMainAlone(activity);
    }
}

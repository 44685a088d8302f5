/*
 * Checks the launch screen's consent and deep-link paths. startAfterSplash builds WelcomeActivity
 * and advances the main looper by two seconds of simulated time, so the splash delay runs out and
 * the next step appears. click presses a button in the dialog shown under the tag
 * agreement_dialog. Each test sets the stored consent in SharedPreUtils before launch: with
 * consent false the agreement dialog appears, and with consent true the deep link is handled
 * directly.
 */
package com.melrotra.meiyi.ui.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import com.melrotra.meiyi.App;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.push.service.SupGTIntentService;
import com.melrotra.meiyi.ui.activity.MainActivity;
import com.melrotra.meiyi.utils.SharedPreUtils;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.MethodCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/** Splash, consent and deep link. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private WelcomeActivity startAfterSplash(Intent intent) {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
        // idleFor runs only the delayed messages that fall due within two seconds, so the splash
        // delay must fit inside that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return welcome;
    }

    private void click(WelcomeActivity welcome, int buttonId) {
        // The dialog exists only after the splash delay, so click must be called after
        // startAfterSplash.
        DialogFragment dialog = (DialogFragment) welcome.getSupportFragmentManager().findFragmentByTag("agreement_dialog");
        dialog.getDialog().findViewById(buttonId).performClick();
    }

    @Test
    public void agreeSavesConsentStartsPushAndOpensMain() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreUtils.getInstance().saveAgreeAgreement(false);
        // Cleared so that the next started service checked below is the one the agree button
        // starts, not one left over from app start-up.
        shadowOf(app).clearStartedServices();
        WelcomeActivity welcome = startAfterSplash(null);

        click(welcome, R.id.btn_dialog_agree_agreement);

        assertTrue(SharedPreUtils.getInstance().isAgreeAgreement());
        assertEquals(SupGTIntentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void refuseClosesWithoutConsentOrMain() {
        SharedPreUtils.getInstance().saveAgreeAgreement(false);
        WelcomeActivity welcome = startAfterSplash(null);

        click(welcome, R.id.btn_dialog_refuse_agreement);

        assertFalse(SharedPreUtils.getInstance().isAgreeAgreement());
        // Refusing starts no screen at all, leaves consent false and finishes the activity.
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void deepLinkPushesRouteAndOpensFlutterOverMain() {
        // Consent is already given, so no dialog appears and the link is routed straight away.
        SharedPreUtils.getInstance().saveAgreeAgreement(true);
        WelcomeActivity welcome = startAfterSplash(new Intent(Intent.ACTION_VIEW,
                Uri.parse("appscheme://www.app.example/ebookDetail?eId=5&pId=9")));

        // Most recent first: the Flutter screen lies over main.
        assertEquals(FlutterActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        // The route reaches Flutter as a "push" call on the home channel. The link's path becomes
        // the router argument and each query parameter becomes a string argument, so eId=5 and
        // pId=9 arrive as "5" and "9".
        List<MethodCall> calls = App.getInstance().getFlutterEngine().getDartExecutor().getSentCalls("supmet.flutter.channel.home");
        assertEquals("push", calls.get(0).method);
        Map<?, ?> args = (Map<?, ?>) calls.get(0).arguments;
        assertEquals("/ebookDetail", args.get("router"));
        assertEquals("5", args.get("eId"));
        assertEquals("9", args.get("pId"));
    }
}

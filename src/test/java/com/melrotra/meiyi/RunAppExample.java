/*
 * Drives the app end to end under Robolectric with native graphics on a 360x720 dp xhdpi screen. A
 * StubServer on a free port becomes the API host, and the launch intent opens WelcomeActivity. The
 * agreement dialog is accepted, and the intent this starts is built as MainActivity. Each tab is
 * then selected in turn. The main looper runs for three seconds of wall time so replies and images
 * land, and the decor view is rendered to a PNG. setUp and tearDown share the server field and the
 * meiyi.api.host property, which is set before any activity is built.
 */
package com.melrotra.meiyi;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.melrotra.meiyi.ui.activity.MainActivity;
import com.melrotra.meiyi.ui.activity.common.WelcomeActivity;
import com.melrotra.meiyi.utils.SharedPreUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.StubServer;

/**
 * Runs the app as its host would: the stand-in server on 127.0.0.1, the launcher activity, the
 * agreement accepted, then a screenshot of each main tab under target/screenshots/.
 * Run: mvn -B test -Dtest=RunAppExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class RunAppExample {
    /**
     * The screenshot for index i is named after TABS[i], so the names are right only while this
     * order matches the page order behind onToPageByIndex.
     */
    private static final String[] TABS = {"home", "mall", "service", "cart", "user"};
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        System.setProperty("meiyi.api.host", "http://127.0.0.1:" + server.start(0));
    }

    @After
    public void tearDown() {
        // Cleared before the server stops, so a later test in the same JVM does not inherit a host
        // whose port is no longer served.
        System.clearProperty("meiyi.api.host");
        server.stop();
    }

    @Test
    public void startAgreeAndShootEachTab() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Resetting the flag makes WelcomeActivity show the agreement dialog again; the fragment
        // looked up below must exist for the cast and click to work.
        SharedPreUtils.getInstance().saveAgreeAgreement(false);
        // Uses the manifest's launcher intent, so the run starts from the same activity a real
        // launch would.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        // Advances the paused main looper's clock by two seconds, so work WelcomeActivity posted
        // with a delay up to then runs before the dialog is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        DialogFragment agreement = (DialogFragment) welcome.getSupportFragmentManager().findFragmentByTag("agreement_dialog");
        // Clicking agree is what makes WelcomeActivity start the next activity, which is read back
        // just below.
        agreement.getDialog().findViewById(R.id.btn_dialog_agree_agreement).performClick();

        // Robolectric records started intents without launching them, so the recorded intent is
        // used to build MainActivity by hand.
        Intent main = shadowOf(welcome).getNextStartedActivity();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        File dir = new File("target/screenshots");
        // mkdirs returns false when the directory already exists; the result is ignored because
        // either way the folder is there.
        dir.mkdirs();
        for (int i = 0; i < TABS.length; i++) {
            activity.onToPageByIndex(i);
            settle(3000);
            // The decor view covers the whole window, so the picture includes the bottom tab bar
            // as well as the page.
            shoot(activity.getWindow().getDecorView(), new File(dir, "main_" + TABS[i] + ".png"));
        }
        System.out.println("Screenshots in " + dir.getAbsolutePath());
    }

    /** Runs the main looper while network answers and images arrive. */
    private static void settle(long millis) throws InterruptedException {
        // Wall-clock loop: idle() runs tasks already due on the main looper, and the 20 ms sleep
        // lets network and image threads post more before the next pass, giving about 150 passes
        // for 3000 ms.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void shoot(View view, File file) throws Exception {
        // The size comes from the qualifiers: 360x720 dp at xhdpi, density 2, gives 720x1440
        // pixels.
        int w = view.getResources().getDisplayMetrics().widthPixels;
        int h = view.getResources().getDisplayMetrics().heightPixels;
        // An explicit exact measure and layout at full screen size makes the drawn frame match the
        // display, whatever size the window's own layout pass left.
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

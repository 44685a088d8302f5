/*
 * Tests MainActivity's tab switching and its floating button. A StubServer serves as API host, and
 * the saved user is empty, so the activity starts logged out. shownTab idles the looper and
 * reports the first added, visible fragment, which is how each step reads the current tab. One
 * test goes to index 4 and back with the back key, then delivers a new intent with keyType 3. The
 * other taps the last child of the content view before and after a login.
 */
package com.melrotra.meiyi.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.melrovel.library.utils.FastClickUtils;
import com.melrotra.meiyi.common.help.UserInfoSingleton;
import com.melrotra.meiyi.entity.user.UserInfoEntity;
import com.melrotra.meiyi.ui.activity.user.login.LoginActivity;
import com.melrotra.meiyi.ui.fragment.home.HomePageFragment;
import com.melrotra.meiyi.ui.fragment.mall.MallPageFragment;
import com.melrotra.meiyi.ui.fragment.user.UserPageFragment;
import com.melrotra.meiyi.utils.SharedPreUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

/** The tab shell; the floating customer-service button. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        System.setProperty("meiyi.api.host", "http://127.0.0.1:" + server.start(0));
        // An empty UserInfoEntity has no user id, so the first tap on the floating button takes
        // the login path.
        SharedPreUtils.getInstance().saveUserInfo(new UserInfoEntity());
        UserInfoSingleton.getInstance().refreshUserSingleton();
        // The tap guard keeps an earlier test's last tap while the clock restarts; a tap now puts it
        // before this test's taps, which come 2 s later.
        FastClickUtils.isFastClick();
    }

    @After
    public void tearDown() {
        System.clearProperty("meiyi.api.host");
        server.stop();
    }

    /**
     * Returns the class of the first fragment that is added and not hidden, or null when there is
     * none; if two were visible, the earlier one in the manager's list would win.
     */
    private static Class<?> shownTab(MainActivity activity) {
        // Idling first lets pending fragment transactions commit, so the check sees the tab just
        // selected.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                return f.getClass();
            }
        }
        return null;
    }

    @Test
    public void backOnAnotherTabReturnsHomeAndKeyTypeOpensTabs() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertEquals(HomePageFragment.class, shownTab(activity));

        // Index 4 is the user page, matching the last entry of RunAppExample's tab list.
        activity.onToPageByIndex(4);
        assertEquals(UserPageFragment.class, shownTab(activity));
        // true means the key was consumed: from a non-home tab, back returns to home instead of
        // closing the activity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(HomePageFragment.class, shownTab(activity));
        assertFalse(activity.isFinishing());

        // newIntent runs onNewIntent on the live activity, and keyType 3 selects the mall page.
        controller.newIntent(new Intent(activity, MainActivity.class).putExtra("keyType", 3));
        assertEquals(MallPageFragment.class, shownTab(activity));
    }

    @Test
    public void floatButtonAsksForLoginThenStartsChat() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The floating button is taken to be the last child of the content view; the two seconds
        // of idling above let it be attached before the tap.
        content.getChildAt(content.getChildCount() - 1).performClick();
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // 9902 is the request code this login is started with, so its result can be matched on
        // return.
        assertEquals(9902, login.requestCode);

        UserInfoEntity user = new UserInfoEntity();
        user.setUserId("7");
        SharedPreUtils.getInstance().saveUserInfo(user);
        UserInfoSingleton.getInstance().refreshUserSingleton();
        // Granted before the second tap, so that tap's outcome is the chat step rather than a
        // permission request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // These two seconds also put the second tap past the tap guard's interval since the first
        // tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        content.getChildAt(content.getChildCount() - 1).performClick();
        // The chat step ends in this toast in the test run.
        assertEquals("Customer service chat is not available", ShadowToast.getTextOfLatestToast());
    }
}

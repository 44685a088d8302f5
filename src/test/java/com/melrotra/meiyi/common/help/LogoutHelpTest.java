/*
 * Checks that LogoutHelp.doLogout(true) clears the stored user and starts two activities:
 * MainActivity with FLAG_ACTIVITY_CLEAR_TASK, then LoginActivity above it.
 */
package com.melrotra.meiyi.common.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.melrotra.meiyi.entity.user.UserInfoEntity;
import com.melrotra.meiyi.ui.activity.MainActivity;
import com.melrotra.meiyi.ui.activity.user.login.LoginActivity;
import com.melrotra.meiyi.utils.SharedPreUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogoutHelpTest {

    @Test
    public void logoutForgetsTheUserAndRestartsOnMainWithLoginOnTop() {
        UserInfoEntity user = new UserInfoEntity();
        user.setUserId("7");
        SharedPreUtils.getInstance().saveUserInfo(user);
        // The singleton caches the user, so it is refreshed after saving; without this, the null
        // id after logout would not prove that a user had been cleared.
        UserInfoSingleton.getInstance().refreshUserSingleton();

        LogoutHelp.doLogout(true);

        assertNull(UserInfoSingleton.getInstance().getGlobalUserId());
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric hands back the last started activity first: login sits on top.
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The second read returns the earlier-started MainActivity intent; the clear-task flag
        // shows it replaces the task instead of stacking on it.
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}

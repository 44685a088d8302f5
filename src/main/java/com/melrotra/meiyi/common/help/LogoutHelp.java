package com.melrotra.meiyi.common.help;

import android.content.Context;
import android.content.Intent;

import com.melrotra.meiyi.App;
import com.melrotra.meiyi.ui.activity.MainActivity;
import com.melrotra.meiyi.ui.activity.user.login.LoginActivity;
import com.melrotra.meiyi.utils.SharedPreUtils;

/**
 * 退出登录
 */
public class LogoutHelp {

    /**
     * Forgets the stored user. With toLogin the task restarts on the main screen with the login
     * screen on top, so back from login lands on the logged-out main screen.
     */
    public static void doLogout(boolean toLogin) {
        SharedPreUtils.getInstance().clearLoginSharedPreference();
        if (toLogin) {
            Context context = App.getInstance();
            Intent main = new Intent(context, MainActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivities(new Intent[]{main, new Intent(context, LoginActivity.class)});
        }
    }
}

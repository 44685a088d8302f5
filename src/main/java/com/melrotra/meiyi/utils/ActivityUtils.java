/*
 * Gates actions behind a login check and keeps a shared list of open activities so they can all be
 * closed at once. Both isLogined overloads treat an empty global user id as logged out, and can
 * then open LoginActivity for a result. addActivity and removeActivity maintain the list that
 * finishAllActivity walks and then empties.
 */
package com.melrotra.meiyi.utils;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.common.help.UserInfoSingleton;
import com.melrotra.meiyi.ui.activity.user.login.LoginActivity;

import java.util.LinkedList;

public class ActivityUtils {

    /**
     * Static list shared by all callers, in the order activities were added; it is changed only by
     * addActivity, removeActivity and finishAllActivity.
     */
    private static final LinkedList<Activity> activityList = new LinkedList<>();
    /**
     * 判断是否已经登录
     * @param activity 当前Activity
     * @param isLogin 是否需要跳转到登录界面
     * @return 已登录返回true
     */
    public static boolean isLogined(Activity activity, boolean isLogin) {
        if (activity == null) {
            return false;
        }
        // Login state comes only from whether the stored global user id is empty; nothing else is
        // checked.
        if (StringUtils.isEmpty(UserInfoSingleton.getInstance().getGlobalUserId())) {
            if (isLogin) {
                Intent intent = new Intent(activity, LoginActivity.class);
                // The result with request code 9902 comes back to this activity's
                // onActivityResult.
                activity.startActivityForResult(intent, 9902);
            }
            return false;
        } else {
            return true;
        }
    }

    public static boolean isLogined(Fragment fragment, boolean isLogin) {
        if (fragment == null) {
            return false;
        }
        if (StringUtils.isEmpty(UserInfoSingleton.getInstance().getGlobalUserId())) {
            if (isLogin) {
                Intent intent = new Intent(fragment.getContext(), LoginActivity.class);
                // Started from the fragment, so the 9902 result goes to the fragment's
                // onActivityResult rather than the host activity's.
                fragment.startActivityForResult(intent, 9902);
            }
            return false;
        } else {
            return true;
        }
    }


    /**
     * 清理所有的activity
     */
    public static void finishAllActivity() {
        for (Activity activity : activityList) {
            // Null entries and activities already finishing are skipped, so finish is not called
            // twice.
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared after the loop so the list holds no finished activities.
        activityList.clear();
    }
    /**
     * 添加activity
     */
    public static void addActivity(Activity activity) {
        activityList.add(activity);
    }
    /**
     * 移除activity
     */
    public static void removeActivity(Activity activity) {
        activityList.remove(activity);
    }
}

/*
 * Shows short and long toasts through one shared Toast object built on the application context. It
 * also offers validation helpers that show a message when a check fails. Each int overload
 * resolves a string resource and delegates to its CharSequence version. The helpers return true
 * only when they showed a toast, so a caller can stop on true; an empty message makes them return
 * false without running the check.
 */
package com.melrotra.meiyi.utils;

import android.os.Build;
import android.view.Gravity;
import android.widget.Toast;

import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.App;

import java.util.List;

public class ToastUtils {

    /**
     * Created on the first show and reused afterwards; each call resets its duration and text
     * before showing it again.
     */
    private static Toast toast;

    /**
     * 短时间显示Toast
     *
     * @param message
     */
    public static void showShort(CharSequence message) {
        // A null message shows nothing.
        if (null == message) return;

        if (App.getInstance().getApplicationContext() == null) {
            return;
        }

        if (toast == null) {
            toast = Toast.makeText(App.getInstance().getApplicationContext(), "", Toast.LENGTH_SHORT);
        } else {
            toast.setDuration(Toast.LENGTH_SHORT);
        }

        toast.setText(message);
        // Gravity is set only below Android R, because the platform ignores setGravity on text
        // toasts from R onward.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }

        toast.show();
    }

    /**
     * 短时间显示Toast
     *
     * @param id
     */
    public static void showShort(int id) {
        if (App.getInstance().getApplicationContext() == null) {
            return;
        }

        showShort(App.getInstance().getApplicationContext().getText(id));
    }

    /**
     * 长时间显示Toast
     *
     * @param message
     */
    public static void showLong(CharSequence message) {
        if (null == message) return;

        if (App.getInstance().getApplicationContext() == null) {
            return;
        }

        if (toast == null) {
            // The duration is set both at creation and on reuse, so a long call after a short one
            // lengthens the same Toast.
            toast = Toast.makeText(App.getInstance().getApplicationContext(), "", Toast.LENGTH_LONG);
        } else {
            toast.setDuration(Toast.LENGTH_LONG);
        }

        toast.setText(message);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }

        toast.show();
    }

    /**
     * 长时间显示Toast
     *
     * @param id
     */
    public static void showLong(int id) {
        if (App.getInstance().getApplicationContext() == null) {
            return;
        }
        showLong(App.getInstance().getApplicationContext().getText(id));
    }

    /**
     * 字符串为空，提示
     *
     * @param message
     */
    public static boolean showEmptyShortToast(String object, CharSequence message) {
        // With an empty message nothing could be shown, so the check is skipped and false
        // returned.
        if (StringUtils.isEmpty(message)) return false;

        if (StringUtils.isEmpty(object)) {
            showShort(message);
            return true;
        }

        return false;
    }

    /**
     * 字符串为空，提示
     *
     * @param id
     */
    public static boolean showEmptyShortToast(String object, int id) {
        // Returns false when no context is available, the same result as a passed check.
        if (App.getInstance().getApplicationContext() == null) {
            return false;
        }

        return showEmptyShortToast(object, App.getInstance().getApplicationContext().getText(id));
    }


    /**
     * 不是手机号，提示
     *
     * @param message
     */
    public static boolean showNotPhoneShortToast(String object, CharSequence message) {
        if (StringUtils.isEmpty(message)) return false;

        // StringUtils.isPhone decides the format; any string it rejects shows the message and
        // returns true.
        if (!StringUtils.isPhone(object)) {
            showShort(message);
            return true;
        }

        return false;
    }

    /**
     * 不是手机号，提示
     *
     * @param id
     */
    public static boolean showNotPhoneShortToast(String object, int id) {
        if (App.getInstance().getApplicationContext() == null) {
            return false;
        }

        return showNotPhoneShortToast(object, App.getInstance().getApplicationContext().getText(id));
    }

    /**
     * list集合越界提示
     *
     * @param index
     */
    public static boolean showArrayIndexOutOfBoundsShortToast(List list, int index, CharSequence message) {
        if (StringUtils.isEmpty(message)) return false;

        // When CommonUtils.isArrayIndexOutOfBounds reports the index as out of bounds, the message
        // is shown and true returned.
        if (CommonUtils.isArrayIndexOutOfBounds(list, index)) {
            showShort(message);
            return true;
        }

        return false;
    }

    public static boolean showArrayIndexOutOfBoundsShortToast(List list, int index, int id) {
        if (App.getInstance().getApplicationContext() == null) {
            return false;
        }

        return showArrayIndexOutOfBoundsShortToast(list, index, App.getInstance().getApplicationContext().getText(id));
    }

    /**
     * 集合长度,判断提示
     */
    public static boolean showEmptyArrayToast(List list, CharSequence message) {
        if (StringUtils.isEmpty(message)) return false;

        // CommonUtils.isEmptyList decides emptiness; a true result shows the message.
        if (CommonUtils.isEmptyList(list)) {
            showShort(message);
            return true;
        }

        return false;
    }

    public static boolean showEmptyArrayToast(List list, int id) {
        if (App.getInstance().getApplicationContext() == null) {
            return false;
        }
        return showEmptyArrayToast(list, App.getInstance().getApplicationContext().getText(id));
    }


}

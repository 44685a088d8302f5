package com.melrovel.library.utils;

import android.os.Build;

public class AppUtils {

    /**
     * From KitKat (API 19) on the status bar can be translucent, so layouts reserve its height.
     */
    public static boolean isVersionCodeGreaterThanOrEqualToKITKAT() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}

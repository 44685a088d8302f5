/*
 * Reads the installed package's version code and name through one package manager lookup, falling
 * back to 0 and an empty name when the lookup fails.
 */
package com.melrotra.meiyi.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.melrotra.meiyi.App;

/**
 * The installed app's version, from the package manager.
 */
public class VersionUtils {

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info != null ? info.versionCode : 0;
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info != null ? info.versionName : "";
    }

    private static PackageInfo getPackageInfo() {
        try {
            // Flags 0 requests no extra package details; only the version fields are read.
            return App.getInstance().getPackageManager().getPackageInfo(App.getInstance().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

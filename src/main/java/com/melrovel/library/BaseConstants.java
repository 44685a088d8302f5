package com.melrovel.library;

/**
 * Switches shared by the library and the app (the app's Constants extends this class).
 */
public class BaseConstants {
    /**
     * LogUtils writes to logcat only while this is true.
     */
    public static boolean isDebug = false;
}

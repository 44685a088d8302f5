/*
 * Wraps android.util.Log under one fixed tag. It logs only while BaseConstants.isDebug is true and
 * prefixes every message with the caller's file, line and method.
 */
package com.melrovel.library.utils;

import android.util.Log;

import com.melrovel.library.BaseConstants;

public class LogUtils {

    private static String tag = "DEBUG_LOG";

    public static void i(Object message) {
        if (BaseConstants.isDebug) {
            // The prefix is built only inside the debug check, so release builds skip the stack
            // walk.
            Log.i(tag, "-->>[" + getFileLineMethod() + "]" + message);
        }
    }

    public static void d(Object message) {
        if (BaseConstants.isDebug) {
            Log.d(tag, "-->>[" + getFileLineMethod() + "]" + message);
        }
    }

    public static void w(Object message) {
        if (BaseConstants.isDebug) {
            Log.w(tag, "-->>[" + getFileLineMethod() + "]" + message);
        }
    }

    public static void e(Object message) {
        if (BaseConstants.isDebug) {
            Log.e(tag, "-->>[" + getFileLineMethod() + "]" + message);
        }

    }

    public static void e(Object message, Throwable tr) {
        if (BaseConstants.isDebug) {
            Log.e(tag, "-->>[" + getFileLineMethod() + "]" + message, tr);
        }
    }

    /**
     * Index 2 of a fresh stack trace skips this method (0) and the LogUtils method that called it
     * (1), so the caller of i, d, w or e is reported. When called directly from elsewhere, it
     * points one frame further out. File name can be null and line negative when debug info is
     * missing.
     */
    public static String getFileLineMethod() {
        StackTraceElement traceElement = ((new Exception()).getStackTrace())[2];
        //当前调用StackTraceElement所在的方法
        String methodName = traceElement.getMethodName();
        //当前调用StackTraceElement所在类的文件名
        String fileName = traceElement.getFileName();
        //当前调用StackTraceElement所在的行
        String lineNumber = traceElement.getLineNumber() + "";

        return "[" + fileName + " | " + lineNumber + " | " + methodName + "]";
    }

}

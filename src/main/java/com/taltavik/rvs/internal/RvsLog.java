package com.taltavik.rvs.internal;

import android.util.Log;

/**
 * The SDK's Java-side log: lines are tagged with the calling class and, when given, the method.
 * Info and debug lines are written only while logging is enabled; errors and warnings always are.
 */
public final class RvsLog {
    /**
     * Off by default; enableLog only affects info and debug lines.
     */
    private static boolean enabled = false;

    private RvsLog() {
    }

    public static void enableLog(boolean enable) {
        enabled = enable;
    }

    public static void i(Class<?> cls, String msg) {
        if (enabled) {
            // The tag is the simple class name, so classes with the same simple name in different
            // packages share a tag.
            Log.i(cls.getSimpleName(), msg);
        }
    }

    public static void i(Class<?> cls, String method, String msg) {
        // The method and message are joined by one space, so "start" and "failed" give "start
        // failed".
        i(cls, method + " " + msg);
    }

    public static void d(Class<?> cls, String msg) {
        if (enabled) {
            Log.d(cls.getSimpleName(), msg);
        }
    }

    public static void d(Class<?> cls, String method, String msg) {
        d(cls, method + " " + msg);
    }

    public static void w(Class<?> cls, String msg) {
        Log.w(cls.getSimpleName(), msg);
    }

    public static void w(Class<?> cls, String method, String msg) {
        w(cls, method + " " + msg);
    }

    public static void e(Class<?> cls, String msg) {
        Log.e(cls.getSimpleName(), msg);
    }

    public static void e(Class<?> cls, String method, String msg) {
        e(cls, method + " " + msg);
    }
}

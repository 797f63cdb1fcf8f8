/*
 * Static wrappers over android.util.Log at error, info and warn level. Each has an overload that
 * uses the fixed tag "KLog", and every call goes through the two-argument form, where the
 * BuildConfig.DEBUG check is made.
 */
package com.melmemex.xwtjz.common.utils.log;

import android.util.Log;

import com.melmemex.xwtjz.BuildConfig;

/**
 * Debug log over android.util.Log; any value is logged as String.valueOf(msg). Silent in release
 * builds (BuildConfig.DEBUG false), since callers log request parameters.
 */
public class KLog {

    private static final String TAG = "KLog";

    public static void e(Object msg) {
        e(TAG, msg);
    }

    public static void e(String tag, Object msg) {
        if (BuildConfig.DEBUG) {
            // String.valueOf turns a null msg into the text "null" rather than throwing.
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void i(Object msg) {
        i(TAG, msg);
    }

    public static void i(String tag, Object msg) {
        if (BuildConfig.DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(Object msg) {
        w(TAG, msg);
    }

    public static void w(String tag, Object msg) {
        if (BuildConfig.DEBUG) {
            Log.w(tag, String.valueOf(msg));
        }
    }
}

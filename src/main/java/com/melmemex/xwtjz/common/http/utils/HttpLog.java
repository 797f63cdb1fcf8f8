/*
 * Writes error-level lines under the public tag while the public enabled flag is set;
 * String.valueOf turns a null message into the text "null".
 */
package com.melmemex.xwtjz.common.http.utils;

import android.util.Log;

/**
 * Log of the HTTP layer, silent unless EasyHttp.debug(tag, true) turned it on.
 */
public class HttpLog {

    public static String tag = "EasyHttp";
    public static boolean enabled = false;

    public static void e(String msg) {
        if (enabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}

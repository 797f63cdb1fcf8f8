/*
 * Shows short or long toasts through the application context, so callers need no activity or
 * context of their own.
 */
package com.melmemex.xwtjz.common.ui;

import android.widget.Toast;

import com.melmemex.xwtjz.AppContext;

/**
 * Toasts with the application context. Call on the main thread.
 */
public class ToastUtils {

    public static void showShort(CharSequence text) {
        Toast.makeText(AppContext.context(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(CharSequence text) {
        Toast.makeText(AppContext.context(), text, Toast.LENGTH_LONG).show();
    }
}

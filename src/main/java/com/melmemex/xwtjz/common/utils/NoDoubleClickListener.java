/*
 * Wraps a listener and times clicks with elapsedRealtime, which wall-clock changes do not affect.
 */
package com.melmemex.xwtjz.common.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * 防重复点击: passes a click on to the wrapped listener, but drops a click that follows the last
 * accepted one within MIN_CLICK_DELAY_TIME.
 */
public class NoDoubleClickListener implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 500;

    private final View.OnClickListener mListener;
    private long lastClickTime = 0;

    public NoDoubleClickListener(View.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        long currentTime = SystemClock.elapsedRealtime();
        // A dropped click does not move lastClickTime: clicks at 1000, 1300 and 1500 ms pass, drop
        // and pass, because 1500 - 1000 = 500 is not below the limit.
        if (lastClickTime == 0 || currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            mListener.onClick(v);
        }
    }
}

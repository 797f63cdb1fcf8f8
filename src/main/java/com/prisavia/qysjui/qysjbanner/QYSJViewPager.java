/*
 * ViewPager subclass whose setPageChangeDuration replaces the private mScroller field, by
 * reflection, with a DurationScroller. That scroller ignores the duration each scroll asks for and
 * uses a fixed one instead. The change lasts for this instance only; until the method is called,
 * ViewPager's own scroller and timing apply.
 */
package com.prisavia.qysjui.qysjbanner;

import android.content.Context;
import android.util.Log;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * ViewPager whose page-change animation lasts a set time.
 */
public class QYSJViewPager extends ViewPager {
    private static final String TAG = "QYSJViewPager";

    public QYSJViewPager(Context context) {
        super(context);
    }

    /**
     * 设置页面切换的时长（毫秒）。ViewPager has no setter for it, so its scroller is swapped for one
     * that always uses this duration.
     */
    public void setPageChangeDuration(int duration) {
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scrollerField.set(this, new DurationScroller(getContext(), duration));
        } catch (Exception e) {
            // If the field is missing or cannot be set, the exception is only logged and the pager
            // keeps its old scroller.
            Log.e(TAG, "setPageChangeDuration: " + e.getMessage());
        }
    }

    /**
     * 用户滑动回调
     */
    public interface UserScroller {
        void handleUserScroller(float velocity);
    }

    private static class DurationScroller extends Scroller {
        private final int mDuration;

        DurationScroller(Context context, int duration) {
            super(context);
            mDuration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Every startScroll call gets mDuration; with 800, for example, a page change takes
            // 800 ms whatever distance it moves.
            super.startScroll(startX, startY, dx, dy, mDuration);
        }
    }
}

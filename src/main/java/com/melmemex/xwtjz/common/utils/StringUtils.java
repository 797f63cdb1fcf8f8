/*
 * Parses server times written as yyyy-MM-dd HH:mm:ss and turns them into millisecond gaps or
 * Chinese relative labels; it also trims money strings and reads manifest meta-data. Every format
 * lives in a ThreadLocal because SimpleDateFormat keeps parsing state and must not be shared
 * between threads, and each thread gets its own copy on its first get. Both relative-time methods
 * count whole calendar days through daysBetween and fall back to the raw text when parsing fails.
 */
package com.melmemex.xwtjz.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 字符串与时间格式工具
 */
public class StringUtils {

    public final static ThreadLocal<SimpleDateFormat> YYYYMMDD = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };

    public final static ThreadLocal<SimpleDateFormat> YYYYMMDDHHMM = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm");
        }
    };

    private final static ThreadLocal<SimpleDateFormat> YYYYMMDDHHMMSS = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
    };

    private final static ThreadLocal<SimpleDateFormat> HHMM = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("HH:mm");
        }
    };

    private final static ThreadLocal<SimpleDateFormat> MMDDHHMM = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("MM-dd HH:mm");
        }
    };

    /**
     * Milliseconds from startTime to endTime, both "yyyy-MM-dd HH:mm:ss". A time that is missing or
     * cannot be read gives 0, which callers treat as invalid like any result of 0 or less.
     */
    public static long calDateDifferent(String startTime, String endTime) {
        try {
            Date start = YYYYMMDDHHMMSS.get().parse(startTime);
            Date end = YYYYMMDDHHMMSS.get().parse(endTime);
            // A null or malformed time makes parse throw, and the catch turns that into 0; for
            // example, 10:00:00 to 10:01:30 on the same day gives 90000.
            return end.getTime() - start.getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 金额去掉多余的0: "30.00" gives "30" and "30.50" gives "30.5". Text that is not a number is
     * returned unchanged.
     */
    public static String friendlyMoney(String money) {
        try {
            // Exponent input such as "1E+3" comes back as "1000" because toPlainString never
            // writes an exponent; a null money throws inside BigDecimal and is returned as null.
            return new BigDecimal(money).stripTrailingZeros().toPlainString();
        } catch (Exception e) {
            return money;
        }
    }

    /**
     * 友好时间 for "yyyy-MM-dd HH:mm:ss": 刚刚, N分钟前 and N小时前 for today, 昨天 HH:mm, MM-dd HH:mm
     * within the year, else yyyy-MM-dd. Text that cannot be read is returned unchanged.
     */
    public static String friendly_time3(String sdate) {
        Date time;
        try {
            time = YYYYMMDDHHMMSS.get().parse(sdate);
        } catch (Exception e) {
            return sdate;
        }
        Calendar now = Calendar.getInstance();
        Calendar cal = Calendar.getInstance();
        cal.setTime(time);
        int days = daysBetween(cal, now);
        // days is also 0 for a time later today, where minutes is negative and the result is 刚刚.
        if (days == 0) {
            // Minutes are truncated to whole minutes: 2 h 15 min ago gives 135, which the integer
            // division below shows as 2小时前.
            long minutes = (now.getTimeInMillis() - cal.getTimeInMillis()) / 60000;
            if (minutes < 1) {
                return "刚刚";
            } else if (minutes < 60) {
                return minutes + "分钟前";
            }
            return minutes / 60 + "小时前";
        } else if (days == 1) {
            return "昨天 " + HHMM.get().format(time);
        } else if (cal.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            return MMDDHHMM.get().format(time);
        }
        return YYYYMMDD.get().format(time);
    }

    /**
     * Writes "今天", "昨天" or the day ("yyyy-MM-dd") of a "yyyy-MM-dd HH:mm:ss" time into the view.
     * Text that cannot be read is shown unchanged.
     */
    public static void friendlyTimeToDay(String sdate, TextView textView) {
        Date time;
        try {
            time = YYYYMMDDHHMMSS.get().parse(sdate);
        } catch (Exception e) {
            textView.setText(sdate);
            return;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(time);
        int days = daysBetween(cal, Calendar.getInstance());
        if (days == 0) {
            textView.setText("今天");
        } else if (days == 1) {
            textView.setText("昨天");
        } else {
            textView.setText(YYYYMMDD.get().format(time));
        }
    }

    /**
     * Calendar days from the day of start to the day of end.
     */
    private static int daysBetween(Calendar start, Calendar end) {
        // The calendars are cloned so the caller's calendars keep their time of day.
        Calendar s = (Calendar) start.clone();
        Calendar e = (Calendar) end.clone();
        for (Calendar c : new Calendar[]{s, e}) {
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
        }
        // The result is rounded, not truncated, because midnight to midnight is 23 or 25 hours
        // across a daylight-saving change: 23 / 24 = 0.96, which rounds to 1 day.
        return Math.round((e.getTimeInMillis() - s.getTimeInMillis()) / 86400000f);
    }

    /**
     * The manifest's application meta-data value for key, or null when it is not there.
     */
    public static String getMetaValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // get returns the stored object, so a numeric meta-data value such as 5 comes back as
            // "5".
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package only prints a stack trace and then falls through to null.
            e.printStackTrace();
        }
        return null;
    }
}

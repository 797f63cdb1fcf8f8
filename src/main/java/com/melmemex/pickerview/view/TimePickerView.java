/*
 * Each show() call builds and shows a new dialog: a spinner date picker and/or a 24-hour time
 * picker, both preset to the current moment and stacked in a vertical layout. Which pickers appear
 * depends on type indexes 0–2 and 3–4. Confirming builds a fresh Calendar from the pickers,
 * falling back to the show-time date, and hands its Date to the listener. Cancelling only closes
 * the dialog.
 */
package com.melmemex.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.melmemex.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * 时间选择器：a dialog with a date picker when year/month/day are on and a 24-hour time picker when
 * hour/minute are on. Confirming hands the chosen time to the listener; fields that are off are 0
 * (seconds always are).
 */
public class TimePickerView {

    private final Context context;
    private final OnTimeSelectListener timeSelectListener;
    private final boolean[] type;
    private final String titleText;

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type, String titleText) {
        this.context = context;
        this.timeSelectListener = listener;
        this.type = type;
        this.titleText = titleText;
    }

    public void show() {
        // Read once per show(). It presets both pickers and supplies the date when no date picker
        // is shown, so a dialog left open past midnight still reports the earlier day.
        Calendar calendar = Calendar.getInstance();
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);

        // defStyleAttr 0 keeps both pickers in spinner mode, which fit one dialog together.
        DatePicker datePicker = null;
        // Any one of year, month or day brings in the whole date picker, and its full date is used
        // on confirm.
        if (type[0] || type[1] || type[2]) {
            datePicker = new DatePicker(context, null, 0);
            datePicker.setCalendarViewShown(false);
            datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            content.addView(datePicker);
        }
        TimePicker timePicker = null;
        // Seconds have no picker; clear() below keeps them at 0.
        if (type[3] || type[4]) {
            timePicker = new TimePicker(context, null, 0);
            timePicker.setIs24HourView(true);
            timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setMinute(calendar.get(Calendar.MINUTE));
            content.addView(timePicker);
        }

        // Effectively final copies, because the lambda cannot capture the reassigned locals.
        final DatePicker finalDatePicker = datePicker;
        final TimePicker finalTimePicker = timePicker;
        new AlertDialog.Builder(context)
                .setTitle(titleText)
                .setView(content)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    Calendar selected = Calendar.getInstance();
                    // clear() zeroes every field, including seconds and milliseconds, so unset
                    // parts never carry the current clock. With no time picker, the result is
                    // midnight.
                    selected.clear();
                    if (finalDatePicker != null) {
                        selected.set(finalDatePicker.getYear(), finalDatePicker.getMonth(),
                                finalDatePicker.getDayOfMonth());
                    } else {
                        selected.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                                calendar.get(Calendar.DAY_OF_MONTH));
                    }
                    if (finalTimePicker != null) {
                        // With only minutes on, the hour becomes 0; for example, a pick of 14:35
                        // gives 00:35.
                        selected.set(Calendar.HOUR_OF_DAY, type[3] ? finalTimePicker.getHour() : 0);
                        selected.set(Calendar.MINUTE, type[4] ? finalTimePicker.getMinute() : 0);
                    }
                    timeSelectListener.onTimeSelect(selected.getTime(), null);
                })
                .show();
    }
}

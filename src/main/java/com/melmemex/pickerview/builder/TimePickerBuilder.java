/*
 * Collects the context, listener, optional field flags and title, then build() passes them
 * unchanged to a new TimePickerView; setters return the builder, so calls chain in any order
 * before build().
 */
package com.melmemex.pickerview.builder;

import android.content.Context;

import com.melmemex.pickerview.listener.OnTimeSelectListener;
import com.melmemex.pickerview.view.TimePickerView;

/**
 * 时间选择器构造
 */
public class TimePickerBuilder {

    private final Context context;
    private final OnTimeSelectListener timeSelectListener;
    /**
     * Default shows year, month and day only.
     */
    private boolean[] type = new boolean[]{true, true, true, false, false, false};
    private String titleText;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.timeSelectListener = listener;
    }

    /**
     * 显示的字段：年、月、日、时、分、秒
     */
    public TimePickerBuilder setType(boolean[] type) {
        // Stored as given, not copied; TimePickerView reads indexes 0 to 4, so the array needs at
        // least five entries.
        this.type = type;
        return this;
    }

    public TimePickerBuilder setTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(context, timeSelectListener, type, titleText);
    }
}

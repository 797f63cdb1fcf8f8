/*
 * Adds nothing to AppCompatEditText; its only constructor is the two-argument one that layout
 * inflation calls, so the field is declared in XML.
 */
package com.melmemex.xwtjz.common.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 输入框 used by the phone, code and password fields.
 */
public class PowerEditText extends AppCompatEditText {

    public PowerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Sets up the whole hint in code: full width, wrapped height and centered grey text.
 */
package com.melmemex.xwtjz.common.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

/**
 * 空数据视图: the "暂无数据" hint a list shows while it has no rows.
 */
public class EmptyView extends AppCompatTextView {

    public EmptyView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER);
        // 60dp is converted to pixels for the screen density, so the gap above and below looks the
        // same on every device.
        int padding = QMUIDisplayHelper.dpToPx(60);
        setPadding(0, padding, 0, padding);
        setTextColor(0xFF999999);
        setText("暂无数据");
    }
}

/*
 * Fills the content area of an av_call custom message with a view inflated from
 * im_custom_message_av, using the application context and no parent, and sets its text to the
 * fixed label 通话; the fields of the CustomMessage are not read.
 */
package com.melmemex.xwtjz.business.im.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melmemex.xwtjz.AppContext;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.business.im.entity.CustomMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;

public class CustomAVTIMUIController {
    private static final String TAG = "CustomAVTIMUIController";

    public static void onDraw(ICustomMessageViewGroup parent, CustomMessage data) {
        Context context = AppContext.context();
        View view = LayoutInflater.from(context).inflate(R.layout.im_custom_message_av, null, false);
        parent.addMessageContentView(view);
        TextView textView = view.findViewById(R.id.textView);
        textView.setText("通话");
    }
}

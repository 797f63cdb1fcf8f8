/*
 * Shows one attendance entry as a title and status pair inflated from student_in_out_item. Only
 * the title-and-time constructor fills the view; the layout constructors call the superclass and
 * leave the view empty. The time decides the style. A null time gives the color_DC1F1F color, the
 * error drawable and a fixed text. Any other value gives the color_49BB86 color, the normal
 * drawable, and the time followed by a fixed suffix.
 */
package com.melmemex.xwtjz.business.inout.headeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.melmemex.xwtjz.R;

public class StudentInOutItemView extends LinearLayout {
    public StudentInOutItemView(Context context) {
        super(context);
    }

    public StudentInOutItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StudentInOutItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public StudentInOutItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public StudentInOutItemView(Context context, String title,String time) {
        super(context);
        init(context,title, time);
    }


    private void init(Context context,String title,String time){

        // Inflating with this view as the root attaches the layout's children directly, so
        // findViewById below finds them on this view.
        LayoutInflater.from(context).inflate(R.layout.student_in_out_item, this);

        TextView morningTv = findViewById(R.id.morningTv);
        TextView morningBodyTv = findViewById(R.id.morningBodyTv);

        // The title text is set in both cases; only its color and background change.
        morningTv.setText(title);
        // An empty but non-null time still takes the second branch and shows only the suffix.
        if(time == null){
            morningBodyTv.setTextColor(ContextCompat.getColor(context, R.color.color_DC1F1F));
            morningTv.setTextColor(ContextCompat.getColor(context, R.color.color_DC1F1F));
            morningBodyTv.setText("\u672a\u7b7e");
            morningBodyTv.setBackground(ContextCompat.getDrawable(context,R.drawable.student_in_out_error_item));
            morningTv.setBackground(ContextCompat.getDrawable(context,R.drawable.student_in_out_error_item));
        }
        else {
            morningBodyTv.setTextColor(ContextCompat.getColor(context, R.color.color_49BB86));
            morningTv.setTextColor(ContextCompat.getColor(context, R.color.color_49BB86));
            morningBodyTv.setText(time+"\u7b7e\u5230");
            morningBodyTv.setBackground(ContextCompat.getDrawable(context,R.drawable.student_in_out_item));
            morningTv.setBackground(ContextCompat.getDrawable(context,R.drawable.student_in_out_item));
        }
    }


}

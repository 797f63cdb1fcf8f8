/*
 * One labelled reading row: the four-argument constructor inflates R.layout.temperature_item into
 * itself, fills a title and a value text, and colors the value by an error flag. The standard view
 * constructors inflate nothing, so only the four-argument one yields a filled row, which is how
 * TemperatureAdapter builds it.
 */
package com.melmemex.xwtjz.business.temperature.headeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melmemex.xwtjz.R;

public class TemperatureItemView extends LinearLayout {

    public TemperatureItemView(Context context) {
        super(context);
    }

    public TemperatureItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TemperatureItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TemperatureItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public TemperatureItemView(Context context, String titleText, String contentText, String isError) {
        super(context);
        init(context, titleText, contentText, isError);
    }

    private void init(Context context, String titleText, String contentText, String isError) {
        LayoutInflater.from(context).inflate(R.layout.temperature_item, this);
        TextView title = findViewById(R.id.morningTv);
        TextView content = findViewById(R.id.morningBodyTv);
        title.setText(titleText);
        content.setText(contentText);
        // "Y" and "N" each pick their own color resource. A null flag or any other value leaves
        // the layout's own text color, and comparing against the literal keeps a null flag from
        // throwing.
        if ("Y".equals(isError)) {
            content.setTextColor(ContextCompat.getColor(context,R.color.color_DC1F1F));
        } else if ("N".equals(isError)) {
            content.setTextColor(ContextCompat.getColor(context,R.color.color_49BB86));
        }
    }
}

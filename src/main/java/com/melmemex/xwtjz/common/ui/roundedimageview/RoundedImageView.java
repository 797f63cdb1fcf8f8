/*
 * Rounds the view by giving it an outline provider and turning on outline clipping, so everything
 * it draws, the background included, is cut to a pill or circle shape.
 */
package com.melmemex.xwtjz.common.ui.roundedimageview;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 圆角图片: clips the image to a rounded outline whose radius is half the shorter side, so a
 * square view shows a round avatar.
 */
public class RoundedImageView extends AppCompatImageView {

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The size is read each time the outline is requested, so the outline follows the
                // current layout; for example, 100 by 60 pixels gives a radius of 30, which fully
                // rounds the short ends.
                int width = view.getWidth();
                int height = view.getHeight();
                outline.setRoundRect(0, 0, width, height, Math.min(width, height) / 2f);
            }
        });
        setClipToOutline(true);
    }
}

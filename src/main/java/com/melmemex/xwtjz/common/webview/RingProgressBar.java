/*
 * Custom view that draws two stroked arcs on the largest square centred in its bounds: a full grey
 * ring and, on top of it, a blue arc whose sweep is proportional to the clamped progress.
 * setProgress stores the value and requests a redraw. onDraw recomputes the geometry on every
 * pass, so size changes need no extra handling.
 */
package com.melmemex.xwtjz.common.webview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

/**
 * 环形进度条: a grey ring with the part done, 0 to 100, drawn over it clockwise from the top.
 */
public class RingProgressBar extends View {

    private static final int MAX = 100;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public RingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // dpToPx converts 4 dp to pixels, so the ring keeps the same physical width on every
        // density.
        float ringWidth = QMUIDisplayHelper.dpToPx(4);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringWidth);
        ringPaint.setColor(0xFFE5E5E5);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(ringWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(0xFF3D74FF);
    }

    /**
     * May be called from any thread.
     */
    public void setProgress(int progress) {
        // Clamped so the sweep stays within 0 to 360 degrees; for example, 150 is stored as 100
        // and -5 as 0.
        this.progress = Math.max(0, Math.min(MAX, progress));
        // postInvalidate rather than invalidate, since only postInvalidate may be called off the
        // UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = ringPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        // The stroke is centred on the oval's edge, so the oval is inset by half the stroke width.
        // Example: a 200×100 px view with a 12 px stroke gets a 100 px square starting at x 50,
        // and the oval spans 56 to 144 across and 6 to 94 down.
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        oval.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        // Angle 0 is 3 o'clock, so -90 starts the arc at 12 o'clock. Progress 25 sweeps
        // 360f*25/100 = 90 degrees, ending at 3 o'clock; the float factor avoids integer
        // truncation.
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, progressPaint);
    }
}

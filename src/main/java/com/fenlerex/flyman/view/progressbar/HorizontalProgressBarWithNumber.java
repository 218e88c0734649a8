/*
 * Draws a normal horizontal progress bar and then paints the whole-number percentage of its
 * progress over its centre. One anti-aliased paint is set up once in the constructor and reused on
 * every draw.
 */
package com.fenlerex.flyman.view.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar that writes its progress as "N%" in the middle.
 */
public class HorizontalProgressBarWithNumber extends ProgressBar {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HorizontalProgressBarWithNumber(Context context) {
        this(context, null);
    }

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
        // Using the framework's horizontal style attribute gives the bar its horizontal look even
        // when the layout names no style.
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(Color.parseColor("#333333"));
        mPaint.setTextAlign(Paint.Align.CENTER);
        // 12 sp is turned into pixels with the display metrics, so the text follows the device
        // density and font scale.
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer division truncates: progress 37 of max 120 gives 3700 / 120 = 30, drawn as
        // "30%". A max of zero gives 0 instead of a division by zero.
        int percent = getMax() > 0 ? getProgress() * 100 / getMax() : 0;
        // Baseline placed so the text is centred vertically.
        float y = getHeight() / 2f - (mPaint.descent() + mPaint.ascent()) / 2f;
        // x is the horizontal centre of the view, which centres the text there because the paint's
        // alignment is CENTER.
        canvas.drawText(percent + "%", getWidth() / 2f, y, mPaint);
    }
}

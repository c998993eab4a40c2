/*
 * Stand-in for CrystalRangeSeekbar (com.crystal:crystalrangeseekbar, not served by any registry): a
 * View inflatable from XML that keeps the range (setMinValue/setMaxValue) and the selected values
 * (setMinStartValue/setMaxStartValue) and draws them as a plain bar with the selected part and its
 * two ends marked.
 */
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Unlike the library's widget, this stub has no touch handling and no change listener, so the
 * drawn selection moves only through the start-value setters.
 */
public class CrystalRangeSeekbar extends View {
    private float minValue = 0;
    private float maxValue = 100;
    private float minStartValue = 0;
    private float maxStartValue = 100;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CrystalRangeSeekbar(Context context) {
        this(context, null);
    }

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CrystalRangeSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        barPaint.setColor(Color.LTGRAY);
        barPaint.setStrokeWidth(4 * density);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        rangePaint.setColor(Color.DKGRAY);
        rangePaint.setStrokeWidth(4 * density);
        rangePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
        invalidate();
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setMinStartValue(float minStartValue) {
        this.minStartValue = minStartValue;
        invalidate();
    }

    public void setMaxStartValue(float maxStartValue) {
        this.maxStartValue = maxStartValue;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (32 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getHeight() / 4f;
        float left = getPaddingLeft() + radius;
        float right = getWidth() - getPaddingRight() - radius;
        float centreY = getHeight() / 2f;
        float from = left + (right - left) * fraction(minStartValue);
        float to = left + (right - left) * fraction(maxStartValue);
        canvas.drawLine(left, centreY, right, centreY, barPaint);
        canvas.drawLine(from, centreY, to, centreY, rangePaint);
        canvas.drawCircle(from, centreY, radius, rangePaint);
        canvas.drawCircle(to, centreY, radius, rangePaint);
    }

    /** Where value lies between minValue and maxValue, from 0 to 1. */
    private float fraction(float value) {
        if (maxValue <= minValue) {
            return 0;
        }
        return Math.max(0, Math.min(1, (value - minValue) / (maxValue - minValue)));
    }
}

/*
 * Draws a full ring in rimColor and, on top of it, a bar in barColor that sweeps progress degrees.
 * Each setter stores its value and invalidates, so the view repaints on the next frame. resetCount
 * is just setProgress(0).
 */
package com.obtatia.fastcharger;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Boost wheel: a rim, and a bar that grows clockwise from the top one degree a step, so 360 steps
 * make a full turn.
 */
public class ProgressWheel extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;
    /**
     * The defaults are read from resources during construction; setRimColor and setBarColor
     * replace them later.
     */
    private int rimColor = getResources().getColor(R.color.transperentwhite);
    private int barColor = getResources().getColor(R.color.colorPrimary);

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void resetCount() {
        setProgress(0);
    }

    public void setRimColor(int rimColor) {
        this.rimColor = rimColor;
        invalidate();
    }

    public void setBarColor(int barColor) {
        this.barColor = barColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a twentieth of the width, and the oval is inset by it to keep the ring
        // inside the view.
        float stroke = getWidth() / 20f;
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(rimColor);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(barColor);
        // Canvas angles start at three o'clock, so -90 is twelve o'clock. progress is used
        // directly as degrees, so 90 fills a quarter of the ring.
        canvas.drawArc(oval, -90, progress, false, paint);
    }
}

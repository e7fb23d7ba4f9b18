/*
 * Draws a gauge: a faint full track, then a primary-colored arc whose sweep is progress hundredths
 * of 270 degrees, then the percent text in the middle. setProgress stores the value and
 * invalidates, so the next onDraw repaints from it. Nothing clamps progress, so a value above 100
 * sweeps past the track's end and a negative one sweeps backward.
 */
package com.obtatia.fastcharger;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Battery gauge: a 270 degree track, the progress (0 to 100) drawn over it, and the percent in
 * the middle.
 */
public class ArcProgress extends View {
    private static final float ARC_ANGLE = 270f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a fifteenth of the width, and the oval is inset by a whole stroke so the
        // round caps stay inside the view.
        float stroke = getWidth() / 15f;
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The 90 degree gap is centered at the bottom: start = 90 + 45 = 135 degrees, measured
        // clockwise from three o'clock, so the track ends at 405.
        float start = 90 + (360 - ARC_ANGLE) / 2;
        paint.setColor(getResources().getColor(R.color.transperentwhite));
        canvas.drawArc(oval, start, ARC_ANGLE, false, paint);
        paint.setColor(getResources().getColor(R.color.colorPrimary));
        // A float angle times an int keeps the fraction: progress 50 gives 270 * 50 / 100 = 135
        // degrees.
        canvas.drawArc(oval, start, ARC_ANGLE * progress / 100, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.white));
        paint.setTextSize(getHeight() / 5f);
        paint.setTextAlign(Paint.Align.CENTER);
        // The baseline y is (h + size / 2) / 2 = h / 2 + size / 4, a quarter text height below the
        // center, which roughly centers the digits vertically.
        canvas.drawText(progress + "%", getWidth() / 2f, (getHeight() + paint.getTextSize() / 2) / 2, paint);
    }
}

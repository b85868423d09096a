/*
 * Setters store a value and call invalidate; onDraw rebuilds the arc from the current size each
 * time, so a resize needs no extra call.
 */
package com.syritro.quickcachejunkcleaner.myviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring drawn in the progress colour over the part that progress gives: a fraction of the whole
 * ring, where 1 and above draws all of it.
 */
public class HoloCircularProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Starts at 1, so the ring is whole until setProgress runs.
     */
    private float progress = 1f;

    public HoloCircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(12 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.parseColor("#33ffffff"));
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on the oval's edge, so a 36 px stroke in a 300 px view needs an
        // oval from 18 to 282.
        float inset = paint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // Sweeps clockwise from 12 o'clock: 0.25 gives 90 degrees, and 1.7 is capped to 360.
        canvas.drawArc(oval, -90, 360 * Math.min(progress, 1f), false, paint);
    }
}

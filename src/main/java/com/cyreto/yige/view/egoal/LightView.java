package com.cyreto.yige.view.egoal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cyreto.yige.util.DipUtil;

/**
 * Shows a dimmer's brightness, progress 0 to 100 (the SeekBar's range): a gauge arc lit in
 * proportion, around a lamp that glows brighter as progress grows.
 */
public class LightView extends View {
    private static final int MAX = 100;
    private static final int LIGHT_COLOR = Color.rgb(255, 204, 0);
    private static final float START_ANGLE = 135;
    private static final float SWEEP_ANGLE = 270;
    private Paint mPaint;
    private RectF arcRect = new RectF();
    private int progress = 0;

    public LightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(DipUtil.dipToPixels(8f));
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Sets the brightness, 0 to 100, and redraws.
     */
    public void setProgressAndUpdate(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f - mPaint.getStrokeWidth();
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);

        // The gauge: its whole track, then the lit part.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, mPaint);
        mPaint.setColor(LIGHT_COLOR);
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE * progress / MAX, false, mPaint);

        // The lamp: dark when off, full light at 100.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.DKGRAY);
        canvas.drawCircle(cx, cy, radius / 2, mPaint);
        mPaint.setColor(LIGHT_COLOR);
        mPaint.setAlpha(255 * progress / MAX);
        canvas.drawCircle(cx, cy, radius / 2, mPaint);
    }
}

package com.cyreto.yige.view.egoal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.cyreto.yige.util.DipUtil;

/**
 * The right leaf of a two-leaf window, hinged on the right edge. useWindow turns it open (to
 * MAX_ANGLE) or shut (to 0) a step per frame, or stops it where it is; seen from the front the
 * turned leaf is cos(angle) of the frame's width.
 */
public class TwoRightLeafView extends View {
    public enum WINDOW_STATUS
    {
        OPEN,CLOSE,PAUSE
    }
    private static final float MAX_ANGLE = 80f;
    private static final float STEP_ANGLE = 2f;
    private static final int FRAME_MILLIS = 20;
    private Paint framePaint;
    private Paint leafPaint;
    private WINDOW_STATUS window_status = WINDOW_STATUS.PAUSE;
    private float angle = 0;

    public TwoRightLeafView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeView();
    }

    private void initializeView() {
        framePaint = new Paint();
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setAntiAlias(true);
        framePaint.setStrokeWidth(DipUtil.dipToPixels(6f));
        framePaint.setColor(Color.WHITE);

        leafPaint = new Paint();
        leafPaint.setStyle(Paint.Style.FILL);
        leafPaint.setAntiAlias(true);
        leafPaint.setColor(Color.argb(160, 255, 255, 255));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        float leafWidth = (float) (width * Math.cos(Math.toRadians(angle)));
        canvas.drawRect(width - leafWidth, 0, width, height, leafPaint);
        canvas.drawRect(0, 0, width, height, framePaint);
        canvas.drawLine(width - leafWidth, 0, width - leafWidth, height, framePaint);
    }

    /**
     * Moves the leaf one step toward the state's angle on each frame until it gets there.
     */
    private final Runnable windowLoop = new Runnable() {
        @Override
        public void run() {
            float target = window_status == WINDOW_STATUS.OPEN ? MAX_ANGLE
                    : window_status == WINDOW_STATUS.CLOSE ? 0 : angle;
            if (angle == target) {
                return;
            }
            angle = angle < target ? Math.min(target, angle + STEP_ANGLE) : Math.max(target, angle - STEP_ANGLE);
            invalidate();
            postDelayed(this, FRAME_MILLIS);
        }
    };

    /**
     * OPEN and CLOSE turn the leaf, PAUSE stops it where it is.
     */
    public void useWindow(WINDOW_STATUS status) {
        this.window_status = status;
        removeCallbacks(windowLoop);
        post(windowLoop);
    }
}

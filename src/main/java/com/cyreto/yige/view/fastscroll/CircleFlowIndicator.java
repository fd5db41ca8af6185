/*
 * Draws one circle per page the attached ViewFlow reports through getViewsCount, then one active
 * circle placed along that row from the flow's horizontal scroll. The flow pushes its scroll,
 * measured from adapter page 0, through onScrolled and its page jumps through onSwitched. Both
 * only store currentScroll and redraw, and onDraw turns that pixel scroll into a fractional page
 * index. Sizes, colours and styles are read once in the constructor.
 */
package com.cyreto.yige.view.fastscroll;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.cyreto.yige.util.DipUtil;

/**
 * A row of circles, one per page of a ViewFlow; the active circle follows the flow's scroll.
 * Looks come from the styleable attributes (a type is 0 for a ring, 1 for a disc).
 */
public class CircleFlowIndicator extends View implements FlowIndicator {
    /**
     * Values of the activeType and inactiveType attributes; initPaint draws a disc only for
     * STYLE_FILL and a ring for any other value.
     */
    private static final int STYLE_STROKE = 0;
    private static final int STYLE_FILL = 1;
    private float radius;
    private float activeRadius;
    private float circleSeparation;
    private boolean centered;
    private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewFlow viewFlow;
    /** The flow's scroll from page 0, in pixels. */
    private int currentScroll = 0;

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, styleable.CircleFlowIndicator);
        initPaint(mPaintActive, a.getColor(styleable.CircleFlowIndicator_activeColor, 0xFFFFFFFF),
                a.getInt(styleable.CircleFlowIndicator_activeType, STYLE_FILL));
        initPaint(mPaintInactive, a.getColor(styleable.CircleFlowIndicator_inactiveColor, 0x88FFFFFF),
                a.getInt(styleable.CircleFlowIndicator_inactiveType, STYLE_STROKE));
        radius = a.getDimension(styleable.CircleFlowIndicator_radius, DipUtil.dipToPixels(4f));
        activeRadius = a.getDimension(styleable.CircleFlowIndicator_activeRadius, radius);
        // The default spacing leaves 6dp between two circles: with the default 4dp radius, centres
        // are 8 + 6 = 14dp apart.
        circleSeparation = a.getDimension(styleable.CircleFlowIndicator_circleSeparation, 2 * radius + DipUtil.dipToPixels(6f));
        centered = a.getBoolean(styleable.CircleFlowIndicator_centered, true);
        a.recycle();
    }

    private void initPaint(Paint paint, int color, int type) {
        paint.setColor(color);
        paint.setStyle(type == STYLE_FILL ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setStrokeWidth(DipUtil.dipToPixels(1f));
    }

    /**
     * With no flow attached the count is 0, so onMeasure asks only for the padding and onDraw
     * draws nothing.
     */
    private int getCount() {
        return viewFlow == null ? 0 : viewFlow.getViewsCount();
    }

    @Override
    public void setViewFlow(ViewFlow view) {
        viewFlow = view;
        requestLayout();
        invalidate();
    }

    @Override
    public void onScrolled(int h, int v, int oldh, int oldv) {
        currentScroll = h;
        invalidate();
    }

    @Override
    public void onSwitched(View view, int position) {
        // Turns the page index into the same pixel scroll that onScrolled reports, e.g. page 2 in
        // a 1000px wide flow gives 2000.
        currentScroll = position * viewFlow.getWidth();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // One separation per circle, e.g. 3 pages at 14dp need 42dp plus padding; the height fits
        // the larger of the two radii, plus one pixel.
        int width = (int) (getPaddingLeft() + getPaddingRight() + getCount() * circleSeparation);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * Math.max(radius, activeRadius) + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        // Each circle sits in the middle of its slot; when centered, half the width left over
        // after all slots is added so the row sits mid-view.
        float left = getPaddingLeft() + circleSeparation / 2;
        if (centered) {
            left += (getWidth() - getPaddingLeft() - getPaddingRight() - count * circleSeparation) / 2;
        }
        float y = getPaddingTop() + Math.max(radius, activeRadius);
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * circleSeparation, y, radius, mPaintInactive);
        }
        // The page the flow shows, with the fraction it has slid toward the next one.
        float page = 0;
        int flowWidth = viewFlow.getWidth();
        if (flowWidth > 0) {
            // Example: count 3, width 1000, scroll 4500 gives 4.5 % 3 = 1.5, halfway between the
            // second and third circles; the modulo wraps adapter positions past the page count
            // back into the row.
            page = ((float) currentScroll / flowWidth) % count;
        }
        // Drawn after the inactive circles, so it covers the one under it.
        canvas.drawCircle(left + page * circleSeparation, y, activeRadius, mPaintActive);
    }
}

package com.cyreto.yige.view.znz;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.cyreto.yige.util.DipUtil;

/**
 * An on/off switch: a green track with the knob on the right when checked, a gray track with the
 * knob on the left when not. flag is set when the user toggles it (a click), never by setChecked,
 * so a checked-change listener can tell the user's toggles from data binding.
 */
public class UISwitchButton extends CheckBox {
    private static final int ON_COLOR = Color.rgb(76, 175, 80);
    private static final int OFF_COLOR = Color.rgb(204, 204, 204);
    private static final int DEFAULT_WIDTH = DipUtil.dipToPixels(50f);
    private static final int DEFAULT_HEIGHT = DipUtil.dipToPixels(28f);
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF track = new RectF();
    private boolean flag = false;

    public UISwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setButtonDrawable((Drawable) null);
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    @Override
    public boolean performClick() {
        flag = true;
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(DEFAULT_WIDTH, widthMeasureSpec), resolveSize(DEFAULT_HEIGHT, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        float radius = height / 2;
        track.set(0, 0, getWidth(), height);
        mPaint.setColor(isChecked() ? ON_COLOR : OFF_COLOR);
        canvas.drawRoundRect(track, radius, radius, mPaint);
        mPaint.setColor(Color.WHITE);
        float knobX = isChecked() ? getWidth() - radius : radius;
        canvas.drawCircle(knobX, radius, radius - DipUtil.dipToPixels(2f), mPaint);
    }
}

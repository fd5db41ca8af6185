package com.cyreto.yige.view.egoal;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * The right leaf of a two-leaf window, hinged on the right edge: the left leaf drawn mirrored.
 */
public class TwoRightLeafView extends TwoLeftLeafView {

    public TwoRightLeafView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.scale(-1, 1, getWidth() / 2f, 0);
        super.onDraw(canvas);
        canvas.restore();
    }
}

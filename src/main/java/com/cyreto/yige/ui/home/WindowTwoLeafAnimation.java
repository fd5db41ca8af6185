/*
 * Rotates a view about the Y axis around a chosen centre. Each frame turns by the full angle y
 * times the interpolated time, either from 0 up to y or from y back down to 0, depending on
 * anim_state. While isPause is set, the transformation's matrix is left untouched.
 */
package com.cyreto.yige.ui.home;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.cyreto.yige.util.LogUtil;

public class WindowTwoLeafAnimation extends Animation {

    /**
     * Pivot point for the rotation, applied by the pre- and post-translate at the end of each
     * frame.
     */
    private float mCenterX = 0.0f;
    private float mCenterY = 0.0f;

    /**
     * Target angle in degrees, as Camera.rotateY expects.
     */
    private int y = 0;

    /**
     * Values other than 0 or 1 rotate nothing, so the camera yields an unrotated matrix.
     */
    public int anim_state = 0; // 0)从0旋转到y  1)从y旋转回0

    public boolean isPause = false;

    /**
     * 设置旋转的中心
     *
     * @param centerX
     * @param centerY
     */
    public void setCenter(float centerX, float centerY) {
        this.mCenterX = centerX;
        this.mCenterY = centerY;
    }

    /**
     * 设置绕Y轴旋转的角度
     *
     * @param y
     */
    public void setRotateY(int y) {
        this.y = y;
    }

    /**
     * 设置旋转方向
     *
     * @param val
     */
    public void setAnimState(int val) {
        this.anim_state = val;
    }

    /**
     * 设置是否暂停动画
     *
     * @param val
     */
    public void pauseAnim(boolean val) {
        isPause = val;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        LogUtil.d("\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014 \uff1d" + interpolatedTime);

        if (!isPause) {

            Matrix matrix = t.getMatrix();
            // A new Camera is created on every frame, so no rotation carries over between frames.
            Camera camera = new Camera();

            camera.save();
            if (anim_state == 0) {
                // With y = 90 and interpolatedTime 0.5, the view is turned 45 degrees.
                camera.rotateY(y * interpolatedTime);
            } else if (anim_state == 1) {
                // With y = 90 and interpolatedTime 0.25, the view is turned 67.5 degrees, reaching
                // 0 at the end.
                camera.rotateY(y * (1 - interpolatedTime));
            }
            camera.getMatrix(matrix);
            camera.restore();

            // Moving the pivot to the origin before the rotation and back after it makes the turn
            // happen around (mCenterX, mCenterY) instead of the view's top-left corner.
            matrix.preTranslate(-mCenterX, -mCenterY);
            matrix.postTranslate(mCenterX, mCenterY);
        }

    }

}

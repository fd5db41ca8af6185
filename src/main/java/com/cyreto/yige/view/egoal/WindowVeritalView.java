/*
 * Draws a vertical sliding window over a background bitmap: a white rectangle, window_rect, hangs
 * from DEFAULT_TOP and is offset px tall, with a handle bitmap drawn right under it. Vertical
 * drags and WindowLoop both change offset and set window_rect.bottom in the same step, so the two
 * agree until onDraw clamps offset alone. useWindow posts the loop, which steps offset 10 px every
 * 20 ms until it leaves 0..WINDOW_WIDTH + DEFAULT_TOP or the state is PAUSE.
 */
package com.cyreto.yige.view.egoal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cyreto.yige.R;
import com.cyreto.yige.util.DipUtil;
import com.cyreto.yige.util.LogUtil;

public class WindowVeritalView extends View {
    public enum WINDOW_STATE
    {
        /**
         * OPEN raises the handle by 10 px per loop step, CLOSE lowers it, and PAUSE ends the loop.
         */
        OPEN,CLOSE,PAUSE
    }
    private static final int WIDTH = DipUtil.dipToPixels(200f);
    private static final int HEIGHT = DipUtil.dipToPixels(220f);
    private Paint mPaint;
    //画笔颜色
    private static final int WINDOW_COLOR = Color.WHITE;
    private static final int WINDOW_WIDTH = DipUtil.dipToPixels(170f);
    /**
     * Sets the top of window_rect and the height of the handle.
     */
    private static final int DEFAULT_TOP = DipUtil.dipToPixels( 20f );
    /**
     * The white area from DEFAULT_TOP down to DEFAULT_TOP + offset. Its bottom must be updated
     * whenever offset changes, as touch and the loop both do.
     */
    private Rect window_rect;
    private WINDOW_STATE window_State;
    float lastY;
    private float offset = 0;
    private float speed_scale = 0.2f;
    private WindowLoop loop;
    private Bitmap container_image;
    private Bitmap holder_image;
    public WindowVeritalView(Context context, AttributeSet attrs) {
        super(context,attrs);
        initializeView();
    }

    public WindowVeritalView(Context context){
        super(context);
        initializeView();
    }

    private void initializeView() {
        // offset is still 0 when this runs, so the rectangle starts with zero height.
        window_rect = new Rect((WIDTH - WINDOW_WIDTH) / 2,DEFAULT_TOP,WIDTH - (WIDTH - WINDOW_WIDTH) / 2,(int)(DEFAULT_TOP + offset));
        this.mPaint = new Paint();
        this.mPaint.setStyle(Paint.Style.FILL);
        this.mPaint.setAntiAlias(true);
        this.mPaint.setStrokeWidth(2);
        this.mPaint.setColor(WINDOW_COLOR);//白色
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画窗户容器
        if (container_image == null) {
            // Decoded on the first draw and cached. It is stretched to the full WIDTH by HEIGHT
            // box.
            container_image = BitmapFactory.decodeResource(this.getResources(), R.drawable.win_content_normal);// 背景图
        }
        RectF r1 = new RectF(0,0,WIDTH,HEIGHT);
        canvas.drawBitmap(container_image, null, r1, mPaint);
        //画窗户把手
        if (holder_image == null) {
            holder_image = BitmapFactory.decodeResource(this.getResources(), R.drawable.win_content_windows_slide);
        }
        // The handle starts at the bottom edge of window_rect and is DEFAULT_TOP tall, so it
        // tracks offset.
        RectF r = new RectF((WIDTH - WINDOW_WIDTH) / 2,DEFAULT_TOP+ offset,WIDTH - (WIDTH - WINDOW_WIDTH) / 2,DEFAULT_TOP*2 + offset);
        canvas.drawBitmap(holder_image, null, r, mPaint);
        canvas.drawRect(window_rect,mPaint);
        //处理上下滑动时候的边界
        if (offset>(WINDOW_WIDTH+DEFAULT_TOP)){
            offset = WINDOW_WIDTH + DEFAULT_TOP;
        } else if(offset<0){
            offset = 0;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y = (int)event.getY();
        switch(event.getAction()){
//手指落下
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                break;//记录初始位置
//手指滑动
            case MotionEvent.ACTION_MOVE:
                    // The gate tests offset, not the finger. If a move pushes offset past an end,
                    // later moves are skipped without updating lastY until onDraw clamps offset
                    // back, and the next move then adds the whole distance from the old lastY.
                    if(offset<=(WINDOW_WIDTH+DEFAULT_TOP)&&offset>=0){
                        offset = offset + event.getY() - lastY;
                        lastY =  event.getY();//更新初始位置为当前的位置
                        window_rect.bottom = (int)(DEFAULT_TOP + offset);
                        invalidate();//刷新视图
                    }
                break;
                default:
                    break;
        }

        return true;
    }

    class WindowLoop implements Runnable{
        @Override
        public void run() {
            LogUtil.d("窗户偏移量："+offset);
            // One step on the UI thread, which owns offset and window_rect: OPEN steps up by 10 px
            // and CLOSE steps down, then the next step is posted for 20 ms later. The last step
            // can leave offset up to 10 px outside the range.
            if((offset<=WINDOW_WIDTH+DEFAULT_TOP)&&(offset>=0)&&(window_State!=WINDOW_STATE.PAUSE)){
                int value = 0;
                // useWindow sets window_State before the first post, so it is not null here.
                switch (window_State){
                    case OPEN:
                        value = -10;
                        break;
                    case CLOSE:
                        value = 10;
                        break;
                    case PAUSE:
                        value = 0;
                        break;
                }
                offset += value;
                window_rect.bottom = (int)(DEFAULT_TOP + offset);
                invalidate();
                postDelayed(this, (int)(speed_scale*100));//设置重新绘制界面的频率，默认20ms
            }
        }

    }

    /**
     * 开始窗户
     */
    public void useWindow(WINDOW_STATE state){
        LogUtil.d("开始操作窗户");
        this.window_State = state;
        if(loop==null){
            loop = new WindowLoop();
        }
        // A run still going is dropped, so one run at a time steps offset.
        removeCallbacks(loop);
        post(loop);
    }


}

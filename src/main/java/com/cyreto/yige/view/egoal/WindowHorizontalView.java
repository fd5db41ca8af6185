/*
 * Draws a sliding window: a thick white frame, WIDTH by HEIGHT px, with two white panels that grow
 * inward from the left and right edges, each offset px wide. Horizontal drags in onTouchEvent
 * change offset, and so does WindowLoop, a runnable that steps it by 10 px and reposts itself
 * every 20 ms through the view's handler, so all changes run on the UI thread. useWindow starts
 * the loop from the current offset, while updateWindow first resets offset to WIDTH/4 and asks for
 * one clamp when the loop ends. Each onDraw pulls offset back into 0..WIDTH/2 after drawing.
 */
package com.cyreto.yige.view.egoal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cyreto.yige.util.DipUtil;
import com.cyreto.yige.util.LogUtil;

public class WindowHorizontalView extends View{
    /**
     * Chooses the loop's step: OPEN shrinks both panels by 10 px per step and CLOSE grows them.
     * PAUSE and Cancal both end the loop at its next run without changing offset.
     */
    public enum WINDOW_STATE
    {
        OPEN,CLOSE,PAUSE,Cancal
    }
    private static final int WIDTH = DipUtil.dipToPixels(240f);
    private static final int HEIGHT = DipUtil.dipToPixels(180f);
    private Paint mPaint;
    private Paint containerPaint;
    //画笔颜色
    private static final int WINDOW_COLOR = Color.WHITE;
    /**
     * Read by WindowLoop on every step. useWindow and updateWindow set it before posting the loop,
     * so the switch in run never sees null.
     */
    private WINDOW_STATE window_State;
    private int scroll_type = 0;//左右窗0和右左窗1
    float lastX;
    /**
     * Width in px of each panel, shared by touch, the loop and onDraw. It can sit outside
     * 0..WIDTH/2 for a while, since only onDraw and the loop's final clamp pull it back.
     */
    private float offset = 0;
    private float speed_scale = 0.2f;
    private WindowLoop loop;
    /**
     * Set to 1 by updateWindow to ask for one clamp when the loop stops, and set to -1 once that
     * is done. useWindow leaves it as it is.
     */
    private int clampAfterUpdate = 0;
    public WindowHorizontalView(Context context, AttributeSet attrs) {
        super(context,attrs);
        initializeView();
    }

    public WindowHorizontalView(Context context){
        super(context);
        initializeView();
    }

    private void initializeView() {
        this.mPaint = new Paint();
        this.mPaint.setStyle(Paint.Style.FILL);
        this.mPaint.setAntiAlias(true);
        this.mPaint.setStrokeWidth(2);
        this.mPaint.setColor(WINDOW_COLOR);//白色

        containerPaint = new Paint();
        containerPaint.setStyle(Paint.Style.STROKE);
        containerPaint.setAntiAlias(true);
        containerPaint.setStrokeWidth(DipUtil.dipToPixels(15f));
        containerPaint.setColor(WINDOW_COLOR);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The outline is drawn first, then the two panels. At offset WIDTH/2 the panels meet at
        // the center and fill the frame.
        canvas.drawRect(0,0,WIDTH,HEIGHT,containerPaint);
        if(scroll_type==0){
            canvas.drawRect(0,0,offset,HEIGHT,mPaint);
            canvas.drawRect(WIDTH - offset,0,WIDTH,HEIGHT,mPaint);
        }else {
            canvas.drawRect(0,0,offset,HEIGHT,mPaint);
            canvas.drawRect(WIDTH - offset,0,WIDTH,HEIGHT,mPaint);
        }
        //处理左右滑动时候的边界
        if (offset>WIDTH/2){
            offset = WIDTH / 2;
        } else if(offset<0){
            offset = 0;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int)event.getX();
        switch(event.getAction()){
            //手指落下
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                break;//记录初始位置
//手指滑动
            case MotionEvent.ACTION_MOVE:
                // The side comes from the current x, not the down point, so the sign flips when
                // the finger crosses the center. On the left, moving from x 50 to 70 adds 20; on
                // the right, moving from 200 to 180 also adds 20. Either way, moving toward the
                // center grows the panels.
                if (event.getX()<WIDTH/2){
                    scroll_type = 0;
                    offset = offset + event.getX() - lastX;
                    lastX = event.getX();//更新初始位置为当前的位置
                    invalidate();//刷新视图
                } else if(event.getX()>=WIDTH/2){
                    scroll_type = 1;
                    offset = offset + lastX - event.getX();
                    lastX = event.getX();//更新初始位置为当前的位置
                    invalidate();//刷新视图
                }
                break;
            default:
                break;
        }

        // Returning true claims the gesture, so MOVE events keep arriving after DOWN.
        return true;
    }

    class WindowLoop implements Runnable{
        @Override
        public void run() {
            LogUtil.d("窗户偏移量："+offset);
            // One step on the UI thread, which owns offset: steps offset by 10 px and posts the
            // next step for 20 ms later (speed_scale 0.2 times 100) until it leaves 0..WIDTH/2 or
            // the state is PAUSE or Cancal. The last step lands up to 10 px outside that range.
            if(offset<=WIDTH/2&&offset>=0&&window_State!=WINDOW_STATE.PAUSE&&window_State!=WINDOW_STATE.Cancal){
                int value = 0;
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
                invalidate();
                postDelayed(this, (int)(speed_scale*100));//设置重新绘制界面的频率，默认20ms
                return;
            }
            // Reached once the loop stops stepping. The clamp runs only while clampAfterUpdate is
            // 1, which only updateWindow sets.
            if(clampAfterUpdate==1){
                if (offset>WIDTH/2){
                    offset = WIDTH / 2;
                } else if(offset<0){
                    offset = 0;
                }
                clampAfterUpdate = -1;
            }
        }
    }

    /**
     * 开始窗户
     */
    public void useWindow(WINDOW_STATE state){
        LogUtil.d("开始操作窗户");
        LogUtil.e("bbb");
        this.window_State = state;
        if(loop==null){
            loop = new WindowLoop();
        }
        // A run still going is dropped, so one run at a time steps offset.
        removeCallbacks(loop);
        post(loop);
    }

    /**
     * Works like useWindow, but first puts each panel at a quarter width and asks for the clamp
     * when the loop ends.
     */
    public void updateWindow(WINDOW_STATE state){
        LogUtil.d("开始操作窗户");
        LogUtil.e("aaaa");
        // Starting at WIDTH/4 keeps the loop in range. If WIDTH is 240 px, CLOSE steps 60, 70 ...
        // 130 in 7 steps (about 140 ms), then the clamp sets 120. Cancal stops it at WIDTH/4.
        offset = WIDTH/4;
        clampAfterUpdate = 1;
        this.window_State = state;
        if(loop==null){
            loop = new WindowLoop();
        }
        invalidate();
        removeCallbacks(loop);
        post(loop);
    }
}

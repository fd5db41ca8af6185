/*
 * Draws a louvered window: a gray area growing down from the top by offset px, white slats in rows
 * from the top, a handle bitmap just below the gray area, and a thick white frame. Vertical drags
 * change offset, and so does WindowLoop, which useWindow posts to step it 10 px every 20 ms until
 * it leaves 0..WINDOW_WIDTH + DEFAULT_TOP or the state is PAUSE. changeLeafAngle sets the slat
 * height from a percentage. onDraw clamps offset into range after each frame.
 */
package com.cyreto.yige.view.egoal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cyreto.yige.R;
import com.cyreto.yige.util.DipUtil;
import com.cyreto.yige.util.LogUtil;

public class WindowLeafView extends View {
    public enum WINDOW_STATE
    {
        /**
         * OPEN grows the gray area by 10 px per loop step, CLOSE shrinks it, and PAUSE ends the
         * loop.
         */
        OPEN,CLOSE,PAUSE
    }
    private static final int WIDTH = DipUtil.dipToPixels(170f);
    private static final int HEIGHT = DipUtil.dipToPixels(190f);
    private Paint mPaint;
    private Paint containerPaint;
    //画笔颜色
    private static final int WINDOW_COLOR = Color.WHITE;
    /**
     * Every draw call is inset from the sides by (WIDTH - WINDOW_WIDTH) / 2. Both widths come from
     * 170 dp, so that inset is zero.
     */
    private static final int WINDOW_WIDTH = DipUtil.dipToPixels(170f);
    /**
     * Half of this is the top margin, the offset pitch used to count slats and the default slat
     * height. The full value is the handle height.
     */
    private static final int DEFAULT_TOP = DipUtil.dipToPixels( 15f );
    private WINDOW_STATE window_State;
    float lastY;
    /**
     * Height in px of the gray area, within 0..WINDOW_WIDTH + DEFAULT_TOP once onDraw has clamped
     * it.
     */
    private float offset = 0;
    private float speed_scale = 0.2f;
    private WindowLoop loop;
    private Bitmap holder_image;
    /**
     * Height in px of each slat, set by changeLeafAngle.
     */
    private float leaf_angle = DEFAULT_TOP/2;
    public WindowLeafView(Context context, AttributeSet attrs) {
        super(context,attrs);
        initializeView();
    }

    public WindowLeafView(Context context){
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

        mPaint.setColor(Color.GRAY);
        canvas.drawRect((WIDTH - WINDOW_WIDTH) / 2,DEFAULT_TOP/2,WIDTH - (WIDTH - WINDOW_WIDTH) / 2,DEFAULT_TOP/2 + offset,mPaint);

        mPaint.setColor(WINDOW_COLOR);
        canvas.drawRect(0,0,WIDTH,HEIGHT,containerPaint);
        //画叶片
        int line_num = (int) offset/(DEFAULT_TOP/2);
        for(int i = 0; i < line_num;i++ ){
            canvas.drawRect((WIDTH - WINDOW_WIDTH) / 2,i*DEFAULT_TOP/2+i*4,WIDTH - (WIDTH - WINDOW_WIDTH) / 2,i*DEFAULT_TOP/2+i*4+leaf_angle,mPaint);
        }
        //画窗户把手
        if (holder_image == null) {
            // Decoded on the first draw and kept for later draws.
            holder_image = BitmapFactory.decodeResource(this.getResources(), R.drawable.win_content_windows_slide);
        }
        // The handle is DEFAULT_TOP tall and starts at the bottom edge of the gray area, so it
        // moves with offset.
        RectF r = new RectF((WIDTH - WINDOW_WIDTH) / 2,DEFAULT_TOP/2+ offset,WIDTH - (WIDTH - WINDOW_WIDTH) / 2,DEFAULT_TOP/2 + DEFAULT_TOP + offset);
        canvas.drawBitmap(holder_image, null, r, mPaint);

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
                // Moves count only while the finger is between 0 and WINDOW_WIDTH + DEFAULT_TOP.
                // Outside that band lastY is not updated, so on coming back the whole distance is
                // added at once: with lastY at 100, leaving and returning at 150 grows offset by
                // 50.
                if(event.getY()<=(WINDOW_WIDTH+DEFAULT_TOP)&&event.getY()>=0){
                    offset = offset + event.getY() - lastY;
                    lastY = event.getY();//更新初始位置为当前的位置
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
            // One step on the UI thread, which owns offset: OPEN adds 10 px and CLOSE subtracts,
            // then the next step is posted. This run never clamps, so offset can end up to 10 px
            // outside the range until onDraw clamps it.
            if(offset<=WINDOW_WIDTH+DEFAULT_TOP&&offset>=0&&window_State!=WINDOW_STATE.PAUSE){
                int value = 0;
                // useWindow sets window_State before the first post, so it is not null here.
                switch (window_State){
                    case OPEN:
                        value = 10;
                        break;
                    case CLOSE:
                        value = -10;
                        break;
                    case PAUSE:
                        value = 0;
                        break;
                }
                offset += value;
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

    public void changeLeafAngle(int progress) {
        // Integer math runs from left to right. With DEFAULT_TOP at 30 px, progress 50 gives 15 *
        // 50 / 100 = 7 px, progress 100 gives the full 15 px, and 0 gives zero-height slats.
        // progress is not range-checked.
        leaf_angle = DEFAULT_TOP / 2 * progress / 100;

        invalidate();
    }
}

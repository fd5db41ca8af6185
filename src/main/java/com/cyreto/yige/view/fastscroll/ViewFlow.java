/*
 * Keeps at most three adapter views as children: the selected page and its neighbours. setAdapter
 * or setSelection call resetViews, and the next onLayout places the children side by side and
 * scrolls to the selected one. A swipe or the autoFlow timer calls snapToChild, which starts the
 * Scroller; the slide runnable moves the scroll each frame and, when it ends, calls setSelection
 * with the adapter position it reached, so the children are rebuilt around it. Every scroll change
 * reaches the indicator as a scroll from adapter page 0.
 */
package com.cyreto.yige.view.fastscroll;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * A horizontal pager over an adapter: one page fills the view, a swipe (or the auto flow timer,
 * every timeSpan ms) slides to the next or previous one. Only the selected page and its two
 * neighbours exist as children, laid side by side; after each slide they are rebuilt around the
 * new selection. mSideBuffer is the number of distinct pages, which the indicator shows.
 */
public class ViewFlow extends AdapterView<Adapter> {

    public interface ViewSwitchListener {
        void onSwitched(View view, int position);
    }

    /**
     * Fling threshold in pixels per second, the unit computeCurrentVelocity(1000) gives.
     */
    private static final int SNAP_VELOCITY = 1000;
    private static final int SNAP_DURATION = 500;
    private static final int INVALID_CHILD = -1;
    private Adapter mAdapter;
    private int mCurrentAdapterIndex;
    /** Index among the children of the selected page. */
    private int mCurrentChild;
    /** The child a slide is heading for, or INVALID_CHILD. */
    private int mNextChild = INVALID_CHILD;
    private int mSideBuffer;
    private boolean mResetScroll;
    private FlowIndicator mIndicator;
    private long timeSpan = 3000;
    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private int mTouchSlop;
    private float mLastMotionX;
    private boolean mDragging;
    private final LinkedList<View> mRecycledViews = new LinkedList<View>();

    /**
     * Reposts itself every timeSpan even while a drag skips the slide; only startAutoFlowTimer or
     * detaching from the window removes it.
     */
    private final Runnable autoFlow = new Runnable() {
        @Override
        public void run() {
            if (!mDragging) {
                snapToChild(mCurrentChild + 1);
            }
            postDelayed(this, timeSpan);
        }
    };

    /**
     * Moves a slide on, a frame at a time; at its end the selection becomes the page it reached.
     */
    private final Runnable slide = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                scrollTo(mScroller.getCurrX(), 0);
                postOnAnimation(this);
            } else if (mNextChild != INVALID_CHILD) {
                // Example: at adapter position 5 the children hold 4, 5 and 6 with mCurrentChild
                // 1; reaching child 2 gives 5 + 2 - 1 = 6.
                int position = mCurrentAdapterIndex + mNextChild - mCurrentChild;
                mNextChild = INVALID_CHILD;
                // Settling back on the same page leaves the children as they are.
                if (position != mCurrentAdapterIndex) {
                    setSelection(position);
                }
            }
        }
    };

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, styleable.ViewFlow);
        // Without the attribute the indicator shows 3 pages.
        mSideBuffer = a.getInt(styleable.ViewFlow_sidebuffer, 3);
        a.recycle();
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
        setSelection(0);
    }

    @Override
    public View getSelectedView() {
        // Null while there are no children, e.g. before an adapter is set.
        return mCurrentChild < getChildCount() ? getChildAt(mCurrentChild) : null;
    }

    @Override
    public void setSelection(int position) {
        // Stopping the scroller and any pending slide first keeps an unfinished slide from later
        // selecting a position computed against the old children.
        mScroller.forceFinished(true);
        removeCallbacks(slide);
        mNextChild = INVALID_CHILD;
        mCurrentAdapterIndex = position;
        resetViews();
        if (mIndicator != null) {
            mIndicator.onSwitched(getSelectedView(), position);
        }
    }

    public void setFlowIndicator(FlowIndicator flowIndicator) {
        mIndicator = flowIndicator;
        // The indicator keeps this flow to read the page count and width.
        mIndicator.setViewFlow(this);
    }

    public void setmSideBuffer(int sideBuffer) {
        mSideBuffer = sideBuffer;
    }

    /**
     * The number of distinct pages, as set by setmSideBuffer.
     */
    public int getViewsCount() {
        // Taken from the attribute or setmSideBuffer, not from the adapter's count.
        return mSideBuffer;
    }

    public void setTimeSpan(long timeSpan) {
        this.timeSpan = timeSpan;
    }

    /**
     * Slides to the next page every timeSpan ms while the view is shown.
     */
    public void startAutoFlowTimer() {
        // Removing first keeps repeated calls from running two timers at once.
        removeCallbacks(autoFlow);
        postDelayed(autoFlow, timeSpan);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer from reposting itself while the view is off screen.
        removeCallbacks(autoFlow);
    }

    /**
     * Rebuilds the children for the selected page and its neighbours, reusing the old views.
     */
    private void resetViews() {
        // Old children are queued and handed back to the adapter as convertView, one per new
        // position; any left over are dropped.
        for (int i = 0; i < getChildCount(); i++) {
            mRecycledViews.add(getChildAt(i));
        }
        removeAllViewsInLayout();
        // Example: position 5 gives children 4, 5 and 6 with mCurrentChild 1; position 0 gives
        // only 0 and 1 with mCurrentChild 0. With no adapter last is -1 and no child is added.
        int first = Math.max(0, mCurrentAdapterIndex - 1);
        int last = mAdapter == null ? -1 : Math.min(mAdapter.getCount() - 1, mCurrentAdapterIndex + 1);
        for (int position = first; position <= last; position++) {
            View child = mAdapter.getView(position, mRecycledViews.poll(), this);
            LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, lp, true);
        }
        mRecycledViews.clear();
        mCurrentChild = mCurrentAdapterIndex - first;
        // Rebuilding shifts child indices under the current scroll, so the next layout must scroll
        // to the selected child again.
        mResetScroll = true;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Every child is exactly as wide as the flow; the height is the tallest child's unless the
        // parent fixes it.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, heightMeasureSpec);
            height = Math.max(height, child.getMeasuredHeight());
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Child i spans i * width to (i + 1) * width, so scrolling by one width shows the next
            // child.
            child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
        }
        // Also rescrolls on a size change, since the selected child's offset depends on the width.
        if (mResetScroll || changed) {
            mResetScroll = false;
            scrollTo(mCurrentChild * width, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
                    startDrag(ev);
                }
                break;
            default:
                break;
        }
        // Once a move passes the touch slop, returning true takes the gesture away from the child
        // under the finger.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A slide stops where it is; letting go snaps to the nearest page.
                mScroller.forceFinished(true);
                removeCallbacks(slide);
                mNextChild = INVALID_CHILD;
                mLastMotionX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
                    startDrag(ev);
                }
                if (mDragging) {
                    // The drag is clamped to the existing children, e.g. three children at 1000px
                    // allow a scroll of 0 to 2000.
                    int maxScroll = (getChildCount() - 1) * getWidth();
                    int scrollX = (int) (getScrollX() + mLastMotionX - ev.getX());
                    mLastMotionX = ev.getX();
                    scrollTo(Math.max(0, Math.min(maxScroll, scrollX)), 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A positive velocity means the finger moved right, which shows the previous page.
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocityX = mVelocityTracker.getXVelocity();
                if (velocityX > SNAP_VELOCITY) {
                    snapToChild(mCurrentChild - 1);
                } else if (velocityX < -SNAP_VELOCITY) {
                    snapToChild(mCurrentChild + 1);
                } else if (getWidth() > 0) {
                    // Otherwise the nearest page wins: width 1000 and scroll 1400 give 1900 / 1000
                    // = 1, scroll 1600 gives 2.
                    snapToChild((getScrollX() + getWidth() / 2) / getWidth());
                }
                mDragging = false;
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
            default:
                break;
        }
        return true;
    }

    private void startDrag(MotionEvent ev) {
        mDragging = true;
        mLastMotionX = ev.getX();
        // Keeps a scrolling parent from taking the rest of the horizontal drag.
        getParent().requestDisallowInterceptTouchEvent(true);
    }

    /**
     * Slides to the given child (kept among the children that exist).
     */
    private void snapToChild(int whichChild) {
        if (getChildCount() == 0) {
            return;
        }
        // Clamped to existing children, so a snap past the last child stays on it and the slide
        // ends without a new selection.
        mNextChild = Math.max(0, Math.min(getChildCount() - 1, whichChild));
        int delta = mNextChild * getWidth() - getScrollX();
        mScroller.startScroll(getScrollX(), 0, delta, 0, SNAP_DURATION);
        removeCallbacks(slide);
        postOnAnimation(slide);
    }

    @Override
    protected void onScrollChanged(int h, int v, int oldh, int oldv) {
        super.onScrollChanged(h, v, oldh, oldv);
        if (mIndicator != null) {
            // In adapter terms: how far the flow is from page 0.
            int offset = (mCurrentAdapterIndex - mCurrentChild) * getWidth();
            // Example: adapter position 5 shown as child 1 at width 1000 gives offset 4000; a
            // scroll of 1000 is reported as 5000, page 5.
            mIndicator.onScrolled(h + offset, v, oldh + offset, oldv);
        }
    }
}

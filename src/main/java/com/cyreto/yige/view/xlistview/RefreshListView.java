package com.cyreto.yige.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.cyreto.yige.R;
import com.cyreto.yige.util.ViewHolder;

/**
 * A ListView with pull to refresh and load more. Pulling the top of the list down past the
 * header's height and letting go refreshes; clicking the footer loads more while load more is
 * enabled. The listener is told, and the list shows its progress until stopRefresh /
 * stopLoadMore.
 */
public class RefreshListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_LOADING = 2;
    private static final int SCROLL_DURATION = 400;
    /** The header grows by the finger's move divided by this. */
    private static final float OFFSET_RATIO = 1.8f;

    private IXListViewListener mListViewListener;
    private Scroller mScroller;
    private float mLastY = -1;

    private View mHeaderView;
    private ImageView mHeaderArrow;
    private ProgressBar mHeaderProgressBar;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    private int mHeaderContentHeight;
    private int mHeaderState = STATE_NORMAL;
    private boolean mPullRefreshing = false;

    private View mFooterContent;
    private ProgressBar mFooterProgressBar;
    private TextView mFooterHint;
    private boolean mPullLoading = false;

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context, new DecelerateInterpolator());
        LayoutInflater inflater = LayoutInflater.from(context);

        // The header's height is what shows of it; its content keeps its own height at the bottom.
        mHeaderView = inflater.inflate(R.layout.xlistview_header, this, false);
        View headerContent = ViewHolder.init(mHeaderView, R.id.xlistview_header_content);
        mHeaderContentHeight = headerContent.getLayoutParams().height;
        mHeaderArrow = ViewHolder.init(mHeaderView, R.id.xlistview_header_arrow);
        mHeaderProgressBar = ViewHolder.init(mHeaderView, R.id.xlistview_header_progressbar);
        mHeaderHint = ViewHolder.init(mHeaderView, R.id.xlistview_header_hint_textview);
        mHeaderTime = ViewHolder.init(mHeaderView, R.id.xlistview_header_time);
        setHeaderHeight(0);
        addHeaderView(mHeaderView, null, false);

        View footerView = inflater.inflate(R.layout.xlistview_footer, this, false);
        mFooterContent = ViewHolder.init(footerView, R.id.xlistview_footer_content);
        mFooterProgressBar = ViewHolder.init(footerView, R.id.xlistview_footer_progressbar);
        mFooterHint = ViewHolder.init(footerView, R.id.xlistview_footer_hint_textview);
        mFooterContent.setVisibility(View.GONE);
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footerView, null, false);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    /**
     * Shows or hides the footer; while it is hidden nothing loads more.
     */
    public void setPullLoadEnable(boolean enable) {
        if (enable) {
            mPullLoading = false;
            setFooterState(STATE_NORMAL);
            mFooterContent.setVisibility(View.VISIBLE);
        } else {
            mFooterContent.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the header refreshing and tells the listener, as a pull would.
     */
    public void startRefresh() {
        mPullRefreshing = true;
        setHeaderState(STATE_LOADING);
        setHeaderHeight(mHeaderContentHeight);
        mListViewListener.onRefresh();
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            setHeaderState(STATE_NORMAL);
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            setFooterState(STATE_NORMAL);
        }
    }

    public void setRefreshTime(String time) {
        mHeaderTime.setText(time);
    }

    private void startLoadMore() {
        if (mPullLoading) {
            return;
        }
        mPullLoading = true;
        setFooterState(STATE_LOADING);
        mListViewListener.onLoadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A move can come first, when a row took the down and the list took over from it.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                removeCallbacks(slideBack);
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RATIO);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    if (!mPullRefreshing && getHeaderHeight() > mHeaderContentHeight) {
                        mPullRefreshing = true;
                        setHeaderState(STATE_LOADING);
                        mListViewListener.onRefresh();
                    }
                    resetHeaderHeight();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Slides the header back, a frame at a time.
     */
    private final Runnable slideBack = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                setHeaderHeight(mScroller.getCurrY());
                postOnAnimation(this);
            }
        }
    };

    private void startSlideBack(int from, int to) {
        mScroller.startScroll(0, from, 0, to - from, SCROLL_DURATION);
        removeCallbacks(slideBack);
        postOnAnimation(slideBack);
    }

    private int getHeaderHeight() {
        return mHeaderContentHeight + mHeaderView.getPaddingTop();
    }

    /**
     * A negative top padding hides the part of the content above height: ListView measures a
     * header of layout height 0 at its full height.
     */
    private void setHeaderHeight(int height) {
        mHeaderView.setPadding(0, Math.max(0, height) - mHeaderContentHeight, 0, 0);
    }

    private void updateHeaderHeight(float delta) {
        setHeaderHeight(getHeaderHeight() + (int) delta);
        if (!mPullRefreshing) {
            setHeaderState(getHeaderHeight() > mHeaderContentHeight ? STATE_READY : STATE_NORMAL);
        }
        setSelection(0);
    }

    /**
     * Slides the header back: to its content's height while refreshing, else shut.
     */
    private void resetHeaderHeight() {
        int height = getHeaderHeight();
        if (height == 0 || (mPullRefreshing && height <= mHeaderContentHeight)) {
            return;
        }
        startSlideBack(height, mPullRefreshing ? mHeaderContentHeight : 0);
    }

    private void setHeaderState(int state) {
        if (state == mHeaderState) {
            return;
        }
        mHeaderArrow.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
        mHeaderProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
        // The arrow points down while a pull is short, up once letting go would refresh.
        mHeaderArrow.setRotation(state == STATE_READY ? 180 : 0);
        if (state == STATE_NORMAL) {
            mHeaderHint.setText(R.string.xlistview_header_hint_normal);
        } else if (state == STATE_READY) {
            mHeaderHint.setText(R.string.xlistview_header_hint_ready);
        } else {
            mHeaderHint.setText(R.string.xlistview_header_hint_loading);
        }
        mHeaderState = state;
    }

    private void setFooterState(int state) {
        mFooterProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        mFooterHint.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
    }
}

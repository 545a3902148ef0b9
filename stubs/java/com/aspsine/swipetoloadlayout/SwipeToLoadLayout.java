/*
 * Stand-in for the SwipeToLoadLayout library, which no package registry serves. Its first child
 * is the header, its second the scrolling target. A drag down while the target is at its top
 * pulls the header in and, released past the header's height, refreshes; a drag up while the
 * target is at its end, released past the same height, loads more.
 */
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeToLoadLayout extends ViewGroup {
    private View mHeader;
    private View mTarget;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private boolean mRefreshEnabled = true;
    private boolean mLoadMoreEnabled = true;
    private float mDownY;
    private int mOffset;
    private final int mTouchSlop;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are found by position here, header first and target second, with no load-more
        // footer. The library looks them up by the ids swipe_refresh_header, swipe_target and
        // swipe_load_more_footer.
        mHeader = getChildAt(0);
        mTarget = getChildAt(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        mTarget.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        mHeader.layout(0, mOffset - mHeader.getMeasuredHeight(), width, mOffset);
        mTarget.layout(0, mOffset, width, mOffset + b - t);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setRefreshEnabled(boolean enable) {
        mRefreshEnabled = enable;
    }

    public void setLoadMoreEnabled(boolean enable) {
        mLoadMoreEnabled = enable;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public boolean isLoadingMore() {
        return mLoadingMore;
    }

    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        if (refreshing) {
            // The offset jumps at once and the listener is called right away. The library scrolls
            // the header in with an animation instead.
            setOffset(mHeader.getMeasuredHeight());
            if (mHeader instanceof SwipeRefreshTrigger)
                ((SwipeRefreshTrigger) mHeader).onRefresh();
            if (mRefreshListener != null)
                mRefreshListener.onRefresh();
        } else {
            if (mHeader instanceof SwipeTrigger)
                ((SwipeTrigger) mHeader).onComplete();
            reset();
        }
    }

    public void setLoadingMore(boolean loadingMore) {
        mLoadingMore = loadingMore;
        if (loadingMore) {
            if (mLoadMoreListener != null)
                mLoadMoreListener.onLoadMore();
        } else {
            reset();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && canDrag(ev.getY() - mDownY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - mDownY;
                if (mOffset == 0 && !canDrag(dy))
                    return true;
                if (mOffset == 0 && dy > 0 && mHeader instanceof SwipeTrigger)
                    ((SwipeTrigger) mHeader).onPrepare();
                // the drag moves the content by half the finger's way
                setOffset(dy > 0 ? (int) (dy / 2) : Math.min(0, (int) (dy / 2)));
                if (mOffset > 0 && mHeader instanceof SwipeTrigger)
                    ((SwipeTrigger) mHeader).onMove(mOffset, false, false);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                int height = mHeader.getMeasuredHeight();
                if (mOffset > 0 && mHeader instanceof SwipeTrigger)
                    ((SwipeTrigger) mHeader).onRelease();
                if (mOffset > 0 && mOffset >= height)
                    setRefreshing(true);
                else if (mOffset < 0 && -mOffset >= height)
                    setLoadingMore(true);
                else
                    reset();
                return true;
            }
            default:
                return true;
        }
    }

    private boolean canDrag(float dy) {
        if (mRefreshing || mLoadingMore)
            return false;
        if (dy > mTouchSlop)
            return mRefreshEnabled && !mTarget.canScrollVertically(-1);
        return dy < -mTouchSlop && mLoadMoreEnabled && !mTarget.canScrollVertically(1);
    }

    private void reset() {
        setOffset(0);
        if (mHeader instanceof SwipeTrigger)
            ((SwipeTrigger) mHeader).onReset();
    }

    private void setOffset(int offset) {
        mOffset = offset;
        requestLayout();
    }
}

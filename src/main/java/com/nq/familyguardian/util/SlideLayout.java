package com.nq.familyguardian.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Horizontal pager. Every visible child is as wide as the layout, so page n starts at scrollX
 * n*width. Drags scroll; a release flings to the next or previous page or snaps to the nearest.
 */
public class SlideLayout extends ViewGroup {

    private Scroller scroller;
    private float lastTouchX;
    private float lastTouchY;
    private VelocityTracker velocityTracker;

    public int currentPage = 0;
    private RangeListener pageScrollListener;

    /**
     * 1 while the last press found the scroller idle and no horizontal drag beyond the slop has
     * happened. At 0 the gesture is intercepted.
     */
    private int scrollFinished = 1;

    // cleared once the user moves vertically beyond the touch slop,
    // after which further move events are left to the child views
    private int mayIntercept = 1;
    private int touchSlop;
    private int maxFlingVelocity;
    private boolean snapping = false;

    public SlideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    private void snapToNearestPage() {
        int width = getWidth();
        if (width > 0) {
            // Rounds to the nearest page. Example: width 480 and scrollX 700 give (700+240)/480 =
            // 1; scrollX 730 gives 2.
            int page = (getScrollX() + width / 2) / width;
            snapping = true;
            scrollToPage(page);
        }
    }

    public void scrollToPage(final int index) {
        int lastPage = currentPage;
        currentPage = index;
        int dx = index * getWidth() - getScrollX();
        // The duration in ms equals the distance in pixels, so a full 480 px page takes 480 ms.
        scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx));
        invalidate();
        // The listener is told only when the page index changes, not on a snap back to the same
        // page.
        if (pageScrollListener != null && currentPage != lastPage) {
            pageScrollListener.onPageChanged(lastPage, currentPage);
        }
    }

    public void setPageScrollListener(RangeListener scrollListener) {
        pageScrollListener = scrollListener;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getChildCount() == 0) {
            return false;
        }
        final float x = ev.getX();
        final float y = ev.getY();
        switch(ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = x;
                lastTouchY = ev.getY();
                // A press during a running animation is intercepted, so onTouchEvent can stop the
                // animation under the finger.
                scrollFinished = scroller.isFinished() ? 1 : 0;
                mayIntercept = 1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mayIntercept == 0) {
                    return false;
                }
                // Once the finger moves vertically beyond the slop, later moves of the gesture are
                // not intercepted. On that same event a horizontal move can still trigger
                // interception.
                if (Math.abs(lastTouchY - y) > touchSlop) {
                    mayIntercept = 0;
                }
                if (Math.abs(lastTouchX - x) > touchSlop) {
                    scrollFinished = 0;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mayIntercept = 1;
                break;
        }
        return scrollFinished != 0 ? false : true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        int dx = 0;
        for (int i = 0; i < childCount; i ++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                int childWidth = getWidth();
                child.layout(dx, 0, dx + childWidth, getHeight());
                dx += childWidth;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i ++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }
        // Uses the spec width because getWidth may not reflect the new size yet. Keeps the current
        // page in place after a resize.
        scrollTo(currentPage * width, 0);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (pageScrollListener != null) {
            pageScrollListener.onPageScrolled(l, t, oldl, oldt, getWidth());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getChildCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float x = event.getX();
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastTouchX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive dx means the finger moved left and the content scrolls toward later
                // pages. Both directions clamp, so scrollX stays between 0 and the last child's
                // right edge minus the width.
                int dx = (int)(lastTouchX - x);
                lastTouchX = x;
                int scrollX = getScrollX();
                if (dx < 0) {
                    // Moving left
                    if (scrollX > 0) {
                        // Scroll left
                        dx = Math.max(-scrollX, dx);
                        scrollBy(dx, 0);
                    }
                } else if (dx > 0) {
                    // Moving right
                    int right = getChildAt(getChildCount() - 1).getRight(); // The right side of the last child
                    int availableToScroll = right - scrollX - getWidth();   // Total units we can scroll
                    if (availableToScroll > 0) {
                        dx = Math.min(availableToScroll, dx);
                        scrollBy(dx, 0);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Velocity is in px per second, capped at the system fling maximum. Faster than
                // 1000 px/s to the right goes back one page, to the left forward one page, within
                // the page range.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocityX = (int) velocityTracker.getXVelocity();
                if (velocityX > 1000 && currentPage > 0) {
                    // fling left
                    snapping = true;
                    scrollToPage(currentPage - 1);
                } else if (velocityX < -1000 && currentPage < getChildCount() - 1) {
                    // fling right
                    snapping = true;
                    scrollToPage(currentPage + 1);
                } else {
                    snapToNearestPage();
                }
                // The tracker is recycled after each gesture; the next touch event obtains a new
                // one.
                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }
                break;
        }
        return true;
    }
}

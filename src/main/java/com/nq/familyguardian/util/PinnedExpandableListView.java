package com.nq.familyguardian.util;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * List that draws one extra header view pinned over its top rows. The adapter must implement
 * ViewCallback, whose getPinnedState tells for the first visible position whether the header is
 * hidden (0), pinned at the top (1) or being pushed up (2).
 */
public class PinnedExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {
    /**
     * -1 means no state yet. onLayout lays the pinned view out again whenever getPinnedState returns
     * a value different from this.
     */
    private int currentPinnedState = -1;
    private View pinnedView;
    private int pinnedWidth;
    private int pinnedHeight;
    private boolean pinnedVisible;
    private ViewCallback pinnedAdapter;
    private OnClickListener onPinnedClickListener;
    private float downX;
    private float downY;

    public PinnedExpandableListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void resetPinnedState() {
        currentPinnedState = -1;
    }

    /**
     * Does nothing until both a pinned view and an adapter are set. A getPinnedState result other
     * than 0, 1 or 2 leaves the visibility as it was.
     */
    public void updatePinnedView(int groupPosition, int childPosition) {
        if (pinnedView == null || pinnedAdapter == null) {
            return;
        }
        switch (pinnedAdapter.getPinnedState(groupPosition, childPosition)) {
            case 0: // hidden
                pinnedVisible = false;
                break;
            case 1: // visible at the top
                pinnedAdapter.configurePinnedView(pinnedView, groupPosition, childPosition, 255);
                if (pinnedView.getTop() != 0) {
                    pinnedView.layout(0, 0, pinnedWidth, pinnedHeight);
                }
                pinnedVisible = true;
                break;
            case 2: // pushed up by the next group
                // If no row is laid out yet, the header keeps its previous position and
                // visibility.
                final View firstView = getChildAt(0);
                if(firstView != null) {
                    final int bottom = firstView.getBottom();
                    final int measuredPinnedHeight = pinnedView.getHeight();
                    int top;
                    final int alpha;
                    // The header slides up by the overlap and fades with it. Example: a first-row
                    // bottom of 30 and a header height of 50 give top -20 and alpha 255*30/50 =
                    // 153.
                    if (bottom < measuredPinnedHeight) {
                        top = bottom - measuredPinnedHeight;
                        alpha = 255 * (measuredPinnedHeight + top) / measuredPinnedHeight;
                    } else {
                        top = 0;
                        alpha = 255;
                    }
                    pinnedAdapter.configurePinnedView(pinnedView, groupPosition, childPosition, alpha);
                    // The header is only laid out again when its top actually moved, so scrolling
                    // does not force a layout on every event.
                    if (pinnedView.getTop() != top) {
                        pinnedView.layout(0, top, pinnedWidth, pinnedHeight + top);
                    }
                    pinnedVisible = true;
                }
                break;
        }
    }

    public void setOnPinnedClickListener(OnClickListener onPinnedClickListener) {
        this.onPinnedClickListener = onPinnedClickListener;
    }

    public void setPinnedView(View pinnedView) {
        this.pinnedView = pinnedView;
        if (pinnedView != null) {
            // Keeps the list's top fading edge from fading the header drawn over it.
            this.setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The pinned view is not a real child. Drawing it after the rows puts it on top of them.
        super.dispatchDraw(canvas);
        if (pinnedVisible) {
            drawChild(canvas, pinnedView, getDrawingTime());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pinnedAdapter == null) {
            return;
        }
        // The packed child index is -1 when the first visible row is a group row.
        long ppos = getExpandableListPosition(getFirstVisiblePosition());
        final int groupPosition = ExpandableListView.getPackedPositionGroup(ppos);
        final int childPosition = ExpandableListView.getPackedPositionChild(ppos);
        int newState = pinnedAdapter.getPinnedState(groupPosition, childPosition);
        if (pinnedView != null && newState != currentPinnedState) {
            // pinned view was changed, so we need to relayout it
            currentPinnedState = newState;
            pinnedView.layout(0, 0, pinnedWidth, pinnedHeight);
        }
        updatePinnedView(groupPosition, childPosition);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (pinnedView != null) {
            // Measured with the list's own specs, so the header can be as wide as the list.
            measureChild(pinnedView, widthMeasureSpec, heightMeasureSpec);
            pinnedWidth = pinnedView.getMeasuredWidth();
            pinnedHeight = pinnedView.getMeasuredHeight();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // INVALID_POSITION means no row covers the top-left corner, for example on an empty list.
        // The header is left unchanged then.
        if (view.pointToPosition(0, 0) != AdapterView.INVALID_POSITION) {
            // The cast holds because the constructor registers this view as its own scroll
            // listener.
            final long ppos = ((PinnedExpandableListView) view).getExpandableListPosition(firstVisibleItem);
            int groupPosition = ExpandableListView.getPackedPositionGroup(ppos);
            int childPosition = ExpandableListView.getPackedPositionChild(ppos);
            updatePinnedView(groupPosition, childPosition);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {}

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean consumed = false;
        if (pinnedVisible) {
            switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // A press inside the header rectangle is consumed so the list does not start a
                // press or a scroll under it. The rectangle is always checked from (0,0), even
                // while the header is pushed up.
                if (downX <= pinnedWidth && downY <= pinnedHeight) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                float upX = ev.getX();
                float upY = ev.getY();
                float moveX = Math.abs(upX - downX);
                float moveY = Math.abs(upY - downY);
                // A tap is a release inside the header rectangle, at most 20 px from the press on
                // each axis. A missing listener still consumes the tap.
                if (upX <= pinnedWidth && upY <= pinnedHeight && moveX <= 20 && moveY <= 20) {
                    if (onPinnedClickListener != null) {
                        onPinnedClickListener.onClick(pinnedView);
                    }
                    return true;
                }
                break;
            }
        }
        if (!consumed) {
            consumed = super.onTouchEvent(ev);
        }
        return consumed;
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // Throws ClassCastException unless the adapter implements ViewCallback.
        pinnedAdapter = (ViewCallback) adapter;
    }
}

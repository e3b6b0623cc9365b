// Stand-in for the ScrollableLayout container: a small replacement written for this project from its callers.
package ru.noties.scrollable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A frame with two children: the first is a header that scrolls up out of sight (by at most
 * maxScrollY), the second is laid out below it, as tall as this layout, so it fills the layout
 * once the header is gone. Drags that start on the header move it; a nested-scrolling list in the
 * second child (a RecyclerView) first scrolls the header away when pushed up, and brings it back
 * when pulled down at its top.
 */
public class ScrollableLayout extends FrameLayout {

    private final int touchSlop;
    private int maxScrollY;
    private boolean autoMaxScroll = true;
    private boolean dragging;
    private float downY;
    private float lastY;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * A fixed scroll range (0 keeps the header in place); turns the automatic range off.
     */
    public void setMaxScrollY(int maxScrollY) {
        this.autoMaxScroll = false;
        this.maxScrollY = maxScrollY;
        scrollTo(0, getScrollY());
    }

    /**
     * When true (the default) the scroll range is the header's height.
     */
    public void setAutoMaxScroll(boolean autoMaxScroll) {
        this.autoMaxScroll = autoMaxScroll;
        requestLayout();
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, Math.max(0, Math.min(y, maxScrollY)));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() > 1) {
            View content = getChildAt(1);
            content.measure(MeasureSpec.makeMeasureSpec(content.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() == 0) {
            return;
        }
        View header = getChildAt(0);
        if (getChildCount() > 1) {
            View content = getChildAt(1);
            content.layout(content.getLeft(), header.getBottom(),
                    content.getLeft() + content.getMeasuredWidth(), header.getBottom() + content.getMeasuredHeight());
        }
        if (autoMaxScroll) {
            maxScrollY = header.getHeight();
        }
        scrollTo(0, getScrollY());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                boolean onHeader = getChildCount() > 0 && downY < getChildAt(0).getBottom() - getScrollY();
                if (!dragging && onHeader && Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                    lastY = ev.getY();
                }
                break;
            default:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                    lastY = ev.getY();
                }
                if (dragging) {
                    scrollBy(0, (int) (lastY - ev.getY()));
                    lastY = ev.getY();
                }
                return true;
            default:
                dragging = false;
                return true;
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return (nestedScrollAxes & SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        if (dy > 0 && getScrollY() < maxScrollY) {
            int scroll = Math.min(dy, maxScrollY - getScrollY());
            scrollBy(0, scroll);
            consumed[1] = scroll;
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        if (dyUnconsumed < 0) {
            scrollBy(0, dyUnconsumed);
        }
    }
}

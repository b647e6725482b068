// Stand-in for the rambler swipe-layout library, written for this app: a small swipeable row.
package ru.rambler.libs.swipe_layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A row that holds ONE child and lets it be dragged sideways. Once the drag passes the clamp (a
 * third of the row's width) the listener's onSwipeClampReached is told the direction, once per
 * gesture, and the child stops following the finger; on release it slides back to its place.
 * Taps still reach the child: the row takes over the touch only once a mostly horizontal drag
 * passes the touch slop.
 */
public class SwipeLayout extends FrameLayout {

    /**
     * Told about a row's swipe. This stand-in has no sticky edge views, so onLeftStickyEdge and
     * onRightStickyEdge are never called.
     */
    public interface OnSwipeListener {
        void onBeginSwipe(SwipeLayout swipeLayout, boolean moveToRight);

        void onSwipeClampReached(SwipeLayout swipeLayout, boolean moveToRight);

        void onLeftStickyEdge(SwipeLayout swipeLayout, boolean moveToRight);

        void onRightStickyEdge(SwipeLayout swipeLayout, boolean moveToRight);
    }

    private static final long SETTLE_DURATION_MS = 200;

    private final int touchSlop;
    private OnSwipeListener onSwipeListener;
    private boolean swipeEnabled = true;
    private float downX;
    private float downY;
    /** The child is following the finger. */
    private boolean dragging;
    /** The clamp was reached (or the row reset) in this gesture: further moves are ignored. */
    private boolean gestureDone;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        this.onSwipeListener = listener;
    }

    /** Turns dragging on or off; while off, touches go to the child as usual. */
    public void setSwipeEnabled(boolean enabled) {
        this.swipeEnabled = enabled;
    }

    /** Puts the child back in its place at once and ends the current drag. */
    public void reset() {
        View child = getChildAt(0);
        child.animate().cancel();
        child.setTranslationX(0);
        dragging = false;
        gestureDone = true;
    }

    /** Lets a horizontally paging parent (ViewPager) leave sideways drags on the row to the row. */
    @Override
    public boolean canScrollHorizontally(int direction) {
        return swipeEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when the child did not take the touch.
                startGesture(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    checkDragStart(ev);
                }
                if (dragging) {
                    drag(ev.getX() - downX);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                getChildAt(0).animate().translationX(0).setDuration(SETTLE_DURATION_MS);
                return true;
        }
        return false;
    }

    private void startGesture(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        dragging = false;
        gestureDone = false;
        getChildAt(0).animate().cancel();
    }

    /** Starts the drag once the finger has moved past the slop, more sideways than up or down. */
    private void checkDragStart(MotionEvent ev) {
        if (dragging || gestureDone) {
            return;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            dragging = true;
            // Keep the list and the pager from taking the rest of this gesture.
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (onSwipeListener != null) {
                onSwipeListener.onBeginSwipe(this, dx > 0);
            }
        }
    }

    private void drag(float dx) {
        getChildAt(0).setTranslationX(dx);
        if (Math.abs(dx) >= getWidth() / 3f) {
            dragging = false;
            gestureDone = true;
            if (onSwipeListener != null) {
                onSwipeListener.onSwipeClampReached(this, dx > 0);
            }
        }
    }
}

// Stands in for SwipeLayout of the library com.daimajia.swipe (AndroidSwipeLayout), not served here.
// Only what the app calls: addSwipeListener(SwipeListener), removeAllSwipeListener(), close(boolean) and the SwipeListener
// callbacks, with open(boolean) as its counterpart. A row of two children: the first is the bottom view
// (the actions), the last the surface (the row). Dragging the surface sideways reveals the bottom view
// under it, on the side given by the bottom view's layout_gravity (end/right by default, start/left for
// the other side); on release it opens or closes fully, by how far and how fast it was dragged.
package com.daimajia.swipe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {

    /**
     * Told how the surface moves. Open means the bottom view is fully shown, close that it is hidden.
     */
    public interface SwipeListener {
        /** The surface starts to move away from the closed position. */
        void onStartOpen(SwipeLayout layout);

        /** The surface has reached the open position. */
        void onOpen(SwipeLayout layout);

        /** The surface starts to move away from the open position. */
        void onStartClose(SwipeLayout layout);

        /** The surface moved; its new left and top. */
        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        /** The surface is back at the closed position. */
        void onClose(SwipeLayout layout);

        /** The user let go of the surface, with the fling speed in pixels per second. */
        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private enum Status { CLOSE, MIDDLE, OPEN }

    private final ViewDragHelper dragHelper;
    private final List<SwipeListener> swipeListeners = new ArrayList<>();
    private final float minFlingVelocity;

    /** Current horizontal offset of the surface from its laid-out place (0 when closed). */
    private int surfaceOffset = 0;
    /** The surface's left edge as laid out, i.e. when closed. */
    private int surfaceRestLeft = 0;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        minFlingVelocity = 400f * context.getResources().getDisplayMetrics().density;
        dragHelper = ViewDragHelper.create(this, 1f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(@NonNull View child, int pointerId) {
                // Only the first child can be revealed, and only sideways. The library also takes
                // several bottom views and drags from the top and bottom edges.
                return child == getSurfaceView() && getBottomView() != null;
            }

            @Override
            public int getViewHorizontalDragRange(@NonNull View child) {
                return child == getSurfaceView() ? getDragDistance() : 0;
            }

            @Override
            public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
                int distance = getDragDistance();
                int start = surfaceRestLeft;
                return isRevealedOnRight()
                        ? Math.max(start - distance, Math.min(start, left))
                        : Math.max(start, Math.min(start + distance, left));
            }

            @Override
            public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
                // The surface never moves vertically in this stub, unlike the library, where a top
                // or bottom edge drags it up or down.
                return child.getTop();
            }

            @Override
            public void onViewCaptured(@NonNull View capturedChild, int activePointerId) {
                // From here on the list must not take the gesture over as a vertical scroll.
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
            }

            @Override
            public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
                for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                    listener.onHandRelease(SwipeLayout.this, xvel, yvel);
                }
                // A velocity towards the open side opens, towards the closed side closes; otherwise
                // the surface goes to whichever end is nearer.
                float openingVelocity = isRevealedOnRight() ? -xvel : xvel;
                boolean open;
                if (openingVelocity > minFlingVelocity) {
                    open = true;
                } else if (openingVelocity < -minFlingVelocity) {
                    open = false;
                } else {
                    open = Math.abs(surfaceOffset) > getDragDistance() / 2;
                }
                settleTo(open);
            }

            @Override
            public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
                onSurfaceMoved(left - surfaceRestLeft, top);
            }
        });
    }

    // region public interface

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    public void removeAllSwipeListener() {
        swipeListeners.clear();
    }

    /**
     * Shows the bottom view; {@code smooth} slides the surface there, otherwise it jumps.
     */
    public void open(boolean smooth) {
        moveTo(true, smooth);
    }

    /**
     * Hides the bottom view; {@code smooth} slides the surface back, otherwise it jumps.
     */
    public void close(boolean smooth) {
        moveTo(false, smooth);
    }

    // endregion

    // region children

    @Nullable
    private View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    @Nullable
    private View getBottomView() {
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    private int getDragDistance() {
        View bottom = getBottomView();
        return bottom == null ? 0 : bottom.getMeasuredWidth();
    }

    /**
     * Whether the bottom view sits at the right edge, so that the surface moves left to show it.
     */
    private boolean isRevealedOnRight() {
        View bottom = getBottomView();
        if (bottom == null) return true;
        int gravity = ((LayoutParams) bottom.getLayoutParams()).gravity;
        if (gravity == LayoutParams.UNSPECIFIED_GRAVITY) return true;
        int absolute = GravityCompat.getAbsoluteGravity(gravity, ViewCompat.getLayoutDirection(this));
        return (absolute & Gravity.HORIZONTAL_GRAVITY_MASK) != Gravity.LEFT;
    }

    private int getOpenOffset() {
        return isRevealedOnRight() ? -getDragDistance() : getDragDistance();
    }

    // endregion

    // region moving

    private Status statusFor(int offset) {
        if (offset == 0) return Status.CLOSE;
        int open = getOpenOffset();
        return open != 0 && offset == open ? Status.OPEN : Status.MIDDLE;
    }

    private void onSurfaceMoved(int newOffset, int top) {
        Status before = statusFor(surfaceOffset);
        surfaceOffset = newOffset;
        Status after = statusFor(newOffset);
        List<SwipeListener> listeners = new ArrayList<>(swipeListeners);
        if (before == Status.CLOSE && after != Status.CLOSE) {
            for (SwipeListener l : listeners) l.onStartOpen(this);
        }
        if (before == Status.OPEN && after != Status.OPEN) {
            for (SwipeListener l : listeners) l.onStartClose(this);
        }
        View surface = getSurfaceView();
        for (SwipeListener l : listeners) l.onUpdate(this, surface != null ? surface.getLeft() : newOffset, top);
        if (after == Status.OPEN && before != Status.OPEN) {
            for (SwipeListener l : listeners) l.onOpen(this);
        }
        if (after == Status.CLOSE && before != Status.CLOSE) {
            for (SwipeListener l : listeners) l.onClose(this);
        }
    }

    private void moveTo(boolean open, boolean smooth) {
        View surface = getSurfaceView();
        if (surface == null || getBottomView() == null) return;
        if (smooth && isLaidOut()) {
            settleTo(open);
        } else {
            dragHelper.abort();
            int target = open ? getOpenOffset() : 0;
            surface.offsetLeftAndRight(target - (surface.getLeft() - surfaceRestLeft));
            onSurfaceMoved(target, surface.getTop());
            invalidate();
        }
    }

    private void settleTo(boolean open) {
        View surface = getSurfaceView();
        if (surface == null) return;
        int target = surfaceRestLeft + (open ? getOpenOffset() : 0);
        if (dragHelper.smoothSlideViewTo(surface, target, surface.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A new layout puts the surface back at its place: keep it where it was (e.g. open).
        View surface = getSurfaceView();
        if (surface != null) {
            surfaceRestLeft = surface.getLeft();
        }
        if (surface != null && getBottomView() != null && surfaceOffset != 0) {
            int distance = getDragDistance();
            surfaceOffset = Math.max(-distance, Math.min(distance, surfaceOffset));
            surface.offsetLeftAndRight(surfaceOffset);
        }
    }

    // endregion

    // region touch

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getBottomView() == null || !isEnabled()) {
            return super.onInterceptTouchEvent(ev);
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getBottomView() == null || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    // endregion
}

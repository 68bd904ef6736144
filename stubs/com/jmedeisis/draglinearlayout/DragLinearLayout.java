package com.jmedeisis.draglinearlayout;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

/**
 * Stands in for the DragLinearLayout library (com.jmedeisis:draglinearlayout), which no registry
 * here serves. Only what the app calls: a vertical LinearLayout whose registered children can be
 * dragged over each other. A drag swaps the dragged child with the neighbour whose middle it
 * passes, reports each swap to the OnViewSwapListener before making it, and scrolls the container
 * ScrollView while the finger is near its top or bottom edge.
 */
public class DragLinearLayout extends LinearLayout {

    public interface OnViewSwapListener {
        /**
         * Called right before the swap: afterwards firstView is at secondPosition and secondView
         * at firstPosition.
         */
        void onSwap(View firstView, int firstPosition, View secondView, int secondPosition);
    }

    private static final int SCROLL_EDGE_DP = 48;
    private static final int SCROLL_STEP_DP = 8;
    private static final int SCROLL_DELAY_MS = 16;

    private final ArrayList<View> draggableViews = new ArrayList<>();
    private OnViewSwapListener swapListener;
    private ScrollView containerScrollView;

    /** The last touch Y seen, in this layout's coordinates. */
    private float touchY;
    private View dragView;
    /** Touch Y minus the dragged child's top when the drag started. */
    private float dragOffset;

    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (dragView == null || containerScrollView == null) {
                return;
            }
            float density = getResources().getDisplayMetrics().density;
            float edge = SCROLL_EDGE_DP * density;
            // the finger's position inside the scroll view's window
            float y = getTop() + touchY - containerScrollView.getScrollY();
            int step = 0;
            if (y < edge) {
                step = -(int) (SCROLL_STEP_DP * density);
            } else if (y > containerScrollView.getHeight() - edge) {
                step = (int) (SCROLL_STEP_DP * density);
            }
            int before = containerScrollView.getScrollY();
            containerScrollView.scrollBy(0, step);
            int moved = containerScrollView.getScrollY() - before;
            if (moved != 0) {
                // the finger stays still on screen, so it moves by the scrolled amount in here
                dragTo(touchY + moved);
            }
        }
    };

    public DragLinearLayout(Context context) {
        this(context, null);
    }

    public DragLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setContainerScrollView(ScrollView scrollView) {
        containerScrollView = scrollView;
    }

    public void setOnViewSwapListener(OnViewSwapListener listener) {
        swapListener = listener;
    }

    /** Registers a direct child as one that can be dragged and swapped. */
    public void setViewDraggable(View child) {
        if (!draggableViews.contains(child)) {
            draggableViews.add(child);
        }
    }

    /** Starts dragging a registered child from the current touch point (called on a long press). */
    public void startDrag(View child) {
        if (dragView != null || !draggableViews.contains(child)) {
            return;
        }
        dragView = child;
        dragOffset = touchY - child.getTop();
        ViewCompat.setTranslationZ(child, 8 * getResources().getDisplayMetrics().density);
        // keeps the ScrollView (and the pull to refresh) from taking the gesture
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        touchY = ev.getY();
        int action = ev.getActionMasked();
        if (dragView != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            // the finger lifted before a move reached onTouchEvent
            stopDrag();
        }
        return dragView != null || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                dragTo(ev.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                break;
            default:
                break;
        }
        return true;
    }

    private void dragTo(float y) {
        touchY = y;
        float top = y - dragOffset;
        boolean swapped = true;
        while (swapped) {
            swapped = false;
            int index = indexOfChild(dragView);
            float centre = top + dragView.getHeight() / 2f;
            if (top > dragView.getTop()) {
                View below = draggableChildAt(index + 1);
                if (below != null && (below.getVisibility() == GONE || centre > below.getTop() + below.getHeight() / 2f)) {
                    swap(below);
                    swapped = true;
                }
            } else if (top < dragView.getTop()) {
                View above = draggableChildAt(index - 1);
                if (above != null && (above.getVisibility() == GONE || centre < above.getTop() + above.getHeight() / 2f)) {
                    swap(above);
                    swapped = true;
                }
            }
        }
        dragView.setTranslationY(top - dragView.getTop());

        removeCallbacks(scrollRunnable);
        postDelayed(scrollRunnable, SCROLL_DELAY_MS);
    }

    private View draggableChildAt(int index) {
        View child = getChildAt(index);
        return child != null && draggableViews.contains(child) ? child : null;
    }

    private void swap(View other) {
        int dragPosition = indexOfChild(dragView);
        int otherPosition = indexOfChild(other);
        if (swapListener != null) {
            swapListener.onSwap(dragView, dragPosition, other, otherPosition);
        }
        detachViewFromParent(otherPosition);
        attachViewToParent(other, dragPosition, other.getLayoutParams());
        // lays the children out again right away, so the next move compares with the new places
        onLayout(false, getLeft(), getTop(), getRight(), getBottom());
        requestLayout();
        invalidate();
    }

    private void stopDrag() {
        removeCallbacks(scrollRunnable);
        dragView.setTranslationY(0);
        ViewCompat.setTranslationZ(dragView, 0);
        dragView = null;
    }
}

/*
 * A linear layout manager that sizes the RecyclerView to its items, up to maxSize pixels along the
 * scroll direction. Automatic measuring is turned off so that onMeasure decides the size. It
 * measures items one by one through the recycler, sums their sizes along the orientation, takes
 * the cross size from the first item and stops once the sum reaches maxSize. It then lets EXACTLY
 * specs override and clamps to maxSize. measureChild writes into a reused two-element array and
 * reuses one Rect for decoration insets.
 */
package com.pelvatro.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class WrappingRecyclerViewLayoutManager extends LinearLayoutManager {
    /**
     * Holds the size of the last measured item, with [0] as the width and [1] as the height.
     */
    private int[] childSize = new int[2];
    private Rect decorInsets = new Rect();

    private int maxSize;

    public WrappingRecyclerViewLayoutManager(Context context, int orientation, boolean reverseLayout) {
        // Integer.MAX_VALUE means there is no cap.
        this(context, orientation, reverseLayout, Integer.MAX_VALUE);
    }

    @Override
    public void onItemsAdded(RecyclerView recyclerView, int positionStart, int itemCount) {
        // Only delegates to the superclass.
        super.onItemsAdded(recyclerView, positionStart, itemCount);
    }

    public WrappingRecyclerViewLayoutManager(Context context, int orientation, boolean reverseLayout, int maxSize) {
        super(context, orientation, reverseLayout);
        this.maxSize = maxSize;
    }

    /**
     * The size comes from onMeasure below. With auto-measure on, RecyclerView replaces it with
     * the children's bounds, and the cap has no effect.
     */
    @Override
    public boolean isAutoMeasureEnabled() {
        return false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;

        // Each item is measured unconstrained along the orientation and with the parent's spec
        // across it.
        try {
            for (int i = 0; i < getItemCount(); i++) {
                if (getOrientation() == HORIZONTAL) {
                    measureChild(recycler, i,
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(heightSize, heightMode),
                            childSize);

                    // Horizontal: the widths add up, and item 0's height is used for the whole
                    // row.
                    width = width + childSize[0];
                    if (i == 0)
                        height = childSize[1];
                    if (width >= maxSize)
                        break;
                } else {
                    measureChild(recycler, i,
                            View.MeasureSpec.makeMeasureSpec(widthSize, widthMode),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            childSize);

                    // Vertical example: item heights 100, 120 and 90 with maxSize 250 give 100,
                    // then 220, then 310, which stops the loop. The clamp below brings the result
                    // to 250.
                    height = height + childSize[1];
                    if (i == 0)
                        width = childSize[0];
                    if (height >= maxSize)
                        break;
                }
            }
        } catch (IndexOutOfBoundsException ex) {
            // item set changed while measuring; keep the size measured so far
        }
        // An exact spec overrides the measured size on that axis.
        if (widthMode == View.MeasureSpec.EXACTLY)
            width = widthSize;

        if (heightMode == View.MeasureSpec.EXACTLY)
            height = heightSize;

        // The clamp applies only along the orientation, and it also applies to an exact size.
        if (getOrientation() == HORIZONTAL) {
            if (width > maxSize)
                width = maxSize;
        } else {
            if (height > maxSize)
                height = maxSize;
        }

        setMeasuredDimension(width, height);
    }

    /**
     * Gets a bound view, measures it against the parent padding and its own size, and writes the
     * result into result[0] and result[1]. Both add the margins and the decoration insets.
     */
    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] result) {
        // The view may be newly bound or reused. It is recycled again at the end, so measuring
        // adds no visible children.
        final View child = recycler.getViewForPosition(position);

        final RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) child.getLayoutParams();
        child.measure(ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), p.width),
                ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height));

        // Fills the shared decorInsets Rect with this child's decoration insets.
        calculateItemDecorationsForChild(child, decorInsets);

        result[0] = child.getMeasuredWidth() + p.leftMargin + p.rightMargin + decorInsets.left + decorInsets.right;
        result[1] = child.getMeasuredHeight() + p.topMargin + p.bottomMargin + decorInsets.bottom + decorInsets.top;

        recycler.recycleView(child);
    }

}

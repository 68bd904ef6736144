/*
 * Draws a prepared header view onto a RecyclerView's canvas at a given offset. When the layout
 * manager clips to padding, the draw is first clipped to the parent's padded area, shortened on
 * the right (vertical lists) or bottom (horizontal lists) by the value that initMargins leaves in
 * the rectangle.
 */
package com.timehop.stickyheadersrecyclerview.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.timehop.stickyheadersrecyclerview.calculation.DimensionCalculator;
import com.timehop.stickyheadersrecyclerview.util.OrientationProvider;

public class StickyHeaderDecoration {

    private final OrientationProvider orientationProvider;
    private final DimensionCalculator dimensionCalculator;
    /**
     * One rectangle is reused on every draw to avoid allocating per frame.
     */
    private final Rect headerBounds = new Rect();

    private StickyHeaderDecoration(OrientationProvider orientationProvider, DimensionCalculator dimensionCalculator) {
        this.orientationProvider = orientationProvider;
        this.dimensionCalculator = dimensionCalculator;
    }

    public StickyHeaderDecoration(OrientationProvider orientationProvider) {
        this(orientationProvider, new DimensionCalculator());
    }

    public void drawHeader(RecyclerView parent, Canvas canvas, View header, Rect offset) {
        // save and restore bracket the clip and translation so neither carries over to later
        // drawing on this canvas.
        canvas.save();
        if (parent.getLayoutManager().getClipToPadding()) {
            calculateHeaderBounds(headerBounds, parent, header);
            canvas.clipRect(headerBounds);
        }
        canvas.translate(offset.left, offset.top);
        header.draw(canvas);
        canvas.restore();
    }

    private void calculateHeaderBounds(Rect bounds, RecyclerView parent, View header) {
        dimensionCalculator.initMargins(bounds, header);
        if (orientationProvider.getOrientation(parent) == LinearLayoutManager.VERTICAL) {
            // Example: width 1080, padding 16 on each side and bounds.right 8 after initMargins
            // give a right edge of 1080 - 16 - 8 = 1056.
            bounds.set(parent.getPaddingLeft(),
                    parent.getPaddingTop(),
                    parent.getWidth() - parent.getPaddingRight() - bounds.right,
                    parent.getHeight() - parent.getPaddingBottom());

        } else {
            bounds.set(parent.getPaddingLeft(),
                    parent.getPaddingTop(),
                    parent.getWidth() - parent.getPaddingRight(),
                    parent.getHeight() - parent.getPaddingBottom() - bounds.bottom);
        }
    }
}

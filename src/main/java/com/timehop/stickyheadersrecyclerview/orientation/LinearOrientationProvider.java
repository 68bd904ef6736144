/*
 * Reads orientation and reverse-layout from a RecyclerView's LinearLayoutManager. Both methods
 * check the manager first, so any other manager, or none, raises IllegalStateException instead of
 * a ClassCastException from the cast.
 */
package com.timehop.stickyheadersrecyclerview.orientation;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.timehop.stickyheadersrecyclerview.util.OrientationProvider;

public class LinearOrientationProvider implements OrientationProvider {

    @Override
    public int getOrientation(RecyclerView parent) {
        final RecyclerView.LayoutManager layout = parent.getLayoutManager();
        checkLayoutManager(layout);

        return ((LinearLayoutManager) layout).getOrientation();
    }

    @Override
    public boolean isReverseLayout(RecyclerView parent) {
        final RecyclerView.LayoutManager layout = parent.getLayoutManager();
        checkLayoutManager(layout);

        return ((LinearLayoutManager) layout).getReverseLayout();
    }

    private void checkLayoutManager(RecyclerView.LayoutManager layout) {
        if (!(layout instanceof LinearLayoutManager)) {
            // A null layout manager also fails the instanceof test and reaches this throw.
            throw new IllegalStateException("StickyListHeadersDecoration can only be used with a " +
                    "LinearLayoutManager.");
        }
    }
}

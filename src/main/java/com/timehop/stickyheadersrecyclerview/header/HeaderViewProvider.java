/*
 * Builds and measures the header view for an adapter position and caches it under that position's
 * header id, so later positions with the same id get the cached view back. The view is measured at
 * the parent's exact size along the cross axis and left unconstrained along the scroll axis, then
 * laid out at the origin. invalidate empties the cache, so the next request rebuilds every header.
 */
package com.timehop.stickyheadersrecyclerview.header;

import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.timehop.stickyheadersrecyclerview.caching.HeaderProvider;
import com.timehop.stickyheadersrecyclerview.util.OrientationProvider;

/**
 * Builds a header view for a position from a StickyRecyclerHeadersAdapter and keeps each built view
 * under the adapter's header id for that position.
 */
public class HeaderViewProvider implements HeaderProvider {

    private final StickyRecyclerHeadersAdapter adapter;
    private final LongSparseArray<View> headerCache = new LongSparseArray<>();
    private final OrientationProvider orientationProvider;

    public HeaderViewProvider(StickyRecyclerHeadersAdapter adapter, OrientationProvider orientationProvider) {
        this.adapter = adapter;
        this.orientationProvider = orientationProvider;
    }

    @Override
    public View getHeader(RecyclerView parent, int position) {
        // Positions whose getHeaderId returns the same id share one header view, created and bound
        // only for the first position asked for.
        final long headerId = adapter.getHeaderId(position);
        View header = headerCache.get(headerId);
        if (null == header) {
            // Creating and binding happen only on a cache miss; a cached header is not rebound for
            // later positions.
            final RecyclerView.ViewHolder holder = adapter.onCreateHeaderViewHolder(parent);
            adapter.onBindHeaderViewHolder(holder, position);
            header = holder.itemView;

            // A default WRAP_CONTENT size is set so the layout params read below are never null.
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            int widthSpec;
            int heightSpec;

            // Vertical lists fix the header width to the parent's width and let height grow;
            // horizontal lists do the reverse.
            if (orientationProvider.getOrientation(parent) == LinearLayoutManager.VERTICAL) {
                widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
                heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

            } else {
                widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.UNSPECIFIED);
                heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.EXACTLY);
            }

            // Parent padding is subtracted from the available size; with width 1080, padding 32 in
            // total and WRAP_CONTENT, this yields an AT_MOST spec of 1048.
            int childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
                    parent.getPaddingLeft() + parent.getPaddingRight(), header.getLayoutParams().width);
            int childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
                    parent.getPaddingTop() + parent.getPaddingBottom(), header.getLayoutParams().height);

            header.measure(childWidth, childHeight);
            // Laid out at the origin; where it appears on screen comes from the translation
            // applied at draw time.
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            headerCache.put(headerId, header);
        }
        return header;
    }

    @Override
    public void invalidate() {
        // Needed after header ids or contents change, since cached views are otherwise returned as
        // they are.
        headerCache.clear();
    }
}

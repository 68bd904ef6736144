package com.pelvatro.view;

import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;

import com.pelvatro.holder.StatusFilterViewHolder;
import com.pelvatro.holder.GameBubbleHolder;

public class FilteredItemAnimator extends DefaultItemAnimator {
    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromLeft, int fromTop, int toLeft, int toTop) {
        // For these holders a change is not animated: it is reported finished at once, so they can
        // be recycled again, and returning false tells RecyclerView no animation will run.
        if (oldHolder instanceof GameBubbleHolder
                || oldHolder instanceof StatusFilterViewHolder
                || newHolder instanceof GameBubbleHolder
                || newHolder instanceof StatusFilterViewHolder) {
            dispatchChangeFinished(oldHolder, true);
            if (newHolder != oldHolder) {
                dispatchChangeFinished(newHolder, false);
            }
            return false;
        }
        return super.animateChange(oldHolder, newHolder, fromLeft, fromTop, toLeft, toTop);
    }

    @Override
    public boolean canReuseUpdatedViewHolder(@NonNull RecyclerView.ViewHolder viewHolder) {
        // Returning true lets an updated item be rebound in the same holder instead of using a
        // second holder for a cross-fade.
        if (viewHolder instanceof GameBubbleHolder || viewHolder instanceof StatusFilterViewHolder) {
            return true;
        }
        return super.canReuseUpdatedViewHolder(viewHolder);
    }
}

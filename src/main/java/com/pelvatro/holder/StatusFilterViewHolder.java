/*
 * A row of four status tabs (All, Live, Upcoming, Finished) for filtering matches. bind reads a
 * StatusFilterState: its statuses bits hide the tabs of absent statuses, and its selectedId marks
 * one tab as selected. Taps send the tapped view's id to the listener, which decides the new
 * selection. The holder changes nothing itself until the next bind.
 */
package com.pelvatro.holder;

import android.view.View;
import android.widget.TextView;

import com.gartario.adapter.MultiTypeAdapter;
import com.gartario.recycler.BindableViewHolder;
import com.pelvatro.R;

public class StatusFilterViewHolder extends BindableViewHolder implements View.OnClickListener {
    /**
     * Each flag is a distinct bit, so a set of statuses fits in one int; live plus finished is 1|4
     * = 5.
     */
    public static final int FLAG_LIVE = 1;
    public static final int FLAG_UPCOMING = 2;
    public static final int FLAG_FINISHED = 4;
    private StatusFilterViewHolder.StatusFilterListener listener;
    private TextView allView;
    private TextView liveView;
    private TextView upcomingView;
    private TextView finishedView;

    public StatusFilterViewHolder(View itemView, StatusFilterViewHolder.StatusFilterListener listener) {
        super(itemView);
        this.listener = listener;

        allView = (TextView) itemView.findViewById(R.id.textViewAll);
        liveView = (TextView) itemView.findViewById(R.id.textViewLive);
        upcomingView = (TextView) itemView.findViewById(R.id.textViewUpcoming);
        finishedView = (TextView) itemView.findViewById(R.id.textViewFinished);

        allView.setOnClickListener(this);
        liveView.setOnClickListener(this);
        upcomingView.setOnClickListener(this);
        finishedView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onStatusSelected(v.getId());
        }
    }

    /**
     * The All tab is never touched here. Each other tab is VISIBLE when its bit is set and GONE
     * otherwise, so 6 shows Upcoming and Finished.
     */
    public void setAvailability(int statuses) {
        if ((statuses & FLAG_LIVE) != 0) {
            liveView.setVisibility(View.VISIBLE);
        } else {
            liveView.setVisibility(View.GONE);
        }

        if ((statuses & FLAG_UPCOMING) != 0) {
            upcomingView.setVisibility(View.VISIBLE);
        } else {
            upcomingView.setVisibility(View.GONE);
        }

        if ((statuses & FLAG_FINISHED) != 0) {
            finishedView.setVisibility(View.VISIBLE);
        } else {
            finishedView.setVisibility(View.GONE);
        }
    }

    /**
     * At most one tab ends up selected; an id that matches none, such as 0, clears all four.
     */
    public void setSelectedTab(int viewId) {
        allView.setSelected(viewId == R.id.textViewAll);
        liveView.setSelected(viewId == R.id.textViewLive);
        upcomingView.setSelected(viewId == R.id.textViewUpcoming);
        finishedView.setSelected(viewId == R.id.textViewFinished);
    }

    @Override
    public void bind(MultiTypeAdapter.ItemWrapper item) {
        final StatusFilterViewHolder.StatusFilterState state = (StatusFilterViewHolder.StatusFilterState) item.data;
        setAvailability(state.statuses);
        setSelectedTab(state.selectedId);
    }

    /**
     * statuses holds the FLAG_ bits; selectedId holds a tab view id, or 0 for none.
     */
    public static class StatusFilterState {
        public int statuses = 0;
        public int selectedId = 0;
    }

    public interface StatusFilterListener {
        /**
         * The tab view ids double as the selection values passed to onStatusSelected.
         */
        public static final int ID_ALL = R.id.textViewAll;
        public static final int ID_LIVE = R.id.textViewLive;
        public static final int ID_UPCOMING = R.id.textViewUpcoming;
        public static final int ID_FINISHED = R.id.textViewFinished;

        void onStatusSelected(int viewId);
    }
}

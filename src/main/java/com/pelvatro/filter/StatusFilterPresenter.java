/*
 * Keeps a status filter row (all, live, upcoming, finished) in a match list and filters matches by
 * the chosen status. bind must come first, because it stores the adapter and outer listener and
 * registers the row's holder creator. updateStatuses ORs each match's status into a bit set. It
 * adds the row at position 1 when more than one status is present, refreshes it when the set
 * changes, and removes it otherwise. A tap reaches onStatusSelected, which records the view id,
 * tells the outer listener and re-submits the stored matches to the adapter. The single state
 * object is also the row's data.
 */
package com.pelvatro.filter;

import android.view.View;

import com.gartario.adapter.MultiTypeAdapter;
import com.gartario.recycler.BindableViewHolder;
import com.pelvatro.R;
import com.pelvatro.holder.StatusFilterViewHolder;
import com.pelvatro.ui.matchlist.MatchAdapter;
import com.pelvatro.model.match.Match;

import java.util.ArrayList;

public class StatusFilterPresenter implements StatusFilterViewHolder.StatusFilterListener {
    private StatusFilterViewHolder.StatusFilterState state = new StatusFilterViewHolder.StatusFilterState();
    private MatchAdapter adapter;
    private StatusFilterViewHolder.StatusFilterListener listener;
    private ArrayList<Match> matches;

    public void bind(MatchAdapter adapter, StatusFilterViewHolder.StatusFilterListener listener) {
        this.adapter = adapter;
        this.listener = listener;
        adapter.registerHolderCreator(R.layout.row_match_status_filter, new MultiTypeAdapter.ViewHolderCreator() {
            @Override
            public BindableViewHolder createHolder(View view) {
                return new StatusFilterViewHolder(view, StatusFilterPresenter.this);
            }
        });
    }

    public void updateStatuses(MultiTypeAdapter multiAdapter, ArrayList<Match> matches) {
        this.matches = matches;
        // Kept so the row is only refreshed when the recomputed bits differ.
        final int previous = state.statuses;
        state.statuses = 0;
        // collect the statuses present among the matches as bit flags
        for (Match match : matches) {
            // Code 0 sets FLAG_LIVE, code 1 sets FLAG_UPCOMING, and 2 or more sets FLAG_FINISHED;
            // negative codes add nothing. For example, codes 0, 0, 3 give 1|4 = 5.
            if (match.getStatusCode() == 0) {
                state.statuses |= StatusFilterViewHolder.FLAG_LIVE;
            } else if (match.getStatusCode() == 1) {
                state.statuses |= StatusFilterViewHolder.FLAG_UPCOMING;
            } else if (match.getStatusCode() >= 2) {
                state.statuses |= StatusFilterViewHolder.FLAG_FINISHED;
            }
        }
        // -1 here means the row is not in the list.
        final int index = adapter.indexOfType(R.layout.row_match_status_filter);
        if (hasMultipleStatuses()) {
            if (index == -1) {
                // Position 1 places the row right after the first item. The same state object
                // becomes the row's data, so later changes to it show on the next bind.
                adapter.addItemAt(1, new MultiTypeAdapter.ItemWrapper(R.layout.row_match_status_filter, state));
                adapter.endBatch();
            } else if (previous != state.statuses) {
                adapter.setItemData(index, state);
                adapter.endBatch();
            }
        } else if (index != -1) {
            adapter.removeItem(index);
            adapter.endBatch();
        }
    }

    public boolean hasSelection() {
        return state.selectedId != 0;
    }

    /**
     * True when at least two flags are set, because a single flag equals one of the constants. For
     * example, 3 (live and upcoming) passes, while 2 does not.
     */
    public boolean hasMultipleStatuses() {
        return state.statuses != 0 &&
                state.statuses != StatusFilterViewHolder.FLAG_LIVE &&
                state.statuses != StatusFilterViewHolder.FLAG_UPCOMING &&
                state.statuses != StatusFilterViewHolder.FLAG_FINISHED;
    }

    public ArrayList<Match> filterMatches(ArrayList<Match> matches) {
        final ArrayList<Match> list = new ArrayList<>(matches.size());
        // A selectedId of 0 matches no branch, so with no selection the result is empty.
        if (state.selectedId == R.id.textViewAll) {
            list.addAll(matches);
        } else if (state.selectedId == R.id.textViewLive) {
            for (int i = 0; i < matches.size(); i++) {
                if (matches.get(i).getStatusCode() == 0) {
                    list.add(matches.get(i));
                }
            }
        } else if (state.selectedId == R.id.textViewUpcoming) {
            for (int i = 0; i < matches.size(); i++) {
                if (matches.get(i).getStatusCode() == 1) {
                    list.add(matches.get(i));
                }
            }
        } else if (state.selectedId == R.id.textViewFinished) {
            for (int i = 0; i < matches.size(); i++) {
                if (matches.get(i).getStatusCode() >= 2) {
                    list.add(matches.get(i));
                }
            }
        }
        return list;
    }

    @Override
    public void onStatusSelected(int viewId) {
        // Tapping the already selected tab does nothing.
        if (viewId != state.selectedId) {
            state.selectedId = viewId;
            listener.onStatusSelected(viewId);
            adapter.setMatches(matches);
        }
    }

    /**
     * Turning on keeps an existing choice and only picks All when nothing is chosen; turning off
     * clears the choice to 0. If the row is shown, it is rebound with the updated state.
     */
    public void setSelectAll(boolean selectAll) {
        if (selectAll) {
            if (state.selectedId == 0) {
                state.selectedId = ID_ALL;
            }
        } else {
            state.selectedId = 0;
        }
        int index = adapter.indexOfType(R.layout.row_match_status_filter);
        if (index != -1) {
            adapter.setItemData(index, state);
            adapter.endBatch();
        }
    }
}

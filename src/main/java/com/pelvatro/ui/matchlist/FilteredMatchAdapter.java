/*
 * Lists matches beneath a tournament filter and a status filter, each run by its presenter.
 * setMatches keeps the full list and lets both presenters refresh from it. It then replaces only
 * the match rows, choosing the tournament selection first, then the status selection, then every
 * match. Picking in one filter turns the other filter's select-all off.
 */
package com.pelvatro.ui.matchlist;

import android.app.Activity;
import android.view.View;

import com.gartario.recycler.BindableViewHolder;
import com.pelvatro.R;
import com.pelvatro.model.match.Match;
import com.pelvatro.holder.SpacerViewHolder;
import com.pelvatro.holder.StatusFilterViewHolder;
import com.pelvatro.holder.TournamentItemViewHolder;
import com.pelvatro.filter.StatusFilterPresenter;
import com.pelvatro.filter.TournamentFilterPresenter;

import java.util.ArrayList;

public class FilteredMatchAdapter extends MatchAdapter
        implements StatusFilterViewHolder.StatusFilterListener, TournamentItemViewHolder.TournamentListener {

    private ArrayList<Match> matches = new ArrayList<>(0);
    private TournamentFilterPresenter tournamentFilterPresenter = new TournamentFilterPresenter();
    private StatusFilterPresenter statusFilterPresenter = new StatusFilterPresenter();

    public FilteredMatchAdapter(Activity context) {
        super(context);

        // A spacer row with its own holder creator is added before either presenter is bound.
        addItemWithCreator(new ItemWrapper(R.layout.row_empty_space, null), new ViewHolderCreator() {
            @Override
            public BindableViewHolder createHolder(View view) {
                return new SpacerViewHolder(view);
            }
        });

        statusFilterPresenter.bind(this, this);
        tournamentFilterPresenter.bind(this, this);
        endBatch();
    }

    @Override
    public void beginBatch() {
        // Each new batch starts with neither filter in select-all mode; setMatches may turn one
        // back on.
        tournamentFilterPresenter.setSelectAll(false);
        statusFilterPresenter.setSelectAll(false);
        super.beginBatch();
    }

    @Override
    public void setMatches(ArrayList<Match> matches) {
        super.setMatches(matches);
        this.matches = matches;

        tournamentFilterPresenter.updateTournaments(this, matches);
        statusFilterPresenter.updateStatuses(this, matches);

        // With nothing selected, select-all goes to the status filter when its row is present,
        // otherwise to the tournament filter when its row is; with neither row present, both stay
        // off.
        if (!statusFilterPresenter.hasSelection() && !tournamentFilterPresenter.hasSelection()) {
            if (indexOfType(R.layout.row_match_status_filter) != -1) {
                statusFilterPresenter.setSelectAll(true);
            } else if (indexOfType(R.layout.row_recycle_list_view) != -1) {
                tournamentFilterPresenter.setSelectAll(true);
            }
        }

        removeMatchItems();
        // If both presenters report a selection, only the tournament filter is applied.
        if (tournamentFilterPresenter.hasSelection()) {
            addItems(convertToItems(tournamentFilterPresenter.filterMatches(matches)));
        } else if (statusFilterPresenter.hasSelection()) {
            addItems(convertToItems(statusFilterPresenter.filterMatches(matches)));
        } else {
            addItems(convertToItems(matches));
        }

        ArrayList<ItemWrapper> items = getItems();

        for (int i = 0; i < items.size(); i++) {
            ItemWrapper itemWrapper = items.get(i);
            if (itemWrapper.data instanceof Match) {
                Match item = (Match) itemWrapper.data;
                if (item.getPreviousMatch() != null) {
                    setItemData(i, item);
                }
            }
        }

        endBatch();
    }

    @Override
    public void clearMatches() {
        super.clearMatches();
        // The field holds the same list object passed to setMatches, so this clear also empties
        // the caller's list.
        matches.clear();
    }

    @Override
    public void onStatusSelected(int viewId) {
        // Select-all on the other filter is switched off before this filter's is switched on, so
        // only the latest filter is in that mode.
        tournamentFilterPresenter.setSelectAll(false);
        statusFilterPresenter.setSelectAll(true);
    }

    @Override
    public void onTournamentSelected(long id) {
        statusFilterPresenter.setSelectAll(false);
        tournamentFilterPresenter.setSelectAll(true);
    }
}

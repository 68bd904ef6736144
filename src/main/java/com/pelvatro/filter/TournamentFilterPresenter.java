/*
 * Keeps a row listing the tournaments of a match list and filters matches by the chosen
 * tournament. bind stores the adapter and outer listener and registers the GameBubbleHolder
 * creator for that row. updateTournaments collects the distinct tournaments of the matches, sorts
 * them by name and puts an All entry first. The row is shown only when there are at least two
 * tournaments. Selecting a tournament stores its id, notifies the listener and re-submits the
 * stored matches to the adapter. A selection of 0 means none, and Integer.MAX_VALUE means All.
 */
package com.pelvatro.filter;

import android.view.View;

import com.gartario.adapter.MultiTypeAdapter;
import com.gartario.recycler.BindableViewHolder;
import com.pelvatro.PelvaTroApplication;
import com.pelvatro.R;
import com.pelvatro.holder.GameBubbleHolder;
import com.pelvatro.holder.TournamentItemViewHolder;
import com.pelvatro.ui.matchlist.MatchAdapter;
import com.pelvatro.model.Tournament;
import com.pelvatro.model.match.Match;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

public class TournamentFilterPresenter implements TournamentItemViewHolder.TournamentListener {

    private final int minTournamentId = 0;
    /**
     * Id of the All entry. It must differ from every real tournament id, or that tournament would
     * be treated as All.
     */
    private final int allTournamentId = Integer.MAX_VALUE;
    private final String allLabel;
    /**
     * 0 means no selection, as hasSelection checks; allTournamentId means All.
     */
    private long selectedTournamentId = 0;
    private TournamentItemViewHolder.TournamentListener listener;
    private ArrayList<TournamentItemViewHolder.TournamentItem> tournaments = new ArrayList<>(0);
    private MatchAdapter adapter;
    private ArrayList<Match> matches;

    public TournamentFilterPresenter() {
        allLabel = PelvaTroApplication.getInstance().getString(R.string.all_filter);
    }

    public void bind(MatchAdapter adapter, final TournamentItemViewHolder.TournamentListener listener) {
        this.adapter = adapter;
        this.listener = listener;
        adapter.registerHolderCreator(R.layout.row_recycle_list_view, new MultiTypeAdapter.ViewHolderCreator() {
            @Override
            public BindableViewHolder createHolder(View view) {
                return new GameBubbleHolder(view, TournamentFilterPresenter.this);
            }
        });
    }

    public void updateTournaments(MultiTypeAdapter multiAdapter, ArrayList<Match> matches) {
        this.matches = matches;
        // TournamentItem equality and hash use only the tournament and ignore the selected flag,
        // so matches sharing a tournament give one entry.
        final HashSet<TournamentItemViewHolder.TournamentItem> set = new HashSet<>(32);
        for (Match match : matches) {
            final Tournament t = match.getTournament();
            set.add(new TournamentItemViewHolder.TournamentItem(t.getId() == selectedTournamentId, t));
        }
        final int index = multiAdapter.indexOfType(R.layout.row_recycle_list_view);
        // With one tournament or none there is nothing to choose, so the row is removed.
        if (set.size() < 2) {
            if (index != -1) {
                multiAdapter.removeItem(index);
                multiAdapter.endBatch();
            }
        } else {
            final ArrayList<TournamentItemViewHolder.TournamentItem> list = new ArrayList<>(set);
            Collections.sort(list, new Comparator<TournamentItemViewHolder.TournamentItem>() {
                @Override
                public int compare(TournamentItemViewHolder.TournamentItem lhs, TournamentItemViewHolder.TournamentItem rhs) {
                    return lhs.tournament.getName().compareTo(rhs.tournament.getName());
                }
            });
            // the first entry stands for all tournaments
            list.add(0, new TournamentItemViewHolder.TournamentItem(selectedTournamentId == allTournamentId,
                    new Tournament(allTournamentId, allLabel)));
            // An existing row gets new data only when the entry count differs from the last list,
            // for example 4 entries before and 5 now. The cached list is replaced in every case.
            if (index == -1) {
                multiAdapter.addItemAt(1, new MultiTypeAdapter.ItemWrapper(R.layout.row_recycle_list_view, list));
                multiAdapter.endBatch();
            } else if (tournaments.size() != list.size()) {
                multiAdapter.setItemData(index, list);
                multiAdapter.endBatch();
            }
            tournaments = list;
        }
    }

    @Override
    public void onTournamentSelected(long tournamentId) {
        if (tournamentId != selectedTournamentId) {
            selectedTournamentId = tournamentId;
            listener.onTournamentSelected(tournamentId);
            adapter.setMatches(matches);
        }
    }

    public boolean hasSelection() {
        return selectedTournamentId != 0;
    }

    public ArrayList<Match> filterMatches(ArrayList<Match> matches) {
        final ArrayList<Match> list;
        // All copies every match; otherwise only matches whose tournament id equals the selection
        // are kept.
        if (selectedTournamentId == allTournamentId) {
            list = new ArrayList<>(matches);
        } else {
            list = new ArrayList<>(matches.size());
            for (Match match : matches) {
                if (match.getTournamentId() == selectedTournamentId) {
                    list.add(match);
                }
            }
        }
        return list;
    }

    /**
     * On keeps an existing choice or picks All; off clears the choice to 0. The cached entries'
     * selected flags are reset to match, and the row is rebound with that list.
     */
    public void setSelectAll(boolean selectAll) {
        if (selectAll) {
            if (selectedTournamentId == 0) {
                selectedTournamentId = allTournamentId;
            }
        } else {
            selectedTournamentId = 0;
        }
        for (TournamentItemViewHolder.TournamentItem item : tournaments) {
            item.selected = item.tournament.getId() == selectedTournamentId;
        }
        int index = adapter.indexOfType(R.layout.row_recycle_list_view);
        if (index != -1) {
            adapter.setItemData(index, tournaments);
            adapter.endBatch();
        }
    }
}

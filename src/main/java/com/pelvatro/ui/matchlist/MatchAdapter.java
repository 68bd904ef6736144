/*
 * Maps matches to card rows and edits the item list it inherits from MultiTypeAdapter.
 * createMatchItem turns a match's game type into a layout id, and the holder creator registered
 * for that layout builds the holder. The remove methods split rows into match rows, whose data is
 * a Match, and all other rows, such as spacers and filter rows. setMatches is left empty for
 * subclasses.
 */
package com.pelvatro.ui.matchlist;

import android.app.Activity;
import android.view.View;

import com.gartario.adapter.MultiTypeAdapter;
import com.gartario.recycler.BindableViewHolder;
import com.pelvatro.R;
import com.pelvatro.model.match.Match;
import com.pelvatro.ui.matchcard.MatchImageRowHolder;
import com.pelvatro.ui.matchcard.MobaMatchHolder;
import com.pelvatro.ui.matchcard.ScoreSetMatchHolder;
import com.pelvatro.ui.matchcard.TournamentHolder;
import com.pelvatro.util.GameType;

import java.util.ArrayList;

public class MatchAdapter extends MultiTypeAdapter {

    public MatchAdapter(Activity context) {
        super(context);

        // Layout ids serve as view types: the CS card uses ScoreSetMatchHolder, the moba card
        // MobaMatchHolder, the score card TournamentHolder and the esport card
        // MatchImageRowHolder.
        registerHolderCreator(R.layout.row_match_cs_card, new ViewHolderCreator() {
            @Override
            public BindableViewHolder createHolder(View view) {
                return new ScoreSetMatchHolder(view);
            }
        });

        registerHolderCreator(R.layout.row_match_moba_card, new ViewHolderCreator() {
            @Override
            public BindableViewHolder createHolder(View view) {
                return new MobaMatchHolder(view);
            }
        });

        registerHolderCreator(R.layout.row_match_score_card, new ViewHolderCreator() {
            @Override
            public BindableViewHolder createHolder(View view) {
                return new TournamentHolder(view);
            }
        });

        registerHolderCreator(R.layout.row_match_esport_card, new ViewHolderCreator() {
            @Override
            public BindableViewHolder createHolder(View view) {
                return new MatchImageRowHolder(view);
            }
        });
    }

    // The card layout depends on the game type of the match
    protected ItemWrapper createMatchItem(Match match) {
        // For example, GameType.CS_GO gives the CS card, DOTA_2 the moba card and HEARTHSTONE the
        // esport card. A type outside every branch falls back to the score card, drawn by
        // TournamentHolder.
        int type = match.getType();
        if (type == GameType.CS_GO.id) {
            return new ItemWrapper(R.layout.row_match_cs_card, match);
        } else if (type == GameType.LEAGUE_OF_LEGENDS.id || type == GameType.DOTA_2.id || type == GameType.HEROES_OF_THE_STORM.id) {
            return new ItemWrapper(R.layout.row_match_moba_card, match);
        } else if (type == GameType.HEROES_OF_THE_STORM.id || type == GameType.STARCRAFT.id || type == GameType.HEARTHSTONE.id) {
            return new ItemWrapper(R.layout.row_match_esport_card, match);
        }
        return new ItemWrapper(R.layout.row_match_score_card, match);
    }

    public ArrayList<ItemWrapper> convertToItems(ArrayList<Match> matches) {
        // Builds one wrapper per match, in the same order; an empty list gives an empty list.
        final ArrayList<ItemWrapper> result = new ArrayList<>(matches.size());

        for (Match match : matches) {
            result.add(createMatchItem(match));
        }

        return result;
    }

    /**
     * Empty here. SimpleMatchAdapter adds the new rows after the current ones, while the
     * date-header and filtered adapters first remove the old match rows.
     */
    public void setMatches(ArrayList<Match> matches) {
    }

    public int countMatches() {
        // Counts only rows whose data is a Match, so spacers and filter rows are left out.
        final ArrayList<ItemWrapper> wrappers = getItems();
        int count = 0;
        for (int i = 0; i < wrappers.size(); i++) {
            if (wrappers.get(i).data instanceof Match) {
                count++;
            }
        }
        return count;
    }

    public void removeMatchItems() {
        final ArrayList<ItemWrapper> wrappers = getItems();
        // Keeps the non-match rows in their order and swaps the whole list in with one
        // setItems call.
        final ArrayList<ItemWrapper> updatedList = new ArrayList<>(wrappers.size());

        for (int i = 0; i < wrappers.size(); i++) {
            if (!(wrappers.get(i).data instanceof Match)) {
                updatedList.add(wrappers.get(i));
            }
        }

        setItems(updatedList);
    }

    /**
     * The opposite of removeMatchItems: rows whose data is not a Match (loading, error, filter
     * rows) are dropped. The top spacer stays, as the tab strip needs it.
     */
    public void removeNonMatchItems() {
        final ArrayList<ItemWrapper> wrappers = getItems();
        final ArrayList<ItemWrapper> updatedList = new ArrayList<>(wrappers.size());

        for (int i = 0; i < wrappers.size(); i++) {
            if (wrappers.get(i).data instanceof Match || wrappers.get(i).viewType == R.layout.row_empty_space) {
                updatedList.add(wrappers.get(i));
            }
        }

        setItems(updatedList);
    }

    /**
     * Header rows are the filter rows the presenters put above the matches.
     */
    public void removeHeaders() {
        // Removes both filter row types and leaves all other rows.
        removeItemsOfType(R.layout.row_match_status_filter);
        removeItemsOfType(R.layout.row_recycle_list_view);
    }

    public void clearMatches() {
        // Here the same as removeMatchItems; FilteredMatchAdapter also empties its stored list.
        removeMatchItems();
    }

    // Walks the items from the end, removing the ones the filter accepts, until the filter asks to stop
    public void removeItems(RemovalFilter callback) {
        final ArrayList<ItemWrapper> wrapperList = getItems();
        // Walking from the end keeps the indices still to visit valid after removeItem(i).
        // shouldContinue is checked after each item, removed or not, so the filter decides how far
        // back the walk goes.
        for (int i = wrapperList.size() - 1; i > -1; i--) {
            if (callback.shouldRemove(i, wrapperList.get(i))) {
                removeItem(i);
            }

            if (!callback.shouldContinue()) {
                break;
            }
        }
    }

    /**
     * The callback pair for removeItems; both methods are called once for each visited item.
     */
    public interface RemovalFilter {
        boolean shouldContinue();

        boolean shouldRemove(int index, ItemWrapper wrapper);
    }

}

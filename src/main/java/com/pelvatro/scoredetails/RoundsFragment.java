/*
 * Shows one labelled row per Round, with the two numbers coloured by which is larger. create picks
 * an empty subclass from the match's type and stores the rounds in the arguments. onCreate reads
 * them into the rounds field and onCreateView builds a row for each. onEvent rebinds the existing
 * rows from the event's match details.
 */
package com.pelvatro.scoredetails;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvatro.R;
import com.pelvatro.events.MatchEvent;
import com.pelvatro.model.match.Match;
import com.pelvatro.model.round.Round;
import com.pelvatro.model.sport.MatchType10;
import com.pelvatro.model.sport.MatchType5;
import com.pelvatro.model.sport.MatchType7;
import com.pelvatro.model.sport.MatchType8;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public abstract class RoundsFragment extends ScoreDetailsFragment {

    /**
     * Argument key that setRounds writes and onCreate reads.
     */
    private final String roundsKey = "rounds";

    private ArrayList<Round> rounds;

    /**
     * Checks run in this order and the first matching type wins. A match of none of the four types
     * returns null with nothing stored, so callers must handle null.
     */
    public static RoundsFragment create(Match match, ArrayList<Round> rounds) {
        RoundsFragment fragment = null;
        // BestOfMatch is MatchType5 (Hearthstone, a best-of series of games), TournamentMatch
        // MatchType10 (Tennis), LeagueMatch MatchType7 (Soccer), RoundMatch MatchType8 (Hockey);
        // MatchType9 (Basketball) has none.
        if (match instanceof MatchType5) {
            fragment = new BestOfRoundsFragment();
        } else if (match instanceof MatchType10) {
            fragment = new TournamentRoundsFragment();
        } else if (match instanceof MatchType7) {
            fragment = new LeagueRoundsFragment();
        } else if (match instanceof MatchType8) {
            fragment = new MatchRoundsFragment();
        }
        if (fragment != null) {
            fragment.setRounds(rounds);
        }
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Throws if the fragment was built without setRounds, since getArguments() is then null.
        // The field is read once here and is not updated by onEvent.
        rounds = getArguments().getParcelableArrayList(roundsKey);
    }

    /** creates the view with a row for every round */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        LinearLayout contentLayout = (LinearLayout) view.findViewById(R.id.contentScoreDetails);
        View result = contentLayout;
        if (rounds != null && !rounds.isEmpty()) {
            for (Round round : rounds) {
                View rowView = inflater.inflate(R.layout.match_details_with_separator, contentLayout, false);
                bindRound(round, rowView);
                contentLayout.addView(rowView);
            }
            result = view;
        }
        return result;
    }

    @Override
    @Subscribe
    public void onEvent(MatchEvent event) {
        // Events without details are ignored; otherwise rows are rebound up to the shorter list,
        // so 3 rows and 4 rounds update rows 0 to 2 only.
        if (event.match.getDetails() != null) {
            int rowCount = getRowCount();
            // Uses the event's rounds, not the stored field, which keeps the arguments' original
            // list.
            ArrayList<Round> rounds = event.match.getDetails().getRounds();
            for (int i = 0; i < rowCount && i < rounds.size(); i++) {
                View rowView = getRowView(i);
                bindRound(rounds.get(i), rowView);
            }
        }
    }

    private void bindRound(Round round, View rowView) {
        TextView separatorTextView = (TextView) rowView.findViewById(R.id.textViewSeparator);
        separatorTextView.setText(round.getLabel());
        // sets the global map score
        TextView teamAMapScoreTextView = (TextView) rowView.findViewById(R.id.textViewTeamAMapScore);
        teamAMapScoreTextView.setText(round.getFirstNumberText());
        TextView teamBMapScoreTextView = (TextView) rowView.findViewById(R.id.textViewTeamBMapScore);
        teamBMapScoreTextView.setText(round.getSecondNumberText());
        // sets the red color for the losing team
        if (round.getFirstNumber() != null && round.getSecondNumber() != null &&
                !round.getFirstNumber().equals(round.getSecondNumber())) {
            // Reached only when both numbers are non-null and unequal. They are objects, so equals
            // is used because != would compare references, and > here unboxes them. Example: 3 and
            // 1 turn team A green and team B red.
            if (round.getFirstNumber() > round.getSecondNumber()) {
                teamAMapScoreTextView.setTextColor(getResources().getColor(R.color.focus_green));
                teamBMapScoreTextView.setTextColor(Color.RED);
            } else {
                teamBMapScoreTextView.setTextColor(getResources().getColor(R.color.focus_green));
                teamAMapScoreTextView.setTextColor(Color.RED);
            }
        } else {
            // a tie or a missing number clears the colours of an earlier bind
            teamAMapScoreTextView.setTextColor(Color.BLACK);
            teamBMapScoreTextView.setTextColor(Color.BLACK);
        }
    }

    /**
     * Reuses the existing arguments when present so their other entries survive. Otherwise it
     * creates a Bundle sized at twice the list length, for example 10 for 5 rounds. A null list
     * throws in that second case.
     */
    protected void setRounds(ArrayList<Round> rounds) {
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle(rounds.size() * 2);
            setArguments(args);
        }
        args.putParcelableArrayList(roundsKey, rounds);
    }

    /**
     * Empty subclasses that add nothing and differ only in their class, which create picks by
     * match type.
     */
    public static class BestOfRoundsFragment extends RoundsFragment {

    }

    public static class TournamentRoundsFragment extends RoundsFragment {

    }

    public static class LeagueRoundsFragment extends RoundsFragment {

    }

    public static class MatchRoundsFragment extends RoundsFragment {

    }
}

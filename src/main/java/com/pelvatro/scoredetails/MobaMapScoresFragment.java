/*
 * Abstract base for fragments that show one row per period of a PeriodMatch: the two totals, gold
 * counts tagged with a subclass icon, tower counts and a map image. setScores puts the list in the
 * arguments and onCreateView binds one row per entry. onEvent rebinds the existing rows from the
 * event's match, and both paths go through bindMapScore. Subclasses supply only getIconDrawable.
 */
package com.pelvatro.scoredetails;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvatro.R;
import com.pelvatro.events.MatchEvent;
import com.pelvatro.model.sport.PeriodMatch;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public abstract class MobaMapScoresFragment extends ScoreDetailsFragment {

    private static final String scoresKey = "scores";

    /**
     * Replaces any earlier arguments with a new Bundle holding only the list; it must run before
     * onCreateView, which reads them unchecked.
     */
    public void setScores(ArrayList<PeriodMatch.PeriodScore> scores) {
        Bundle args = new Bundle();
        args.putSerializable(scoresKey, scores);
        setArguments(args);
    }

    /** creates the view with a row for every map score */
    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        LinearLayout contentLayout = (LinearLayout) view.findViewById(R.id.contentScoreDetails);
        // A null or empty list leaves the base layout with no rows.
        ArrayList<PeriodMatch.PeriodScore> scores = (ArrayList<PeriodMatch.PeriodScore>) getArguments().getSerializable(scoresKey);
        if (scores != null && !scores.isEmpty()) {
            for (PeriodMatch.PeriodScore mapScore : scores) {
                View rowView = inflater.inflate(R.layout.row_moba_map_score, contentLayout, false);
                contentLayout.addView(bindMapScore(mapScore, rowView));
            }
        }
        return view;
    }

    @Override
    @Subscribe
    public void onEvent(MatchEvent event) {
        // Rebinds as many rows as the shorter list allows: with 4 rows and 5 periods the fifth
        // period is not shown, since no row is added here.
        int rowCount = getRowCount();
        // The cast throws for any match that is not a PeriodMatch.
        ArrayList<PeriodMatch.PeriodScore> scores = ((PeriodMatch) event.match).getPeriods();
        for (int i = 0; i < rowCount && i < scores.size(); i++) {
            View rowView = getRowView(i);
            bindMapScore(scores.get(i), rowView);
        }
    }

    private View bindMapScore(PeriodMatch.PeriodScore mapScore, View rowView) {
        // sets the global map score
        TextView teamAMapScoreTextView = (TextView) rowView.findViewById(R.id.textViewTeamAMapScore);
        teamAMapScoreTextView.setText(String.valueOf(mapScore.homeScore));
        TextView teamBMapScoreTextView = (TextView) rowView.findViewById(R.id.textViewTeamBMapScore);
        teamBMapScoreTextView.setText(String.valueOf(mapScore.awayScore));
        // sets the red color for the losing team
        if (mapScore.homeScore != mapScore.awayScore) {
            // Example: a 2 to 1 period turns team A green and team B red; 1 to 1 resets both to
            // black.
            if (mapScore.homeScore > mapScore.awayScore) {
                teamAMapScoreTextView.setTextColor(getResources().getColor(R.color.focus_green));
                teamBMapScoreTextView.setTextColor(Color.RED);
            } else {
                teamBMapScoreTextView.setTextColor(getResources().getColor(R.color.focus_green));
                teamAMapScoreTextView.setTextColor(Color.RED);
            }
        } else {
            // a tie clears the colours of an earlier bind
            teamAMapScoreTextView.setTextColor(Color.BLACK);
            teamBMapScoreTextView.setTextColor(Color.BLACK);
        }
        // sets the first scores with the icon of this fragment
        TextView score1TeamATextView = (TextView) rowView.findViewById(R.id.textViewScore1TeamA);
        score1TeamATextView.setText(String.valueOf(mapScore.homeGold));
        // The icon sits right of team A's gold and left of team B's, mirroring the row;
        // getIconDrawable is called once per side.
        score1TeamATextView.setCompoundDrawablesWithIntrinsicBounds(null,
                null, getIconDrawable(), null);
        TextView score1TeamBTextView = (TextView) rowView.findViewById(R.id.textViewScore1TeamB);
        score1TeamBTextView.setText(String.valueOf(mapScore.awayGold));
        score1TeamBTextView.setCompoundDrawablesWithIntrinsicBounds(getIconDrawable(), null, null, null);
        // sets the second scores
        TextView score2TeamATextView = (TextView) rowView.findViewById(R.id.textViewScore2TeamA);
        // Tower counts get no drawable here, so their views keep whatever the row layout defines.
        score2TeamATextView.setText(String.valueOf(mapScore.homeTowers));
        TextView score2TeamBTextView = (TextView) rowView.findViewById(R.id.textViewScore2TeamB);
        score2TeamBTextView.setText(String.valueOf(mapScore.awayTowers));
        // download map icon
        ImageView mapImageView = (ImageView) rowView.findViewById(R.id.imageViewMap);
        // Every row loads the same fixed image address, not one per period, with the placeholder
        // shown until it loads.
        Picasso.with(getActivity())
                .load("http://media.example/img/maps/unknown_map.png")
                .placeholder(R.drawable.unknown_map)
                .into(mapImageView);
        return rowView;
    }

    /**
     * Called on every bind, both when rows are first built and from onEvent.
     */
    protected abstract Drawable getIconDrawable();

}

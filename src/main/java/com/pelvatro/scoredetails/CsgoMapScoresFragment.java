/*
 * Shows one row per map of a SetsMatch with both map totals, each half's scores tagged with ct or
 * t icons, and a map image. newInstance stores the score list in the arguments. onCreateView reads
 * it back and adds one bound row per entry. onEvent later rebinds the rows already shown from the
 * event's match, and both paths go through bindMapScore.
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

import com.gartario.util.DisplayUtil;
import com.pelvatro.R;
import com.pelvatro.events.MatchEvent;
import com.pelvatro.model.sport.SetsMatch;
import com.pelvatro.view.transform.BorderTransformation;
import com.pelvatro.view.transform.RoundedTransformation;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class CsgoMapScoresFragment extends ScoreDetailsFragment {

    private static final String scoresKey = "scores";

    /**
     * The list goes in as a Serializable, so its SetScore elements must be serializable whenever
     * the arguments are written out.
     */
    public static CsgoMapScoresFragment newInstance(ArrayList<SetsMatch.SetScore> scores) {
        CsgoMapScoresFragment fragment = new CsgoMapScoresFragment();
        Bundle args = new Bundle();
        args.putSerializable(scoresKey, scores);
        fragment.setArguments(args);
        return fragment;
    }

    /** creates the view with a row for every map score */
    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Rows are appended after the children the base layout already holds, which is the offset
        // getRowView skips.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        LinearLayout contentLayout = (LinearLayout) view.findViewById(R.id.contentScoreDetails);
        // getArguments() is used unchecked, so the fragment must come from newInstance; a null or
        // empty list leaves no rows.
        ArrayList<SetsMatch.SetScore> scores = (ArrayList<SetsMatch.SetScore>) getArguments().getSerializable(scoresKey);
        if (scores != null && !scores.isEmpty()) {
            for (SetsMatch.SetScore mapScore : scores) {
                View rowView = inflater.inflate(R.layout.row_csgo_map_score, contentLayout, false);
                contentLayout.addView(bindMapScore(mapScore, rowView));
            }
        }
        return view;
    }

    @Override
    @Subscribe
    public void onEvent(MatchEvent event) {
        // Only existing rows are rebound, up to the shorter list: 3 rows and 2 scores update rows
        // 0 and 1, and an extra map in the event adds no row.
        int rowCount = getRowCount();
        // The cast throws if the event's match is not a SetsMatch.
        ArrayList<SetsMatch.SetScore> scores = ((SetsMatch) event.match).getSets();
        for (int i = 0; i < rowCount && i < scores.size(); i++) {
            View rowView = getRowView(i);
            bindMapScore(scores.get(i), rowView);
        }
    }

    /**
     * Returns the same row it was given so onCreateView can bind and add it in one expression.
     */
    private View bindMapScore(SetsMatch.SetScore mapScore, View rowView) {
        // sets the global map score
        TextView teamAMapScoreTextView = (TextView) rowView.findViewById(R.id.textViewTeamAMapScore);
        teamAMapScoreTextView.setText(String.valueOf(mapScore.homeScore));
        TextView teamBMapScoreTextView = (TextView) rowView.findViewById(R.id.textViewTeamBMapScore);
        teamBMapScoreTextView.setText(String.valueOf(mapScore.awayScore));
        // sets the red color for the losing team
        if (mapScore.homeScore != mapScore.awayScore) {
            // Example: 16 to 14 turns team A green and team B red; 14 to 16 swaps them.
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
        // sets ct/t for the first scores
        TextView score1TeamATextView = (TextView) rowView.findViewById(R.id.textViewScore1TeamA);
        score1TeamATextView.setText(String.valueOf(mapScore.teamAFirstHalf));
        // When matchesParity(1) is true, team A's first score shows the ct drawable on its right
        // and team B's shows the t drawable on its left. When it is false the two swap, so the
        // teams never show the same icon.
        score1TeamATextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                mapScore.matchesParity(1) ? getCtIcon() : getTIcon(), null);
        TextView score1TeamBTextView = (TextView) rowView.findViewById(R.id.textViewScore1TeamB);
        score1TeamBTextView.setText(String.valueOf(mapScore.teamBFirstHalf));
        score1TeamBTextView.setCompoundDrawablesWithIntrinsicBounds(!mapScore.matchesParity(1) ? getCtIcon() : getTIcon(),
                null, null, null);
        // sets ct/t for the second scores
        TextView score2TeamATextView = (TextView) rowView.findViewById(R.id.textViewScore2TeamA);
        score2TeamATextView.setText(String.valueOf(mapScore.teamASecondHalf));
        // Same rule for the second half, keyed on matchesParity(2).
        score2TeamATextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                mapScore.matchesParity(2) ? getCtIcon() : getTIcon(), null);
        TextView score2TeamBTextView = (TextView) rowView.findViewById(R.id.textViewScore2TeamB);
        score2TeamBTextView.setText(String.valueOf(mapScore.teamBSecondHalf));
        score2TeamBTextView.setCompoundDrawablesWithIntrinsicBounds(!mapScore.matchesParity(2) ? getCtIcon() : getTIcon(),
                null, null, null);
        // download map icon
        ImageView mapImageView = (ImageView) rowView.findViewById(R.id.imageViewMap);
        // The image address is built from mapScore.label, and the placeholder shows until loading
        // ends. The rounded and then the bordered transformation apply in that order, with sizes
        // converted from dp.
        Picasso.with(getActivity())
                .load("http://media.example/img/maps/" + mapScore.label + ".png")
                .transform(new RoundedTransformation((int) DisplayUtil.dpToPx(getContext(), 30.0F), 0))
                .transform(new BorderTransformation(getContext().getResources().getColor(R.color.gray_delim),
                        (int) DisplayUtil.dpToPx(getContext(), 4.0F), (int) DisplayUtil.dpToPx(getContext(), 30.0F),
                        (int) DisplayUtil.dpToPx(getContext(), 8.0F)))
                .placeholder(R.drawable.unknown_map)
                .into(mapImageView);
        return rowView;
    }

    /**
     * Each call asks the resources for a new Drawable, so no two views share one instance.
     */
    private Drawable getCtIcon() {
        return getResources().getDrawable(R.drawable.ct);
    }

    private Drawable getTIcon() {
        return getResources().getDrawable(R.drawable.t);
    }

}

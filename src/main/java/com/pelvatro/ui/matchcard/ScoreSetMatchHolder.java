/*
 * Match row for set-based games. It shows up to five set scores per team, a best-of label with the
 * latest set's label, and ct and t side icons on the team names. It also adds red and blue name
 * suffixes for a planted bomb and for eco rounds. All of this goes through the base row's hooks.
 * The suffixes are appended to names the base bindMatch has just reset, so they don't pile up
 * across rebinds.
 */
package com.pelvatro.ui.matchcard;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.gartario.util.Assert;
import com.pelvatro.R;
import com.pelvatro.model.match.Match;
import com.pelvatro.model.sport.SetsMatch;

public class ScoreSetMatchHolder extends MatchImageRowHolder {
  public static final int MAX_SETS = 100;
  /**
   * Index 0 holds the Scores5 views and index 4 the Scores1 views, so the arrays run in the
   * reverse order of the id numbers.
   */
  private TextView[] teamASetScores = new TextView[5];
  private TextView[] teamBSetScores = new TextView[5];
  private TextView bestOfText;
  private StringBuilder bestOfBuilder = new StringBuilder(32);

  public ScoreSetMatchHolder(View view) {
    super(view);
    teamASetScores[0] = (TextView) view.findViewById(R.id.textViewTeamAScores5);
    teamASetScores[1] = (TextView) view.findViewById(R.id.textViewTeamAScores4);
    teamASetScores[2] = (TextView) view.findViewById(R.id.textViewTeamAScores3);
    teamASetScores[3] = (TextView) view.findViewById(R.id.textViewTeamAScores2);
    teamASetScores[4] = (TextView) view.findViewById(R.id.textViewTeamAScores1);
    teamBSetScores[0] = (TextView) view.findViewById(R.id.textViewTeamBScores5);
    teamBSetScores[1] = (TextView) view.findViewById(R.id.textViewTeamBScores4);
    teamBSetScores[2] = (TextView) view.findViewById(R.id.textViewTeamBScores3);
    teamBSetScores[3] = (TextView) view.findViewById(R.id.textViewTeamBScores2);
    teamBSetScores[4] = (TextView) view.findViewById(R.id.textViewTeamBScores1);
    bestOfText = (TextView) view.findViewById(R.id.textViewBestOf);
  }

  @Override public void bindMatch(@NonNull Match m) {
    super.bindMatch(m);
    // Precondition: matches bound to this row are SetsMatch instances.
    SetsMatch sMatch = (SetsMatch) m;
    if (sMatch.getBestOf() > 0) {
      bestOfBuilder.setLength(0);
      bestOfText.setVisibility(View.VISIBLE);
      bestOfBuilder.append("(BO").append(sMatch.getBestOf()).append(") ");
      if (!sMatch.getSets().isEmpty()) {
        // With sets played, the last set's label is added. A best-of 5 whose last set is labelled,
        // say, "Map 3" reads "(BO5) Map 3"; with no sets the label is "(BO5) ".
        bestOfBuilder.append(sMatch.getSets().get(sMatch.getSets().size() - 1).label);
      }
      bestOfText.setText(bestOfBuilder.toString());
    } else {
      bestOfText.setVisibility(View.INVISIBLE);
    }
  }

  @Override protected void bindScores(Match m) {
    super.bindScores(m);

    SetsMatch sMatch = (SetsMatch) m;
    int realSize = sMatch.getSets().size();
    TextView viewA, viewB;
    int reverseIndex;
    // the first views show the latest sets
    for (int i = 0; i < teamASetScores.length; i++) {
      viewA = teamASetScores[i];
      viewB = teamBSetScores[i];
      // With 3 sets, slot 0 shows set 2, slot 1 set 1 and slot 2 set 0, and slots 3 and 4 are
      // GONE. With more than five sets only the last five appear.
      if (i < realSize) {
        reverseIndex = realSize - i - 1;
        viewA.setVisibility(View.VISIBLE);
        setLiveText(viewA, String.valueOf(sMatch.getSets().get(reverseIndex).homeScore), sMatch.differsInSetHomeScore(
            reverseIndex));

        viewB.setVisibility(View.VISIBLE);
        setLiveText(viewB, String.valueOf(sMatch.getSets().get(reverseIndex).awayScore), sMatch.differsInSetAwayScore(
            reverseIndex));
      } else {
        viewA.setVisibility(View.GONE);
        viewB.setVisibility(View.GONE);
      }
    }

    // getTeamAOnCt is a Boolean with three states. null clears both name drawables; true puts the
    // ct icon on team A and the t icon on team B.
    if (sMatch.getTeamAOnCt() != null) {
      TextView ctSideName, tSideName;
      if (sMatch.getTeamAOnCt()) {
        tSideName = teamBName;
        ctSideName = teamAName;
      } else {
        tSideName = teamAName;
        ctSideName = teamBName;
      }
      tSideName.setCompoundDrawablesWithIntrinsicBounds(null, null,
          getContext().getResources().getDrawable(R.drawable.t), null);
      ctSideName.setCompoundDrawablesWithIntrinsicBounds(null, null,
          getContext().getResources().getDrawable(R.drawable.ct), null);
      // The bomb marker goes on the t-side team's name: " B" is appended and its last two
      // characters are colored red.
      if (sMatch.isBombPlanted()) {
        SpannableStringBuilder sb = new SpannableStringBuilder(tSideName.getText());
        sb.append(" B");
        sb.setSpan(new ForegroundColorSpan(Color.RED), sb.length() - 2, sb.length(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tSideName.setText(sb);
      }
    } else {
      teamAName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
      teamBName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    // Eco suffixes are checked whatever the side state, so a t side with the bomb planted and an
    // eco round reads, for example, "Name B ECO". The span covers the last four characters, "
    // ECO".
    if (sMatch.isTeamAEcoRound()) {
      SpannableStringBuilder sb = new SpannableStringBuilder(teamAName.getText());
      sb.append(" ECO");
      sb.setSpan(new ForegroundColorSpan(Color.BLUE), sb.length() - 4, sb.length(),
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      teamAName.setText(sb);
    }
    if (sMatch.isTeamBEcoRound()) {
      SpannableStringBuilder sb = new SpannableStringBuilder(teamBName.getText());
      sb.append(" ECO");
      sb.setSpan(new ForegroundColorSpan(Color.BLUE), sb.length() - 4, sb.length(),
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      teamBName.setText(sb);
    }
  }

  @Override protected void hideScores() {
    super.hideScores();
    // Both teams are walked with one index, so the arrays must be the same length.
    Assert.check(teamASetScores.length == teamBSetScores.length);

    for (int i = 0; i < teamASetScores.length; i++) {
      teamASetScores[i].setVisibility(View.GONE);
      teamBSetScores[i].setVisibility(View.GONE);
    }
    // a recycled row may still carry the ct/t icons of a live match
    teamAName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    teamBName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
  }
}

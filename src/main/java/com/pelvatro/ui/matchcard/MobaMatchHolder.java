/*
 * Match row that adds a best-of label and, for every status that shows scores, kills, gold and
 * towers counts for each team. bindScores fills the six extra counts, each flashing on its own
 * change flag. hideScores hides them again for waiting and canceled matches.
 */
package com.pelvatro.ui.matchcard;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.pelvatro.R;
import com.pelvatro.model.match.Match;
import com.pelvatro.model.sport.PeriodMatch;

public class MobaMatchHolder extends MatchImageRowHolder {
  /**
   * Reused on every bind to build the label without allocating a new builder each time.
   */
  private StringBuilder bestOfBuilder = new StringBuilder(32);
  private TextView teamAKills;
  private TextView teamASpecial;
  private TextView teamATower;
  private TextView teamBKills;
  private TextView teamBSpecial;
  private TextView teamBTower;
  private TextView bestOfText;

  public MobaMatchHolder(View view) {
    super(view);
    teamAKills = (TextView) view.findViewById(R.id.textViewTeamAKill);
    teamASpecial = (TextView) view.findViewById(R.id.textViewTeamASpecial);
    teamATower = (TextView) view.findViewById(R.id.textViewTeamATower);
    teamBKills = (TextView) view.findViewById(R.id.textViewTeamBKill);
    teamBSpecial = (TextView) view.findViewById(R.id.textViewTeamBSpecial);
    teamBTower = (TextView) view.findViewById(R.id.textViewTeamBTower);
    bestOfText = (TextView) view.findViewById(R.id.textViewBestOf);
  }

  @Override public void bindMatch(@NonNull Match m) {
    super.bindMatch(m);
    // A best-of of 3 gives "(BO3)". Zero or less hides the label but keeps its space, as INVISIBLE
    // does.
    if (m.getBestOf() > 0) {
      bestOfText.setVisibility(View.VISIBLE);
      bestOfBuilder.setLength(0);
      bestOfBuilder.append("(BO").append(m.getBestOf()).append(")");
      bestOfText.setText(bestOfBuilder.toString());
    } else {
      bestOfText.setVisibility(View.INVISIBLE);
    }
  }

  @Override protected void bindScores(Match m) {
    super.bindScores(m);
    // Precondition: every match shown with scores in this row is a PeriodMatch; otherwise the cast
    // throws ClassCastException.
    PeriodMatch pMatch = (PeriodMatch) m;
    teamAKills.setVisibility(View.VISIBLE);
    teamASpecial.setVisibility(View.VISIBLE);
    teamATower.setVisibility(View.VISIBLE);
    teamBKills.setVisibility(View.VISIBLE);
    teamBSpecial.setVisibility(View.VISIBLE);
    teamBTower.setVisibility(View.VISIBLE);
    // Kills come from the home and away score, the special column from gold, then towers; home
    // maps to team A and away to team B.
    setLiveText(teamAKills, String.valueOf(pMatch.getHomeScore()), pMatch.differsInHomeScore());
    setLiveText(teamBKills, String.valueOf(pMatch.getAwayScore()), pMatch.differsInAwayScore());
    setLiveText(teamASpecial, String.valueOf(pMatch.getHomeGold()), pMatch.differsInHomeGold());
    setLiveText(teamBSpecial, String.valueOf(pMatch.getAwayGold()), pMatch.differsInAwayGold());
    setLiveText(teamATower, String.valueOf(pMatch.getHomeTowers()), pMatch.differsInHomeTowers());
    setLiveText(teamBTower, String.valueOf(pMatch.getAwayTowers()), pMatch.differsInAwayTowers());
  }

  @Override protected void hideScores() {
    super.hideScores();
    teamAKills.setVisibility(View.INVISIBLE);
    teamASpecial.setVisibility(View.INVISIBLE);
    teamATower.setVisibility(View.INVISIBLE);
    teamBKills.setVisibility(View.INVISIBLE);
    teamBSpecial.setVisibility(View.INVISIBLE);
    teamBTower.setVisibility(View.INVISIBLE);
  }
}

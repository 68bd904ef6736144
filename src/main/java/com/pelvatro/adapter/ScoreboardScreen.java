/*
 * Adapter for a match scoreboard that lines up the two teams' players side by side, one row per
 * index, and forwards lifecycle and action calls to a LoadingErrorPresenter.
 */
package com.pelvatro.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.View;

import com.gartario.adapter.MultiTypeAdapter;
import com.gartario.recycler.BindableViewHolder;
import com.pelvatro.R;
import com.pelvatro.holder.TeamStatsViewHolder;
import com.pelvatro.filter.LoadingErrorPresenter;
import com.pelvatro.model.match.MatchTeams;
import com.pelvatro.api.model.MatchTeams.PlayerStats;

import java.util.ArrayList;

public class ScoreboardScreen extends MultiTypeAdapter implements Screen {
  private ArrayList<PlayerStats> teamAPlayers = new ArrayList<>(0);
  private ArrayList<PlayerStats> teamBPlayers = new ArrayList<>(0);
  private LoadingErrorPresenter helper;

  public ScoreboardScreen(Activity activity) {
    super(activity);
    helper = new LoadingErrorPresenter(this);
    registerHolderCreator(R.layout.row_scoreboard, new ViewHolderCreator() {
      @Override
      public BindableViewHolder createHolder(View v) {
        return new TeamStatsViewHolder(v);
      }
    });
  }

  public void setMatch(MatchTeams match) {
    teamAPlayers = match.getTeamAPlayers();
    teamBPlayers = match.getTeamBPlayers();
    // Existing scoreboard rows are removed first, so each call replaces the table instead of
    // adding to it.
    removeItemsOfType(R.layout.row_scoreboard);
    // The row count follows the larger team; for example, 5 players against 3 gives 5 rows, where
    // rows 3 and 4 set only playerA and leave playerB unset.
    int max = Math.max(teamAPlayers.size(), teamBPlayers.size());
    ArrayList<TeamStatsViewHolder.TeamStatsItem> items = new ArrayList<>(max);
    for (int i = 0; i < max; i++) {
      TeamStatsViewHolder.TeamStatsItem stat = new TeamStatsViewHolder.TeamStatsItem();
      if (i < teamAPlayers.size())
        stat.playerA = teamAPlayers.get(i);
      if (i < teamBPlayers.size())
        stat.playerB = teamBPlayers.get(i);
      items.add(stat);
    }
    addItems(wrapItems(R.layout.row_scoreboard, items));
    beginBatch();
  }

  @Override
  public void onResume() {
    helper.onResume();
  }

  @Override
  public void onPause() {
    helper.onPause();
  }

  /**
   * Computed from the held lists, so it matches the rows built by the last setMatch and is 0
   * before any call.
   */
  public int getPlayerRowCount() {
    return Math.max(teamAPlayers.size(), teamBPlayers.size());
  }

  @Override
  public void setAction(@Nullable String actionName, @Nullable View.OnClickListener onClickListener) {
    helper.setAction(actionName, onClickListener);
  }

  @Override
  public void onDestroy() {
    helper.onDestroy();
  }

  public boolean hasContent() {
    return getPlayerRowCount() > 0;
  }
}

/*
 * Wraps the two teams' TeamDetails as Parcelable arguments for TeamStatsCompareFragment and copies
 * them back into its fields on inject. Build the fragment through this class, then call inject
 * from its onCreate before either field is read.
 */
package com.pelvatro.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.pelvatro.model.match.Details;

public final class TeamStatsCompareFragmentBuilder {
  /**
   * Shared by every fragment this builder produces through build or buildInto.
   */
  private final Bundle mArguments = new Bundle();

  public TeamStatsCompareFragmentBuilder(@NonNull Details.TeamDetails teamADetails, @NonNull Details.TeamDetails teamBDetails) {
    mArguments.putParcelable("teamADetails", teamADetails);
    mArguments.putParcelable("teamBDetails", teamBDetails);
  }

  @NonNull
  public static TeamStatsCompareFragment newInstance(@NonNull Details.TeamDetails teamADetails, @NonNull Details.TeamDetails teamBDetails) {
    TeamStatsCompareFragmentBuilder builder = new TeamStatsCompareFragmentBuilder(teamADetails, teamBDetails);
    return builder.build();
  }

  public static final void inject(@NonNull TeamStatsCompareFragment fragment) {
    Bundle args = fragment.getArguments();
    if (args == null) throw new IllegalStateException("No arguments set. Have you setup this Fragment with the corresponding FragmentArgs Builder? ");
    // Each key is checked before its value is read and cast. The teamADetails check comes first,
    // so when both keys are absent the error names teamADetails; a key stored with a null value
    // passes the check.
    if (!args.containsKey("teamADetails")) {
      throw new IllegalStateException("required argument teamADetails is not set");
    }
    fragment.teamADetails = (Details.TeamDetails) args.getParcelable("teamADetails");
    if (!args.containsKey("teamBDetails")) {
      throw new IllegalStateException("required argument teamBDetails is not set");
    }
    fragment.teamBDetails = (Details.TeamDetails) args.getParcelable("teamBDetails");
  }

  @NonNull
  public TeamStatsCompareFragment build() {
    TeamStatsCompareFragment fragment = new TeamStatsCompareFragment();
    fragment.setArguments(mArguments);
    return fragment;
  }

  @NonNull
  public <F extends TeamStatsCompareFragment> F buildInto(@NonNull F fragment) {
    fragment.setArguments(mArguments);
    return fragment;
  }
}

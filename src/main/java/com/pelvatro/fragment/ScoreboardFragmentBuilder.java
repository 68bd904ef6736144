/*
 * Packs matchId and teamAId into a Bundle for ScoreboardFragment, then reads them back into the
 * fragment's fields. Create the fragment through build or newInstance, and call inject from its
 * onCreate.
 */
package com.pelvatro.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

public final class ScoreboardFragmentBuilder {
  /**
   * Every build and buildInto call on one builder sets this same Bundle object.
   */
  private final Bundle mArguments = new Bundle();

  public ScoreboardFragmentBuilder(long matchId, long teamAId) {
    mArguments.putLong("matchId", matchId);
    mArguments.putLong("teamAId", teamAId);
  }

  @NonNull
  public static ScoreboardFragment newInstance(long matchId, long teamAId) {
    ScoreboardFragmentBuilder builder = new ScoreboardFragmentBuilder(matchId, teamAId);
    return builder.build();
  }

  public static final void inject(@NonNull ScoreboardFragment fragment) {
    Bundle args = fragment.getArguments();
    // Keys are checked with containsKey rather than by value, so a stored 0 passes. teamAId is
    // checked first, so when both keys are missing the error names teamAId.
    if (args == null) throw new IllegalStateException("No arguments set. Have you setup this Fragment with the corresponding FragmentArgs Builder? ");
    if (!args.containsKey("teamAId")) {
      throw new IllegalStateException("required argument teamAId is not set");
    }
    fragment.teamAId = args.getLong("teamAId");
    if (!args.containsKey("matchId")) {
      throw new IllegalStateException("required argument matchId is not set");
    }
    fragment.matchId = args.getLong("matchId");
  }

  @NonNull
  public ScoreboardFragment build() {
    ScoreboardFragment fragment = new ScoreboardFragment();
    fragment.setArguments(mArguments);
    return fragment;
  }

  @NonNull
  public <F extends ScoreboardFragment> F buildInto(@NonNull F fragment) {
    fragment.setArguments(mArguments);
    return fragment;
  }
}

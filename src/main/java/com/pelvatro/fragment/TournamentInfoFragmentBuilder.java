/*
 * Puts tournamentId and tournamentName into a Bundle for TournamentInfoFragment and restores them
 * into its fields when inject runs from onCreate. A fragment created without these arguments fails
 * at that point.
 */
package com.pelvatro.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

public final class TournamentInfoFragmentBuilder {
  /**
   * Reused as it is by each build and buildInto call.
   */
  private final Bundle mArguments = new Bundle();

  public TournamentInfoFragmentBuilder(long tournamentId, @NonNull String tournamentName) {
    mArguments.putLong("tournamentId", tournamentId);
    mArguments.putString("tournamentName", tournamentName);
  }

  @NonNull
  public static TournamentInfoFragment newInstance(long tournamentId, @NonNull String tournamentName) {
    TournamentInfoFragmentBuilder builder = new TournamentInfoFragmentBuilder(tournamentId, tournamentName);
    return builder.build();
  }

  public static final void inject(@NonNull TournamentInfoFragment fragment) {
    Bundle args = fragment.getArguments();
    if (args == null) throw new IllegalStateException("No arguments set. Have you setup this Fragment with the corresponding FragmentArgs Builder? ");
    // The name is checked before the id, so when both are absent the error names tournamentName.
    // containsKey lets a name stored as null through.
    if (!args.containsKey("tournamentName")) {
      throw new IllegalStateException("required argument tournamentName is not set");
    }
    fragment.tournamentName = args.getString("tournamentName");
    if (!args.containsKey("tournamentId")) {
      throw new IllegalStateException("required argument tournamentId is not set");
    }
    fragment.tournamentId = args.getLong("tournamentId");
  }

  @NonNull
  public TournamentInfoFragment build() {
    TournamentInfoFragment fragment = new TournamentInfoFragment();
    fragment.setArguments(mArguments);
    return fragment;
  }

  /**
   * Lets a subclass receive the same arguments, and inject accepts it because it takes any
   * TournamentInfoFragment.
   */
  @NonNull
  public <F extends TournamentInfoFragment> F buildInto(@NonNull F fragment) {
    fragment.setArguments(mArguments);
    return fragment;
  }
}

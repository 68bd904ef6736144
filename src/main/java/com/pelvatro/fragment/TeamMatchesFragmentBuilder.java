/*
 * Stores a Team as a Parcelable argument for TeamMatchesFragment and restores it into the
 * fragment's team field when inject is called from onCreate.
 */
package com.pelvatro.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.pelvatro.model.team.Team;

public final class TeamMatchesFragmentBuilder {
  private final Bundle mArguments = new Bundle();

  public TeamMatchesFragmentBuilder(@NonNull Team team) {
    mArguments.putParcelable("team", team);
  }

  @NonNull
  public static TeamMatchesFragment newInstance(@NonNull Team team) {
    TeamMatchesFragmentBuilder builder = new TeamMatchesFragmentBuilder(team);
    return builder.build();
  }

  public static final void inject(@NonNull TeamMatchesFragment fragment) {
    Bundle args = fragment.getArguments();
    if (args == null) throw new IllegalStateException("No arguments set. Have you setup this Fragment with the corresponding FragmentArgs Builder? ");
    // containsKey only proves the key exists. A Team stored as null passes and leaves team null,
    // while a value of another type under this key fails the cast below.
    if (!args.containsKey("team")) {
      throw new IllegalStateException("required argument team is not set");
    }
    fragment.team = (Team) args.getParcelable("team");
  }

  @NonNull
  public TeamMatchesFragment build() {
    TeamMatchesFragment fragment = new TeamMatchesFragment();
    fragment.setArguments(mArguments);
    return fragment;
  }

  @NonNull
  public <F extends TeamMatchesFragment> F buildInto(@NonNull F fragment) {
    fragment.setArguments(mArguments);
    return fragment;
  }
}

package com.pelvatro.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * Builds the arguments Bundle for MatchLogFragment. The key "matchId" must match the one read in
 * injectArguments.
 */
public final class MatchLogFragmentBuilder {
    private final Bundle mArguments = new Bundle();

    public MatchLogFragmentBuilder(long matchId) {
        mArguments.putLong("matchId", matchId);
    }

    /**
     * Creates a {@code MatchLogFragment} with the given match id
     * as Fragment arguments using {@link MatchLogFragment#setArguments(android.os.Bundle)}
     *
     * @param matchId the match id
     */
    @NonNull
    public static MatchLogFragment create(long matchId) {
        return new MatchLogFragmentBuilder(matchId).build();
    }

    /**
     * Injects the arguments from the {@link MatchLogFragment#getArguments() arguments} into
     * the fields of the {@code target}.
     */
    public static final void injectArguments(@NonNull MatchLogFragment target) {
        // Throws IllegalStateException when no arguments are set or "matchId" is absent. Only the
        // key's presence is checked, so 0 is accepted.
        Bundle data = target.getArguments();
        if (data == null) {
            throw new IllegalStateException("No arguments set. Have you setup this Fragment with the corresponding FragmentArgs Builder? ");
        }
        if (!data.containsKey("matchId")) {
            throw new IllegalStateException("required argument matchId is not set");
        }
        target.matchId = data.getLong("matchId");
    }

    /**
     * Creates a new {@code MatchLogFragment} and sets
     * the arguments collected by this {@code MatchLogFragmentBuilder} on it.
     */
    @NonNull
    public MatchLogFragment build() {
        MatchLogFragment fragment = new MatchLogFragment();
        fragment.setArguments(mArguments);
        return fragment;
    }

    /**
     * Injects the arguments set on this {@code MatchLogFragmentBuilder} into a given {@code MatchLogFragment}
     * instance by using
     * {@link MatchLogFragment#setArguments(android.os.Bundle)}.
     *
     * @param fragment The fragment that gets the arguments injected into
     */
    @NonNull
    public <F extends MatchLogFragment> F buildInto(@NonNull F fragment) {
        // Replaces any arguments the fragment already had with this builder's Bundle.
        fragment.setArguments(mArguments);
        return fragment;
    }
}

package com.pelvatro.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

import java.util.ArrayList;

/**
 * Builds the arguments Bundle for HeadToHeadFragment. The keys used here must match the ones read
 * in injectArguments.
 */
public final class HeadToHeadFragmentBuilder {
    private final Bundle mArguments = new Bundle();

    public HeadToHeadFragmentBuilder(@NonNull ArrayList<Long> matches) {
        mArguments.putSerializable("matches", matches);
    }

    /**
     * Creates a {@code HeadToHeadFragment} with the given match ids
     * as Fragment arguments using {@link HeadToHeadFragment#setArguments(android.os.Bundle)}
     *
     * @param matches the match ids
     */
    @NonNull
    public static HeadToHeadFragment create(@NonNull ArrayList<Long> matches) {
        return new HeadToHeadFragmentBuilder(matches).build();
    }

    /**
     * @param scoreTeamA current Score for team A
     */
    public HeadToHeadFragmentBuilder withScoreTeamA(@NonNull Integer scoreTeamA) {
        // Passing null throws NullPointerException when the Integer is unboxed for putInt. The
        // same applies to withScoreTeamB.
        mArguments.putInt("scoreTeamA", scoreTeamA);
        return this;
    }

    /**
     * @param scoreTeamB current Score for team B
     */
    public HeadToHeadFragmentBuilder withScoreTeamB(@NonNull Integer scoreTeamB) {
        mArguments.putInt("scoreTeamB", scoreTeamB);
        return this;
    }

    /**
     * Injects the arguments from the {@link HeadToHeadFragment#getArguments() arguments} into
     * the fields of the {@code target}.
     */
    public static final void injectArguments(@NonNull HeadToHeadFragment target) {
            // Throws IllegalStateException when no arguments are set or the "matches" key is
            // missing. The scores are assigned only if their keys exist, so otherwise they stay
            // null.
            Bundle data = target.getArguments();
            if (data == null) {
                throw new IllegalStateException("No arguments set. Have you setup this Fragment with the corresponding FragmentArgs Builder? ");
            }
            if (data!=null && data.containsKey("scoreTeamA")) {
                target.scoreTeamA = data.getInt("scoreTeamA");
            }
            if (data!=null && data.containsKey("scoreTeamB")) {
                target.scoreTeamB = data.getInt("scoreTeamB");
            }
            if (!data.containsKey("matches")) {
                throw new IllegalStateException("required argument matches is not set");
            }
            // The cast checks only that the value is an ArrayList. The element type is not
            // checked, so non-Long elements fail only when they are read.
            target.matchIds = (ArrayList<Long>) data.getSerializable("matches");
    }

    /**
     * Creates a new {@code HeadToHeadFragment} and sets
     * the arguments collected by this {@code HeadToHeadFragmentBuilder} on it.
     */
    @NonNull
    public HeadToHeadFragment build() {
        HeadToHeadFragment fragment = new HeadToHeadFragment();
        fragment.setArguments(mArguments);
        return fragment;
    }

    /**
     * Injects the arguments set on this {@code HeadToHeadFragmentBuilder} into a given {@code HeadToHeadFragment}
     * instance by using
     * {@link HeadToHeadFragment#setArguments(android.os.Bundle)}.
     *
     * @param fragment The fragment that gets the arguments injected into
     */
    @NonNull
    public <F extends HeadToHeadFragment> F buildInto(@NonNull F fragment) {
        // Replaces any arguments the fragment already had with this builder's Bundle.
        fragment.setArguments(mArguments);
        return fragment;
    }
}

/*
 * Another gold-icon variant of MobaMapScoresFragment, with the same icon and factory as
 * GoldDetailScoresFragment.
 */
package com.pelvatro.scoredetails;

import android.graphics.drawable.Drawable;

import com.pelvatro.R;
import com.pelvatro.model.sport.PeriodMatch;

import java.util.ArrayList;

public class GoldScoresFragment extends MobaMapScoresFragment {

    public static GoldScoresFragment newInstance(ArrayList<PeriodMatch.PeriodScore> scores) {
        GoldScoresFragment fragment = new GoldScoresFragment();
        fragment.setScores(scores);
        return fragment;
    }

    @Override
    protected Drawable getIconDrawable() {
        // Supplies the gold icon for both teams' first scores in every row.
        return getResources().getDrawable(R.drawable.gold);
    }

}

/*
 * Gold-icon variant of MobaMapScoresFragment; all row building and updating stays in the base
 * class.
 */
package com.pelvatro.scoredetails;

import android.graphics.drawable.Drawable;

import com.pelvatro.R;
import com.pelvatro.model.sport.PeriodMatch;

import java.util.ArrayList;

public class GoldDetailScoresFragment extends MobaMapScoresFragment {

    /**
     * Factory that stores the scores through setScores before the fragment is used.
     */
    public static GoldDetailScoresFragment newInstance(ArrayList<PeriodMatch.PeriodScore> scores) {
        GoldDetailScoresFragment fragment = new GoldDetailScoresFragment();
        fragment.setScores(scores);
        return fragment;
    }

    @Override
    protected Drawable getIconDrawable() {
        return getResources().getDrawable(R.drawable.gold);
    }

}

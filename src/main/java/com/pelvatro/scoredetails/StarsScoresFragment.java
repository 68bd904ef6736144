/*
 * Variant of MobaMapScoresFragment that marks each row's first scores with the stars icon instead
 * of gold.
 */
package com.pelvatro.scoredetails;

import android.graphics.drawable.Drawable;

import com.pelvatro.R;
import com.pelvatro.model.sport.PeriodMatch;

import java.util.ArrayList;

public class StarsScoresFragment extends MobaMapScoresFragment {

    /**
     * Scores go into the arguments through setScores, and onCreateView reads them back.
     */
    public static StarsScoresFragment newInstance(ArrayList<PeriodMatch.PeriodScore> scores) {
        StarsScoresFragment fragment = new StarsScoresFragment();
        fragment.setScores(scores);
        return fragment;
    }

    @Override
    protected Drawable getIconDrawable() {
        return getResources().getDrawable(R.drawable.stars);
    }

}

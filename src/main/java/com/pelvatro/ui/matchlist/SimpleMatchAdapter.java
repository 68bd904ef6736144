/*
 * Adds each list passed to setMatches after the rows already present, removing none, then ends the
 * batch.
 */
package com.pelvatro.ui.matchlist;

import android.app.Activity;

import com.pelvatro.model.match.Match;

import java.util.ArrayList;

public class SimpleMatchAdapter extends MatchAdapter {

    public SimpleMatchAdapter(Activity context) {
        super(context);
    }

    @Override
    public void setMatches(ArrayList<Match> matches) {
        addItems(convertToItems(matches));
        endBatch();
    }
}

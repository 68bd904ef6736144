/*
 * A plain Match that reports type 7; the two-team constructor hands both teams to Match.
 */
package com.pelvatro.model.sport;

import com.pelvatro.model.match.Match;
import com.pelvatro.model.team.Team;

/**
 * MatchType7
 */
public class MatchType7 extends Match {

    public static final int TYPE = 7;

    public MatchType7() {

    }

    public MatchType7(Team homeTeam, Team awayTeam) {
        super(homeTeam, awayTeam);
    }

    @Override
    public int getType() {
        return TYPE;
    }

}

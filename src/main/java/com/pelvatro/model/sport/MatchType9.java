/*
 * A plain Match that reports type 9; the two-team constructor hands both teams to Match.
 */
package com.pelvatro.model.sport;

import com.pelvatro.model.match.Match;
import com.pelvatro.model.team.Team;

/**
 * MatchType9
 */
public class MatchType9 extends Match {

    public static final int TYPE = 9;

    public MatchType9() {

    }

    public MatchType9(Team homeTeam, Team awayTeam) {
        super(homeTeam, awayTeam);
    }

    @Override
    public int getType() {
        return TYPE;
    }

}

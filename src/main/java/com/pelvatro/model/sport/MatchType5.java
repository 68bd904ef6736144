/*
 * A plain Match that reports type 5; the two-team constructor hands both teams to Match.
 */
package com.pelvatro.model.sport;

import com.pelvatro.model.match.Match;
import com.pelvatro.model.team.Team;

/**
 * MatchType5
 */
public class MatchType5 extends Match {

    public static final int TYPE = 5;

    public MatchType5() {

    }

    public MatchType5(Team homeTeam, Team awayTeam) {
        super(homeTeam, awayTeam);
    }

    @Override
    public int getType() {
        return TYPE;
    }

}

/*
 * A plain Match that reports type 10; the two-team constructor hands both teams to Match.
 */
package com.pelvatro.model.sport;

import com.pelvatro.model.match.Match;
import com.pelvatro.model.team.Team;

/**
 * MatchType10
 */
public class MatchType10 extends Match {

    public static final int TYPE = 10;

    public MatchType10() {

    }

    public MatchType10(Team homeTeam, Team awayTeam) {
        super(homeTeam, awayTeam);
    }

    @Override
    public int getType() {
        return TYPE;
    }

}

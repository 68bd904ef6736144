/*
 * A plain Match that reports type 8; the two-team constructor hands both teams to Match.
 */
package com.pelvatro.model.sport;

import com.pelvatro.model.match.Match;
import com.pelvatro.model.team.Team;

/**
 * MatchType8
 */
public class MatchType8 extends Match {

    public static final int TYPE = 8;

    public MatchType8() {

    }

    public MatchType8(Team homeTeam, Team awayTeam) {
        super(homeTeam, awayTeam);
    }

    @Override
    public int getType() {
        return TYPE;
    }

}

/*
 * A PeriodMatch reporting type 3, so it keeps per-period scores; both constructors defer to
 * PeriodMatch.
 */
package com.pelvatro.model.sport;

import com.pelvatro.model.team.Team;

/**
 * MatchType3
 */
public class MatchType3 extends PeriodMatch {

    public static final int TYPE = 3;

    public MatchType3() {

    }

    public MatchType3(Team homeTeam, Team awayTeam) {
        super(homeTeam, awayTeam);
    }

    @Override
    public int getType() {
        return TYPE;
    }

}

/*
 * A PeriodMatch reporting type 4, so it keeps per-period scores; both constructors defer to
 * PeriodMatch.
 */
package com.pelvatro.model.sport;

import com.pelvatro.model.team.Team;

/**
 * MatchType4
 */
public class MatchType4 extends PeriodMatch {

    public static final int TYPE = 4;

    public MatchType4() {

    }

    public MatchType4(Team homeTeam, Team awayTeam) {
        super(homeTeam, awayTeam);
    }

    @Override
    public int getType() {
        return TYPE;
    }

}

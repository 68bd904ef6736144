/*
 * A PeriodMatch reporting type 6, so it keeps per-period scores; both constructors defer to
 * PeriodMatch.
 */
package com.pelvatro.model.sport;

import com.pelvatro.model.team.Team;

/**
 * MatchType6
 */
public class MatchType6 extends PeriodMatch {

    public static final int TYPE = 6;

    public MatchType6() { }

    public MatchType6(Team homeTeam, Team awayTeam) {
        super(homeTeam, awayTeam);
    }

    @Override
    public int getType() {
        return TYPE;
    }
}

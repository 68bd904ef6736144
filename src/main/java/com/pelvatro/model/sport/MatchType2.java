/*
 * A PeriodMatch reporting type 2, so it keeps per-period scores; both constructors defer to
 * PeriodMatch.
 */
package com.pelvatro.model.sport;

import com.pelvatro.model.team.Team;

/**
 * MatchType2
 */
public class MatchType2 extends PeriodMatch {

    public static final int TYPE = 2;

    public MatchType2() {

    }

    public MatchType2(Team homeTeam, Team awayTeam) {
        super(homeTeam, awayTeam);
    }

    @Override
    public int getType() {
        return TYPE;
    }

}

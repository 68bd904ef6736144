package com.pelvatro.presenter.cache;

import android.support.annotation.Nullable;

import com.pelvatro.model.match.Match;
import com.pelvatro.model.team.Team;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Singleton in-memory store of matches and teams. Nothing is ever removed.
 */
public class TeamMatchCache  {
    private final static TeamMatchCache instance = new TeamMatchCache();

    /**
     * Keyed by match id, as addMatch shows. getMatch and getMatchesByIds look up by that
     * same key.
     */
    private HashMap<Long, Match>  matchesById;
    private HashMap<Long, Team>   teamsById;

    public TeamMatchCache() {
        matchesById = new HashMap<>(1024);
        teamsById = new HashMap<>(1024);
    }

    public static TeamMatchCache getInstance() {
        return instance;
    }

    public void addMatch(Match match) {
        // A match with the same id replaces the stored one and keeps it as its previous
        // match.
        Match previousMatch = matchesById.get(match.getMatchId());
        if(previousMatch!=null) {
            match.setPreviousMatch(previousMatch);
        }
        matchesById.put(match.getMatchId(), match);
        // Each team entry is replaced by the instance from the most recently added match.
        teamsById.put(match.getTeamA().getId(), match.getTeamA());
        teamsById.put(match.getTeamB().getId(), match.getTeamB());
    }

    public void addMatches(ArrayList<Match> matches) {
        for (Match match : matches) {
            addMatch(match);
        }
    }

    @Nullable
    public Team getTeam(long teamId) {
        return teamsById.get(teamId);
    }

    public ArrayList<Match> getMatchesInRange(long startTime, long endTime, ArrayList<Integer> types) {

        ArrayList<Match> list = new ArrayList<>(128);

        for(Map.Entry<Long, Match> completeEvent : matchesById.entrySet()) {
            Match event = completeEvent.getValue();
            // Filters on kick-off time, with both bounds inclusive. Only matches whose type is listed
            // are kept.
            if (event.getKickOffTime()>=startTime && event.getKickOffTime() <=endTime) {
                if(types.contains(event.getType())) {
                    list.add(event);
                }
            }
        }
        sortByKickOffTime(list);
        return list;
    }


    @Nullable
    public Match getMatch(long matchId) {
        return matchesById.get(matchId);
    }

    /**
     * Returned in hash-map order, unsorted.
     */
    public ArrayList<Match> getMatchesForTeams(Set<Long> teamIds) {
        ArrayList<Match> list = new ArrayList<>(128);
        for(Map.Entry<Long, Match> completeEvent : matchesById.entrySet()) {
            Match event = completeEvent.getValue();
            if( (teamIds.contains(event.getTeamA().getId()) || teamIds.contains(event.getTeamB().getId()))) {
                list.add(event);
            }
        }

        return list;
    }

    public ArrayList<Match> getMatchesByIds(ArrayList<Long> matchIds) {
        ArrayList<Match> list = new ArrayList<>(matchIds.size());

        for(Long matchId : matchIds) {
            // An id with no entry is left out.
            Match match = matchesById.get(matchId);
            if (match != null) list.add(match);
        }

        sortByKickOffTime(list);
        return list;
    }

    /**
     * Sorts by kick-off time. Status codes below 2 form one group and 2 or above
     * another; lower groups come first. For example, status 0 with kick-off 100 sorts before status 3
     * with kick-off 50, since 0 - 3 = -3.
     */
    private void sortByKickOffTime(ArrayList<Match> list) {
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareMatches((Match)lhs,(Match)rhs);
            }

            public int compareMatches(Match lhs, Match rhs) {
                if (lhs.getStatusCode() < 2 && rhs.getStatusCode() < 2) {
                    return Long.compare(lhs.getKickOffTime(), rhs.getKickOffTime());
                } else if (lhs.getStatusCode() >= 2 && rhs.getStatusCode() >= 2) {
                    return Long.compare(lhs.getKickOffTime(), rhs.getKickOffTime());
                }
                return lhs.getStatusCode() - rhs.getStatusCode();

            }
        } );
    }
}

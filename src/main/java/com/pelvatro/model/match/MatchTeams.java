/*
 * Builds a two-sided view of a match roster from an API response. It copies each side's player
 * stats and resolves each team by id through the shared TeamMatchCache. When the cache has no
 * entry, it logs a warning and falls back to an "Unknown" team that keeps the same id.
 * swapSidesIfNeeded then lets a caller line the sides up with a match's team A, with the players
 * moving along with their team.
 */
package com.pelvatro.model.match;

import com.gartario.util.logging.Log2;
import com.pelvatro.model.team.Team;
import com.pelvatro.api.model.MatchTeams.PlayerStats;
import com.pelvatro.presenter.cache.TeamMatchCache;

import java.util.ArrayList;

public class MatchTeams {
    private ArrayList<PlayerStats> teamAPlayers = new ArrayList<>(8);
    private ArrayList<PlayerStats> teamBPlayers = new ArrayList<>(8);
    private Team teamA;
    private Team teamB;

    /**
     * Both matchTeams and its two team objects must be non-null; a null players list just leaves
     * that side empty.
     */
    public MatchTeams(com.pelvatro.api.model.MatchTeams matchTeams) {
        if (matchTeams.teamA.players != null) {
            teamAPlayers.addAll(matchTeams.teamA.players);
        }
        if (matchTeams.teamB.players != null) {
            teamBPlayers.addAll(matchTeams.teamB.players);
        }
        teamA = TeamMatchCache.getInstance().getTeam(matchTeams.teamA.id);
        if (teamA == null) {
            Log2.warning("Missing teamA!");
            teamA = new Team(matchTeams.teamA.id, "Unknown");
        }
        teamB = TeamMatchCache.getInstance().getTeam(matchTeams.teamB.id);
        if (teamB == null) {
            Log2.warning("Missing teamB!");
            teamB = new Team(matchTeams.teamB.id, "Unknown");
        }
    }

    /**
     * Returns the live list, so edits made by callers change this object.
     */
    public ArrayList<PlayerStats> getTeamAPlayers() {
        return teamAPlayers;
    }

    public ArrayList<PlayerStats> getTeamBPlayers() {
        return teamBPlayers;
    }

    public Team getTeamA() {
        return teamA;
    }

    public Team getTeamB() {
        return teamB;
    }

    /**
     * Swaps whenever teamA's id differs, even if teamB's id differs too; each team's players move
     * with it.
     */
    public void swapSidesIfNeeded(long teamADataId) {
        if (teamA.getId() == teamADataId) {
            return;
        }
        Team team = teamA;
        teamA = teamB;
        teamB = team;
        ArrayList<PlayerStats> players = teamAPlayers;
        teamAPlayers = teamBPlayers;
        teamBPlayers = players;
    }
}

package com.pelvatro.model.match;

import com.gartario.util.logging.Log2;
import com.pelvatro.model.team.Team;
import com.pelvatro.model.team.TeamPlayer;
import com.pelvatro.presenter.cache.TeamMatchCache;

import java.util.ArrayList;

public class MatchTeams {
    private ArrayList<TeamPlayer> teamAPlayers = new ArrayList<>(8);
    private ArrayList<TeamPlayer> teamBPlayers = new ArrayList<>(8);
    private Team teamA;
    private Team teamB;

    /**
     * teamA and teamB in the response must be non-null; null player lists just leave the matching
     * list empty.
     */
    public MatchTeams(com.pelvatro.api.model.MatchTeams matchTeams) {
        if (matchTeams.teamA.players != null) {
            for (com.pelvatro.api.model.MatchTeams.PlayerStats player : matchTeams.teamA.players) {
                // The first TeamPlayer argument is true when isDead is 0.
                teamAPlayers.add(new TeamPlayer(player.isDead == 0, player.kills, player.deaths, player.playerName));
            }
        }
        if (matchTeams.teamB.players != null) {
            for (com.pelvatro.api.model.MatchTeams.PlayerStats player : matchTeams.teamB.players) {
                teamBPlayers.add(new TeamPlayer(player.isDead == 0, player.kills, player.deaths, player.playerName));
            }
        }
        // On a cache miss, a warning is logged and a team named "Unknown" with the same id is
        // substituted.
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

    public ArrayList<TeamPlayer> getTeamAPlayers() {
        return teamAPlayers;
    }

    public ArrayList<TeamPlayer> getTeamBPlayers() {
        return teamBPlayers;
    }

    public Team getTeamA() {
        return teamA;
    }

    public Team getTeamB() {
        return teamB;
    }

    /**
     * Swaps whenever teamA's id differs, even if teamB's id differs too; the player lists keep
     * their order.
     */
    public void swapSidesIfNeeded(long teamADataId) {
        if (teamA.getId() == teamADataId) {
            return;
        }
        Team team = teamA;
        teamA = teamB;
        teamB = team;
    }
}

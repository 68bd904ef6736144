/*
 * Hands out a randomly chosen team from a fixed list of eleven, built on first use and kept in a
 * static array. Each pick is uniform over the list and may repeat.
 */
package com.pelvatro.model.team;

import java.util.Random;

public class TeamRandomizer {

    private static Team[] teams;
    private static Random r = new Random();

    /**
     * The Team(name, imageUrl) constructor drops the URL, so these teams all get id -1 and the
     * same icon URL from getIconUrl.
     */
    private static Team[] initTeams(){
        teams = new Team[11];
        teams[0] = new Team("ESC", "http://teamicons.example/img/teams/icons/45_65.png");
        teams[1] = new Team("dignitas", "http://teamicons.example/img/teams/icons/6_65.png");
        teams[2] = new Team("FlipSid3", "http://teamicons.example/img/teams/icons/34_65.png");
        teams[3] = new Team("Electronic Frag", "http://teamicons.example/img/teams/icons/675_65.png");
        teams[4] = new Team("Vexed (ex-eBettle)", "http://teamicons.example/img/teams/icons/36_65.png");
        teams[5] = new Team("LDLC White", "http://teamicons.example/img/teams/icons/110_65.png");
        teams[6] = new Team("Planetkey Dynamics", "http://teamicons.example/img/teams/icons/237_65.png");
        teams[7] = new Team("PENTA", "http://teamicons.example/img/teams/icons/31_65.png");
        teams[8] = new Team("Fnatic", "http://teamicons.example/img/teams/icons/3_65.png");
        teams[9] = new Team("PiTER", "http://teamicons.example/img/teams/icons/35_65.png");
        teams[10] = new Team("3sUP", "http://teamicons.example/img/teams/icons/1138_65.png");
        return teams;
    }

    public static Team randomTeam(){
        // The list is built lazily on the first call, and later calls reuse the same array.
        if (teams == null) {
            initTeams();
        }
        // nextInt(11) yields an index from 0 to 10.
        return teams[r.nextInt(teams.length)];
    }
}

/*
 * Builds the user's favorite teams as Team objects sorted by name, from the id-to-name map stored
 * in UserPreferences. No request is made, and every selection starts the job.
 */
package com.pelvatro.loaders;

import android.support.annotation.Nullable;

import com.pelvatro.model.team.Team;
import com.pelvatro.preferences.UserPreferences;
import com.pelvatro.ui2.ProviderFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class TeamsSortedTask extends BaseTask {

    @Override
    public boolean onItemSelected(@Nullable ProviderFragment fragment) {
        super.onItemSelected(fragment);
        runTask(new LoadTeamsJob(this));
        // Always false, because there are no arguments to check.
        return false;
    }

    static class LoadTeamsJob extends Job {

        public LoadTeamsJob(BaseTask owner) {
            super(owner);
        }

        @Override
        protected
        @Nullable
        Object compute() {
            // HashMap iteration order is unspecified, so only the sort below fixes the order of
            // the list.
            HashMap<Long, String> teamNamesById = UserPreferences.getFavoriteTeams();
            ArrayList<Team> teams = new ArrayList<>(teamNamesById.size());
            for (HashMap.Entry<Long, String> stringEntry : teamNamesById.entrySet()) {
                // One Team per entry, built from the map key as the id and the map value as the
                // name.
                teams.add(new Team(stringEntry.getKey(), stringEntry.getValue()));
            }
            Collections.sort(teams, new Comparator<Team>() {
                @Override
                public int compare(Team lhs, Team rhs) {
                    return compareTeams(lhs, rhs);
                }

                public int compareTeams(Team lhs, Team rhs) {
                    // Names sort ascending, e.g. "Alpha" before "Zeta". String.compareTo is
                    // case-sensitive.
                    return lhs.getName().compareTo(rhs.getName());
                }
            });
            return teams;
        }
    }
}

/*
 * Lets the user turn notifications for one team on or off. The activity puts
 * TeamPreferencesFragment into the toolbar layout's container. The fragment reads the team id from
 * the launching intent and ticks three checkboxes (start, score and finish) when that team's topic
 * is already in UserPreferences.getTopics(). Each tick or untick is turned into a subscribe or
 * unsubscribe call on TopicSubscriptions for the matching topic. A "defaults" entry swaps in
 * DefaultPreferencesFragment on the back stack, and both Back and Up pop that entry before they
 * leave the activity.
 */
package com.pelvatro.activity;

import android.app.Activity;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.MenuItem;

import com.gartario.util.logging.Log2;
import com.pelvatro.R;
import com.pelvatro.gcm.topic.TopicSubscriptions;
import com.pelvatro.notification.topic.TeamTopics;
import com.pelvatro.preferences.UserPreferences;

import java.util.Set;

/**
 * Activity for Notifications
 */
public class PreferencesTeamNotificationActivity extends BaseActivity {
    /**
     * Intent extra holding the team id as a long; the fragment treats a missing value (read as -1)
     * as an error and closes the activity.
     */
    public static final String EXTRA_TEAM_ID = "teamId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_toolbar);

        ToolbarHelper.setupToolbar(this);

        // On recreation the FragmentManager restores the fragment it already has, so replacing it
        // again would throw away that restored instance.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer, new TeamPreferencesFragment())
                    .commit();
        }
    }

    /**
     * Shows the default team preferences straight from XML, with no listeners attached.
     */
    public static class DefaultPreferencesFragment extends PreferenceFragment {

        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences_team_default);
        }

    }

    /**
     * Its fields are filled in onCreate and then read by onPreferenceChange to map each checkbox
     * back to its topic.
     */
    public static class TeamPreferencesFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {
        /**
         * These keys come from string resources and must match the keys in preferences_team;
         * otherwise findPreference returns null and the cast checkbox cannot be used.
         */
        private String startKey;
        private String scoreKey;
        private String finishKey;

        private long teamId;

        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            final Activity activity = getActivity();
            // -1 is the fallback when the extra is absent, so a team id that really is -1 is
            // rejected the same way.
            teamId = activity.getIntent().getLongExtra(EXTRA_TEAM_ID, -1L);
            if (teamId == -1L) {
                Log2.error("Please pass " + EXTRA_TEAM_ID + "!");
                activity.finish();
                // Returning here means no preferences are added and the keys stay null.
                return;
            }

            startKey = getString(R.string.team_start);
            scoreKey = getString(R.string.team_score);
            finishKey = getString(R.string.team_finish);

            addPreferencesFromResource(R.xml.preferences_team);

            // Checkbox state is taken from the saved topic set rather than from any stored
            // checkbox value. setChecked does not call the change listener, so setting it here
            // subscribes nothing.
            Set<String> topics = UserPreferences.getTopics();

            final CheckBoxPreference checkBoxStart = (CheckBoxPreference) findPreference(startKey);
            checkBoxStart.setOnPreferenceChangeListener(this);
            checkBoxStart.setChecked(topics.contains(TeamTopics.startTopic(teamId)));

            final CheckBoxPreference checkBoxScore = (CheckBoxPreference) findPreference(scoreKey);
            checkBoxScore.setOnPreferenceChangeListener(this);
            checkBoxScore.setChecked(topics.contains(TeamTopics.scoreTopic(teamId)));

            final CheckBoxPreference checkBoxFinish = (CheckBoxPreference) findPreference(finishKey);
            checkBoxFinish.setOnPreferenceChangeListener(this);
            checkBoxFinish.setChecked(topics.contains(TeamTopics.finishTopic(teamId)));
        }

        @Override
        public boolean onPreferenceTreeClick(final PreferenceScreen preferenceScreen, final Preference preference) {
            boolean result = true;
            // The literal "defaults" must match the key in the XML. Adding to the back stack lets
            // Back and Up return to this fragment.
            if (preference.getKey().equals("defaults")) {
                getFragmentManager().beginTransaction()
                        .replace(R.id.fragmentContainer, new DefaultPreferencesFragment())
                        .addToBackStack("defaults")
                        .commit();
            } else {
                result = super.onPreferenceTreeClick(preferenceScreen, preference);
            }
            return result;
        }

        @Override
        public boolean onPreferenceChange(final Preference preference, final Object newValue) {
            String topic;
            // Example: unticking the score box gives key scoreKey and newValue FALSE, so
            // scoreTopic(teamId) is unsubscribed.
            if (startKey.equals(preference.getKey())) {
                topic = TeamTopics.startTopic(teamId);
            } else if (scoreKey.equals(preference.getKey())) {
                topic = TeamTopics.scoreTopic(teamId);
            } else if (finishKey.equals(preference.getKey())) {
                topic = TeamTopics.finishTopic(teamId);
            } else {
                Log2.error("Unknown");
                // Returning false refuses the change, so the checkbox keeps its old state.
                return false;
            }

            // A CheckBoxPreference passes its new state as a Boolean.
            if (newValue.equals(Boolean.TRUE)) {
                TopicSubscriptions.subscribe(topic);
            } else {
                TopicSubscriptions.unsubscribe(topic);
            }
            // Returning true lets the checkbox take and store the new state.
            return true;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Respond to the action bar's Up/Home button
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                } else {
                    super.onOptionsItemSelected(item);
                }
                // The item counts as handled even when the superclass returned false.
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // Same rule as the Up button: an open defaults screen closes first.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

}

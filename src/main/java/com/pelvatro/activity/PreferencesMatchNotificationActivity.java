/*
 * Lets the user turn start, score and finish notifications on or off for one match.
 * MatchNotificationFragment takes the match id from its host activity's intent. It sets its three
 * checkboxes from the topics stored in UserPreferences. Each change then subscribes to or
 * unsubscribes from that match's topic through TopicSubscriptions. A "defaults" entry puts
 * MatchDefaultsFragment in the same container on the back stack, and both the up button and back
 * pop it before leaving the activity. The platform fragment manager is used because
 * PreferenceFragment is a platform fragment.
 */
package com.pelvatro.activity;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.MenuItem;

import com.gartario.util.logging.Log2;
import com.pelvatro.R;
import com.pelvatro.gcm.topic.TopicSubscriptions;
import com.pelvatro.notification.topic.MatchTopics;
import com.pelvatro.preferences.UserPreferences;

import java.util.Set;

public class PreferencesMatchNotificationActivity extends BaseActivity {

    /**
     * MatchActivity sends the id under this constant, so the two stay in step.
     */
    public static final String EXTRA_MATCH_ID = "matchId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_toolbar);
        ToolbarHelper.setupToolbar(this);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer, new MatchNotificationFragment())
                    .commit();
        }
    }

    public static class MatchNotificationFragment extends PreferenceFragment
            implements Preference.OnPreferenceChangeListener {

        private long matchId;
        /**
         * The keys come from string resources and are matched against preference keys in
         * onPreferenceChange.
         */
        private String matchStartKey;
        private String matchScoreKey;
        private String matchFinishKey;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            matchId = getActivity().getIntent().getLongExtra(EXTRA_MATCH_ID, -1);
            // -1 marks a missing id. The activity finishes and the method returns before any
            // preferences or keys are set up.
            if (matchId == -1) {
                Log2.error("Please pass machId!");
                getActivity().finish();
                return;
            }
            matchStartKey = getString(R.string.match_start);
            matchScoreKey = getString(R.string.match_score);
            matchFinishKey = getString(R.string.match_finish);

            // Must run before the findPreference calls. The XML must define these three keys as
            // CheckBoxPreference, or the casts fail.
            addPreferencesFromResource(R.xml.preferences_match);

            Set<String> topics = UserPreferences.getTopics();

            CheckBoxPreference startNotification = (CheckBoxPreference) findPreference(matchStartKey);
            startNotification.setOnPreferenceChangeListener(this);
            // The checked state comes from the stored topic set, not from the preference's own
            // saved value.
            startNotification.setChecked(topics.contains(MatchTopics.startTopic(matchId)));

            CheckBoxPreference scoreNotification = (CheckBoxPreference) findPreference(matchScoreKey);
            scoreNotification.setOnPreferenceChangeListener(this);
            scoreNotification.setChecked(topics.contains(MatchTopics.scoreTopic(matchId)));

            CheckBoxPreference finishNotification = (CheckBoxPreference) findPreference(matchFinishKey);
            finishNotification.setOnPreferenceChangeListener(this);
            finishNotification.setChecked(topics.contains(MatchTopics.finishTopic(matchId)));
        }

        @Override
        public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
            boolean result;
            // Replaces this fragment in the same container and records a back stack entry, so back
            // or up returns to the match settings.
            if (preference.getKey().equals("defaults")) {
                getFragmentManager().beginTransaction()
                        .replace(R.id.fragmentContainer, new MatchDefaultsFragment())
                        .addToBackStack("defaults")
                        .commit();
                result = true;
            } else {
                result = super.onPreferenceTreeClick(preferenceScreen, preference);
            }
            return result;
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // Returning true lets the checkbox keep its new state. An unknown key returns false,
            // which rejects the change and skips any subscription call.
            boolean result = true;
            String key;
            if (matchStartKey.equals(preference.getKey())) {
                key = MatchTopics.startTopic(matchId);
            } else if (matchScoreKey.equals(preference.getKey())) {
                key = MatchTopics.scoreTopic(matchId);
            } else if (matchFinishKey.equals(preference.getKey())) {
                key = MatchTopics.finishTopic(matchId);
            } else {
                Log2.error("Unknown");
                result = false;
                key = null;
            }
            if (result) {
                // For a CheckBoxPreference the new value is a Boolean, so comparing with the boxed
                // true tells whether the box was checked.
                if (newValue.equals(true)) {
                    TopicSubscriptions.subscribe(key);
                } else {
                    TopicSubscriptions.unsubscribe(key);
                }
            }

            return result;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                // When the defaults screen is on the back stack, up pops it. Otherwise it falls
                // through to the base handling. Either way the item counts as handled.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                } else {
                    super.onOptionsItemSelected(item);
                }
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }


    @Override
    public void onBackPressed() {
        // Matches the up button: the defaults screen is popped first, and only an empty back stack
        // leaves the activity.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    public static class MatchDefaultsFragment extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences_match_default);
        }
    }
}

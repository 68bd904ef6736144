/*
 * Shows the global notification switches and turns each change into topic subscriptions for every
 * favorite match and team. While the fragment is resumed it listens for shared preference changes.
 * A key naming start, score or finish maps to that action's topic names for all favorites, and
 * those names move between a pending-enable set and a pending-disable set. On pause, both sets are
 * sent to TopicSubscriptions in batches and then cleared.
 */
package com.pelvatro.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.gartario.util.logging.Log2;
import com.pelvatro.R;
import com.pelvatro.gcm.topic.TopicSubscriptions;
import com.pelvatro.notification.topic.MatchTopics;
import com.pelvatro.notification.topic.TeamTopics;
import com.pelvatro.preferences.UserPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class PreferencesNotificationsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_toolbar);
        ToolbarHelper.setupToolbar(this).setTitle(R.string.notification_settings);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer, new AllNotificationsFragment())
                    .commit();
        }
    }

    public static class AllNotificationsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

        /**
         * The pending topic sets. A topic is never in both, because each change removes it from
         * one set before adding it to the other.
         */
        private HashSet<String> enabledKeys = new HashSet<>(128);
        private HashSet<String> disabledKeys = new HashSet<>(128);

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences_all);
        }

        @Override
        public void onResume() {
            super.onResume();
            // Registered only while resumed. onPause unregisters before flushing, so no change
            // arrives mid-flush.
            getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onPause() {
            getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);

            if (!disabledKeys.isEmpty()) {
                // Each set is copied into a list for the batch call, and an empty set sends
                // nothing.
                TopicSubscriptions.unsubscribe(new ArrayList<>(disabledKeys));
            }
            if (!enabledKeys.isEmpty()) {
                TopicSubscriptions.subscribe(new ArrayList<>(enabledKeys));
            }
            // Sent once; the next visit collects its own changes.
            disabledKeys.clear();
            enabledKeys.clear();

            super.onPause();
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

            boolean enabled = sharedPreferences.getBoolean(key, false);

            HashMap<Long, String> teams = UserPreferences.getFavoriteTeams();
            HashSet<Long> matches = UserPreferences.getFavoriteMatches();
            String action;
            // The checks run in order start, score, finish, so a key containing more than one of
            // these words takes the first match. Any other key is logged and ignored.
            if (key.contains("start")) {
                action = "start";
            } else if (key.contains("score")) {
                action = "score";
            } else if (key.contains("finish")) {
                action = "finish";
            } else {
                Log2.error("Unknown option!");
                return;
            }

            // Favorites are read on each change, so the topics match the favorite matches and
            // teams at that moment.
            HashSet<String> keysMatches = matchKeys(matches, action);
            HashSet<String> keysTeams = teamKeys(teams.keySet(), action);
            // For example, turning score on and then off before leaving leaves those topics only
            // in disabledKeys, so only an unsubscribe is sent.
            if (enabled) {
                disabledKeys.removeAll(keysMatches);
                disabledKeys.removeAll(keysTeams);
                enabledKeys.addAll(keysMatches);
                enabledKeys.addAll(keysTeams);
            } else {
                enabledKeys.removeAll(keysMatches);
                enabledKeys.removeAll(keysTeams);
                disabledKeys.addAll(keysMatches);
                disabledKeys.addAll(keysTeams);
            }
        }

        /**
         * Builds one topic name per id for the given action. An empty id set gives an empty set.
         */
        private HashSet<String> matchKeys(HashSet<Long> ids, String action) {
            HashSet<String> keys = new HashSet<>(ids.size());
            for (Long id : ids) {
                keys.add(MatchTopics.topicName(id, action));
            }
            return keys;
        }

        private HashSet<String> teamKeys(Set<Long> ids, String action) {
            HashSet<String> keys = new HashSet<>(ids.size());
            for (Long id : ids) {
                keys.add(TeamTopics.topicName(id, action));
            }
            return keys;
        }
    }
}

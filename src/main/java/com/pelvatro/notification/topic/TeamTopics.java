/*
 * Builds and handles per-team topics of the form /topics/team-<teamId>-<event>, mirroring
 * MatchTopics. An incoming team message is turned into the match topic named by the matchId in its
 * data and passed straight to MatchTopics.handle, so the notification is shown per match rather
 * than per team. The subscription helpers turn team ids into topic names for TopicSubscriptions.
 * isUntracked compares the stored topics with the favorite teams.
 */
package com.pelvatro.notification.topic;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.gartario.util.DebugUtils;
import com.gartario.util.logging.Log2;
import com.pelvatro.R;
import com.pelvatro.gcm.topic.TopicSubscriptions;
import com.pelvatro.preferences.AppPreferences;
import com.pelvatro.preferences.UserPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class TeamTopics {
    public static final String TOPIC_PREFIX = "/topics/team";

    public static final String EVENT_START = "start";
    public static final String EVENT_SCORE = "score";
    public static final String EVENT_FINISH = "finish";

    public static final String MATCH_ID_KEY = "matchId";

    public static void handle(@NonNull String topic, @NonNull Bundle data) {
        // Same split rule as MatchTopics: exactly three parts. "/topics/team-7-start" passes,
        // while a negative team id gives four parts and is rejected.
        String[] parts = topic.split("-");
        if (parts.length != 3) {
            Log2.error("Incorrect from: %s", topic);
            return;
        }

        try {
            // The team id is only validated; the match id from the data drives the rest.
            Long.parseLong(parts[1]);// team id
        } catch (Exception e) {
            Log2.logException(e, "Can't parse teamId");
            return;
        }

        // If match id is missing, ignore notification
        long matchId = Long.valueOf(data.getString(MATCH_ID_KEY, "-1"));
        // The server's string is replaced by a long under the same key before the bundle reaches
        // MatchTopics. A non-numeric value makes Long.valueOf throw NumberFormatException, which
        // is not caught here.
        data.putLong(MATCH_ID_KEY, matchId);
        // An explicit "-1" from the server is treated the same as a missing matchId.
        if (matchId == -1) {
            Log2.error("Server doesn't send matchId for team %s : %s", topic, DebugUtils.bundleToString(data));
            return;
        }

        String event = parts[2];

        //noinspection ConstantConditions
        switch (event) {
            case EVENT_START: {
                // For "/topics/team-7-score" with matchId "42", MatchTopics receives
                // "/topics/match-42-score" and shows notification 42. The router's subscription
                // check is not repeated, so the team subscription alone is enough.
                MatchTopics.handle(MatchTopics.startTopic(matchId), data);
                break;
            }
            case EVENT_SCORE: {
                MatchTopics.handle(MatchTopics.scoreTopic(matchId), data);
                break;
            }
            case EVENT_FINISH: {
                MatchTopics.handle(MatchTopics.finishTopic(matchId), data);
                break;
            }
            default:
                Log2.error("Unknown event %s : %s", topic, DebugUtils.bundleToString(data));
        }
    }

    public static String startTopic(long teamId) {
        return topicName(teamId, EVENT_START);
    }

    public static String scoreTopic(long teamId) {
        return topicName(teamId, EVENT_SCORE);
    }

    public static String finishTopic(long teamId) {
        return topicName(teamId, EVENT_FINISH);
    }

    private static StringBuilder buildTopicPrefix(long teamId) {
        StringBuilder sb = new StringBuilder(32);
        sb.append(TOPIC_PREFIX).append("-").append(teamId).append("-");
        return sb;
    }

    /**
     * topicName(7, "finish") returns "/topics/team-7-finish", the form handle parses.
     */
    public static String topicName(long teamId, String event) {
        return buildTopicPrefix(teamId).append(event).toString();
    }


    public static void unsubscribeAll(long teamId) {
        // If any of the three topics was stored, all three names are sent for unsubscription;
        // otherwise nothing happens.
        TopicSubscriptions.unsubscribe(startTopic(teamId), scoreTopic(teamId), finishTopic(teamId));
    }

    public static void subscribeEnabled(long teamId) {
        ArrayList<String> toSubscribe = new ArrayList<>(4);
        // Team defaults are read from the same match start, score and finish preferences as match
        // subscriptions, so one setting drives both.
        if (AppPreferences.getBooleanResourceDefault(R.string.match_start_default, R.bool.match_default_value)) {
            toSubscribe.add(startTopic(teamId));
        }
        if (AppPreferences.getBooleanResourceDefault(R.string.match_score_default, R.bool.match_default_value)) {
            toSubscribe.add(scoreTopic(teamId));
        }
        if (AppPreferences.getBooleanResourceDefault(R.string.match_finish_default, R.bool.match_default_value)) {
            toSubscribe.add(finishTopic(teamId));
        }

        TopicSubscriptions.subscribe(toSubscribe);
    }

    /**
     * Each batch helper maps the ids to one event topic and applies them in a single
     * TopicSubscriptions call.
     */
    public static void subscribeStart(HashSet<Long> addedStartTeams) {
        ArrayList<String> toSubscribe = new ArrayList<>(addedStartTeams.size());
        for (Long team : addedStartTeams) {
            toSubscribe.add(startTopic(team));
        }
        TopicSubscriptions.subscribe(toSubscribe);
    }

    public static void unsubscribeStart(HashSet<Long> removedStartTeams) {
        ArrayList<String> toUnsubscribe = new ArrayList<>(removedStartTeams.size());
        for (Long team : removedStartTeams) {
            toUnsubscribe.add(startTopic(team));
        }
        TopicSubscriptions.unsubscribe(toUnsubscribe);
    }

    public static void subscribeScore(HashSet<Long> addedScoreTeams) {
        ArrayList<String> toSubscribe = new ArrayList<>(addedScoreTeams.size());
        for (Long team : addedScoreTeams) {
            toSubscribe.add(scoreTopic(team));
        }
        TopicSubscriptions.subscribe(toSubscribe);
    }

    public static void unsubscribeScore(HashSet<Long> removedScoreTeams) {
        ArrayList<String> toUnsubscribe = new ArrayList<>(removedScoreTeams.size());
        for (Long team : removedScoreTeams) {
            toUnsubscribe.add(scoreTopic(team));
        }
        TopicSubscriptions.unsubscribe(toUnsubscribe);
    }

    public static void subscribeFinish(HashSet<Long> addedFinishTeams) {
        ArrayList<String> toSubscribe = new ArrayList<>(addedFinishTeams.size());
        for (Long team : addedFinishTeams) {
            toSubscribe.add(finishTopic(team));
        }
        TopicSubscriptions.subscribe(toSubscribe);
    }

    public static void unsubscribeFinish(HashSet<Long> removedFinishTeams) {
        ArrayList<String> toUnsubscribe = new ArrayList<>(removedFinishTeams.size());
        for (Long team : removedFinishTeams) {
            toUnsubscribe.add(finishTopic(team));
        }
        TopicSubscriptions.unsubscribe(toUnsubscribe);
    }

    public static boolean isUntracked(long teamId) {
        Set<String> topics = UserPreferences.getTopics();
        boolean isTracked = topics.contains(startTopic(teamId));
        isTracked = isTracked || topics.contains(scoreTopic(teamId));
        isTracked = isTracked || topics.contains(finishTopic(teamId));

        // The favorite teams are keyed by team id; a favorite team with none of its three topics
        // stored is untracked.
        return !isTracked && UserPreferences.getFavoriteTeams().containsKey(teamId);
    }
}

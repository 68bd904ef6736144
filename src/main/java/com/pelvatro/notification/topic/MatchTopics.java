/*
 * Builds, subscribes to and handles per-match topics of the form /topics/match-<matchId>-<event>,
 * where the event is start, score or finish. handle parses an incoming topic and shows a
 * notification that opens MatchActivity for that match. The subscribe and unsubscribe helpers turn
 * match ids into topic names and pass them to TopicSubscriptions. isUntracked compares the stored
 * topics with the favorite matches.
 */
package com.pelvatro.notification.topic;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;

import com.gartario.util.DebugUtils;
import com.gartario.util.logging.Log2;
import com.pelvatro.PelvaTroApplication;
import com.pelvatro.R;
import com.pelvatro.activity.MatchActivity;
import com.pelvatro.gcm.topic.TopicSubscriptions;
import com.pelvatro.notification.NotificationHelper;
import com.pelvatro.preferences.AppPreferences;
import com.pelvatro.preferences.UserPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class MatchTopics {
    public static final String TOPIC_PREFIX = "/topics/match";

    public static final String EVENT_START = "start";
    public static final String EVENT_SCORE = "score";
    public static final String EVENT_FINISH = "finish";

    public static void handle(@NonNull String topic, @NonNull Bundle data) {
        // For "/topics/match-42-score" the parts are "/topics/match", "42" and "score". A negative
        // id such as "/topics/match--5-start" yields four parts and is rejected.
        String[] parts = topic.split("-");
        if (parts.length != 3) {
            Log2.error("Incorrect from: %s", topic);
            return;
        }

        long matchId;
        try {
            // A non-numeric id, such as "/topics/match-abc-start", is logged and dropped.
            matchId = Long.parseLong(parts[1]);
        } catch (Exception e) {
            Log2.logException(e, "Can't parse matchId");
            return;
        }

        String event = parts[2];

        //noinspection ConstantConditions
        switch (event) {
            case EVENT_START: {
                openMatchActivity(matchId, data);
                break;
            }
            case EVENT_SCORE: {
                openMatchActivity(matchId, data);
                break;
            }
            case EVENT_FINISH: {
                openMatchActivity(matchId, data);
                break;
            }
            default: {
                Log2.error("Unknown event %s : %s", topic, DebugUtils.bundleToString(data));
            }
        }
    }

    public static void subscribeEnabled(long matchId) {
        ArrayList<String> toSubscribe = new ArrayList<>(4);
        // Each event uses its own preference with a shared default resource. With all three
        // disabled the list is empty and TopicSubscriptions changes nothing.
        if (AppPreferences.getBooleanResourceDefault(R.string.match_start_default, R.bool.match_default_value)) {
            toSubscribe.add(startTopic(matchId));
        }
        if (AppPreferences.getBooleanResourceDefault(R.string.match_score_default, R.bool.match_default_value)) {
            toSubscribe.add(scoreTopic(matchId));
        }
        if (AppPreferences.getBooleanResourceDefault(R.string.match_finish_default, R.bool.match_default_value)) {
            toSubscribe.add(finishTopic(matchId));
        }

        TopicSubscriptions.subscribe(toSubscribe);
    }

    /**
     * If at least one of the three topics was stored, the set is saved and all three names are
     * sent for unsubscription; if none was, nothing happens.
     */
    public static void unsubscribeAll(long matchId) {
        TopicSubscriptions.unsubscribe(startTopic(matchId), scoreTopic(matchId), finishTopic(matchId));
    }

    public static void openMatchActivity(long matchId, Bundle extras) {
        PelvaTroApplication app = PelvaTroApplication.getInstance();
        Intent intent = new Intent(app, MatchActivity.class);
        // The message extras are copied first, so the long matchId put next overrides any matchId
        // string from the server.
        intent.putExtras(extras);
        intent.putExtra("matchId", matchId);
        // The match id, narrowed to int, is both the notification id and the request code, so a
        // new event for a match replaces its previous notification. Ids beyond int range wrap; for
        // example 4294967338 becomes 42.
        NotificationHelper.showFromIntent((int) matchId, app, intent, NotificationCompat.PRIORITY_HIGH);
    }

    public static String startTopic(long matchId) {
        return topicName(matchId, EVENT_START);
    }

    public static String scoreTopic(long matchId) {
        return topicName(matchId, EVENT_SCORE);
    }

    public static String finishTopic(long matchId) {
        return topicName(matchId, EVENT_FINISH);
    }

    /**
     * topicName(42, "score") returns "/topics/match-42-score", the same form handle parses.
     */
    public static String topicName(long matchId, String event) {
        return buildTopicPrefix(matchId).append(event).toString();
    }

    private static StringBuilder buildTopicPrefix(long matchId) {
        StringBuilder sb = new StringBuilder(32);
        sb.append(TOPIC_PREFIX).append("-").append(matchId).append("-");
        return sb;
    }

    /**
     * Each set-based helper maps every id to one event topic and applies the whole batch in one
     * TopicSubscriptions call, so at most one save and one request happen per batch.
     */
    public static void subscribeStart(HashSet<Long> addedStartMatches) {
        ArrayList<String> toSubscribe = new ArrayList<>(addedStartMatches.size());
        for (Long match : addedStartMatches) {
            toSubscribe.add(startTopic(match));
        }
        TopicSubscriptions.subscribe(toSubscribe);
    }

    public static void unsubscribeStart(HashSet<Long> removedStartMatches) {
        ArrayList<String> toUnsubscribe = new ArrayList<>(removedStartMatches.size());
        for (Long match : removedStartMatches) {
            toUnsubscribe.add(startTopic(match));
        }
        TopicSubscriptions.unsubscribe(toUnsubscribe);
    }

    public static void subscribeScore(HashSet<Long> addedScoreMatches) {
        ArrayList<String> toSubscribe = new ArrayList<>(addedScoreMatches.size());
        for (Long match : addedScoreMatches) {
            toSubscribe.add(scoreTopic(match));
        }
        TopicSubscriptions.subscribe(toSubscribe);
    }

    public static void unsubscribeScore(HashSet<Long> removedScoreMatches) {
        ArrayList<String> toUnsubscribe = new ArrayList<>(removedScoreMatches.size());
        for (Long match : removedScoreMatches) {
            toUnsubscribe.add(scoreTopic(match));
        }
        TopicSubscriptions.unsubscribe(toUnsubscribe);
    }

    public static void subscribeFinish(HashSet<Long> addedFinishMatches) {
        ArrayList<String> toSubscribe = new ArrayList<>(addedFinishMatches.size());
        for (Long match : addedFinishMatches) {
            toSubscribe.add(finishTopic(match));
        }
        TopicSubscriptions.subscribe(toSubscribe);
    }

    public static void unsubscribeFinish(HashSet<Long> removedFinishMatches) {
        ArrayList<String> toUnsubscribe = new ArrayList<>(removedFinishMatches.size());
        for (Long match : removedFinishMatches) {
            toUnsubscribe.add(finishTopic(match));
        }
        TopicSubscriptions.unsubscribe(toUnsubscribe);
    }

    public static boolean isUntracked(long matchId) {
        Set<String> topics = UserPreferences.getTopics();
        boolean isTracked = topics.contains(MatchTopics.startTopic(matchId));
        isTracked = isTracked || topics.contains(MatchTopics.scoreTopic(matchId));
        isTracked = isTracked || topics.contains(MatchTopics.finishTopic(matchId));

        // A match counts as untracked when it is a favorite but none of its three topics is
        // stored, for example after all its events were unsubscribed.
        return !isTracked && UserPreferences.getFavoriteMatches().contains(matchId);
    }
}

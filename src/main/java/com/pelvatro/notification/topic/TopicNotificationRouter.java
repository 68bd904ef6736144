/*
 * Dispatches a topic message to MatchTopics or TeamTopics by topic prefix, but only if the topic
 * is among those stored as subscribed in user preferences.
 */
package com.pelvatro.notification.topic;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.gartario.util.DebugUtils;
import com.gartario.util.logging.Log2;
import com.pelvatro.preferences.UserPreferences;

import java.util.Set;

public class TopicNotificationRouter {
    public static void route(@NonNull String topic, @NonNull Bundle data) {
        Set<String> topics = UserPreferences.getTopics();
        // Messages for topics no longer stored, for example after an unsubscribe, are dropped.
        if (!topics.contains(topic)) {
            Log2.warning("I do'n subscribe %s", topic);
            return;
        }

        if (topic.startsWith(MatchTopics.TOPIC_PREFIX)) {
            MatchTopics.handle(topic, data);
        } else if (topic.startsWith(TeamTopics.TOPIC_PREFIX)) {
            TeamTopics.handle(topic, data);
        } else {
            Log2.warning("I don't know how to handle such notification: %s : %s", topic, DebugUtils.bundleToString(data));
        }
    }

    /**
     * Non-topic senders end here and are discarded.
     */
    public static void ignore(@NonNull String topic, @NonNull Bundle data) {
        // ignore
    }
}

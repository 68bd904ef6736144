/*
 * Keeps the set of subscribed topic names in user preferences and hands changes to
 * TopicSubscribeTask, with true to subscribe and false to unsubscribe. resyncAll resends every
 * stored topic, as RegistrationIntentService does after storing a token.
 */
package com.pelvatro.gcm.topic;

import com.pelvatro.preferences.UserPreferences;
import com.pelvatro.tasks.TopicSubscribeTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TopicSubscriptions {
    public static void subscribe(String... toSubscribe) {
        subscribe(Arrays.asList(toSubscribe));
    }

    public static void subscribe(List<String> toSubscribe) {
        // A copy: the set getStringSet returns must not be changed, or the change may not be saved.
        Set<String> topics = new HashSet<>(UserPreferences.getTopics());
        int oldSize = topics.size();
        topics.addAll(toSubscribe);

        int newSize = topics.size();
        // Only a change in set size triggers a save and a request, and then the whole requested
        // list is sent. With {a} stored, subscribe(a, b) saves {a, b} and sends [a, b], while
        // subscribe(a) does nothing.
        if (newSize != oldSize) {
            UserPreferences.create().setTopics(topics).apply();
            TopicSubscribeTask.updateSubscriptions(toSubscribe, true);
        }
    }

    public static void unsubscribe(String... toUnsubscribe) {
        unsubscribe(Arrays.asList(toUnsubscribe));
    }

    public static void unsubscribe(List<String> toUnsubscribe) {
        Set<String> topics = new HashSet<>(UserPreferences.getTopics());
        int oldSize = topics.size();
        topics.removeAll(toUnsubscribe);

        int newSize = topics.size();
        if (newSize != oldSize) {
            UserPreferences.create().setTopics(topics).apply();
            TopicSubscribeTask.updateSubscriptions(toUnsubscribe, false);
        }
    }

    public static void resyncAll() {
        Set<String> topics = UserPreferences.getTopics();

        TopicSubscribeTask.updateSubscriptions(new ArrayList<>(topics), true);
    }
}

/*
 * Subscribes this device to messaging topics, or unsubscribes it. Both static methods put a topic
 * list and a subscribe flag in a Bundle and start WorkerService with this class name under
 * "_task". execute stores that Bundle, and run then fetches the registration token and calls
 * GcmPubSub once per topic. Errors are logged rather than thrown: a failed token fetch or an empty
 * token skips every topic, while a failure on one topic does not stop the rest.
 */
package com.pelvatro.tasks;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.gartario.service.BundleTask;
import com.gartario.service.WorkerService;
import com.gartario.util.logging.Log2;
import com.pelvatro.PelvaTroApplication;
import com.pelvatro.gcm.RegistrationIntentService;
import com.google.android.gms.gcm.GcmPubSub;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TopicSubscribeTask implements BundleTask {
    private static final String TOPIC_KEY = "topic";
    private static final String SUBSCRIBE_KEY = "subscribe";
    private static final String TAG = TopicSubscribeTask.class.getSimpleName();

    /**
     * Enqueue subscribing/unsubscribing gcm topic.
     *
     * @param topic     Topic code.
     * @param subscribe True to subscribe, false to unsubscribe.
     */
    public static void updateSubscription(String topic, boolean subscribe) {
        Intent intent = new Intent(PelvaTroApplication.getInstance(), WorkerService.class);
        Bundle bundle = new Bundle(2);
        // A one-element list lets run treat a single topic the same way as many.
        ArrayList<CharSequence> list = new ArrayList<>(1);

        list.add(topic);
        bundle.putCharSequenceArrayList(TOPIC_KEY, list);
        bundle.putBoolean(SUBSCRIBE_KEY, subscribe);

        intent.putExtra("_task", TopicSubscribeTask.class.getName());
        intent.putExtra("_bundle", bundle);

        PelvaTroApplication.getInstance()
                .startService(intent);
    }

    /**
     * Enqueue subscribing/unsubscribing to topics.
     *
     * @param topics    Topic codes.
     * @param subscribe True to subscribe, false to unsubscribe.
     */
    public static void updateSubscriptions(List<String> topics, boolean subscribe) {
        Intent intent = new Intent(PelvaTroApplication.getInstance(), WorkerService.class);
        Bundle bundle = new Bundle(2);
        // putCharSequenceArrayList needs an ArrayList<CharSequence>, so the String list is copied
        // into one; an empty list still starts the task, which then changes no topic.
        bundle.putCharSequenceArrayList(TOPIC_KEY, new ArrayList<CharSequence>(topics));
        bundle.putBoolean(SUBSCRIBE_KEY, subscribe);

        intent.putExtra("_task", TopicSubscribeTask.class.getName());
        intent.putExtra("_bundle", bundle);

        PelvaTroApplication.getInstance()
                .startService(intent);
    }

    private Bundle arguments;

    @Override
    public void run() {
        // execute must come before run; with no Bundle the task logs and stops.
        if (arguments == null) {
            Log2.error("No bundle");
            return;
        }

        ArrayList<CharSequence> topics = arguments.getCharSequenceArrayList(TOPIC_KEY);
        // A missing flag defaults to false, which means unsubscribe.
        boolean subscribe = arguments.getBoolean(SUBSCRIBE_KEY, false);
        String token;
        try {
            // The token is fetched before any topic is handled; if the fetch fails, no topic is
            // touched.
            token = RegistrationIntentService.fetchToken();
        } catch (Exception e) {
            Log2.logException(e);
            return;
        }

        if (TextUtils.isEmpty(token)) {
            Log2.error("Token can't be empty!");
        } else {
            for (CharSequence topic : topics) {
                try {
                    GcmPubSub pubSub = GcmPubSub.getInstance(PelvaTroApplication.getInstance());

                    if (subscribe) {
                        // null is passed for the optional extras Bundle.
                        pubSub.subscribe(token, String.valueOf(topic), null);
                        Log.d(TAG, "subscribe " + topic);
                    } else {
                        pubSub.unsubscribe(token, String.valueOf(topic));
                        Log.d(TAG, "unsubscribe " + topic);
                    }
                } catch (IOException e) {
                    Log2.logException(e);
                }
            }
        }
    }

    @Override
    public void execute(Bundle arguments) {
        // Only stores the Bundle; all work happens later in run.
        this.arguments = arguments;
    }
}

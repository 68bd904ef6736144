/*
 * Receives GCM messages and tags each bundle with its source and sender. Notification-type
 * messages then pass through the duplicate check and the notifications setting, and go on to the
 * topic router. Only senders starting with /topics are routed; others go to
 * TopicNotificationRouter.ignore.
 */
package com.pelvatro.gcm;

import android.os.Bundle;

import com.gartario.util.DebugUtils;
import com.gartario.util.logging.Log2;
import com.pelvatro.notification.topic.TopicNotificationRouter;
import com.pelvatro.preferences.AppPreferences;

public class GcmListenerService extends com.google.android.gms.gcm.GcmListenerService {
    public static final String TYPE_KEY = "type";

    /**
     * Called when message is received.
     *
     * @param   from - sender of the message
     * @param   data - Data bundle containing message data as key/value pairs.
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        super.onMessageReceived(from, data);

        Log2.debug("Incomming GCM, from:%s,data:%s", from, DebugUtils.bundleToString(data));
        if (data == null) {
            Log2.warning("Ignoring because empty extras!");
            return;
        }

        // An overrideFrom entry in the data replaces the sender for the duplicate check, for
        // routing and for the notifyId stat.
        String sender = data.getString("overrideFrom", from);

        // NotificationHelper reads source and notifyId back when it logs the analytics event.
        data.putString("source", "gcm");
        data.putString("notifyId", sender);

        // A message with no type counts as a notification.
        String type = data.getString(TYPE_KEY) == null ? "notification" : data.getString(TYPE_KEY);
        Log2.debug("GCM type: %s", type);

        assert type != null;
        if (type.equals("notification")) {
            // The duplicate check runs before the settings check, so a logId is recorded even
            // while notifications are disabled.
            if (DuplicateChecker.isDuplicate(sender, data)) {
                Log2.info("Duplicated message skip it");
            } else if (AppPreferences.isNotificationsEnabled()) {
                Log2.info("Notifications are enabled");
                if (sender.startsWith("/topics")) {
                    TopicNotificationRouter.route(sender, data);
                } else {
                    TopicNotificationRouter.ignore(sender, data);
                }
            } else {
                Log2.info("Notifications are disabled");
            }
        } else {
            Log2.warning("GCM type not supported: %s", type);
        }
    }
}

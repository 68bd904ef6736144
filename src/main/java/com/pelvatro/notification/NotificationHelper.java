/*
 * Builds and posts notifications from intent extras and records an analytics event for each one
 * posted. showFromIntent reads title, message and vibes from the extras, wraps the intent in a
 * back-stack PendingIntent and calls showNotification. showNotification builds the notification
 * and hands it to postNotification. Both public entry points return early when notifications are
 * disabled in app preferences. Every notification goes to one high-importance channel, and a later
 * post with the same id replaces the earlier one.
 */
package com.pelvatro.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.gartario.util.logging.Log2;
import com.pelvatro.R;
import com.pelvatro.activity.MainActivity;
import com.pelvatro.analytics.Analytics;
import com.pelvatro.preferences.AppPreferences;

public class NotificationHelper {
    public static final String TITLE_KEY = "title";
    public static final String MESSAGE_KEY = "message";
    public static final String VIBES_KEY = "vibes";

    private static final String NOTIFICATION_TAG = ".notifications";
    private static final String ID_KEY = "id";
    /**
     * The builder and the channel created in postNotification share this id; on Android 8 and
     * later they must match or the notification is not shown.
     */
    private static final String CHANNEL_ID = "matches";

    public static void showFromIntent(int id, @NonNull Context context, @NonNull Intent intent, int priority) {
        Log2.info("Show notification");

        if (!AppPreferences.isNotificationsEnabled()) {
            Log2.info("Notifications disabled");
            return;
        }

        Bundle extras = intent.getExtras();
        // Without extras there is no title, message or analytics data, so nothing is shown.
        if (extras == null) {
            Log2.info("Extras is null!");
            return;
        }

        String title = extras.getString(TITLE_KEY);
        if (title == null) {
            title = "";
        }

        String message = extras.getString(MESSAGE_KEY);
        if (message == null) {
            message = "";
        }

        String vibesStr = extras.getString(VIBES_KEY);
        // Vibration is on when vibes is absent or exactly "1". Any other value, such as "0" or
        // "true", turns it off, and the default sound goes with it.
        boolean vibes = vibesStr == null || vibesStr.equals("1");

        Log2.info("Vibrations are: " + (vibes ? "ON" : "OFF"));

        // The notification id is the request code, so each notification keeps its own
        // PendingIntent and extras; a later one with the same id replaces it. FLAG_ONE_SHOT lets
        // it fire once. From Android 12 a PendingIntent must say whether it is mutable.
        PendingIntent pendingIntent = TaskStackBuilder.create(context).addNextIntentWithParentStack(intent).getPendingIntent(id, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        showNotification(id, context, pendingIntent, vibes, title, message, intent.getExtras(), priority);
    }

    public static void showNotification(int id, @NonNull Context context, @NonNull PendingIntent pendingIntent, boolean vibration, @NonNull String title, @NonNull String message, @NonNull Bundle extras,
                                        int priority) {
        Log2.info("Show notification");

        // Checked again here because showNotification is public and may be called directly with a
        // prebuilt PendingIntent.
        if (!AppPreferences.isNotificationsEnabled()) {
            Log2.info("Notifications disabled");
            return;
        }

        Notification notification =
                buildNotification(context, pendingIntent, vibration, title, message, true, priority)
                        .build();

        postNotification(id, context, notification, extras);
    }

    private static void postNotification(int id, @NonNull Context context, @NonNull Notification notification, @NonNull Bundle extras) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8 a notification shows only in a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not reset its importance, so this runs
            // on every post.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notifications), NotificationManager.IMPORTANCE_HIGH));
        }
        notificationManager.notify(id, notification);

        // Analytics use the source and notifyId that GcmListenerService puts in the bundle; a
        // missing one is logged and reported as notSet.
        if (extras == null) {
            Log2.error("Please pass intent for stats!");
        } else {
            // report notification stats
            String source = extras.getString("source");
            if (source == null) {
                Log2.error("Please add notification source");
                source = "notSet";
            }

            String notifyId = extras.getString("notifyId");
            if (notifyId == null) {
                Log2.error("Please add notification id");
                notifyId = "notSet";
            }

            Analytics.getInstance().logEvent(source, notifyId);
        }
    }

    /**
     * Builds a back stack of MainActivity followed by the given intent, so going back from the
     * target returns to the main screen.
     */
    public static TaskStackBuilder createTaskStackBuilder(Context context, Intent intent) {
        Context appContext = context.getApplicationContext();

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(appContext);

        // build the back stack manually: main activity first, then the target
        stackBuilder.addNextIntent(new Intent(context, MainActivity.class));
        stackBuilder.addNextIntent(intent);

        return stackBuilder;
    }

    /**
     * Delegates with a null delete intent, so dismissing the notification triggers nothing.
     */
    private static NotificationCompat.Builder buildNotification(Context context, PendingIntent pendingIntent, boolean vibration, String title, String message, boolean sound, int priority) {
        return buildNotification(context, pendingIntent, vibration, title, message, sound, priority, null);
    }

    private static NotificationCompat.Builder buildNotification(Context context, PendingIntent pendingIntent, boolean vibration, String title, String message, boolean sound, int priority,
                                          @Nullable PendingIntent deleteIntent) {
        // Sound is added only when vibration is also on. Vibration alone gives DEFAULT_VIBRATE,
        // both flags give DEFAULT_VIBRATE | DEFAULT_SOUND, and without vibration the value is 0
        // whatever sound is.
        int defaultSettings = 0;
        if (vibration) {
            defaultSettings |= Notification.DEFAULT_VIBRATE;
        }
        if (sound) {
            if (vibration) {
                defaultSettings |= Notification.DEFAULT_SOUND;
            }
        }

        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

        // Before Android 8 the channel id is ignored and the priority set below decides how
        // intrusive the notification is; from Android 8 the channel's high importance decides.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        builder.setSmallIcon(R.drawable.notify_icon)
                .setLargeIcon(largeIcon)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message)
                .setAutoCancel(true)
                .setDefaults(defaultSettings)
                .setDeleteIntent(deleteIntent)
                .setContentIntent(pendingIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            builder.setPriority(priority);
        }

        return builder;
    }
}

/*
 * Robolectric tests feed push intents to GcmListenerService and inspect the shadowed
 * NotificationManager. Subscriptions come from starring a match through FavoritesManager or from a
 * notification settings screen, and Worker.runStarted runs the resulting job. push builds an
 * intent with the topic as "from", a title, a fixed message, a logId and optional key/value pairs,
 * then starts the service with it. tap fires the notification's content intent and returns the
 * match id of the last activity started. The cases cover a repeated logId, two matches, the global
 * switch turned off, a team topic and a topic with no subscription.
 */
package com.pelvatro.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.gartario.service.Worker;
import com.pelvatro.activity.MatchActivity;
import com.pelvatro.activity.PreferencesNotificationsActivity;
import com.pelvatro.activity.PreferencesTeamNotificationActivity;
import com.pelvatro.gcm.GcmListenerService;
import com.pelvatro.notification.topic.MatchTopics;
import com.pelvatro.notification.topic.TeamTopics;
import com.pelvatro.ui.FavoritesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A push on a subscribed topic becomes one notification whose tap opens that match.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Worker.runStarted();
    }

    /** Stars the match the way the match screen's star does without a popup, and runs the subscribe job. */
    private void star(long matchId) {
        FavoritesManager.getInstance().toggleEvent(matchId, null, null);
        Worker.runStarted();
    }

    private void push(String topic, String title, String logId, String... extra) {
        Intent intent = new Intent(app, GcmListenerService.class)
                .putExtra("from", topic)
                .putExtra("title", title)
                .putExtra("message", "1:0")
                .putExtra("logId", logId);
        // Extras come as key, value pairs, so "matchId", "8402" adds matchId=8402. An odd count
        // reads past the end of the array and throws.
        for (int i = 0; i < extra.length; i += 2) {
            intent.putExtra(extra[i], extra[i + 1]);
        }
        // Starts the command with flags 0 and start id 1.
        Robolectric.buildService(GcmListenerService.class, intent).create().startCommand(0, 1);
    }

    /** Taps the notification and returns the match id of the screen it opened. */
    private long tap(Notification notification) throws Exception {
        // Firing the intent and idling lets any activities it starts be recorded.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent last = null;
        Intent started;
        // Drains every recorded start and keeps the last, so the check is on the screen the tap
        // ends at and the next tap starts from an empty queue.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            last = started;
        }
        assertEquals(MatchActivity.class.getName(), last.getComponent().getClassName());
        // Returns 0 if the extra is missing, which no expected id here matches.
        return last.getLongExtra(MatchActivity.EXTRA_MATCH_ID, 0);
    }

    @Test
    public void pushOnMatchTopicShowsOneNotificationThatOpensTheMatch_andRepeatedLogIdShowsNothing() throws Exception {
        star(8101);

        push(MatchTopics.scoreTopic(8101), "Goal", "log-1");

        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Goal", shadowOf(shown.get(0)).getContentTitle().toString());
        assertEquals(8101, tap(shown.get(0)));

        // Clears the shown notifications, so the next count covers only the second push.
        notifications.cancelAll();
        push(MatchTopics.scoreTopic(8101), "Goal again", "log-1");
        // The same logId "log-1" shows nothing, even with a new title.
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void twoPushesForTwoMatchesEachOpenTheirOwnMatch() throws Exception {
        star(8201);
        star(8202);

        push(MatchTopics.startTopic(8201), "First", "log-21");
        push(MatchTopics.startTopic(8202), "Second", "log-22");

        assertEquals(2, shadowOf(notifications).getAllNotifications().size());
        // Each notification is found by its match id, so the two pushes are kept apart.
        assertEquals(8201, tap(shadowOf(notifications).getNotification(8201)));
        assertEquals(8202, tap(shadowOf(notifications).getNotification(8202)));
    }

    @Test
    public void withNotificationsTurnedOffInTheSettingsScreenNothingShows() {
        star(8301);
        ActivityController<PreferencesNotificationsActivity> screen =
                Robolectric.buildActivity(PreferencesNotificationsActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) screen.get().findViewById(android.R.id.list);
        // Row 0 is "Show notifications".
        shadowOf(list).performItemClick(0);
        // The screen is closed before the push arrives.
        screen.pause().stop().destroy();

        // A finish push for the starred match, which the switch should silence.
        push(MatchTopics.finishTopic(8301), "Over", "log-31");

        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void pushOnAFavouriteTeamTopicOpensTheMatchItNames() throws Exception {
        // The team's own settings screen: row 0 is "Match starts".
        ActivityController<PreferencesTeamNotificationActivity> screen = Robolectric.buildActivity(
                PreferencesTeamNotificationActivity.class,
                new Intent(app, PreferencesTeamNotificationActivity.class).putExtra("teamId", 8401L)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking the row subscribes to the team's start topic, and runStarted runs that job.
        shadowOf((ListView) screen.get().findViewById(android.R.id.list)).performItemClick(0);
        Worker.runStarted();

        // The team push names its match in a "matchId" extra, so the tap opens 8402 rather than
        // the team id 8401.
        push(TeamTopics.startTopic(8401), "Team plays", "log-41", "matchId", "8402");

        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals(8402, tap(shown.get(0)));
    }

    @Test
    public void pushOnATopicNotSubscribedShowsNothing() {
        // Match 8501 was never starred, so its topic has no subscription.
        push(MatchTopics.scoreTopic(8501), "Not mine", "log-51");

        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }
}

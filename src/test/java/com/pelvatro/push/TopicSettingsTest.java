/*
 * Checks through Robolectric that starring and unstarring matches, the per-match and per-team
 * settings screens, and the default toggles on the settings screens change which topics GcmPubSub
 * holds. Each test opens screens by menu clicks, builds the next screen from the Intent the
 * previous one started, calls Worker.runStarted() before reading topics, and then reads event
 * names with held(). The Play services status lives in one static GoogleApiAvailability instance
 * shared by all tests. The last two tests set it to SERVICE_DISABLED and depend on tearDown to put
 * SUCCESS back.
 */
package com.pelvatro.push;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.gartario.service.Worker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GcmPubSub;
import com.pelvatro.R;
import com.pelvatro.StandIn;
import com.pelvatro.activity.MainActivity;
import com.pelvatro.activity.MatchActivity;
import com.pelvatro.activity.PreferenceActivity;
import com.pelvatro.activity.PreferencesMatchNotificationActivity;
import com.pelvatro.activity.PreferencesNotificationsActivity;
import com.pelvatro.activity.PreferencesTeamNotificationActivity;
import com.pelvatro.activity.TeamMatchesActivity;
import com.pelvatro.dialog.GcmErrorDialog;
import com.pelvatro.preferences.AppPreferences;
import com.pelvatro.tasks.TopicSubscribeTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.pelvatro.StandIn.idle;

/**
 * Topics follow the favourites and the notification settings screens.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicSettingsTest {
    /**
     * The Robolectric application, used as the Context for every Intent the tests build.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        StandIn.start();
        // Runs whatever Worker has started before each test begins; the returned list is not used
        // here.
        Worker.runStarted();
    }

    @After
    public void tearDown() {
        // GoogleApiAvailability keeps one static instance whose status persists between tests, so
        // without this reset a SERVICE_DISABLED set by one test would carry into the tests after
        // it.
        GoogleApiAvailability.getInstance().setStatus(ConnectionResult.SUCCESS);
    }

    /** The topics the stand-in push service holds for one match or team prefix, e.g. "match-5-". */
    private static Set<String> held(String prefix) {
        // A TreeSet, so the result compares equal to set(...) whatever order the topics were
        // subscribed in.
        Set<String> topics = new TreeSet<>();
        for (String topic : GcmPubSub.getInstance(null).getTopics()) {
            // Matches the prefix with its trailing dash, so "match-8601-" takes
            // "/topics/match-8601-score" and leaves out "/topics/match-86010-score".
            if (topic.startsWith("/topics/" + prefix)) {
                // Keeps only the event part, for example "/topics/match-8601-score" becomes
                // "score".
                topics.add(topic.substring(("/topics/" + prefix).length()));
            }
        }
        return topics;
    }

    /**
     * Builds a sorted set so it can be compared with held(); repeated events collapse into one.
     */
    private static Set<String> set(String... events) {
        return new TreeSet<>(Arrays.asList(events));
    }

    private ActivityController<MatchActivity> openMatch(long matchId) {
        // setup() takes the screen through create, start and resume. The controller is returned so
        // a caller can either take the activity or keep driving its lifecycle.
        ActivityController<MatchActivity> match = Robolectric.buildActivity(MatchActivity.class,
                new Intent(app, MatchActivity.class).putExtra(MatchActivity.EXTRA_MATCH_ID, matchId)).setup();
        idle();
        return match;
    }

    private <T extends Activity> T follow(Activity from, Class<T> expected) {
        // Takes the Intent the source screen started last. If nothing was started, the test fails
        // on the next line.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Built from that same Intent, so extras such as the match id reach the new screen.
        T screen = Robolectric.buildActivity(expected, intent).setup().get();
        idle();
        return screen;
    }

    private static void clickRow(Activity preferenceScreen, int row) {
        // Clicks a row of the preference ListView with the android.R.id.list id; rows count from 0
        // at the top.
        shadowOf((ListView) preferenceScreen.findViewById(android.R.id.list)).performItemClick(row);
    }

    @Test
    public void starringAMatchSubscribesItsTopics_unstarringUnsubscribesThem() {
        MatchActivity match = openMatch(8601).get();

        // The first click on the favourites item stars the match and brings in all three events.
        shadowOf(match).clickMenuItem(R.id.favorites);
        Worker.runStarted();
        assertEquals(set("start", "score", "finish"), held("match-8601-"));

        // On a starred match the same item opens a popup instead, and its remove entry unstars the
        // match.
        shadowOf(match).clickMenuItem(R.id.favorites);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.remove));
        Worker.runStarted();
        assertEquals(Collections.<String>emptySet(), held("match-8601-"));
    }

    @Test
    public void favouritesPopupSettingsOpensDefaults_aDefaultTurnedOffIsLeftOutForTheNextStar() {
        MatchActivity match = openMatch(8611).get();
        // Star first, so the second click opens the popup rather than starring.
        shadowOf(match).clickMenuItem(R.id.favorites);
        shadowOf(match).clickMenuItem(R.id.favorites);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.settings));

        PreferenceActivity settings = follow(match, PreferenceActivity.class);
        RecyclerView rows = (RecyclerView) settings.findViewById(R.id.listView);
        // Three default rows here, whereas the Play services test below sees a fourth row while
        // the status is not SUCCESS.
        assertEquals(3, rows.getAdapter().getItemCount());
        // Row 1 is "Score changes".
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The click turned the score default off in the stored preferences.
        assertFalse(AppPreferences.getBooleanResource(R.string.match_score_default, true));

        MatchActivity next = openMatch(8612).get();
        shadowOf(next).clickMenuItem(R.id.favorites);
        Worker.runStarted();
        // A match starred after that change gets only the defaults still on, so "score" is
        // missing.
        assertEquals(set("start", "finish"), held("match-8612-"));
    }

    @Test
    public void matchScreenMenuOpensThatMatchsSettings_whichShowAndChangeItsTopics() {
        MatchActivity match = openMatch(8701).get();
        // Starred first, so the per-match screen has subscribed topics to show.
        shadowOf(match).clickMenuItem(R.id.favorites);
        Worker.runStarted();

        shadowOf(match).clickMenuItem(R.id.notificationSettings);
        PreferencesMatchNotificationActivity settings = follow(match, PreferencesMatchNotificationActivity.class);
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.fragmentContainer);
        CheckBoxPreference score = (CheckBoxPreference) fragment.findPreference(settings.getString(R.string.match_score));
        // The check box starts from the topics the match holds.
        assertTrue(score.isChecked());

        // Row 1 is "Score changes".
        clickRow(settings, 1);
        Worker.runStarted();
        assertFalse(score.isChecked());
        // Unticking the row drops only that event's topic; the other two stay.
        assertEquals(set("start", "finish"), held("match-8701-"));
    }

    @Test
    public void teamScreenMenuOpensThatTeamsSettings_whichChangeItsTopics() {
        // The team id goes under the literal key "teamId", while the team name uses the class
        // constant.
        Intent intent = new Intent(app, TeamMatchesActivity.class)
                .putExtra("teamId", 8801L)
                .putExtra(TeamMatchesActivity.EXTRA_TEAM_NAME, "Eagles");
        TeamMatchesActivity team = Robolectric.buildActivity(TeamMatchesActivity.class, intent).setup().get();
        idle();

        shadowOf(team).clickMenuItem(R.id.notificationSettings);
        PreferencesTeamNotificationActivity settings = follow(team, PreferencesTeamNotificationActivity.class);
        // Row 0 is "Match starts", row 2 "Match finished".
        clickRow(settings, 0);
        clickRow(settings, 2);
        Worker.runStarted();

        // Only the two clicked events are held and "score" is not, so those clicks turned start
        // and finish on for this team.
        assertEquals(set("start", "finish"), held("team-8801-"));
    }

    @Test
    public void perMatchScreenWithoutAMatchIdClosesWithoutBuildingRows() {
        PreferencesMatchNotificationActivity settings =
                Robolectric.buildActivity(PreferencesMatchNotificationActivity.class).setup().get();
        idle();

        // With no match id the screen finishes at once, and the per-match rows are never added to
        // the fragment.
        assertTrue(settings.isFinishing());
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.fragmentContainer);
        assertNull(fragment.findPreference(settings.getString(R.string.match_start)));
    }

    @Test
    public void changingADefaultOnTheMainScreensSettingsResubscribesTheFavouritesInOneBatch() {
        shadowOf(openMatch(8901).get()).clickMenuItem(R.id.favorites);
        shadowOf(openMatch(8902).get()).clickMenuItem(R.id.favorites);
        // Both stars are processed before the main screen opens, so both matches are favourites
        // when the default changes.
        Worker.runStarted();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        Worker.runStarted();
        shadowOf(main).clickMenuItem(R.id.notificationSettings);
        // Started by hand instead of through follow() because the controller is needed later to
        // pause, stop and restart this screen.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PreferencesNotificationsActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<PreferencesNotificationsActivity> all =
                Robolectric.buildActivity(PreferencesNotificationsActivity.class, intent).setup();
        idle();

        // Row 2 is the "Score changes" default (row 0 is "Show notifications").
        clickRow(all.get(), 2);
        // Leaving the screen is what queues the resubscription.
        all.pause();
        List<String> jobs = Worker.runStarted();

        // Exactly one TopicSubscribeTask covers both favourite matches, so the two are handled as
        // one batch.
        assertEquals(Collections.singletonList(TopicSubscribeTask.class.getName()), jobs);
        assertEquals(set("start", "finish"), held("match-8901-"));
        assertEquals(set("start", "finish"), held("match-8902-"));

        // Score turned back on for one match on its own screen; leaving the main settings again
        // sends no earlier batch over it.
        Intent one = new Intent(app, PreferencesMatchNotificationActivity.class)
                .putExtra(PreferencesMatchNotificationActivity.EXTRA_MATCH_ID, 8901L);
        // Row 1 on this match's own screen turns score back on for 8901 only.
        clickRow(Robolectric.buildActivity(PreferencesMatchNotificationActivity.class, one).setup().get(), 1);
        Worker.runStarted();
        all.stop();
        // A second pause of the main settings screen, with no default changed since the first one.
        all.restart().resume().pause();
        Worker.runStarted();
        // 8901 keeps "score", so the second pause does not apply the earlier main-screen defaults
        // over the per-match choice.
        assertEquals(set("start", "score", "finish"), held("match-8901-"));
    }

    @Test
    public void unusablePlayServicesShowTheDialogOnStarring_dontShowAgainKeepsItAway() {
        // Changes the shared status; tearDown restores SUCCESS.
        GoogleApiAvailability.getInstance().setStatus(ConnectionResult.SERVICE_DISABLED);
        MatchActivity match = openMatch(9001).get();

        shadowOf(match).clickMenuItem(R.id.favorites);
        idle();
        DialogFragment dialog = (DialogFragment) match.getFragmentManager().findFragmentByTag(GcmErrorDialog.class.getName());
        assertNotNull(dialog);
        ((CheckBox) dialog.getDialog().findViewById(R.id.checkBox)).setChecked(true);
        dialog.getDialog().findViewById(R.id.buttonNegative).performClick();
        idle();
        assertNull(match.getFragmentManager().findFragmentByTag(GcmErrorDialog.class.getName()));

        MatchActivity next = openMatch(9002).get();
        shadowOf(next).clickMenuItem(R.id.favorites);
        idle();
        // The choice persisted, so starring another match shows no dialog.
        assertNull(next.getFragmentManager().findFragmentByTag(GcmErrorDialog.class.getName()));
    }

    @Test
    public void settingsIssueRowOpensTheDialogEvenWhenHidden_closingItRebuildsTheRows() {
        GoogleApiAvailability.getInstance().setStatus(ConnectionResult.SERVICE_DISABLED);
        // The dialog is switched off beforehand, yet the issue row below still opens it.
        AppPreferences.create().putBooleanResource(R.string.show_gcm_fail_dialog, false).apply();
        PreferenceActivity settings = Robolectric.buildActivity(PreferenceActivity.class).setup().get();
        idle();
        RecyclerView rows = (RecyclerView) settings.findViewById(R.id.listView);
        // Four rows: the three defaults plus an issue row at position 3, shown while Play services
        // are unusable.
        assertEquals(4, rows.getAdapter().getItemCount());

        rows.findViewHolderForAdapterPosition(3).itemView.performClick();
        idle();
        DialogFragment dialog = (DialogFragment) settings.getFragmentManager().findFragmentByTag(GcmErrorDialog.class.getName());
        assertNotNull(dialog);

        // The status is restored before the dialog closes, so the rebuild drops the issue row and
        // three rows remain.
        GoogleApiAvailability.getInstance().setStatus(ConnectionResult.SUCCESS);
        dialog.getDialog().findViewById(R.id.buttonNegative).performClick();
        idle();
        assertEquals(3, rows.getAdapter().getItemCount());
    }
}

/*
 * Robolectric tests for TeamMatchesActivity, which pages through one team's matches. The activity
 * is opened either through a team tap in MatchActivity or directly with teamId and teamName
 * extras. StandIn.start runs before each test. Loads are asynchronous, so waitForLoad polls with
 * StandIn.await until the MatchAdapter holds no row_loading row; the tests then check match
 * counts, row types and which processing views are visible. scrollToEnd and waitForLoad are called
 * in pairs to drive one page load at a time.
 */
package com.pelvatro.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.pelvatro.R;
import com.pelvatro.StandIn;
import com.pelvatro.api.ApiRequest;
import com.pelvatro.ui.matchlist.MatchAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static com.pelvatro.StandIn.await;

/**
 * Team 73 has 30 matches in the stand-in (a full page of 25, then 5); team 999 is unknown to it
 * and gets an empty body.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamMatchesActivityTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    @Test
    public void tapOnTeamNameOpensTheTeamsMatchesUnderItsName() throws Exception {
        Intent matchIntent = new Intent(RuntimeEnvironment.getApplication(), MatchActivity.class).putExtra("matchId", 7100L);
        final MatchActivity matchActivity = Robolectric.buildActivity(MatchActivity.class, matchIntent).setup().get();
        // Polls until the match has loaded and team A's name is shown, because tapping earlier
        // would find no team to open.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "Paging Rovers".contentEquals(((TextView) matchActivity.findViewById(R.id.textViewTeamAName)).getText());
            }
        });
        matchActivity.findViewById(R.id.layoutTeamA).performClick();
        // Robolectric records the started intent instead of launching the activity, so the test
        // opens it itself below.
        Intent opened = shadowOf(matchActivity).getNextStartedActivity();
        assertEquals(TeamMatchesActivity.class.getName(), opened.getComponent().getClassName());

        // Opening the recorded intent keeps whatever extras MatchActivity put on it, which is what
        // the title check depends on.
        TeamMatchesActivity activity = open(opened).get();
        waitForLoad(activity);
        assertEquals("Paging Rovers matches", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        // 25 is one full first page, so only that page is loaded at this point.
        assertEquals(25, adapter(activity).countMatches());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.listView);
        // Checks the second laid-out row, which should show the tapped team's name on its team A
        // side.
        assertEquals("Paging Rovers", ((TextView) list.getChildAt(1).findViewById(R.id.textViewTeamAName)).getText().toString());
    }

    @Test
    public void scrollingToTheEndLoadsPagesUntilTheServerHasNoMore() throws Exception {
        TeamMatchesActivity activity = open(73, "Paging Rovers").get();
        waitForLoad(activity);
        scrollToEnd(activity);
        waitForLoad(activity);
        // The first page gave 25 and the scroll loaded the remaining 5, so 25 + 5 = 30.
        assertEquals(30, adapter(activity).countMatches());

        scrollToEnd(activity);
        waitForLoad(activity);
        // A scroll after the last page must leave the count unchanged and no loading footer
        // behind.
        assertEquals(30, adapter(activity).countMatches());
        assertEquals(0, adapter(activity).countItemsOfType(R.layout.row_loading));
    }

    @Test
    public void teamWithoutMatchesShowsTheEmptyRow() throws Exception {
        TeamMatchesActivity activity = open(999, "Nobody").get();
        waitForLoad(activity);
        // An empty result hides the full-screen processing layout; the message appears in the list
        // instead.
        assertEquals(View.GONE, activity.findViewById(R.id.layoutProcessing).getVisibility());
        assertEquals(1, adapter(activity).countItemsOfType(R.layout.row_error));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.listView);
        // Looks up the laid-out row at the error row's adapter position and expects its item view
        // to be a TextView.
        TextView row = (TextView) list.findViewHolderForAdapterPosition(adapter(activity).indexOfType(R.layout.row_error)).itemView;
        assertEquals(activity.getString(R.string.no_matches), row.getText().toString());
    }

    @Test
    public void failedFirstLoadShowsTheErrorNotTheSpinner() throws Exception {
        // Points the base URL at a local port so that the first request fails.
        ApiRequest.setBaseUrl("http://127.0.0.1:9");
        TeamMatchesActivity activity = open(73, "Paging Rovers").get();
        waitForLoad(activity);
        // After a failed first load the processing layout stays visible to show the error text,
        // while its spinner is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutProcessing).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textViewError).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.loadingView).getVisibility());
    }

    @Test
    public void leavingAndComingBackReloadsFromTheFirstPage() throws Exception {
        // The controller is kept so the test can drive the lifecycle after the first load.
        ActivityController<TeamMatchesActivity> controller = open(73, "Paging Rovers");
        waitForLoad(controller.get());
        assertEquals(25, adapter(controller.get()).countMatches());

        controller.pause().stop();
        // Returning to the screen must start again with a single loading row and end with one page
        // of 25, not an extra 25 on top of the old rows.
        controller.restart().resume();
        assertEquals(1, adapter(controller.get()).countItemsOfType(R.layout.row_loading));
        waitForLoad(controller.get());
        assertEquals(25, adapter(controller.get()).countMatches());
    }

    private static ActivityController<TeamMatchesActivity> open(long teamId, String teamName) {
        // The extras MatchActivity puts when a team name is tapped.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeamMatchesActivity.class);
        // teamId is put as a long, so callers pass long ids such as 73.
        intent.putExtra("teamId", teamId);
        intent.putExtra("teamName", teamName);
        return open(intent);
    }

    private static ActivityController<TeamMatchesActivity> open(Intent intent) {
        // setup() runs create, start and resume, so the first load has already been requested when
        // this returns.
        return Robolectric.buildActivity(TeamMatchesActivity.class, intent).setup();
    }

    private static MatchAdapter adapter(TeamMatchesActivity activity) {
        return (MatchAdapter) ((RecyclerView) activity.findViewById(R.id.listView)).getAdapter();
    }

    private static void scrollToEnd(TeamMatchesActivity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.listView);
        // Scrolls to the adapter's last position, where a loading footer sits while more pages may
        // follow.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Idling the main looper runs the posted scroll and layout, which is what triggers the
        // next page request.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until no page is loading: the loading footer is gone and the list has settled.
     */
    private static void waitForLoad(final TeamMatchesActivity activity) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return adapter(activity).countItemsOfType(R.layout.row_loading) == 0;
            }
        });
    }
}

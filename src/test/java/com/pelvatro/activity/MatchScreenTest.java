package com.pelvatro.activity;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvatro.R;
import com.pelvatro.StandIn;
import com.pelvatro.fragment.BaseExpandableFragment;
import com.pelvatro.preferences.UserPreferences;
import com.pelvatro.ui.FavoritesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.pelvatro.StandIn.await;

/**
 * The match screen, opened as a match row opens it, against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchScreenTest {
    private static final long LIVE_CSGO = 1001; // Alpha Wolves 1:0 Zenith Five, Northern Cup
    private static final long LIVE_LOL = 2001;
    private static final long LIVE_HOTS = 6001;

    @Before
    public void setUp() {
        StandIn.start();
    }

    /**
     * setup() brings the screen to resumed; the loads it starts are not awaited here.
     */
    private static MatchActivity open(long matchId) {
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("matchId", matchId);
        ActivityController<MatchActivity> controller = Robolectric.buildActivity(MatchActivity.class, intent);
        return controller.setup().get();
    }

    /**
     * HeadToHeadFragment having a view marks a loaded screen, but some sections fill later, which
     * is why other tests await their row counts.
     */
    private static MatchActivity openLoaded(long matchId) throws Exception {
        final MatchActivity activity = open(matchId);
        await(() -> section(activity, "HeadToHeadFragment") != null);
        return activity;
    }

    /**
     * Returns null when no fragment carries the tag or it has no view yet, so an await keeps
     * polling.
     */
    private static View section(MatchActivity activity, String tag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment == null ? null : fragment.getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Counts adapter items, not laid-out children, so rows scrolled off screen are counted too.
     */
    private static int rows(View section) {
        return ((RecyclerView) section.findViewById(R.id.listView)).getAdapter().getItemCount();
    }

    @Test
    public void liveCsgoMatchShowsHeaderAndEverySection() throws Exception {
        final MatchActivity activity = openLoaded(LIVE_CSGO);
        View root = activity.findViewById(android.R.id.content);
        assertEquals("Alpha Wolves", text(root, R.id.textViewTeamAName));
        assertEquals("Zenith Five", text(root, R.id.textViewTeamBName));
        assertEquals("1", text(root, R.id.textViewTeamAScore));
        assertEquals("VS\nBO3", text(root, R.id.textViewMatchType));

        View maps = section(activity, "CsgoMapScoresFragment");
        ViewGroup mapRows = (ViewGroup) maps.findViewById(R.id.contentScoreDetails);
        assertEquals(3, mapRows.getChildCount()); // title and two maps
        // Child 1 is the first map, right after the title row.
        assertEquals("16", text(mapRows.getChildAt(1), R.id.textViewTeamAMapScore));
        assertEquals("9", text(mapRows.getChildAt(1), R.id.textViewScore1TeamA));

        // The scoreboard and the log fill after the screen has loaded, so their five rows are
        // awaited.
        await(() -> rows(section(activity, "ScoreboardFragment")) == 5);
        await(() -> rows(section(activity, "MatchLogFragment")) == 5);

        View h2h = section(activity, "HeadToHeadFragment");
        // Wins in their meetings: Zenith Five won match 1005.
        assertEquals("0", text(h2h, R.id.textViewTeamAScore));
        assertEquals("1", text(h2h, R.id.textViewTeamBScore));
        h2h.findViewById(R.id.view_expandable_headerlayout).performClick(); // expanding loads the past matches
        await(() -> rows(section(activity, "HeadToHeadFragment")) == 1); // match 1005

        assertTrue(text(section(activity, "TeamStatsCompareFragment"), R.id.textViewStatsTeamA).startsWith("Matches:"));
        assertEquals("Northern Cup", text(section(activity, "TournamentInfoFragment"), R.id.textViewTournamentName));
        assertEquals("1.65", text(section(activity, "OddsFragment"), R.id.textViewOddTeamA));
        ViewGroup content = (ViewGroup) activity.findViewById(R.id.layoutContent);
        // Both team cards carry the same tag, which findFragmentByTag could resolve to only one
        // of, so the views are counted by tag instead.
        int teamCards = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            if ("TeamMatchesFragment".equals(content.getChildAt(i).getTag())) {
                teamCards++;
            }
        }
        assertEquals(2, teamCards);
    }

    @Test
    public void mobaMatchShowsItsGoldSection() throws Exception {
        MatchActivity activity = openLoaded(LIVE_LOL);
        View gold = section(activity, "GoldScoresFragment");
        assertNotNull(gold);
        // Child 1 of the gold section holds the gold row read here.
        assertEquals("64200", text(((ViewGroup) gold).getChildAt(1), R.id.textViewScore1TeamA));
        // LoL gets the gold section and no scoreboard.
        assertNull(section(activity, "ScoreboardFragment"));
    }

    @Test
    public void starsMatchGetsTheStarsSection() throws Exception {
        MatchActivity activity = openLoaded(LIVE_HOTS);
        assertNotNull(section(activity, "StarsScoresFragment"));
        assertNull(section(activity, "GoldDetailScoresFragment"));
    }

    @Test
    public void newScoreAppearsAfterTheTenSecondReload() throws Exception {
        final MatchActivity activity = openLoaded(LIVE_CSGO);
        // StandIn.start() returns the one server shared across tests; finally puts back the 1:0
        // score, because other tests here expect a score of 1.
        StandIn.start().setScore(LIVE_CSGO, 2, 0);
        try {
            // Moves the looper clock ten seconds so the timed reload fires, and then awaits its
            // reply, which arrives on another thread.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            await(() -> "2".equals(text(activity.findViewById(R.id.layoutContent), R.id.textViewTeamAScore)));
        } finally {
            StandIn.start().setScore(LIVE_CSGO, 1, 0);
        }
    }

    @Test
    @Config(qualifiers = "w160dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // measures text, so the log lines wrap on this screen
    public void logSectionOnANarrowScreenStaysAsTallAsItsLinesAfterTheReload() throws Exception {
        final MatchActivity activity = openLoaded(LIVE_CSGO);
        await(() -> rows(section(activity, "MatchLogFragment")) == 5);
        // The content layout of the log section's expandable view, the view whose height the
        // reload sets.
        final FrameLayout content = ((BaseExpandableFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("MatchLogFragment")).getHeaderController().getExpandableView().getContentLayout();
        // The reload resizes the open section to its content.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The reload replaces the wrap-content height with a fixed one; a further second lets the
        // resize finish, after which the content must be as tall as its list.
        await(() -> content.getLayoutParams().height != ViewGroup.LayoutParams.WRAP_CONTENT);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(content.findViewById(R.id.listView).getHeight(), content.getHeight());
    }

    /**
     * Sends one event at the horizontal centre of the target and the given window y, dispatched
     * from the root view so it takes the normal touch path; the event is recycled and the looper
     * run.
     */
    private static void touch(View target, int action, float y) {
        int[] at = new int[2];
        target.getLocationInWindow(at);
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
                at[0] + target.getWidth() / 2f, y, 0);
        target.getRootView().dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void draggingASectionOverTheNextSwapsThemAndTheOrderIsKept() throws Exception {
        MatchActivity activity = openLoaded(LIVE_CSGO);
        ViewGroup content = (ViewGroup) activity.findViewById(R.id.layoutContent);
        View stats = section(activity, "TeamStatsCompareFragment");
        View tournament = section(activity, "TournamentInfoFragment");
        assertEquals(content.indexOfChild(stats) + 1, content.indexOfChild(tournament));

        ((ScrollView) content.getParent()).scrollTo(0, stats.getTop()); // the user scrolls to the section
        shadowOf(Looper.getMainLooper()).idle();
        View header = stats.findViewById(R.id.textViewLabelExpand);
        int[] at = new int[2];
        header.getLocationInWindow(at);
        // y is the vertical centre of the stats header in window coordinates, where the press
        // starts.
        float y = at[1] + header.getHeight() / 2f;
        touch(header, MotionEvent.ACTION_DOWN, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // long press
        // Half of each section's height plus 5 px puts the header's centre just past the next
        // section's centre; with heights of 200 and 300 that comes to 100 + 150 + 5 = 255 px.
        float distance = stats.getHeight() / 2f + tournament.getHeight() / 2f + 5;
        // The move goes in four equal steps, each a quarter of the distance, ending where the
        // finger is lifted.
        for (int step = 1; step <= 4; step++) {
            touch(header, MotionEvent.ACTION_MOVE, y + distance * step / 4);
        }
        touch(header, MotionEvent.ACTION_UP, y + distance);

        // After the drop, the tournament section comes right before the stats section, and the
        // saved order for the two ranks them the same way.
        assertEquals(content.indexOfChild(tournament) + 1, content.indexOfChild(stats));
        assertTrue(UserPreferences.getMatchDetailsOrder("TournamentInfoFragment", -1)
                < UserPreferences.getMatchDetailsOrder("TeamStatsCompareFragment", -1));

        // A freshly opened screen reads the saved order and must lay the two sections out swapped.
        MatchActivity again = openLoaded(LIVE_CSGO);
        ViewGroup againContent = (ViewGroup) again.findViewById(R.id.layoutContent);
        assertEquals(againContent.indexOfChild(section(again, "TournamentInfoFragment")) + 1,
                againContent.indexOfChild(section(again, "TeamStatsCompareFragment")));
    }

    @Test
    public void teamStarAndMatchStarToggleFavourites() throws Exception {
        MatchActivity activity = openLoaded(LIVE_CSGO);
        FavoritesManager favorites = FavoritesManager.getInstance(); // one per process: start from not favourite
        // Toggles flip the state, so each is called only when the item is currently a favourite.
        if (favorites.isTeamFavorite(1)) {
            favorites.toggleTeam(1, null, null);
        }
        if (favorites.isEventFavorite(LIVE_CSGO)) {
            favorites.toggleEvent(LIVE_CSGO, null, null);
        }
        activity.findViewById(R.id.imageViewFavoriteTeamA).performClick();
        assertTrue(favorites.isTeamFavorite(1));

        // The favorites menu item stars the match itself.
        shadowOf(activity).clickMenuItem(R.id.favorites);
        assertTrue(favorites.isEventFavorite(LIVE_CSGO));
    }

    @Test
    public void teamNameOpensThatTeamsMatches() throws Exception {
        MatchActivity activity = openLoaded(LIVE_CSGO);
        // Team B's area opens that team's matches with its id 2 and its name as extras.
        activity.findViewById(R.id.layoutTeamB).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TeamMatchesActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2L, started.getLongExtra("teamId", -1));
        assertEquals("Zenith Five", started.getStringExtra("teamName"));
    }

    @Test
    public void unknownMatchShowsTheErrorView() throws Exception {
        final MatchActivity activity = open(999999);
        await(() -> activity.findViewById(R.id.textViewError).getVisibility() == View.VISIBLE);
        // The test expects the processing layout to stay visible together with the error text.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutProcessing).getVisibility());
    }
}

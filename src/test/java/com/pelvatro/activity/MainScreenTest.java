package com.pelvatro.activity;

import android.content.Intent;
import android.os.Looper;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvatro.R;
import com.pelvatro.StandIn;
import com.pelvatro.adapter.DatePagerAdapter;
import com.pelvatro.api.ApiRequest;
import com.pelvatro.bus.BusProvider;
import com.pelvatro.model.Tournament;
import com.pelvatro.preferences.GamePreferences;
import com.pelvatro.ui2.SearchDialogs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.pelvatro.StandIn.await;
import static com.pelvatro.StandIn.collect;

/**
 * The main screen, started as the launcher, against the API stand-in. Stand-in matches of
 * today: Zenith Five - Copper Hawks (CS:GO, Spring League, live, now), Rift Kings - Baron Squad
 * (LoL, live), Riverside FC - Hillport United (soccer, Premier Division, live); tomorrow: Zenith
 * Five - Mistral (CS:GO). A tall, wide screen keeps every row of a day laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1000dp-h2000dp")
public class MainScreenTest {

    /**
     * Kept so that tearDown can shut the screen down and a test can pause and resume it; it stays
     * null in a test that never launches.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        StandIn.start();
        // Sticky events on the process-wide bus would otherwise outlive the test that posted them
        // and reach this test's screen.
        BusProvider.getInstance().removeAllStickyEvents();
    }

    @After
    public void tearDown() {
        // The bus is shared by the whole test JVM: a screen left resumed would still get events.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private MainActivity launch() throws Exception {
        return launch("Copper Hawks");
    }

    /** Starts the launcher and waits for the first load of today's page to show this text. */
    private MainActivity launch(final String shown) throws Exception {
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Polls the page text while await runs the main looper; the replies to the loads arrive on
        // other threads.
        await(() -> page().contains(shown));
        return activity;
    }

    private ViewPager pager() {
        return (ViewPager) activity.findViewById(R.id.viewPager);
    }

    /** The day page on screen. */
    private View pageView() {
        // instantiateItem on the current position yields the fragment the pager already holds
        // there.
        ViewPager pager = pager();
        return ((android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    /** The visible text of the day page on screen. */
    private String page() {
        View view = pageView();
        StringBuilder out = new StringBuilder();
        // The page fragment may not have a view yet; an empty string then keeps an await polling
        // instead of failing.
        if (view != null) collect(view, out);
        return out.toString();
    }

    /**
     * Searches depth first for a TextView whose text equals the given text exactly and returns the
     * first hit, whether or not it is shown; it returns null when none matches.
     */
    static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Matches only shown TextViews that contain the text, as for the error row, whose text begins
     * with a prefix before the refresh hint.
     */
    static View findContaining(View root, String text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findContaining(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The row (direct child of the list) that shows this text. */
    private View row(String text) {
        // The text must be on the page: find() returns null otherwise, and the walk up from it
        // then fails.
        View view = find(pageView(), text);
        // Climbs the parents until the view's parent is a RecyclerView, so the result is the whole
        // row that the list lays out and recycles.
        while (!(view.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void todayShowsTheMatchesOfTheChosenGames() throws Exception {
        // Game 2 is switched off before launch; the drawer test below ties id 2 to the LoL row,
        // which is why Rift Kings must be missing here.
        GamePreferences.create().setActiveGame(2, false).apply();
        launch();
        assertEquals(activity.getString(R.string.today), pager().getAdapter().getPageTitle(pager().getCurrentItem()));
        String today = page();
        assertTrue(today, today.contains("Zenith Five") && today.contains("Copper Hawks"));
        assertFalse(today, today.contains("Rift Kings")); // LoL is not chosen
        assertFalse(today, today.contains("Riverside FC")); // soccer is not among the e-sports
        assertFalse(today, today.contains("Mistral")); // tomorrow
        // The star keeps clear of the last score.
        View card = row("Copper Hawks");
        // The star's left edge must lie right of team B score's right edge, so the two do not
        // overlap.
        assertTrue(left(card.findViewById(R.id.imageViewStar)) > left(card.findViewById(R.id.textViewTeamBScore)) + card.findViewById(R.id.textViewTeamBScore).getWidth());
    }

    private static int left(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[0];
    }

    /** The colour a status tab shows: its background's current state. */
    private static int tint(View tab) {
        // getCurrent() gives the drawable for the tab's present state, assumed to be a
        // ColorDrawable; a tab without a background counts as colour 0.
        return tab.getBackground() == null ? 0 : ((ColorDrawable) tab.getBackground().getCurrent()).getColor();
    }

    @Test
    public void swipingShowsThatDaysMatches() throws Exception {
        launch();
        pager().setCurrentItem(pager().getCurrentItem() + 1, false); // no frames are drawn to run a smooth scroll
        await(() -> page().contains("Mistral"));
        assertEquals(activity.getString(R.string.tomorrow), pager().getAdapter().getPageTitle(pager().getCurrentItem()));
        // Rift Kings plays only today, so it must not show on tomorrow's page.
        assertFalse(page().contains("Rift Kings"));
    }

    @Test
    public void statusTabsAndTournamentBubblesFilterTheList() throws Exception {
        launch();
        // Copper Hawks is live, so under the Finished tab its row goes, and the chosen tab's
        // colour must then differ from the All tab's.
        pageView().findViewById(R.id.textViewFinished).performClick();
        await(() -> !page().contains("Copper Hawks"));
        assertNotEquals(tint(pageView().findViewById(R.id.textViewAll)), tint(pageView().findViewById(R.id.textViewFinished)));

        pageView().findViewById(R.id.textViewAll).performClick();
        await(() -> page().contains("Rift Kings"));
        // Choosing the Spring League bubble keeps only that tournament: Copper Hawks belongs to it
        // and stays, while Rift Kings goes.
        find(pageView(), "Spring League").performClick();
        await(() -> !page().contains("Rift Kings"));
        assertTrue(page().contains("Copper Hawks"));
    }

    @Test
    public void filterRowsChangedByTheAllBubbleCanStillBeRecycled() throws Exception {
        launch();
        View bubbles = find(pageView(), "Spring League");
        // Climbs from the bubble label to the RecyclerView of the bubbles, the view that the main
        // list holds as a row.
        while (!(bubbles instanceof RecyclerView)) {
            bubbles = (View) bubbles.getParent();
        }
        // All matches stay, so only the two filter rows change.
        find(bubbles, "All").performClick();
        // Runs the looper so the list applies the change before its holders are inspected.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = pageView().findViewById(R.id.listView);
        // Neither the holder of the status-tab row nor the holder of the bubbles row may be left
        // marked as not recyclable.
        assertTrue(list.findContainingViewHolder(pageView().findViewById(R.id.textViewAll)).isRecyclable());
        assertTrue(list.findContainingViewHolder(bubbles).isRecyclable());
    }

    @Test
    public void searchFiltersByTeamName() throws Exception {
        launch();
        ((SearchView) activity.findViewById(R.id.searchView)).setQuery("Rift", false);
        // The search updates as the query is set, without submitting it; awaiting the absence of
        // Copper Hawks shows the filter took effect.
        await(() -> !page().contains("Copper Hawks"));
        assertTrue(page().contains("Rift Kings"));
        // A search that matches nothing says so at once, where the rows were.
        ((SearchView) activity.findViewById(R.id.searchView)).setQuery("Nobody", false);
        await(() -> page().contains(activity.getString(R.string.no_matches)));
        assertFalse(page().contains("Rift Kings"));
    }

    @Test
    public void tickingAGameInTheDrawerReloadsTheLists() throws Exception {
        launch();
        assertTrue(page().contains("Rift Kings"));
        // The LoL row sits inside the e-sports section of the drawer; the preference must change
        // on the click itself, before any reload.
        activity.findViewById(R.id.expandESport).findViewById(R.id.rowLoL).performClick();
        assertFalse(GamePreferences.isActiveGame(2, true));
        await(() -> !page().contains("Rift Kings"));
        assertTrue(page().contains("Copper Hawks"));
    }

    @Test
    public void choosingAGameInThePopupReloadsTheListsAndNamesIt() throws Exception {
        launch();
        TextView label = (TextView) activity.findViewById(R.id.gameFilter);
        assertEquals(activity.getString(R.string.e_sports), label.getText().toString());
        label.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The game popup is a fragment registered under the class name of SearchDialogs, and its
        // view is searched for the soccer entry.
        View popup = activity.getSupportFragmentManager().findFragmentByTag(SearchDialogs.class.getName()).getView();
        ((View) find(popup, activity.getString(R.string.gameSoccer)).getParent()).performClick();

        // The chosen filter game becomes 7 and the label takes the soccer name, before the soccer
        // list loads.
        assertEquals(7, GamePreferences.getFilterGame());
        assertEquals(activity.getString(R.string.gameSoccer), label.getText().toString());
        await(() -> page().contains("Riverside FC"));
        assertFalse(page().contains("Copper Hawks"));
    }

    @Test
    public void aSportsTournamentsShowInTheDrawerAndPickingOneFiltersTheList() throws Exception {
        // Filter game 7 is set before launch, so the first load already shows the soccer list, and
        // launch waits for Riverside FC, a Premier Division match.
        GamePreferences.create().setFilterGame(7).apply();
        launch("Riverside FC"); // Premier Division
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawerLayout);
        drawer.openDrawer(GravityCompat.START, false);
        final View soccer = activity.findViewById(R.id.expandSoccer);
        // The drawer's tournament entries arrive after a load, so they are awaited instead of
        // being read at once.
        await(() -> find(soccer, "National Cup") != null);
        assertTrue(find(soccer, "Premier Division") != null);

        View nationalCup = find(soccer, "National Cup");
        ((View) nationalCup.getParent()).performClick();
        await(() -> !page().contains("Riverside FC"));
    }

    /**
     * The main screen is paused while the picker runs as a separate activity, and on resume it
     * must apply the picked tournament to its list.
     */
    @Test
    public void tournamentsPickedOnTheirOwnScreenApplyWhenTheListComesBack() throws Exception {
        GamePreferences.create().setFilterGame(7).apply();
        launch("Riverside FC");
        controller.pause();

        ArrayList<Tournament> tournaments = new ArrayList<>();
        tournaments.add(new Tournament(701, "Premier Division"));
        tournaments.add(new Tournament(702, "National Cup"));
        // The picker receives the game id and the tournaments to list as extras.
        Intent intent = new Intent().putExtra("gameId", 7).putParcelableArrayListExtra("tournaments", tournaments);
        ActivityController<PickTournamentsActivity> pick = Robolectric.buildActivity(PickTournamentsActivity.class, intent).setup();
        View list = pick.get().findViewById(R.id.listView);
        ((View) find(list, "National Cup").getParent()).performClick();
        pick.get().findViewById(R.id.buttonDone).performClick();
        assertTrue(pick.get().isFinishing());
        pick.pause().stop().destroy();

        controller.resume();
        // After resume, only National Cup remains, so the Premier Division match Riverside FC
        // disappears.
        await(() -> !page().contains("Riverside FC"));
    }

    @Test
    public void rowTapOpensTheMatch() throws Exception {
        launch();
        row("Copper Hawks").performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MatchActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1006L, started.getLongExtra("matchId", 0));
    }

    @Test
    public void backClosesAnOpenDrawerFirst() throws Exception {
        launch();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawerLayout);
        drawer.openDrawer(GravityCompat.START, false);
        // The first back press with the drawer open must close the drawer and must not finish the
        // screen.
        activity.onBackPressed();
        // The drawer slides shut; Robolectric draws no frames, so the frame's computeScroll is run here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
        // With the drawer shut, a second back press finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedLoadOffersTouchToRefresh() throws Exception {
        ApiRequest.setBaseUrl("http://127.0.0.1:9");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        ApiRequest.setBaseUrl("http://127.0.0.1:9"); // the application's onCreate set the shipped one
        ((DatePagerAdapter) pager().getAdapter()).refreshFragments();
        // The error row must show the touch-to-refresh text and begin with "Error: ".
        final String touch = activity.getString(R.string.touch_to_refresh);
        await(() -> page().contains(touch));
        assertTrue(page(), ((TextView) findContaining(pageView(), touch)).getText().toString().startsWith("Error: "));

        StandIn.start();
        findContaining(pageView(), touch).performClick();
        await(() -> page().contains("Copper Hawks"));
    }
}

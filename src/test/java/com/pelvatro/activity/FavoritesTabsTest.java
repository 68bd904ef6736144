package com.pelvatro.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.pelvatro.R;
import com.pelvatro.adapter.TabPagerAdapter;
import com.pelvatro.StandIn;
import com.pelvatro.model.team.Team;
import com.pelvatro.notification.topic.MatchTopics;
import com.pelvatro.preferences.UserPreferences;
import com.pelvatro.ui.DateLabels;
import com.pelvatro.ui.FavoritesManager;
import com.pelvatro.ui.matchlist.DateHeaderMatchAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.Calendar;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.pelvatro.StandIn.await;
import static com.pelvatro.StandIn.idle;

/**
 * Stand-in data: match 1001 (Alpha Wolves - Zenith Five) is today, before 2001, 4001 and 6001;
 * 1002 is yesterday, 1004 and 7002 tomorrow.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTabsTest {

    /**
     * Assigned by each test that builds MainActivity; pager() and page() read it, so they work
     * only after a test has set it.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        StandIn.start();
        // FavoritesManager is a process-wide singleton: favourites of an earlier test are removed.
        FavoritesManager favorites = FavoritesManager.getInstance();
        // Every match id these tests star; toggleEvent flips the state, so it is called only for
        // ids that are currently favourites, and a call on an unstarred id would star it instead.
        for (long id : new long[]{1001, 1002, 2001, 4001, 6001, 1004, 7002}) {
            if (favorites.isEventFavorite(id)) {
                favorites.toggleEvent(id, null, null);
            }
        }
        // Team ids of match 1001: the teams test below stars both, and removing Alpha Wolves
        // clears id 1.
        for (long id : new long[]{1, 2}) {
            if (favorites.isTeamFavorite(id)) {
                favorites.toggleTeam(id, null, null);
            }
        }
    }

    /**
     * Six other matches are starred first and 1001 from the day list, which gives seven favourites
     * spread over yesterday, today and tomorrow.
     */
    @Test
    public void matchStarredOnTheDayListShowsInBothTabsUnderTodayAndTheListOpensThereBelowTheStrip() throws Exception {
        // Yesterday's, more of today's and tomorrow's matches beside the one starred below.
        for (long id : new long[]{1002, 2001, 4001, 6001, 1004, 7002}) {
            // Starred before the activity is built, so the favourites lists already hold them when
            // they first load.
            FavoritesManager.getInstance().toggleEvent(id, null, null);
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The page the pager opens on is the day list, so its current item is read rather than a
        // fixed position.
        final RecyclerView dayList = list(page(pager().getCurrentItem()));
        int row = waitForRow(dayList, "Alpha Wolves", "Zenith Five");
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the row
        // is scrolled in and the looper run before its star is clicked.
        dayList.scrollToPosition(row);
        idle();
        dayList.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.imageViewStar).performClick();
        assertTrue(FavoritesManager.getInstance().isEventFavorite(1001));

        // Switches the pager from the day pages to the favourites tabs.
        shadowOf(activity).clickMenuItem(R.id.favoritesTabs);
        View strip = activity.findViewById(R.id.pagerTabStrip);
        // Tabs 0 and 1 both hold match lists, while tab 2 holds teams, as the teams test shows, so
        // only the first two are checked here.
        for (int tab = 0; tab < 2; tab++) {
            pager().setCurrentItem(tab);
            RecyclerView list = list(page(tab));
            int today = waitForRow(list, "Alpha Wolves", "Zenith Five");
            idle();
            // Seven is the six matches starred in the loop plus 1001.
            assertEquals(7, ((DateHeaderMatchAdapter) list.getAdapter()).countMatches());
            assertEquals(activity.getString(R.string.today), header(list, today));
            // Yesterday's 1002 sorts before today's rows, so the today position is not 0; it must
            // equal the row of 1001.
            assertEquals(today, ((DateHeaderMatchAdapter) list.getAdapter()).findTodayPosition());
            LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
            // The list must open scrolled to today, not at yesterday's row at the top.
            assertEquals(today, layout.findFirstVisibleItemPosition());
            // Today's row with its day header above it starts below the strip.
            assertTrue(top(list) + layout.getDecoratedTop(layout.findViewByPosition(today)) >= top(strip) + strip.getHeight());
        }
    }

    @Test
    public void aDayAYearAwayGetsItsDateAsHeader() {
        // A date one year back, far from today, so the expected label is the locale's short date
        // format and not a relative word.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.YEAR, -1);
        assertEquals(DateFormat.getDateFormat(RuntimeEnvironment.getApplication()).format(day.getTime()),
                DateLabels.formatRelativeDate(day.getTime()));
    }

    /**
     * Starring an already starred match opens a popup: Mute keeps the favourite but drops its
     * start topic, and Remove unstars it and empties both match tabs.
     */
    @Test
    public void starringAgainOpensThePopupWhoseMuteUnsubscribesAndRemoveTakesItOut() throws Exception {
        // Starring through the manager subscribes the match's start topic, which the next line
        // checks before the popup changes it.
        FavoritesManager.getInstance().toggleEvent(1001, null, null);
        assertTrue(UserPreferences.getTopics().contains(MatchTopics.startTopic(1001)));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.favoritesTabs);
        RecyclerView list = list(page(0));
        int row = waitForRow(list, "Alpha Wolves", "Zenith Five");

        // The star of a row that is already a favourite opens the popup instead of unstarring at
        // once, so pick() answers that popup.
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.imageViewStar).performClick();
        pick(R.id.mute);
        assertTrue(FavoritesManager.getInstance().isEventFavorite(1001));
        assertFalse(UserPreferences.getTopics().contains(MatchTopics.startTopic(1001)));
        assertTrue(MatchTopics.isUntracked(1001));

        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.imageViewStar).performClick();
        pick(R.id.remove);
        assertFalse(FavoritesManager.getInstance().isEventFavorite(1001));
        // Each match tab reloads on its own, so every one is awaited until its adapter counts no
        // match.
        for (int tab = 0; tab < 2; tab++) {
            final RecyclerView tabList = list(page(tab));
            await(new Callable<Boolean>() {
                public Boolean call() {
                    return ((DateHeaderMatchAdapter) tabList.getAdapter()).countMatches() == 0;
                }
            });
        }
    }

    @Test
    public void teamsStarredOnTheMatchScreenShowSortedAndATapRemovesOne() throws Exception {
        // 1001L keeps the extra a long, the type the match screen is opened with elsewhere.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MatchActivity.class).putExtra("matchId", 1001L);
        final MatchActivity match = Robolectric.buildActivity(MatchActivity.class, intent).setup().get();
        // The header shows the team names only after the match has loaded; before that, the team
        // stars would have no teams to act on.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "Zenith Five".contentEquals(((TextView) match.findViewById(R.id.textViewTeamBName)).getText());
            }
        });
        // Team B is starred before team A, yet Alpha Wolves is expected first below, so the tab
        // sorts the teams instead of keeping the order they were starred in.
        match.findViewById(R.id.imageViewFavoriteTeamB).performClick();
        match.findViewById(R.id.imageViewFavoriteTeamA).performClick();
        assertTrue(FavoritesManager.getInstance().isTeamFavorite(1));
        assertTrue(FavoritesManager.getInstance().isTeamFavorite(2));

        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.favoritesTabs);
        // Position 2 is the teams tab, which shows a ListView instead of a RecyclerView.
        pager().setCurrentItem(2);
        final ListView teams = (ListView) page(2).getView().findViewById(R.id.listView);
        // Waits until both team rows are laid out; getChildCount counts only views that exist on
        // screen.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return teams.getChildCount() == 2;
            }
        });
        assertEquals("Alpha Wolves", ((Team) teams.getAdapter().getItem(0)).getName());
        View strip = activity.findViewById(R.id.pagerTabStrip);
        // The first team row must start below the tab strip and not be hidden under it.
        assertTrue(top(teams.getChildAt(0)) >= top(strip) + strip.getHeight());
        assertEquals("Zenith Five", ((Team) teams.getAdapter().getItem(1)).getName());

        // Tapping the first row opens the popup whose Remove unstars Alpha Wolves, leaving only
        // Zenith Five.
        teams.performItemClick(teams.getChildAt(0), 0, 0);
        pick(R.id.remove);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return teams.getChildCount() == 1;
            }
        });
        assertEquals("Zenith Five", ((TextView) teams.getChildAt(0).findViewById(R.id.textViewTeamName)).getText().toString());
        assertFalse(FavoritesManager.getInstance().isTeamFavorite(1));
    }

    /**
     * With no favourites, the first tab shows a single placeholder row that carries no day header,
     * and choosing the menu item again leaves the tabs.
     */
    @Test
    public void withNoFavouritesTheTabShowsTheClickTheStarRowWithoutADayHeader() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.favoritesTabs);
        final RecyclerView list = list(page(0));
        final DateHeaderMatchAdapter adapter = (DateHeaderMatchAdapter) list.getAdapter();
        // The placeholder is awaited together with the absence of loading rows, so the check does
        // not pass while the load is still under way.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return adapter.countItemsOfType(R.layout.row_no_favorites) == 1
                        && adapter.countItemsOfType(R.layout.row_loading) == 0;
            }
        });
        int row = adapter.indexOfType(R.layout.row_no_favorites);
        TextView shown = (TextView) list.findViewHolderForAdapterPosition(row).itemView;
        assertTrue(shown.getText().toString().endsWith(activity.getString(R.string.to_see_in_favorites)));
        // A negative header id is what the test takes to mean that no day header is drawn above
        // the placeholder.
        assertTrue(adapter.getHeaderId(row) < 0);

        // Choosing the item a second time swaps the adapter back; more than three pages shows it
        // is no longer the three favourites tabs.
        shadowOf(activity).clickMenuItem(R.id.favoritesTabs);
        assertTrue(pager().getAdapter().getCount() > 3);
    }

    /**
     * The teams tab is chosen before the activity is recreated; the test expects the pager to come
     * back with the favourites adapter.
     */
    @Test
    public void favouritesTabsStayWhenTheScreenIsRecreated() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        shadowOf(activity).clickMenuItem(R.id.favoritesTabs);
        pager().setCurrentItem(2);
        idle();
        // recreate() builds a new activity instance, so the field is reassigned for pager() to
        // read the new screen.
        activity = controller.recreate().get();
        idle();
        assertTrue(pager().getAdapter() instanceof TabPagerAdapter);
    }

    private ViewPager pager() {
        return (ViewPager) activity.findViewById(R.id.viewPager);
    }

    /**
     * The looper runs first so that pending pager and fragment work completes; instantiateItem
     * then returns the fragment held for that position, or creates one.
     */
    private Fragment page(int position) {
        idle();
        return (Fragment) ((FragmentStatePagerAdapter) pager().getAdapter()).instantiateItem(pager(), position);
    }

    /**
     * The page fragment must already have its view, otherwise getView() is null.
     */
    private static RecyclerView list(Fragment page) {
        return (RecyclerView) page.getView().findViewById(R.id.listView);
    }

    /**
     * Window coordinates let views in different parents, such as a list row and the tab strip, be
     * compared directly.
     */
    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    /**
     * Builds a fresh header holder and binds it to the position, so the label is read whether or
     * not that header is drawn on screen.
     */
    private static String header(RecyclerView list, int position) {
        DateHeaderMatchAdapter adapter = (DateHeaderMatchAdapter) list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.onCreateHeaderViewHolder(list);
        adapter.onBindHeaderViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.textViewLabel)).getText().toString();
    }

    /**
     * Waits until the list holds the match of these two teams and returns its position.
     */
    private static int waitForRow(final RecyclerView list, final String teamA, final String teamB) throws Exception {
        // A one-element array lets the anonymous Callable hand the found index back; it remains -1
        // only if await times out, and await then fails the test first.
        final int[] found = {-1};
        await(new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView.Adapter adapter = list.getAdapter();
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    // Binding a fresh holder for every item reads rows that are not laid out;
                    // items without both team views, such as headers or placeholders, fail the
                    // null checks and are skipped.
                    RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
                    adapter.bindViewHolder(holder, i);
                    View a = holder.itemView.findViewById(R.id.textViewTeamAName);
                    View b = holder.itemView.findViewById(R.id.textViewTeamBName);
                    // CS cards may append side marks to the names.
                    if (a != null && b != null && ((TextView) a).getText().toString().startsWith(teamA)
                            && ((TextView) b).getText().toString().startsWith(teamB)) {
                        found[0] = i;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    /**
     * Takes the last popup menu created and calls its click listener directly with the chosen
     * item, then runs the looper so the listener's effects apply before the caller's assertions.
     */
    private static void pick(int itemId) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        idle();
    }
}

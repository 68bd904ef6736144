/*
 * Sets up the navigation drawer. It finds the drawer views in the hosting activity, wraps one
 * eSport checkbox section and four tournament sections, and attaches an ActionBarDrawerToggle to
 * the toolbar. Opening the drawer refreshes the calendar and expands the section matching the
 * stored game filter. A PositionEvent from the bus collapses sections, saves a changed filter and
 * posts RefreshEvent; a ClearEvent closes the drawer. onActivityCreated must run first, because
 * the other methods use the fields it sets.
 */
package com.pelvatro.navdrawer;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.pelvatro.R;
import com.pelvatro.activity.ToolbarHelper;
import com.pelvatro.viewholder.filter.GameCheckboxHolder;
import com.pelvatro.viewholder.filter.TournamentListHolder;
import com.pelvatro.bus.BusProvider;
import com.pelvatro.events.ClearEvent;
import com.pelvatro.events.PositionEvent;
import com.pelvatro.events.RefreshEvent;
import com.pelvatro.preferences.GamePreferences;
import com.pelvatro.util.CalendarProvider;

import org.greenrobot.eventbus.Subscribe;

public class MainDrawerFragment extends Fragment {

    public static final String TAG = MainDrawerFragment.class.getName();

    private ScrollView leftScrollView;
    private LinearLayout leftContent;
    private DrawerLayout drawerLayout;

    private GameCheckboxHolder eSportExpand;
    private TournamentListHolder soccerExpand;
    private TournamentListHolder hockeyExpand;
    private TournamentListHolder basketballExpand;
    private TournamentListHolder tennisExpand;

    private ActionBarDrawerToggle drawerToggle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final Toolbar toolbar = ToolbarHelper.findToolbar(getActivity());
        // The drawer views belong to the activity layout, so they are looked up there rather than
        // in a fragment view.
        drawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawerLayout);
        leftContent = (LinearLayout) getActivity().findViewById(R.id.drawerLeftContent);
        leftScrollView = (ScrollView) getActivity().findViewById(R.id.drawerLeftMain);

        eSportExpand = new GameCheckboxHolder(leftContent.findViewById(R.id.expandESport));
        soccerExpand = new TournamentListHolder.SoccerTournamentListHolder(leftContent.findViewById(R.id.expandSoccer));
        hockeyExpand = new TournamentListHolder.HockeyTournamentListHolder(leftContent.findViewById(R.id.expandHockey));
        basketballExpand = new TournamentListHolder.BasketballTournamentListHolder(leftContent.findViewById(R.id.expandBasketball));
        tennisExpand = new TournamentListHolder.TennisTournamentListHolder(leftContent.findViewById(R.id.expandTennis));


        // onDrawerClosed only calls super.
        drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                CalendarProvider.updateCalendar(MainDrawerFragment.this.getActivity());
                int game = GamePreferences.getFilterGame();
                // Integer.MIN_VALUE as the filter maps to the eSport section; any other value
                // expands the first sport section whose gameId equals it, and no section expands
                // if none matches.
                if (game ==  Integer.MIN_VALUE) {
                    eSportExpand.expandIfCollapsed();
                } else if (soccerExpand.gameId() == game) {
                    soccerExpand.expandIfCollapsed();
                } else if (hockeyExpand.gameId() == game) {
                    hockeyExpand.expandIfCollapsed();
                } else if (basketballExpand.gameId() == game) {
                    basketballExpand.expandIfCollapsed();
                } else if (tennisExpand.gameId() == game) {
                    tennisExpand.expandIfCollapsed();
                }
            }
        };
        // The toggle still follows the drawer's state, but its drawer indicator is not shown on
        // the toolbar.
        drawerToggle.setDrawerIndicatorEnabled(false);
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each tournament section gets resetIfChanged here and rememberCurrentIds in onPause; the
        // eSport section takes part in neither.
        soccerExpand.resetIfChanged();
        hockeyExpand.resetIfChanged();
        basketballExpand.resetIfChanged();
        tennisExpand.resetIfChanged();
        BusProvider.getInstance().register(this);
        // The drawer is closed on every resume.
        closeDrawer();
    }

    @Override
    public void onPause() {
        soccerExpand.rememberCurrentIds();
        hockeyExpand.rememberCurrentIds();
        basketballExpand.rememberCurrentIds();
        tennisExpand.rememberCurrentIds();
        BusProvider.getInstance().unregister(this);
        super.onPause();
    }

    /**
     * Highest priority, so this runs before lower-priority subscribers to the same post.
     */
    @Subscribe(priority = Integer.MAX_VALUE)
    public void onEvent(ClearEvent event) {
        drawerLayout.closeDrawer(leftScrollView);
    }

    @Subscribe(priority = Integer.MAX_VALUE)
    public void onEvent(PositionEvent event) {
        // Every section receives the event and decides for itself whether to collapse.
        eSportExpand.collapseIfExpanded(event);
        soccerExpand.collapseIfExpanded(event);
        hockeyExpand.collapseIfExpanded(event);
        basketballExpand.collapseIfExpanded(event);
        tennisExpand.collapseIfExpanded(event);

        // Only a new position is saved and followed by RefreshEvent, so choosing the current
        // filter again triggers no refresh.
        if (GamePreferences.getFilterGame() != event.getPosition())
        {
            GamePreferences.create()
                    .setFilterGame(event.getPosition())
                    .apply();
            BusProvider.getInstance().post(new RefreshEvent());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // ActionBarDrawerToggle has to be told of configuration changes to keep its state in step.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Returns true only when the drawer was open and has been asked to close, so callers can tell
     * whether the call did anything.
     */
    public boolean closeDrawer() {
        if (drawerLayout.isDrawerOpen(leftScrollView)) {
            drawerLayout.closeDrawer(leftScrollView);
            return true;
        } else {
            return false;
        }
    }
}

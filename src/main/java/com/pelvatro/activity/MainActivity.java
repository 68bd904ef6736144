/*
 * The ViewPager swaps between the day pages of DatePagerAdapter and favourites tabs, and the tab
 * strip is rebound each time the adapter changes. The search field publishes its text as a sticky
 * TextEvent on the bus. This activity receives RefreshEvent only while registered, between
 * onResume and onPause. Which adapter was showing is saved under KEY_FAVORITES and restored in
 * onCreate. The drawer fragment is added once and later found by its tag to handle Back.
 */
package com.pelvatro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.pelvatro.R;
import com.pelvatro.adapter.DatePagerAdapter;
import com.pelvatro.adapter.TabPagerAdapter;
import com.pelvatro.bus.BusProvider;
import com.pelvatro.chat.ChatFragment;
import com.pelvatro.dialog.UpdateDialog;
import com.pelvatro.events.RefreshEvent;
import com.pelvatro.events.TextEvent;
import com.pelvatro.navdrawer.MainDrawerFragment;
import com.pelvatro.preferences.GamePreferences;
import com.pelvatro.preferences.RatePreferences;
import com.pelvatro.preferences.UserPreferences;
import com.pelvatro.ui2.SearchDialogs;
import com.pelvatro.util.CalendarProvider;
import com.pelvatro.util.GameType;

import org.greenrobot.eventbus.Subscribe;

/**
 * Launcher: one page of matches per day (64 days back, today, 7 ahead; opens on today), the game
 * filter popup and the team search in the toolbar, and the filter drawer (MainDrawerFragment).
 */
public class MainActivity extends BaseActivity {
    /**
     * Saved-state key, true when the pager shows the favourites tabs rather than the days.
     */
    private static final String KEY_FAVORITES = "favorites";

    /**
     * Kept even while the favourites tabs are shown, so switching back and refreshing reuse the
     * same adapter; comparing it with the pager's adapter tells which mode is on.
     */
    private DatePagerAdapter pagerAdapter;
    private TextView gameFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // No Up button on the launcher; the toolbar holds the filter label and the search field.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        pagerAdapter = new DatePagerAdapter(getSupportFragmentManager());
        // The pager restores the state of the adapter it showed: the days or the favourites tabs.
        boolean favorites = savedInstanceState != null && savedInstanceState.getBoolean(KEY_FAVORITES);
        viewPager.setAdapter(favorites ? new TabPagerAdapter(getSupportFragmentManager()) : pagerAdapter);
        // Only a fresh start jumps to today; after recreation the pager keeps the position it
        // restored.
        if (savedInstanceState == null) {
            viewPager.setCurrentItem(pagerAdapter.getTodayPosition());
        }
        ((PagerSlidingTabStrip) findViewById(R.id.pagerTabStrip)).setViewPager(viewPager);

        // Added without a container and only on a fresh start, since the fragment manager restores
        // it after recreation and a second add would put two fragments under one tag.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(new MainDrawerFragment(), MainDrawerFragment.TAG).commit();
        }

        gameFilter = (TextView) findViewById(R.id.gameFilter);
        // Sets the label from the stored filter before any RefreshEvent arrives.
        showGameFilter();
        gameFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchDialogs.show(getSupportFragmentManager(), R.id.gameFilter, R.id.gameFilter);
            }
        });

        SearchView searchView = (SearchView) findViewById(R.id.searchView);
        // Keeps the search field expanded in the toolbar instead of collapsed to an icon.
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint(getString(R.string.search_hint));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting only hides the keyboard, because the search already ran on every text
                // change.
                CalendarProvider.hideKeyboard(MainActivity.this);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Sticky, so day pages created later (DatePagerAdapter) search the same text.
                TextEvent event = new TextEvent();
                event.text = newText;
                BusProvider.getInstance().postSticky(event);
                return true;
            }
        });

        // Counts launches, not recreations: a rotation brings a saved state and is skipped.
        if (savedInstanceState == null) {
            RatePreferences.create().setLaunchCount(RatePreferences.getLaunchCount() + 1).apply();
        }
        UpdateDialog.showForStatus(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // True when the favourites tabs replaced the days, so onCreate restores the same adapter.
        outState.putBoolean(KEY_FAVORITES, ((ViewPager) findViewById(R.id.viewPager)).getAdapter() != pagerAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so events reach this activity only while it is
        // resumed.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        BusProvider.getInstance().unregister(this);
        super.onPause();
    }

    /**
     * Posted when the game filter changes (drawer, popup, game checkboxes): the day pages load
     * again with the new filter.
     */
    @Subscribe
    public void onEvent(RefreshEvent event) {
        showGameFilter();
        // Only the day adapter is refreshed; the favourites tabs are left as they are.
        pagerAdapter.refreshFragments();
    }

    private void showGameFilter() {
        // fromId can return null for an unknown id; the label then keeps its current text.
        GameType gameType = GameType.fromId(GamePreferences.getFilterGame());
        if (gameType != null) {
            gameFilter.setText(gameType.nameResId);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // Both menu resources fill the same toolbar menu, so items from either reach
        // onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.notification_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.favoritesTabs) {
            // The favourites tabs take the days' place in the pager; the same action brings the
            // days back.
            ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
            if (viewPager.getAdapter() == pagerAdapter) {
                viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
            } else {
                viewPager.setAdapter(pagerAdapter);
                // Returning to the days always lands on today, not on the last day viewed.
                viewPager.setCurrentItem(pagerAdapter.getTodayPosition());
            }
            ((PagerSlidingTabStrip) findViewById(R.id.pagerTabStrip)).setViewPager(viewPager);
            return true;
        }
        if (item.getItemId() == R.id.chat) {
            // The chat covers the day pages until Back.
            Integer userId = UserPreferences.getUserId();
            // Added with a back-stack entry so Back removes the chat again; a missing user id is
            // passed as 0.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.pagerContainer, ChatFragment.newInstance(UserPreferences.getUsername(), userId == null ? 0 : userId))
                    .addToBackStack("chat")
                    .commit();
            return true;
        }
        if (item.getItemId() == R.id.notificationSettings) {
            startActivity(new Intent(this, PreferencesNotificationsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        MainDrawerFragment drawer = (MainDrawerFragment) getSupportFragmentManager().findFragmentByTag(MainDrawerFragment.TAG);
        // When closeDrawer returns true, that Back press is consumed; with no drawer fragment, or
        // when it returns false, normal Back handling runs.
        if (drawer == null || !drawer.closeDrawer()) {
            super.onBackPressed();
        }
    }
}

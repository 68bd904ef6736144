/*
 * Supplies the home pager's three tabs, All, Matches and Teams, in that fixed order, each pairing
 * a title with a factory for its fragment. The first two show date-headed match lists that differ
 * only in their loader, a cached one versus a plain one, and the third shows the team list.
 */
package com.pelvatro.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pelvatro.ui.matchlist.DateHeaderMatchAdapter;
import com.pelvatro.loaders.CachedMatchListLoader;
import com.pelvatro.loaders.MatchListLoader;
import com.pelvatro.ui2.FavoritesFragment;
import com.pelvatro.ui2.TeamListFragment;

import java.util.ArrayList;

public class TabPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<Tab> tabs = new ArrayList<>(4);

    public TabPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        tabs.add(new Tab() {

            @Override
            public Fragment createFragment() {
                return FavoritesFragment.createInstance(DateHeaderMatchAdapter.class, CachedMatchListLoader.class);
            }


            @Override
            public String getTitle() {
                return "All";
            }
        });
        tabs.add(new Tab() {

            @Override
            public Fragment createFragment() {
                return FavoritesFragment.createInstance(DateHeaderMatchAdapter.class, MatchListLoader.class);
            }


            @Override
            public String getTitle() {
                return "Matches";
            }
        });
        tabs.add(new Tab() {

            @Override
            public Fragment createFragment() {
                return new TeamListFragment();
            }


            @Override
            public String getTitle() {

                return "Teams";
            }
        });
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getTitle();
    }

    @Override
    public Fragment getItem(int position) {
        // Builds a new fragment on each call; the base class calls this only for positions that
        // have no fragment already held or saved.
        return tabs.get(position).createFragment();
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    /**
     * The order of the list is the page order, so a new tab is added in the constructor at the
     * place where it should appear.
     */
    private interface Tab {
        Fragment createFragment();

        String getTitle();
    }
}

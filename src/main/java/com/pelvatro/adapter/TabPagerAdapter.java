package com.pelvatro.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.ac;
import android.support.v4.app.af;

import com.pelvatro.ui.matchlist.DateHeaderAdapter;
import com.pelvatro.loaders.CachedMatchListLoader;
import com.pelvatro.loaders.MatchListLoader;
import com.pelvatro.fragment.LoaderListFragment;
import com.pelvatro.fragment.TeamsFragment;

import java.util.ArrayList;

public class TabPagerAdapter extends af {

    private ArrayList<Tab> tabs = new ArrayList<>(4);

    public TabPagerAdapter(ac fragmentManager) {
        super(fragmentManager);
        tabs.add(new Tab() {

            @Override
            public Fragment createFragment() {
                return LoaderListFragment.newInstance(DateHeaderAdapter.class, CachedMatchListLoader.class);
            }


            @Override
            public String getTitle() {
                return "All";
            }
        });
        tabs.add(new Tab() {

            @Override
            public Fragment createFragment() {
                return LoaderListFragment.newInstance(DateHeaderAdapter.class, MatchListLoader.class);
            }


            @Override
            public String getTitle() {
                return "Matches";
            }
        });
        tabs.add(new Tab() {

            @Override
            public Fragment createFragment() {
                return new TeamsFragment();
            }


            @Override
            public String getTitle() {

                return "Teams";
            }
        });
    }

    @Override
    public CharSequence c(int position) {
        return tabs.get(position).getTitle();
    }

    @Override
    public Fragment a(int position) {
        return tabs.get(position).createFragment();
    }

    @Override
    public int b() {
        return tabs.size();
    }

    private interface Tab {
        Fragment createFragment();

        String getTitle();
    }
}

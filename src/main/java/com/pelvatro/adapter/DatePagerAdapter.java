/*
 * Feeds a view pager with one match-list page per calendar day, from 64 days before today to 7
 * days after. Each page loads matches from its day's midnight to the next midnight. Weak
 * references to live page fragments are kept by position: getItem fills them, restoreState
 * rebuilds them and destroyItem clears them, so refreshFragments can push a new search query into
 * every page that still exists. setPrimaryItem keeps auto refresh running on the visible page
 * only.
 */
package com.pelvatro.adapter;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.pelvatro.PelvaTroApplication;
import com.pelvatro.R;
import com.pelvatro.ui.matchlist.FilteredMatchAdapter;
import com.pelvatro.bus.BusProvider;
import com.pelvatro.events.TextEvent;
import com.pelvatro.loaders.MatchSearchLoader;
import com.pelvatro.ui2.AutoRefreshFragment;
import com.pelvatro.ui2.ListContainerFragment;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DatePagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Ordered oldest first: 64 past days, today and 7 future days give 72 entries, so today sits
     * at index 64.
     */
    private ArrayList<Date> dates = new ArrayList<>(24 * 3);
    private FragmentManager fragmentManager;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d", Locale.getDefault());
    private HashMap<Integer, WeakReference<AutoRefreshFragment>> fragments = new HashMap<>(16);
    /**
     * Captured once in the constructor, so titles and date ranges stay relative to that day for
     * the adapter's lifetime.
     */
    private Date today;
    private AutoRefreshFragment selected;

    public DatePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
        today = getToday();
        for (int i = 64; i >= 1; i--) {
            dates.add(addDays(today, -i));
        }
        dates.add(today);
        for (int i = 1; i <= 7; i++) {
            dates.add(addDays(today, i));
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {

        AutoRefreshFragment current = (AutoRefreshFragment) object;
        // Auto refresh is handed over only when the page changes: the previous page stops before
        // the new one starts, so only the shown page keeps refreshing.
        if (selected != current) {
            if (selected != null)
                selected.stopAutoRefresh();
            selected = current;
            selected.startAutoRefresh();
        }
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public Fragment getItem(int position) {
        long start = getDate(position).getTime();

        Bundle args = MatchSearchLoader.createArgs(start, addDays(getDate(position), 1).getTime());  // one day

        // The search text is read from the sticky event, so a page created later still gets a
        // query that was entered before the page existed.
        TextEvent query = BusProvider.getInstance().getStickyEvent(TextEvent.class);
        if (query != null)
            args.putString("query", query.text);

        ListContainerFragment fragment = ListContainerFragment.newInstance(FilteredMatchAdapter.class, MatchSearchLoader.class, args);

        fragments.put(position, new WeakReference<AutoRefreshFragment>(fragment));
        return fragment;
    }

    public void refreshFragments() {
        TextEvent query = BusProvider.getInstance().getStickyEvent(TextEvent.class);

        // Only pages whose fragment has not been collected get the new range and query and reload;
        // the others read the query in getItem when they are recreated.
        for (Map.Entry<Integer, WeakReference<AutoRefreshFragment>> entry : fragments.entrySet()) {
            AutoRefreshFragment container = entry.getValue().get();
            if (container != null) {
                int position = entry.getKey();
                long start = getDate(position).getTime();
                Bundle args = MatchSearchLoader.createArgs(start, addDays(getDate(position), 1).getTime());  // one day
                if (query != null)
                    args.putString("query", query.text);
                container.setParams(args);
                container.reloadData();
            }
        }
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        super.restoreState(state, loader);
        if (state != null) {
            Bundle bundle = (Bundle) state;
            bundle.setClassLoader(loader);
            Iterable<String> keys = bundle.keySet();
            fragments.clear();
            for (String key : keys) {
                // The base class saves each fragment under 'f' followed by its position, so the
                // suffix restores the position key; for example 'f64' maps back to today's page.
                if (key.startsWith("f")) {
                    int index = Integer.parseInt(key.substring(1));
                    Fragment f = fragmentManager.getFragment(bundle, key);
                    if (f != null) {
                        fragments.put(index, new WeakReference<>((AutoRefreshFragment) f));
                    }
                }
            }
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Date d = getDate(position);
        // Pages are compared by exact milliseconds, which works because every date is derived from
        // the same midnight through addDays.
        if (d.getTime() == today.getTime()) {
            return PelvaTroApplication.getInstance().getString(R.string.today);
        } else if (d.getTime() == addDays(today, 1).getTime()) {
            return PelvaTroApplication.getInstance().getString(R.string.tomorrow);
        } else if (d.getTime() == addDays(today, -1).getTime()) {
            return PelvaTroApplication.getInstance().getString(R.string.yesterday);
        } else {
            return dateFormat.format(d);
        }
    }

    public static Date getToday() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        // Setting AM together with a 12-hour HOUR of 0 gives local midnight; for example 15:40
        // becomes 00:00 of the same day.
        c.set(Calendar.AM_PM, Calendar.AM);
        c.set(Calendar.HOUR, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        return c.getTime();
    }

    /**
     * Calendar days, not 24-hour steps, so a DST change keeps every page on local midnight.
     */
    private static Date addDays(Date day, int days) {
        Calendar c = Calendar.getInstance();
        c.setTime(day);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTime();
    }

    public Date getDate(int position) {
        return dates.get(position);
    }

    public int getTodayPosition() {
        // Searches from the end for the entry equal to today; with the constructor's layout it
        // returns 64.
        for (int i = dates.size() - 1; i > 0; i--) {
            if (today.getTime() == dates.get(i).getTime()) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int getCount() {
        return dates.size();
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Dropping the entry keeps refreshFragments from reaching a fragment the pager has
        // released.
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }
}

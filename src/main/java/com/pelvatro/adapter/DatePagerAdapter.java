package com.pelvatro.adapter;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.ac;
import android.support.v4.app.af;
import android.view.ViewGroup;

import com.pelvatro.PelvaTroApplication;
import com.pelvatro.R;
import com.pelvatro.ui.matchlist.FilteredMatchAdapter;
import com.pelvatro.bus.BusProvider;
import com.pelvatro.events.TextEvent;
import com.pelvatro.loaders.MatchSearchLoader;
import com.pelvatro.ui2.ListContainerFragment;
import com.pelvatro.fragment.PageFragment;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DatePagerAdapter extends af {
    private ArrayList<Date> dates = new ArrayList<>(24 * 3);
    private ac fragmentManager;
    private final long DAY_MILLIS = 1000 * 60 * 60 * 24;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d", Locale.getDefault());
    private HashMap<Integer, WeakReference<PageFragment>> fragments = new HashMap<>(16);
    private Date today;
    private PageFragment selected;

    public DatePagerAdapter(ac fragmentManager) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
        today = getToday();
        for (int i = 64; i >= 1; i--) {
            dates.add(new Date(today.getTime() - DAY_MILLIS * i));
        }
        dates.add(today);
        for (int i = 1; i <= 7; i++) {
            dates.add(new Date(today.getTime() + DAY_MILLIS * i));
        }
    }

    @Override
    public void b(ViewGroup container, int position, Object object) {

        PageFragment current = (PageFragment) object;
        if (selected != current) {
            if (selected != null)
                selected.onPageDeselected();
            selected = current;
            selected.onPageSelected();
        }
        super.b(container, position, object);
    }

    @Override
    public Fragment a(int position) {
        long start = getDate(position).getTime();

        Bundle args = MatchSearchLoader.createArgs(start, start + DAY_MILLIS);  // one day

        TextEvent query = BusProvider.getInstance().getStickyEvent(TextEvent.class);
        if (query != null)
            args.putString("query", query.text);

        ListContainerFragment fragment = ListContainerFragment.newInstance(FilteredMatchAdapter.class, MatchSearchLoader.class, args);

        fragments.put(position, new WeakReference<PageFragment>(fragment));
        return fragment;
    }

    public void refreshFragments() {
        TextEvent query = BusProvider.getInstance().getStickyEvent(TextEvent.class);

        for (Map.Entry<Integer, WeakReference<PageFragment>> entry : fragments.entrySet()) {
            PageFragment container = entry.getValue().get();
            if (container != null) {
                int position = entry.getKey();
                long start = getDate(position).getTime();
                Bundle args = MatchSearchLoader.createArgs(start, start + DAY_MILLIS);  // one day
                if (query != null)
                    args.putString("query", query.text);
                container.setLoaderArguments(args);
                container.reload();
            }
        }
    }

    @Override
    public void a(Parcelable state, ClassLoader loader) {
        super.a(state, loader);
        if (state != null) {
            Bundle bundle = (Bundle) state;
            bundle.setClassLoader(loader);
            Iterable<String> keys = bundle.keySet();
            fragments.clear();
            for (String key : keys) {
                if (key.startsWith("f")) {
                    int index = Integer.parseInt(key.substring(1));
                    Fragment f = fragmentManager.a(bundle, key);
                    if (f != null) {
                        fragments.put(index, new WeakReference<>((PageFragment) f));
                    }
                }
            }
        }
    }

    @Override
    public CharSequence c(int position) {
        Date d = getDate(position);
        if (d.getTime() == today.getTime()) {
            return PelvaTroApplication.getInstance().getString(R.string.today);
        } else if (d.getTime() == today.getTime() + DAY_MILLIS) {
            return PelvaTroApplication.getInstance().getString(R.string.tomorrow);
        } else if (d.getTime() == today.getTime() - DAY_MILLIS) {
            return PelvaTroApplication.getInstance().getString(R.string.yesterday);
        } else {
            return dateFormat.format(d);
        }
    }

    public static Date getToday() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        c.set(Calendar.AM_PM, Calendar.AM);
        c.set(Calendar.HOUR, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        return c.getTime();
    }

    public Date getDate(int position) {
        return dates.get(position);
    }

    public int getTodayPosition() {
        for (int i = dates.size() - 1; i > 0; i--) {
            if (today.getTime() == dates.get(i).getTime()) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int b() {
        return dates.size();
    }


    @Override
    public void a(ViewGroup container, int position, Object object) {
        fragments.remove(position);
        super.a(container, position, object);
    }
}

/*
 * Shows matches under sticky day headers. Each match row's header id is the local midnight of its
 * kick-off, so adjacent matches on one day share a header, and the header reads today, tomorrow,
 * yesterday or a formatted date. setMatches replaces only the match rows and keeps the others.
 * findTodayPosition scans for the first row of today.
 */
package com.pelvatro.ui.matchlist;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.pelvatro.PelvaTroApplication;
import com.pelvatro.R;
import com.pelvatro.adapter.DatePagerAdapter;
import com.pelvatro.holder.LabelViewHolder;
import com.pelvatro.model.match.Match;
import com.pelvatro.ui.DateLabels;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DateHeaderMatchAdapter extends MatchAdapter implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    /**
     * A fixed 24-hour step from today's start to tomorrow's or yesterday's start.
     */
    private final long dayMillis;
    /**
     * Reused for every header that is not today, tomorrow or yesterday, so those binds allocate no
     * new Date.
     */
    private Date reusableDate;
    private final Date today;

    public DateHeaderMatchAdapter(Activity context) {
        super(context);
        dayMillis = 86400000L;
        reusableDate = new Date(0L);
        // The field is final, but its time is overwritten from DatePagerAdapter.getToday() before
        // each comparison.
        today = DatePagerAdapter.getToday();
    }

    @Override
    public void setMatches(ArrayList<Match> matches) {
        // Old match rows go first, so a second call replaces the matches instead of adding a
        // second copy.
        removeMatchItems();
        addItems(convertToItems(matches));
        endBatch();
    }

    // Items of the same day share a header: the id is the start of that day
    @Override
    public long getHeaderId(int position) {
        // Rows that are not matches get no header.
        if (!(getItems().get(position).data instanceof Match)) {
            return -1L;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getMatchTime(position));
        // AM with HOUR 0 gives midnight, e.g. 15:30 becomes 00:00 of the same day.
        calendar.set(Calendar.AM_PM, Calendar.AM);
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new LabelViewHolder(getInflater().inflate(R.layout.header, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((LabelViewHolder) holder).setLabel(formatDay(getHeaderId(position)));
    }

    /**
     * Rows that are not matches count as time 0.
     */
    private long getMatchTime(int position) {
        return getItems().get(position).data instanceof Match
                ? ((Match) getItems().get(position).data).getKickOffTime() : 0L;
    }

    /**
     * Turns a day start from getHeaderId into header text.
     */
    private String formatDay(long dayStart) {
        String text;
        // today moves on at midnight while the screen stays open
        today.setTime(DatePagerAdapter.getToday().getTime());
        // If today starts at T, a header id of T + 86400000 reads tomorrow, T - 86400000 reads
        // yesterday, and any other day goes to DateLabels.
        if (dayStart == today.getTime()) {
            text = PelvaTroApplication.getInstance().getString(R.string.today);
        } else if (dayStart == today.getTime() + dayMillis) {
            text = PelvaTroApplication.getInstance().getString(R.string.tomorrow);
        } else if (dayStart == today.getTime() - dayMillis) {
            text = PelvaTroApplication.getInstance().getString(R.string.yesterday);
        } else {
            reusableDate.setTime(dayStart);
            text = DateLabels.formatRelativeDate(reusableDate);
        }
        return text;
    }

    /**
     * Returns the index of the first row whose kick-off falls on today's local date. Non-match
     * rows count as time 0, which lies on the epoch day, so they never match today.
     */
    public int findTodayPosition() {
        Calendar calendar = Calendar.getInstance();
        today.setTime(DatePagerAdapter.getToday().getTime());
        for (int i = 0; i < getItemCount(); i++) {
            calendar.setTimeInMillis(getMatchTime(i));
            // The same truncation to local midnight as getHeaderId, so the comparison with today
            // uses the same day start.
            calendar.set(Calendar.AM_PM, Calendar.AM);
            calendar.set(Calendar.HOUR, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            if (calendar.getTimeInMillis() == today.getTime()) {
                return i;
            }
        }
        // Falls back to the top when no row is today, including on an empty list.
        return 0;
    }
}

/*
 * Adapter for a match's event log: it shows at most the 7 most recent events as text rows, oldest
 * first, and forwards lifecycle and action calls to a LoadingErrorPresenter. prependEvents merges
 * each newly fetched batch into the held list and its rows.
 */
package com.pelvatro.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.View;

import com.gartario.adapter.MultiTypeAdapter;
import com.gartario.recycler.BindableViewHolder;
import com.pelvatro.R;
import com.pelvatro.holder.SimpleTextViewHolder;
import com.pelvatro.filter.LoadingErrorPresenter;
import com.pelvatro.model.match.MatchEvent;

import java.util.ArrayList;
import java.util.List;

public class MatchLogScreen extends MultiTypeAdapter implements Screen {
    private ArrayList<MatchEvent> events = new ArrayList<>(8);
    private LoadingErrorPresenter helper;
    public MatchLogScreen(Activity activity) {
        super(activity);
        helper = new LoadingErrorPresenter(this);
        registerHolderCreator(R.layout.row_log, new ViewHolderCreator() {
            @Override
            public BindableViewHolder createHolder(View v) {
                return new SimpleTextViewHolder(v);
            }
        });
    }

    public void prependEvents(ArrayList<MatchEvent> events) {
        int start;
        // the new lines come newest first and the held ones oldest first: the new lines are those
        // before the newest held one
        for (start = 0; start < events.size() ; start++) {
            // Example: with [A, B, C] held and [E, D, C, B] incoming, the loop stops at index 2,
            // where C, the newest held event, appears. With nothing held, or no match, start
            // reaches the end and the whole batch counts as new.
            if (!this.events.isEmpty() && events.get(start).equals(this.events.get(this.events.size() - 1))) {
                break;
            }
        }
        if (start > 0) {
            // Walking back from start - 1 turns the newest-first input into oldest-first order, so
            // D and then E are added after C.
            for (int i = start - 1; i > -1; i--) {
                this.events.add(events.get(i));
                addItem(new ItemWrapper(R.layout.row_log, events.get(i)));
            }
            // When more than 7 events are held, only the last 7 are kept and all log rows are
            // rebuilt from them; for example, 9 events keep the ones at indexes 2 to 8.
            if (this.events.size() > 7) {
                List<MatchEvent> list = this.events.subList(this.events.size() - 7, this.events.size());
                this.events = new ArrayList<>(list);
                removeItemsOfType(R.layout.row_log);
                addItems(wrapItems(R.layout.row_log, this.events));
            }
            beginBatch();
        }
    }

    @Override
    public void onResume() {
        helper.onResume();
    }

    @Override
    public void onPause() {
        helper.onPause();
    }

    @Override
    public void setAction(@Nullable String actionName, @Nullable View.OnClickListener onClickListener) {
        helper.setAction(actionName, onClickListener);
    }

    @Override
    public void onDestroy() {
        helper.onDestroy();
    }

    public int getLogRowCount() {
        return countItemsOfType(R.layout.row_log);
    }

    public boolean hasContent() {
        return getLogRowCount() > 0;
    }
}

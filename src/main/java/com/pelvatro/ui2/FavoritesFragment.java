/*
 * Shows the user's favorite matches on top of AutoRefreshFragment, with sticky day headers, a
 * placeholder row when the list is empty, and a jump to today's rows after each download. A
 * MatchIdEvent removes that match's row and reloads; a LogoutEvent drops the header rows and
 * reloads. adapterObserver clears the sticky-header cache whenever the adapter reports a full
 * change. It is attached only between onResume and onPause, after onViewCreated has built
 * headerDecoration. The row_no_favorites placeholder is added by showEmpty and removed whenever a
 * load starts or stops.
 */
package com.pelvatro.ui2;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.gartario.adapter.MultiTypeAdapter.ItemWrapper;
import com.gartario.adapter.MultiTypeAdapter.ViewHolderCreator;
import com.gartario.recycler.BindableViewHolder;
import com.gartario.util.DisplayUtil;
import com.pelvatro.R;
import com.pelvatro.holder.EmptyViewHolder;
import com.pelvatro.ui.matchlist.DateHeaderMatchAdapter;
import com.pelvatro.ui.matchlist.MatchAdapter;
import com.pelvatro.events.LogoutEvent;
import com.pelvatro.events.MatchIdEvent;
import com.pelvatro.model.match.Match;
import com.pelvatro.presenter.DataListener;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import org.greenrobot.eventbus.Subscribe;

public class FavoritesFragment extends AutoRefreshFragment {

    /**
     * Built in onViewCreated; adapterObserver uses it, which is why that observer is only
     * registered from onResume.
     */
    private StickyRecyclerHeadersDecoration headerDecoration;

    /**
     * The adapter class must also be a StickyRecyclerHeadersAdapter and a DateHeaderMatchAdapter,
     * because of the casts in onViewCreated and onDownloaded.
     */
    public static FavoritesFragment createInstance(Class<? extends MatchAdapter> adapter,
                                                   Class<? extends DataListener> provider) {
        // Unlike AutoRefreshFragment.newInstance, no params are passed, so setParams is never
        // called and no pending params reach the provider.
        FavoritesFragment fragment = new FavoritesFragment();
        Bundle args = new Bundle();
        args.putString(PROVIDER_ARG, provider.getName());
        args.putString(ADAPTER_ARG, adapter.getName());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only the whole-data-set callback is overridden, so the headers are invalidated on onChanged;
     * range notifications keep the default behaviour.
     */
    private RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            headerDecoration.invalidateHeaders();
        }

    };

    /**
     * Removes the first Match row whose id equals the event's id, then reloads. Rows whose data is
     * not a Match, such as headers or the placeholder, are always kept.
     */
    @Subscribe
    public void onEvent(final MatchIdEvent event) {
        getAdapter().removeItems(new MatchAdapter.RemovalFilter() {
            // State of this one filter: after the first removal shouldContinue returns false, so
            // the scan stops and any later row with the same id stays.
            boolean found = false;

            @Override
            public boolean shouldRemove(int untouchedPosition, ItemWrapper itemWrapper) {
                if (!(itemWrapper.data instanceof Match)) {
                    return false;
                }
                if (((Match) itemWrapper.data).getMatchId() == event.getMatchId()) {
                    found = true;
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public boolean shouldContinue() {
                return !found;
            }
        });
        getAdapter().endBatch();
        reloadData();
    }

    @Subscribe
    public void onEvent(LogoutEvent event) {
        // Header rows are dropped before the reload, so rows from before the logout are not
        // grouped under stale headers.
        getAdapter().removeHeaders();
        getAdapter().endBatch();
        reloadData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate, which builds the adapter; a failed reflective build leaves
        // it null and this call throws.
        getAdapter().registerHolderCreator(R.layout.row_no_favorites, new ViewHolderCreator() {
            @Override
            public BindableViewHolder createHolder(View v) {
                TextView txtView = (TextView) v;
                Typeface tf = Typeface.create("sans-serif-thin", Typeface.NORMAL);
                txtView.setTypeface(tf);
                SpannableStringBuilder ssBuilder = new SpannableStringBuilder();
                ssBuilder.append(v.getContext().getString(R.string.click_star));
                ImageSpan is = new ImageSpan(getActivity(), R.drawable.ic_star_unfilled);
                // The ImageSpan covers the last character of the click_star string, which is drawn
                // as the unfilled star icon. For example, a string of length 7 gives the span
                // 6..7. An empty string would give a start of -1, and setSpan would reject it.
                ssBuilder.setSpan(is, ssBuilder.length() - 1, ssBuilder.length(), 0);
                ssBuilder.append(" ");
                ssBuilder.append(v.getContext().getString(R.string.to_see_in_favorites));
                txtView.setText(ssBuilder);
                return new EmptyViewHolder(v);
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView listView = (RecyclerView) view.findViewById(R.id.listView);
        // The tab strip overlays the top 48 dp of the pager and stays shown here, so the list and
        // its sticky day header start below it.
        listView.setPadding(0, (int) DisplayUtil.dpToPx(getActivity(), 48), 0, 0);
        headerDecoration = new StickyRecyclerHeadersDecoration((StickyRecyclerHeadersAdapter) getAdapter());
        // The decoration reads header views from the same adapter the parent set on this
        // RecyclerView in super.onViewCreated.
        listView.addItemDecoration(headerDecoration);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause; RecyclerView's observable throws
        // IllegalStateException if the same observer is registered twice.
        getAdapter().registerAdapterDataObserver(adapterObserver);
    }

    @Override
    public void onPause() {
        getAdapter().unregisterAdapterDataObserver(adapterObserver);
        super.onPause();
    }

    @Override
    public void onDownloaded(Object o) {
        super.onDownloaded(o);
        // Only a positive index scrolls: 0 is already the top, and a negative result means there
        // is no row to jump to.
        int todayIndex = ((DateHeaderMatchAdapter) getAdapter()).findTodayPosition();
        if (todayIndex > 0) {
            final RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.listView);
            // Today's first row, under its day header, goes to the top of the list: scrollToPosition
            // would only bring it into view, which leaves a short list at yesterday's rows.
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(todayIndex, 0);
        }
    }

    @Override
    protected void showEmpty() {
        // Favorites shows a list row rendered by the holder registered in onCreate, not the
        // presenter message of the parent.
        getAdapter().addItem(new ItemWrapper(R.layout.row_no_favorites, null));
        getAdapter().endBatch();
    }

    @Override
    public void onStartLoading() {
        super.onStartLoading();
        // Cleared when a load begins so a stale placeholder does not sit beside freshly loaded
        // rows.
        getAdapter().removeItemsOfType(R.layout.row_no_favorites);
        getAdapter().endBatch();
    }

    @Override
    public void onStopLoading() {
        super.onStopLoading();
        getAdapter().removeItemsOfType(R.layout.row_no_favorites);
        getAdapter().endBatch();
    }
}

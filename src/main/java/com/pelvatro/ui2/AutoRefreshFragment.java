/*
 * Shows a match list with pull-to-refresh and an optional reload every 15 seconds, on top of
 * ProviderListFragment, which owns the adapter and the child ProviderFragment that loads the data.
 * The loader reports through the LoaderCallback methods. onStartLoading and onStopLoading switch
 * the LoadingErrorPresenter and the swipe spinner. onDownloaded puts rows into the adapter, and
 * onError shows a message that reloads when tapped. Timed reloads run only after startAutoRefresh
 * sets refreshScheduled: from then on each onRefresh posts refreshTask again on the handler.
 * stopAutoRefresh, also called from onPause, removes the pending post and clears the flag.
 */
package com.pelvatro.ui2;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartario.util.DisplayUtil;
import com.gartario.util.logging.Log2;
import com.pelvatro.R;
import com.pelvatro.filter.LoadingErrorPresenter;
import com.pelvatro.ui.matchlist.MatchAdapter;
import com.pelvatro.bus.BusProvider;
import com.pelvatro.presenter.DataListener;
import com.pelvatro.loaders.ErrorResult;
import com.pelvatro.loaders.MatchSearchLoader;
import com.pelvatro.util.CalendarProvider;

import java.util.ArrayList;
import java.util.HashSet;

public class AutoRefreshFragment extends ProviderListFragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout refreshLayout;
    private LoadingErrorPresenter loadingErrorPresenter;
    /**
     * Gates scheduleRefresh: while it is false, onRefresh reloads once and posts nothing, so a
     * swipe or an error tap alone never starts the timer.
     */
    private boolean refreshScheduled = false;
    /**
     * Created with the fragment, so it posts to the looper of the thread that constructs the
     * fragment, and refreshTask runs there.
     */
    private Handler handler = new Handler();
    /**
     * Its onRefresh call posts this same task again 15 s later, which repeats the reload for as
     * long as refreshScheduled stays true.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            Log2.debug("Scheduled refresh");
            onRefresh();
        }
    };

    /**
     * The class names go into the arguments so ProviderListFragment can build both by reflection
     * after a re-creation. setParams runs while no provider exists yet, so params are held as
     * pending until onActivityCreated.
     */
    public static AutoRefreshFragment newInstance(Class<? extends MatchAdapter> adapter,
                                                  Class<? extends DataListener> provider,
                                                  @Nullable Bundle params) {
        AutoRefreshFragment fragment = new AutoRefreshFragment();
        fragment.setParams(params);
        Bundle args = new Bundle();
        args.putString(PROVIDER_ARG, provider.getName());
        args.putString(ADAPTER_ARG, adapter.getName());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate, which builds the adapter by reflection; if that failed,
        // getAdapter() is null and the presenter gets null.
        loadingErrorPresenter = new LoadingErrorPresenter(getAdapter());
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_matches_new, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        refreshLayout.setOnRefreshListener(this);
        // The spinner's resting position is 84 dp turned into pixels for the screen density.
        refreshLayout.setProgressViewOffset(false, 0, (int) DisplayUtil.dpToPx(getContext(), 84));
        refreshLayout.setColorSchemeResources(R.color.holo_blue_bright,
                R.color.holo_green_light, R.color.holo_orange_light, R.color.holo_red_light);
        RecyclerView listView = (RecyclerView) view.findViewById(R.id.listView);
        // Only the start of a drag hides the soft keyboard; settling and idle states leave it
        // alone.
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                    CalendarProvider.hideKeyboard(getActivity());
                }
            }
        });
    }

    @Override
    public void onResume() {
        // The filter is restored before super.onResume starts the reload, so that load uses it.
        restoreFilter();
        super.onResume();
    }

    /**
     * Reads the tournament set from the default args that MatchSearchLoader.createArgs builds. If
     * there is none, the provider's arguments are left as they are. Otherwise the set replaces the
     * provider's "tournaments" entry, and the filter, nested-list and non-match rows are removed
     * from the adapter.
     */
    private void restoreFilter() {
        // getSerializable returns null when the key is absent, which ends the method below.
        HashSet filter = (HashSet) MatchSearchLoader.createArgs(0L, 0L).getSerializable("tournaments");
        if (filter == null) {
            return;
        }

        HashSet options = (HashSet) getProvider().ensureArguments().getSerializable("tournaments");
        if (null != options || null != filter) {
            getProvider().ensureArguments().putSerializable("tournaments", filter);
            // The adapter is null when reflective creation failed in
            // ProviderListFragment.onCreate.
            if (getAdapter() != null) {
                getAdapter().removeItemsOfType(R.layout.row_match_status_filter);
                getAdapter().removeItemsOfType(R.layout.row_recycle_list_view);
                getAdapter().removeNonMatchItems();
                getAdapter().endBatch();
            }
        }
    }

    @Override
    public void onPause() {
        // The timer is cancelled first so refreshTask cannot reload a paused fragment;
        // refreshScheduled turns false, so only another startAutoRefresh restarts it.
        stopAutoRefresh();
        refreshLayout.setRefreshing(false);
        BusProvider.getInstance().unregister(this);
        super.onPause();
    }

    /**
     * scheduleRefresh removes any pending task before posting, so a manual swipe restarts the 15 s
     * countdown rather than adding a second timer.
     */
    @Override
    public void onRefresh() {
        reloadData();
        scheduleRefresh(15000L);
    }

    @Override
    public void onDownloaded(Object o) {
        // The provider is expected to deliver an ArrayList; a null result throws at isEmpty.
        ArrayList matchWrappers = (ArrayList) o;
        // An empty result clears the old rows and shows the empty message at once.
        if (matchWrappers.isEmpty()) {
            getAdapter().setMatches(matchWrappers);
            showEmpty();
        } else {
            // When the view is already gone, non-empty results are only logged and the adapter
            // keeps its old rows.
            if (getView() == null) {
                Log2.error("Something went not ok!");
            } else {
                getAdapter().setMatches(matchWrappers);
            }
        }
    }

    protected void showEmpty() {
        loadingErrorPresenter.setAction(getString(R.string.no_matches), null);
    }

    @Override
    public void onError(ErrorResult errorResult) {
        // The text is the error string, the exception message, a newline, then the
        // touch-to-refresh string; a null exception message is concatenated as "null".
        String message = getString(R.string.error) + errorResult.getException().getMessage();
        message += "\n";
        message += getString(R.string.touch_to_refresh);
        // A tap calls onRefresh, which also pushes the next timed reload back if auto-refresh is
        // on.
        loadingErrorPresenter.setAction(message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
    }

    @Override
    public void onStartLoading() {
        loadingErrorPresenter.onResume();
    }

    @Override
    public void onStopLoading() {
        // Runs whether the load ended in data or in an error, so the swipe spinner always stops.
        refreshLayout.setRefreshing(false);
        loadingErrorPresenter.onPause();
    }

    /**
     * Does nothing while already scheduled. onRefresh runs while the flag is still false, so its
     * own scheduleRefresh only logs; the flag is then set and the first tick is posted. Example: a
     * call at 0 s reloads now, then at 15 s, 30 s, and so on.
     */
    public void startAutoRefresh() {
        if (!refreshScheduled) {
            onRefresh();
            refreshScheduled = true;
            scheduleRefresh(15000L);
        }
    }

    public void stopAutoRefresh() {
        handler.removeCallbacks(refreshTask);
        refreshScheduled = false;
    }

    /**
     * Removing before posting keeps at most one refreshTask pending on the handler.
     */
    private void scheduleRefresh(long timeout) {
        if (!refreshScheduled) {
            Log2.debug("Can't reschedule");
        } else {
            handler.removeCallbacks(refreshTask);
            handler.postDelayed(refreshTask, timeout);
            Log2.debug("Rescheduling for %d", timeout);
        }
    }
}

/*
 * Shows a match scoreboard inside an expandable card that can also be dragged. onCreate injects
 * matchId and teamAId. getProviderClass and getProviderArgs then give the base class
 * MatchInfoLoader and the match id it should load. The loader callbacks (onStartLoading,
 * onDownloaded, onError and onStopLoading) all drive one ScoreboardScreen adapter, which is
 * created in onCreate and set on the RecyclerView in onCreateView. The adapter's player row count
 * decides whether a retry action is shown in place of rows.
 */
package com.pelvatro.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvatro.R;
import com.pelvatro.adapter.ScoreboardScreen;
import com.pelvatro.model.match.MatchTeams;
import com.pelvatro.presenter.DataListener;
import com.pelvatro.loaders.ErrorResult;
import com.pelvatro.loaders.MatchInfoLoader;
import com.pelvatro.view.WrappingRecyclerViewLayoutManager;
import com.hannesdorfmann.fragmentargs.annotation.Arg;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;
import com.jmedeisis.draglinearlayout.DragLinearLayout;

@FragmentWithArgs
public class ScoreboardFragment extends BaseExpandableFragment {
    @Arg
    long matchId;
    @Arg
    long teamAId;
    /**
     * Created once per fragment in onCreate, so the same adapter is set on each RecyclerView that
     * onCreateView inflates.
     */
    private ScoreboardScreen scoreboardAdapter;
    /**
     * Shared by every retry action set on the adapter; a tap asks the base class to load again
     * through reloadProvider.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            reloadProvider();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before getProviderArgs() or onDownloaded() read matchId and teamAId. It
        // throws IllegalStateException if the arguments are missing.
        ScoreboardFragmentBuilder.inject(this);
        // Relies on getActivity(), which is available in onCreate because the fragment is attached
        // by then.
        scoreboardAdapter = new ScoreboardScreen(getActivity());
    }

    @Override
    protected String getHeaderTitle() {
        return "Scoreboard";
    }

    @Override
    protected Class<? extends DataListener> getProviderClass() {
        return MatchInfoLoader.class;
    }

    @Override
    protected Bundle getProviderArgs() {
        // The loader is given only the match id, under the key "matchId". teamAId is applied
        // afterwards, in onDownloaded().
        Bundle args = new Bundle(1);
        args.putLong("matchId", matchId);
        return args;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scoreboard, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.listView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new WrappingRecyclerViewLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(scoreboardAdapter);
        return view;
    }

    @Override
    public void onViewCreated(final View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Drag support applies only when the card sits directly in a DragLinearLayout; anywhere
        // else the view is left as it is.
        if (rootView.getParent() instanceof DragLinearLayout) {
            rootView.setTag(getTag());
            final DragLinearLayout dragLayout = (DragLinearLayout) rootView.getParent();
            dragLayout.setViewDraggable(rootView);
            // The long press is bound to the expandable header, not to the whole card, and
            // returning true consumes it so no click follows.
            getHeaderController().getExpandableView().getHeaderLayout().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    dragLayout.startDrag(rootView);
                    return true;
                }
            });
        }
    }

    @Override
    public void onDownloaded(Object data) {
        // A null result carries no match. If no player rows exist, the content is hidden and a
        // retry prompt is offered. Otherwise setMatch is skipped and the adapter's onDestroy runs
        // instead.
        if (data == null) {
            if (scoreboardAdapter.getPlayerRowCount() < 1) {
                setContentVisible(false);
                scoreboardAdapter.setAction("Currently no scoreboards", retryClickListener);
            } else {
                scoreboardAdapter.onDestroy();
            }
            super.onDownloaded(data);
            return;
        }
        setContentVisible(true);
        MatchTeams matchTeams = (MatchTeams) data;
        // swapSidesIfNeeded runs before setMatch, so the adapter receives matchTeams after any
        // side swap keyed on teamAId.
        matchTeams.swapSidesIfNeeded(teamAId);
        scoreboardAdapter.setMatch(matchTeams);
        // Checked again after setMatch: a match that yields zero player rows still gets the retry
        // prompt, although the content stays visible.
        if (scoreboardAdapter.getPlayerRowCount() < 1) {
            scoreboardAdapter.setAction("Currently no scoreboards", retryClickListener);
        } else {
            scoreboardAdapter.onDestroy();
        }
        // The base class is told in both branches; animateContentHeight follows only on this path,
        // after new data was handed to the adapter.
        super.onDownloaded(data);
        animateContentHeight();
    }

    @Override
    public void onError(ErrorResult errorResult) {
        // Errors surface only when nothing is shown yet; with rows present, a failed load leaves
        // the current scoreboard untouched.
        if (scoreboardAdapter.getPlayerRowCount() < 1) {
            scoreboardAdapter.setAction("Something went wrong\nClick to refresh", retryClickListener);
            animateContentHeight();
        }
    }

    @Override
    public void onStartLoading() {
        super.onStartLoading();
        // onResume on the adapter and the height animation run only while the adapter has no
        // player rows; a reload over existing rows skips both.
        if (scoreboardAdapter.getPlayerRowCount() < 1) {
            scoreboardAdapter.onResume();
            animateContentHeight();
        }
    }

    @Override
    public void onStopLoading() {
        super.onStopLoading();
        // Unlike onStartLoading, this calls onPause whatever the row count is.
        scoreboardAdapter.onPause();
    }
}

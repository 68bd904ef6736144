/*
 * Match log card built on BaseExpandableFragment: its provider is MessageLoader with the match id,
 * and downloaded events are prepended to a MatchLogScreen list. Each result decides whether the
 * card is shown at all. It then lets the base class mark the data as loaded and animates the
 * content to its new height. An empty result hides the card behind a "Currently no logs" row, and
 * a failure shows a retry row only while the log is empty. Inside a DragLinearLayout, a long press
 * on the header starts dragging.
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

import com.gartario.util.DisplayUtil;
import com.pelvatro.R;
import com.pelvatro.adapter.MatchLogScreen;
import com.pelvatro.presenter.DataListener;
import com.pelvatro.loaders.ErrorResult;
import com.pelvatro.loaders.MessageLoader;
import com.pelvatro.view.WrappingRecyclerViewLayoutManager;
import com.hannesdorfmann.fragmentargs.annotation.Arg;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;
import com.jmedeisis.draglinearlayout.DragLinearLayout;

import java.util.ArrayList;

@FragmentWithArgs
public class MatchLogFragment extends BaseExpandableFragment {

    @Arg
    long matchId;

    private MatchLogScreen logAdapter;
    private int listHeight;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // matchId is filled here, and getProviderArgs reads it later in the base
        // onActivityCreated.
        MatchLogFragmentBuilder.injectArguments(this); // Use the arguments
        logAdapter = new MatchLogScreen(getActivity());
        // 315 dp is converted to pixels once and handed to the layout manager in onCreateView.
        listHeight = (int) DisplayUtil.dpToPx(getActivity(), 315.0F);
    }

    @Override
    protected String getHeaderTitle() {
        return "Match Log";
    }

    @Override
    protected Class<? extends DataListener> getProviderClass() {
        return MessageLoader.class;
    }

    @Override
    protected Bundle getProviderArgs() {
        Bundle args = new Bundle(1);
        args.putLong("matchId", matchId);
        return args;
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_match_log, container, false);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.listView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setLayoutManager(new WrappingRecyclerViewLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, true, listHeight));
        recyclerView.setAdapter(logAdapter);
        return contentView;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view.getParent() instanceof DragLinearLayout) {
            view.setTag(getTag()); // use fragment tag as view tag
            final DragLinearLayout parent = (DragLinearLayout) view.getParent();
            parent.setViewDraggable(view);
            getHeaderController().getExpandableView().getHeaderLayout().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    parent.startDrag(view);
                    return true;
                }
            });
        }

    }

    // ------------------- Match Loader Callbacks -------------------

    @Override
    public void onDownloaded(Object data) {
        // Events are prepended, so each reload adds to the rows already held rather than replacing
        // them.
        ArrayList operations = (ArrayList) data;
        logAdapter.prependEvents(operations);
        // With no rows at all the card is hidden; otherwise the adapter's onDestroy is called and
        // the card is shown.
        if (logAdapter.getLogRowCount() < 1) {
            logAdapter.setAction("Currently no logs", retryClickListener);
            setContentVisible(false);
        } else {
            logAdapter.onDestroy();
            setContentVisible(true);
        }
        // The base call comes after the visibility change, so on the first result the header is
        // opened and loaded is set; the height animation runs last, so it measures the final rows.
        super.onDownloaded(data);
        animateContentHeight();
    }

    @Override
    public void onError(ErrorResult errorMessage) {
        // A failed refresh keeps an existing log on screen; only an empty log shows the retry row.
        if (logAdapter.getLogRowCount() < 1) {
            logAdapter.setAction("Something went wrong\nClick to refresh", retryClickListener);
            animateContentHeight();
        }

    }

    @Override
    public void onStartLoading() {
        super.onStartLoading();
        // The adapter is resumed only while the log is empty, but onStopLoading pauses it every
        // time.
        if (logAdapter.getLogRowCount() < 1) {
            logAdapter.onResume();
            animateContentHeight();
        }
    }

    @Override
    public void onStopLoading() {
        super.onStopLoading();
        logAdapter.onPause();
    }

    /**
     * Shared by the empty row and the error row; a tap runs the base reloadProvider.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            reloadProvider();
        }
    };
}

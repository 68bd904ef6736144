/*
 * Card listing a set of matches by id together with the two team scores; the list is fetched
 * lazily the first time the header is expanded. Arguments are injected in onCreate. onCreateView
 * builds a RecyclerView whose adapter maps each row layout to a holder type. onActivityCreated
 * adds a ProviderFragment running MatchesByIdsTask. onExpanded asks that provider to load until a
 * result has arrived. onDownloaded turns each Match into a wrapped row, and onError shows a retry
 * row that repeats the same load. When the card is hosted in a DragLinearLayout, a long press on
 * the header starts dragging it.
 */
package com.pelvatro.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartario.adapter.MultiTypeAdapter;
import com.gartario.recycler.BindableViewHolder;
import com.pelvatro.R;
import com.pelvatro.ui.matchlist.DelegatingMatchAdapter;
import com.pelvatro.ui.matchcard.MatchImageRowHolder;
import com.pelvatro.ui.matchcard.MobaMatchHolder;
import com.pelvatro.ui.matchcard.ScoreSetMatchHolder;
import com.pelvatro.ui.matchcard.TournamentHolder;
import com.pelvatro.loaders.ErrorResult;
import com.pelvatro.loaders.LoaderCallback;
import com.pelvatro.loaders.MatchesByIdsTask;
import com.pelvatro.ui2.ProviderFragment;
import com.pelvatro.model.match.Match;
import com.pelvatro.ui.ExpandToggleListener;
import com.pelvatro.util.TextViewUtil;
import com.pelvatro.view.DividerItemDecoration;
import com.hannesdorfmann.fragmentargs.annotation.Arg;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;
import com.jmedeisis.draglinearlayout.DragLinearLayout;

import java.util.ArrayList;

@FragmentWithArgs
public class HeadToHeadFragment extends Fragment implements ExpandToggleListener.ExpandListener, LoaderCallback<ArrayList<Match>> {

    @Arg
    ArrayList<Long> matchIds;

    @Arg(required = false)
    Integer scoreTeamA;

    @Arg(required = false)
    Integer scoreTeamB;


    private ExpandToggleListener headerController;
    private DelegatingMatchAdapter adapter;
    /**
     * Set on the first successful download and never cleared, so later expansions do not reload.
     */
    private boolean loaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fills the @Arg fields from the arguments bundle; it throws if the bundle or the match
        // ids are missing.
        HeadToHeadFragmentBuilder.injectArguments(this);
        headerController = new ExpandToggleListener(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_head_to_head, container, false);
        headerController.setListener(this);
        // Binds the layout as the expandable view; expand and collapse events come back through
        // the listener set just above.
        headerController.bindView(contentView.findViewById(R.id.expandableLayout));

        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.listView);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), R.drawable.list_divider);
        recyclerView.addItemDecoration(dividerItemDecoration);

        // Number of visible rows is capped at 4.5
        float numberOfItems = matchIds.size();
        // Up to four matches, the list is exactly that many rows tall; beyond four it is four and
        // a half rows, so the cut-off row hints at scrolling. With a 72 px row, 3 ids give 216 px
        // and 9 ids give 324 px; no ids give 0.
        if (numberOfItems > 4f) {
            numberOfItems = 4.5f; // mark that there is more
        }

        float height = getResources().getDimension(R.dimen.row_size);
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        layoutParams.height = (int) ((numberOfItems) * height);
        recyclerView.setLayoutParams(layoutParams);


        adapter = new DelegatingMatchAdapter(getActivity());
        // Each layout id is both the row's view type and the key for its holder, matching the
        // layouts chosen in buildRowItem.
        adapter.registerHolderCreator(R.layout.row_match_cs_content, new MultiTypeAdapter.ViewHolderCreator() {
            @Override
            public BindableViewHolder createHolder(View view) {
                return new ScoreSetMatchHolder(view);
            }
        });

        adapter.registerHolderCreator(R.layout.row_match_moba_content, new MultiTypeAdapter.ViewHolderCreator() {
            @Override
            public BindableViewHolder createHolder(View view) {
                return new MobaMatchHolder(view);
            }
        });

        adapter.registerHolderCreator(R.layout.row_match_score_content, new MultiTypeAdapter.ViewHolderCreator() {
            @Override
            public BindableViewHolder createHolder(View view) {
                return new TournamentHolder(view);
            }
        });

        adapter.registerHolderCreator(R.layout.row_match_esport_content, new MultiTypeAdapter.ViewHolderCreator() {
            @Override
            public BindableViewHolder createHolder(View view) {
                return new MatchImageRowHolder(view);
            }
        });

        recyclerView.setAdapter(adapter);


        // Scores that were not passed or are negative show a dash.
        TextViewUtil.setTextById(R.id.textViewTeamAScore, contentView, scoreTeamA != null && scoreTeamA >= 0 ? String.valueOf(scoreTeamA) : "-");
        TextViewUtil.setTextById(R.id.textViewTeamBScore, contentView, scoreTeamB != null && scoreTeamB >= 0 ? String.valueOf(scoreTeamB) : "-");

        return contentView;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only a DragLinearLayout parent makes the card draggable; the fragment tag is stored on
        // the view so the reordered view can be matched back to its fragment.
        if (view.getParent()  instanceof DragLinearLayout) {
            view.setTag(getTag()); // use fragment tag as view tag
            final DragLinearLayout parent = (DragLinearLayout) view.getParent();
            parent.setViewDraggable(view);
            headerController.getExpandableView().getHeaderLayout().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    parent.startDrag(view);
                    // Returning true consumes the long press so it does not also count as a header
                    // click.
                    return true;
                }
            });
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Added only on a fresh start; after a restore the child fragment manager already holds
        // the provider under its tag.
        if (savedInstanceState == null) {
            Bundle params = new Bundle();
            // The ids travel to the provider under the key "matchesIds".
            params.putSerializable("matchesIds", matchIds);
            Fragment providerFragment = ProviderFragment.newInstance(MatchesByIdsTask.class, params);
            getChildFragmentManager().beginTransaction()
                    .add(providerFragment, ProviderFragment.TAG)
                    .commit();
        }
    }

    // ------------------- Match Loader Callbacks -------------------

    @Override
    public void onDownloaded(ArrayList<Match> data) {
        // Marks the list as loaded first so that expanding again starts no new load; rows that are
        // not matches are removed, then the new rows are added and the batch is ended.
        loaded = true;
        adapter.removeNonMatchItems();

        ArrayList<MultiTypeAdapter.ItemWrapper> items = new ArrayList<>(data.size());
        for (Match match : data) {
            MultiTypeAdapter.ItemWrapper item = buildRowItem(match);
            items.add(item);
        }
        adapter.addItems(items);
        adapter.endBatch();
    }

    private MultiTypeAdapter.ItemWrapper buildRowItem(Match match) {
        final int matchType = match.getType();
        // Type 1 uses the score-set layout; types 2, 4 and 6 use the moba layout; types 3 and 5
        // use the image-row layout; anything else uses the score layout. For example, a type 7
        // match gets row_match_score_content.
        if (matchType == 1) {
            return new MultiTypeAdapter.ItemWrapper(R.layout.row_match_cs_content, match);
        } else if (matchType == 2 || matchType == 4 || matchType == 6) {
            return new MultiTypeAdapter.ItemWrapper(R.layout.row_match_moba_content, match);
        } else if (matchType == 6 || matchType == 3 || matchType == 5) {
            return new MultiTypeAdapter.ItemWrapper(R.layout.row_match_esport_content, match);
        } else {
            return new MultiTypeAdapter.ItemWrapper(R.layout.row_match_score_content, match);
        }
    }

    @Override
    public void onError(ErrorResult errorMessage) {
        // The retry row repeats the same lookup and load as onExpanded, whether or not data has
        // loaded.
        adapter.setAction("Something went wrong\nClick to refresh", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProviderFragment provider = (ProviderFragment) getChildFragmentManager().findFragmentByTag(ProviderFragment.TAG);
                if (provider != null) {
                    provider.setCallback(HeadToHeadFragment.this);
                    provider.loadProvider();
                }
            }
        });
    }

    @Override
    public void onStartLoading() {
        // The adapter's resume and pause calls bracket each load.
        adapter.onResume();
    }

    @Override
    public void onStopLoading() {
        adapter.onPause();
    }


    // ------------------- Header Expand Callbacks -------------------

    @Override
    public void onExpanded() {
        // Loading starts on the first expansion and repeats on later expansions only while no
        // result has arrived, for example after an error.
        if (!loaded) {
            ProviderFragment provider = (ProviderFragment) getChildFragmentManager().findFragmentByTag(ProviderFragment.TAG);
            if (provider != null) {
                provider.setCallback(this);
                provider.loadProvider();
            }
        }
    }

    @Override
    public void onCollapsed() {

    }
}

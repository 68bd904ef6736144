/*
 * Lists teams loaded by a child ProviderFragment that runs TeamsSortedTask; the user can pull to
 * refresh and tap a team to toggle it as a favorite. The loading callbacks switch the processing
 * layout, the swipe container and the empty view. A download updates the adapter, and an empty
 * result shows a message with a star icon instead of the list. The list loads on every resume, on
 * a swipe and on a LogoutEvent.
 */
package com.pelvatro.ui2;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartario.util.logging.Log2;
import com.pelvatro.R;
import com.pelvatro.adapter.TeamAdapter;
import com.pelvatro.bus.BusProvider;
import com.pelvatro.events.LogoutEvent;
import com.pelvatro.model.team.Team;
import com.pelvatro.loaders.ErrorResult;
import com.pelvatro.loaders.LoaderCallback;
import com.pelvatro.loaders.TeamsSortedTask;
import com.pelvatro.ui.FavoritesManager;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

public class TeamListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, LoaderCallback<ArrayList<Team>> {

    private SwipeRefreshLayout swipeRefresh;
    private ListView listView;
    private TeamAdapter teamAdapter;
    /**
     * After a re-creation the child is found by tag in onActivityCreated instead of being added
     * again.
     */
    private ProviderFragment providerFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        teamAdapter = new TeamAdapter(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain swipeContainer, a ListView with id listView, layoutProcessing, a
        // TextView emptyView and loadingView, since later code looks these ids up and casts them.
        View view = inflater.inflate(R.layout.fragment_matches, container, false);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light, R.color.holo_red_light);
        listView = (ListView) view.findViewById(R.id.listView);
        listView.setAdapter(teamAdapter);
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState == null) {
            providerFragment = ProviderFragment.newInstance(TeamsSortedTask.class.getName());
            getChildFragmentManager().beginTransaction().add(providerFragment, ProviderFragment.TAG).commit();
        } else {
            providerFragment = (ProviderFragment) getChildFragmentManager().findFragmentByTag(ProviderFragment.TAG);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The callback is set before loading, so results reach this instance even after a
        // re-creation.
        providerFragment.setCallback(this);
        providerFragment.loadProvider();
        // Registered only while resumed, so a LogoutEvent posted while paused is not handled here.
        BusProvider.getInstance().register(this);
    }

    @Subscribe
    public void onEvent(LogoutEvent event) {
        onRefresh();
    }

    @Override
    public void onPause() {
        BusProvider.getInstance().unregister(this);
        super.onPause();
    }

    @Override
    public void onDownloaded(ArrayList<Team> teams) {
        teamAdapter.setTeams(teams);
        // The ListView redraws only after this notify.
        teamAdapter.notifyDataSetChanged();
        View view = getView();
        // The empty message is built only while the view exists; a non-empty list is revealed by
        // onStopLoading.
        if (view != null && teams.isEmpty()) {
            view.findViewById(R.id.layoutProcessing).setVisibility(View.VISIBLE);
            view.findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
            TextView txtView = (TextView) view.findViewById(R.id.emptyView);
            Typeface tf = Typeface.create("sans-serif-thin", Typeface.NORMAL);
            txtView.setTypeface(tf);
            txtView.setGravity(Gravity.CENTER);
            // The size is in scaled pixels, the default unit of setTextSize.
            txtView.setTextSize(22);
            SpannableStringBuilder ssBuilder = new SpannableStringBuilder();
            ssBuilder.append("Click *");
            ImageSpan is = new ImageSpan(getActivity(), R.drawable.ic_star_unfilled);
            // The ImageSpan covers the final "*" of "Click *" and draws the star icon there: the
            // length is 7, so the span is 6..7.
            ssBuilder.setSpan(is, ssBuilder.length() - 1, ssBuilder.length(), 0);
            ssBuilder.append(" to see in favorites");
            txtView.setText(ssBuilder);
            view.findViewById(R.id.swipeContainer).setVisibility(View.GONE);
            view.findViewById(R.id.loadingView).setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(ErrorResult errorResult) {
        // Errors are only logged; the screen stays as the loading callbacks left it.
        Log2.error("Error %s", errorResult.getException().getMessage());
        errorResult.getException().printStackTrace();
    }

    @Override
    public void onStartLoading() {
        View view = getView();
        if (view != null) {
            view.findViewById(R.id.layoutProcessing).setVisibility(View.VISIBLE);
            // The list and the empty view stay hidden while a load runs.
            view.findViewById(R.id.swipeContainer).setVisibility(View.GONE);
            view.findViewById(R.id.emptyView).setVisibility(View.GONE);
        }
    }

    @Override
    public void onStopLoading() {
        View view = getView();
        if (view != null) {
            view.findViewById(R.id.layoutProcessing).setVisibility(View.GONE);
            view.findViewById(R.id.swipeContainer).setVisibility(View.VISIBLE);
            // Stops the spinner started by a swipe once the load ends.
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {
        providerFragment.loadProvider();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Team team = (Team) teamAdapter.getItem(position);
        // The row's holder is read from the view tag, and its favoriteIcon is passed so toggleTeam
        // can act on the icon shown in this row.
        TeamAdapter.ViewHolder holder = (TeamAdapter.ViewHolder) view.getTag();
        FavoritesManager.getInstance().toggleTeam(team.getId(), holder.favoriteIcon, getActivity());
    }
}

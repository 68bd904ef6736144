/*
 * Shows a team's matches in a paged RecyclerView. A headless ProviderFragment is created once with
 * TeamMatchesTask's class name, and the intent extras become its arguments. In onResume the
 * activity registers as its callback and asks PageLoader to refresh, and results arrive through
 * the LoaderCallback methods. The loading and error views are switched only while the adapter
 * holds no matches. The menu opens notification settings for the team id from the same intent.
 */
package com.pelvatro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.gartario.recycler.BindableViewHolder;
import com.gartario.adapter.MultiTypeAdapter.ItemWrapper;
import com.gartario.adapter.MultiTypeAdapter.ViewHolderCreator;
import com.pelvatro.R;
import com.pelvatro.holder.SpacerViewHolder;
import com.pelvatro.ui.matchlist.PagingMatchAdapter;
import com.pelvatro.loaders.ErrorResult;
import com.pelvatro.loaders.LoaderCallback;
import com.pelvatro.loaders.TeamMatchesTask;
import com.pelvatro.ui.PageLoader;
import com.pelvatro.ui2.ProviderFragment;

/**
 * Activity to show list of Teams matches
 */
public class TeamMatchesActivity extends BaseActivity implements
        LoaderCallback<TeamMatchesTask.TeamMatchesResult> {

    /**
     * Extra holding the team name. Without it, string concatenation puts the text "null" at the
     * start of the title.
     */
    public static final String EXTRA_TEAM_NAME = "teamName";

    private ProviderFragment matchesFragment;
    private PageLoader pageLoader = new PageLoader();
    private RecyclerView recyclerView;
    private PagingMatchAdapter matchesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_matches);

        ToolbarHelper.setupToolbar(this).setTitle(
                getIntent().getStringExtra(EXTRA_TEAM_NAME) + " " + getString(R.string.matches));

        matchesAdapter = new PagingMatchAdapter(this, pageLoader);
        // Registers a spacer row type whose holders are built by SpacerViewHolder.
        matchesAdapter.addItemWithCreator(new ItemWrapper(R.layout.row_empty_space, 1), new ViewHolderCreator() {
            @Override
            public BindableViewHolder createHolder(View itemView) {
                return new SpacerViewHolder(itemView);
            }
        });

        // A fresh start adds a new headless fragment under its TAG. After recreation the existing
        // one is found by that tag, so loading state is not duplicated.
        if (savedInstanceState == null) {
            matchesFragment = ProviderFragment.newInstance(TeamMatchesTask.class.getName());
            getSupportFragmentManager().beginTransaction().add(matchesFragment, ProviderFragment.TAG).commit();
        } else {
            matchesFragment = (ProviderFragment) getSupportFragmentManager().findFragmentByTag(ProviderFragment.TAG);
        }
        // The intent extras are copied into the fragment arguments after every creation, including
        // recreation.
        matchesFragment.ensureArguments().putAll(getIntent().getExtras());

        // The pager is tied to the same fragment that runs the task.
        pageLoader.setParams(matchesFragment);
        recyclerView = (RecyclerView) findViewById(R.id.listView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        LinearLayoutManager lm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(lm);
        recyclerView.setAdapter(matchesAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.notification_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (R.id.notificationSettings == item.getItemId()) {
            startActivity(new Intent(this, PreferencesTeamNotificationActivity.class)
                    .putExtra(PreferencesTeamNotificationActivity.EXTRA_TEAM_ID, getIntent().getLongExtra(PreferencesTeamNotificationActivity.EXTRA_TEAM_ID, -1L)));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The callback must be set before refresh so that results reach this activity. This runs
        // on every resume, so returning from settings reloads the list.
        matchesFragment.setCallback(this);
        pageLoader.refresh();
    }

    @Override
    public void onDownloaded(TeamMatchesTask.TeamMatchesResult data) {
        // Any delivered page hides the processing layout, even when it holds no matches.
        findViewById(R.id.layoutProcessing).setVisibility(View.GONE);
        findViewById(R.id.listView).setVisibility(View.VISIBLE);

        // The pager records the page before the adapter shows its matches. The first page
        // replaces the rows of an earlier load.
        pageLoader.onPageLoaded(data);
        if (data.offset == 0) {
            matchesAdapter.clearMatches();
        }
        matchesAdapter.setMatches(data.matches);
        // A team without matches gets the empty row, as the day lists do.
        if (matchesAdapter.countMatches() < 1) {
            matchesAdapter.setAction(getString(R.string.no_matches), null);
        }
    }

    @Override
    public void onError(ErrorResult error) {
        // An error is shown only over an empty list; if rows are already on screen they stay and
        // the error is not shown.
        if (matchesAdapter.countMatches() < 1) {
            findViewById(R.id.layoutProcessing).setVisibility(View.VISIBLE);
            findViewById(R.id.textViewError).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStartLoading() {
        // The full-screen spinner is shown only while nothing is listed; later page loads leave
        // the list visible.
        if (matchesAdapter.countMatches() < 1) {
            findViewById(R.id.layoutProcessing).setVisibility(View.VISIBLE);
            findViewById(R.id.loadingView).setVisibility(View.VISIBLE);
            findViewById(R.id.textViewError).setVisibility(View.GONE);
        }
        // Called on every loading start, whatever the match count.
        matchesAdapter.onResume();
    }

    @Override
    public void onStopLoading() {
        if (matchesAdapter.countMatches() < 1) {
            findViewById(R.id.layoutProcessing).setVisibility(View.VISIBLE);
            findViewById(R.id.loadingView).setVisibility(View.GONE);
            findViewById(R.id.textViewError).setVisibility(View.GONE);
        }
        // Paired with onResume in onStartLoading, and called on every loading stop.
        matchesAdapter.onPause();
    }
}

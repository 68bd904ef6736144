/*
 * Shows one match: a header with both teams, their scores, favorite stars and a status line, then
 * a stack of info sections that the user can reorder by dragging. A ProviderFragment with no view
 * loads the match through MatchDetailsLoader and reports back through the LoaderCallback methods.
 * onDownloaded stores the match, rebinds the header and posts a MatchEvent on the bus. While the
 * activity is resumed, a Handler reloads every 10 seconds, and onPause stops that loop and leaves
 * the bus. The sections are built only on the first bind, and each is committed in the order the
 * user saved; onSwap writes that order.
 */
package com.pelvatro.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.Pair;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gartario.util.Assert;
import com.gartario.util.DisplayUtil;
import com.pelvatro.R;
import com.pelvatro.bus.BusProvider;
import com.pelvatro.events.MatchEvent;
import com.pelvatro.events.MatchIdEvent;
import com.pelvatro.events.UserIdEvent;
import com.pelvatro.loaders.ErrorResult;
import com.pelvatro.loaders.LoaderCallback;
import com.pelvatro.loaders.MatchDetailsLoader;
import com.pelvatro.dialog.RateAppDialog;
import com.pelvatro.ui.FavoritesManager;
import com.pelvatro.ui2.ProviderFragment;
import com.pelvatro.fragment.HeadToHeadFragment;
import com.pelvatro.fragment.HeadToHeadFragmentBuilder;
import com.pelvatro.fragment.MatchLogFragmentBuilder;
import com.pelvatro.fragment.OddsFragment;
import com.pelvatro.fragment.ScoreboardFragmentBuilder;
import com.pelvatro.fragment.TeamMatchesFragmentBuilder;
import com.pelvatro.fragment.TeamStatsCompareFragmentBuilder;
import com.pelvatro.fragment.TournamentInfoFragmentBuilder;
import com.pelvatro.scoredetails.CsgoMapScoresFragment;
import com.pelvatro.scoredetails.GoldDetailScoresFragment;
import com.pelvatro.scoredetails.GoldScoresFragment;
import com.pelvatro.scoredetails.RoundsFragment;
import com.pelvatro.scoredetails.ScoreDetailsFragment;
import com.pelvatro.scoredetails.StarsScoresFragment;
import com.pelvatro.model.match.Details;
import com.pelvatro.model.match.Match;
import com.pelvatro.model.sport.MatchType2;
import com.pelvatro.model.sport.MatchType4;
import com.pelvatro.model.sport.MatchType6;
import com.pelvatro.model.sport.PeriodMatch;
import com.pelvatro.model.sport.SetsMatch;
import com.pelvatro.model.team.Team;
import com.pelvatro.preferences.UserPreferences;
import com.pelvatro.view.TouchAreaHelper;
import com.pelvatro.view.transform.CircleBorderTransformation;
import com.jmedeisis.draglinearlayout.DragLinearLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.greenrobot.eventbus.Subscribe;

public class MatchActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener,
        LoaderCallback<Match>,
        DragLinearLayout.OnViewSwapListener {

    public static final String EXTRA_MATCH_ID = "matchId";
    private SwipeRefreshLayout swipeRefreshLayout;
    private long matchId;

    /**
     * On first creation it is added under ProviderFragment.TAG. After recreation the fragment
     * manager restores it and it is found again by that tag.
     */
    private ProviderFragment loaderFragment;
    /**
     * Null until the first successful download. Until then the loading callbacks drive the
     * full-screen processing layout, and the team and favorite click listeners ignore clicks.
     */
    @Nullable
    private Match match;

    /**
     * Created with the no-argument constructor while the activity is being built, so it posts to
     * the main thread's Looper and refreshRunnable runs on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Sets the callback again before each load, then posts itself again. This makes a 10 second
     * loop that only cancelRefresh ends.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            loaderFragment.setCallback(MatchActivity.this);
            loaderFragment.loadProvider();
            scheduleRefresh();
        }
    };
    private View.OnClickListener teamAClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (match != null) {
                openTeamMatches(match.getTeamA());
            }
        }
    };
    private View.OnClickListener teamBClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (match != null) {
                openTeamMatches(match.getTeamB());
            }
        }
    };

    /**
     * Casts the clicked view to ImageView, so this listener must only be attached to the favorite
     * star images.
     */
    private View.OnClickListener favoriteTeamAClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (match != null) {
                FavoritesManager.getInstance().toggleTeam(
                        match.getTeamA().getId(),
                        (ImageView) v,
                        MatchActivity.this);
            }
        }
    };

    private View.OnClickListener favoriteTeamBClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (match != null) {
                FavoritesManager.getInstance().toggleTeam(
                        match.getTeamB().getId(),
                        (ImageView) v,
                        MatchActivity.this);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match);


        ToolbarHelper.setupToolbar(this).setTitle("Match info");
        // A missing extra gives -1, which MatchDetailsLoader reports as an error.
        matchId = getIntent().getLongExtra(EXTRA_MATCH_ID, -1);

        // With no saved state the loader fragment is created and added. With saved state the
        // restored instance is reused, so a second one is never added.
        if (savedInstanceState == null) {
            loaderFragment = ProviderFragment.newInstance(MatchDetailsLoader.class.getName());
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(loaderFragment, ProviderFragment.TAG)
                    .commit();
        } else {
            loaderFragment = (ProviderFragment) getSupportFragmentManager().findFragmentByTag(ProviderFragment.TAG);
        }

        // Runs on both paths, so a recreated loader still gets the id from the current intent.
        loaderFragment.ensureArguments().putLong(EXTRA_MATCH_ID, matchId);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.holo_blue_bright,
                R.color.holo_green_light,
                R.color.holo_orange_light,
                R.color.holo_red_light);

        findViewById(R.id.layoutTeamA).setOnClickListener(teamAClickListener);
        findViewById(R.id.layoutTeamB).setOnClickListener(teamBClickListener);

        ImageView imageViewFavoriteTeamA = (ImageView) findViewById(R.id.imageViewFavoriteTeamA);
        imageViewFavoriteTeamA.setOnClickListener(favoriteTeamAClickListener);
        TouchAreaHelper.expandTouchAreaDefault(imageViewFavoriteTeamA);
        ImageView imageViewFavoriteTeamB = (ImageView) findViewById(R.id.imageViewFavoriteTeamB);
        imageViewFavoriteTeamB.setOnClickListener(favoriteTeamBClickListener);
        TouchAreaHelper.expandTouchAreaDefault(imageViewFavoriteTeamB);

        DragLinearLayout content = (DragLinearLayout) findViewById(R.id.layoutContent);
        // The direct parent of layoutContent must be a ScrollView, or this cast fails. It is
        // passed to DragLinearLayout as its scroll container.
        content.setContainerScrollView((ScrollView) content.getParent());
        content.setOnViewSwapListener(this);

        RateAppDialog.showIfDue(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.add_to_favorites, menu);
        getMenuInflater().inflate(R.menu.notification_settings, menu);
        // The star reflects the match's current favorite state. It is worked out again each time
        // the menu is invalidated (see the event handlers below).
        menu.findItem(R.id.favorites).setIcon(FavoritesManager.getInstance().getStarIcon(matchId));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if (R.id.favorites == item.getItemId()) {
            FavoritesManager.getInstance().toggleEvent(
                    matchId,
                    findViewById(R.id.favorites),
                    this);
            result = true;
        } else if (R.id.notificationSettings == item.getItemId()) {
            startActivity(new Intent(this, PreferencesMatchNotificationActivity.class)
                    .putExtra(PreferencesMatchNotificationActivity.EXTRA_MATCH_ID, matchId));
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }


    /**
     * Both events only invalidate the menu, which runs onCreateOptionsMenu again so the star icon
     * is recomputed.
     */
    @Subscribe
    public void onEvent(UserIdEvent event) {
        invalidateOptionsMenu();
    }

    @Subscribe
    public void onEvent(MatchIdEvent event) {
        invalidateOptionsMenu();
    }

    /**
     * Runs on every download, including each 10 second refresh, so it must be repeatable: the
     * header is rebound each time, but sections are added only once.
     */
    private void bindMatch(Match match) {

        ImageView imageViewTeamALogo = (ImageView) findViewById(R.id.imageViewTeamALogo);
        TextView textViewTeamAName = (TextView) findViewById(R.id.textViewTeamAName);
        TextView textViewTeamAScore = (TextView) findViewById(R.id.textViewTeamAScore);

        bindTeam(imageViewTeamALogo,
                textViewTeamAName,
                textViewTeamAScore,
                match.getTeamA(),
                match.getScoreA());

        ImageView imageViewTeamBLogo = (ImageView) findViewById(R.id.imageViewTeamBLogo);
        TextView textViewTeamBName = (TextView) findViewById(R.id.textViewTeamBName);
        TextView textViewTeamBScore = (TextView) findViewById(R.id.textViewTeamBScore);

        bindTeam(imageViewTeamBLogo,
                textViewTeamBName,
                textViewTeamBScore,
                match.getTeamB(),
                match.getScoreB());

        ImageView imageViewFavoriteTeamA = (ImageView) findViewById(R.id.imageViewFavoriteTeamA);
        FavoritesManager.getInstance().setStarIcon(
                imageViewFavoriteTeamA,
                FavoritesManager.getInstance().isTeamFavorite(match.getTeamA().getId()));

        ImageView imageViewFavoriteTeamB = (ImageView) findViewById(R.id.imageViewFavoriteTeamB);
        FavoritesManager.getInstance().setStarIcon(
                imageViewFavoriteTeamB,
                FavoritesManager.getInstance().isTeamFavorite(match.getTeamB().getId()));

        TextView textViewMatchType = (TextView) findViewById(R.id.textViewMatchType);
        // With a best-of of 3 this gives the two lines "VS" and "BO3".
        StringBuilder s = new StringBuilder(128);
        s.append("VS")
                .append('\n')
                .append("BO")
                .append(match.getBestOf());
        textViewMatchType.setText(s.toString());

        TextView textViewMatchStatus = (TextView) findViewById(R.id.textViewMatchStatus);
        // The display time is computed against the clock at bind time, so it is updated only when
        // the next refresh binds again.
        textViewMatchStatus.setText(match.getDisplayTime(System.currentTimeMillis()));

        // The status pulses for state 0, or for state 1 once the kick-off time
        // has passed. Alpha goes from 1 to 0.3 in 500 ms and back, forever. Each bind starts a new
        // animation on the view, or clears the pulse once the match has left those states.
        if ((match.getStatusCode() == 1 && System.currentTimeMillis() > match.getKickOffTime()) || match.getStatusCode() == 0) {
            Animation animation = new AlphaAnimation(1, 0.30f);
            animation.setDuration(500);
            animation.setRepeatMode(Animation.REVERSE);
            animation.setRepeatCount(Animation.INFINITE);
            textViewMatchStatus.startAnimation(animation);
        } else {
            textViewMatchStatus.clearAnimation();
        }
        // addFragment tags each section with its class's simple name. Once a HeadToHeadFragment
        // section exists this lookup finds it, and later binds skip rebuilding the sections.
        if (getSupportFragmentManager().findFragmentByTag(HeadToHeadFragment.class.getSimpleName()) == null) {
            addInfoFragments(match);
        }
    }

    private void bindTeam(ImageView logoView,
                          TextView nameView,
                          TextView scoreView,
                          Team team,
                          int score) {

        // The logo loads in the background. The transformation gets white and a value of 24 dp
        // converted to pixels for this screen.
        Picasso.with(this)
                .load(team.getIconUrl())
                .transform(new CircleBorderTransformation(Color.WHITE, (int) DisplayUtil.dpToPx(logoView.getContext(), 24)))
                .into(logoView);

        nameView.setText(team.getName());
        scoreView.setText(String.valueOf(score));
    }

    /**
     * Needs match details, which the assert checks. Each section becomes its own pending
     * transaction paired with a saved position. The list is sorted, then committed in that order,
     * so the views appear in layoutContent in the user's order.
     */
    private void addInfoFragments(Match match) {
        Assert.isTrue(match.getDetails() != null);

        ArrayList<Pair<Integer, FragmentTransaction>> fragments = new ArrayList<>(16);

        ScoreDetailsFragment scoreDetailsFragment = null;
        // At most one score-details section is added, and the first matching type wins. An empty
        // score list adds no section. Rounds are used only for other types that have at least one
        // round.
        // CS:GO (game 1) is SetsMatch; GoldMatch is MatchType2 (League of Legends), GoldDetailMatch
        // MatchType4 (Dota 2), both with gold per map; StarsMatch is MatchType6 (Heroes of the
        // Storm, no gold).
        if (match instanceof SetsMatch) {
            ArrayList<SetsMatch.SetScore> scores = ((SetsMatch) match).getSets();
            scoreDetailsFragment = scores.isEmpty() ? null : CsgoMapScoresFragment.newInstance(scores);
        } else if (match instanceof MatchType4) {
            // These three branches cast to PeriodMatch, so MatchType4, MatchType2 and MatchType6
            // matches must be PeriodMatch instances, or a ClassCastException is thrown.
            ArrayList<PeriodMatch.PeriodScore> scores = ((PeriodMatch) match).getPeriods();
            scoreDetailsFragment = scores.isEmpty() ? null : GoldDetailScoresFragment.newInstance(scores);
        } else if (match instanceof MatchType2) {
            ArrayList<PeriodMatch.PeriodScore> scores = ((PeriodMatch) match).getPeriods();
            scoreDetailsFragment = scores.isEmpty() ? null : GoldScoresFragment.newInstance(scores);
        }else if (match instanceof MatchType6) {
            ArrayList<PeriodMatch.PeriodScore> scores = ((PeriodMatch) match).getPeriods();
            scoreDetailsFragment = scores.isEmpty() ? null : StarsScoresFragment.newInstance(scores);
        } else if(match.getDetails().getRounds().size() > 0){
            // The fallback is used only when no typed branch matched. It reads rounds from the
            // details, not from the match type.
            scoreDetailsFragment = RoundsFragment.create(match, match.getDetails().getRounds());
        }

        if (scoreDetailsFragment != null) {
            addFragment(fragments, scoreDetailsFragment);
        }

        // Only SetsMatch matches with a status code below 2 get the scoreboard and match log.
        // Finished or other states skip both.
        if (match instanceof SetsMatch && match.getStatusCode() < 2) {
            addFragment(fragments, ScoreboardFragmentBuilder.newInstance(matchId, match.getTeamA().getId()));
            addFragment(fragments, MatchLogFragmentBuilder.create(matchId));
        }

        Details details = match.getDetails();

        // The head-to-head section combines the details' head-to-head data with each team's
        // head-to-head count from its stats.
        Fragment headToHeadFragment = new HeadToHeadFragmentBuilder(details.getHeadToHead())
                .withScoreTeamA(details.getTeamAStats().getHeadToHeadCount())
                .withScoreTeamB(details.getTeamBStats().getHeadToHeadCount())
                .build();

        addFragment(fragments, headToHeadFragment);

        addFragment(fragments, TeamStatsCompareFragmentBuilder.newInstance(match.getDetails().getTeamAStats(), match.getDetails().getTeamBStats()));

        // TextUtils.isEmpty treats null and "" the same, so a match with no tournament name gets
        // no tournament section.
        if (!TextUtils.isEmpty(match.getTournamentName())) {
            addFragment(fragments,
                    TournamentInfoFragmentBuilder.newInstance(
                            match.getTournamentId(),
                            match.getTournamentName()));
        }

        addFragment(fragments, TeamMatchesFragmentBuilder.newInstance(match.getTeamA()));
        addFragment(fragments, TeamMatchesFragmentBuilder.newInstance(match.getTeamB()));

        if (match.hasOdds()) {
            addFragment(fragments,
                    OddsFragment.newInstance(match.getTeamAOdd(), match.getTeamBOdd()));
        }

        // Sections are added in the order the user arranged them
        Collections.sort(fragments, new Comparator<Pair<Integer, FragmentTransaction>>() {
            @Override
            public int compare(Pair<Integer, FragmentTransaction> lhs, Pair<Integer, FragmentTransaction> rhs) {
                // Sorts ascending by saved position. Collections.sort is stable, so equal
                // positions keep the order in which they were added. For example, if score details
                // saved 2, head-to-head 0 and stats 1, the commit order is head-to-head, stats,
                // score details.
                return lhs.first - rhs.first;
            }
        });

        for (Pair<Integer, FragmentTransaction> pair : fragments) {
            // Each section has its own transaction. They are queued in this loop order, and that
            // order decides how the views are stacked.
            pair.second.commit();
        }
    }

    /**
     * The simple class name is both the fragment tag and the preference key for its position. With
     * no saved order, the default is the list size at that moment. For example, the third section
     * added defaults to position 2, which keeps the order in which the sections were added.
     */
    private void addFragment(ArrayList<Pair<Integer, FragmentTransaction>> fragments,
                             Fragment fragment) {
        String tag = fragment.getClass().getSimpleName();
        int position = UserPreferences.getMatchDetailsOrder(tag, fragments.size());
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.layoutContent, fragment, tag);
        fragments.add(new Pair<>(position, transaction));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The callback is set again on every resume before loading, so results go to this activity
        // instance.
        loaderFragment.setCallback(this);
        loaderFragment.loadProvider();
        // Paired with the unregister in onPause, so bus events arrive only while the activity is
        // resumed.
        BusProvider.getInstance().register(this);
        scheduleRefresh();
    }

    @Override
    protected void onPause() {
        BusProvider.getInstance().unregister(this);
        cancelRefresh();
        super.onPause();
    }

    @Override
    public void onRefresh() {
        // A swipe loads immediately and restarts the 10 second countdown, so the timer does not
        // fire again right after a manual refresh.
        loaderFragment.loadProvider();
        scheduleRefresh();
    }

    @Override
    public void onDownloaded(Match match) {
        // Hides the processing layout and shows the content on every download, including
        // refreshes.
        findViewById(R.id.layoutProcessing).setVisibility(View.GONE);
        findViewById(R.id.swipeContainer).setVisibility(View.VISIBLE);
        this.match = match;
        bindMatch(match);
        // Other bus subscribers receive each freshly loaded match, not only the first one.
        BusProvider.getInstance().post(new MatchEvent(match));
    }

    @Override
    public void onError(ErrorResult error) {
        // After a match has been shown, a failed refresh changes nothing on screen and the old
        // data stays.
        if (match == null) {
            findViewById(R.id.layoutProcessing).setVisibility(View.VISIBLE);
            findViewById(R.id.textViewError).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStartLoading() {
        if (match == null) {
            findViewById(R.id.layoutProcessing).setVisibility(View.VISIBLE);
            findViewById(R.id.loadingView).setVisibility(View.VISIBLE);
            findViewById(R.id.textViewError).setVisibility(View.GONE);
        }
    }

    @Override
    public void onStopLoading() {
        if (match == null) {
            findViewById(R.id.layoutProcessing).setVisibility(View.VISIBLE);
            findViewById(R.id.loadingView).setVisibility(View.GONE);
            findViewById(R.id.textViewError).setVisibility(View.GONE);
        }
        ((SwipeRefreshLayout) findViewById(R.id.swipeContainer)).setRefreshing(false);
    }

    // Reloads the match every 10 seconds while the screen is shown
    private void scheduleRefresh() {
        // Removing before posting keeps at most one pending run, so repeated calls from onResume,
        // onRefresh and the runnable never stack up.
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, 10000);
    }

    private void cancelRefresh() {
        handler.removeCallbacks(refreshRunnable);
    }

    // Saves the new positions of the two swapped sections
    @Override
    public void onSwap(View view0, int pos0, View view1, int pos1) {
        // Each tag is stored one below the other view's position. For example, with pos0 = 3 and
        // pos1 = 4, tag0 is saved as 3 and tag1 as 2.
        int newPosition1 = pos0 - 1;
        // The view tags are read as the section keys. addInfoFragments uses the class simple names
        // as fragment tags.
        String tag0 = (String) view0.getTag();
        int newPosition0 = pos1 - 1;
        String tag1 = (String) view1.getTag();
        UserPreferences.create()
                .setMatchDetailsOrder(tag0, newPosition0)
                .setMatchDetailsOrder(tag1, newPosition1)
                .apply();
    }

    private void openTeamMatches(Team team) {
        Intent intent = new Intent(this, TeamMatchesActivity.class);
        // The team id and name travel under the literal keys "teamId" and "teamName".
        intent.putExtra("teamId", team.getId());
        intent.putExtra("teamName", team.getName());
        startActivity(intent);
    }


}

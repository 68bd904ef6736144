/*
 * Robolectric tests that check the match screen's live sections. The match log must add only new
 * lines and keep a bounded number of rows. The scoreboard counts as having content only once it
 * has team rows. WrappingRecyclerViewLayoutManager must stop at a height cap and count item
 * decoration offsets. MyExpandableView must grow towards the height its content needs at its
 * width. CsgoMapScoresFragment must recolour a map score when a MatchEvent on the bus turns a lead
 * into a tie. Each test builds its own activity and views.
 */
package com.pelvatro.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelvatro.R;
import com.pelvatro.adapter.MatchLogScreen;
import com.pelvatro.adapter.ScoreboardScreen;
import com.pelvatro.bus.BusProvider;
import com.pelvatro.events.MatchEvent;
import com.pelvatro.model.match.MatchTeams;
import com.pelvatro.model.sport.SetsMatch;
import com.pelvatro.scoredetails.CsgoMapScoresFragment;
import com.pelvatro.view.MyExpandableView;
import com.pelvatro.view.WrappingRecyclerViewLayoutManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the match screen's live sections rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchSectionsTest {

    /** Log lines as MessageLoader hands them over: newest first. */
    private static ArrayList<com.pelvatro.model.match.MatchEvent> lines(int... seconds) {
        ArrayList<com.pelvatro.model.match.MatchEvent> lines = new ArrayList<>();
        for (int s : seconds) {
            lines.add(new com.pelvatro.model.match.MatchEvent("line " + s, s * 1000L));
        }
        return lines;
    }

    @Test
    public void matchLogAddsOnlyTheNewLinesOnEachRefresh() {
        MatchLogScreen log = new MatchLogScreen(Robolectric.buildActivity(Activity.class).setup().get());
        log.prependEvents(lines(3, 2, 1));
        // The same three lines again must add nothing, so the log has to recognise lines it
        // already shows.
        log.prependEvents(lines(3, 2, 1));
        assertEquals(3, log.getLogRowCount());
        // Only 5 and 4 are new here, so 3 rows become 5.
        log.prependEvents(lines(5, 4, 3, 2, 1));
        assertEquals(5, log.getLogRowCount());
        log.prependEvents(lines(12, 11, 10, 9, 8, 7, 6)); // more new lines than kept: the latest 7 stay
        // The five earlier rows and the seven new ones make 12, yet the count stays at 7, so the
        // bound applies to the whole log.
        assertEquals(7, log.getLogRowCount());
    }

    @Test
    public void scoreboardHasContentOnlyWithRows() {
        ScoreboardScreen scoreboard = new ScoreboardScreen(Robolectric.buildActivity(Activity.class).setup().get());
        // An action message with no listener is not content, so hasContent stays false.
        scoreboard.setAction("Something went wrong\nClick to refresh", null);
        assertFalse(scoreboard.hasContent());

        // Gson's fromJson reads leniently, which accepts these unquoted names and single quotes.
        // Team A has one player and team B none, which is the smallest data that should give the
        // scoreboard a row.
        scoreboard.setMatch(new MatchTeams(new Gson().fromJson(
                "{teamA: {id: 1, players: [{player_name: 'a'}]}, teamB: {id: 2}}", com.pelvatro.api.model.MatchTeams.class)));
        assertTrue(scoreboard.hasContent());
    }

    /** Count items of the given size; a width of MATCH_PARENT fills the list. */
    private static RecyclerView.Adapter<RecyclerView.ViewHolder> items(final int count, final int width, final int height) {
        // Rows carry no data, so onBindViewHolder is empty; only their size matters to the layout
        // managers under test.
        return new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(width, height));
                // The anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return count;
            }
        };
    }

    @Test
    public void wrappingListStopsAtItsCap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        // The last argument, 120, is the height cap. Ten rows of 50 would need 500, which fits
        // under the AT_MOST 1000 limit, so only the cap can bring the height down to 120.
        list.setLayoutManager(new WrappingRecyclerViewLayoutManager(activity, LinearLayoutManager.VERTICAL, false, 120));
        list.setAdapter(items(10, ViewGroup.LayoutParams.MATCH_PARENT, 50));
        // An EXACTLY 300 width gives the MATCH_PARENT rows a real width to lay out at.
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        assertEquals(120, list.getMeasuredHeight());
    }

    @Test
    public void horizontalWrappingListCountsDividers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        // No cap is passed here, so only the content should decide the measured width.
        list.setLayoutManager(new WrappingRecyclerViewLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        list.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds 5 px on each side of every item: a 40 px item then takes 50 px, and three
                // take 150, within the AT_MOST 1000.
                outRect.set(5, 0, 5, 0);
            }
        });
        list.setAdapter(items(3, 40, 50));
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST));
        assertEquals(3 * (40 + 10), list.getMeasuredWidth());
    }

    @Test
    public void sectionExpandsTowardsTheHeightItsContentTakesAtItsWidth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The cast holds only while the layout's root view is a MyExpandableView.
        MyExpandableView section = (MyExpandableView) activity.getLayoutInflater()
                .inflate(R.layout.fragment_team_stats_compare, null);
        activity.setContentView(section);
        // a picture twice as wide as tall, scaled to the section's width
        ShapeDrawable picture = new ShapeDrawable();
        picture.setIntrinsicWidth(100);
        picture.setIntrinsicHeight(50);
        ImageView image = new ImageView(activity);
        // With adjustViewBounds, a MATCH_PARENT width and a WRAP_CONTENT height, the ImageView
        // keeps the drawable's 2:1 ratio, so its height becomes half the section's width.
        image.setAdjustViewBounds(true);
        image.setImageDrawable(picture);
        // Clearing the inflated content leaves the image as the only thing that sets the target
        // height.
        section.getContentLayout().removeAllViews();
        section.getContentLayout().addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Running the main looper lets the pending layout pass finish, so section.getWidth() has a
        // value before the expand starts.
        shadowOf(Looper.getMainLooper()).idle();

        section.expandContent();
        Animation grow = section.getContentLayout().getAnimation();
        // The first getTransformation call fixes the animation's start time at 0, so the next call
        // at half the duration lands at the midpoint.
        grow.getTransformation(0, new Transformation());
        grow.getTransformation(grow.getDuration() / 2, new Transformation());
        // The target is width / 2, and half way through the layout height should be half of that.
        // For example, a 480 px width gives a 240 px image and 120 at the midpoint.
        assertEquals(section.getWidth() / 2 / 2, section.getContentLayout().getLayoutParams().height);
    }

    private static ArrayList<SetsMatch.SetScore> map(int scoreA, int scoreB) {
        ArrayList<SetsMatch.SetScore> sets = new ArrayList<>();
        // For each team, the two numbers after the scores add up to that team's score: 8 and 2 for
        // 10, and 7 and 2 for 9.
        sets.add(new SetsMatch.SetScore("de_dust2", scoreA, scoreB, 8, scoreA - 8, 7, scoreB - 7, 1));
        return sets;
    }

    @Test
    public void liveMapScoreThatTiesLosesItsWinnerColours() {
        // AppCompatActivity is needed for getSupportFragmentManager.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, CsgoMapScoresFragment.newInstance(map(10, 9)), "maps").commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the child at index 1 of the score details, which this test treats as the single
        // map's row.
        View row = ((ViewGroup) activity.findViewById(R.id.contentScoreDetails)).getChildAt(1);
        TextView scoreB = (TextView) row.findViewById(R.id.textViewTeamBMapScore);
        // At 10 to 9, team B's trailing score is shown in red.
        assertEquals(Color.RED, scoreB.getCurrentTextColor());

        SetsMatch match = new SetsMatch();
        match.setSets(map(10, 10));
        // No looper idle follows the post, so the check below expects the subscriber to update the
        // colour during the post call itself.
        BusProvider.getInstance().post(new MatchEvent(match));
        // At 10 to 10 neither side leads, so the red colour must give way to black.
        assertEquals(Color.BLACK, scoreB.getCurrentTextColor());
    }
}

package com.pelvatro.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvatro.R;
import com.pelvatro.adapter.MatchLogScreen;
import com.pelvatro.bus.BusProvider;
import com.pelvatro.events.MatchEvent;
import com.pelvatro.model.sport.SetsMatch;
import com.pelvatro.scoredetails.CsgoMapScoresFragment;
import com.pelvatro.view.WrappingRecyclerViewLayoutManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 6: the rules the match screen's live sections rest on.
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
        log.prependMatches(lines(3, 2, 1));
        log.prependMatches(lines(3, 2, 1));
        assertEquals(3, log.getItemCount2());
        log.prependMatches(lines(5, 4, 3, 2, 1));
        assertEquals(5, log.getItemCount2());
        log.prependMatches(lines(12, 11, 10, 9, 8, 7, 6)); // more new lines than kept: the latest 7 stay
        assertEquals(7, log.getItemCount2());
    }

    @Test
    public void wrappingListStopsAtItsCap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new WrappingRecyclerViewLayoutManager(activity, LinearLayoutManager.VERTICAL, false, 120));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 10;
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        assertEquals(120, list.getMeasuredHeight());
    }

    private static ArrayList<SetsMatch.SetScore> map(int scoreA, int scoreB) {
        ArrayList<SetsMatch.SetScore> sets = new ArrayList<>();
        sets.add(new SetsMatch.SetScore("de_dust2", scoreA, scoreB, 8, scoreA - 8, 7, scoreB - 7, 1));
        return sets;
    }

    @Test
    public void liveMapScoreThatTiesLosesItsWinnerColours() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, CsgoMapScoresFragment.newInstance(map(10, 9)), "maps").commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        View row = ((ViewGroup) activity.findViewById(R.id.contentScoreDetails)).getChildAt(1);
        TextView scoreB = (TextView) row.findViewById(R.id.textViewTeamBMapScore);
        assertEquals(Color.RED, scoreB.getCurrentTextColor());

        SetsMatch match = new SetsMatch();
        match.setSets(map(10, 10));
        BusProvider.getInstance().post(new MatchEvent(match));
        assertEquals(Color.BLACK, scoreB.getCurrentTextColor());
    }
}

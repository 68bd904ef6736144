/*
 * Shows a checkable list of the tournaments passed in the intent for one game, with the
 * tournaments in the game's saved filter set listed first and each group sorted by name. Each row
 * holder is created with the game id. The Done button only finishes the activity.
 */
package com.pelvatro.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.gartario.adapter.MultiTypeAdapter;
import com.gartario.recycler.BindableViewHolder;
import com.pelvatro.R;
import com.pelvatro.holder.TournamentCheckViewHolder;
import com.pelvatro.model.Tournament;
import com.pelvatro.preferences.GamePreferences;
import com.pelvatro.view.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

public class PickTournamentsActivity extends BaseActivity {

    public static final String EXTRA_GAME_ID = "gameId";
    public static final String EXTRA_TOURNAMENTS = "tournaments";

    private int gameId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_tournaments);
        ToolbarHelper.setupToolbar(this).setTitle("Pick tournaments");

        // -1991 marks a missing extra. In that case a toast is shown and the activity finishes
        // without setting up the list.
        gameId = getIntent().getIntExtra(EXTRA_GAME_ID, -1991);
        if (gameId == -1991) {
            Toast.makeText(this, "Please pass game ID!", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            findViewById(R.id.buttonDone).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            RecyclerView rv = (RecyclerView) findViewById(R.id.listView);
            rv.setItemAnimator(new DefaultItemAnimator());
            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                    this,
                    LinearLayoutManager.VERTICAL,
                    false);
            rv.setLayoutManager(linearLayoutManager);
            rv.addItemDecoration(new DividerItemDecoration(this, R.drawable.list_divider));

            final MultiTypeAdapter adapter = new MultiTypeAdapter(this);
            adapter.registerHolderCreator(
                    R.layout.row_tournament,
                    new MultiTypeAdapter.ViewHolderCreator() {
                        @Override
                        public BindableViewHolder createHolder(View itemView) {
                            return new TournamentCheckViewHolder(itemView, gameId);
                        }
                    });

            // The tournament list must be in the intent, because the sort below uses it directly.
            ArrayList<Tournament> tournaments = getIntent().getParcelableArrayListExtra(EXTRA_TOURNAMENTS);

            // The filter set is read once here. The comparator uses it for every comparison, so
            // the order reflects the selection at the time the screen opened.
            final HashSet<Long> filterTournaments = GamePreferences.getFilterTournaments(gameId);
            Collections.sort(
                    tournaments,
                    new Comparator<Tournament>() {
                        @Override
                        public int compare(Tournament lhs, Tournament rhs) {
                            int result;
                            // Selected tournaments sort first, then by name within each group. For
                            // example, selected "B" with unselected "A" and "C" gives B, A, C. If
                            // lhs is selected and rhs is not, the result is 0 - 1 = -1, which puts
                            // lhs first.
                            int selected0 = filterTournaments.contains(lhs.getId()) ? 1 : 0;
                            int selected1 = filterTournaments.contains(rhs.getId()) ? 1 : 0;
                            if (selected0 == selected1) {
                                result = lhs.getName().compareTo(rhs.getName());
                            } else {
                                result = selected1 - selected0;
                            }
                            return result;
                        }
                    });
            for (Tournament tournament : tournaments) {
                adapter.addItem(new MultiTypeAdapter.ItemWrapper(R.layout.row_tournament, tournament));
            }
            // Called once after all rows are added and before the adapter is attached to the
            // RecyclerView.
            adapter.endBatch();
            rv.setAdapter(adapter);
        }
    }
}

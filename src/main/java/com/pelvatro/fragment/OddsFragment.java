/*
 * Card showing two odds strings: first the values passed to newInstance, then values from
 * MatchEvent posts on the bus. It subscribes in onResume and unsubscribes in onPause, so events
 * posted while it is paused are not applied. Inside a DragLinearLayout, a long press on the label
 * starts dragging the card.
 */
package com.pelvatro.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvatro.R;
import com.pelvatro.bus.BusProvider;
import com.pelvatro.events.MatchEvent;
import com.jmedeisis.draglinearlayout.DragLinearLayout;

import org.greenrobot.eventbus.Subscribe;

public class OddsFragment extends Fragment {

    private static final String KEY_TEAM_A = "oddA";
    private static final String KEY_TEAM_B = "oddB";

    public static OddsFragment newInstance(String teamA, String teamB) {
        OddsFragment odds = new OddsFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TEAM_A, teamA);
        args.putString(KEY_TEAM_B, teamB);
        odds.setArguments(args);
        return odds;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_odds, container, false);
        // The arguments are set by newInstance; the stored values stay on screen until the first
        // event.
        bindTeams(getArguments().getString(KEY_TEAM_A),
                getArguments().getString(KEY_TEAM_B),
                view);
        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view.getParent()  instanceof DragLinearLayout) {
            // Same tag-based drag setup as the other cards, but the drag starts from the label.
            view.setTag(getTag()); // use fragment tag as view tag
            final DragLinearLayout parent = (DragLinearLayout) view.getParent();
            parent.setViewDraggable(view);
            view.findViewById(R.id.textViewLabel).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    parent.startDrag(view);
                    return true;
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unregister in onPause, so the bus holds this fragment only while it is
        // resumed.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        BusProvider.getInstance().unregister(this);
        super.onPause();
    }

    @Subscribe
    public void onEvent(MatchEvent event) {
        // Events that arrive with no view are skipped; a match without odds shows a dash for each
        // team.
        if (getView() != null) {
            if (event.match.hasOdds()) {
                bindTeams(event.match.getTeamAOdd(), event.match.getTeamBOdd(), getView());
            } else {
                bindTeams("-", "-", getView());
            }
        }
    }

    private void bindTeams(String teamA, String teamB, View rootView) {
        ((TextView) rootView.findViewById(R.id.textViewOddTeamA)).setText(teamA);
        ((TextView) rootView.findViewById(R.id.textViewOddTeamB)).setText(teamB);

    }
}

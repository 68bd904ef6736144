/*
 * Shows one team's name and icon as a tappable card that opens TeamMatchesActivity for that team.
 * The Team argument is injected in onCreate and then read by onCreateView and onClick, so both
 * depend on inject having run. Inside a DragLinearLayout, a long press drags the card instead of
 * opening it.
 */
package com.pelvatro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvatro.R;
import com.pelvatro.activity.TeamMatchesActivity;
import com.pelvatro.model.team.Team;
import com.hannesdorfmann.fragmentargs.annotation.Arg;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;
import com.jmedeisis.draglinearlayout.DragLinearLayout;
import com.squareup.picasso.Picasso;

@FragmentWithArgs
public class TeamMatchesFragment extends Fragment implements View.OnClickListener {
    @Arg
    Team team;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TeamMatchesFragmentBuilder.inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_team_matches, container, false);
        // The whole card is the click target, and the fragment itself is the listener, handled in
        // onClick.
        view.setOnClickListener(this);
        TextView textViewTitle = (TextView) view.findViewById(R.id.textViewTeamName);
        textViewTitle.setText(team.getName());
        ImageView logo = (ImageView) view.findViewById(R.id.imageViewTeamLogo);
        // Picasso fetches the icon asynchronously and fills the ImageView when it arrives, after
        // this method has returned.
        Picasso.with(getActivity()).load(team.getIconUrl()).into(logo);
        return view;
    }

    @Override
    public void onViewCreated(final View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        if (rootView.getParent() instanceof DragLinearLayout) {
            rootView.setTag(getTag());
            final DragLinearLayout dragLayout = (DragLinearLayout) rootView.getParent();
            dragLayout.setViewDraggable(rootView);
            // This long-press listener sits on the same root view as the click listener. Returning
            // true consumes the press, so onClick does not also fire and open the activity.
            rootView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    dragLayout.startDrag(rootView);
                    return true;
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getActivity(), TeamMatchesActivity.class);
        // Only the id and name reach the activity, not the Team object. The two animation resource
        // ids are passed as extras for the started activity to read.
        intent.putExtra("teamId", team.getId());
        intent.putExtra("teamName", team.getName());
        intent.putExtra("enterTransition", R.anim.slide_left_in);
        intent.putExtra("exitTransition", R.anim.slide_right_out);
        startActivity(intent);
        // Called right after startActivity so that the slide animations apply to this transition.
        getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }
}

/*
 * Shows a tournament's name and logo as a card, with the logo URL built from the tournament id.
 * Both arguments are injected in onCreate before onCreateView reads them. Inside a
 * DragLinearLayout, the whole card can be dragged with a long press.
 */
package com.pelvatro.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvatro.PelvaTroApplication;
import com.pelvatro.R;
import com.pelvatro.model.Tournament;
import com.hannesdorfmann.fragmentargs.annotation.Arg;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;
import com.jmedeisis.draglinearlayout.DragLinearLayout;
import com.squareup.picasso.Picasso;

@FragmentWithArgs
public class TournamentInfoFragment extends Fragment {
    @Arg
    long tournamentId;
    /**
     * Set on the TextView exactly as given, so the builder must supply a real name.
     */
    @NonNull
    @Arg
    String tournamentName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TournamentInfoFragmentBuilder.inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tournament_info, container, false);
        TextView textViewTitle = (TextView) view.findViewById(R.id.textViewTournamentName);
        textViewTitle.setText(tournamentName);
        ImageView logo = (ImageView) view.findViewById(R.id.imageViewTournamentLogo);
        // Picasso gets the application instance as its context here, not the activity; the logo
        // arrives asynchronously after the view has been returned.
        Picasso.with(PelvaTroApplication.getInstance())
                .load(Tournament.buildImageUrl(tournamentId))
                .into(logo);
        return view;
    }

    @Override
    public void onViewCreated(final View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        if (rootView.getParent() instanceof DragLinearLayout) {
            rootView.setTag(getTag());
            final DragLinearLayout dragLayout = (DragLinearLayout) rootView.getParent();
            dragLayout.setViewDraggable(rootView);
            // Unlike the scoreboard and stats cards, the long press is bound to the whole root
            // view; returning true consumes it.
            rootView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    dragLayout.startDrag(rootView);
                    return true;
                }
            });
        }
    }
}

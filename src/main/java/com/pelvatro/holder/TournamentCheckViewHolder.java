/*
 * A row with a tournament's name, logo and a checkbox showing whether that tournament is in one
 * sport's saved filter set. The checkbox itself is not clickable. A click on the whole row toggles
 * it, updates the id set read from GamePreferences for sportId, saves the set and posts it on the
 * bus as an IdSetEvent. bind loads the logo with Picasso and sets the check from the same saved
 * set, so the row matches the preferences after each rebind.
 */
package com.pelvatro.holder;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartario.adapter.MultiTypeAdapter;
import com.gartario.recycler.BindableViewHolder;
import com.pelvatro.R;
import com.pelvatro.bus.BusProvider;
import com.pelvatro.events.IdSetEvent;
import com.pelvatro.model.Tournament;
import com.pelvatro.preferences.GamePreferences;
import com.squareup.picasso.Picasso;

import java.util.HashSet;

public class TournamentCheckViewHolder extends BindableViewHolder implements View.OnClickListener {
    private final TextView nameView;
    private final ImageView logoView;
    private final CheckBox checkBox;
    @Nullable
    private Tournament tournament;
    private final int sportId;

    public TournamentCheckViewHolder(View itemView, int sportId) {
        super(itemView);
        this.sportId = sportId;
        this.nameView = (TextView) itemView.findViewById(R.id.textViewName);
        this.logoView = (ImageView) itemView.findViewById(R.id.imageViewLogo);
        this.checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
        // Makes the row the only click target, so every toggle goes through onClick and updates
        // the saved set.
        this.checkBox.setClickable(false);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Null until the first bind; clicks before then are ignored.
        if (tournament != null) {
            // The set is read fresh on each click, changed by this tournament's id, then written
            // back and posted.
            final HashSet<Long> set = GamePreferences.getFilterTournaments(sportId);
            if (checkBox.isChecked()) {
                checkBox.setChecked(false);
                set.remove(tournament.getId());
            } else {
                checkBox.setChecked(true);
                set.add(tournament.getId());
            }
            GamePreferences.create().setFilterTournaments(sportId, set).apply();
            BusProvider.getInstance().post(new IdSetEvent(set));
        }
    }

    @Override
    public void bind(MultiTypeAdapter.ItemWrapper item) {
        tournament = ((Tournament) item.data);
        nameView.setText(tournament.getName());
        Picasso.with(logoView.getContext()).load(tournament.getImageUrl()).into(logoView);
        if (GamePreferences.getFilterTournaments(sportId).contains(tournament.getId())) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
    }
}

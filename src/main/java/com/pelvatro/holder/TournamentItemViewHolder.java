/*
 * One tournament entry in a selectable list. It shows the name, marks the view as selected from
 * the item's flag, and reports the tournament id to a TournamentListener when clicked.
 * TournamentItem pairs that flag with the tournament.
 */
package com.pelvatro.holder;

import android.view.View;
import android.widget.TextView;

import com.gartario.adapter.MultiTypeAdapter;
import com.gartario.recycler.BindableViewHolder;
import com.pelvatro.R;
import com.pelvatro.model.Tournament;

public class TournamentItemViewHolder extends BindableViewHolder implements View.OnClickListener {
    private final TournamentListener listener;
    private TextView nameView;
    private TournamentItem item;

    public TournamentItemViewHolder(View itemView, TournamentListener listener) {
        super(itemView);
        this.listener = listener;
        nameView = (TextView) itemView.findViewById(R.id.textViewName);
        itemView.setOnClickListener(this);
    }

    @Override
    public void bind(MultiTypeAdapter.ItemWrapper item) {
        TournamentItem data = (TournamentItem) item.data;
        this.item = data;
        nameView.setText(data.tournament.getName());
        nameView.setSelected(data.selected);
    }

    @Override
    public void onClick(View v) {
        // Reports only the id; the listener decides the selection, and the list must be rebound to
        // show it.
        listener.onTournamentSelected(item.tournament.getId());
    }

    public interface TournamentListener {
        void onTournamentSelected(long id);
    }

    public static class TournamentItem {
        public boolean selected;
        public Tournament tournament;

        public TournamentItem(boolean selected, Tournament tournament) {
            this.selected = selected;
            this.tournament = tournament;
        }

        /**
         * Equality and hash use only the tournament and ignore selected, so a set keeps one entry
         * per tournament, as Tournament.equals defines it, whatever the flag.
         */
        @Override
        public boolean equals(Object o) {
            boolean result;
            if (this == o) {
                result = true;
            } else if (o == null || getClass() != o.getClass()) {
                result = false;
            } else {
                TournamentItem that = (TournamentItem) o;
                result = tournament.equals(that.tournament);
            }
            return result;
        }

        @Override
        public int hashCode() {
            return tournament.hashCode();
        }
    }
}

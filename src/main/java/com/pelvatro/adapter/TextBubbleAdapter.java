/*
 * Adapter with a single row type, row_text_bubble, where each TournamentItemViewHolder gets the
 * listener passed to the constructor; the listener is final so the anonymous creator can capture
 * it.
 */
package com.pelvatro.adapter;

import android.app.Activity;
import android.view.View;

import com.gartario.adapter.MultiTypeAdapter;
import com.gartario.recycler.BindableViewHolder;
import com.pelvatro.R;
import com.pelvatro.holder.TournamentItemViewHolder;

public class TextBubbleAdapter extends MultiTypeAdapter {

    public TextBubbleAdapter(Activity activity, final TournamentItemViewHolder.TournamentListener listener) {
        super(activity);
        registerHolderCreator(R.layout.row_text_bubble, new ViewHolderCreator() {
            @Override
            public BindableViewHolder createHolder(View v) {
                return new TournamentItemViewHolder(v, listener);
            }
        });
    }
}

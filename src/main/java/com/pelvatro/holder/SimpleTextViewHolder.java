/*
 * Shows a MatchEvent's text in a row whose root view is the TextView itself. The cast in the
 * constructor fails if the layout root is any other kind of view. Clicks are accepted but do
 * nothing.
 */
package com.pelvatro.holder;

import android.view.View;
import android.widget.TextView;

import com.gartario.adapter.MultiTypeAdapter;
import com.gartario.recycler.BindableViewHolder;
import com.pelvatro.model.match.MatchEvent;

public class SimpleTextViewHolder extends BindableViewHolder implements View.OnClickListener {

    private final TextView textView;

    public SimpleTextViewHolder(View itemView) {
        super(itemView);
        textView = (TextView) itemView;
        itemView.setOnClickListener(this);
    }

    @Override
    public void bind(MultiTypeAdapter.ItemWrapper item) {
        final MatchEvent matchEvent = (MatchEvent) item.data;
        textView.setText(matchEvent.getText());
    }

    @Override
    public void onClick(View view) {
        //noop
    }
}

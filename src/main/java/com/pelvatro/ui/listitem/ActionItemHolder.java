/*
 * Shows a CallbackEntry's title and subtitle in a list row and runs the entry's callback when the
 * row is tapped; a bind must store the entry before a tap does anything.
 */
package com.pelvatro.ui.listitem;

import android.view.View;
import android.widget.TextView;

import com.gartario.adapter.MultiTypeAdapter;
import com.gartario.recycler.BindableViewHolder;
import com.pelvatro.R;
import com.pelvatro.model.entry.CallbackEntry;

public class ActionItemHolder extends BindableViewHolder implements View.OnClickListener {

    private CallbackEntry item;
    private final TextView titleView;
    private final TextView summaryView;

    public ActionItemHolder(View itemView) {
        super(itemView);
        // The whole row, not a child view, is the click target.
        itemView.setOnClickListener(this);
        titleView = (TextView) itemView.findViewById(R.id.title);
        summaryView = (TextView) itemView.findViewById(R.id.summary);
    }

    @Override
    public void bind(MultiTypeAdapter.ItemWrapper itemWrapper) {
        item = (CallbackEntry) itemWrapper.data;
        titleView.setText(item.title);
        summaryView.setText(item.subtitle);
    }

    @Override
    public void onClick(View v) {
        // Taps that arrive before the first bind find item null and are ignored.
        if (item != null) {
            item.callback.onComplete();
        }
    }
}

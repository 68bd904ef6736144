/*
 * A drawer row that shows an IconEntry's label and icon. Clicking the row posts a PositionEvent on
 * the shared bus so subscribers learn which entry was chosen.
 */
package com.pelvatro.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartario.adapter.MultiTypeAdapter;
import com.gartario.recycler.BindableViewHolder;
import com.pelvatro.R;
import com.pelvatro.bus.BusProvider;
import com.pelvatro.events.PositionEvent;
import com.pelvatro.model.IconEntry;

public class DrawerItemViewHolder extends BindableViewHolder implements View.OnClickListener {

    private final TextView title;
    private final ImageView icon;

    /**
     * Null until the first bind, which is why onClick checks it.
     */
    private IconEntry item;

    public DrawerItemViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
        title = (TextView) itemView.findViewById(R.id.title);
        icon = (ImageView) itemView.findViewById(R.id.icon);
    }

    @Override
    public void bind(MultiTypeAdapter.ItemWrapper item) {
        this.item = (IconEntry) item.data;
        title.setText(this.item.label);
        icon.setImageResource(this.item.iconRes);
    }

    @Override
    public void onClick(View view) {
        if (item != null) {
            // Passes a PositionEvent carrying the entry's index to post on the bus instance.
            BusProvider.getInstance().post(new PositionEvent(item.index));
        }
    }
}

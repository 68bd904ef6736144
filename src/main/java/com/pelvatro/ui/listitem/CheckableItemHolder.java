/*
 * Shows a FlaggedEntry as a row with a checkbox whose state lives in AppPreferences under the
 * entry's code. bind reads that stored value into the checkbox, and a tap anywhere on the row
 * flips the checkbox and writes the new value back under the same key.
 */
package com.pelvatro.ui.listitem;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gartario.adapter.MultiTypeAdapter;
import com.gartario.recycler.BindableViewHolder;
import com.pelvatro.R;
import com.pelvatro.model.entry.FlaggedEntry;
import com.pelvatro.preferences.AppPreferences;

public class CheckableItemHolder extends BindableViewHolder implements View.OnClickListener {

    private final TextView titleView;
    private final TextView summaryView;
    private final CheckBox checkBox;
    private final View overlayView;

    private FlaggedEntry item;

    public CheckableItemHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
        titleView = (TextView) itemView.findViewById(R.id.title);
        summaryView = (TextView) itemView.findViewById(R.id.summary);
        checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
        overlayView = itemView.findViewById(R.id.overlay);
    }

    @Override
    public void bind(MultiTypeAdapter.ItemWrapper itemWrapper) {
        this.item = (FlaggedEntry) itemWrapper.data;

        // The overlay covers entries that are not featured and is removed for featured ones; both
        // branches set it because RecyclerView reuses holders across entries.
        if (!item.featured) {
            overlayView.setVisibility(View.VISIBLE);
        } else {
            overlayView.setVisibility(View.GONE);
        }

        titleView.setText(item.title);
        summaryView.setText(item.subtitle);
        boolean value = AppPreferences.getBooleanResource(item.code, item.live);
        checkBox.setChecked(value);
    }

    @Override
    public void onClick(View v) {
        if (item != null) {
            // The new value is taken from the checkbox on screen, not from preferences, then
            // stored so the next bind shows the same state.
            boolean value = !checkBox.isChecked();

            checkBox.setChecked(value);

            AppPreferences.create().putBooleanResource(item.code, value).apply();
        }
    }
}

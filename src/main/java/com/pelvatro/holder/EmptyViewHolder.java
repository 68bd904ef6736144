/*
 * Holder for rows with nothing to bind; the inflated view is shown as it is.
 */
package com.pelvatro.holder;

import android.view.View;

import com.gartario.adapter.MultiTypeAdapter;
import com.gartario.recycler.BindableViewHolder;

public class EmptyViewHolder extends BindableViewHolder {
    public EmptyViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(MultiTypeAdapter.ItemWrapper item) {
        // ignored
    }
}

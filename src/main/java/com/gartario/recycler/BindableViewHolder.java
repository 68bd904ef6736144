/*
 * Base RecyclerView view holder; each subclass fills its item view from the ItemWrapper passed to
 * bind.
 */
package com.gartario.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gartario.adapter.MultiTypeAdapter.ItemWrapper;

public abstract class BindableViewHolder extends RecyclerView.ViewHolder {

    public BindableViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(ItemWrapper item);
}

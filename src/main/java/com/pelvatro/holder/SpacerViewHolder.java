/*
 * A blank spacer row whose height can be set per item.
 */
package com.pelvatro.holder;

import android.view.View;
import android.view.ViewGroup;

import com.gartario.adapter.MultiTypeAdapter;
import com.gartario.recycler.BindableViewHolder;

public class SpacerViewHolder extends BindableViewHolder {

    private View view;

    public SpacerViewHolder(View view) {
        super(view);
        this.view = view;
    }

    @Override
    public void bind(MultiTypeAdapter.ItemWrapper item) {
        // The data is a height in pixels boxed as an Integer, and null keeps the layout's own
        // height. Setting the params again makes the view lay out anew.
        if (item.data != null) {
            final ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = (Integer) item.data;
            view.setLayoutParams(params);
        }
    }
}

/*
 * Holder for the loading row. The view is static, and tapping it only shows a short toast asking
 * the user to wait.
 */
package com.pelvatro.holder;

import android.view.View;
import android.widget.Toast;

import com.gartario.adapter.MultiTypeAdapter;
import com.gartario.recycler.BindableViewHolder;

public class LoadingViewHolder extends BindableViewHolder implements View.OnClickListener {
    public LoadingViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    @Override
    public void bind(MultiTypeAdapter.ItemWrapper item) {
        // static view, nothing to bind
    }

    @Override
    public void onClick(View view) {
        Toast.makeText(view.getContext(), "Hold your horses. I'm working on it!", Toast.LENGTH_SHORT).show();
    }
}

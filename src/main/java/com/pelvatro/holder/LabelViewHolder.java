/*
 * A plain RecyclerView holder, not a BindableViewHolder, so callers set its text through setLabel
 * rather than through a bind call.
 */
package com.pelvatro.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelvatro.R;

public class LabelViewHolder extends RecyclerView.ViewHolder {

    public static final int DURATION_MS = 800;
    private TextView label;

    public LabelViewHolder(View itemView) {
        super(itemView);
        label = (TextView) itemView.findViewById(R.id.textViewLabel);
    }

    public void setLabel(String text) {
        label.setText(text);
    }
}

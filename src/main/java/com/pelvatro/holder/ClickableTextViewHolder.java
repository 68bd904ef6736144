/*
 * Holds a row whose whole view is a TextView showing a TextItem's text. The constructor makes the
 * holder the view's click listener, but bind sets the text and then installs the item's own click
 * listener on the view in its place.
 */
package com.pelvatro.holder;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.gartario.adapter.MultiTypeAdapter;
import com.gartario.recycler.BindableViewHolder;

public class ClickableTextViewHolder extends BindableViewHolder implements View.OnClickListener {
    private final TextView textView;
    private int clickCount = 0;
    @Nullable
    private View.OnClickListener clickListener;

    public ClickableTextViewHolder(View itemView) {
        super(itemView);
        textView = (TextView) itemView;
        textView.setOnClickListener(this);
    }

    @Override
    public void bind(MultiTypeAdapter.ItemWrapper item) {
        TextItem textItem = (TextItem) item.data;
        textView.setText(textItem.text);
        textView.setOnClickListener(textItem.clickListener);
    }

    /**
     * Runs only while the holder is the view's listener. It forwards to clickListener when that is
     * set; otherwise it shows a toast with a running click count starting at 1.
     */
    @Override
    public void onClick(View view) {
        if (clickListener != null) {
            clickListener.onClick(view);
        } else {
            Toast.makeText(view.getContext(), "Click :D\n" + (++clickCount), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Row data: the text to show and an optional click listener.
     */
    public static class TextItem {
        public CharSequence text;
        public View.OnClickListener clickListener;

        public TextItem(String text, View.OnClickListener clickListener) {
            this.text = text;
            this.clickListener = clickListener;
        }
    }
}

/*
 * Toggles a MyExpandableView when its header is clicked. The click also spins a rotating arrow on
 * the header label and tells an optional ExpandListener which way the view went. bindView or
 * attachListener must run before any click, because they store the view that onClick reads. The
 * label's original compound drawables are saved when the view expands and put back when it
 * collapses.
 */
package com.pelvatro.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RotateDrawable;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.pelvatro.R;
import com.pelvatro.view.MyExpandableView;

public class ExpandToggleListener implements View.OnClickListener {

    @Nullable
    private ExpandListener listener;
    private Context context;
    private MyExpandableView expandableView;
    /**
     * Captured from the label on the expand path. The collapse path reads slots 0, 1 and 3 from
     * it, so it holds the drawables from the most recent expand.
     */
    private Drawable[] compoundDrawables;

    public ExpandToggleListener(Context context) {
        this.context = context;
    }

    public void bindView(View view) {
        attachListener(view, this);
    }

    /**
     * The view is cast to MyExpandableView. Only the header gets the click listener, not the whole
     * view.
     */
    public void attachListener(View view, View.OnClickListener listener) {
        expandableView = (MyExpandableView) view;

        expandableView.getHeaderLayout().setOnClickListener(listener);
    }

    @Override
    public void onClick(View view) {
        if ((expandableView.getContentLayout().getAnimation() != null)
                && (!expandableView.getContentLayout().getAnimation()
                .hasEnded())) {
            // Expand or Collapse Animation in progress, do not interrupt
            return;
        }

        TextView label = (TextView) expandableView.getHeaderLayout().findViewById(R.id.textViewLabelExpand);
        RotateDrawable rotateDr;
        if (expandableView.isExpanded()) {
            rotateDr = (RotateDrawable) context.getResources().getDrawable(R.drawable.expand_close);

        } else {
            rotateDr = (RotateDrawable) context.getResources()
                    .getDrawable(R.drawable.expand_open);


            compoundDrawables = label.getCompoundDrawables();
        }

        // Animating the level from 1 to 10000 runs the RotateDrawable through its full rotation
        // range.
        ObjectAnimator anim = ObjectAnimator.ofInt(rotateDr, "level", 1, 10000);

        anim.start();
        if (expandableView.isExpanded()) {
            label.setCompoundDrawablesWithIntrinsicBounds(compoundDrawables[0], compoundDrawables[1], rotateDr, compoundDrawables[3]);
        } else {
            label.setCompoundDrawablesWithIntrinsicBounds(null, null, rotateDr, null);
        }
        // isExpanded is still the state from before the click, so the drawable swap above and this
        // toggle use the same branch.
        if (expandableView.isExpanded()) {
            expandableView.collapseContent();
            if (listener!=null) {
                listener.onCollapsed();
            }
        } else {
            expandableView.expandContent();
            if (listener!=null) {
                listener.onExpanded();
            }
        }


    }

    public void setListener(@Nullable ExpandListener listener) {
        this.listener = listener;
    }

    public MyExpandableView getExpandableView() {
        return expandableView;
    }

    public interface ExpandListener {
        void onExpanded();

        void onCollapsed();
    }
}

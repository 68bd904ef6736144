/*
 * Widens the tappable area of a view by setting a TouchDelegate on its parent, with margins given
 * in dp.
 */
package com.pelvatro.view;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

import com.gartario.util.DisplayUtil;

public class TouchAreaHelper {

    public static void expandTouchAreaDefault(final View view) {
        // Adds 15 dp on each side.
        expandTouchArea(view, 15, 15, 15, 15);
    }

    public static void expandTouchArea(final View view,
                                       final int left,
                                       final int right,
                                       final int top,
                                       final int bottom) {
        // The view must already have a parent, and that parent must be a View.
        final View parent = (View) view.getParent();
        // Posted so the hit rectangle is read after the parent has laid out the view.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                bounds.top -= DisplayUtil.dpToPx(parent.getContext(), top);
                bounds.bottom += DisplayUtil.dpToPx(parent.getContext(), bottom);
                bounds.left -= DisplayUtil.dpToPx(parent.getContext(), left);
                bounds.right += DisplayUtil.dpToPx(parent.getContext(), right);
                // A parent holds one TouchDelegate, so a second call for another child of the same
                // parent replaces this one.
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }
}

package com.gartario.util;

import android.support.v7.widget.RecyclerView;

public class ViewUtils {

    /**
     * True when the list can't scroll further down.
     */
    public static boolean isScrolledToBottom(RecyclerView recyclerView) {
        return !recyclerView.canScrollVertically(1);
    }
}

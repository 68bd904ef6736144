package com.pelvatro.model;

import android.support.annotation.DrawableRes;

/**
 * Simple triple of an icon resource, an index and a label.
 */

public class IconEntry {
    @DrawableRes final public int iconRes;          // resource id
    final public int index;
    final public String label;

    /**
     * Stores the three values as given; nothing is checked or defaulted.
     */
    public IconEntry(@DrawableRes int resId, int iconIndex, String label) {
        this.iconRes = resId;
        this.index = iconIndex;
        this.label = label;
    }
}

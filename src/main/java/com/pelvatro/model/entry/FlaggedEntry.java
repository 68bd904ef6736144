/*
 * Adds immutable live and featured flags to the base entry's code, title and subtitle, all fixed
 * at construction.
 */
package com.pelvatro.model.entry;

import android.support.annotation.StringRes;

public class FlaggedEntry extends BaseEntry {
    public final boolean live;
    public final boolean featured;

    public FlaggedEntry(@StringRes int code, boolean live, String title, String subtitle, boolean featured) {
        super(code, title, subtitle);
        this.live = live;
        this.featured = featured;
    }
}

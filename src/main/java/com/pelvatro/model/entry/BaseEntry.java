/*
 * Immutable base for list entries: a string-resource code plus title and subtitle, all set once
 * through the constructor that subclasses call.
 */
package com.pelvatro.model.entry;

import android.support.annotation.StringRes;

public abstract class BaseEntry {
    public final int code;
    public final String title;
    public final String subtitle;

    public BaseEntry(@StringRes int code, String title, String subtitle) {
        this.code = code;
        this.title = title;
        this.subtitle = subtitle;
    }
}

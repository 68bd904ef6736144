/*
 * Entry that pairs a title and subtitle with a Callback to run on completion; the inherited code
 * is fixed at 0.
 */
package com.pelvatro.model.entry;

public class CallbackEntry extends BaseEntry {
    public final Callback callback;

    public CallbackEntry(String title, String subtitle, Callback callback) {
        super(0, title, subtitle);
        this.callback = callback;
    }

    public interface Callback {
        void onComplete();
    }
}

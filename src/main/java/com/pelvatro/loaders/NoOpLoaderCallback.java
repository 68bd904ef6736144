/*
 * A LoaderCallback that only logs a warning naming whichever callback was called. It implements
 * the raw type, so onDownloaded takes any Object.
 */
package com.pelvatro.loaders;

import com.gartario.util.logging.Log2;

public class NoOpLoaderCallback implements LoaderCallback {
    @Override
    public void onError(ErrorResult errorResult) {
        Log2.warning("onError - obtainer not set!");
    }

    @Override
    public void onDownloaded(Object o) {
        Log2.warning("onDownloaded - obtainer not set!");
    }

    @Override
    public void onStartLoading() {
        Log2.warning("onStartLoading - obtainer not set!");
    }

    @Override
    public void onStopLoading() {
        Log2.warning("onStopLoading - obtainer not set!");
    }

}

/*
 * Receives a loader's progress: loading start and stop, the downloaded result, or an error.
 */
package com.pelvatro.loaders;

public interface LoaderCallback<Returned> {
    void onError(ErrorResult errorResult);

    void onDownloaded(Returned returned);

    void onStartLoading();

    void onStopLoading();
}

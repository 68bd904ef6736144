package com.pelvatro.loaders;

import android.os.Bundle;

import com.pelvatro.StandIn;
import com.pelvatro.presenter.DataListener;
import com.pelvatro.ui2.ProviderFragment;

/**
 * Runs a loader as the screens do (ProviderFragment named with the provider class and its
 * arguments, loadProvider, result to the LoaderCallback) and returns what onDownloaded received;
 * an onError fails the test with the loader's exception.
 */
public final class Load {

    private Load() {
    }

    public static Object result(Class<? extends DataListener> provider, Bundle args) throws Exception {
        Object out = outcome(provider, args);
        if (out instanceof ErrorResult) {
            throw new AssertionError("loader failed", ((ErrorResult) out).getException());
        }
        return out;
    }

    private static Object outcome(Class<? extends DataListener> provider, Bundle args) throws Exception {
        final Object[] out = new Object[1];
        final boolean[] done = new boolean[1];
        ProviderFragment fragment = ProviderFragment.newInstance(provider, args);
        fragment.setCallback(new LoaderCallback<Object>() {
            @Override public void onError(ErrorResult errorResult) {
                out[0] = errorResult;
                done[0] = true;
            }

            @Override public void onDownloaded(Object o) {
                out[0] = o;
                done[0] = true;
            }

            @Override public void onStartLoading() {
            }

            @Override public void onStopLoading() {
            }
        });
        fragment.loadProvider();
        StandIn.await(() -> done[0]);
        return out[0];
    }
}

/*
 * Callbacks for refreshing, selecting an item with an optional fragment, loading more and
 * stopping.
 */
package com.pelvatro.presenter;

import android.support.annotation.Nullable;

import com.pelvatro.ui2.ProviderFragment;

public interface DataListener {

    void onRefresh();

    boolean onItemSelected(@Nullable ProviderFragment fragment);

    void onLoadMore();

    void onStop();
}

/*
 * Loads results in pages of 25, counting by offset. loadNextPage writes the offset and limit into
 * the fragment's arguments and starts its provider. onPageLoaded moves the offset forward by the
 * number of results. A page with fewer than 25 results ends paging; for example, a page of 10
 * leaves offset at 10 and hasMore false. setParams must be called before loading.
 */
package com.pelvatro.ui;

import com.pelvatro.loaders.TeamMatchesTask;
import com.pelvatro.ui2.ProviderFragment;

public class PageLoader {
    private final int pageSize = 25;
    private boolean loading = false;
    private boolean hasMore = true;
    private int offset = 0;
    private ProviderFragment paramStore;

    public void refresh() {
        restart(0, pageSize);
    }

    /**
     * Starts again from the first page: offset and hasMore are reset before loading.
     */
    private void restart(int loaderId, int args) {
        offset = 0;
        hasMore = true;
        loadNextPage();
    }

    public void loadNextPage() {
        // The loading flag is set only by startLoading and finishLoading, and a call here is
        // ignored while it is set.
        if (loading || !hasMore)
            return;

        paramStore.ensureArguments().putInt("offset", offset);
        paramStore.ensureArguments().putInt("limit", pageSize);

        paramStore.loadProvider();
    }

    public void setParams(ProviderFragment paramStore) {
        this.paramStore = paramStore;
    }

    public void onPageLoaded(TeamMatchesTask.TeamMatchesResult result) {
        if (result.matches.size() < pageSize)
            hasMore = false;

        offset += result.matches.size();
    }

    public void startLoading() {
        this.loading = true;
    }

    public void finishLoading() {
        this.loading = false;
    }

    public boolean canLoadMore() {
        return hasMore;
    }
}

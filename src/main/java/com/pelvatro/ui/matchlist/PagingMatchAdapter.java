package com.pelvatro.ui.matchlist;

import android.app.Activity;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;

import com.gartario.recycler.BindableViewHolder;
import com.pelvatro.model.match.Match;
import com.pelvatro.ui.PageLoader;

/**
 * Adapter that asks its PageLoader for the next page when the last row is bound.
 */
public class PagingMatchAdapter extends DelegatingMatchAdapter {

    private Handler handler = new Handler();
    private Runnable loadMoreTask = new Runnable() {
        @Override
        public void run() {
            pageLoader.loadNextPage();
        }
    };
    private final PageLoader pageLoader;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Sends every bind through bindViewHolder so the last-row check always runs.
        bindViewHolder((BindableViewHolder) holder, position);
    }

    public PagingMatchAdapter(Activity activity, PageLoader pageLoader) {
        super(activity);
        this.pageLoader = pageLoader;
    }

    @Override
    public void bindViewHolder(BindableViewHolder viewHolder, int position) {
        super.bindViewHolder(viewHolder, position);

        // Reaching the last item asks for the next page, when that item is a match: a spacer,
        // loading or error row at the end would ask again after every failed or empty load.
        if (position + 1 >= getItemCount() && getItems().get(position).data instanceof Match) {
            // Posted rather than called directly, so loading runs after the current bind instead
            // of inside it.
            handler.post(loadMoreTask);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        pageLoader.startLoading();
    }

    @Override
    public void onPause() {
        // Stops loading before the presenter pauses, the reverse of the order in onResume.
        pageLoader.finishLoading();
        super.onPause();
    }
}

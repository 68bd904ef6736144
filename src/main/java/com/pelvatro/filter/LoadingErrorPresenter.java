/*
 * Shows a loading row or an error row in a MultiTypeAdapter list and never both at once. The
 * constructor registers holder creators for both row layouts on the shared adapter, so it must run
 * before either row is added. The Screen callbacks drive it: onResume adds the loading row,
 * onPause removes it, setAction with a message replaces any loading row with an error row that has
 * an optional click action, and onDestroy removes the error row. The loading flag and errorMessage
 * mirror which row is present, so repeated calls add no duplicate rows.
 */
package com.pelvatro.filter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gartario.adapter.MultiTypeAdapter;
import com.gartario.recycler.BindableViewHolder;
import com.pelvatro.R;
import com.pelvatro.adapter.Screen;
import com.pelvatro.holder.ClickableTextViewHolder;
import com.pelvatro.holder.LoadingViewHolder;

public class LoadingErrorPresenter implements Screen {

    private final MultiTypeAdapter adapter;
    private boolean loading = false;
    @Nullable
    private String errorMessage = null;

    public LoadingErrorPresenter(MultiTypeAdapter adapter) {
        this.adapter = adapter;
        adapter.registerHolderCreator(R.layout.row_loading, new MultiTypeAdapter.ViewHolderCreator() {
            @Override
            public BindableViewHolder createHolder(View view) {
                return new LoadingViewHolder(view);
            }
        });
        adapter.registerHolderCreator(R.layout.row_error, new MultiTypeAdapter.ViewHolderCreator() {
            @Override
            public BindableViewHolder createHolder(View view) {
                return new ClickableTextViewHolder(view);
            }
        });
    }

    public boolean hasError() {
        return errorMessage != null;
    }

    @Override
    public void onResume() {
        // onDestroy first clears any error row, so loading and error never show together.
        if (!loading) {
            onDestroy();
            loading = true;
            adapter.addItem(new MultiTypeAdapter.ItemWrapper(R.layout.row_loading, null));
            adapter.endBatch();
        }
    }

    @Override
    public void onPause() {
        if (loading) {
            loading = false;
            adapter.removeItemsOfType(R.layout.row_loading);
            adapter.endBatch();
        }
    }

    /**
     * Index of the final item, or -1 when the adapter is empty.
     */
    protected int lastPosition() {
        return getAdapter().getItemCount() - 1;
    }

    @Override
    public void setAction(@Nullable String msg, @Nullable View.OnClickListener listener) {
        if (msg == null) {
            onDestroy();
        } else {
            // Drops the loading row and any older error before adding, so only one error row
            // exists. A null message instead just clears the error.
            onPause();
            onDestroy();
            errorMessage = msg;
            adapter.addItem(new MultiTypeAdapter.ItemWrapper(R.layout.row_error, new ClickableTextViewHolder.TextItem(errorMessage, listener)));
            adapter.endBatch();
        }
    }

    @Override
    public void onDestroy() {
        if (hasError()) {
            errorMessage = null;
            adapter.removeItemsOfType(R.layout.row_error);
            adapter.endBatch();
        }
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }
}

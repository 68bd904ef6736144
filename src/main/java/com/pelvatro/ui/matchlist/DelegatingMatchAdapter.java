/*
 * A SimpleMatchAdapter that also acts as a Screen by passing resume, pause, destroy and
 * action-button calls straight to a LoadingErrorPresenter built around this adapter.
 */
package com.pelvatro.ui.matchlist;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.View;

import com.pelvatro.adapter.Screen;
import com.pelvatro.filter.LoadingErrorPresenter;

public class DelegatingMatchAdapter extends SimpleMatchAdapter implements Screen {

    /**
     * Created in a field initializer, so it receives this after MatchAdapter's constructor has
     * registered the card holders.
     */
    private final LoadingErrorPresenter delegate = new LoadingErrorPresenter(this);

    public DelegatingMatchAdapter(Activity context) {
        super(context);
    }

    @Override
    public void onResume() {
        delegate.onResume();
    }

    @Override
    public void onPause() {
        delegate.onPause();
    }

    @Override
    public void setAction(@Nullable String name, @Nullable View.OnClickListener listener) {
        delegate.setAction(name, listener);
    }

    @Override
    public void onDestroy() {
        delegate.onDestroy();
    }

}

/*
 * Expandable card base: a header with a label and a progress bar toggles a content area. Data
 * comes from a ProviderFragment child, which subclasses configure through getProviderClass and
 * getProviderArgs. onActivityCreated adds that child once, and reloadProvider finds it by
 * ProviderFragment.TAG, sets this fragment as its callback and asks it to load. Between onResume
 * and onPause or onCollapsed, refreshRunnable reloads every 10 seconds on handler. The loaded flag
 * splits behaviour: before the first onDownloaded, header taps trigger a load and the loading
 * callbacks switch the spinner; the first onDownloaded opens the content, and later taps toggle
 * it.
 */
package com.pelvatro.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gartario.util.DisplayUtil;
import com.gartario.util.logging.Log2;
import com.pelvatro.R;
import com.pelvatro.presenter.DataListener;
import com.pelvatro.loaders.LoaderCallback;
import com.pelvatro.ui2.ProviderFragment;
import com.pelvatro.ui.ExpandToggleListener;

public abstract class BaseExpandableFragment extends Fragment implements View.OnClickListener, ExpandToggleListener.ExpandListener, LoaderCallback {

    private ExpandToggleListener headerController;
    /**
     * Set true on the first onDownloaded and never cleared; before that, clicks reload instead of
     * toggling, and the loading callbacks update the header.
     */
    private boolean loaded = false;
    private final long refreshIntervalMs = 10 * 1000;
    private Handler handler = new Handler();
    /**
     * Reposts itself after each reload, giving a 10 s cycle; every place that starts it calls
     * removeCallbacks first, so only one copy is ever queued.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            reloadProvider();
            handler.postDelayed(refreshRunnable, refreshIntervalMs);
        }
    };


    public BaseExpandableFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before any view exists, so onViewCreated can attach it and subclasses can
        // reach it through getHeaderController.
        headerController = new ExpandToggleListener(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        headerController.setListener(this);
        // This fragment is both the expand listener and the click listener, so header taps come to
        // onClick, which decides between toggling and loading.
        headerController.attachListener(view.findViewById(R.id.expandableLayout), this);

        FrameLayout headerLayout = headerController.getExpandableView().getHeaderLayout();
        TextView textView = (TextView) headerLayout.findViewById(R.id.textViewLabelExpand);
        textView.setText(getHeaderTitle());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On restore the child fragment manager brings back the earlier provider, so the provider
        // is added only on a fresh start, keeping one fragment under the tag.
        if (savedInstanceState == null) {
            Fragment providerFragment = ProviderFragment.newInstance(getProviderClass(), getProviderArgs());
            getChildFragmentManager().beginTransaction()
                    .add(providerFragment, ProviderFragment.TAG)
                    .commit();
        }
    }

    protected abstract String getHeaderTitle();

    protected abstract Class<? extends DataListener> getProviderClass();

    protected abstract Bundle getProviderArgs();


    @Override
    public void onResume() {
        super.onResume();
        // Loads right away and schedules the next reload 10 s later.
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, refreshIntervalMs);
        reloadProvider();
    }

    @Override
    public void onPause() {
        // Stops the cycle so nothing reloads while the fragment is paused.
        handler.removeCallbacks(refreshRunnable);
        super.onPause();
    }

    @Override
    public void onExpanded() {
        // Restarts the 10 s countdown from the moment of expansion.
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, refreshIntervalMs);
    }

    /**
     * Animates the content area from its current height to its natural height; does nothing while
     * collapsed.
     */
    public void animateContentHeight() {
        if (headerController.getExpandableView().isExpanded()) {
            final FrameLayout contentLayout = headerController.getExpandableView().getContentLayout();
            // Runs later from the handler's queue rather than inside the caller.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    final ViewGroup.LayoutParams lp = contentLayout.getLayoutParams();
                    final int measuredHeight = contentLayout.getMeasuredHeight();
                    // Pinning the old height keeps the view from jumping to the new size before
                    // the animation starts.
                    lp.height = measuredHeight; // set it explicitly from wrap contain
                    // Measuring at the current width with no height limit gives the natural height
                    // of the new content.
                    contentLayout.measure(View.MeasureSpec.makeMeasureSpec(contentLayout.getWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    final int heightDelta = contentLayout.getMeasuredHeight() - measuredHeight;
                    int heightThreshold = (int) DisplayUtil.dpToPx(contentLayout.getContext(), 10.0F); // ignore within 10 difference
                    // Shrinks smaller than 10 dp are skipped, while growth is always animated. At
                    // 2 px per dp the threshold is 20 px: old 300 px and new 295 px give a delta
                    // of -5, which is skipped; new 260 px gives -40, which animates.
                    if (heightDelta < 0 && heightDelta > -heightThreshold) {
                        return;
                    }

                    Animation animation = new Animation() {
                        @Override
                        protected void applyTransformation(float interpolatedTime, Transformation t) {
                            // The last frame sets the exact target, because the cast below
                            // truncates; midway, old 300 with delta 100 at time 0.5 gives 350.
                            if (interpolatedTime == 1) {
                                contentLayout.getLayoutParams().height = heightDelta + measuredHeight;
                            } else {
                                contentLayout.getLayoutParams().height = (int) (measuredHeight + (heightDelta * interpolatedTime));
                            }
                            contentLayout.requestLayout();
                        }

                        @Override
                        public boolean willChangeBounds() {
                            return true;
                        }
                    };
                    final int duration = 100;
                    animation.setDuration(duration);
                    contentLayout.startAnimation(animation);
                }
            });
        }
    }

    @Override
    public void onCollapsed() {
        // Stops periodic reloads while collapsed; onExpanded restarts them.
        handler.removeCallbacks(refreshRunnable);
    }

    // ------------------- Loader Callbacks -------------------

    protected void reloadProvider() {
        // Null when the provider has not been added yet; in that case a warning is logged and
        // nothing loads.
        ProviderFragment provider = (ProviderFragment) getChildFragmentManager().findFragmentByTag(ProviderFragment.TAG);
        if (provider != null) {
            provider.setCallback(BaseExpandableFragment.this);
            provider.loadProvider();
        } else {
            Log2.warning("No provider!");
        }
    }

    @Override
    public void onClick(View v) {
        // Until data first arrives, a tap retries the load rather than opening an empty card.
        if (loaded) {
            headerController.onClick(v);
        } else {
            reloadProvider();
        }
    }

    @Override
    public void onDownloaded(Object data) {
        if (!loaded) {
            // The first successful download opens the card by passing the header to the
            // controller's click handler, as a tap would.
            headerController.onClick(headerController.getExpandableView().getHeaderLayout());
        }
        loaded = true;
    }

    @Override
    public void onStartLoading() {
        // The spinner replaces the expand icon only before the first result; later periodic
        // reloads leave the header alone.
        if (!loaded) {
            FrameLayout headerLayout = headerController.getExpandableView().getHeaderLayout();
            TextView textView = (TextView) headerLayout.findViewById(R.id.textViewLabelExpand);
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            View view = headerLayout.findViewById(R.id.progressBar);
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStopLoading() {
        if (!loaded) {
            FrameLayout headerLayout = headerController.getExpandableView().getHeaderLayout();
            TextView textView = (TextView) headerLayout.findViewById(R.id.textViewLabelExpand);
            // Restores the expand icon at the end position and hides the spinner.
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_expand_more), null);
            View view = headerLayout.findViewById(R.id.progressBar);
            view.setVisibility(View.GONE);
        }
    }

    protected void setContentVisible(boolean visible) {
        // Nothing happens before the view exists or after it is destroyed.
        if (getView() != null) {
            if (visible) {
                // The header is passed to the controller's click handler only when the view
                // changes from not visible to visible.
                if (getView().getVisibility() != View.VISIBLE) {
                    headerController.onClick(headerController.getExpandableView().getHeaderLayout());
                }
                getView().setVisibility(View.VISIBLE);
            } else {
                getView().setVisibility(View.GONE);
            }
        }
    }

    public ExpandToggleListener getHeaderController() {
        return headerController;
    }

}

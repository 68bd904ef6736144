/*
 * Base list fragment that builds its MatchAdapter by reflection from a class name in the
 * arguments. It hosts a child ProviderFragment that does the loading and calls back through the
 * empty LoaderCallback methods here, which subclasses override. Bus events for a text query or a
 * tournament id set become provider arguments plus a reload. Params given before the provider
 * exists wait in pendingParams, survive a saved state, and are merged in onActivityCreated. Each
 * onResume registers on the bus, points the provider's callback at this instance and reloads.
 */
package com.pelvatro.ui2;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.gartario.util.logging.Log2;
import com.pelvatro.R;
import com.pelvatro.ui.matchlist.MatchAdapter;
import com.pelvatro.bus.BusProvider;
import com.pelvatro.events.IdSetEvent;
import com.pelvatro.events.TextEvent;
import com.pelvatro.loaders.ErrorResult;
import com.pelvatro.loaders.ExceptionErrorResult;
import com.pelvatro.loaders.LoaderCallback;
import com.pelvatro.view.FilteredItemAnimator;

import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Constructor;

/**
 * Contains recycler view
 */
public class ProviderListFragment extends Fragment implements LoaderCallback {

    /**
     * Both keys hold fully qualified class names written by the subclass factories.
     */
    public static final String PROVIDER_ARG = "provider";
    public static final String ADAPTER_ARG = "adapter";
    @Nullable
    private MatchAdapter adapter;
    /**
     * After a re-creation the child is found again by tag rather than rebuilt, so the arguments it
     * already holds carry over.
     */
    private ProviderFragment provider;
    /**
     * Set by setParams while provider is still null, and cleared once the params are merged into
     * the provider.
     */
    @Nullable
    private Bundle pendingParams;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset first, so any failure leaves it null: a missing argument, an unknown class, no
        // constructor taking Activity, or a class that is not a MatchAdapter (the cast is inside
        // the try).
        adapter = null;
        String adapterArg = getArguments().getString(ADAPTER_ARG);
        if (adapterArg == null) {
            Log2.error("Missing adapter class");
        } else {
            try {
                Class<?> clazz = Class.forName(adapterArg);
                // getDeclaredConstructor matches the exact parameter type, so the adapter must
                // declare its constructor with Activity itself, not a subclass of it.
                Constructor<?> constructor = clazz.getDeclaredConstructor(Activity.class);
                adapter = (MatchAdapter) constructor.newInstance(getActivity());
            } catch (Exception e) {
                Log2.logException(e);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView listView = (RecyclerView) view.findViewById(R.id.listView);
        listView.setItemAnimator(new FilteredItemAnimator());
        listView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        if (adapter != null) {
            listView.setAdapter(adapter);
        } else {
            // Reported through onError, which is empty here; AutoRefreshFragment turns it into a
            // visible message.
            onError(new ExceptionErrorResult("Fail by developer"));
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Saved params are restored only when setParams has not already supplied newer ones.
        if (pendingParams == null && savedInstanceState != null) {
            pendingParams = savedInstanceState.getBundle("providerParams");
        }
        // With no saved state a new provider is added; on a restore the fragment manager has
        // re-added the child, and it is found by TAG.
        if (savedInstanceState == null) {
            provider = ProviderFragment.newInstance(getArguments().getString(PROVIDER_ARG));
            getChildFragmentManager().beginTransaction().add(provider, ProviderFragment.TAG).commit();
        } else {
            provider = (ProviderFragment) getChildFragmentManager().findFragmentByTag(ProviderFragment.TAG);
        }
        if (pendingParams != null) {
            // putAll merges: keys in the pending bundle overwrite the same keys and leave the rest
            // untouched.
            provider.ensureArguments().putAll(pendingParams);
            pendingParams = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only params not yet applied are saved; applied ones already sit in the provider's
        // arguments.
        if (pendingParams != null) {
            outState.putBundle("providerParams", pendingParams);
        }
        super.onSaveInstanceState(outState);
    }

    @Subscribe
    public void onEvent(TextEvent event) {
        String query = provider.ensureArguments().getString("query");
        // Both empty, whether null or "", means no change, so clearing an already empty search
        // does not reload.
        if (TextUtils.isEmpty(query) && TextUtils.isEmpty(event.text)) {
            return;
        }
        // Reloads only on a real change. Example: "ab" then "ab" is skipped. "ab" then null passes
        // and stores null. null then "" was already stopped above.
        if (query == null || event.text == null || !query.equals(event.text)) {
            provider.ensureArguments().putString("query", event.text);
            // "filter" is true only around this reloadData call and is reset right after, so later
            // reloads from resume or the timer do not carry it.
            provider.ensureArguments().putBoolean("filter", true);
            if (adapter != null) {
                adapter.removeNonMatchItems();
                adapter.endBatch();
            }
            reloadData();
            provider.ensureArguments().putBoolean("filter", false);
        }
    }

    @Subscribe
    public void onEvent(IdSetEvent event) {
        // No equality check is made, so every IdSetEvent replaces the set and reloads.
        provider.ensureArguments().putSerializable("tournaments", event.ids);
        provider.ensureArguments().putBoolean("filter", true);
        if (adapter != null) {
            adapter.removeNonMatchItems();
            adapter.endBatch();
        }
        reloadData();
        provider.ensureArguments().putBoolean("filter", false);
    }

    /**
     * Requires provider, so it may only be called after onActivityCreated; nothing loads while the
     * adapter is null.
     */
    public void reloadData() {
        if (adapter != null) {
            provider.loadProvider();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
        // The callback is set again on each resume, before loading, so results reach this instance
        // even after a re-creation.
        provider.setCallback(this);
        reloadData();
    }

    @Override
    public void onPause() {
        BusProvider.getInstance().unregister(this);
        super.onPause();
    }

    @Override
    public void onDownloaded(Object o) {

    }

    @Override
    public void onError(ErrorResult errorResult) {

    }

    @Override
    public void onStartLoading() {

    }

    @Override
    public void onStopLoading() {

    }

    /**
     * Before the provider exists, the bundle replaces any earlier pending one instead of merging,
     * and null just clears it. Afterwards it is merged into the provider's arguments.
     */
    public void setParams(Bundle params) {
        if (provider != null) {
            provider.ensureArguments().putAll(params);
        } else {
            pendingParams = params;
        }
        if (adapter != null) {
            adapter.removeItemsOfType(R.layout.row_match_status_filter);
            adapter.removeItemsOfType(R.layout.row_recycle_list_view);
            adapter.removeHeaders();
            adapter.beginBatch();
        }
    }

    protected ProviderFragment getProvider() {
        return provider;
    }

    protected MatchAdapter getAdapter() {
        return adapter;
    }
}

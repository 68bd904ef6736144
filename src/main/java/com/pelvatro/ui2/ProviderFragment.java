/*
 * Headless fragment that creates a DataListener by reflection from the class name stored in its
 * arguments under PROVIDER_KEY. It relays loading, data and error to a LoaderCallback. The
 * callback is whatever the host set last and is reset to a shared no-op on pause, so nothing
 * reaches a paused host. Each loadProvider call builds a new provider from the current arguments.
 */
package com.pelvatro.ui2;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.gartario.util.logging.Log2;
import com.pelvatro.presenter.DataListener;
import com.pelvatro.loaders.ErrorResult;
import com.pelvatro.loaders.ExceptionErrorResult;
import com.pelvatro.loaders.LoaderCallback;
import com.pelvatro.loaders.NoOpLoaderCallback;

public class ProviderFragment extends Fragment {
	public static final String PROVIDER_KEY = "provider";
	public static final String TAG = ProviderFragment.class.getName();
	/**
	 * Shared no-op target, so callback is never null and the relay methods need no null check.
	 */
	private static NoOpLoaderCallback noOpCallback = new NoOpLoaderCallback();
	private LoaderCallback callback = noOpCallback;
	@Nullable
	private DataListener provider;

	public static ProviderFragment newInstance(@NonNull String className) {
		ProviderFragment fragment = new ProviderFragment();
		fragment.setProviderClassName(className);
		return fragment;
	}

	public static ProviderFragment newInstance(@NonNull Class<? extends DataListener> clazz) {
		return newInstance(clazz.getName());
	}

	public static ProviderFragment newInstance(@NonNull Class<? extends DataListener> clazz, @NonNull Bundle bundle) {
		ProviderFragment fragment = newInstance(clazz.getName());
		// The extra bundle is merged after the class name, so a "provider" key in it replaces that
		// name.
		fragment.ensureArguments().putAll(bundle);
		return fragment;
	}

	public ProviderFragment setProviderClassName(String providerClazzName) {
		// A null name is only logged, then stored; createProvider later returns null for it, and
		// loadProvider delivers an error.
		if (providerClazzName == null) {
			Log2.error("providerClazzName can't be null!");
		}
		ensureArguments().putString(PROVIDER_KEY, providerClazzName);
		return this;
	}

	@NonNull
	public Bundle ensureArguments() {
		Bundle args = getArguments();
		if (args == null) {
			args = new Bundle();
			// setArguments can't be used on an active fragment, so once the fragment is added, a
			// fresh Bundle is returned without being stored and writes to it are lost.
			if (!isAdded()) {
				setArguments(args);
			}
		}
		return args;
	}

	@SuppressWarnings("unchecked")
	@Nullable
	protected DataListener createProvider() {
		DataListener newProvider;
		Bundle b = getArguments();
		if (b == null) {
			Crashlytics.log("No Extras");
			return null;
		}
		String providerClazzName = b.getString(PROVIDER_KEY);
		if (providerClazzName == null) {
			Crashlytics.log("No provider class name");
			return null;
		}
		try {
			Class<? extends DataListener> providerClazz = (Class<? extends DataListener>) Class.forName(providerClazzName);
			// Needs a public no-argument constructor; any failure is logged and yields null.
			newProvider = providerClazz.newInstance();
		} catch (Exception e) {
			Log2.logException(e);
			newProvider = null;
		}
		return newProvider;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (provider != null) {
			provider.onStop();
		}
	}

	@Override
	public void onPause() {
		if (provider != null) {
			provider.onLoadMore();
			provider.onRefresh();
		}
		callback = noOpCallback;
		super.onPause();
	}

	public void loadProvider() {
		// The previous provider gets onRefresh before it is replaced by a new instance.
		if (provider != null) {
			provider.onRefresh();
		}
		provider = createProvider();
		if (provider == null) {
			deliverError(new ExceptionErrorResult(new Exception("Provider null")));
		} else
		if (!provider.onItemSelected(this)){
			showLoading();
		}
	}

	public void deliverData(Object result) {
		// Loading is hidden before the result is forwarded, so the host's inputs are enabled when
		// it handles the result.
		hideLoading();
		callback.onDownloaded(result);
	}

	public void deliverError(ErrorResult errorResult) {
		hideLoading();
		callback.onError(errorResult);
	}

	public void showLoading() {
		callback.onStartLoading();
	}

	public void hideLoading() {
		callback.onStopLoading();
	}

	public void setCallback(@Nullable LoaderCallback callback) {
		this.callback = callback;
		if (this.callback == null) {
			this.callback = noOpCallback;
		}
	}

}

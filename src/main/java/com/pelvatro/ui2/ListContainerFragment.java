/*
 * Builds a list fragment whose adapter and provider classes travel as class names in its
 * arguments. It also attaches a TabStripAutoHideFragment child that hides the tab strip on scroll.
 */
package com.pelvatro.ui2;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.pelvatro.ui.matchlist.MatchAdapter;
import com.pelvatro.presenter.DataListener;

public class ListContainerFragment extends AutoRefreshFragment {

	public static ListContainerFragment newInstance(Class<? extends MatchAdapter> adapterClazz, Class<? extends DataListener> providerClazz,
													Bundle bundle) {
		ListContainerFragment fragment = new ListContainerFragment();
		fragment.setParams(bundle);
		Bundle args = new Bundle();
		args.putString(PROVIDER_ARG, providerClazz.getName());
		args.putString(ADAPTER_ARG, adapterClazz.getName());
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only on first creation; after a restore the child manager brings back the existing
		// child, so adding it again would duplicate it.
		if (savedInstanceState == null) {
			getChildFragmentManager().beginTransaction().add(new TabStripAutoHideFragment(), TabStripAutoHideFragment.class.getName()).commit();
		}
	}

}

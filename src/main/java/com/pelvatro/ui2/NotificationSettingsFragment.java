/*
 * Lists match notification settings: three checkbox rows for match start, score and finish, plus
 * an issue row when the GCM status is not ignorable. The rows are rebuilt from scratch on every
 * resume. They are also rebuilt on each CountEvent received while the fragment is registered on
 * the bus, between onResume and onPause.
 */
package com.pelvatro.ui2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.greenrobot.eventbus.Subscribe;

import com.gartario.adapter.MultiTypeAdapter;
import com.pelvatro.R;
import com.pelvatro.adapter.PreferenceAdapter;
import com.pelvatro.bus.BusProvider;
import com.pelvatro.events.CountEvent;
import com.pelvatro.dialog.GcmErrorDialog;
import com.pelvatro.model.entry.CallbackEntry;

public class NotificationSettingsFragment extends Fragment {
	private PreferenceAdapter adapter;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created in onCreate so the same adapter survives view recreation; onCreateView only
		// attaches it.
		adapter = new PreferenceAdapter(this.getActivity());
	}


	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.recycle_list_view, container, false);
		RecyclerView listView = (RecyclerView) root.findViewById(R.id.listView);
		listView.setLayoutManager(new LinearLayoutManager(getActivity()));
		listView.setAdapter(adapter);
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Bus registration is paired with onPause, so events are handled only while the fragment
		// is resumed.
		BusProvider.getInstance().register(this);
		setupNotifications();
	}

	@Override
	public void onPause() {
		BusProvider.getInstance().unregister(this);
		super.onPause();
	}

	@Subscribe
	public void onEvent(CountEvent event) {
		// The Play services dialog was closed: rebuild the rows for the current status.
		setupNotifications();
	}

	private void setupNotifications() {
		// Cleared first so each rebuild replaces the rows instead of adding a second set.
		adapter.clearItems();
		int status = GcmErrorDialog.resolveGcmStatus();
		// gcmOn is passed as the last argument of every checkbox row and decides whether the issue
		// row is added.
		boolean gcmOn = GcmErrorDialog.isErrorIgnorable(status);

		// One resource default serves all three checkbox rows.
		boolean defaultEnabled = getResources().getBoolean(R.bool.match_default_value);
		MultiTypeAdapter.ItemWrapper matchStart = adapter.createCheckboxItem(R.string.match_start_default,
				defaultEnabled, getString(R.string.match_starts), getString(R.string.notif_match_starts), gcmOn);
		MultiTypeAdapter.ItemWrapper matchScore = adapter.createCheckboxItem(R.string.match_score_default,
				defaultEnabled, getString(R.string.match_scored), getString(R.string.notif_match_score), gcmOn);
		MultiTypeAdapter.ItemWrapper matchFinish = adapter.createCheckboxItem(R.string.match_finish_default,
				defaultEnabled, getString(R.string.match_finished), getString(R.string.notif_match_finished), gcmOn);
		adapter.addItem(matchStart);
		adapter.addItem(matchScore);
		adapter.addItem(matchFinish);

		if (!gcmOn) {
			CallbackEntry.Callback callback = new CallbackEntry.Callback() {
				@Override
				public void onComplete() {
					// Uses the activity's framework fragment manager, not this fragment's support
					// manager.
					GcmErrorDialog.showIfNeeded(getActivity().getFragmentManager(), true, R.string.show_gcm_fail_dialog);
				}
			};

			String description = GcmErrorDialog.getErrorMessage(status);
			String title = getString(R.string.notif_issue);
			MultiTypeAdapter.ItemWrapper issueItem = adapter.createTextItem(title, description, callback);
			adapter.addItem(issueItem);
		}

		// Called once, after the last addItem of a rebuild.
		adapter.endBatch();
	}
}

/*
 * Slides the activity's tab strip up when the parent fragment's list scrolls down, and back when
 * it scrolls up or shows no rows. Swipe refresh is off while the strip is hidden, and from KitKat
 * on the navigation bar is hidden too. A tag on the strip under R.id.animation records the last
 * direction, 1 for hide and 0 for show, so repeated scroll events don't restart the animation.
 */
package com.pelvatro.ui2;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.gartario.util.Assert;
import com.gartario.util.DisplayUtil;
import com.pelvatro.PelvaTroApplication;
import com.pelvatro.R;

public class TabStripAutoHideFragment extends Fragment {
	private View tabStrip;
	private RecyclerView recyclerView;
	private SwipeRefreshLayout swipeRefresh;

	private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			// No visible rows, or a first row of type row_empty_space, counts as the top of the
			// list, so the strip is shown.
			if (recyclerView.getChildCount() < 1) {
				showTabStrip();
				return;
			}
			if ((recyclerView.getLayoutManager().getChildCount() < 1)
					|| (recyclerView.getLayoutManager().getItemViewType(recyclerView.getLayoutManager().getChildAt(0)) == R.layout.row_empty_space)) {
				showTabStrip();
				return;
			}
			// With scrollThreshold at 12 px, a dy of -10 or 10 changes nothing, -13 shows the
			// strip and 13 hides it.
			if (dy < 0) {
				if (dy < -scrollThreshold) {
					showTabStrip();
				}
			} else if (dy > scrollThreshold) {
				hideTabStrip();
			}
		}
	};
	/**
	 * When hidden, the strip keeps hideOffset pixels in view: a 48 px strip with an offset of 4
	 * moves to -44.
	 */
	private final int hideOffset = (int) DisplayUtil.dpToPx(PelvaTroApplication.getInstance(), 2);
	private final int scrollThreshold = (int) DisplayUtil.dpToPx(PelvaTroApplication.getInstance(), 6);

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		tabStrip = getActivity().findViewById(R.id.pagerTabStrip);

		// Needs the parent's view to exist, since the refresh layout and the list are found inside
		// it.
		Assert.check(getParentFragment().getView() != null);

		swipeRefresh = (SwipeRefreshLayout) getParentFragment().getView().findViewById(R.id.swipeContainer);
		recyclerView = (RecyclerView) getParentFragment().getView().findViewById(R.id.listView);
		showTabStrip();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Removing first keeps a repeated onStart from adding the listener twice.
		recyclerView.removeOnScrollListener(scrollListener);
		recyclerView.addOnScrollListener(scrollListener);
	}

	@Override
	public void onStop() {
		recyclerView.removeOnScrollListener(scrollListener);
		super.onStop();
	}

	private void hideTabStrip() {
		swipeRefresh.setEnabled(false);
		Integer tag = (Integer) tabStrip.getTag(R.id.animation);
		if ((tag != null) && (tag == 1)) {
			return;
		}
		tabStrip.setTag(R.id.animation, 1);
		// Already at the target: the tag is set, but neither the animation nor immersive mode
		// runs.
		if (tabStrip.getTranslationY() == -tabStrip.getHeight() + hideOffset) {
			return;
		}
		tabStrip.animate().cancel();
		tabStrip.animate().translationY(-tabStrip.getHeight() + hideOffset).setInterpolator(new LinearInterpolator()).start();
		enterImmersiveMode();
	}

	private void showTabStrip() {
		swipeRefresh.setEnabled(true);
		Integer tag = (Integer) tabStrip.getTag(R.id.animation);
		if ((tag != null) && (tag == 0)) {
			return;
		}
		tabStrip.setTag(R.id.animation, 0);

		if (tabStrip.getTranslationY() == 0) {
			return;
		}
		tabStrip.animate().cancel();
		tabStrip.animate().translationY(0).setInterpolator(new LinearInterpolator()).start();
		exitImmersiveMode();
	}

	private void enterImmersiveMode() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// immersive mode with the navigation bar hidden
			this.getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
	}

	private void exitImmersiveMode() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Keeping only IMMERSIVE clears HIDE_NAVIGATION, so the navigation bar returns.
			this.getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE);
		}
	}

}

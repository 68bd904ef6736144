/*
 * Keeps the host activity full screen while this fragment is alive. On creation it hides the
 * system bars and, on API 11 and up, listens for the system showing them so it can hide them
 * again. Delayed re-hides are posted to the Handler with this fragment as the Runnable. Stopping
 * drops any pending re-hide, and destroying removes the listener and shows the bars again.
 */
package com.gartario.fullscreen;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class FullScreenFragment extends Fragment implements Runnable {

	private Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		refreshFullScreen();

		// Versions above GINGERBREAD_MR1 (API 11 and later) have system UI visibility flags and
		// the change listener; older versions use window flags only.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			registerVisibilityListener();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			unregisterVisibilityListener();
		}

		// Shows the bars again so the activity does not stay full screen once this fragment is
		// gone.
		showSystemUi(getActivity());
	}

	public static boolean isImmersiveSupported() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	/**
	 * True removes any earlier pending call before re-hiding after 300 ms, so only one is queued;
	 * false only cancels.
	 */
	public void scheduleAutoHide(boolean show) {
		if (show) {
			handler.removeCallbacks(this);
			handler.postDelayed(this, 300);
		} else {
			handler.removeCallbacks(this);
		}
	}

	/**
	 * Only volume up or volume down queues a re-hide 500 ms later; other key codes are ignored.
	 */
	public void hideOnVolumeKey(int keyCode) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				|| keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			handler.removeCallbacks(this);
			handler.postDelayed(this, 500);
		}
	}

	@Override
	public void onStop() {
		// Drops a pending re-hide so run cannot touch the window after the fragment has stopped.
		handler.removeCallbacks(this);

		super.onStop();
	}

	@Override
	public void run() {
		refreshFullScreen();
	}

	public void refreshFullScreen() {
		hideSystemUi(getActivity());
	}

	@SuppressWarnings("deprecation")
	public void hideSystemUi(Activity activity) {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			// KitKat and later get sticky immersive mode, which also hides the navigation bar; API
			// 11 to 18 hide only the status bar.
			activity.getWindow().getDecorView()
					.setSystemUiVisibility(
							isImmersiveSupported() ? (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
									| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
									| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
									| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
									| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
									: (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
											| View.SYSTEM_UI_FLAG_FULLSCREEN));

		} else {
			Window window = activity.getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	@SuppressWarnings("deprecation")
	public void showSystemUi(Activity activity) {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			// Zero clears every visibility flag, which shows the status and navigation bars.
			activity.getWindow().getDecorView().setSystemUiVisibility(0);
		} else {
			Window window = activity.getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void registerVisibilityListener() {
		getActivity().getWindow().getDecorView()
				.setOnSystemUiVisibilityChangeListener(
						new View.OnSystemUiVisibilityChangeListener() {
							@Override
							public void onSystemUiVisibilityChange(int visibility) {
								// Hides the bars again as soon as the fullscreen flag is cleared,
								// for example when the user reveals them.
								if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
									refreshFullScreen();
								}
							}
						});
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void unregisterVisibilityListener() {
		getActivity().getWindow().getDecorView()
				.setOnSystemUiVisibilityChangeListener(null);
	}
}

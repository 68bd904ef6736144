/*
 * Shows a five-star rating dialog, gated by the next allowed time and the launch count stored in
 * RatePreferences. Tapping a star fills the stars up to it and logs the rating. After a short
 * delay it opens the store page for five stars or the feedback dialog for fewer, then closes and
 * moves the next allowed time 30 days ahead. Keys, back and outside touches are ignored, so only a
 * star tap or a pause closes it.
 */
package com.pelvatro.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.gartario.util.Casts;
import com.gartario.util.logging.Log2;
import com.pelvatro.R;
import com.pelvatro.analytics.Analytics;
import com.pelvatro.preferences.RatePreferences;

/**
 * Dialog asking the user to rate the app with stars.
 */
public class RateAppDialog extends DialogFragment
        implements View.OnClickListener {

  public static String TAG = RateAppDialog.class.getName();

  private static final int STAR_COUNT = 5;
  /**
   * Thirty days in milliseconds is 2,592,000,000, which exceeds the int range, so the 30L makes
   * the product long.
   */
  private final long showIntervalMs = 30L * 24 * 60 * 60 * 1000;
  private ImageView[] starViews = new ImageView[STAR_COUNT];
  /**
   * starIds[i] is bound to starViews[i], so both arrays must hold STAR_COUNT entries in star
   * order.
   */
  private int[] starIds = new int[]{
          R.id.imageViewStar1,
          R.id.imageViewStar2,
          R.id.imageViewStar3,
          R.id.imageViewStar4,
          R.id.imageViewStar5
  };

  public static boolean canShow(FragmentActivity activity) {
    return (activity != null && !activity.isFinishing() && !activity.getSupportFragmentManager().isDestroyed());
  }

  public static void showIfDue(FragmentActivity activity) {
    // Both must hold: the stored time has passed and the launch count is a multiple of 5. For
    // example, counts 5 and 10 pass while 7 does not.
    if (System.currentTimeMillis() >= RatePreferences.getRateAvailableTime() && RatePreferences.getLaunchCount() % 5 == 0) {
      showDialog(activity);
    }
  }

  public static void showDialog(FragmentActivity activity) {
    // canShow runs first, so a null or finishing activity is rejected before its fragment manager
    // is read.
    if (canShow(activity) && activity.getFragmentManager().findFragmentByTag(TAG) == null) {
      RateAppDialog oldDialog = Casts.safeCast(RateAppDialog.class, activity.getFragmentManager().findFragmentByTag(TAG));
      if (oldDialog != null && oldDialog.isVisible()) {
        Log2.debug("Already showed");
      } else {
        try {
          new RateAppDialog().show(activity.getFragmentManager(), TAG);
        } catch (IllegalStateException e) {
          // The dialog can't be shown in the current activity state
        }
      }
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    View content = getActivity().getLayoutInflater().inflate(R.layout.dialog_rate, null);
    bindStars(content);
    builder.setView(content);

    builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true consumes every key, including back.
        return true;
      }
    });
    AlertDialog dialog = builder.create();
    dialog.setCanceledOnTouchOutside(false);
    dialog.setCancelable(false);
    return dialog;
  }

  @Override
  public void onPause() {
    if (isVisible()) {
      dismissAllowingStateLoss();
    }
    super.onPause();
  }

  private void bindStars(View root) {
    for (int i = 0; i < STAR_COUNT; i++) {
      starViews[i] = (ImageView) root.findViewById(starIds[i]);
      starViews[i].setOnClickListener(this);
    }
  }

  @Override
  public void onClick(final View clickedView) {
    final boolean fifthStar;
    if (getActivity() != null) {
      // Stars up to and including the clicked one are filled; tapping the third fills stars 1 to 3
      // and logs 3. Later stars keep their current image.
      for (int i = 0; i < STAR_COUNT; i++) {
        starViews[i].setImageResource(R.drawable.ic_star_filled);
        if (clickedView == starViews[i]) {
          Analytics.getInstance().logCount(i + 1);
          break;
        }
      }

      // Final so the delayed Runnable can read it; only the last star leads to the store page.
      fifthStar = starViews[4] == clickedView;
      // The action runs 350 ms later. The next allowed time moves forward whichever branch runs.
      clickedView.postDelayed(new Runnable() {
        @Override
        public void run() {
          if (fifthStar) {
            openStorePage(clickedView.getContext());
          } else {
            FeedbackDialog.showIfAllowed(((FragmentActivity) getActivity()));
          }
          dismissAllowingStateLoss();
          RatePreferences.create().setRateAvailableTime(System.currentTimeMillis() + showIntervalMs).apply();
        }
      }, 350);
    }
  }

  /**
   * Tries the market: scheme first and falls back to the web URL when no activity handles it.
   */
  public static void openStorePage(Context context) {
    try {
      context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.pelvatro")));
    } catch (ActivityNotFoundException e) {
      openUrl(context, "http://play.google.com/store/apps/details?id=com.pelvatro");
    }
  }

  /**
   * @return true if an activity for the url was started
   */
  public static boolean openUrl(Context context, String url) {
    boolean result = false;
    try {
      context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
      result = true;
    } catch (Exception e) {
      Toast.makeText(context, R.string.toast_error, Toast.LENGTH_SHORT).show();
      Log2.logException(e);
    }
    return result;
  }
}

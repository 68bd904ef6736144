/*
 * Shows a dialog inviting the user to send feedback. A static helper opens it only when the
 * activity can still host it and no dialog with the same tag is attached. The positive button
 * starts FeedbackActivity and the neutral one closes the dialog. A visible dialog is dismissed
 * when the fragment pauses, so it is not restored later.
 */
package com.pelvatro.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.gartario.util.Casts;
import com.gartario.util.logging.Log2;
import com.pelvatro.R;
import com.pelvatro.activity.FeedbackActivity;

public class FeedbackDialog extends DialogFragment {

  public static String TAG = FeedbackDialog.class.getName();

  /**
   * True only for a non-null activity that is not finishing and whose support fragment manager
   * is not destroyed. A null activity returns false before any call is made on it.
   */
  public static boolean canShow(FragmentActivity activity) {
    return (activity != null && !activity.isFinishing() && !activity.getSupportFragmentManager().isDestroyed());
  }

  public static void showIfAllowed(FragmentActivity activity) {
    // A dialog already attached under TAG makes this call do nothing.
    if (activity.getFragmentManager().findFragmentByTag(TAG) == null && canShow(activity)) {
      FeedbackDialog oldDialog = Casts.safeCast(FeedbackDialog.class, activity.getFragmentManager().findFragmentByTag(TAG));
      if (oldDialog != null && oldDialog.isVisible()) {
        Log2.debug("Already showed");
      } else {
        try {
          new FeedbackDialog().show(activity.getFragmentManager(), TAG);
        } catch (IllegalStateException e) {
          // The dialog can't be shown in the current activity state
        }
      }
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    View content = getActivity().getLayoutInflater().inflate(R.layout.dialog_feedback, null);

    builder.setView(content);
    builder.setPositiveButton(R.string.feedback, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // AlertDialog closes itself after a button click, so the dialog goes away once the
        // feedback screen starts.
        startActivity(new Intent(getActivity(), FeedbackActivity.class));
      }
    });

    builder.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dismissAllowingStateLoss();
      }
    });

    AlertDialog dialog = builder.create();
    // Together these keep the back key and outside touches from closing the dialog, so only its
    // buttons or onPause close it.
    dialog.setCanceledOnTouchOutside(false);
    dialog.setCancelable(false);
    return dialog;
  }

  @Override
  public void onPause() {
    if (isVisible()) {
      // dismissAllowingStateLoss is used because a pause can come after the activity's state is
      // saved, where a plain dismiss would throw.
      dismissAllowingStateLoss();
    }
    super.onPause();
  }
}

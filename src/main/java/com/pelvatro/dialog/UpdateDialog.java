/*
 * Shows an update prompt for the update status stored in GamePreferences, passing the status to
 * the fragment as the "update" argument. A suggested update offers a later button. A required
 * update can close only through the store button, since keys are consumed and the dialog is not
 * cancelable. Opening the store resets the stored status to 0.
 */
package com.pelvatro.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.gartario.util.logging.Log2;
import com.pelvatro.PelvaTroApplication;
import com.pelvatro.R;
import com.pelvatro.preferences.GamePreferences;

public class UpdateDialog extends DialogFragment {

  // Update status: 0 none, 1 update suggested, 2 update required

  public static void showForStatus(Activity activity) {
    int status = GamePreferences.getUpdateStatus();
    if (status == 1 || status == 2) {
      String tag = UpdateDialog.class.getName();
      FragmentManager fragmentManager = activity.getFragmentManager();
      // An existing fragment under the tag prevents a second prompt.
      if (fragmentManager.findFragmentByTag(tag) == null) {
        UpdateDialog dialog = new UpdateDialog();
        Bundle args = new Bundle(1);
        args.putInt("update", status);
        dialog.setArguments(args);
        dialog.show(fragmentManager, tag);
      }
    }

  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

    int status = getArguments().getInt("update", 0);
    // A missing argument reads as 0: the fragment is removed and a plain default dialog is
    // returned, since onCreateDialog must still return a Dialog.
    if (status == 0) {
      Log2.error("Missing update status");
      getActivity().getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
      dismissAllowingStateLoss();
      return super.onCreateDialog(savedInstanceState);
    }

    if (status == 1) {
      builder.setMessage(R.string.please_update_app);
      builder.setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
          UpdateDialog.this.dismiss();
        }
      });
    } else if (status == 2) {
      builder.setMessage(R.string.must_update_app);
      // Consuming every key keeps back from closing a required-update prompt, which also has no
      // negative button.
      builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
          return true;
        }
      });
    }

    builder.setPositiveButton(R.string.do_it, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {
        String appPackageName = PelvaTroApplication.getInstance().getPackageName();
        try {
          // The market: URI is tried first; if no app handles it, the https store page is opened
          // instead.
          startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
          startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
        // The status is reset to 0 after either store attempt, so showForStatus shows nothing
        // while it stays 0.
        GamePreferences.create().setUpdateStatus(0).apply();
        UpdateDialog.this.dismiss();
      }
    });

    AlertDialog dialog = builder.create();
    dialog.setCanceledOnTouchOutside(false);
    dialog.setCancelable(false);
    return dialog;
  }
}

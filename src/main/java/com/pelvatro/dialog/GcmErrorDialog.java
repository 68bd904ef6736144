/*
 * Checks whether Google Play services can be used and, for a user-resolvable problem, shows a
 * dialog explaining it with buttons to resolve or dismiss. showIfNeeded gets the status from
 * resolveGcmStatus, which rechecks a version-update-required result against the installed package.
 * It then passes the resolution PendingIntent, the status and a preference id to the dialog as
 * arguments. onCreateDialog reads those arguments back to build the message and wire the buttons.
 * handleDismiss saves the checkbox into the show_gcm_fail_dialog flag that showIfNeeded reads,
 * posts a CountEvent and closes the dialog. Package and version findings are recorded as
 * Crashlytics keys.
 */
package com.pelvatro.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.gartario.util.logging.Log2;
import com.pelvatro.PelvaTroApplication;
import com.pelvatro.R;
import com.pelvatro.events.CountEvent;
import com.pelvatro.bus.BusProvider;
import com.pelvatro.preferences.AppPreferences;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Dialog that explains a Google Play services problem and offers a way to resolve it.
 */
public class GcmErrorDialog extends DialogFragment {

  private static final String PLAY_STORE_PACKAGE = "com.android.vending";
  private static final String GMS_PACKAGE = "com.google.android.gms";
  private static final int REQUEST_CODE = 1619;

  public static void showIfNeeded(FragmentManager fm, boolean forceShow, @StringRes int preferenceId) {
    // forceShow overrides a stored opt-out, and the flag defaults to true when never written; the
    // status checks below still apply either way.
    boolean canShow = AppPreferences.getBooleanResource(R.string.show_gcm_fail_dialog, true) || forceShow;
    int gcmStatus = resolveGcmStatus();
    // SUCCESS and SERVICE_UPDATING end here before any resolution is looked up, even when
    // forceShow is set.
    if (isErrorIgnorable(gcmStatus)) {
      return;
    }

    boolean needFix = GoogleApiAvailability.getInstance().isUserResolvableError(gcmStatus);

    // Statuses that Play services reports as not user-resolvable also end here, whatever forceShow
    // says.
    if (!canShow || !needFix) {
      return;
    }

    PendingIntent pendingIntent = GoogleApiAvailability.getInstance().getErrorResolutionPendingIntent(PelvaTroApplication.getInstance(), gcmStatus, REQUEST_CODE);

    GcmErrorDialog dialog = new GcmErrorDialog();
    Bundle args = new Bundle(2);
    args.putParcelable("pending_intent", pendingIntent);
    args.putInt("error_code", gcmStatus);
    // A preference id of 0 means handleDismiss posts no CountEvent.
    args.putInt("preference_id", preferenceId);
    dialog.setArguments(args);
    dialog.show(fm, GcmErrorDialog.class.getName());
  }

  public static boolean isErrorIgnorable(int gcmStatus) {
    return gcmStatus == ConnectionResult.SUCCESS || gcmStatus == ConnectionResult.SERVICE_UPDATING;
  }

  /**
   * A SERVICE_VERSION_UPDATE_REQUIRED result is rechecked against the app's own minimum. If the
   * installed version code meets it, the status becomes SUCCESS when the package is enabled and
   * SERVICE_DISABLED otherwise. For example, a minimum of 100 with 120 installed and enabled gives
   * SUCCESS. A missing package or a lower version keeps the original status.
   */
  public static int resolveGcmStatus() {
    PelvaTroApplication context = PelvaTroApplication.getInstance();
    int sourceStatus = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
    int status = sourceStatus;
    if (status == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
      if (isGmsVersionSufficient()) {
        if (isGmsEnabled()) {
          status = ConnectionResult.SUCCESS;
        } else {
          status = ConnectionResult.SERVICE_DISABLED;
        }
      }
    }
    // Both the raw and the adjusted status are recorded, so reports show when the recheck changed
    // the result.
    Crashlytics.setString("GCM status", "source: " + describeStatus(sourceStatus) + " status: " + describeStatus(status));
    return status;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // onCreateDialog depends on the arguments set in showIfNeeded.
    final PendingIntent pendingIntent = getArguments().getParcelable("pending_intent");
    final int gcmStatus = getArguments().getInt("error_code");
    String messageStr = getErrorMessage(gcmStatus);
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

    View content = getActivity().getLayoutInflater().inflate(R.layout.dialog_gcm_fix, null);
    final CheckBox checkBox = (CheckBox) content.findViewById(R.id.checkBox);
    TextView textMessage = (TextView) content.findViewById(R.id.textMessage);
    Button buttonPositive = (Button) content.findViewById(R.id.buttonPositive);
    Button buttonNegative = (Button) content.findViewById(R.id.buttonNegative);

    builder.setView(content);
    textMessage.setText(messageStr);
    // The checkbox shows the inverse of the stored flag: checked means the dialog is not to be
    // shown automatically again. handleDismiss writes the inverse back.
    checkBox.setChecked(!AppPreferences.getBooleanResource(R.string.show_gcm_fail_dialog, true));

    // Dismiss-only listener; it still saves the checkbox and posts the count event through
    // handleDismiss.
    View.OnClickListener dismissListener = new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        handleDismiss(checkBox);
      }
    };

    switch (gcmStatus) {
      // Missing or outdated play services can be resolved through the Play Store
      case ConnectionResult.SERVICE_MISSING:
      case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
        // Only with the Play Store installed does the positive button fire the resolution intent.
        if (isPlayStoreInstalled(getActivity())) {
          buttonNegative.setOnClickListener(dismissListener);
          buttonPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              try {
                // A cancelled PendingIntent is only logged; the checkbox is still saved and the
                // dialog still closes.
                pendingIntent.send();
              } catch (PendingIntent.CanceledException e) {
                Log2.logException(e);
              }
              handleDismiss(checkBox);
            }
          });
          break;
        }
        // Play Store is missing, the user can't resolve it here: fall through
      case ConnectionResult.SERVICE_INVALID:
        // Nothing to resolve, only an acknowledgement
        buttonNegative.setVisibility(View.GONE);
        buttonPositive.setText(getString(R.string.ok));
        buttonPositive.setOnClickListener(dismissListener);
        break;

      default:
        // Let the resolution intent handle it
        buttonNegative.setOnClickListener(dismissListener);
        buttonPositive.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            try {
              pendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
              Log2.logException(e);
            }
            handleDismiss(checkBox);
          }
        });
        break;
    }

    return builder.create();
  }

  @Override
  public void onPause() {
    // Every pause dismisses the dialog, so it is not restored after a configuration change and
    // showIfNeeded has to run again to show it.
    dismissAllowingStateLoss();
    super.onPause();
  }

  /**
   * Builds the message shown to the user for the given status.
   */
  public static String getErrorMessage(int gcmStatus) {
    PelvaTroApplication context = PelvaTroApplication.getInstance();
    String messageStr = "";
    // Each listed status maps to its own string and then gets the shared suffix. SUCCESS returns
    // an empty string with no suffix. Any other status leaves the prefix empty, so the result
    // starts with the separator.
    switch (gcmStatus) {
      case ConnectionResult.SERVICE_INVALID:
        messageStr = context.getString(R.string.gcm_service_invalid);
        break;
      case ConnectionResult.SERVICE_MISSING:
        messageStr = context.getString(R.string.gcm_service_missing);
        break;
      case ConnectionResult.SERVICE_UPDATING:
        messageStr = context.getString(R.string.gcm_service_updating);
        break;
      case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
        messageStr = context.getString(R.string.gcm_service_update_required);
        break;
      case ConnectionResult.SERVICE_DISABLED:
        messageStr = context.getString(R.string.gcm_service_disabled);
        break;
      case ConnectionResult.SUCCESS:
        Log2.error("Asked about error message with ConnectionResult.SUCCESS");
        return "";
    }
    // Example: for SERVICE_DISABLED the result is the disabled message, then ". ", then the
    // cant_send_gcm_push_notif string and a final period.
    messageStr += ". " + context.getString(R.string.cant_send_gcm_push_notif) + ".";
    return messageStr;
  }

  /**
   * True only when the Play services package is installed and its version code is at least the
   * google_play_services_min_version integer resource. Required and found values are logged in
   * both branches; a missing package logs that instead and yields false.
   */
  private static boolean isGmsVersionSufficient() {
    boolean versionSufficient = false;
    PelvaTroApplication context = PelvaTroApplication.getInstance();
    try {
      Resources resources = context.getResources();
      int minVersionCode = resources.getInteger(R.integer.google_play_services_min_version);
      PackageInfo p = context.getPackageManager().getPackageInfo(GMS_PACKAGE, 0);
      int currentVersionCode = p.versionCode;
      if (currentVersionCode >= minVersionCode) {
        Crashlytics.setString("GCM version", "required: " + minVersionCode + " found: " + currentVersionCode);
        versionSufficient = true;
      } else {
        Crashlytics.setString("GCM version", "required: " + minVersionCode + " found: " + currentVersionCode);
      }
    } catch (PackageManager.NameNotFoundException e) {
      // non-fatal error
      Crashlytics.setString("GCM package", "not found: " + GMS_PACKAGE);
    }
    return versionSufficient;
  }

  /**
   * Reads the enabled flag of the Play services package; a missing package yields false.
   */
  private static boolean isGmsEnabled() {
    boolean enabled = false;
    PelvaTroApplication context = PelvaTroApplication.getInstance();
    try {
      ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(GMS_PACKAGE, 0);
      enabled = applicationInfo.enabled;
    } catch (PackageManager.NameNotFoundException e) {
      // non-fatal error
      Crashlytics.setString("GCM package", "not found: " + GMS_PACKAGE);
    }
    return enabled;
  }

  /**
   * @return true if the Play Store package is installed.
   */
  private static boolean isPlayStoreInstalled(Context context) {
    // Any installed Play Store package counts, whatever its version or enabled state.
    boolean isPSInstalled = false;

    PackageManager packageManager = context.getPackageManager();
    try {
      packageManager.getPackageInfo(PLAY_STORE_PACKAGE, 0);
      isPSInstalled = true;
    } catch (PackageManager.NameNotFoundException e) {
      Crashlytics.setString("GCM Play Store package", "not found: " + PLAY_STORE_PACKAGE);
    }
    return isPSInstalled;
  }

  private static String describeStatus(int status) {
    // Turns a status code into the readable name from GoogleApiAvailability, used for the
    // Crashlytics key.
    return GoogleApiAvailability.getInstance().getErrorString(status);
  }

  private void handleDismiss(CheckBox checkBox) {
    // A null checkbox skips saving the flag, but the count event and dismissal still happen.
    if (checkBox != null) {
      // An unchecked box stores true, so showIfNeeded may show the dialog again without forceShow.
      boolean needShow = !checkBox.isChecked();
      AppPreferences.create()
              .putBooleanResource(R.string.show_gcm_fail_dialog, needShow)
              .apply();
    }
    int preferenceId = getArguments().getInt("preference_id");
    if (preferenceId != 0) {
      BusProvider.getInstance().post(new CountEvent(preferenceId));
    }
    dismissAllowingStateLoss();
  }

}

package com.pelvatro.dialog;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.gartario.service.Worker;
import com.pelvatro.StandIn;
import com.pelvatro.activity.MainActivity;
import com.pelvatro.preferences.GamePreferences;
import com.pelvatro.standin.ApiStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The server's "update" answer shows the update dialog on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {
    /**
     * The dialog is found by its class's full name as the fragment tag.
     */
    private static final String TAG = UpdateDialog.class.getName();

    @After
    public void tearDown() {
        // This is the same pair noUpdateShowsNothing uses for status 0, so later tests start with
        // no update pending.
        StandIn.start().setVersions(359, 300);
    }

    /** Starts the main screen with the stand-in answering these versions, waits for its first load, and starts it again. */
    private MainActivity launchTwice(int latest, int minimum, int expectedStatus) throws Exception {
        ApiStandIn server = StandIn.start();
        server.setVersions(latest, minimum);
        // The first screen only triggers the version check, and its activity is not kept.
        Robolectric.buildActivity(MainActivity.class).setup();
        Worker.runStarted();
        StandIn.await(() -> GamePreferences.getUpdateStatus() == expectedStatus);
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return next;
    }

    @Test
    public void newerReleaseShowsTheUpdateDialogWithLater() throws Exception {
        // Latest is 360, one above the no-update case's 359, and the minimum is still 300, which
        // expects status 1.
        MainActivity main = launchTwice(360, 300, 1);

        DialogFragment update = (DialogFragment) main.getFragmentManager().findFragmentByTag(TAG);
        assertNotNull(update);
        View later = ((AlertDialog) update.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(View.VISIBLE, later.getVisibility());
        later.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(main.getFragmentManager().findFragmentByTag(TAG));
    }

    @Test
    public void versionBelowTheMinimumShowsADialogThatCantBeDismissed() throws Exception {
        // The minimum of 360 is above the 359 of the no-update case, which expects status 2.
        MainActivity main = launchTwice(400, 360, 2);

        DialogFragment update = (DialogFragment) main.getFragmentManager().findFragmentByTag(TAG);
        AlertDialog dialog = (AlertDialog) update.getDialog();
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        // A full back press is sent, key down and then key up.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(dialog.isShowing());
        assertNotNull(main.getFragmentManager().findFragmentByTag(TAG));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.pelvatro"), store.getData());
        // Opening the store resets the stored status to 0.
        assertEquals(0, GamePreferences.getUpdateStatus());
    }

    @Test
    public void noUpdateShowsNothing() throws Exception {
        MainActivity main = launchTwice(359, 300, 0);

        assertNull(main.getFragmentManager().findFragmentByTag(TAG));
    }
}

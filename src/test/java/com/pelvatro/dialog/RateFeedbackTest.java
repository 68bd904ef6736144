package com.pelvatro.dialog;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.gartario.service.Worker;
import com.pelvatro.R;
import com.pelvatro.StandIn;
import com.pelvatro.activity.FeedbackActivity;
import com.pelvatro.activity.MatchActivity;
import com.pelvatro.preferences.RatePreferences;
import com.pelvatro.standin.FormsStandIn;
import com.pelvatro.tasks.FormSubmitTask;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.pelvatro.StandIn.idle;

/**
 * The rate prompt on the match screen, the feedback dialog and the feedback form.
 */
@RunWith(RobolectricTestRunner.class)
public class RateFeedbackTest {
    /**
     * One day in milliseconds is 86,400,000. The 24L makes it a long, so 30 * DAY = 2,592,000,000
     * does not overflow int.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    /**
     * Shared by every test in the class, so submissions from earlier tests stay in it.
     */
    private static FormsStandIn forms;
    private Application app;

    @BeforeClass
    public static void startForms() throws Exception {
        forms = FormsStandIn.start();
    }

    @AfterClass
    public static void stopForms() {
        forms.stop();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        StandIn.start();
        // Submissions then land in forms, where received can read them back by form id.
        FormSubmitTask.setFormsUrl(forms.getFormsUrl());
        Worker.runStarted();
    }

    private MatchActivity openMatch() {
        MatchActivity match = Robolectric.buildActivity(MatchActivity.class,
                new Intent(app, MatchActivity.class).putExtra(MatchActivity.EXTRA_MATCH_ID, 7001L)).setup().get();
        // Waits for the launch work, so a rate dialog that is due is in place before tests look it
        // up.
        idle();
        return match;
    }

    private static void tapStar(MatchActivity match, int starId) {
        DialogFragment rate = (DialogFragment) match.getFragmentManager().findFragmentByTag(RateAppDialog.TAG);
        assertNotNull("rate dialog shown", rate);
        rate.getDialog().findViewById(starId).performClick();
        // idleFor also advances the main looper's clock 400 ms, so work the tap posts with a delay
        // of up to that long runs too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private static AlertDialog feedbackDialog(MatchActivity match) {
        DialogFragment feedback = (DialogFragment) match.getFragmentManager().findFragmentByTag(FeedbackDialog.TAG);
        assertNotNull("feedback dialog shown", feedback);
        return (AlertDialog) feedback.getDialog();
    }

    @Test
    public void dueLaunchShowsRatePrompt_fiveStarsOpenTheStorePageAndMoveTheNextPrompt30DaysAhead() {
        MatchActivity match = openMatch();
        // Taken before the tap, so the new prompt time must be at least before + 30 * 86,400,000
        // ms.
        long before = System.currentTimeMillis();

        tapStar(match, R.id.imageViewStar5);

        Intent store = shadowOf(match).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.pelvatro"), store.getData());
        // The rate dialog is gone once the store is opened.
        assertNull(match.getFragmentManager().findFragmentByTag(RateAppDialog.TAG));
        assertTrue(RatePreferences.getRateAvailableTime() >= before + 30 * DAY);
    }

    @Test
    public void twoStarsOpenFeedback_whoseFormSendsTheTextUnderTheFormsId() {
        MatchActivity match = openMatch();
        tapStar(match, R.id.imageViewStar2);

        // The positive button leads to the feedback form.
        feedbackDialog(match).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent form = shadowOf(match).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), form.getComponent().getClassName());
        // Robolectric only records the started intent, so the form activity is built from it by
        // hand.
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, form).setup().get();
        ((EditText) feedback.findViewById(R.id.editTextFeedback)).setText("More maps please");
        feedback.findViewById(R.id.buttonSend).performClick();
        Worker.runStarted();

        assertTrue(feedback.isFinishing());
        String formId = app.getString(R.string.feedback_form_id);
        // One submission with one field, holding the typed text under the configured field name.
        assertEquals(Collections.singletonList(Collections.singletonMap(app.getString(R.string.feedback_form_field), "More maps please")),
                forms.received(formId));
    }

    @Test
    public void cancelClosesTheFeedbackDialogAndSendsNothing() {
        MatchActivity match = openMatch();
        tapStar(match, R.id.imageViewStar1);
        int sentBefore = forms.received(app.getString(R.string.feedback_form_id)).size();

        feedbackDialog(match).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        Worker.runStarted();

        assertNull(match.getFragmentManager().findFragmentByTag(FeedbackDialog.TAG));
        assertNull(shadowOf(match).getNextStartedActivity());
        assertEquals(sentBefore, forms.received(app.getString(R.string.feedback_form_id)).size());
    }

    @Test
    public void aSecondDueCheckWhileThePromptIsUpAddsNoSecondPrompt() {
        MatchActivity match = openMatch();

        // A second check while the first prompt is still showing.
        RateAppDialog.showIfDue(match);
        idle();

        int prompts = 0;
        for (android.app.Fragment fragment : match.getFragmentManager().getFragments()) {
            if (fragment instanceof RateAppDialog) {
                prompts++;
            }
        }
        assertEquals(1, prompts);
    }

    @Test
    public void noPromptWhenTheLaunchCountIsNotAMultipleOfFive() {
        // With the launch count set to 3 before opening, the match screen adds no rate dialog.
        RatePreferences.create().setLaunchCount(3).apply();

        MatchActivity match = openMatch();

        assertNull(match.getFragmentManager().findFragmentByTag(RateAppDialog.TAG));
    }
}

package com.pelvatro;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvatro.api.ApiRequest;
import com.pelvatro.standin.ApiStandIn;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: starts the API stand-in server (stubs/com/pelvatro/standin) once per JVM on
 * 127.0.0.1 and points the app's ApiRequest at it. Call StandIn.start() in a test's @Before (it
 * sets the base URL again every time, since the application's onCreate sets the shipped one).
 * Also runs the main looper for tests and reads the text a screen shows.
 */
public final class StandIn {

    private static ApiStandIn server;

    private StandIn() {
    }

    public static synchronized ApiStandIn start() {
        if (server == null) {
            server = ApiStandIn.start(0);
        }
        ApiRequest.setBaseUrl(server.getBaseUrl());
        return server;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (20 s at most): replies arrive on other threads. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && !condition.call()) {
            idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    /** Visible text on screen, one view per line, skipping views scrolled out of their parents. */
    public static void collect(View view, StringBuilder out) {
        if (!view.isShown() || !view.getLocalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}

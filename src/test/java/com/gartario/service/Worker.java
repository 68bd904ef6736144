package com.gartario.service;

import android.app.Application;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: runs the WorkerService jobs the app has started so far (and those they start), in order,
 * on the calling thread. Returns the class names of the tasks run.
 */
public final class Worker {

    private Worker() {
    }

    public static List<String> runStarted() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> ran = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (WorkerService.class.getName().equals(intent.getComponent().getClassName())) {
                WorkerService service = Robolectric.buildService(WorkerService.class, intent).create().get();
                service.onHandleIntent(intent);
                ran.add(intent.getStringExtra("_task"));
            }
        }
        return ran;
    }
}

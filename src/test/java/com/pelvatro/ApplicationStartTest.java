package com.pelvatro;

import android.content.Intent;

import com.gartario.service.Worker;
import com.gartario.service.WorkerService;
import com.gartario.util.logging.Log2;
import com.pelvatro.api.ApiRequest;
import com.pelvatro.preferences.UserPreferences;
import com.pelvatro.tasks.GcmRegistrationTask;
import com.pelvatro.util.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The application starts as Android starts it (Robolectric builds it from the manifest and
 * runs onCreate), and a first start registers for push until a GCM token is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

    @Test
    public void firstStartSetsUpAndRegistersForPush() throws Exception {
        PelvaTroApplication app = (PelvaTroApplication) RuntimeEnvironment.getApplication();
        assertSame(app, PelvaTroApplication.getInstance());

        Field logger = Log2.class.getDeclaredField("instance");
        logger.setAccessible(true);
        assertTrue(logger.get(null) instanceof Logger);
        assertNotNull(ApiRequest.create().getUrl());

        // No GCM id stored yet: onCreate only queued the registration task on WorkerService.
        assertNull(UserPreferences.getGcmId());
        Intent started = shadowOf(app).peekNextStartedService();
        assertEquals(WorkerService.class.getName(), started.getComponent().getClassName());
        assertEquals(GcmRegistrationTask.class.getName(), started.getStringExtra("_task"));

        // The service runs it: GcmRegistrationTask -> RegistrationIntentService -> InstanceID.
        List<String> ran = Worker.runStarted();
        assertEquals(GcmRegistrationTask.class.getName(), ran.get(0));
        String token = UserPreferences.getGcmId();
        assertNotNull(token);

        // A later start finds the id and queues nothing.
        app.onCreate();
        assertNull(shadowOf(app).peekNextStartedService());
        assertEquals(token, UserPreferences.getGcmId());
    }
}

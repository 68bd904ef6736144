/*
 * Fetches the messaging registration token through a WorkerService task started by schedule(); an
 * IOException from the fetch is logged and not retried.
 */
package com.pelvatro.tasks;

import com.gartario.service.WorkerService;
import com.gartario.util.logging.Log2;
import com.pelvatro.PelvaTroApplication;
import com.pelvatro.gcm.RegistrationIntentService;

import java.io.IOException;

public class GcmRegistrationTask implements Runnable {

    public static void schedule() {
        WorkerService.startTask(PelvaTroApplication.getInstance(), GcmRegistrationTask.class, null);
    }

    @Override
    public void run() {
        try {
            RegistrationIntentService.fetchToken();
        } catch (IOException e) {
            Log2.logException(e);
        }
    }
}

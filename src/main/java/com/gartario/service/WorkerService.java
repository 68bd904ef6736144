package com.gartario.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.gartario.util.logging.Log2;

/**
 * Runs tasks off the main thread, one at a time. The task class is named in the extra "_task"; a
 * BundleTask is first given the Bundle from the extra "_bundle" through execute, then run.
 */
public class WorkerService extends IntentService {
    private static final String EXTRA_TASK = "_task";
    private static final String EXTRA_BUNDLE = "_bundle";

    public WorkerService() {
        super("WorkerService");
    }

    public static void startTask(Context context, Class<? extends Runnable> task, Bundle bundle) {
        Intent intent = new Intent(context, WorkerService.class);
        intent.putExtra(EXTRA_TASK, task.getName());
        intent.putExtra(EXTRA_BUNDLE, bundle);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String taskName = intent.getStringExtra(EXTRA_TASK);
        try {
            Runnable task = (Runnable) Class.forName(taskName).newInstance();
            if (task instanceof BundleTask) {
                ((BundleTask) task).execute(intent.getBundleExtra(EXTRA_BUNDLE));
            }
            task.run();
        } catch (Exception e) {
            Log2.logException(e, "Task " + taskName + " failed");
        }
    }
}

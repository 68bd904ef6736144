/*
 * Runs one background job per task object and hands its outcome to an attached ProviderFragment on
 * the main thread. onItemSelected attaches the host, then a subclass calls runTask with a Job.
 * AsyncRunner runs Job.runJob on a worker thread, and Job.dispatch then routes the stored result
 * to deliverResult or deliverError. Each delivery ends in onRefresh, which detaches the host and
 * cancels and drops the runner, so one attach yields at most one delivery. host and task are only
 * touched from the main thread, which checkMainThread enforces in every method that changes them.
 */
package com.pelvatro.loaders;

import android.os.AsyncTask;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.gartario.util.logging.Log2;
import com.pelvatro.analytics.Analytics;
import com.pelvatro.api.exception.ExceptionForUser;
import com.pelvatro.api.exception.FuckupException;
import com.pelvatro.api.exception.StatusException;
import com.pelvatro.presenter.DataListener;
import com.pelvatro.ui2.ProviderFragment;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;

public abstract class BaseTask implements DataListener {
    /**
     * Fragment that receives results; while it is null, deliveries only clean up.
     */
    @Nullable
    private ProviderFragment host;
    /**
     * Runner of the latest job; runTask replaces it and onRefresh clears it.
     */
    @Nullable
    private AsyncRunner task;

    @Override
    public boolean onItemSelected(@Nullable ProviderFragment fragment) {
        // Only attaches the host; subclasses call this first and then read their arguments and
        // start a job.
        checkMainThread();
        this.host = fragment;
        return false;
    }

    /**
     * Detaches the host and cancels the running job with interruption. After cancel, AsyncTask
     * calls onCancelled instead of onPostExecute, so the job is reset rather than dispatched.
     */
    @Override
    public void onRefresh() {
        checkMainThread();
        this.host = null;
        if (task != null) {
            final boolean mayInterruptRunThread = true;
            task.cancel(mayInterruptRunThread);
            task = null;
        }
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onStop() {

    }

    /**
     * Called from Job.dispatch on the main thread; hands data to the host and then detaches
     * through onRefresh, or only cleans up when no host is attached.
     */
    protected void deliverResult(@NonNull Object data) {
        checkMainThread();
        if (host == null) {
            onRefresh();
        } else {
            host.deliverData(data);
            onRefresh();
        }
    }

    protected void deliverError(ErrorResult error) {
        checkMainThread();
        if (host == null) {
            onRefresh();
        } else {
            host.deliverError(error);
            onRefresh();
        }
    }

    /**
     * Cancels the previous runner before starting a new one, so only the latest job reaches
     * dispatch. execute() passes no params because the jobs read their inputs from the owning
     * task.
     */
    protected void runTask(Job job) {
        checkMainThread();
        if (task != null) {
            final boolean mayInterruptRunThread = true;
            this.task.cancel(mayInterruptRunThread);
        }

        this.task = new AsyncRunner(job);
        this.task.execute();
    }

    public boolean isAttached() {
        return host != null;
    }

    /**
     * A thread without a Looper gets null from myLooper, so it fails this check too.
     */
    protected void checkMainThread() {
        final Looper myLooper = Looper.myLooper();
        final Looper mainLooper = Looper.getMainLooper();
        if (myLooper != mainLooper) {
            throw new IllegalThreadStateException("Please do this on main thread!");
        }
    }

    /**
     * Static, so it holds no reference to BaseTask. doInBackground runs on a worker thread;
     * onPostExecute, or onCancelled after a cancel, runs on the main thread.
     */
    private static class AsyncRunner extends AsyncTask<Object, Void, Void> {
        private Job job;

        public AsyncRunner(Job job) {
            this.job = job;
        }

        @Override
        protected Void doInBackground(Object... params) {
            return runInBackground(params);
        }

        protected Void runInBackground(Object... params) {
            return job.runJob(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            onResult(result);
        }

        protected void onResult(Void result) {
            job.dispatch(result);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            job.reset();
        }
    }

    /**
     * Carries the owner and the computed result from the worker phase to the main-thread phase;
     * subclasses implement compute and read their inputs through getOwner().
     */
    public static abstract class Job {
        @Nullable
        private BaseTask owner;
        @Nullable
        private Object result;

        public Job(BaseTask owner) {
            this.owner = owner;
        }

        protected abstract
        @Nullable
        Object compute()
                throws ExceptionForUser, FuckupException, StatusException, IOException, IllegalAccessException;

        /**
         * Any exception from compute becomes an ExceptionErrorResult, so the worker never throws
         * and result holds either compute's value or an error. The return is always null; dispatch
         * reads the field.
         */
        protected final Void runJob(Object... allParams) {
            try {
                result = compute();
            } catch (Exception e) {
                result = wrapError(e);
            }
            return null;
        }

        // Wraps the exception as an error result, following wrapped causes and logging unexpected ones.
        public static ExceptionErrorResult wrapError(Exception e) {
            ExceptionErrorResult error;
            // Expected API failures are wrapped without any logging.
            if (e instanceof FuckupException || e instanceof ExceptionForUser) {
                error = new ExceptionErrorResult(e);

            } else if (e instanceof StatusException) {
                // Status failures send their message to Analytics.logScreen before wrapping.
                Analytics.getInstance().logScreen(e.getMessage());
                error = new ExceptionErrorResult(e);
            } else if (e instanceof InterruptedIOException || e instanceof UnknownHostException
                    || e instanceof ConnectException) {
                // Network failures, including timeouts, which are InterruptedIOException
                // subclasses, go to Analytics, the debug log and the stack trace.
                Analytics.getInstance().logScreen(e.getMessage());
                Log2.debug("%s: %s", e.getClass().getSimpleName(), e.getMessage());
                e.printStackTrace();
                error = new ExceptionErrorResult(e);
            } else if (e != null && e.getCause() != null && e.getCause() instanceof Exception) {
                // Other types are unwrapped to their cause and classified again. For example, a
                // RuntimeException caused by a ConnectException ends up in the network branch.
                error = wrapError((Exception) e.getCause());
            } else {
                // Reached by anything unrecognised that has no Exception cause.
                Log2.logException(e);
                error = new ExceptionErrorResult(e);
            }

            return error;
        }

        /**
         * Runs on the main thread from onPostExecute. If the owner is gone or detached, the result
         * is dropped without a reset. An ErrorResult goes to deliverError; any other value goes to
         * deliverResult.
         */
        protected final void dispatch(Void result) {
            if (owner == null || !owner.isAttached()) {
                return;
            }
            if (this.result instanceof ErrorResult) {
                owner.deliverError((ErrorResult) this.result);
            } else {
                owner.deliverResult(this.result);
            }
            reset();
        }

        /**
         * Also reached from onCancelled; afterwards getOwner() is null and dispatch returns early.
         */
        protected final void reset() {
            owner = null;
            result = null;
        }

        @Nullable
        public BaseTask getOwner() {
            return owner;
        }

        protected void setOwner(BaseTask owner) {
            this.owner = owner;
        }

        @Nullable
        public Object getResult() {
            return result;
        }
    }
}

/*
 * Runs executeRequest and then parseResponse on a background thread and reports to the callback on
 * the main thread. Any exception from either step is wrapped into an ExceptionErrorResult. Success
 * is decided by a non-null result, so a parser that returns null leads to onFailure with a null
 * error. After delivery or cancellation, the callback, param, result and error are cleared while
 * the response stays.
 */
package com.pelvatro.api.task;

import android.os.AsyncTask;
import android.support.annotation.Nullable;

import com.pelvatro.api.exception.ExceptionForUser;
import com.pelvatro.api.exception.FuckupException;
import com.pelvatro.api.exception.StatusException;
import com.pelvatro.loaders.BaseTask;
import com.pelvatro.loaders.ExceptionErrorResult;

import java.io.IOException;

import okhttp3.Response;

/**
 * @param <T> response type
 * @param <D> request param
 */
public abstract class AsyncApiTask<T, D> extends AsyncTask<Void, Void, Void> {
    private @Nullable ResponseCallback<T> callback;

    private @Nullable T result;
    private @Nullable ExceptionErrorResult error;
    private @Nullable Response response;
    private @Nullable D param;

    public AsyncApiTask() {
        this(null, null);
    }

    public AsyncApiTask(@Nullable ResponseCallback<T> callback) {
        this(callback, null);
    }

    public AsyncApiTask(@Nullable ResponseCallback<T> callback, @Nullable D param) {
        this.callback = callback;
        this.param = param;
    }

    /**
     * Runs on the background thread; whatever it throws becomes the task's error.
     */
    public abstract Response executeRequest(@Nullable D param) throws IOException;

    public abstract T parseResponse(Response response, @Nullable D param) throws ExceptionForUser, FuckupException, StatusException;

    @Override
    protected Void doInBackground(Void... params) {
        try {
            this.response = executeRequest(param);

            // If cancelled while the request ran, parsing is skipped, result stays null and the
            // response is closed.
            if (!isCancelled()) {
                this.result  = parseResponse(response, param);
            } else {
                response.close();
            }
        } catch (Exception ex) {
            // Catches any Exception, so a failed parse is reported the same way as a network
            // failure.
            this.error = BaseTask.Job.wrapError(ex);
        }
        return null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // AsyncTask calls onCancelled instead of onPostExecute, so a cancelled task never reaches
        // the callback.
        clearState();
    }

    @Override
    protected void onPostExecute(Void dummy) {
        deliverResult(dummy);
    }

    protected void deliverResult(Void dummy) {
        if (callback == null) {
            clearState();
        } else {
            // Example: parseResponse returns null and nothing throws, so onFailure(null, response)
            // is called.
            if (result != null) {
                callback.onSuccess(result, response);
            } else {
                callback.onFailure(error, response);
            }
            clearState();
        }
    }

    private void clearState() {
        callback = null;
        param = null;
        result = null;
        error = null;
    }

    /**
     * Returns null once the result has been delivered or the task cancelled, because clearState
     * resets it.
     */
    protected @Nullable ExceptionErrorResult getError() {
        return error;
    }
}

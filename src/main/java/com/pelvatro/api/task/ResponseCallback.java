/*
 * AsyncApiTask calls one of these per delivered task; the response is null when the request itself
 * threw.
 */
package com.pelvatro.api.task;

import android.support.annotation.Nullable;

import com.pelvatro.loaders.ExceptionErrorResult;

import okhttp3.Response;

/**
 * Custom callback for Task running
 */
public interface ResponseCallback<T> {

    void onSuccess(T item, final @Nullable Response response);

    void onFailure(ExceptionErrorResult error, final @Nullable Response response);

}

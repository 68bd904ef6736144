/*
 * Holds one exception as an ErrorResult.
 */
package com.pelvatro.loaders;

public class ExceptionErrorResult implements ErrorResult {

    private Exception exception;

    public ExceptionErrorResult(Exception exception) {
        this.exception = exception;
    }

    /**
     * A bare message becomes the message of a new RuntimeException.
     */
    public ExceptionErrorResult(String message) {
        this(new RuntimeException(message));
    }

    @Override
    public Exception getException() {
        return exception;
    }

}

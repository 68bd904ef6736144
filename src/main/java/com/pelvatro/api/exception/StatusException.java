/*
 * Checked exception holding a numeric status code and a status message, with the code as text for
 * its exception message.
 */
package com.pelvatro.api.exception;

public class StatusException extends Exception {

    private int    statusCode;
    private String statusMessage;

    public StatusException (int statusCode, String statusMessage) {
        // The code itself becomes the message, e.g. 404 gives "404".
        super(String.valueOf(statusCode));
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public int getStatusCode () {
        return statusCode;
    }

    /**
     * Fixed at false in this class.
     */
    public boolean isRetryable () {
        return false;
    }
}

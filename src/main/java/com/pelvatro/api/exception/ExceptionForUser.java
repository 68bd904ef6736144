/*
 * Checked exception carrying an ErrorResponse, whose error strings a catcher can read back through
 * getError.
 */
package com.pelvatro.api.exception;

import com.pelvatro.api.model.ErrorResponse;

public class ExceptionForUser extends Exception {

    private ErrorResponse error;

    public ExceptionForUser (ErrorResponse error) {
        this.error = error;
    }

    public ErrorResponse getError () {
        return error;
    }
}

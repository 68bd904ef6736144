/*
 * FuckupException subclass thrown by the validate() checks, so each one is logged, and optionally
 * model-dumped, when created.
 */
package com.pelvatro.api.exception;

import android.support.annotation.Nullable;

public class ValidateException extends FuckupException {
    
    public ValidateException (String msg) {
        super(msg);
    }

    public ValidateException (String msg, @Nullable Object model) {
        super(msg, model);
    }    
}

/*
 * Checked exception that reports itself to Log2 as soon as it is constructed; the two-argument
 * form first dumps an optional model through Logger.
 */
package com.pelvatro.api.exception;

import android.support.annotation.Nullable;

import com.gartario.util.logging.Log2;
import com.pelvatro.util.Logger;

public class FuckupException extends Exception {

    public FuckupException (String msg) {
        super(msg);

        Log2.logException(this);
    }

    public FuckupException (String msg, @Nullable Object model) {
        super(msg);
        Logger.dump(model);

        Log2.logException(this);
    }
}

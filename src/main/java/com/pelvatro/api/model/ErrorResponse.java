/*
 * Gson model of an error payload that counts as valid only when it holds at least one error
 * string.
 */
package com.pelvatro.api.model;

import com.pelvatro.api.Validatable;
import com.pelvatro.api.exception.ValidateException;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ErrorResponse implements Validatable {

    @SerializedName("errors")
    public ArrayList<String> errors;

    @Override
    public void validate () throws ValidateException {
        // Null and empty lists both fail, so a caller past validate() can read errors.get(0).
        if (errors == null || errors.isEmpty())
            throw new ValidateException("Missing errors");
    }
}

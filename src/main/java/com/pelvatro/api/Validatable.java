package com.pelvatro.api;

import com.pelvatro.api.exception.ValidateException;

/**
 * Interface for models that can validate their data
 */
public interface Validatable {

    /**
     * Validate data. Throws exception if failed
     * @throws ValidateException
     */
    void validate() throws ValidateException;
}

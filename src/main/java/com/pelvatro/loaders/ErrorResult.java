/*
 * Lets a loader report a failure as the exception that caused it.
 */
package com.pelvatro.loaders;

public interface ErrorResult {

    Exception getException();

}

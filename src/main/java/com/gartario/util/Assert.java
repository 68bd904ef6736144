/*
 * Precondition checks that throw IllegalStateException when the condition is false; the
 * one-argument forms use the fixed message.
 */
package com.gartario.util;

public class Assert {

    public static void check(boolean condition) {
        check(condition, "Assertion failed");
    }

    public static void check(boolean condition, String message) {
        if (!condition)
            throw new IllegalStateException(message);
    }

    public static void isTrue(boolean condition) {
        check(condition);
    }
}

/*
 * Static front for logging: every call is passed to the one Logger set through setLogger, and each
 * call is silently dropped while none is set.
 */
package com.gartario.util.logging;

import android.support.annotation.Nullable;

public class Log2 {

    /**
     * Implementations receive a printf-style pattern and its arguments; logException takes an
     * optional message that is logged before the exception.
     */
    public interface Logger {

        void info(String pattern, Object... args);

        void warning(String pattern, Object... args);

        void error(String pattern, Object... args);

        void debug(String pattern, Object... args);

        void logException(Exception e, @Nullable String pattern);

    }

    @Nullable
    private static Logger instance;

    public static void debug(String pattern, Object... args) {
        if (instance != null)
            instance.debug(pattern, args);
    }

    public static void info(String pattern, Object... args) {
        if (instance != null)
            instance.info(pattern, args);
    }

    public static void warning(String pattern, Object... args) {
        if (instance != null)
            instance.warning(pattern, args);
    }

    public static void error(String pattern, Object... args) {
        if (instance != null)
            instance.error(pattern, args);
    }

    public static void logException(Exception e, @Nullable String pattern) {
        if (instance != null)
            instance.logException(e, pattern);
    }

    /**
     * Same as the two-argument form with no leading message.
     */
    public static void logException(Exception e) {
        if (instance != null)
            instance.logException(e, null);
    }

    /**
     * Replaces any earlier logger; passing null turns all logging off again.
     */
    public static void setLogger(Logger logger) {
        instance = logger;
    }
}

package com.gartario.util;

public class Casts {

    /**
     * Returns the object as T, or null when it is not a T.
     */
    public static <T> T safeCast(Class<T> type, Object object) {
        return type.isInstance(object) ? type.cast(object) : null;
    }
}

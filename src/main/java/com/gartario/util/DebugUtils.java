/*
 * Formats a Bundle's entries as one line of text for debug logging.
 */
package com.gartario.util;

import android.os.Bundle;

public class DebugUtils {

    /**
     * "{key=value, ...}" for logging; "null" for a null bundle.
     */
    public static String bundleToString(Bundle bundle) {
        if (bundle == null)
            return "null";
        StringBuilder builder = new StringBuilder("{");
        for (String key : bundle.keySet()) {
            // A length above 1 means an entry already follows the opening brace, so separators
            // fall only between entries and an empty bundle gives "{}".
            if (builder.length() > 1)
                builder.append(", ");
            builder.append(key).append('=').append(bundle.get(key));
        }
        return builder.append('}').toString();
    }
}

/*
 * Holds the app's custom permission name as a constant.
 */
package com.pelvatro;

public final class Manifest {
    public static final class permission {
        // Permissions
        public static final String C2D_MESSAGE = "com.pelvatro.permission.C2D_MESSAGE";
    }
}

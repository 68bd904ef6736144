package com.pelvatro;

public final class Manifest {
    public static final class permission {
        // Permissions
        public static final String MESSAGE_PERMISSION = "com.pelvatro.permission.C2D_MESSAGE";
    }
}

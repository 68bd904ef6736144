package com.google.android.gms.common;

/**
 * Stand-in for Google Play services ConnectionResult (com.google.android.gms:play-services-base):
 * the status codes the code reads, with the library's values.
 * The served play-services-base isn't used: it checks the device for a signed Play services
 * package, which can't be had here, so it would always report Play services missing.
 */
public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
    public static final int SERVICE_DISABLED = 3;
    public static final int SERVICE_INVALID = 9;
    public static final int SERVICE_UPDATING = 18;
}

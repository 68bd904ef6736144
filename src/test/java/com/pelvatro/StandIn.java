package com.pelvatro;

import com.pelvatro.api.ApiRequest;
import com.pelvatro.standin.ApiStandIn;

/**
 * Test helper: starts the API stand-in server (stubs/com/pelvatro/standin) once per JVM on
 * 127.0.0.1 and points the app's ApiRequest at it. Call StandIn.start() in a test's @Before (it
 * sets the base URL again every time, since the application's onCreate sets the shipped one).
 */
public final class StandIn {

    private static ApiStandIn server;

    private StandIn() {
    }

    public static synchronized ApiStandIn start() {
        if (server == null) {
            server = ApiStandIn.start(0);
        }
        ApiRequest.setBaseUrl(server.getBaseUrl());
        return server;
    }

    public static String url() {
        return start().getBaseUrl();
    }
}

/*
 * Holds the settings for one request: URL, payload object, logging flag and timeouts in seconds.
 * Base URL and default logging are process-wide statics that create() and the constructor read, so
 * they must be set before requests are built. Every caller shares one OkHttpClient.
 */
package com.pelvatro.api;

import okhttp3.OkHttpClient;

/**
 * Http request preparation helper
 */
public class ApiRequest {

    /**
     * Read by create() at call time. If it is never set, created requests carry a null URL.
     */
    private static String baseUrl;
    private static boolean defaultLoggingEnabled;

    private String url;
    private boolean loggingEnabled;
    private Object data;

    /**
     * Stored here only; whatever runs the request must apply them.
     */
    private int readTimeout = 10; // both in seconds
    private int connectTimeout = 5;

    private static OkHttpClient client;

    /**
     * Builds a request on the current base URL, picking up the default logging flag in the
     * constructor.
     */
    public static ApiRequest create() {
        return new ApiRequest(baseUrl);
    }

    static {
        // Built once when the class loads. It retries after connection failures and follows no
        // redirects, so 3xx responses reach the caller unchanged.
        client = new OkHttpClient()
                .newBuilder()
                .retryOnConnectionFailure(true)
                .followRedirects(false)
                .followSslRedirects(false)
                .build();
    }

    public static void setBaseUrl(String baseUrl) {
        ApiRequest.baseUrl = baseUrl;
    }

    public static void setDefaultLoggingEnabled(boolean defaultLoggingEnabled) {
        ApiRequest.defaultLoggingEnabled = defaultLoggingEnabled;
    }

    /**
     * Returns this so settings can be chained, for example create().setReadTimeout(20).
     */
    public ApiRequest setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    public ApiRequest setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    /**
     * A read timeout of 4 s and a connect timeout of 10 s, against the default 10 s and 5 s.
     */
    public ApiRequest applyLowDataMode() {
        this.readTimeout = 4;
        this.connectTimeout = 10;
        return this;
    }

    public ApiRequest(String url) {
        this.url = url;
        // Logging flag is copied at construction; a later setDefaultLoggingEnabled does not change
        // existing requests.
        this.loggingEnabled = defaultLoggingEnabled;
    }

    public String getUrl() {
        return this.url;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    public void setLoggingEnabled(boolean loggingEnabled) {
        this.loggingEnabled = loggingEnabled;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * Every caller gets the same instance; change it through newBuilder() rather than in place.
     */
    public static OkHttpClient getClient() {
        return client;
    }
}

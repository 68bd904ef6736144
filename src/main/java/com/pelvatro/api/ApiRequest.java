package com.pelvatro.api;

import okhttp3.OkHttpClient;

/**
 * Http request preparation helper
 */
public class ApiRequest {

    /**
     * Static defaults shared by every request; set them before create().
     */
    private static String baseUrl;
    private static boolean defaultCacheEnabled;

    private String url;
    private boolean cacheEnabled;
    private Object data;

    private int pageSize = 10; // results on one page
    private int maxPages = 5;

    private static OkHttpClient client;

    /**
     * Uses the static base URL, which stays null until setBaseUrl is called.
     */
    public static ApiRequest create() {
        return new ApiRequest(baseUrl);
    }

    static {
        // One client shared by all requests. Redirects are not followed, so 3xx responses reach
        // the caller unchanged; failed connections are retried.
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

    public static void setDefaultCacheEnabled(boolean defaultCacheEnabled) {
        ApiRequest.defaultCacheEnabled = defaultCacheEnabled;
    }

    public ApiRequest setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public ApiRequest setMaxPages(int maxPages) {
        this.maxPages = maxPages;
        return this;
    }

    /**
     * Example: 4 per page over at most 10 pages gives up to 40 results, against the default 10 × 5
     * = 50.
     */
    public ApiRequest applyLowDataMode() {
        this.pageSize = 4; // reduced data mode page size
        this.maxPages = 10; // page limit
        return this;
    }

    public ApiRequest(String url) {
        this.url = url;
        // Cache flag is copied at construction; a later setDefaultCacheEnabled does not change
        // existing requests.
        this.cacheEnabled = defaultCacheEnabled;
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

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getMaxPages() {
        return maxPages;
    }

    public static OkHttpClient getClient() {
        return client;
    }
}

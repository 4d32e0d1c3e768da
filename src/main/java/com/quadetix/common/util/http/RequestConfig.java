/*
 * Instances come only through Builder: the URL is fixed when the builder is made, the query map
 * may be set afterwards, and build() hands both to the private constructor.
 */
package com.quadetix.common.util.http;

import java.util.Map;

/**
 * What Https.request sends: the URL, the method (GET) and the parameters added to the query.
 */
public class RequestConfig {

    private final String url;
    /**
     * Fixed at GET; Https passes it to RequestBuilder.create, so no other method can be chosen
     * through this class.
     */
    private final String method = "GET";
    private final Map<String, String> urlParams;

    private RequestConfig(Builder builder) {
        this.url = builder.url;
        // The caller's map is kept as it is, not copied, so changing it after build changes what
        // is sent.
        this.urlParams = builder.urlParams;
    }

    public static Builder builder(String url) {
        return new Builder(url);
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getUrlParams() {
        return urlParams;
    }

    @Override
    public String toString() {
        return "RequestConfig{url='" + url + "', method='" + method + "', urlParams=" + urlParams + "}";
    }

    public static class Builder {

        private final String url;
        /**
         * Starts as an empty map, so the forEach in Https works when urlParams is never called.
         */
        private Map<String, String> urlParams = Map.of();

        private Builder(String url) {
            this.url = url;
        }

        public Builder urlParams(Map<String, String> urlParams) {
            // A null here makes the forEach in Https.request throw a NullPointerException.
            this.urlParams = urlParams;
            return this;
        }

        public RequestConfig build() {
            return new RequestConfig(this);
        }
    }
}

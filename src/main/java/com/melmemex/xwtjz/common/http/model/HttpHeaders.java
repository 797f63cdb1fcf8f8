/*
 * Collects header name-value pairs in insertion order for BaseRequest.headers(HttpHeaders).
 */
package com.melmemex.xwtjz.common.http.model;

import java.util.LinkedHashMap;

/**
 * Request headers in insertion order; a request copies them when headers(HttpHeaders) is called.
 */
public class HttpHeaders {

    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        headersMap.put(key, value);
    }
}

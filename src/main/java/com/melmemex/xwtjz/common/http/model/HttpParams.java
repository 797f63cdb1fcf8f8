/*
 * Collects string parameters and serializes them into one JSON request body.
 */
package com.melmemex.xwtjz.common.http.model;

import com.google.gson.Gson;

import java.util.LinkedHashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * String parameters sent as a flat JSON object, like HttpsParams. A null value is sent as "".
 */
public class HttpParams {

    private final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        // Example: put("page", "1") and then put("name", null) serialize as
        // {"page":"1","name":""}, so numbers go out quoted.
        urlParamsMap.put(key, value == null ? "" : value);
    }

    public RequestBody toRequestBody() {
        return RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(urlParamsMap));
    }
}

/*
 * Holds only the URL given to BaseRequest and adds no parameters and no execute method of its own.
 */
package com.melmemex.xwtjz.common.http.request;

/**
 * PUT request; the app only creates it (HttpClient.put) and never sends it.
 */
public class PutRequest extends BaseRequest<PutRequest> {

    public PutRequest(String url) {
        super(url);
    }
}

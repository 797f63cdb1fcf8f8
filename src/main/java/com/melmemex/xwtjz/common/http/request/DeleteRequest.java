/*
 * Adds nothing to BaseRequest but the DELETE type used as the setters' return type R.
 */
package com.melmemex.xwtjz.common.http.request;

/**
 * DELETE request; the app only creates it (HttpClient.delete) and never sends it.
 */
public class DeleteRequest extends BaseRequest<DeleteRequest> {

    public DeleteRequest(String url) {
        super(url);
    }
}

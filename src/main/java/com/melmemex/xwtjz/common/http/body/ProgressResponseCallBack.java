/*
 * Contract for upload progress: bytes written so far, the total, and whether sending finished.
 */
package com.melmemex.xwtjz.common.http.body;

/**
 * Upload progress of a file part (PostRequest.params with a File), called on the sending thread.
 */
public interface ProgressResponseCallBack {

    void onResponseProgress(long bytesWritten, long contentLength, boolean done);
}

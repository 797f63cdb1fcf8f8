/*
 * Adapts CallBack to downloads. DownloadRequest reports through update and onComplete instead, so
 * onSuccess and onCompleted are left empty and subclasses implement onStart, update, onComplete
 * and onError.
 */
package com.melmemex.xwtjz.common.http.callback;

/**
 * Download callback, on the main thread: onStart, update while bytes arrive (only when the server
 * sends a Content-Length, so contentLength is always above 0; the last call has done = true),
 * then onComplete with the absolute path of the written file, or onError.
 */
public abstract class DownloadProgressCallBack<T> extends CallBack<T> {

    @Override
    public void onSuccess(T t) {
    }

    @Override
    public void onCompleted() {
    }

    public abstract void update(long bytesRead, long contentLength, boolean done);

    public abstract void onComplete(String path);
}

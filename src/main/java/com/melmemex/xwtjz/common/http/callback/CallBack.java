/*
 * Receives the outcome of one request from BaseRequest.execute, which derives T from the
 * subclass's generic superclass and delivers either the parsed envelope data or an ApiException.
 */
package com.melmemex.xwtjz.common.http.callback;

import com.melmemex.xwtjz.common.http.exception.ApiException;

/**
 * Result of one request, always called on the Android main thread: onStart, then either
 * onSuccess and onCompleted, or onError. T is read from the subclass's type argument, so callers
 * subclass it with a concrete type (new ResultCallBack&lt;List&lt;Student&gt;&gt;() {...}).
 */
public abstract class CallBack<T> {

    public abstract void onStart();

    /**
     * T is null when the server sent no data.
     */
    public abstract void onSuccess(T t);

    public abstract void onError(ApiException e);

    public abstract void onCompleted();
}

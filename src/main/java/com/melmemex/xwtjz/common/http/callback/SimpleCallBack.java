/*
 * Gives onStart and onCompleted empty bodies, leaving onSuccess and onError abstract.
 */
package com.melmemex.xwtjz.common.http.callback;

/**
 * CallBack for callers that only need onSuccess and onError.
 */
public abstract class SimpleCallBack<T> extends CallBack<T> {

    @Override
    public void onStart() {
    }

    @Override
    public void onCompleted() {
    }
}

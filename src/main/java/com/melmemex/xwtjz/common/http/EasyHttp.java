/*
 * Holds one process-wide set of HTTP settings and hands out request builders. The static factories
 * only create builders; each builder, when executed, asks getInstance() for the shared
 * OkHttpClient and the retry settings. The timeout setters drop the cached client, so the next
 * getOkHttpClient() builds one with the new values. The retry values are read at each failure, so
 * changes reach requests already running. The cache and base-URL setters only return this for
 * chaining.
 */
package com.melmemex.xwtjz.common.http;

import android.app.Application;

import com.melmemex.xwtjz.common.http.cache.converter.SerializableDiskConverter;
import com.melmemex.xwtjz.common.http.cache.model.CacheMode;
import com.melmemex.xwtjz.common.http.request.DeleteRequest;
import com.melmemex.xwtjz.common.http.request.DownloadRequest;
import com.melmemex.xwtjz.common.http.request.GetRequest;
import com.melmemex.xwtjz.common.http.request.PostRequest;
import com.melmemex.xwtjz.common.http.request.PutRequest;
import com.melmemex.xwtjz.common.http.utils.HttpLog;

import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;
import okhttp3.OkHttpClient;

/**
 * HTTP entry point: global settings (timeouts in ms, retries) and the request factories. URLs are
 * used as given, so callers pass absolute URLs. Requests run on OkHttp in the background and
 * report on the main thread.
 */
public final class EasyHttp {

    /**
     * volatile so the double-checked lock in getInstance() never publishes a half-built instance.
     */
    private static volatile EasyHttp singleton;

    private OkHttpClient okHttpClient;
    /**
     * All three timeouts default to 60 * 1000 = 60 000 ms, one minute.
     */
    private long readTimeOut = 60 * 1000;
    private long writeTimeOut = 60 * 1000;
    private long connectTimeout = 60 * 1000;
    /**
     * With 0, retry() passes the first failure straight through, so no request is retried until
     * this is raised.
     */
    private int retryCount = 0;
    private int retryDelay = 0;
    private int retryIncreaseDelay = 0;

    private EasyHttp() {
    }

    public static void init(Application app) {
    }

    public static EasyHttp getInstance() {
        // The unlocked check skips the lock once the instance exists; the second check inside the
        // lock stops two threads that both saw null from creating two instances.
        if (singleton == null) {
            synchronized (EasyHttp.class) {
                if (singleton == null) {
                    singleton = new EasyHttp();
                }
            }
        }
        return singleton;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public static PutRequest put(String url) {
        return new PutRequest(url);
    }

    public static DeleteRequest delete(String url) {
        return new DeleteRequest(url);
    }

    public static DownloadRequest downLoad(String url) {
        return new DownloadRequest(url);
    }

    /**
     * Stops a running request; none of its callbacks fires afterwards.
     */
    public static void cancelSubscription(Disposable disposable) {
        // A null or already disposed handle is ignored, so this may be called at any time.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Shared client with the global timeouts, built on first use after a change.
     */
    public synchronized OkHttpClient getOkHttpClient() {
        // Rebuilt only after a timeout setter has cleared it; clients already handed out keep the
        // timeouts they were built with.
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .readTimeout(readTimeOut, TimeUnit.MILLISECONDS)
                    .writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS)
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .build();
        }
        return okHttpClient;
    }

    /**
     * Ignored: every request carries its own absolute URL.
     */
    public EasyHttp setBaseUrl(String baseUrl) {
        return this;
    }

    /**
     * Turns HttpLog on or off. Headers and bodies are never logged.
     */
    public EasyHttp debug(String tag, boolean isPrintException) {
        // The tag is set either way; only the second argument decides whether logging is on.
        HttpLog.tag = tag;
        HttpLog.enabled = isPrintException;
        return this;
    }

    public synchronized EasyHttp setReadTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        // Clearing the cached client here and in the other two timeout setters makes the next
        // getOkHttpClient() build one with the new value.
        okHttpClient = null;
        return this;
    }

    public synchronized EasyHttp setWriteTimeOut(long writeTimeout) {
        this.writeTimeOut = writeTimeout;
        okHttpClient = null;
        return this;
    }

    public synchronized EasyHttp setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
        okHttpClient = null;
        return this;
    }

    /**
     * Number of retries after a failed connection (the request never reached the server). HTTP
     * and envelope errors are never retried.
     */
    public EasyHttp setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    /**
     * Wait before the first retry, in ms; each further retry waits retryIncreaseDelay longer.
     */
    public EasyHttp setRetryDelay(int retryDelay) {
        this.retryDelay = retryDelay;
        return this;
    }

    public EasyHttp setRetryIncreaseDelay(int retryIncreaseDelay) {
        this.retryIncreaseDelay = retryIncreaseDelay;
        return this;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getRetryDelay() {
        return retryDelay;
    }

    public int getRetryIncreaseDelay() {
        return retryIncreaseDelay;
    }

    /**
     * The cache settings below are ignored: the app runs with CacheMode.NO_CACHE, so nothing is
     * cached.
     */
    public EasyHttp setCacheMode(CacheMode cacheMode) {
        return this;
    }

    public EasyHttp setCacheTime(long cacheTime) {
        return this;
    }

    public EasyHttp setCacheDiskConverter(SerializableDiskConverter converter) {
        return this;
    }

    public EasyHttp setCacheMaxSize(long maxSize) {
        return this;
    }

    public EasyHttp setCacheVersion(int cacheVersion) {
        return this;
    }
}

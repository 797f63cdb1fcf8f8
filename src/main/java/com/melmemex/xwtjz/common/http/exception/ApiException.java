/*
 * Carries a failure code plus user-facing text to the callbacks. Every failure thrown inside a
 * request passes through handleException: an ApiException from the envelope or the HTTP status is
 * kept as it is, and the low-level IO and JSON errors are turned into local codes.
 */
package com.melmemex.xwtjz.common.http.exception;

import com.google.gson.JsonParseException;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

/**
 * A failed request as the callbacks see it. The code is the envelope's code (e.g. 23012), the
 * HTTP status (e.g. 401), or one of the local codes below; the message is text for the user, or
 * "" when there is none (callers then show their own hint).
 */
public class ApiException extends Exception {

    /** Unclassified failure. */
    public static final int UNKNOWN = 1000;
    /** The response could not be read as the expected JSON. */
    public static final int PARSE_ERROR = 1001;
    /** No connection to the server, or the connection broke. */
    public static final int NETWORK_ERROR = 1002;
    public static final int SSL_ERROR = 1005;
    public static final int TIMEOUT_ERROR = 1006;
    public static final int UNKNOWN_HOST_ERROR = 1010;

    private final int code;
    private final String message;

    /**
     * The message is the cause's own message ("未知错误" for new Throwable("未知错误")).
     */
    public ApiException(Throwable throwable, int code) {
        super(throwable);
        this.code = code;
        // A cause with no message leaves this null, which getMessage() reports as "".
        this.message = throwable.getMessage();
    }

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    /**
     * Never null.
     */
    @Override
    public String getMessage() {
        return message == null ? "" : message;
    }

    /**
     * Maps any failure of a request to an ApiException. Network failures get their own codes with
     * an empty message, so they are never taken for the silent 1000.
     */
    public static ApiException handleException(Throwable e) {
        // Errors built in BaseRequest.parse and DownloadRequest already carry their code and text,
        // so they pass through unchanged.
        if (e instanceof ApiException) {
            return (ApiException) e;
        } else if (e instanceof UnknownHostException) {
            return new ApiException(UNKNOWN_HOST_ERROR, "");
        } else if (e instanceof SocketTimeoutException) {
            return new ApiException(TIMEOUT_ERROR, "");
        } else if (e instanceof SSLException) {
            return new ApiException(SSL_ERROR, "");
        } else if (e instanceof IOException) {
            return new ApiException(NETWORK_ERROR, "");
        } else if (e instanceof JsonParseException) {
            return new ApiException(PARSE_ERROR, "解析错误");
        }
        return new ApiException(UNKNOWN, "未知错误");
    }
}

/*
 * Implements the send-and-parse path shared by all request types. execute() takes a Callable that
 * builds the okhttp3 Request and runs it on an IO thread with client(). It reads the response
 * through parse(), retries connection failures per retry(), and hands the result or an
 * ApiException to the CallBack on the main thread. The result type comes from resultType(), which
 * inspects the callback's generic superclass. Headers and timeouts set here are read only when the
 * Callable runs.
 */
package com.melmemex.xwtjz.common.http.request;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.melmemex.xwtjz.common.http.EasyHttp;
import com.melmemex.xwtjz.common.http.callback.CallBack;
import com.melmemex.xwtjz.common.http.exception.ApiException;
import com.melmemex.xwtjz.common.http.model.HttpHeaders;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * What every request shares: the URL (used as given), headers, per-request timeouts, and the call
 * that reads the server's envelope {"code": int, "msg": string, "data": any} into the callback's
 * result type. Setters return the concrete request type R.
 */
@SuppressWarnings("unchecked")
public abstract class BaseRequest<R extends BaseRequest<R>> {

    /**
     * Gson instances can be shared across threads, so all IO threads reuse this one.
     */
    private static final Gson GSON = new Gson();

    protected final String url;
    protected final Headers.Builder headers = new Headers.Builder();
    private long readTimeOut;
    private long writeTimeOut;
    private long connectTimeout;

    public BaseRequest(String url) {
        this.url = url;
    }

    /**
     * Copies the headers in; each one replaces a header of the same name already set.
     */
    public R headers(HttpHeaders httpHeaders) {
        // Headers.Builder.set drops every earlier value of the name before adding, so the last
        // call for a name wins.
        for (Map.Entry<String, String> entry : httpHeaders.headersMap.entrySet()) {
            headers.set(entry.getKey(), entry.getValue());
        }
        return (R) this;
    }

    /**
     * Replaces a header of the same name already set.
     */
    public R headers(String key, String value) {
        headers.set(key, value);
        return (R) this;
    }

    /**
     * Per-request timeouts in ms, overriding the global ones.
     */
    public R readTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        return (R) this;
    }

    public R writeTimeOut(long writeTimeOut) {
        this.writeTimeOut = writeTimeOut;
        return (R) this;
    }

    public R connectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
        return (R) this;
    }

    /**
     * Ignored: no token or time stamp parameter is added to the request.
     */
    public R accessToken(boolean accessToken) {
        return (R) this;
    }

    public R timeStamp(boolean timeStamp) {
        return (R) this;
    }

    /**
     * The global client, or a copy of it with this request's timeouts.
     */
    protected OkHttpClient client() {
        OkHttpClient client = EasyHttp.getInstance().getOkHttpClient();
        if (readTimeOut <= 0 && writeTimeOut <= 0 && connectTimeout <= 0) {
            return client;
        }
        // newBuilder() starts from the global client, so the copy shares its connection pool and
        // dispatcher, and only the timeouts set above 0 differ. For example, readTimeOut(5000)
        // alone gives 5 s reads with the global write and connect values.
        OkHttpClient.Builder builder = client.newBuilder();
        if (readTimeOut > 0) {
            builder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
        }
        if (writeTimeOut > 0) {
            builder.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
        }
        if (connectTimeout > 0) {
            builder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
        }
        return builder.build();
    }

    /**
     * Sends the request built by the given Callable in the background and reports to the callback
     * on the main thread. onStart is called at once. Disposing the result cancels the call; no
     * callback fires afterwards.
     */
    protected <T> Disposable execute(final Callable<Request> request, final CallBack<T> callBack) {
        // Resolved once, on the calling thread, from the callback's class; parse() then uses it on
        // the IO thread.
        final Type type = resultType(callBack.getClass());
        callBack.onStart();
        return Observable.<Object[]>create(emitter -> {
            try {
                // request.call() runs inside the emitter, so each retry builds a fresh Request and
                // asks client() again.
                Call call = client().newCall(request.call());
                // Disposing the returned Disposable cancels the OkHttp call, which makes execute()
                // fail on the IO thread.
                emitter.setCancellable(call::cancel);
                // The response is closed when parse() returns or throws; by then parse() has read
                // the whole body into a string.
                try (Response response = call.execute()) {
                    // RxJava 2 cannot emit null, so the result travels in a one-element array.
                    Object[] result = {parse(response, type)};
                    emitter.onNext(result);
                    emitter.onComplete();
                }
            } catch (Throwable e) {
                // tryOnError drops the error when the stream is already disposed, so a cancelled
                // call's IOException goes nowhere instead of reaching RxJava's global error
                // handler.
                emitter.tryOnError(e);
            }
        })
                .subscribeOn(Schedulers.io())
                .retryWhen(retry())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Object[]>() {
                    @Override
                    public void onNext(Object[] result) {
                        callBack.onSuccess((T) result[0]);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callBack.onError(ApiException.handleException(e));
                    }

                    @Override
                    public void onComplete() {
                        // Runs only after onNext, since the source emits one item and then
                        // completes; it never runs after onError.
                        callBack.onCompleted();
                    }
                });
    }

    /**
     * Retries, as set on EasyHttp, only when the connection failed, i.e. nothing reached the
     * server (a repeated order must not be saved twice).
     */
    protected static Function<Observable<Throwable>, ObservableSource<?>> retry() {
        return errors -> {
            // The counter lives inside the function, which retryWhen calls once per subscription,
            // so each execution counts its own retries.
            final int[] attempt = {0};
            return errors.flatMap(e -> {
                EasyHttp http = EasyHttp.getInstance();
                // Only failures before anything was sent qualify; a timeout or HTTP error may come
                // after the server acted, so it is passed on.
                boolean connectFailed = e instanceof ConnectException || e instanceof UnknownHostException;
                if (!connectFailed || attempt[0] >= http.getRetryCount()) {
                    return Observable.<Long>error(e);
                }
                // Example: delay 1000, increase 500 and count 3 give waits of 1000, 1500 and 2000
                // ms; a fourth connection failure goes to onError.
                long delay = http.getRetryDelay() + (long) attempt[0] * http.getRetryIncreaseDelay();
                attempt[0]++;
                // The timer's single value makes retryWhen resubscribe, which reruns the source
                // through subscribeOn on an IO thread.
                return Observable.timer(delay, TimeUnit.MILLISECONDS);
            });
        };
    }

    /**
     * The type argument T of the callback class: the first parameterized superclass on the way up,
     * kept with its full generic type (List&lt;Student&gt;). A type variable gives Object.
     */
    static Type resultType(Class<?> clazz) {
        Class<?> c = clazz;
        // Example: new SimpleCallBack<List<Student>>() {} stops at the first step with
        // List<Student>. A raw new SimpleCallBack() {} climbs to SimpleCallBack, whose superclass
        // CallBack<T> yields the type variable T and so Object.
        while (c != null && c != Object.class) {
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) superType).getActualTypeArguments()[0];
                return arg instanceof Class || arg instanceof ParameterizedType ? arg : Object.class;
            }
            c = c.getSuperclass();
        }
        return Object.class;
    }

    /**
     * Reads the envelope. Success is HTTP 2xx with code 0 or 200; data null or missing gives null.
     * StringBuffer and String get the text of data (a string without quotes, a number as written,
     * an object or array as JSON text); any other type is read by Gson.
     */
    static Object parse(Response response, Type type) throws Exception {
        ResponseBody responseBody = response.body();
        // string() reads the whole body into memory; a missing body is treated as empty.
        String body = responseBody == null ? "" : responseBody.string();
        JsonObject envelope = null;
        try {
            // A body that is not a JSON object, or not JSON at all, leaves envelope null instead
            // of failing here, so the status check below still runs.
            JsonElement element = JsonParser.parseString(body);
            if (element.isJsonObject()) {
                envelope = element.getAsJsonObject();
            }
        } catch (JsonParseException ignored) {
        }
        if (!response.isSuccessful()) {
            // A non-2xx status keeps the HTTP code: 401 with {"msg":"x"} gives ApiException(401,
            // "x"), and without a JSON object the HTTP reason phrase is used.
            throw new ApiException(response.code(), envelope == null ? response.message() : message(envelope));
        }
        // A 2xx reply must be an object whose code is a primitive; otherwise the call fails as
        // PARSE_ERROR.
        if (envelope == null || envelope.get("code") == null || !envelope.get("code").isJsonPrimitive()) {
            throw new ApiException(ApiException.PARSE_ERROR, "解析错误");
        }
        int code;
        try {
            // A numeric string such as "200" is accepted; text that is not a number throws
            // NumberFormatException.
            code = envelope.get("code").getAsInt();
        } catch (NumberFormatException e) {
            throw new ApiException(ApiException.PARSE_ERROR, "解析错误");
        }
        if (code != 0 && code != 200) {
            throw new ApiException(code, message(envelope));
        }
        JsonElement data = envelope.get("data");
        if (data == null || data.isJsonNull()) {
            return null;
        }
        // Compared by identity with the resolved type, so only exactly String or StringBuffer get
        // the raw text, and every other type goes to Gson.
        if (type == StringBuffer.class) {
            return new StringBuffer(text(data));
        }
        if (type == String.class) {
            return text(data);
        }
        try {
            // With Object as the type, Gson returns its default tree forms (maps, lists, doubles);
            // data of the wrong shape becomes PARSE_ERROR.
            return GSON.fromJson(data, type);
        } catch (RuntimeException e) {
            throw new ApiException(ApiException.PARSE_ERROR, "解析错误");
        }
    }

    private static String message(JsonObject envelope) {
        JsonElement msg = envelope.get("msg");
        if (msg == null || msg.isJsonNull()) {
            msg = envelope.get("message");
        }
        return msg == null || msg.isJsonNull() ? "" : text(msg);
    }

    private static String text(JsonElement element) {
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }
}

/*
 * Builds and sends a GET through BaseRequest: params collects pairs in insertion order, and
 * execute turns the URL, those pairs and the shared headers into an OkHttp request inside the
 * supplier it hands to BaseRequest.execute.
 */
package com.melmemex.xwtjz.common.http.request;

import com.melmemex.xwtjz.common.http.callback.CallBack;

import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * GET: params go into the query string, URL-encoded, in the order given, after any query already
 * in the URL. A null value is sent as "".
 */
public class GetRequest extends BaseRequest<GetRequest> {

    private final LinkedHashMap<String, String> params = new LinkedHashMap<>();

    public GetRequest(String url) {
        super(url);
    }

    public GetRequest params(String key, String value) {
        // Putting the same key again replaces its value but keeps the key's first position in the
        // query.
        params.put(key, value == null ? "" : value);
        return this;
    }

    public <T> Disposable execute(CallBack<T> callBack) {
        return execute(() -> {
            // HttpUrl.get throws IllegalArgumentException for a malformed URL or one that is not
            // http or https.
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            return new Request.Builder().url(urlBuilder.build()).headers(headers.build()).get().build();
        }, callBack);
    }
}

/*
 * Builds a POST through BaseRequest.execute from one of three bodies: the ready body set with
 * requestBody, a multipart form built from file parts, or an empty body. Each file part can be
 * wrapped in ProgressBody, which counts bytes as OkHttp writes them and reports them to the
 * listener. The body is chosen inside the supplier handed to BaseRequest, so every part added
 * before that point is included.
 */
package com.melmemex.xwtjz.common.http.request;

import com.melmemex.xwtjz.common.http.body.ProgressResponseCallBack;
import com.melmemex.xwtjz.common.http.callback.CallBack;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;

import io.reactivex.disposables.Disposable;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * POST: either a ready body (requestBody) sent as is, or a multipart/form-data body built from
 * file parts (params with a File).
 */
public class PostRequest extends BaseRequest<PostRequest> {

    private RequestBody requestBody;
    private MultipartBody.Builder multipart;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest requestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    /**
     * Adds a file part named key, with the given file name and a content type taken from its
     * extension (application/octet-stream when unknown). A null listener means no progress.
     */
    public PostRequest params(String key, File file, String fileName, ProgressResponseCallBack listener) {
        // The multipart builder is created with the first file part, so it stays null for requests
        // that only use requestBody.
        if (multipart == null) {
            multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        }
        // The type comes from the file name, not from the file's contents: "a.png" gives
        // image/png, and an unknown extension gives null, which falls back to octet-stream.
        String type = URLConnection.guessContentTypeFromName(fileName);
        RequestBody body = RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), file);
        multipart.addFormDataPart(key, fileName, listener == null ? body : new ProgressBody(body, listener));
        return this;
    }

    public <T> Disposable execute(CallBack<T> callBack) {
        return execute(() -> {
            RequestBody body = requestBody;
            // A ready body takes precedence, so any file parts are ignored once requestBody has
            // been set.
            if (body == null) {
                // OkHttp rejects a POST without a body, so when there are no parts an empty body
                // with no content type is sent.
                body = multipart != null ? multipart.build() : RequestBody.create(null, new byte[0]);
            }
            return new Request.Builder().url(url).headers(headers.build()).post(body).build();
        }, callBack);
    }

    /**
     * Passes the bytes of a part through and reports how many were written.
     */
    private static class ProgressBody extends RequestBody {
        private final RequestBody body;
        private final ProgressResponseCallBack listener;

        ProgressBody(RequestBody body, ProgressResponseCallBack listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // Read once, before writing, so every progress call compares against the same total.
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    listener.onResponseProgress(written, total, written == total);
                }
            });
            body.writeTo(counting);
            // The counting sink buffers, so without this flush the last bytes would stay in it and
            // the final call, with written equal to total, would not be made.
            counting.flush();
        }
    }
}

/*
 * Downloads a URL to a file and reports progress. execute() sends a plain GET with this request's
 * headers and timeouts on an IO thread and writes the body in 8 KB chunks. Along the way it emits
 * throttled progress triples, which the main thread turns into update() calls. Success ends in
 * onComplete(path), and any failure goes through ApiException.handleException to onError.
 * Connection failures are retried per BaseRequest.retry(), and each attempt starts the file over.
 */
package com.melmemex.xwtjz.common.http.request;

import com.melmemex.xwtjz.common.http.callback.DownloadProgressCallBack;
import com.melmemex.xwtjz.common.http.exception.ApiException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Streams a GET response (no envelope) into savePath + saveName. Redirects are followed.
 */
public class DownloadRequest extends BaseRequest<DownloadRequest> {

    /** Least time between two progress updates, in ms. */
    private static final long UPDATE_INTERVAL = 200;

    private String savePath;
    private String saveName;

    public DownloadRequest(String url) {
        super(url);
    }

    /**
     * The target directory, ending in a separator; it is created when missing.
     */
    public DownloadRequest savePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public DownloadRequest saveName(String saveName) {
        this.saveName = saveName;
        return this;
    }

    public <T> Disposable execute(final DownloadProgressCallBack<T> callBack) {
        // Joined without a separator, so "/data/files/" + "a.apk" works, while "/data/files" +
        // "a.apk" gives "/data/filesa.apk".
        final String path = new File(savePath + saveName).getAbsolutePath();
        callBack.onStart();
        // Each item is {bytesRead, contentLength, done ? 1 : 0}; none is sent without a length.
        return Observable.<long[]>create(emitter -> {
            try {
                Call call = client().newCall(new Request.Builder().url(url).headers(headers.build()).get().build());
                emitter.setCancellable(call::cancel);
                try (Response response = call.execute()) {
                    // Checked before any directory or file is created; the failure keeps the HTTP
                    // code and reason phrase.
                    if (!response.isSuccessful()) {
                        throw new ApiException(response.code(), response.message());
                    }
                    ResponseBody body = response.body();
                    // -1 when the server sends no length, which turns off every progress report
                    // below.
                    long total = body.contentLength();
                    // A directory that cannot be made makes the FileOutputStream fail instead, and
                    // that failure reaches onError as NETWORK_ERROR.
                    new File(savePath).mkdirs();
                    long read = 0;
                    long lastUpdate = 0;
                    // FileOutputStream truncates an existing file, so a retried or repeated
                    // download overwrites it rather than appending.
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(path)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            read += n;
                            long now = System.currentTimeMillis();
                            // lastUpdate starts at 0, so the first chunk always reports; after
                            // that there is at most one report per 200 ms, so a 10 s download
                            // sends about 50.
                            if (total > 0 && now - lastUpdate >= UPDATE_INTERVAL) {
                                lastUpdate = now;
                                emitter.onNext(new long[]{read, total, 0});
                            }
                        }
                    }
                    // Sent even if the loop just reported the same count, so update() always ends
                    // with done = true when the length is known.
                    if (total > 0) {
                        emitter.onNext(new long[]{read, total, 1});
                    }
                    emitter.onComplete();
                }
            } catch (Throwable e) {
                emitter.tryOnError(e);
            }
        })
                .subscribeOn(Schedulers.io())
                .retryWhen(retry())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<long[]>() {
                    @Override
                    public void onNext(long[] progress) {
                        callBack.update(progress[0], progress[1], progress[2] == 1);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callBack.onError(ApiException.handleException(e));
                    }

                    @Override
                    public void onComplete() {
                        callBack.onComplete(path);
                    }
                });
    }
}

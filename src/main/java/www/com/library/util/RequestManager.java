/*
 * Sends GET requests, form POSTs and multipart uploads through one shared OkHttp client, and
 * reports each outcome on the main thread. Each public method builds a Request and passes it to
 * enqueue. enqueue reads the reply on OkHttp's thread and posts success to the callback. Every
 * failure, from a bad URL to an HTTP error status, goes through failed. Upload progress is posted
 * through the same main-thread handler.
 */
package www.com.library.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;
import www.com.library.interfaces.ReqCallBack;
import www.com.library.interfaces.ReqProgressCallBack;

/**
 * Asynchronous HTTP over OkHttp with the platform's TLS trust. Callbacks come on the main thread:
 * onReqSuccess with the body text of a 2xx reply, onReqFailed with the status or the I/O error.
 */
public class RequestManager {
    private static RequestManager mInstance;
    /**
     * One client serves every request, so all requests share its connection pool. Timeouts are 15
     * s to connect, 20 s per read and 60 s per write.
     */
    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).build();
    /**
     * Every callback (success, failure and progress) is posted onto the main looper through this
     * handler.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Creates the single shared instance on first use; synchronized so two threads racing here
     * cannot build two.
     */
    public static synchronized RequestManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new RequestManager();
        }
        return mInstance;
    }

    /** GET with the params as the query. */
    public <T> void requestGetByAsyn(String url, Map<String, ?> params, ReqCallBack<T> callBack) {
        // HttpUrl.parse returns null for text that is not an http or https URL, and that case is
        // reported through failed rather than thrown.
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            failed(callBack, "bad url: " + url);
            return;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                // String.valueOf turns a null value into the text "null", so a null is sent as
                // that text.
                builder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        enqueue(new Request.Builder().url(builder.build()).build(), callBack);
    }

    /** POST with the params as a form. */
    public <T> void requestPostByAsyn(String url, Map<String, ?> params, ReqCallBack<T> callBack) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                form.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        Request request;
        try {
            // Request.Builder checks the url text and throws IllegalArgumentException for a
            // malformed one, so the error is caught here and passed to failed.
            request = new Request.Builder().url(url).post(form.build()).build();
        } catch (IllegalArgumentException e) {
            failed(callBack, e.toString());
            return;
        }
        enqueue(request, callBack);
    }

    /** GET of an https URL, trusted as the platform trusts it. */
    public <T> void requestSSLGetByAsyn(String url, Map<String, ?> params, ReqCallBack<T> callBack) {
        // Sends the same request as requestGetByAsyn; the client's default TLS settings already
        // apply to https.
        requestGetByAsyn(url, params, callBack);
    }

    /**
     * Multipart POST of the params and the file (part "file", of mediaType) with the cookie; the
     * upload reports its progress. The returned call can be cancelled.
     */
    public <T> Call requestFilePostByAsyn(String url, String cookie, String mediaType, Map<String, ?> params,
                                          final File file, ReqCallBack<T> callBack, final ReqProgressCallBack progressCallBack) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                body.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        final MediaType type = MediaType.parse(mediaType);
        body.addFormDataPart("file", file.getName(), new RequestBody() {
            @Override
            public MediaType contentType() {
                return type;
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                final long total = file.length();
                long current = 0;
                long percent = -1;
                try (Source source = Okio.source(file)) {
                    // Copies the file in chunks of at most 8192 bytes. For a 20000-byte file,
                    // progress is reported at 40, 81 and 100 percent after the three reads.
                    for (long read; (read = source.read(sink.buffer(), 8192)) != -1; ) {
                        // Pushes each chunk out of the buffer before counting it, so progress
                        // follows the bytes written to the request stream rather than the bytes
                        // queued.
                        sink.flush();
                        current += read;
                        // An effectively final copy for the posted Runnable, since current keeps
                        // changing.
                        final long done = current;
                        // One report per percent.
                        if (progressCallBack != null && done * 100 / total != percent) {
                            percent = done * 100 / total;
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressCallBack.onProgress(total, done);
                                }
                            });
                        }
                    }
                }
            }
        });
        Request.Builder request = new Request.Builder().url(url).post(body.build());
        // The Cookie header is added only when the cookie text is non-empty.
        if (cookie != null && cookie.length() > 0) {
            request.header("Cookie", cookie);
        }
        // The Call is returned so the caller can cancel the upload.
        return enqueue(request.build(), callBack);
    }

    private <T> Call enqueue(Request request, final ReqCallBack<T> callBack) {
        Call call = mClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed(callBack, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body is read here, on OkHttp's callback thread, because string() blocks
                    // on I/O; a missing body becomes an empty string.
                    final String body = response.body() == null ? "" : response.body().string();
                    if (!response.isSuccessful()) {
                        // A non-2xx reply discards the body and reports the status code and
                        // message, for example "HTTP 404 Not Found".
                        failed(callBack, "HTTP " + response.code() + " " + response.message());
                        return;
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        @SuppressWarnings("unchecked")
                        public void run() {
                            // The body text goes to onReqSuccess through an unchecked cast,
                            // whatever T is.
                            if (callBack != null) {
                                ((ReqCallBack<Object>) callBack).onReqSuccess(body);
                            }
                        }
                    });
                } catch (IOException e) {
                    failed(callBack, e.toString());
                } finally {
                    // Closing in finally releases the response on every path, including the early
                    // return for a failed status.
                    response.close();
                }
            }
        });
        return call;
    }

    /**
     * Every failure reaches the callback on the main thread, and a null callback is allowed.
     */
    private void failed(final ReqCallBack<?> callBack, final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onReqFailed(msg);
                }
            }
        });
    }
}

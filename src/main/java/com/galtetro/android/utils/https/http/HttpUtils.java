/*
 * Sends GET requests or JSON POSTs through one shared OkHttp client with 15-second connect and
 * read timeouts, and delivers each outcome on the main thread. enqueue reads the whole body on
 * OkHttp's thread, then posts exactly one callback through a main-looper Handler. The callback is
 * success for 2xx replies, failure with the status code and body text for other statuses, and
 * failure with -1 for network or read errors.
 */
package com.galtetro.android.utils.https.http;

import android.os.Handler;
import android.os.Looper;

import com.galtetro.android.utils.https.http.callback.HttpCallBack;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 异步 HTTP（OkHttp）。回调都切回主线程；2xx 走 onSuccess(响应体文本)，其它状态码和网络错误走 onFailure。
 */
public class HttpUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static <T> void get(String url, HttpCallBack<T> callBack) {
        enqueue(new Request.Builder().url(url).build(), callBack);
    }

    /** body 按 Gson 转成 JSON 后 POST */
    public static <T> void post(String url, Object body, HttpCallBack<T> callBack) {
        // A new Gson serializes body on every call; a null body is sent as the text null.
        enqueue(new Request.Builder().url(url).post(RequestBody.create(JSON, new Gson().toJson(body))).build(), callBack);
    }

    private static <T> void enqueue(Request request, final HttpCallBack<T> callBack) {
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // -1 marks a failure with no HTTP status. String.valueOf turns a null
                        // message into "null" rather than passing null.
                        callBack.onFailure(-1, String.valueOf(e.getMessage()));
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) {
                final String text;
                try {
                    // The body is read here, off the main thread, and can be read only once, so
                    // its text is captured before the hand-off.
                    text = response.body().string();
                } catch (IOException e) {
                    // A failed body read takes the network-failure path, so the callback sees -1.
                    onFailure(call, e);
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void run() {
                        if (response.isSuccessful()) {
                            // The body text is cast to T unchecked, so callers must declare T as
                            // String for the value to match its declared type.
                            callBack.onSuccess((T) text);
                        } else {
                            // Non-2xx replies still pass the body text along as the message.
                            callBack.onFailure(response.code(), text);
                        }
                    }
                });
            }
        });
    }
}

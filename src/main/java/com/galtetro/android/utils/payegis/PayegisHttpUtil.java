/*
 * Asks the device fingerprint service for the device ID of a session, using an asynchronous GET
 * with the app credentials and session id as query parameters. The raw body reaches onSuccess only
 * for 2xx replies. Network errors, body read errors and any other status all go to onException, on
 * OkHttp's thread, so callers must switch threads before touching views.
 */
package com.galtetro.android.utils.payegis;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 向设备指纹服务查 sessionId 对应的设备 ID，应答形如 {"data":{"deviceId":"..."}}。回调在网络线程执行。
 */
public class PayegisHttpUtil {

    public interface IOkCallBack {
        void onSuccess(String body);

        void onException(Exception e);
    }

    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static void getDeviceInfo(String sessionId, final IOkCallBack callBack) {
        // addQueryParameter encodes each value, so a sessionId containing reserved characters
        // arrives intact.
        HttpUrl url = HttpUrl.get(Constants.PAYEGIS_HOST + Constants.GET_DEVICE_INFO).newBuilder()
                .addQueryParameter("appId", Constants.APPID)
                .addQueryParameter("appKey", Constants.APPKEY)
                .addQueryParameter("sessionId", sessionId).build();
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onException(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body is read before the status check, and a non-2xx reply becomes an
                    // IOException naming the code, such as "HTTP 500".
                    String body = response.body().string();
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    callBack.onSuccess(body);
                } catch (IOException e) {
                    callBack.onException(e);
                }
            }
        });
    }
}

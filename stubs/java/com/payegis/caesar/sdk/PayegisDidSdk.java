/*
 * Stand-in for the Payegis device-fingerprint SDK (com.payegis.caesar.sdk), not served by any registry.
 * generateDeviceId answers on a worker thread once the SDK is initialised; trackCustomEvent sends the
 * event as JSON to the server URL given to init (the local stand-in server here).
 */
package com.payegis.caesar.sdk;

import android.content.Context;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PayegisDidSdk {
    private static final PayegisDidSdk INSTANCE = new PayegisDidSdk();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private String appId, url;
    private EnumUploadPolicy policy;
    private boolean debug;

    public static PayegisDidSdk getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String appKey, String url) {
        this.appId = appId;
        this.url = url;
    }

    public void setUploadPolicy(EnumUploadPolicy policy) {
        this.policy = policy;
    }

    public void setDebugMode(boolean debug) {
        this.debug = debug;
    }

    public void generateDeviceId(final String sessionId, final PayegisDidCallback callback) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if (url == null || sessionId == null || sessionId.isEmpty()) {
                    callback.actionFailed(new PayegisDidMessage(-1, "sdk not initialised or no session id"));
                } else {
                    callback.actionSucceed(new PayegisDidMessage(0, sessionId));
                }
            }
        });
    }

    public void trackCustomEvent(final String eventId, final Map<String, String> params) {
        if (url == null) {
            return;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject body = new JSONObject(params);
                    body.put("eventId", eventId);
                    HttpURLConnection conn = (HttpURLConnection) new URL(url + "/event").openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body.toString().getBytes("UTF-8"));
                    }
                    conn.getResponseCode();
                    conn.disconnect();
                } catch (Exception e) {
                    // the real SDK drops events it can't send
                }
            }
        });
    }
}

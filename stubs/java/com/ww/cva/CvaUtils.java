/*
 * Stand-in for the CVA user-report SDK (com.ww.cva), which can't be had. With an empty endpoint (as
 * the app configures it) it stays a silent no-op; with an endpoint it posts the user info there.
 */
package com.ww.cva;

import android.content.Context;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CvaUtils {
    private static String endpoint = "";

    public static void init(boolean debug, Context context, String ep, String bucket, String token) {
        endpoint = ep == null ? "" : ep;
    }

    public static void uploadUserInfo(Context context, String account, String anonymousId, String deviceId,
                                      String registrationId, String source) {
        if (endpoint.isEmpty()) {
            return;
        }
        final String body;
        try {
            body = new JSONObject().put("account", account).put("anonymousId", anonymousId).put("deviceId", deviceId)
                    .put("registrationId", registrationId).put("source", source).toString();
        } catch (Exception e) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(endpoint).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body.getBytes("UTF-8"));
                    }
                    conn.getResponseCode();
                } catch (Exception e) {
                    // reports are best effort
                }
            }
        }).start();
    }
}

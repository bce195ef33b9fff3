package com.galtetro.android.utils.https.http;

import android.os.Looper;

import com.galtetro.android.utils.https.http.callback.HttpCallBack;
import com.galtetro.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reachability check (LoginActivity, KRegisterActivity) is answered over HTTPS by the stand-in the JVM trusts. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {
    @Test
    public void reachabilityCheckIsAnsweredOverHttps() throws Exception {
        StandIns standIns = StandIns.start();
        // A one-element array lets the anonymous callback hand its result back to the test.
        final String[] got = new String[1];
        HttpUtils.get("https://www.baidu.com", new HttpCallBack<Object>() {
            @Override
            public void onSuccess(Object data) {
                got[0] = "ok";
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                got[0] = errorCode + " " + msg;
            }
        });
        // The test polls for up to 200 × 50 ms, which is 10 s, and idles the main looper on each
        // pass so callbacks posted there can run.
        for (int i = 0; i < 200 && got[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("ok", got[0]);
        assertTrue(standIns.http().requests().contains("GET www.baidu.com/"));
    }
}

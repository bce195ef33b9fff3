package com.galtetro.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.galtetro.android.AppDriver;
import com.galtetro.android.app.GTConfig;
import com.galtetro.android.utils.payegis.Constants;
import com.galtetro.standin.StandIns;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.io.ByteArrayInputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the app computes reaches the Payegis and Sensors stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class TelemetryJobTest {
    private Application app;
    private int before;

    @Before
    public void setUp() {
        app = AppDriver.prepare();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE); // granted at install
        // GTConfig reads the app's preferences before any launch.
        GTConfig.instance().readPreference(app);
        before = StandIns.start().http().requests().size();
    }

    @After
    public void tearDown() {
        AppDriver.signOut();
    }

    private List<String> sent() {
        List<String> log = StandIns.start().http().requests();
        // A view of the log from this test's first request to its end.
        return log.subList(before, log.size());
    }

    /** The event (by event name or profile type) with that property that Sensors sent to its stand-in. */
    private JSONObject sensors(String name, String property) throws Exception {
        return AppDriver.await(() -> {
            for (String request : sent()) {
                if (request.startsWith("POST sa.galtetro.example/sa?")) {
                    // The offset 10 is the length of "data_list=". The value is then URL-decoded,
                    // Base64-decoded and gunzipped, which gives a JSON array of events.
                    String data = URLDecoder.decode(request.substring(request.indexOf("data_list=") + 10), "UTF-8");
                    JSONArray list = new JSONArray(new String(new GZIPInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(data)))
                            .readAllBytes(), StandardCharsets.UTF_8));
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject e = list.getJSONObject(i);
                        // Entries are matched on "event", or on "type" when there is no "event"
                        // (for example "profile_set"). The default is evaluated before the call,
                        // so an entry without a "type" key throws here.
                        if (name.equals(e.optString("event", e.getString("type"))) && e.getJSONObject("properties").has(property)) {
                            return e;
                        }
                    }
                }
            }
            SensorsDataAPI.sharedInstance().flush(); // as its timer would
            Thread.sleep(100);
            // Returning null makes await try again after the flush and a 100 ms pause.
            return null;
        });
    }

    @Test
    public void startReportsDeviceAndIdentity() throws Exception {
        AppDriver.launchToMain();
        // Payegis: the device id the stand-in gave for the app's session is saved; the start is recorded.
        String deviceId = AppDriver.await(() -> GTConfig.instance().getStringValue("deviceId").isEmpty() ? null : GTConfig.instance().getStringValue("deviceId"));
        // The regex captures the appId and the sessionId from the request that looks up device
        // info by session.
        Matcher session = Pattern.compile("deviceInfoBySessionId\\?appId=([^&]*)&appKey=[^&]*&sessionId=(\\w+)").matcher(sent().toString());
        assertTrue(session.find());
        assertEquals(Constants.APPID, session.group(1));
        // The saved device id must be the name-based UUID of the session id's UTF-8 bytes.
        assertEquals(UUID.nameUUIDFromBytes(session.group(2).getBytes(StandardCharsets.UTF_8)).toString(), deviceId);
        assertTrue(sent().toString().contains("\"action\":\"start_up\""));

        // Sensors: the guest identity with the channel (its one-off install and push-id events go with the JVM's first start).
        JSONObject profile = sensors("profile_set", "identity").getJSONObject("properties");
        // Before sign-in the profile carries identity "G". The next test expects "N" once an
        // account is signed in.
        assertEquals("G", profile.getString("identity"));
        assertEquals(new ChannelUtil().getChannel(app), profile.getString("registerChannel"));
    }

    @Test
    public void signInIdentifiesTheAccount() throws Exception {
        AppDriver.launchSignedIn("81001001", "gt123456");
        JSONObject profile = sensors("profile_set", "account");
        assertEquals("81001001", profile.getString("distinct_id"));
        assertEquals("N", profile.getJSONObject("properties").getString("identity"));
        assertEquals("81001001", profile.getJSONObject("properties").getString("account"));
    }
}

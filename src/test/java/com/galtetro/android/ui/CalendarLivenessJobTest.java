/*
 * Drives the two WebFragment bridge methods a page calls, doCalendarReminder and megLive. It
 * checks their effects on the calendar provider, the page's JavaScript callback and the toasts.
 * setUp registers CalendarProviderStandIn under the calendar authority, so the app's inserts and
 * the test's queries reach the same provider. The first test sets two reminders with one title and
 * expects a single event holding the second call's time and minutes. It then expects a refused
 * liveness licence to start no LivenessActivity. The second test denies WRITE_CALENDAR on a
 * WebPageActivity and expects a settings dialog, setCalender(false) and no event.
 */
package com.galtetro.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.webkit.WebView;
import android.widget.TextView;

import com.galtetro.android.AppDriver;
import com.galtetro.android.R;
import com.galtetro.android.model.ConfigType;
import com.galtetro.standin.CalendarProviderStandIn;
import com.megvii.livenesslib.LivenessActivity;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import www.com.library.model.DataItemDetail;

/** A web page asks for a calendar reminder and for face liveness through uiObject. */
@RunWith(RobolectricTestRunner.class)
public class CalendarLivenessJobTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(CalendarProviderStandIn.class, CalendarContract.AUTHORITY);
    }

    @After
    public void tearDown() {
        AppDriver.signOut();
    }

    /**
     * Returns _ID in column 0 and DTSTART in column 1 for events with exactly this title; callers
     * must close the cursor.
     */
    private Cursor events(String title) {
        return app.getContentResolver().query(Events.CONTENT_URI, new String[]{Events._ID, Events.DTSTART},
                Events.TITLE + "=?", new String[]{title}, null);
    }

    @Test
    public void reminderReplacesTheEventOfItsTitleAndLivenessShowsTheRefusedLicence() throws Exception {
        MainActivity main = AppDriver.launchToMain();
        // The main screen's web view is loaded before its bridge object is taken, using the
        // helpers the web bridge test also uses.
        WebView web = WebBridgeJobTest.webView(main);
        WebBridgeJobTest.loadedUrl(web);
        WebFragment ui = WebBridgeJobTest.bridge(web);

        ui.doCalendarReminder("非农就业数据", "2030-01-03 21:30", "30");
        // Same title, a later date and 15 minutes: this call must replace the first event rather
        // than add one, so the count below is 1 and the fields are this call's.
        ui.doCalendarReminder("非农就业数据", "2030-02-07 21:30", "15");
        assertEquals(app.getString(R.string.app_calendarset_success), WebBridgeJobTest.toast(app));
        assertEquals("javascript:setCalender(true)", shadowOf(web).getLastEvaluatedJavascript());
        try (Cursor event = events("非农就业数据")) {
            assertEquals(1, event.getCount());
            event.moveToFirst();
            // The expected DTSTART is the second date parsed in the JVM's default time zone, so
            // the stored start must be that local time in epoch milliseconds.
            assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse("2030-02-07 21:30").getTime(), event.getLong(1));
            try (Cursor reminder = app.getContentResolver().query(Reminders.CONTENT_URI, new String[]{Reminders.MINUTES},
                    Reminders.EVENT_ID + "=" + event.getLong(0), null, null)) {
                reminder.moveToFirst();
                assertEquals(15, reminder.getInt(0));
            }
        }

        // the Megvii licence server refuses (its stand-in always does): no liveness screen, the app says so
        ui.megLive();
        // Other toasts may appear first, so the wait keeps returning null until the latest toast
        // starts with the expected prefix.
        assertEquals("联网授权失败！请检查网络或找服务商", AppDriver.await(() -> {
            String text = WebBridgeJobTest.toast(app);
            return text.startsWith("联网") ? text : null;
        }));
        // Every started activity is drained from the queue, and none of them may be the liveness
        // screen.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertNotEquals(LivenessActivity.class.getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void deniedCalendarTellsThePageAndPointsToTheSettings() throws Exception {
        AppDriver.prepare();
        // With WRITE_CALENDAR denied, the reminder call must ask the page's activity for the
        // permission instead of inserting.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_CALENDAR);
        DataItemDetail item = new DataItemDetail();
        // The key, URL and title tell WebPageActivity to open this page as an ad detail.
        item.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.ADS_DETAIL_TAG);
        item.setStringValue(ConfigType.CONFIG_TYPE_TYPE_URL_TAG, "https://h5.galtetro.example/calendar");
        item.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, "财经日历");
        WebPageActivity page = Robolectric.buildActivity(WebPageActivity.class,
                new Intent(app, WebPageActivity.class).putExtra("mItem", item)).setup().get();
        WebView web = WebBridgeJobTest.webView(page);
        WebBridgeJobTest.loadedUrl(web);

        WebBridgeJobTest.bridge(web).doCalendarReminder("非农就业数据", "2030-01-03 21:30", "30");
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_CALENDAR, asked.requestedPermissions[0]);
        // The denial is sent back with the request's own code and permissions, as the system would
        // answer that request.
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog shows the calendar permission text that points the user to the settings.
        assertEquals(app.getString(R.string.permission_access_calendar2),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content_text)).getText().toString());
        assertEquals("javascript:setCalender(false)", shadowOf(web).getLastEvaluatedJavascript());
        // The denied request must leave the provider without an event of this title.
        try (Cursor event = events("非农就业数据")) {
            assertEquals(0, event.getCount());
        }
    }
}

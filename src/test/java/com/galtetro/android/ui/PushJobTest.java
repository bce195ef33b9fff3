/*
 * Builds each push as the JPush broadcast intent with its action and extras, then calls onReceive
 * on a fresh instance of every receiver the manifest declares for it. The tests then check how the
 * app reacts, running or not. RECEIVED pushes raise the notification count and tab dots, or show a
 * price-warning banner or a promotion dialog. OPENED pushes pass through SplashActivity to a
 * banner, a tab or a detail page while the app runs. With no running process listed, they start
 * WelcomeActivity with the push instead. The warning payload builder and the banner and dot
 * readers let each test state its expectation in one line.
 */
package com.galtetro.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtetro.android.AppDriver;
import com.galtetro.android.R;
import com.galtetro.android.app.GTConfig;
import com.galtetro.android.model.ConfigType;
import com.galtetro.android.ui.bulletin.BulletinDetailActivity;
import com.galtetro.android.ui.system.AppDesActivity;

import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Pushes delivered as JPush delivers them: its broadcasts, with the extras the receivers read. */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        AppDriver.signOut();
    }

    /** JPush's broadcast; the system hands it to a new instance of each receiver the manifest declares for it
     *  (Robolectric delivers broadcasts to registered receivers only). */
    private void push(String action, String title, String payload) throws Exception {
        // The package name as category lets queryBroadcastReceivers find this app's declared
        // receivers, and the extras carry the title, alert and payload the receivers read.
        Intent intent = new Intent("cn.jpush.android.intent." + action).addCategory(app.getPackageName())
                .putExtra("cn.jpush.android.NOTIFICATION_ID", 7).putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", title)
                .putExtra("cn.jpush.android.ALERT", title + "的内容").putExtra("cn.jpush.android.EXTRA", payload);
        // Each receiver is created by reflection from its declared class name and called directly,
        // so every receiver matching the action runs once per push.
        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, intent);
        }
        // Idling runs whatever the receivers posted to the main thread before the test checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int unreadDots(MainActivity main) {
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.bottom_tab);
        int dots = 0;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // A tab counts when its bottom_tab_dot is VISIBLE; after one received bulletin the
            // total is 1.
            dots += tabs.getChildAt(i).findViewById(R.id.bottom_tab_dot).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return dots;
    }

    /** A price-warning push: ext2 is JSON inside the payload's JSON. */
    private static String warning(String type, String title) {
        // ext2 is a JSON string inside the payload, so its quotes are escaped twice; for type Q1
        // and title T it decodes to {"type":"Q1","uiCodeID":1,"title":"T","msg":...}.
        return "{\"source\":\"ims\",\"msgType\":\"2\",\"contentType\":\"1\",\"ext2\":\"{\\\"type\\\":\\\"" + type
                + "\\\",\\\"uiCodeID\\\":1,\\\"title\\\":\\\"" + title + "\\\",\\\"msg\\\":\\\"现价1980.00\\\"}\"}";
    }

    private String bannerTitle() {
        // Reads the title from the newest popup window Robolectric recorded, which is where the
        // warning banner is drawn.
        return ((TextView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_warning_title)).getText().toString();
    }

    @Test
    public void receivedCountsAndOpenedRoutesWhileTheAppRuns() throws Exception {
        MainActivity main = AppDriver.launchToMain();
        push("NOTIFICATION_RECEIVED", "新公告", "{\"type\":\"1\",\"dataid\":\"7\"}");
        assertEquals(1, GTConfig.instance().getNotifiCount("notificationCount"));
        assertEquals(1, unreadDots(main));

        // a price warning: the banner over the current screen, with the push's own title
        push("NOTIFICATION_OPENED", "价格预警", warning("Q1", "伦敦金突破1980"));
        // While the app runs, an opened push passes through SplashActivity, and opening it also
        // brings the count and the dots back to 0.
        AppDriver.next(main, SplashActivity.class);
        assertEquals("伦敦金突破1980", bannerTitle());
        assertEquals(0, GTConfig.instance().getNotifiCount("notificationCount"));
        assertEquals(0, unreadDots(main));

        // a link to the quote page switches the main screen's tab
        push("NOTIFICATION_OPENED", "行情", "{\"appUrl\":\"https://gts2hangqing\"}");
        AppDriver.next(main, SplashActivity.class);
        assertEquals(ConfigType.TAB_QUOTE_TAG, main.mCurrentTag);

        // a bulletin opens its detail page
        push("NOTIFICATION_OPENED", "新公告", "{\"type\":\"1\",\"dataid\":\"7\"}");
        BulletinDetailActivity detail = AppDriver.next(main, BulletinDetailActivity.class);
        String url = WebBridgeJobTest.loadedUrl(WebBridgeJobTest.webView(detail));
        // The detail URL carries the push's dataid 7 as id, then the language and a deviceId.
        assertTrue(url, url.startsWith("https://h5.galtetro.example/bulletin?id=7&language=zh_CN&deviceId="));
    }

    /** Not running: the launcher starts with the push, and the main screen shows the promotion after its 2 s. */
    @Test
    public void openedWhenNotRunningStartsTheAppAndShowsTheAd() throws Exception {
        AppDriver.prepare();
        android.app.ActivityManager am = (android.app.ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // An empty process list makes the app count as not running, so the opened push starts the
        // launcher rather than SplashActivity.
        shadowOf(am).setProcesses(Collections.<android.app.ActivityManager.RunningAppProcessInfo>emptyList());
        push("NOTIFICATION_OPENED", "新春活动", "{\"source\":\"ims\",\"msgType\":\"1\",\"contentType\":\"1\","
                + "\"url\":\"https://h5.galtetro.example/activity/spring\"}");
        Intent launch = shadowOf(app).getNextStartedActivity();
        // The launcher intent carries where set to 15 for this push.
        assertEquals(15, launch.getIntExtra("where", 0));
        assertNull(shadowOf(app).getNextStartedActivity()); // the running app's receiver leaves it alone
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        // The welcome dialog's positive button leads on to MainActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.action_btn_pos).performClick();
        MainActivity main = AppDriver.next(welcome, MainActivity.class);

        // The promotion is due 2 s after the main screen starts, so the looper is advanced that
        // far.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertEquals("新春活动", ((TextView) ad.findViewById(R.id.dialog_title)).getText().toString());
        ad.findViewById(R.id.action_btn_pos).performClick();
        WebPageActivity page = AppDriver.next(main, WebPageActivity.class);
        String url = WebBridgeJobTest.loadedUrl(WebBridgeJobTest.webView(page));
        // The payload's url opens with a deviceId parameter appended.
        assertTrue(url, url.startsWith("https://h5.galtetro.example/activity/spring?deviceId="));
    }

    /** Not running, a push linking the quote page: the app starts on the quote tab. */
    @Test
    public void openedLinkWhenNotRunningStartsTheAppOnItsTab() throws Exception {
        GTConfig.instance().readPreference(AppDriver.prepare()); // a new process reads this run's preferences
        // Same empty process list as above; this time the payload's appUrl decides the tab the app
        // starts on.
        shadowOf(app.getSystemService(android.app.ActivityManager.class)).setProcesses(Collections.<android.app.ActivityManager.RunningAppProcessInfo>emptyList());
        push("NOTIFICATION_OPENED", "行情", "{\"appUrl\":\"https://gts2hangqing\"}");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.action_btn_pos).performClick();
        assertEquals(ConfigType.TAB_QUOTE_TAG, AppDriver.next(welcome, MainActivity.class).mCurrentTag);
    }

    /** A received price warning shows its banner over the screen at once; types 3, 4 and 5 show none. */
    @Test
    public void receivedWarningShowsItsBannerButQuoteTypesDoNot() throws Exception {
        AppDriver.prepare();
        // An ordinary screen is in front, so the banner must appear over it without the main
        // screen.
        Robolectric.buildActivity(AppDesActivity.class, new Intent(app, AppDesActivity.class).putExtra("mBackTitle", "back")
                .putExtra("mTitle", "about")).setup();
        push("NOTIFICATION_RECEIVED", "品种异动", warning("3", "伦敦银异动"));
        // Type 3 produces no banner, so no popup window exists yet.
        assertNull(shadowOf(app).getLatestPopupWindow());
        push("NOTIFICATION_RECEIVED", "价格预警", warning("Q1", "伦敦金突破1980"));
        assertEquals("伦敦金突破1980", bannerTitle());
    }

    /** A push opened while a promotion pop-up shows closes the pop-up. */
    @Test
    public void openedPushClosesThePromotionShowing() throws Exception {
        MainActivity main = AppDriver.launchToMain();
        // A received promotion with msgType 1 shows its dialog at once while the app runs.
        push("NOTIFICATION_RECEIVED", "新春活动", "{\"source\":\"ims\",\"msgType\":\"1\",\"contentType\":\"1\"}");
        Dialog ad = ShadowDialog.getLatestDialog();
        assertEquals("新春活动", ((TextView) ad.findViewById(R.id.dialog_title)).getText().toString());
        assertTrue(ad.isShowing());
        push("NOTIFICATION_OPENED", "行情", "{\"appUrl\":\"https://gts2hangqing\"}");
        // Opening the link push dismisses the promotion dialog that was showing.
        assertFalse(ad.isShowing());
    }
}

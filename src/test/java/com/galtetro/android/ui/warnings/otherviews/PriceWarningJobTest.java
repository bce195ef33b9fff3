/*
 * Simulates a JPush price-warning push by building its broadcast intent, calling every receiver
 * the manifest declares for it, and idling the main looper until WarningPopWindow shows. Signed
 * in, the banner's go-trade button opens ChartActivity on the product from the push and hides the
 * banner; WarningHelperDialog then closes on a touch, keeps one instance and sets warningHelpTag.
 * As a guest, the same button asks for a login and the banner waits for its own timeout. After
 * each test, tearDown signs out.
 */
package com.galtetro.android.ui.warnings.otherviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.galtetro.android.AppDriver;
import com.galtetro.android.app.GTConfig;
import com.galtetro.android.ui.MainActivity;
import com.galtetro.android.ui.chart.ChartActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A price warning pushed while the app runs: the banner at the top, its way to the chart, and the one-time guide. */
@RunWith(RobolectricTestRunner.class)
public class PriceWarningJobTest {
    @After
    public void tearDown() {
        AppDriver.signOut();
    }

    /** JPush hands the app a received warning (ims message type 2) on product 1: the system runs the manifest's receivers. */
    private static void pushWarning() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The category and the package both name the app, so only this app's receivers whose
        // filters list that category match the query.
        Intent push = new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").addCategory(app.getPackageName()).setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", "{\"source\":\"ims\",\"msgType\":\"2\",\"contentType\":\"1\","
                        + "\"ext2\":\"{\\\"type\\\":\\\"Q1\\\",\\\"uiCodeID\\\":1,\\\"title\\\":\\\"伦敦金到价提醒\\\"}\"}")
                .putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "预警")
                .putExtra("cn.jpush.android.ALERT", "伦敦金卖价已达 1980.00");
        // Each matching receiver class is created by reflection, which needs a public no-argument
        // constructor, and called directly in the order the query returns them.
        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(push, 0)) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, push);
        }
        // Runs the work the receivers posted to the main thread, such as showing the banner,
        // before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bannerLeadsToChartAndGuideShowsOnce() throws Exception {
        MainActivity main = AppDriver.launchSignedIn("81001001", "gt123456");
        pushWarning();
        WarningPopWindow banner = WarningPopWindow.mInstance;
        assertTrue(banner.hasShowing());
        assertEquals("伦敦金到价提醒", banner.mTitleView.getText().toString());
        assertEquals("伦敦金卖价已达 1980.00", banner.mContentView.getText().toString());
        AppDriver.tap(banner.mGoTrade);
        assertEquals(1, AppDriver.next(main, ChartActivity.class).getIntent().getIntExtra("uiCode", 0));
        assertFalse(banner.hasShowing());

        WarningHelperDialog.showWarningHelperDialog(main);
        WarningHelperDialog guide = WarningHelperDialog.mInstance;
        assertSame(guide, ShadowDialog.getLatestDialog());
        // A single ACTION_DOWN at (10, 10) is enough to dismiss the guide.
        guide.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertFalse(guide.isShowing());
        WarningHelperDialog.showWarningHelperDialog(main);
        // Showing it again keeps the same static instance.
        assertSame(guide, WarningHelperDialog.mInstance);
        assertTrue(GTConfig.instance().getBooleanValue("warningHelpTag"));
    }

    /** A guest is asked to log in; the banner stays until it closes itself after 5 s. */
    @Test
    public void guestIsAskedToLogInAndBannerClosesItself() throws Exception {
        AppDriver.launchToMain();
        pushWarning();
        WarningPopWindow banner = WarningPopWindow.mInstance;
        AppDriver.tap(banner.mGoTrade);
        // The login prompt is found among all the window texts, while the banner stays up.
        assertTrue(AppDriver.windowTexts().contains("您还未登录，请先登录"));
        assertTrue(banner.hasShowing());
        // Passes only if await keeps polling longer than the banner's own timer takes to close it.
        AppDriver.await(() -> !banner.hasShowing());
    }
}

/*
 * Tests that bringing the app back from the background starts the advertisement screen with its
 * 3-second countdown, and that a recent showing suppresses it until the 30-minute frequency has
 * passed. setUp runs a fresh launch through the privacy consent into MainActivity. It then waits
 * until AdvertisePresenter reports completion and its image file exists, so each test starts with
 * an ad ready. The static AdvertisePresenter.instance is cleared before and after each test so no
 * presenter state carries between runs. leaveAndReturn fakes a trip through HOME by changing the
 * process importance around the stop and restart of main.
 */
package com.galtetro.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.galtetro.android.AppDriver;
import com.galtetro.android.R;
import com.galtetro.android.app.GTConfig;
import com.galtetro.android.presenter.AdvertisePresenter;

import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The splash advertisement when the app comes back from the background, and its frequency. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdJobTest {
    private Application app;
    /**
     * Controller of the MainActivity the tests send to the background and back, built from the
     * intent the splash started.
     */
    private ActivityController<MainActivity> main;

    /** The shipped config shows the ad on return, at most every 30 minutes, for 3 s. */
    @Before
    public void setUp() throws Exception {
        // Cleared so getInstance below builds a presenter for this run instead of reusing one from
        // an earlier test in the same JVM.
        AdvertisePresenter.instance = null;
        app = AppDriver.prepare();
        GTConfig.instance().readPreference(app);
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        // The first launch shows the privacy dialog, and the splash only goes on once its positive
        // button is tapped.
        Dialog privacy = ShadowDialog.getLatestDialog();
        privacy.findViewById(R.id.action_btn_pos).performClick();
        // The splash starts its next activity later, not during the click, so the test waits until
        // one has been started.
        Intent next = AppDriver.await(() -> shadowOf(welcome.get()).getNextStartedActivity());
        // Welcome pauses before main is set up and stops after it, in the same order the system
        // moves between two activities.
        welcome.pause();
        main = Robolectric.buildActivity(MainActivity.class, next).setup();
        welcome.stop().destroy();
        AppDriver.await(() -> AdvertisePresenter.getInstance().isCompleted() && AdvertisePresenter.getInstance().getImageFile().exists());
    }

    @After
    public void tearDown() throws Exception {
        // Cleared again so this test's presenter is not seen by later tests.
        AdvertisePresenter.instance = null;
        AppDriver.signOut();
    }

    /** HOME, then back to the app; returns the activity the app started on its return, or null. */
    private Intent leaveAndReturn() {
        // The process is reported as cached while main stops and as foreground before it restarts.
        // Code that reads the process importance therefore sees a real background-to-foreground
        // return, not just an activity restart.
        importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        main.pause().stop();
        importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        main.restart().resume();
        // Null when the app started nothing on its return.
        return shadowOf(main.get()).getNextStartedActivity();
    }

    private void importance(int importance) {
        // One entry for this app's own package and pid replaces the shadow's whole process list.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), null);
        process.importance = importance;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
    }

    @Test
    public void returnShowsTheAdCountingDown() {
        Intent shown = leaveAndReturn();
        assertEquals(AdvertiseActivity.class.getName(), shown.getComponent().getClassName());
        AdvertiseActivity ad = Robolectric.buildActivity(AdvertiseActivity.class, shown).setup().get();
        TextView skip = ad.findViewById(R.id.tv_skip);
        assertEquals("3 跳过", skip.getText().toString());
        // One second of the main looper takes the countdown from 3 to 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2 跳过", skip.getText().toString());
        // The remaining 2 seconds end the 3-second countdown, and the ad screen finishes itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(ad.isFinishing());
        assertNull(shadowOf(ad).getNextStartedActivity()); // back to the main screen under it
    }

    @Test
    public void noAdAgainWithinTheFrequency() {
        // Records the ad as just shown, so the next return falls inside the frequency and starts
        // nothing.
        AdvertisePresenter.getInstance().onAdvertiseShowed();
        assertNull(leaveAndReturn());
        // Sets the stored showing time 31 × 60 × 1000 = 1,860,000 ms back, one minute past the
        // 30-minute frequency, so the following return shows the ad again.
        GTConfig.instance().setLongValue("advertisePage", System.currentTimeMillis() - 31 * 60 * 1000L);
        Intent shown = leaveAndReturn();
        assertEquals(AdvertiseActivity.class.getName(), shown.getComponent().getClassName());
        AdvertiseActivity ad = Robolectric.buildActivity(AdvertiseActivity.class, shown).setup().get();
        // Skip ends the ad at once, without waiting for the countdown, and starts nothing after
        // it.
        ad.findViewById(R.id.tv_skip).performClick();
        assertTrue(ad.isFinishing());
        assertNull(shadowOf(ad).getNextStartedActivity());
    }
}

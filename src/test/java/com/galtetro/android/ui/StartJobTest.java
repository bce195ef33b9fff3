/*
 * Tests the launcher's first run: the privacy consent dialog, the phone-state permission it leads
 * to, the requests sent at start, the decline path, leaving the splash early, and the remote
 * switch that sends the app to a web shell. Each test prepares the app through AppDriver and
 * launches WelcomeActivity with launch, which reloads GTConfig's preferences first, as a new
 * process would. Network checks read the request log of StandIns. Only entries added after the
 * size taken at the start of the test are counted.
 */
package com.galtetro.android.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.galtetro.android.AppDriver;
import com.galtetro.android.R;
import com.galtetro.android.app.GTConfig;
import com.galtetro.android.fastnews.H5MainActivity;
import com.galtetro.android.model.ConfigType;
import com.galtetro.android.terminal.GTSDataListener;
import com.galtetro.android.utils.ThreadPool;
import com.galtetro.standin.StandIns;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The launcher, the privacy consent and its permissions, the start-up requests, the remote switch. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    @After
    public void tearDown() {
        // Only the remote-switch test sets this property; clearing it after every test keeps it
        // from reaching the others.
        System.clearProperty("standin.suitId");
    }

    /** The launcher as a new process starts it: GTConfig reads this run's preferences. */
    private static WelcomeActivity launch(Application app) {
        // Reading preferences right before the build lets the launcher see values saved earlier in
        // the same test, such as the language.
        GTConfig.instance().readPreference(app);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
    }

    @Test
    public void consentThenPermissionThenHomeTab() throws Exception {
        Application app = AppDriver.prepare();
        // Denied up front, so the app has to ask for it after the consent.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        // Size taken before the launch, so later checks look only at this start's requests.
        int before = StandIns.start().http().requests().size();
        WelcomeActivity welcome = launch(app);
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());

        privacy.findViewById(R.id.action_btn_pos).performClick();
        assertTrue(GTConfig.instance().getBooleanValue("isshowprivate"));
        // Accepting asks for the phone state; the start goes on once the user answers.
        Intent ask = AppDriver.await(() -> shadowOf(welcome).getNextStartedActivity());
        // Robolectric records the permission request as a started activity whose extra lists the
        // asked names; the app asks for READ_PHONE_STATE alone.
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
        // No system dialog answers under Robolectric. The grant is set on the shadow first, then
        // the result is handed by hand to the fragment that made the request.
        Fragment asking = welcome.getFragmentManager().findFragmentByTag("PermissionsUtils");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        asking.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});

        MainActivity main = AppDriver.next(welcome, MainActivity.class);
        assertTrue(welcome.isFinishing());
        // The home fragment may show after MainActivity is built, so the test waits until it is
        // visible before checking its tag.
        AppDriver.await(() -> main.mCurrentFragment != null && main.mCurrentFragment.isVisible());
        assertTrue(main.mCurrentFragment instanceof WebFragment);
        assertEquals(ConfigType.TAB_HOME_TAG, main.mCurrentFragment.getTag());
        assertTrue(main.findViewById(R.id.bottom_tab).isShown());
        // The first child of the bottom bar is the selected one, matching the home tab.
        assertTrue(((ViewGroup) main.findViewById(R.id.bottom_tab)).getChildAt(0).isSelected());

        // The start-up requests reached the stand-in: config version and content, ads manifest, Payegis device id, remote switch.
        List<String> log = StandIns.start().http().requests();
        // Only this start's entries are joined into one string. Each expected item can then be
        // found with contains, whether it is a full method, host and path or just a path fragment
        // that matches any host.
        String sent = String.join("\n", log.subList(before, log.size()));
        for (String request : new String[]{"POST api.galtetro.example/app/config-version", "GET api.galtetro.example/config/content.json",
                "/ad/latest/manifest.json", "/rest/device/deviceInfoBySessionId?appId=", "GET www.app-host.example/fApi/iosAppEnable?app_id=hh8"}) {
            assertTrue(request, sent.contains(request));
        }
    }

    /** A user of the Traditional texts: the consent's link is on the policy's title; declining closes the app. */
    @Test
    public void declineClosesTheApp() {
        Application app = AppDriver.prepare();
        GTConfig.instance().readPreference(app);
        // The Traditional language is saved before the launch, which reloads preferences and so
        // builds the dialog in that language.
        GTConfig.instance().saveLanguage("zh_TW");
        WelcomeActivity welcome = launch(app);
        Spanned consent = (Spanned) ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title_text)).getText();
        // The first clickable span in the dialog title is the policy link; the text it covers is
        // compared.
        ClickableSpan link = consent.getSpans(0, consent.length(), ClickableSpan.class)[0];
        assertEquals("隱私政策", consent.subSequence(consent.getSpanStart(link), consent.getSpanEnd(link)).toString());
        // The negative button finishes the splash, leaves the consent flag false and starts no
        // other activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.action_btn_neg).performClick();
        assertTrue(welcome.isFinishing());
        assertFalse(GTConfig.instance().getBooleanValue("isshowprivate"));
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    /** The user leaves the splash before its start-up work ends, then opens the app again: one start, from the new splash. */
    @Test
    public void leavingTheSplashEarlyStartsNothingFromIt() throws Exception {
        Application app = AppDriver.prepare();
        GTConfig.instance().readPreference(app);
        int before = StandIns.start().http().requests().size();
        ActivityController<WelcomeActivity> left = Robolectric.buildActivity(WelcomeActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        // All of accept, finish and destroy happen while the start-up work is held on this
        // monitor. The splash is therefore gone before that work resumes.
        synchronized (GTSDataListener.class) { // the start-up work waits here for the terminal's listener: slower than the user
            ShadowDialog.getLatestDialog().findViewById(R.id.action_btn_pos).performClick();
            left.get().finish();
            left.pause().stop().destroy();
        }
        // Reflection reaches ThreadPool's private executor so the test can wait until no task is
        // still running.
        Field pool = ThreadPool.class.getDeclaredField("mExecutor");
        pool.setAccessible(true);
        AppDriver.await(() -> ((ThreadPoolExecutor) pool.get(ThreadPool.getInstance())).getActiveCount() == 0);
        // Three seconds of main-looper time let any delayed posts left by the abandoned splash run
        // before the second launch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        AppDriver.next(launch(app), MainActivity.class);
        List<String> log = StandIns.start().http().requests();
        // Exactly one remote-switch request across both launches shows that the abandoned splash
        // sent none of its own.
        assertEquals(1, log.subList(before, log.size()).stream().filter(r -> r.contains("/fApi/iosAppEnable?")).count());
    }

    @Test
    public void remoteSwitchOpensTheWebShell() throws Exception {
        // Set before AppDriver.prepare; the shell is then expected to load exactly this URL.
        System.setProperty("standin.suitId", "https://h5.galtetro.example/suit");
        Application app = AppDriver.prepare();
        WelcomeActivity welcome = launch(app);
        ShadowDialog.getLatestDialog().findViewById(R.id.action_btn_pos).performClick();
        H5MainActivity shell = AppDriver.next(welcome, H5MainActivity.class);
        assertTrue(welcome.isFinishing());
        assertEquals("https://h5.galtetro.example/suit", shadowOf((WebView) shell.findViewById(R.id.h5_web_view)).getLastLoadedUrl());
    }
}

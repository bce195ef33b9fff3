package com.galtetro.android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.galtetro.android.ui.MainActivity;
import com.galtetro.android.ui.WelcomeActivity;
import com.galtetro.standin.StandIns;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Drives the app as a user does, with the stand-in servers up: from the launcher on. */
public final class AppDriver {
    private AppDriver() {
    }

    /** Starts the stand-ins and grants what the app asks for, as a user who accepts would. */
    public static Application prepare() {
        StandIns.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR);
        return app;
    }

    /** The launcher: WelcomeActivity, its privacy dialog accepted, then on to the main screen. */
    public static MainActivity launchToMain() throws Exception {
        Application app = prepare();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy != null && privacy.isShowing()) {
            privacy.findViewById(R.id.action_btn_pos).performClick();
        }
        return next(welcome, MainActivity.class);
    }

    /** Waits for the activity that from starts next, and sets it up. */
    public static <T extends Activity> T next(final Activity from, Class<T> expected) throws Exception {
        Intent intent = await(new Callable<Intent>() {
            @Override
            public Intent call() {
                return shadowOf(from).getNextStartedActivity();
            }
        });
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Runs the main looper until value gives a non-null, non-false result (15 s at most). */
    public static <T> T await(Callable<T> value) throws Exception {
        for (int i = 0; i < 750; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.call();
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}

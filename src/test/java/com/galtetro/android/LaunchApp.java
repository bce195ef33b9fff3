/*
 * Boots the app the way its launcher would, under Robolectric with native graphics, and lets the
 * main looper drain work posted in the background. It then prints the text of every visible,
 * non-empty text view in the activity window, and in a dialog if one is showing, and writes a PNG
 * of the activity's decor view. launch runs the whole sequence in order. dump walks the view tree
 * recursively and asks safeName for readable id labels. main runs the class outside a test runner
 * and turns the JUnit result into the process exit code.
 */
package com.galtetro.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtetro.standin.StandIns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as its launcher would, with the stand-in servers up: resolves the MAIN/LAUNCHER
 * activity from the manifest, runs it under Robolectric, prints the texts on screen and saves a
 * screenshot. Not matched by Surefire's default includes: run it with `mvn -q test -Dtest=LaunchApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        StandIns.start();
        Application app = RuntimeEnvironment.getApplication();
        // If the manifest declares no launcher activity, this intent is null and the next line
        // throws, failing the test.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The raw Class from forName needs an unchecked cast, which is why the method suppresses
        // that warning.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Eighty rounds of idle plus a 25 ms sleep give background threads about two seconds of
        // wall time. Each idle runs whatever they have posted to the main looper so far.
        for (int i = 0; i < 80; i++) { // let background work (config, ads, terminal) post its results
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // One more idle runs anything that was posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + app.getClass().getName() + " started " + cls.getName()
                + " (" + root.getWidth() + "x" + root.getHeight() + ")");
        dump(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog " + dialog.getClass().getSimpleName());
            dump(dialog.getWindow().getDecorView());
        }
        // createBitmap rejects a zero width or height, so a root that was never laid out (0x0)
        // still yields a 1x1 bitmap instead of an exception.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // This relative path resolves against the working directory, normally the project root
        // under Maven. mkdirs creates target/screenshots when it is missing.
        File png = new File("target/screenshots/launch.png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png.getPath());
    }

    /**
     * The check returns before the recursion, so a hidden or fully clipped view prunes its whole
     * subtree. Subclasses of TextView, such as buttons, are printed too.
     */
    private static void dump(View v) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            String id = v.getId() == View.NO_ID ? "" : "#" + safeName(v) + " ";
            System.out.println("  " + v.getClass().getSimpleName() + " " + id + "\"" + ((TextView) v).getText() + "\"");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i));
        }
    }

    /**
     * getResourceEntryName throws a RuntimeException for ids that have no resource entry, such as
     * ones generated at runtime. The hex fallback turns an id of 0x7f0a0012 into "7f0a0012".
     */
    private static String safeName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return Integer.toHexString(v.getId());
        }
    }

    public static void main(String[] args) {
        // The process exits with 0 if every test passed and 1 otherwise.
        System.exit(JUnitCore.runClasses(LaunchApp.class).wasSuccessful() ? 0 : 1);
    }
}

/*
 * Checks two behaviours of BaseActivity through concrete screens. First, a screen's fragment is
 * not created until the storage-permission request is answered. Second, with no listener set, the
 * title bar's left button finishes the screen. open builds the activity with Robolectric, runs it
 * through setup and drains the main looper. titled supplies the back-title and title extras both
 * screens are given. setUp loads GTConfig and SpUtils from the application before any screen is
 * built.
 */
package com.galtetro.android.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.galtetro.android.R;
import com.galtetro.android.app.GTConfig;
import com.galtetro.android.fastnews.SpUtils;
import com.galtetro.android.model.ConfigType;
import com.galtetro.android.ui.system.AppDesActivity;
import com.galtetro.android.ui.system.AppSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** BaseActivity's rules that every screen rests on: the storage answer, the title bar's back. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        GTConfig.instance().readPreference(app);
        SpUtils.init(app);
    }

    private <T extends BaseActivity> T open(Class<T> cls, Intent intent) {
        // setClass points the caller's intent at the class under test, so titled can build extras
        // without knowing the target.
        T activity = Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup().get();
        // Idling the main looper runs work the activity posted during setup before the test
        // inspects it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Intent titled(String title) {
        return new Intent().putExtra("mBackTitle", "back").putExtra("mTitle", title);
    }

    @Test
    public void viewDataWaitsForThePermissionAnswer() {
        AppSettingActivity activity = open(AppSettingActivity.class, titled("set").putExtra("mTag", ConfigType.SYSTEM_SETTING_TAG));
        // No permission answer has arrived yet, so the screen has no current fragment.
        assertNull(activity.mCurrentFragment);

        // A refusal still initialises the screen: its list fragment is shown.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.mCurrentFragment.isVisible());
        // The shown fragment is the one registered under the SYSTEM_SETTING_TAG passed as mTag, so
        // mTag chooses which fragment the screen shows.
        assertSame(activity.mCurrentFragment, activity.getSupportFragmentManager().findFragmentByTag(ConfigType.SYSTEM_SETTING_TAG));
    }

    @Test
    public void backWithoutListenerClosesTheScreen() {
        // Granting storage up front means no permission answer is pending, so only the back click
        // is under test.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity = open(AppDesActivity.class, titled("des"));
        activity.findViewById(R.id.title_left_btn).performClick();
        assertTrue(activity.isFinishing());
    }
}

package com.galtetro.android.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.galtetro.android.R;
import com.galtetro.android.app.GTConfig;
import com.galtetro.android.fastnews.SpUtils;
import com.galtetro.android.model.ConfigType;
import com.galtetro.android.ui.account.LoginActivity;
import com.galtetro.android.ui.dialog.PrivacyPolicyDialog;
import com.galtetro.android.ui.system.AppDesActivity;
import com.galtetro.android.ui.system.AppPrivacyActivity;
import com.galtetro.android.ui.system.AppSettingActivity;
import com.galtetro.android.ui.system.AppUserProtocolActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import www.com.library.app.AppActivities;
import www.com.library.model.DataItemDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens that need no missing screen open through BaseActivity with their views bound. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        GTConfig.instance().readPreference(app);
        SpUtils.init(app);
    }

    private <T extends BaseActivity> T open(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Intent titled(String title) {
        return new Intent().putExtra("mBackTitle", "back").putExtra("mTitle", title);
    }

    private static String title(BaseActivity activity) {
        return ((TextView) activity.mTitleBar.findViewById(R.id.title_bar_title)).getText().toString();
    }

    @Test
    public void screensOpenWithTheirViewsBound() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (Class<? extends BaseActivity> cls : new Class[]{AppDesActivity.class, AppPrivacyActivity.class, AppUserProtocolActivity.class}) {
            BaseActivity activity = open(cls, titled(cls.getSimpleName()));
            assertEquals(cls.getSimpleName(), title(activity));
            assertTrue(((TextView) activity.findViewById(R.id.qpp_des_view)).getText().length() > 0);
        }
        assertEquals("help", title(open(UserHelpActivity.class, titled("help").putExtra("hasBtn", false))));
        assertEquals("set", title(open(AppSettingActivity.class, titled("set").putExtra("mTag", ConfigType.SYSTEM_SETTING_TAG))));

        DataItemDetail item = new DataItemDetail();
        item.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.ADS_DETAIL_TAG);
        item.setStringValue(ConfigType.CONFIG_TYPE_TYPE_URL_TAG, "https://h5.galtetro.example/ads");
        item.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, "ad");
        WebPageActivity web = open(WebPageActivity.class, new Intent().putExtra("mItem", item).putExtra("left_title", "back"));
        assertEquals("ad", title(web));
        assertNotNull(web.mCurrentFragment);

        LoginActivity login = open(LoginActivity.class, new Intent());
        assertEquals(app.getString(R.string.login_title), title(login));
        assertNotNull(login.findViewById(R.id.loginnameEditText));
        assertSame(login, AppActivities.getSingleton().currentActivity());

        // The welcome screen asks for the privacy consent before anything else.
        WelcomeActivity welcome = open(WelcomeActivity.class, new Intent());
        assertNull(welcome.mTitleBar);
        assertTrue(PrivacyPolicyDialog.instance().isShowing());
    }

    @Test
    public void viewDataWaitsForThePermissionAnswer() {
        AppSettingActivity activity = open(AppSettingActivity.class, titled("set").putExtra("mTag", ConfigType.SYSTEM_SETTING_TAG));
        assertNull(activity.mCurrentFragment);

        // A refusal still initialises the screen: its list fragment is shown.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.mCurrentFragment.isVisible());
        assertSame(activity.mCurrentFragment, activity.getSupportFragmentManager().findFragmentByTag(ConfigType.SYSTEM_SETTING_TAG));
    }

    @Test
    public void backWithoutListenerClosesTheScreen() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity = open(AppDesActivity.class, titled("des"));
        activity.findViewById(R.id.title_left_btn).performClick();
        assertTrue(activity.isFinishing());
    }
}

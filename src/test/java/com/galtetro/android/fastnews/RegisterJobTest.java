/*
 * Drives registration from the login screen's open-account button and then signs in with the new
 * phone, checking each toast and that the saved value does not hold the typed password as given. A
 * second test feeds each kind of invalid input through commit and checks its message. commit fills
 * the three fields, taps commit and advances the main looper one second so the click's effects
 * land before the assertions. tearDown signs out after each test.
 */
package com.galtetro.android.fastnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.galtetro.android.AppDriver;
import com.galtetro.android.R;
import com.galtetro.android.app.ActivityManager;
import com.galtetro.android.model.ConfigType;
import com.galtetro.android.ui.MainActivity;
import com.galtetro.android.ui.account.LoginActivity;
import com.galtetro.android.ui.account.LoginJobTest;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The login screen's "open account" registers a phone and password on the device. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobTest {
    @After
    public void tearDown() {
        // Signing out after each test keeps a session from one test from leaking into the next.
        AppDriver.signOut();
    }

    @Test
    public void aNewPhoneRegistersThenSignsIn() throws Exception {
        MainActivity main = AppDriver.launchToMain();
        ActivityManager.backLogin(main, ConfigType.TAB_MYSELF_TAG);
        LoginActivity login = AppDriver.next(main, LoginActivity.class);
        login.findViewById(R.id.open_account_button).performClick();
        // The register activity is reached only by the open-account click, not by launching it
        // directly.
        KRegisterActivity register = AppDriver.next(login, KRegisterActivity.class);

        commit(register, "13912345678", "pass5678", "pass5678");
        // The register screen finishes on success, and only then is the toast checked.
        AppDriver.await(register::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        AppDriver.returnTo(login, register);
        // A successful registration also finishes the login screen beneath it.
        assertTrue(login.isFinishing());
        // The value stored under the phone number must not contain the password text as typed.
        assertFalse(register.getSharedPreferences(SpUtils.NAME, 0).getString("13912345678", "").contains("pass5678"));

        // The login screen is reopened from main to check that the new phone and password are
        // accepted by the ordinary sign-in path.
        ActivityManager.backLogin(main, ConfigType.TAB_MYSELF_TAG);
        LoginActivity again = AppDriver.next(main, LoginActivity.class);
        LoginJobTest.signIn(again, "13912345678", "pass5678");
        AppDriver.await(again::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachMissingOrMismatchedFieldHasItsMessage() {
        KRegisterActivity register = Robolectric.buildActivity(KRegisterActivity.class).setup().get();
        // The cases run in order: empty phone, empty password, empty repeat, then two mismatches.
        // Each one keeps the earlier fields valid so that only the intended check fails.
        commit(register, "", "pass5678", "pass5678");
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        commit(register, "13912345678", "", "pass5678");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        commit(register, "13912345678", "pass5678", "");
        assertEquals("请再次输入密码", ShadowToast.getTextOfLatestToast());
        // Here only the letter case differs ("Secret77" against "SECRET77"), and it still counts
        // as a mismatch.
        commit(register, "13912345678", "Secret77", "SECRET77");
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        commit(register, "13912345678", "pass5678", "pass1234");
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
    }

    private static void commit(KRegisterActivity register, String phone, String pwd, String repeat) {
        ((EditText) register.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) register.findViewById(R.id.et_new_password)).setText(pwd);
        ((EditText) register.findViewById(R.id.et_repeat_password)).setText(repeat);
        register.findViewById(R.id.btn_commit).performClick();
        // idleFor moves the paused looper clock ahead one second, running the click handler and
        // anything it posts with a delay up to that point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}

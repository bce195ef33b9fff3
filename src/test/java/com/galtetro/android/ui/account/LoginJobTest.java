/*
 * Tests password sign-in on LoginActivity: the phone from SEEDED_PHONE signing in and showing on
 * the Me tab, the messages for empty fields and a wrong password, and a guest entry after a real
 * account that leaves no account data behind. signIn types both fields and taps the button, idling
 * the main looper between steps as a user's pace would allow. dialogText reads the latest dialog
 * and dismisses it, so the next check sees a fresh one. Each test signs out afterwards.
 */
package com.galtetro.android.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.galtetro.android.AppDriver;
import com.galtetro.android.R;
import com.galtetro.android.app.ActivityManager;
import com.galtetro.android.app.GTConfig;
import com.galtetro.android.model.ConfigType;
import com.galtetro.android.model.DataManager;
import com.galtetro.android.ui.MainActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Password sign-in on LoginActivity, checked against the phones the app keeps on the device. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
    /** The phone and password WelcomeActivity stores at start. */
    public static final String SEEDED_PHONE = "13000000000", SEEDED_PWD = "PASSWORD_PLACEHOLDER";

    @After
    public void tearDown() {
        AppDriver.signOut();
    }

    @Test
    public void seededPhoneSignsInAndTheMeTabShowsIt() throws Exception {
        MainActivity main = AppDriver.launchToMain();
        AppDriver.tab(main, ConfigType.TAB_MYSELF_TAG);
        // Fetched before sign-in and read again after returning, so the check shows the tab
        // updated this same view.
        TextView account = main.findViewById(R.id.account_btn);
        main.findViewById(R.id.login_btn).performClick();
        LoginActivity login = AppDriver.next(main, LoginActivity.class);

        signIn(login, SEEDED_PHONE, SEEDED_PWD);
        // On success LoginActivity finishes itself; the toast is read only after that.
        AppDriver.await(login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // Brings main back to the front once login has closed, so its views can be read as shown.
        AppDriver.returnTo(main, login);
        assertEquals(SEEDED_PHONE, account.getText().toString());
        assertFalse(main.findViewById(R.id.login_btn).isShown());
    }

    @Test
    public void emptyFieldsAndAWrongPasswordShowTheirMessages() throws Exception {
        MainActivity main = AppDriver.launchToMain();
        ActivityManager.backLogin(main, ConfigType.TAB_MYSELF_TAG);
        LoginActivity login = AppDriver.next(main, LoginActivity.class);

        // Each empty field gives its own dialog, and dialogText dismisses it before the next
        // attempt.
        signIn(login, "", SEEDED_PWD);
        assertEquals("请输入账号", dialogText());
        signIn(login, SEEDED_PHONE, "");
        assertEquals("请输入密码", dialogText());
        signIn(login, SEEDED_PHONE, "wrong");
        // The wrong-password answer comes back later as a toast, so the test waits for it; the
        // activity stays open for another try.
        AppDriver.await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // then the right one: signed in, back on the main screen, whose Me tab was never opened
        signIn(login, SEEDED_PHONE, SEEDED_PWD);
        AppDriver.await(login::isFinishing);
        AppDriver.returnTo(main, login);
    }

    @Test
    public void guestAfterARealLoginKeepsNothingOfTheAccount() throws Exception {
        MainActivity main = AppDriver.launchSignedIn("81001001", "gt123456");
        AppDriver.tab(main, ConfigType.TAB_MYSELF_TAG);
        main.findViewById(R.id.login_btn).performClick();
        LoginActivity login = AppDriver.next(main, LoginActivity.class);
        // One second passes before the guest tap, the same spacing signIn uses between taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        login.findViewById(R.id.tourist_in_button).performClick();
        AppDriver.await(login::isFinishing);
        // After the guest entry the account type is 0, DataManager holds no account and the
        // current name is empty.
        assertEquals(0, GTConfig.instance().getAccountType());
        assertFalse(DataManager.instance().hasAccount());
        assertEquals("", GTConfig.instance().mCurName);
    }

    /** Types name and password and taps the sign-in button, as a user does. */
    public static void signIn(LoginActivity login, String name, String pwd) {
        ((EditText) login.findViewById(R.id.loginnameEditText)).setText(name);
        shadowOf(Looper.getMainLooper()).idle(); // the name field echoes a saved password, else clears it
        ((EditText) login.findViewById(R.id.password)).setText(pwd);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // taps further apart than a double tap
        login.findViewById(R.id.sign_in_button).performClick();
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        String text = ((TextView) dialog.findViewById(R.id.dialog_content_text)).getText().toString();
        // Dismissed so the next empty-field check reads its own dialog, not this one.
        dialog.dismiss();
        return text;
    }
}

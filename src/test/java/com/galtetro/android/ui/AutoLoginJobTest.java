/*
 * Checks how the main screen signs in at start. A launch with saved credentials ends as a real
 * account whose stored password is not the plain text. A bare launch stays a guest until
 * LoginPresenter.autoLogin runs against a saved name. The second test runs its cases in sequence
 * on one MainActivity and one GTConfig, so each case starts from the login state the previous one
 * left. The autoLogin helper clears DataManager before each attempt so the name it returns belongs
 * to that attempt.
 */
package com.galtetro.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galtetro.android.AppDriver;
import com.galtetro.android.app.GTConfig;
import com.galtetro.android.model.ConfigType;
import com.galtetro.android.model.DataManager;
import com.galtetro.android.presenter.LoginPresenter;
import com.galtetro.android.ui.positions.MainTradeFragment;
import com.galtetro.android.ui.positions.TradeLoginFragment;
import com.galtetro.android.utils.ServerConnnectUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import www.com.library.view.LoadingDialog;

/** At start the main screen signs in with the saved credentials, else as a guest. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginJobTest {

    @After
    public void tearDown() {
        // Signing out after each test keeps the sign-in of one test from being seen by the next
        // through the shared GTConfig and connection instances.
        AppDriver.signOut();
    }

    @Test
    public void savedCredentialsSignInAtStart() throws Exception {
        AppDriver.prepare();
        // GTConfig loads the application's preferences before the activity starts, so the
        // account-type checks below read stored values.
        GTConfig.instance().readPreference(RuntimeEnvironment.getApplication());
        MainActivity main = AppDriver.launchSignedIn("81001001", "gt123456");
        // Type 1 is what this launch with a plain numeric name yields; the guest checks below
        // expect 0 and the demo-prefixed name 2.
        assertEquals(1, GTConfig.instance().getAccountType());
        // The GTS2 preferences hold the password under the account name, and that value must not
        // be the plain password that was typed.
        assertNotEquals("gt123456", main.getSharedPreferences("GTS2", 0).getString("81001001", ""));
        AppDriver.tab(main, ConfigType.TAB_TRADE_TAG);
        // A signed-in user's trade tab opens MainTradeFragment, where a guest gets
        // TradeLoginFragment, as the second test checks.
        assertTrue(main.mCurrentFragment instanceof MainTradeFragment);
    }

    /** Which account the saved name stands for: a phone its account, a demo prefix a demo account, a sign-out none. */
    @Test
    public void savedNameDecidesTheSignIn() throws Exception {
        AppDriver.prepare();
        GTConfig config = GTConfig.instance();
        config.readPreference(RuntimeEnvironment.getApplication());
        MainActivity main = AppDriver.launchToMain();
        ServerConnnectUtil link = ServerConnnectUtil.instance();
        // Waiting for the trade connection lets the guest session settle before the account type
        // is read.
        AppDriver.await(() -> link.isTradeConnect);
        assertEquals(0, config.getAccountType());
        AppDriver.tab(main, ConfigType.TAB_TRADE_TAG);
        assertTrue(main.mCurrentFragment instanceof TradeLoginFragment);

        // Real type, a phone number saved as the login name and a phone-to-account mapping:
        // autoLogin must resolve 13800138001 to account 81001001 and flag the session as a phone
        // login.
        config.setAccountType(GTConfig.ACC_TYPE_REAL);
        config.saveLoginInfo("13800138001", "gt123456");
        config.savePhoneLoginInfo("13800138001", "81001001");
        assertEquals("81001001", autoLogin(main));
        assertTrue(config.isPhoneLogin);

        // With isPhoneLogin cleared, the saved name is taken as an account name, and 91002001 must
        // come back as a demo account, type 2.
        config.isPhoneLogin = false;
        config.saveLoginInfo("91002001", "demo1234");
        assertEquals("91002001", autoLogin(main));
        assertEquals(2, config.getAccountType());

        // The accountExit flag makes autoLogin fall back to a guest. isTradeConnect is cleared
        // first so the await below sees the new connection, not the old one.
        config.setBooleanValue("accountExit", true);
        link.isTradeConnect = false;
        new LoginPresenter(main).autoLogin();
        AppDriver.await(() -> link.isTradeConnect);
        assertEquals(0, config.getAccountType());
        // Switching away and back makes the trade tab show the guest's TradeLoginFragment in place
        // of the demo account's screen.
        AppDriver.tab(main, ConfigType.TAB_HOME_TAG);
        AppDriver.tab(main, ConfigType.TAB_TRADE_TAG);
        assertTrue(main.mCurrentFragment instanceof TradeLoginFragment);

        // Even when the attempt fails, no loading dialog may be left open.
        new LoginPresenter(main).autoLogin("not-encrypted", main); // login info that does not decrypt
        assertNull(LoadingDialog.instance());
    }

    /**
     * Runs one autoLogin and returns the Name field of the account it produced. DataManager is
     * reset first so hasAccount stays false until this attempt finishes. Without the reset, the
     * previous case's account would satisfy the wait at once and its name would be returned.
     */
    private static String autoLogin(MainActivity main) throws Exception {
        DataManager.instance().reset();
        new LoginPresenter(main).autoLogin();
        return AppDriver.await(() -> DataManager.instance().hasAccount() ? DataManager.instance().mAccount.getString("Name") : null);
    }
}

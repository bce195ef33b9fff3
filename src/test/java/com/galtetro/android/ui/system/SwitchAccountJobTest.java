/*
 * Three Robolectric tests drive MainActivity's Me tab through AppDriver and check which account
 * the app ends up on. Each test seeds saved logins and a current phone, taps the account sheet or
 * change_account, then waits in awaitAccount until DataManager reports the expected account name.
 * Logins live in the GTConfig, SpUtils and DataManager singletons, which outlive a test, so
 * tearDown signs out after each one. meTabWithSavedAccounts and awaitAccount are public static so
 * other tests can reuse them.
 */
package com.galtetro.android.ui.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.galtetro.android.AppDriver;
import com.galtetro.android.R;
import com.galtetro.android.app.GTConfig;
import com.galtetro.android.fastnews.SpUtils;
import com.galtetro.android.model.ConfigType;
import com.galtetro.android.model.DataManager;
import com.galtetro.android.ui.MainActivity;
import com.galtetro.android.ui.account.LoginActivity;
import com.galtetro.android.ui.dialog.BindEnterPasswordDialog;
import com.galtetro.android.utils.ServerConnnectUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Me tab's account sheet logs in a saved trading account, and "change account" goes from
 * real to the demo account the stand-in links to it through their common phone (getRelatedCustomer),
 * or, for a phone without one, to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchAccountJobTest {
    /**
     * The two account names with their passwords, passed as name, password pairs to
     * meTabWithSavedAccounts; the sheet's rows are found by the name text.
     */
    public static final String REAL = "81001001", REAL_PWD = "gt123456", DEMO = "91002001", DEMO_PWD = "demo1234";

    @After
    public void tearDown() {
        AppDriver.signOut();
    }

    @Test
    public void savedAccountFromTheSheetThenRealToDemo() throws Exception {
        // Both pairs are saved, so the later change to the demo account can log in with its stored
        // password and no prompt appears.
        MainActivity main = meTabWithSavedAccounts(REAL, REAL_PWD, DEMO, DEMO_PWD);
        main.findViewById(R.id.account_btn).performClick();
        // The sheet is its own window rather than part of main, so the row is looked up by its
        // text across all windows.
        AppDriver.windowView(REAL).performClick();
        awaitAccount(REAL);
        assertEquals(1, GTConfig.instance().getAccountType());

        main.findViewById(R.id.change_account).performClick();
        awaitAccount(DEMO);
        assertEquals(2, GTConfig.instance().getAccountType());
    }

    @Test
    public void aLinkedAccountWithoutSavedPasswordIsAskedForItsPassword() throws Exception {
        // Only the real pair is saved, so the linked demo account has no stored password and the
        // change has to prompt for one.
        MainActivity main = meTabWithSavedAccounts(REAL, REAL_PWD);
        main.findViewById(R.id.account_btn).performClick();
        AppDriver.windowView(REAL).performClick();
        awaitAccount(REAL);

        main.findViewById(R.id.change_account).performClick();
        // The returned dialog is the instance BindEnterPasswordDialog holds once it has been
        // created.
        BindEnterPasswordDialog dialog = AppDriver.await(BindEnterPasswordDialog::instance);
        ((EditText) dialog.findViewById(R.id.password_et)).setText("wrong");
        dialog.findViewById(R.id.action_btn_pos).performClick();
        // A wrong password shows error_msg while the dialog stays open, so the same field can be
        // retyped.
        AppDriver.await(() -> dialog.findViewById(R.id.error_msg).isShown());
        ((EditText) dialog.findViewById(R.id.password_et)).setText(DEMO_PWD);
        dialog.findViewById(R.id.action_btn_pos).performClick();
        awaitAccount(DEMO);
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void aPhoneWithoutADemoAccountIsSentToTheLoginScreen() throws Exception {
        GTConfig config = GTConfig.instance();
        // The preferences are written before launchToMain, which logs in from them; that is why
        // the account awaited next is the one linked to the phone.
        config.readPreference(AppDriver.prepare());
        config.savePasswordFlag(true);
        config.setAccountType(GTConfig.ACC_TYPE_REAL);
        config.saveLoginInfo("13800138002", REAL_PWD);
        config.savePhoneLoginInfo("13800138002", "81001002");
        MainActivity main = AppDriver.launchToMain();
        awaitAccount("81001002");
        // The phone is set only after the login; no demo account is linked to it, unlike the phone
        // used by meTabWithSavedAccounts.
        SpUtils.getInstance().setCurrentPhone("13800138002");
        AppDriver.tab(main, ConfigType.TAB_MYSELF_TAG);
        main.findViewById(R.id.change_account).performClick();
        AppDriver.next(main, LoginActivity.class);
        // The type already reads 2 on reaching the login screen, though no demo login took place.
        assertEquals(2, config.getAccountType());
    }

    /**
     * From the launcher to the Me tab as a user left it: signed in on the device (its phone shown),
     * with the trading accounts (name, password pairs) that earlier logins saved.
     */
    public static MainActivity meTabWithSavedAccounts(String... saved) throws Exception {
        MainActivity main = AppDriver.launchToMain();
        AppDriver.await(() -> ServerConnnectUtil.instance().isQuoteConnect); // the start-up guest login is done
        // The phone through which change_account finds the linked account.
        SpUtils.getInstance().setCurrentPhone("13000000000");
        // saved must hold whole name, password pairs; with an odd count, saved[i + 1] throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < saved.length; i += 2) {
            GTConfig.instance().saveLoginInfo(saved[i], saved[i + 1]);
        }
        AppDriver.tab(main, ConfigType.TAB_MYSELF_TAG);
        return main;
    }

    public static void awaitAccount(String name) throws Exception {
        // A missing account, or one with another Name, keeps the wait going; it ends only once the
        // named account is current.
        AppDriver.await(() -> DataManager.instance().hasAccount() && name.equals(DataManager.instance().mAccount.getString("Name")));
    }
}

package com.galtetro.android.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.galtetro.android.AppDriver;
import com.galtetro.android.R;
import com.galtetro.android.app.ActivityManager;
import com.galtetro.android.app.GTConfig;
import com.galtetro.android.model.ConfigType;
import com.galtetro.android.model.ConfigUtil;
import com.galtetro.android.model.DataManager;
import com.galtetro.android.terminal.AppTerminal;
import com.galtetro.android.ui.MainActivity;
import com.galtetro.android.ui.account.LoginActivity;
import com.galtetro.android.ui.system.SwitchAccountJobTest;
import com.galtetro.android.utils.ServerConnnectUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Trading-server logins (LoginPresenter against the stand-in), their failures as shown, and guest login. */
@RunWith(RobolectricTestRunner.class)
public class TradeLoginJobTest {
    /**
     * The phone number used for the demo phone login, also the key its saved password and login
     * type are read under.
     */
    private static final String PHONE = "13800138001";

    @After
    public void tearDown() {
        AppDriver.signOut();
        // The failure test repoints the terminal at port 1. This restores the shipped server
        // addresses and root directory for the tests that follow.
        AppTerminal.instance().initTerminal(ConfigUtil.instance().urlJsonStr, GTConfig.instance().getRootDirectory(), null, "");
    }

    @Test
    public void guestSignsInFromTheLoginScreen() throws Exception {
        MainActivity main = AppDriver.launchToMain();
        ActivityManager.backLogin(main, ConfigType.TAB_MYSELF_TAG);
        LoginActivity login = AppDriver.next(main, LoginActivity.class);
        // The guest button returns to a fresh MainActivity, finishing the login screen.
        login.findViewById(R.id.tourist_in_button).performClick();
        MainActivity after = AppDriver.next(login, MainActivity.class);
        assertTrue(login.isFinishing());
        // Guest mode leaves the account type at 0, and the login button stays visible on main.
        assertEquals(0, GTConfig.instance().getAccountType());
        assertTrue(after.findViewById(R.id.login_btn).isShown());
    }

    @Test
    public void realByAccountAndDemoByPhoneAreSavedForTheNextLogin() throws Exception {
        AppDriver.launchToMain();
        AppDriver.await(() -> ServerConnnectUtil.instance().isQuoteConnect); // the start-up guest login is done
        // A presenter is made with a null argument and driven directly, with no login screen.
        LoginPresenter presenter = new LoginPresenter(null);
        // These GTConfig flags and the presenter fields are set as a login screen would set them
        // before calling loginFun.
        GTConfig.instance().isFromLogin = true;
        GTConfig.instance().setAccountType(GTConfig.ACC_TYPE_REAL);
        presenter.mCurName = SwitchAccountJobTest.REAL;
        presenter.mPassword = SwitchAccountJobTest.REAL_PWD;
        assertEquals("", login(presenter, false));
        SwitchAccountJobTest.awaitAccount(SwitchAccountJobTest.REAL);
        assertEquals(SwitchAccountJobTest.REAL_PWD, GTConfig.instance().getLoginPass(SwitchAccountJobTest.REAL));
        // The await returns the tick once it exists, and this account's login marks product 1 as
        // self-chosen.
        assertEquals(1, AppDriver.await(() -> DataManager.instance().getTickModel(1)).getInt("IsSelf"));

        GTConfig.instance().isFromLogin = true;
        GTConfig.instance().isPhoneLogin = true;
        GTConfig.instance().setAccountType(GTConfig.ACC_TYPE_DEMO);
        // The account name is cleared so the phone number alone identifies the demo login.
        presenter.mCurName = "";
        presenter.mCurLoginPhone = PHONE;
        presenter.mPassword = SwitchAccountJobTest.DEMO_PWD;
        assertEquals("", login(presenter, true));
        SwitchAccountJobTest.awaitAccount(SwitchAccountJobTest.DEMO);
        assertEquals(SwitchAccountJobTest.DEMO, GTConfig.instance().mCurName);
        // The password is saved under the phone number, and the last phone login type recorded for
        // it is 2.
        assertEquals(SwitchAccountJobTest.DEMO_PWD, GTConfig.instance().getLoginPass(PHONE));
        assertEquals(2, GTConfig.instance().getLastPhoneLoginType(PHONE));
    }

    @Test
    public void failuresShowTheErrorConfigTextOrServerNoResponse() throws Exception {
        MainActivity main = SwitchAccountJobTest.meTabWithSavedAccounts("81009999", "pwd", SwitchAccountJobTest.REAL, SwitchAccountJobTest.REAL_PWD);
        main.findViewById(R.id.account_btn).performClick();
        AppDriver.windowView("81009999").performClick();
        // The unknown account's failure shows its text from the error config.
        assertEquals("账号不存在", dialogText());

        // the trading server gone: nothing answers on its address
        AppTerminal.instance().initTerminal("{\"tradeServer\":\"trade.galtetro.example:1\",\"quoteServer\":\"trade.galtetro.example:1\"}",
                RuntimeEnvironment.getApplication().getCacheDir().getPath(), null, "");
        main.findViewById(R.id.account_btn).performClick();
        AppDriver.windowView(SwitchAccountJobTest.REAL).performClick();
        // With nothing listening at port 1, the real account fails with the no-response text and
        // code 1101.
        assertEquals("服务器无响应1101", dialogText());
    }

    /** Runs the login as the app's callers do and returns "" on success, else the failure code. */
    private static String login(LoginPresenter presenter, boolean byPhone) throws Exception {
        // The list collects callbacks from the presenter's threads. The await below returns the
        // first entry once one arrives.
        List<String> result = new ArrayList<>();
        presenter.setPresenterImpl(new PresenterImpl() {
            @Override
            public void onRequestSuc(Object data) {
                result.add("");
            }

            @Override
            public void onRequestFail(int failCode) {
                result.add("" + failCode);
            }
        });
        if (byPhone) {
            presenter.phoneLoginFun();
        } else {
            presenter.loginFun();
        }
        // The await helper is given a supplier that returns null until a result is present, and
        // its value is returned.
        return AppDriver.await(() -> result.isEmpty() ? null : result.get(0));
    }

    private static String dialogText() throws Exception {
        // Only a showing dialog that has a content text view counts, so other dialogs are skipped
        // until that one appears.
        Dialog dialog = AppDriver.await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.dialog_content_text) != null ? d : null;
        });
        String text = ((TextView) dialog.findViewById(R.id.dialog_content_text)).getText().toString();
        // Dismissing the dialog keeps a later call from reading this one again.
        dialog.dismiss();
        return text;
    }
}

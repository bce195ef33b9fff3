package com.galtetro.android.ui.wxlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import com.galtetro.android.AppDriver;
import com.galtetro.android.R;
import com.galtetro.android.app.ActivityManager;
import com.galtetro.android.app.GTConfig;
import com.galtetro.android.model.ConfigType;
import com.galtetro.android.ui.MainActivity;
import com.galtetro.android.ui.WebPageActivity;
import com.galtetro.android.ui.account.LoginActivity;
import com.galtetro.android.ui.system.MeTabJobTest;
import com.galtetro.android.ui.system.SwitchAccountJobTest;
import com.galtetro.android.ui.wxlogin.views.AssociateAccountDialog;
import com.galtetro.android.utils.ServerConnnectUtil;
import com.galtetro.android.utils.https.http.HttpUtils;
import com.galtetro.android.wxapi.WXEntryActivity;
import com.galtetro.standin.StandIns;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.lang.reflect.Field;
import java.util.UUID;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import www.com.library.model.DataItemDetail;
import www.com.library.view.LoadingDialog;

/**
 * WeChat login. The WeChat SDK finds no WeChat on this machine; its answer is delivered as
 * WeChat would send it (through the SDK's message channel to WXEntryActivity), then the app asks the
 * HTTP stand-in's WeChat relation endpoints and logs in, or binds the signed-in account from the Me tab.
 */
@RunWith(RobolectricTestRunner.class)
public class WxLoginJobTest {
    @After
    public void tearDown() {
        // Runs after every test, so an account signed in by one test is not still signed in when
        // the next test starts.
        AppDriver.signOut();
    }

    @Test
    public void withoutWeChatTheLoginScreenSaysSo() throws Exception {
        weChatTapped(AppDriver.launchToMain());
        // Only the tap is made here and no answer is sent, so the SDK's no-WeChat check ends the
        // attempt with this toast.
        assertEquals("您还未安装微信", ShadowToast.getTextOfLatestToast());
        // No loading dialog is left open once the attempt has ended.
        assertNull(LoadingDialog.instance());
    }

    @Test
    public void itsAnswerBindsASavedAccountThenTheBoundWeChatLogsInAtOnce() throws Exception {
        MainActivity main = AppDriver.launchToMain();
        AppDriver.await(() -> ServerConnnectUtil.instance().isQuoteConnect);
        // Saving this login gives the app an account it can offer when the WeChat turns out not to
        // be bound.
        GTConfig.instance().saveLoginInfo(SwitchAccountJobTest.REAL, SwitchAccountJobTest.REAL_PWD);
        String openId = "wx" + UUID.randomUUID();
        LoginActivity login = weChatTapped(main);
        weChatAnswers(BaseResp.ErrCode.ERR_OK, openId);
        // The WeChat is unbound and a saved account exists, so the app asks which account to link.
        // The test picks REAL's row, then confirms.
        AssociateAccountDialog pick = AppDriver.await(AssociateAccountDialog::instance);
        AppDriver.windowView(SwitchAccountJobTest.REAL).performClick();
        pick.findViewById(R.id.action_btn_pos).performClick();
        MainActivity after = AppDriver.next(login, MainActivity.class);
        SwitchAccountJobTest.awaitAccount(SwitchAccountJobTest.REAL);
        // The trailing space after "/wechat/bind" stops a request to a longer path such as
        // "/wechat/bind-mobile" from matching.
        AppDriver.await(() -> StandIns.start().http().requests().stream().anyMatch(r -> r.contains("/wechat/bind ")
                && r.contains(openId) && r.contains(SwitchAccountJobTest.REAL)));
        // The bind flag is kept per account, under "wx_isBind" followed by the account number.
        AppDriver.await(() -> GTConfig.instance().getBooleanValue("wx_isBind" + SwitchAccountJobTest.REAL));

        LoginActivity again = weChatTapped(after);
        // The same open id is now bound, so this answer should log in straight to main without
        // asking.
        weChatAnswers(BaseResp.ErrCode.ERR_OK, openId);
        AppDriver.next(again, MainActivity.class);
        SwitchAccountJobTest.awaitAccount(SwitchAccountJobTest.REAL);
        // The dialog instance is still the one from the first round, so no new account picker was
        // opened.
        assertSame(pick, AssociateAccountDialog.instance());
    }

    @Test
    public void aRefusalIsReportedAndAnUnboundWeChatWithoutSavedAccountsOpensBindMobile() throws Exception {
        LoginActivity login = weChatTapped(AppDriver.launchToMain());
        weChatAnswers(BaseResp.ErrCode.ERR_AUTH_DENIED, "wx" + UUID.randomUUID());
        assertTrue(AppDriver.windowTexts().contains("授权失败"));

        // This is a fresh open id and no login has been saved, so there is no account to link and
        // the app opens the bind-mobile web page.
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "wx" + UUID.randomUUID());
        // The web page is started from the login screen, so its intent is read from that
        // activity's shadow.
        Intent web = AppDriver.await(() -> shadowOf(login).getNextStartedActivity());
        assertEquals(WebPageActivity.class.getName(), web.getComponent().getClassName());
        DataItemDetail item = web.getParcelableExtra("mItem");
        assertEquals("https://h5.galtetro.example/wechat/bind-mobile", item.getString(ConfigType.CONFIG_TYPE_TYPE_URL_TAG));
    }

    @Test
    public void theMeTabBindsTheSignedInAccountOnlyWithItsPassword() throws Exception {
        MainActivity main = AppDriver.launchSignedIn("81001002", "gt123456"); // an account no other test here binds
        AppDriver.tab(main, ConfigType.TAB_MYSELF_TAG);
        String openId = "wx" + UUID.randomUUID();
        GTConfig.instance().mUserPwd = "changed"; // the password kept since the login is no longer the account's
        MeTabJobTest.clickRow(main.findViewById(R.id.list_view), R.id.item_title, "绑定微信");
        weChatAnswers(BaseResp.ErrCode.ERR_OK, openId);
        AppDriver.await(() -> AppDriver.windowTexts().contains("账号或密码错误，微信绑定失败"));
        // A refused bind leaves the "绑定微信" row in the menu, so the user can try again.
        assertTrue(MeTabJobTest.menu(main).contains("绑定微信"));

        GTConfig.instance().mUserPwd = "gt123456";
        MeTabJobTest.clickRow(main.findViewById(R.id.list_view), R.id.item_title, "绑定微信");
        weChatAnswers(BaseResp.ErrCode.ERR_OK, openId);
        AppDriver.await(() -> AppDriver.windowTexts().contains("微信绑定成功"));
        // Once the bind succeeds, the row is taken out of the menu.
        assertFalse(MeTabJobTest.menu(main).contains("绑定微信"));
    }

    /** The user leaves the app before the bind's answer comes back: the answer finds no screen and is dropped. */
    @Test
    public void aBindAnswerAfterTheUserLeftIsDropped() throws Exception {
        MainActivity main = AppDriver.launchSignedIn("81001002", "gt123456");
        AppDriver.tab(main, ConfigType.TAB_MYSELF_TAG);
        GTConfig.instance().mUserPwd = "changed"; // a bind the stand-in refuses, so nothing is bound
        MeTabJobTest.clickRow(main.findViewById(R.id.list_view), R.id.item_title, "绑定微信");
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "wx" + UUID.randomUUID());
        // The main screen is paused, stopped and destroyed while the bind request may still be in
        // flight.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main);
        // The OkHttp client is reached through reflection, so the test can wait until its
        // dispatcher has no running calls.
        Field client = HttpUtils.class.getDeclaredField("CLIENT");
        client.setAccessible(true);
        AppDriver.await(() -> ((OkHttpClient) client.get(null)).dispatcher().runningCallsCount() == 0);
        // Running the main looper delivers the bind's reply after the screen is gone. The test
        // passes as long as nothing throws.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the login screen from main and taps its WeChat button. */
    private static LoginActivity weChatTapped(MainActivity main) throws Exception {
        // The login screen is reached by the app's own route back to login from the Me tab.
        ActivityManager.backLogin(main, ConfigType.TAB_MYSELF_TAG);
        LoginActivity login = AppDriver.next(main, LoginActivity.class);
        AppDriver.tap(login.findViewById(R.id.sign_in_wx_btn));
        return login;
    }

    /** WeChat's answer to the authorisation request, sent the way WeChat sends it, through the SDK's channel. */
    private static void weChatAnswers(int errCode, String openId) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.openId = openId;
        // The code is built from the open id: for "wxab12" it is "code-wxab12". Each open id
        // therefore gets its own code.
        resp.code = "code-" + openId;
        resp.state = "wechat_sdk";
        MMessageActV2.Args args = new MMessageActV2.Args();
        Application app = RuntimeEnvironment.getApplication();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.token = "com.tencent.mm.openapi.token";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        // Robolectric records the intents the SDK starts without launching them. The loop below
        // drains the recorded intents until it finds the one for WXEntryActivity; if that intent
        // was never started, getNextStartedActivity returns null and the loop throws.
        MMessageActV2.send(app, args);
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedActivity();
        } while (!WXEntryActivity.class.getName().equals(intent.getComponent().getClassName()));
        intent.putExtra("wx_token_key", args.token); // WeChat marks its messages to apps so (WXApiImplComm.isIntentFromWx)
        // setup() runs create, start and resume. Running the looper then lets the entry activity
        // handle the response and finish, which the assertion checks.
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(entry.isFinishing());
    }
}

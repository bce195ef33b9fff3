/*
 * Tests the Me tab for guest, demo and real accounts: the menu rows shown, the balance text, the
 * customer-info hint row, and the deposit and withdraw buttons. launchAs sets up a returning user
 * before launch by writing saved logins and a current phone into preferences. It then waits until
 * the last saved account is loaded into DataManager and opens the Me tab. SettingsJobTest and
 * AboutPagesJobTest reuse its static helpers. Two steps use reflection on private fields: the
 * click time in CommonUtils, and the Me fragment's file-status request number, which the faked
 * reply must carry.
 */
package com.galtetro.android.ui.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.galtetro.android.AppDriver;
import com.galtetro.android.R;
import com.galtetro.android.app.GTConfig;
import com.galtetro.android.fastnews.SpUtils;
import com.galtetro.android.model.ConfigType;
import com.galtetro.android.model.DataManager;
import com.galtetro.android.terminal.AppTerminal;
import com.galtetro.android.ui.MainActivity;
import com.galtetro.android.ui.WebPageActivity;
import com.galtetro.android.ui.account.LoginActivity;
import com.galtetro.android.ui.account.LoginJobTest;
import com.galtetro.standin.StandIns;
import com.gwtsz.android.rxbus.RxBus;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import www.com.library.util.CommonUtils;

/** The Me tab's menu per account type, its balance, the customer-info hint and deposit/withdraw through SSO. */
@RunWith(RobolectricTestRunner.class)
public class MeTabJobTest {
    /**
     * The menu of a user with no real account; the demo user sees it with one more reminder row at
     * the end.
     */
    private static final String GUEST_MENU = "资讯,公告,服务,最新活动,干货分享,联系客服";

    @After
    public void tearDown() {
        AppTerminal.instance().exitApp();
    }

    /** A returning user whose phone is kept on the device and who saved these passwords: the launcher logs in the last one. */
    static MainActivity launchAs(String phone, String... namePwd) throws Exception {
        // SpUtils.init runs before getInstance is used below.
        Application app = AppDriver.prepare();
        SpUtils.init(app);
        // the app reads its preferences once the privacy is accepted; GTConfig may still hold the last test's
        GTConfig.instance().readPreference(app);
        GTConfig.instance().savePasswordFlag(true);
        // namePwd is read in name, password pairs. An odd count throws
        // ArrayIndexOutOfBoundsException at namePwd[i + 1].
        for (int i = 0; i < namePwd.length; i += 2) {
            GTConfig.instance().saveLoginInfo(namePwd[i], namePwd[i + 1]);
        }
        SpUtils.getInstance().setCurrentPhone(phone);
        MainActivity main = AppDriver.launchToMain();
        if (namePwd.length > 0) {
            // The name at length - 2 belongs to the last pair, and that account is awaited. With
            // no pairs nothing is awaited.
            awaitAccount(namePwd[namePwd.length - 2]);
        }
        // The Me tab is opened only after the account has loaded.
        AppDriver.tab(main, ConfigType.TAB_MYSELF_TAG);
        return main;
    }

    static void awaitAccount(final String name) throws Exception {
        // Polls until DataManager has an account whose Name equals name. If a different account
        // loads first, the wait simply goes on.
        AppDriver.await(() -> DataManager.instance().hasAccount() && name.equals(DataManager.instance().mAccount.getString("Name")));
    }

    /** The shown titles of the menu list, group titles included. */
    public static String menu(MainActivity main) {
        // Only rows that exist as child views are read, so rows scrolled out of sight are missing.
        // Each row must contain item_title, or a NullPointerException fails the test.
        ViewGroup list = main.findViewById(R.id.list_view);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.item_title);
            // Titles that are not VISIBLE are skipped; the rest are joined with commas, with no
            // comma before the first.
            if (title.getVisibility() == View.VISIBLE) {
                sb.append(sb.length() > 0 ? "," : "").append(title.getText());
            }
        }
        return sb.toString();
    }

    /** A user's pause before a tap: the app drops a tap within 600 ms of the last one, and its clock restarts with each test. */
    static void pause() throws Exception {
        Field last = CommonUtils.class.getDeclaredField("mLastClickTime");
        last.setAccessible(true);
        // The field is static, hence null as the target. Moving the last click 1000 ms back, past
        // the 600 ms window, lets the next tap count.
        last.setLong(null, SystemClock.uptimeMillis() - 1000);
    }

    /** Taps the row of an expandable list whose text view titleId reads title, as the list does. */
    public static void clickRow(ExpandableListView list, int titleId, String title) throws Exception {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(titleId);
            if (t != null && title.equals(t.getText().toString())) {
                // The debounce is reset just before the click, so each row tap counts.
                pause();
                // The adapter position is the first visible position plus the child index, as the
                // list works it out for a tap on that child; the id passed is 0.
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                // Idling runs the work the click posted, such as starting a screen, before the
                // caller checks it.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static String rowValue(MainActivity main, String title) {
        ViewGroup list = main.findViewById(R.id.list_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Only rows that carry an item_value view are matched, so group titles are skipped
            // even when their text matches.
            if (row.findViewById(R.id.item_value) != null && title.equals(((TextView) row.findViewById(R.id.item_title)).getText().toString())) {
                return ((TextView) row.findViewById(R.id.item_value)).getText().toString();
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Taps the button and returns the SSO page's token once the web page has loaded the stand-in's page of rgsType. */
    private static String ssoToken(MainActivity main, int button, int rgsType) throws Exception {
        // The button must be visible before it is clicked; performClick alone would also fire on a
        // hidden view.
        assertTrue(main.findViewById(button).isShown());
        main.findViewById(button).performClick();
        final WebPageActivity web = AppDriver.next(main, WebPageActivity.class);
        // The expected page address ends with "token=" after the SSO path for rgsType.
        String prefix = "https://h5.galtetro.example/sso/" + rgsType + "?token=";
        // await polls until the lambda returns non-null and hands back that value, here the full
        // page address.
        String url = AppDriver.await(() -> {
            String u = ((com.tencent.smtt.sdk.WebView) web.findViewById(R.id.webview)).getUrl();
            return u != null && u.startsWith(prefix) ? u : null;
        });
        // The token runs from the end of the prefix up to the first '&', or to the end when there
        // is none. For example, prefix + "abc&x=1" gives "abc".
        return url.substring(prefix.length(), url.contains("&") ? url.indexOf('&') : url.length());
    }

    @Test
    public void realAccountSeesItsMenuTheInfoHintAndOpensDepositAndWithdrawBySso() throws Exception {
        MainActivity main = launchAs("13800138002", "81001002", "gt123456");
        // The account button shows the phone stored as current, not the account number.
        assertEquals("13800138002", ((TextView) main.findViewById(R.id.account_btn)).getText().toString());
        assertEquals("我的资料,我的活动,绑定微信,资讯,资讯,公告,服务,最新活动,联系客服,提醒设置", menu(main));
        assertEquals("$2000.00", balance(main));
        // the stand-in's account is active and its files are pending
        AppDriver.await(() -> "资料未完善".equals(rowValue(main, "我的资料")));
        // a reply that leaves out the groups not uploaded: the ID card approved, only bank 1 uploaded
        fileStatusReply(main, "PENDING");
        // With bank 1 still PENDING, the hint stays.
        AppDriver.await(() -> "资料未完善".equals(rowValue(main, "我的资料")));
        fileStatusReply(main, "APPROVAL");
        // Once all five listed groups are APPROVAL, the hint row's value is empty.
        AppDriver.await(() -> "".equals(rowValue(main, "我的资料")));

        // Each page's token must resolve to the signed-in account through StandIns; deposit uses
        // rgsType 2 and withdraw rgsType 3.
        assertEquals("81001002", StandIns.start().trade().accountOfToken(ssoToken(main, R.id.deposit_btn, 2)));
        assertEquals("81001002", StandIns.start().trade().accountOfToken(ssoToken(main, R.id.draw_btn, 3)));
    }

    /** The terminal's reply to the Me tab's latest file status request, with ID card and bank 1 groups only. */
    private static void fileStatusReply(MainActivity main, String bank1) throws Exception {
        // The reply is tied to the request through iNotification, so the value is read from the
        // fragment's private mCustomFileStatuSeq.
        Field seq = AppSystemFragment.class.getDeclaredField("mCustomFileStatuSeq");
        seq.setAccessible(true);
        StringBuilder groups = new StringBuilder();
        for (String group : new String[]{"IDCARD_FRONT", "IDCARD_BACK", "BANK_1", "BANK_1_CARD_FRONT", "BANK_1_CARD_BACK"}) {
            // Builds entries such as "FILE_TYPE_BANK_1":{"status":"PENDING"}. Groups whose names
            // start with BANK take bank1, and the two ID card groups always take APPROVAL.
            groups.append(groups.length() > 0 ? "," : "").append("\"FILE_TYPE_").append(group).append("\":{\"status\":\"")
                    .append(group.startsWith("BANK") ? bank1 : "APPROVAL").append("\"}");
        }
        Bundle reply = new Bundle();
        // The number is read from each AppSystemFragment found; with several, the last one's value
        // is used.
        for (android.support.v4.app.Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof AppSystemFragment) {
                reply.putInt("iNotification", seq.getInt(tab));
            }
        }
        reply.putString("strObject", "{\"code\":\"SUCCESS\",\"result\":{" + groups + "}}");
        // The reply is posted on RxBus under the reply key that the Me tab's listener receives.
        RxBus.getInstance().post("REPLY_GET_CUSTOMERFILE_STATUS", reply);
    }

    @Test
    public void guestIsAskedToLogInToARealAccount() throws Exception {
        MainActivity main = launchAs("13800138001");
        // With no saved login the account type is 0.
        assertEquals(0, GTConfig.instance().getAccountType());
        assertEquals(GUEST_MENU, menu(main));
        assertTrue(main.findViewById(R.id.deposit_btn).isShown());
        main.findViewById(R.id.deposit_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("请先登录真实账户", ((TextView) dialog.findViewById(R.id.dialog_content_text)).getText().toString());
        // The dialog's positive button must start LoginActivity from the main screen.
        dialog.findViewById(R.id.action_btn_pos).performClick();
        AppDriver.next(main, LoginActivity.class);
    }

    @Test
    public void demoDepositSwitchesToTheRealAccountOfThePhone() throws Exception {
        // A real account is saved first and then a demo one. The demo account is last, so it is
        // the one awaited at launch, and the type is 2.
        MainActivity main = launchAs("13800138001", "81001001", "gt123456", "91002001", "demo1234");
        assertEquals(2, GTConfig.instance().getAccountType());
        assertEquals(GUEST_MENU + ",提醒设置", menu(main));
        // On a demo account, deposit switches to the saved real account instead of opening a page.
        // The type becomes 1, and the menu then starts with the real-account rows.
        main.findViewById(R.id.deposit_btn).performClick();
        awaitAccount("81001001");
        assertEquals(1, GTConfig.instance().getAccountType());
        assertTrue(menu(main), menu(main).startsWith("我的资料,我的活动"));
        assertEquals("$10000.00", balance(main));
    }

    @Test
    public void signingInFromTheMeTabShowsTheBalanceWithdrawAndOpenAccount() throws Exception {
        // With an empty current phone, the Me tab shows login and hides withdraw, even though the
        // saved account was awaited.
        MainActivity main = launchAs("", "81001001", "gt123456");
        assertTrue(main.findViewById(R.id.login_btn).isShown());
        assertFalse(main.findViewById(R.id.draw_btn).isShown());
        main.findViewById(R.id.login_btn).performClick();
        LoginActivity login = AppDriver.next(main, LoginActivity.class);
        LoginJobTest.signIn(login, LoginJobTest.SEEDED_PHONE, LoginJobTest.SEEDED_PWD);
        // Waits for the login screen to finish, then brings main back in front of it before the
        // buttons are read.
        AppDriver.await(login::isFinishing);
        AppDriver.returnTo(main, login);
        assertTrue(main.findViewById(R.id.draw_btn).isShown());
        assertTrue(main.findViewById(R.id.open_account_btn).isShown());
        assertEquals("$10000.00", balance(main));
    }

    private static String balance(MainActivity main) {
        // The balance is read only after the assets button is shown.
        assertTrue(main.findViewById(R.id.assets_btn).isShown());
        return ((TextView) main.findViewById(R.id.assets_btn)).getText().toString();
    }
}

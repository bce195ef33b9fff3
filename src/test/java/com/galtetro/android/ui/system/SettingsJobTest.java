/*
 * Exercises the screens reached from the Me tab's settings button: language, time zone, colour and
 * switch rows, cache clearing, logout, contact rows, and the version check with its upgrade
 * service. Rows are found by title among the setting list's child views and clicked through
 * MeTabJobTest.clickRow, which resets the click debounce first. sub clicks a row and returns the
 * nested AppSettingActivity it starts. The version tests drive the check through the
 * standin.latestVersion and standin.forceUpgrade system properties. tearDown clears those
 * properties, closes any update dialog, and sets the colour theme and Simplified Chinese back in
 * the objects reached through instance().
 */
package com.galtetro.android.ui.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.galtetro.android.AppDriver;
import com.galtetro.android.R;
import com.galtetro.android.app.GTConfig;
import com.galtetro.android.fastnews.SpUtils;
import com.galtetro.android.model.ConfigType;
import com.galtetro.android.model.ConfigUtil;
import com.galtetro.android.terminal.AppTerminal;
import com.galtetro.android.ui.MainActivity;
import com.galtetro.android.ui.WebPageActivity;
import com.galtetro.android.upgrade.AppUpgradeService;
import com.galtetro.android.upgrade.UpdateDialog;
import com.galtetro.android.utils.ColorThemeUtil;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import www.com.library.model.DataItemDetail;

/** The settings lists opened from the Me tab, and the version check. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class SettingsJobTest {

    @After
    public void tearDown() {
        AppTerminal.instance().exitApp();
        // System properties last for the whole JVM, so both are cleared to start the next test
        // with neither set.
        System.clearProperty("standin.latestVersion");
        System.clearProperty("standin.forceUpgrade");
        // UpdateDialog.instance() can still hold a dialog from the version tests; it is dismissed
        // only when present.
        if (UpdateDialog.instance() != null) {
            UpdateDialog.instance().dismiss();
        }
        // singletons that outlive the test
        ColorThemeUtil.instance().DefaultColorTheme();
        GTConfig.instance().saveLanguage("zh_CN");
        AppTerminal.instance().setLanguage("zh_CN");
        // changeLanguage runs after the language is set back in both GTConfig and the terminal.
        ConfigUtil.instance().changeLanguage();
    }

    static AppSettingActivity settings(MainActivity main) throws Exception {
        // The settings button is on the Me tab, so main must already show that tab, as launchAs
        // leaves it.
        main.findViewById(R.id.set_btn).performClick();
        return AppDriver.next(main, AppSettingActivity.class);
    }

    private static ExpandableListView list(Activity a) {
        return a.findViewById(R.id.setting_list);
    }

    private static View row(Activity a, String title) {
        // Returns the first child whose setting_title reads title. Children without that view,
        // such as other row layouts, are skipped, and no match fails the test.
        ExpandableListView list = list(a);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.setting_title);
            if (t != null && title.equals(t.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static String value(Activity a, String title) {
        return ((TextView) row(a, title).findViewById(R.id.setting_value)).getText().toString();
    }

    static void click(Activity a, String title) throws Exception {
        // The tap goes through clickRow, so the click debounce is reset before each row.
        MeTabJobTest.clickRow(list(a), R.id.setting_title, title);
    }

    static AppSettingActivity sub(Activity a, String title) throws Exception {
        click(a, title);
        // The nested list must be started by the screen whose row was clicked.
        return AppDriver.next(a, AppSettingActivity.class);
    }

    private static void toggle(Activity a, String title) throws Exception {
        // The switch is clicked directly, not through clickRow, so the debounce is reset here
        // first.
        MeTabJobTest.pause();
        ((CompoundButton) row(a, title).findViewById(R.id.setting_switch)).performClick();
    }

    private static void confirm(String text, int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Checks the latest dialog's message before pressing the chosen button, so the button of a
        // different dialog is never pressed.
        assertEquals(text, ((TextView) dialog.findViewById(R.id.dialog_content_text)).getText().toString());
        dialog.findViewById(button).performClick();
    }

    private static Intent upgradeService() {
        Intent i;
        do {
            // Each call takes intents off the started-service queue, skipping those for other
            // services.
            i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (i != null && !AppUpgradeService.class.getName().equals(i.getComponent().getClassName()));
        return i;
    }

    private static String popupText() {
        Application app = RuntimeEnvironment.getApplication();
        // Null when no popup window has been shown; otherwise the text of its content view, which
        // must be a TextView.
        return shadowOf(app).getLatestPopupWindow() == null ? null
                : ((TextView) shadowOf(app).getLatestPopupWindow().getContentView()).getText().toString();
    }

    @Test
    public void languageRestartsTheAppOnTheMeTab() throws Exception {
        MainActivity main = MeTabJobTest.launchAs("13800138001", "81001001", "gt123456");
        AppSettingActivity set = settings(main);
        assertEquals("简体中文 >", value(set, "语言设置"));
        AppSettingActivity lang = sub(set, "语言设置");
        // Choosing Traditional finishes both the main screen and the language list, and a new
        // MainActivity is started from the list.
        click(lang, "繁體中文");

        assertTrue(main.isFinishing() && lang.isFinishing());
        MainActivity again = AppDriver.next(lang, MainActivity.class);
        // The restart asks for the Me tab through the mCurTag extra, and the new main screen
        // starts the settings screen again by itself.
        assertEquals(ConfigType.TAB_MYSELF_TAG, again.getIntent().getStringExtra("mCurTag"));
        AppSettingActivity reopened = AppDriver.next(again, AppSettingActivity.class);
        // Row titles follow the language, so the row is looked up by its Traditional title.
        assertEquals("繁體中文 >", value(reopened, "語言設定"));
        assertEquals("設定", ((TextView) reopened.findViewById(R.id.title_bar_title)).getText().toString());
        assertEquals("切換模擬/真實", ((TextView) again.findViewById(R.id.change_account)).getText().toString());
        assertTrue(MeTabJobTest.menu(again), MeTabJobTest.menu(again).startsWith("我的資料,我的活動"));
    }

    /** The language chosen before is the one the screens show at the next start. */
    @Test
    public void savedLanguageShowsAtTheNextStart() throws Exception {
        GTConfig.instance().readPreference(AppDriver.prepare());
        // The language is saved before launchAs reads the preferences again at launch.
        GTConfig.instance().saveLanguage("zh_TW");
        MainActivity main = MeTabJobTest.launchAs("13800138001");
        assertEquals("切換模擬/真實", ((TextView) main.findViewById(R.id.change_account)).getText().toString());
    }

    /** A phone set to Traditional Chinese starts in Traditional before any language is chosen. */
    @Test
    @Config(qualifiers = "zh-rTW-w400dp-h1600dp")
    public void aTraditionalSystemStartsInTraditional() throws Exception {
        MainActivity main = MeTabJobTest.launchAs("13800138001");
        assertEquals("切換模擬/真實", ((TextView) main.findViewById(R.id.change_account)).getText().toString());
    }

    @Test
    public void subListsAndSwitchesTakeEffect() throws Exception {
        MainActivity main = MeTabJobTest.launchAs("13800138001", "81001001", "gt123456");
        AppSettingActivity set = settings(main);
        AppSettingActivity zone = sub(set, "时区设置");
        click(zone, "GMT+3");
        // Picking a zone closes the zone list at once.
        assertTrue(zone.isFinishing());
        // returnTo brings the settings list back, so its row shows the new zone and the terminal's
        // zone type is 3.
        AppDriver.returnTo(set, zone);
        assertEquals("GMT+3 >", value(set, "时区设置"));
        assertEquals(3, AppTerminal.instance().getZoneType());

        AppSettingActivity colour = sub(set, "涨跌颜色");
        click(colour, "红涨绿跌");
        AppDriver.returnTo(set, colour);
        assertEquals("红涨绿跌 >", value(set, "涨跌颜色"));
        // After red-up, green-down is chosen, isGreenRise is false.
        assertFalse(ColorThemeUtil.instance().isGreenRise);

        toggle(set, "自动登录");
        toggle(set, "价格大字体");
        toggle(set, "屏幕常亮");
        // Each assertion passes the opposite of the expected value as the default, so it holds
        // only when the flag was stored: auto-login off and big price font on.
        assertFalse(GTConfig.instance().getBooleanValue("openAutoLoginisopen2", true));
        assertTrue(GTConfig.instance().getBooleanValue("priceFontBig", false));
        // Keep-screen-on is checked on the settings window's own flags.
        assertTrue((set.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // the pending-order reminders are a list of the Me menu
        MeTabJobTest.clickRow(main.findViewById(R.id.list_view), R.id.item_title, "提醒设置");
        // The reminder list is started from main, not from the settings screen.
        AppSettingActivity sound = AppDriver.next(main, AppSettingActivity.class);
        toggle(sound, "声音提醒");
        toggle(sound, "震动提醒");
        // Both reminder flags must be stored off.
        assertFalse(GTConfig.instance().getBooleanValue("pendingOrderNoticeSoundOnisopen", true));
        assertFalse(GTConfig.instance().getBooleanValue("pendingOrderNoticeVibratorOnisopen", true));
    }

    @Test
    public void versionRowTellsThereIsNoUpdateOrDownloadsAndInstallsTheNewOne() throws Exception {
        AppSettingActivity set = settings(MeTabJobTest.launchAs(""));
        click(set, "版本更新");
        // With no version property set, the check ends in a popup saying the app is up to date.
        AppDriver.await(() -> "当前已是最新版本".equals(popupText()));

        System.setProperty("standin.latestVersion", "2");
        click(set, "版本更新");
        // Waits until UpdateDialog.instance() is non-null and returns it.
        UpdateDialog dialog = AppDriver.await(UpdateDialog::instance);
        assertEquals("新版本 2 已发布", ((TextView) dialog.findViewById(R.id.upgrade_content)).getText().toString());
        dialog.findViewById(R.id.action_btn_pos).performClick();
        // The positive button closes the dialog when the upgrade is not forced.
        assertFalse(dialog.isShowing());
        Application app = RuntimeEnvironment.getApplication();
        // The service is built from the intent the dialog started and given one command with
        // startId 1.
        ServiceController<AppUpgradeService> service = Robolectric.buildService(AppUpgradeService.class, upgradeService()).create().startCommand(0, 1);
        // Started activities are drained until one with ACTION_VIEW shows up; any others are
        // skipped and consumed.
        Intent install = AppDriver.await(() -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            return i != null && Intent.ACTION_VIEW.equals(i.getAction()) ? i : null;
        });
        service.destroy();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The downloaded file must be non-empty at its place under the app's files directory.
        assertTrue(new File(app.getFilesDir(), "upgrade/upgrade.apk").length() > 0);
    }

    @Test
    public void aForcedUpgradeAtStartCannotBePutOff() throws Exception {
        System.setProperty("standin.latestVersion", "2");
        System.setProperty("standin.forceUpgrade", "1");
        MainActivity main = AppDriver.launchToMain();
        UpdateDialog dialog = AppDriver.await(UpdateDialog::instance);
        // A forced upgrade cannot be cancelled and has no negative button.
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(dialog.findViewById(R.id.action_btn_neg).isShown());
        dialog.findViewById(R.id.action_btn_pos).performClick();
        // The upgrade service must get the version 2 download address in EXTRA_URL.
        assertEquals("https://api.galtetro.example/apk/app-2.apk", upgradeService().getStringExtra(AppUpgradeService.EXTRA_URL));
        // The dialog stays showing after the positive button, unlike the non-forced case.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void clearCacheAndExitLoginAskFirst() throws Exception {
        AppSettingActivity set = settings(MeTabJobTest.launchAs("13800138001"));
        File log = new File(GTConfig.instance().getRootDirectory(), "log/app.log");
        log.getParentFile().mkdirs();
        // createNewFile returns false for a file that already exists, which fails here, so the
        // cache must start without it.
        assertTrue(log.createNewFile());
        click(set, "清除缓存");
        confirm("确定清除缓存吗？", R.id.action_btn_pos);
        // The wait ends only when the file is gone and the success popup is shown.
        AppDriver.await(() -> !log.exists() && "清除成功".equals(popupText()));

        click(set, "退出登录");
        confirm("确定要退出登录吗？", R.id.action_btn_pos);
        // Logging out closes settings and empties the stored current phone.
        assertTrue(set.isFinishing());
        assertEquals("", SpUtils.getInstance().getCurrentPhone());
    }

    @Test
    public void contactDialsAfterConfirmMailsAndOpensTheServicePage() throws Exception {
        MainActivity main = MeTabJobTest.launchAs("");
        main.findViewById(R.id.contact_btn).performClick();
        // Idling runs the click's posted work before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), web.getComponent().getClassName());
        // The contact button opens a web page whose item carries SERVICE_CENTER_TAG.
        assertEquals(ConfigType.SERVICE_CENTER_TAG, ((DataItemDetail) web.getParcelableExtra("mItem")).getString(ConfigType.CONFIG_TYPE_KEY_TAG));

        AppSettingActivity contact = sub(sub(settings(main), "关于我们"), "联系我们");
        click(contact, "客服电话");
        // The phone row starts nothing until its dialog is answered.
        assertEquals(null, shadowOf(contact).getNextStartedActivity());
        // The dialog's negative button is the one that starts the dial intent.
        confirm("400-000-0000", R.id.action_btn_neg);
        Intent dial = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
        click(contact, "邮箱");
        // The mail row starts ACTION_SENDTO straight away, with no dialog.
        Intent mail = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:service@galtetro.example", mail.getDataString());
    }
}

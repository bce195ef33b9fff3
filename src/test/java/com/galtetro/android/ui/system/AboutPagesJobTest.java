/*
 * Walks from the Me tab through settings into the About list, using the helpers of SettingsJobTest
 * and MeTabJobTest. Each page the list opens is checked for its title, back text and body. It also
 * starts WelcomeActivity on a fresh preference read and follows the privacy link in the consent
 * dialog. Last, it checks the help guide's pager against its indicator dots, comparing which
 * drawable resource each dot was made from. The tall screen qualifier gives the lists room to lay
 * out their rows, because rows are only searched among the list's child views. AppTerminal.exitApp
 * runs after each test.
 */
package com.galtetro.android.ui.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtetro.android.AppDriver;
import com.galtetro.android.R;
import com.galtetro.android.app.GTConfig;
import com.galtetro.android.terminal.AppTerminal;
import com.galtetro.android.ui.UserHelpActivity;
import com.galtetro.android.ui.WelcomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The privacy policy, user agreement and app description pages, and the help guide. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class AboutPagesJobTest {

    @After
    public void tearDown() {
        // Runs after every test, failed ones included.
        AppTerminal.instance().exitApp();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the About row title and checks the page it opens: its title, back text and body. */
    private static void page(AppSettingActivity about, String title, Class<? extends Activity> cls, int body) throws Exception {
        // The row is tapped through the About list, and the page must then be started from the
        // About screen.
        SettingsJobTest.click(about, title);
        Activity page = AppDriver.next(about, cls);
        assertEquals(title, text(page, R.id.title_bar_title));
        // Every About page must show the About title on its back button.
        assertEquals("关于我们", text(page, R.id.title_left_btn));
        // The body must equal the whole string resource, not just contain it.
        assertEquals(page.getString(body), text(page, R.id.qpp_des_view));
    }

    @Test
    public void aboutUsOpensTheDescriptionAgreementAndPrivacyPages() throws Exception {
        // An empty phone and no saved logins give a guest; from the Me tab it goes to settings and
        // then into the About sub-list.
        AppSettingActivity about = SettingsJobTest.sub(SettingsJobTest.settings(MeTabJobTest.launchAs("")), "关于我们");
        page(about, "应用介绍", AppDesActivity.class, R.string.appDesValue);
        page(about, "用户协议", AppUserProtocolActivity.class, R.string.user_protocol);
        page(about, "隐私政策", AppPrivacyActivity.class, R.string.system_privacy_content);
    }

    @Test
    public void theConsentDialogLinksToThePrivacyPolicy() throws Exception {
        Application app = AppDriver.prepare();
        GTConfig.instance().readPreference(app); // a first start: not the last test's consent
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup runs create, start and resume, so the consent dialog is already shown when
        // ShadowDialog reads the latest dialog.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title_text);
        Spanned text = (Spanned) content.getText();
        // The first ClickableSpan in the dialog text is the one taken; the text it covers must be
        // the privacy title.
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals("隐私政策", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
        // onClick is called directly with the content view; it must start AppPrivacyActivity from
        // the welcome screen.
        link.onClick(content);
        Activity page = AppDriver.next(welcome, AppPrivacyActivity.class);
        assertEquals("隐私政策", text(page, R.id.title_bar_title));
        assertEquals(page.getString(R.string.system_privacy_content), text(page, R.id.qpp_des_view));
    }

    @Test
    public void theHelpGuideShowsFourPagesWithTheirDots() throws Exception {
        AppSettingActivity about = SettingsJobTest.sub(SettingsJobTest.settings(MeTabJobTest.launchAs("")), "关于我们");
        SettingsJobTest.click(about, "新手指南");
        UserHelpActivity help = AppDriver.next(about, UserHelpActivity.class);
        assertEquals("新手指南", text(help, R.id.title_bar_title));
        assertEquals("关于我们", text(help, R.id.title_left_btn));
        assertTrue(help.findViewById(R.id.common_title_bar).isShown());

        ViewPager pager = help.findViewById(R.id.userhelp_page);
        ViewGroup dots = help.findViewById(R.id.scrollPoints);
        // Pages and dots must match one to one: four of each.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, dots.getChildCount());
        // Page 0 is current at the start, so dot 0 shows the _p drawable.
        assertEquals(R.mipmap.a_gdpage_lip_p, dot(dots, 0));
        pager.setCurrentItem(3);
        // Idling the main looper runs the work left by the page change before the dots are read
        // again.
        shadowOf(Looper.getMainLooper()).idle();
        // After moving to page 3, dot 0 goes back to the plain drawable and dot 3 takes the _p
        // one.
        assertEquals(R.mipmap.a_gdpage_lip, dot(dots, 0));
        assertEquals(R.mipmap.a_gdpage_lip_p, dot(dots, 3));
        // The start button in the pager's last child view must not be shown in this guide.
        assertFalse(pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.startbtn).isShown());
    }

    private static int dot(ViewGroup dots, int i) {
        // Compares resource ids, not pixels, through the drawable's Robolectric shadow; the dot
        // must be an ImageView.
        return shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
    }
}

/*
 * Checks the RecordSuccess pop-up on the account-opening web page, which a guest reaches from the
 * quote strip's opening button. The text and button depend on GTConfig.hasCustomerInfoCompleted.
 * When the flag is set, the button closes the page; when it is cleared, the button starts a
 * My-Info web page and closes the page. In both cases the main screen stays. tearDown sets the
 * flag back because GTConfig is reached through instance() and keeps it after the test.
 */
package com.galtetro.android.ui.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galtetro.android.AppDriver;
import com.galtetro.android.R;
import com.galtetro.android.app.GTConfig;
import com.galtetro.android.model.ConfigType;
import com.galtetro.android.ui.MainActivity;
import com.galtetro.android.ui.WebPageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import www.com.library.model.DataItemDetail;

/** The pop-up after a submission on the account-opening page: its button and what it closes. */
@RunWith(RobolectricTestRunner.class)
public class RecordSuccessJobTest {
    @After
    public void tearDown() {
        // Restores the flag before signing out, since incompleteInfoLeadsToMyInfo clears it.
        GTConfig.instance().hasCustomerInfoCompleted = true;
        AppDriver.signOut();
    }

    /** The account-opening page (quote strip, as a guest) with the pop-up its submission shows. */
    private static WebPageActivity submitted(MainActivity main) throws Exception {
        AppDriver.tab(main, ConfigType.TAB_QUOTE_TAG);
        AppDriver.tap(main.findViewById(R.id.btn_to_deposit));
        WebPageActivity page = AppDriver.next(main, WebPageActivity.class);
        // The pop-up is built and shown directly on the page, with null as its second argument; no
        // form is submitted.
        new RecordSuccess(page, null).show();
        return page;
    }

    @Test
    public void confirmClosesAllButMain() throws Exception {
        MainActivity main = AppDriver.launchToMain();
        WebPageActivity page = submitted(main);
        String shown = AppDriver.windowTexts();
        // The trailing newline tells the full-success message apart from the incomplete-info one.
        // That one follows the same words with a comma, not a newline.
        assertTrue(shown, shown.contains("提交成功\n"));
        AppDriver.tap(AppDriver.windowView("确定"));
        assertTrue(page.isFinishing());
        // Only the web page closes; the main screen must not be finishing.
        assertFalse(main.isFinishing());
        assertFalse(AppDriver.windowTexts().contains("提交成功"));
    }

    /** Customer info incomplete (the Me tab's check sets the flag): the button leads to the My-Info page. */
    @Test
    public void incompleteInfoLeadsToMyInfo() throws Exception {
        MainActivity main = AppDriver.launchToMain();
        GTConfig.instance().hasCustomerInfoCompleted = false;
        WebPageActivity page = submitted(main);
        assertTrue(AppDriver.windowTexts().contains("提交成功，请完善您的个人资料"));
        AppDriver.tap(AppDriver.windowView("去完善资料"));
        // The started page's item comes from the mItem extra and must carry MY_INFO_TAG as its
        // config type.
        DataItemDetail item = AppDriver.next(page, WebPageActivity.class).getIntent().getParcelableExtra("mItem");
        assertEquals(ConfigType.MY_INFO_TAG, item.getString(ConfigType.CONFIG_TYPE_KEY_TAG));
        assertTrue(page.isFinishing());
        assertFalse(main.isFinishing());
    }
}

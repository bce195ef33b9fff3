package com.galtetro.android;

import android.app.Application;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;

import static org.junit.Assert.assertEquals;

/** Values that code reads by position or compares by text (privacy link, ad countdown, account rows). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {
    private final Resources res = RuntimeEnvironment.getApplication().getResources();

    @Test public void privacyLinkSitsWherePrivacyPolicyDialogSpansIt() {
        assertEquals(res.getString(R.string.system_privacy_clause_title),
                res.getString(R.string.appPrivacyValue).substring(44, 48));
    }

    @Test public void adCountdownStartsWithTheSeconds() {
        String text = String.format(Locale.getDefault(), res.getString(R.string.advertise_skip), 10);
        assertEquals("10", text.substring(0, 2));
    }

    @Test public void accountRowsMatchTheTitlesUserInfoHBarCompares() {
        String[] rows = res.getStringArray(R.array.quote_account_rows);
        assertEquals(6, rows.length);
        assertEquals(res.getString(R.string.user_info_equity), rows[1]);
        assertEquals(res.getString(R.string.user_info_profit), rows[2]);
    }
}

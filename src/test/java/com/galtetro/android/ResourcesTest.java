/*
 * Checks that quote_account_rows has six entries and that its second and third entries equal the
 * equity and profit titles. The same check runs again under the zh-rTW qualifier.
 */
package com.galtetro.android;

import android.app.Application;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** Values that code reads by position: the account rows UserInfoHBar compares by title, in each language. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {
    /**
     * This field is read when each test instance is created, inside the runner's environment, so
     * under the zh-rTW test it resolves that locale's resources.
     */
    private final Resources res = RuntimeEnvironment.getApplication().getResources();

    @Test public void accountRowsMatchTheTitlesUserInfoHBarCompares() {
        String[] rows = res.getStringArray(R.array.quote_account_rows);
        assertEquals(6, rows.length);
        assertEquals(res.getString(R.string.user_info_equity), rows[1]);
        assertEquals(res.getString(R.string.user_info_profit), rows[2]);
    }

    @Test @Config(qualifiers = "zh-rTW") public void traditionalAccountRowsMatchToo() {
        accountRowsMatchTheTitlesUserInfoHBarCompares();
        // Pinning the actual Traditional text shows the qualifier really took effect, and that the
        // rows are not just matching default-locale fallbacks.
        assertEquals("浮動權益：", res.getString(R.string.user_info_equity));
    }
}

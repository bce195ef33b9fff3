package com.galtetro.android.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.galtetro.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {
    private static final String URL = "https://api.galtetro.example/app/galtetro.apk";
    private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void tearDown() {
        if (UpdateDialog.instance() != null) {
            UpdateDialog.instance().dismiss();
        }
    }

    private Intent clickUpdate(UpdateDialog dialog) {
        dialog.findViewById(R.id.action_btn_pos).performClick();
        return shadowOf(act.getApplication()).getNextStartedService();
    }

    @Test
    public void forcedUpgradeCannotBePutOff() {
        UpdateDialog.showUpdateDialog(act, URL, "v2", true);
        UpdateDialog dialog = UpdateDialog.instance();
        assertFalse(shadowOf(dialog).isCancelable());
        assertTrue(dialog.findViewById(R.id.action_btn_neg).getVisibility() != View.VISIBLE);
        Intent service = clickUpdate(dialog);
        assertEquals(AppUpgradeService.class.getName(), service.getComponent().getClassName());
        assertEquals(URL, service.getStringExtra(AppUpgradeService.EXTRA_URL));
        assertTrue(dialog.isShowing());
        assertSame(dialog, UpdateDialog.instance());
    }

    @Test
    public void normalUpgradeCanBePutOffAndClosesOnUpdate() {
        UpdateDialog.showUpdateDialog(act, URL, "v2", false);
        UpdateDialog dialog = UpdateDialog.instance();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.action_btn_neg).getVisibility());
        assertEquals(URL, clickUpdate(dialog).getStringExtra(AppUpgradeService.EXTRA_URL));
        assertFalse(dialog.isShowing());
        assertNull(UpdateDialog.instance());
    }
}

package com.galtetro.android.upgrade;

import android.app.Activity;

import www.com.library.app.AppActivities;

/**
 * Offers a new version found by the version check on the activity in front. The check's reply
 * may come on any thread.
 */
public class UpgradeTool {

    /** Asks whether to download the package at upAddress now or later. */
    public void normalUpgradeInfo(String upAddress, String versionDes) {
        show(upAddress, versionDes, false);
    }

    /** Asks to download the package at upAddress; the dialog cannot be put off or cancelled. */
    public void forceUpgradeInfo(String upAddress, String versionDes) {
        show(upAddress, versionDes, true);
    }

    private void show(final String upAddress, final String versionDes, final boolean force) {
        final Activity activity = AppActivities.getSingleton().currentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UpdateDialog.showUpdateDialog(activity, upAddress, versionDes, force);
            }
        });
    }
}

/*
 * Stand-in for the Megvii licence manager (com.megvii.licensemanager), not served by any registry.
 * The licence server can't be had: every licence request is refused, so no licence is ever cached.
 */
package com.megvii.licensemanager;

import android.content.Context;

import com.megvii.livenessdetection.LivenessLicenseManager;

public class Manager {
    private LivenessLicenseManager licenseManager;

    public Manager(Context context) {
    }

    public void registerLicenseManager(LivenessLicenseManager manager) {
        licenseManager = manager;
    }

    /** Always refused: returns null and leaves the registered manager without a licence. */
    public String takeLicenseFromNetwork(String uuid) {
        return null;
    }
}

/* Stand-in for the Megvii liveness licence holder (com.megvii.livenessdetection), not served by any registry: it never holds a licence. */
package com.megvii.livenessdetection;

import android.content.Context;

public class LivenessLicenseManager {
    public LivenessLicenseManager(Context context) {
    }

    /** Expiry time of the cached licence; 0: there is none (the licence server always refuses). */
    public long checkCachedLicense() {
        return 0;
    }
}

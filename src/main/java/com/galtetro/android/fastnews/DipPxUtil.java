/*
 * Converts between density-independent pixels and physical pixels using the display density,
 * rounding half away from zero.
 */
package com.galtetro.android.fastnews;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * dip与px 相互转换
 */
public class DipPxUtil {
    public static int convertDIP2PX(@NonNull Context context, int dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        // With density 1.5, dip 3 gives 4.5 + 0.5 = 5 and dip -3 gives -4.5 - 0.5 = -5, since the
        // int cast truncates toward zero.
        return (int) (dip * scale + 0.5f * (dip >= 0 ? 1 : -1));
    }

    public static int convertPX2DIP(@NonNull Context context, int px) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f * (px >= 0 ? 1 : -1));
    }
}

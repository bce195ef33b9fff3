/*
 * Sets an activity's status bar colour and icon shade, each step guarded by API level: the colour
 * from Lollipop on, dark icons from Marshmallow on.
 */
package com.galtetro.android.fastnews.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏颜色与图标深浅。
 */
public class StatusBarUtil {

    /** Android 6.0 起的浅色状态栏（深色图标） */
    private static final IStatusBarFontHelper M_HELPER = new IStatusBarFontHelper() {
        @Override
        public boolean setStatusBarLightMode(Activity activity, boolean flag) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return false;
            }
            View decor = activity.getWindow().getDecorView();
            int ui = decor.getSystemUiVisibility();
            // Flips only the light-status-bar bit and keeps the other system UI flags already set
            // on the decor view.
            decor.setSystemUiVisibility(flag ? ui | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : ui & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            return true;
        }
    };

    /** color 为 ARGB 值；darkFont 为 true 时状态栏用深色图标 */
    public static void updateStatusBar(Activity activity, int color, boolean darkFont) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // Translucent status has to be cleared and bar-background drawing turned on, or
            // setStatusBarColor shows no change.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
        // Called on every API level; below 6.0 the helper returns false and the icon shade is left
        // as it was.
        M_HELPER.setStatusBarLightMode(activity, darkFont);
    }
}

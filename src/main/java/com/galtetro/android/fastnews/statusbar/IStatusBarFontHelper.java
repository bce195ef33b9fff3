/*
 * Declares one operation that switches an activity's status bar into light mode.
 */
package com.galtetro.android.fastnews.statusbar;

import android.app.Activity;

public interface IStatusBarFontHelper {
     boolean setStatusBarLightMode(Activity activity, boolean flag);

}

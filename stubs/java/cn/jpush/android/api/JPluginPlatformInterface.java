/* Stand-in for the JPush vendor-channel plugin (cn.jpush.android.api), not served by any registry: no vendor channel here. */
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;

public class JPluginPlatformInterface {
    public JPluginPlatformInterface(Context context) {
    }

    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }
}

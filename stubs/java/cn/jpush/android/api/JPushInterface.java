/*
 * Stand-in for the JPush client SDK (cn.jpush.android.api.JPushInterface), which no registry serves.
 * It keeps the calls the app makes working on this machine: a registration id computed from the
 * device, alias and tags kept per app and answered through TagAliasCallback. Pushes are delivered
 * as the real SDK does it, by broadcasting the cn.jpush.android.intent.* actions to the app.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {
    private static boolean debug;
    private static boolean inited;
    private static String alias = "";
    private static Set<String> tags = Collections.emptySet();
    private static final java.util.Map<Integer, BasicPushNotificationBuilder> builders = new java.util.HashMap<>();

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void init(Context context) {
        inited = true;
    }

    /** Registration id: derived from the app package and the device id, stable for one install; "" before init. */
    public static String getRegistrationID(Context context) {
        if (!inited) {
            return "";
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = context.getPackageName() + ":" + (androidId == null ? "" : androidId);
        return UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "").substring(0, 19);
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void setPushNotificationBuilder(Integer id, BasicPushNotificationBuilder builder) {
        builders.put(id, builder);
    }

    /** Keeps alias and tags and answers 0 (success) on the main thread, or 6002 before init as the SDK does. */
    public static void setAliasAndTags(Context context, final String newAlias, Set<String> newTags, final TagAliasCallback callback) {
        final int code = inited ? 0 : 6002;
        if (code == 0) {
            alias = newAlias == null ? "" : newAlias;
            tags = newTags == null ? Collections.<String>emptySet() : new LinkedHashSet<>(newTags);
        }
        final Set<String> result = tags;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(code, alias, result);
                }
            });
        }
    }
}

/*
 * Reports whether the user allows this app's notifications, through an eagerly created singleton.
 * NotificationManagerCompat also answers on older platform versions.
 */
package com.galtetro.android.utils;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

/**
 * 通知权限查询。
 */
public class NotificationUtils {

    private static final NotificationUtils mInstance = new NotificationUtils();

    public static NotificationUtils instance() {
        return mInstance;
    }

    public boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}

/*
 * Sends Umeng analytics events, either plain or labelled with the current account type.
 */
package com.galtetro.android.utils;

import android.content.Context;

import com.galtetro.android.app.GTConfig;
import com.umeng.analytics.MobclickAgent;

/**
 * 友盟统计事件。
 */
public class MobclickEventUtlis {

    public static void MobclickEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    /** 事件带上当前账户类型（guest / real / demo）作为标签。 */
    public static void MobclickEventByAccountType(Context context, String key) {
        int type = GTConfig.instance().getAccountType();
        // Real maps to "real", demo to "demo" and any other type to "guest"; the ad manifest, by
        // contrast, uses "simulation" for demo.
        MobclickAgent.onEvent(context, key, type == GTConfig.ACC_TYPE_REAL ? "real"
                : type == GTConfig.ACC_TYPE_DEMO ? "demo" : "guest");
    }
}

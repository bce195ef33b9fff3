/*
 * Returns the utm_campaign value from the app_campaign string resource, fixed at build time, not
 * at run time.
 */
package com.galtetro.android.utils;

import android.content.Context;

import com.galtetro.android.R;

/**
 * 推广活动标识 utm_campaign，打包时由字符串资源 app_campaign 给出。
 */
public class CampaignUtil {

    public String getCampaign(Context context) {
        return context.getString(R.string.app_campaign);
    }
}

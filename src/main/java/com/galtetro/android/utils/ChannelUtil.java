/*
 * Returns the channel, also used for Umeng, from the app_channel string resource, fixed at build
 * time.
 */
package com.galtetro.android.utils;

import android.content.Context;

import com.galtetro.android.R;

/**
 * 渠道号（也是友盟渠道），打包时由字符串资源 app_channel 给出，默认 "umeng"。
 */
public class ChannelUtil {

    public String getChannel(Context context) {
        return context.getString(R.string.app_channel);
    }
}

/*
 * Removes every cookie held by the X5 web engine and syncs the removal. The sync manager is
 * created before its getInstance is called.
 */
package com.galtetro.android.utils;

import com.galtetro.android.app.AppMain;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

/**
 * 登录成功后清掉 X5 网页的 cookie，网页按新账号重新取登录态。
 */
public class CookieUtils {

    public static void clearCookie() {
        CookieSyncManager.createInstance(AppMain.getApp());
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }
}

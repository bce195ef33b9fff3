/*
 * Singleton that loads three JSON sets once, at the first instance() call: the feature switches,
 * the URL table and the error messages for the current language, and answers lookups from them.
 * The constructor prefers the downloaded feature config named with the app's version code and
 * falls back to the bundled asset; it needs AppMain.getApp() to return the application already.
 * getDealStrUrl is static and fills placeholder tokens in a URL with live values from GTConfig,
 * the device and the package.
 */
package com.galtetro.android.model;

import android.content.Context;

import com.galtetro.android.R;
import com.galtetro.android.app.AppMain;
import com.galtetro.android.app.GTConfig;
import com.galtetro.android.utils.CacheUtils;
import com.galtetro.android.utils.CampaignUtil;
import com.galtetro.android.utils.ChannelUtil;

import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import www.com.library.app.Logger;
import www.com.library.util.AESCrypto;
import www.com.library.util.DeviceUtil;

/**
 * 功能配置、地址表和错误提示表。
 * <ul>
 * <li>功能配置 mConfigObject：先读下载缓存（files 目录下 mFileName + 版本号，HttpPresenter 写入），
 * 没有或坏了就用 assets/config/config.json。</li>
 * <li>地址表 urlJsonStr（assets/config/url.json）：交易/行情服务器 tradeServer、quoteServer，
 * "Html" 段是 getUrlPath 的键 → 网址，"HttpURL" 段是 getHttpUrlIp 的键 → 基础地址。</li>
 * <li>错误提示 assets/config/error_zh_CN.json / error_zh_TW.json，随语言切换。</li>
 * </ul>
 */
public class ConfigUtil {

    private static ConfigUtil mInstance;

    /** 功能配置，不为 null */
    public JSONObject mConfigObject;
    /** 下载的功能配置的缓存文件名（再接上应用版本号） */
    public String mFileName = "funcConfig";
    /** 地址表原文，交给 AppTerminal.initTerminal */
    public String urlJsonStr;

    private JSONObject mUrlObject;
    private JSONObject mErrorObject;

    /**
     * Synchronized so callers racing on first use build only one instance; the constructor's file
     * and asset reads run on the calling thread.
     */
    public static synchronized ConfigUtil instance() {
        if (mInstance == null) {
            mInstance = new ConfigUtil();
        }
        return mInstance;
    }

    ConfigUtil() {
        // The version code is part of the file name, so a config cached by an older app version
        // has another name and is not read here.
        mConfigObject = parse(CacheUtils.readFile(mFileName + DeviceUtil.instance().appVersionCode(AppMain.getApp())));
        // A missing cache and one that is not valid JSON both come back as null, since parse turns
        // a null or unparsable text into null.
        if (mConfigObject == null) {
            mConfigObject = parse(readAsset("config.json"));
        }
        urlJsonStr = readAsset("url.json");
        mUrlObject = parse(urlJsonStr);
        // Loads the messages for the language set at construction; a later language switch needs
        // its own changeLanguage call.
        changeLanguage();
    }

    /** 重新载入与语言有关的部分（错误提示） */
    public void changeLanguage() {
        // Any language value other than the Traditional tag, null included, gets the Simplified
        // file.
        mErrorObject = parse(readAsset(ConfigType.ZH_TW_TAG.equals(GTConfig.instance().getLanguage())
                ? "error_zh_TW.json" : "error_zh_CN.json"));
    }

    /** 错误码（十进制字符串）→ 当前语言的提示 */
    public JSONObject getErrorConfigObject() {
        return mErrorObject;
    }

    /** 键对应的网址原样返回（占位符不替换），没有时为 "" */
    public String getUrlPath(String key) {
        return mUrlObject.optJSONObject(ConfigType.HTML_TAG).optString(key);
    }

    /** 基础 http 地址，调用方自己接路径 */
    public String getHttpUrlIp(String key) {
        return mUrlObject.optJSONObject(ConfigType.HTTP_URL_TAG).optString(key);
    }

    /** 审核模式：用 buttomTabList_debug 和 home_debug，不取广告，不能下单 */
    public boolean hasopenAuditFunction() {
        return getFunction(ConfigType.OPEN_AUDIT_FUNC_TAG);
    }

    /** 启动时是否检查并下载新的功能配置 */
    public boolean hasDownCofigFunction() {
        return getFunction(ConfigType.HAS_DOWN_CONFIG_FUNC_TAG);
    }

    private boolean getFunction(String key) {
        // A config with no function section, or without the key, reads as false, so every switch
        // is off unless set to true.
        JSONObject functions = mConfigObject.optJSONObject(ConfigType.FUNCTION_CHOOSE_TAG);
        return functions != null && functions.optBoolean(key);
    }

    /**
     * 替换网址里的占位符：渠道、推广活动、平台、语言、账户类型、登录名（及其加密形式）、设备 ID、时间、版本、手机号等。
     * @loginToken@、@state@、@lastPageDesc@ 留给调用方替换。null 返回 ""。
     */
    public static String getDealStrUrl(String url) {
        if (url == null) {
            return "";
        }
        // Returns early when there is no "@", which skips the campaign, version and encryption
        // lookups below.
        if (!url.contains("@")) {
            return url;
        }
        Context app = AppMain.getApp();
        GTConfig config = GTConfig.instance();
        String campaign = new CampaignUtil().getCampaign(app);
        String versionCode = "" + DeviceUtil.instance().appVersionCode(app);
        // Falls back to the numeric version code when the version name cannot be read.
        String version = versionCode;
        try {
            version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Logger.e(e);
        }
        String encrypName = "";
        // The name is encrypted and URL-encoded only when this token is present; if that fails the
        // token is replaced by an empty string.
        if (url.contains(ConfigType.REPLACE_ENCRYP_NAME_TAG)) {
            try {
                encrypName = URLEncoder.encode(AESCrypto.Encrypt(config.mCurName), "UTF-8");
            } catch (Exception e) {
                Logger.e(e);
            }
        }
        String[][] tokens = {
                {ConfigType.REPLACE_CHANNEL_TAG, new ChannelUtil().getChannel(app)},
                {ConfigType.REPLACE_CAMPAIGN_TAG, campaign},
                {ConfigType.REPLACE_CAMPAIGN_DEMO_TAG, campaign},
                {ConfigType.REPLACE_PLATFORM_TAG, app.getString(R.string.platform)},
                {ConfigType.REPLACE_APPPLATFORM_TAG, "android"},
                {ConfigType.REPLACE_LANGUAGE_TAG, config.getLanguage()},
                {ConfigType.REPLACE_LOGIG_TYPE_TAG, "" + config.getAccountType()},
                {ConfigType.REPLACE_LOGIG_NAME_TAG, config.mCurName},
                {ConfigType.REPLACE_ENCRYP_NAME_TAG, encrypName},
                {ConfigType.REPLACE_MOBILE_PHONE_TAG, config.mCurLoginPhone},
                {ConfigType.REPLACE_UUID_TAG, config.deviceId},
                {ConfigType.REPLACE_TIME_TAG, "" + System.currentTimeMillis()},
                {ConfigType.REPLACE_VERSION_TAG, version},
                {ConfigType.REPLACE_VERSION_CODE_TAG, versionCode},
                {ConfigType.REPLACE_APP_VERSION_CODE_TAG, versionCode},
        };
        // Tokens are replaced in table order, every occurrence each time, with literal matching
        // (String.replace takes no regex); a null value becomes "".
        for (String[] token : tokens) {
            if (url.contains(token[0])) {
                url = url.replace(token[0], token[1] == null ? "" : token[1]);
            }
        }
        return url;
    }

    private static String readAsset(String name) {
        try {
            // Reads from the assets config folder; a missing file is logged and gives null, which
            // parse passes on as null.
            return CacheUtils.readStream(AppMain.getApp().getAssets().open("config/" + name));
        } catch (IOException e) {
            Logger.e(e);
            return null;
        }
    }

    private static JSONObject parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            Logger.e(e);
            return null;
        }
    }
}

/*
 * Exercises ConfigUtil, the app's configuration singleton. It checks that the shipped config gives
 * an https URL for every key the app opens, for the trade "more" list and for each menu web row
 * across three account types. It also checks how getDealStrUrl fills some placeholders and leaves
 * others for callers. Other tests show that a downloaded cache replaces the shipped config only
 * after the singleton is rebuilt, and only when the cache is readable, and that error texts change
 * with the language. dropInstance clears the singleton through reflection after each test, so
 * every test, and every mid-test reload, builds a fresh ConfigUtil.
 */
package com.galtetro.android.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.galtetro.android.app.AppMain;
import com.galtetro.android.app.GTConfig;
import com.galtetro.android.utils.CacheUtils;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import www.com.library.model.DataItemResult;
import www.com.library.util.DeviceUtil;

@RunWith(RobolectricTestRunner.class)
public class ConfigUtilTest {

    @After
    public void dropInstance() throws Exception {
        // mInstance is private, so it is reached through reflection and set to null on the class,
        // since the field is static.
        java.lang.reflect.Field f = ConfigUtil.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    private static void assertUrl(String key) {
        // The key is passed as the assertion message, so a failure names the key that has no https
        // URL.
        assertTrue(key, ConfigUtil.instance().getUrlPath(key).startsWith("https://"));
    }

    @Test
    public void shippedConfigHasAUrlForEveryKeyTheAppOpens() throws Exception {
        for (String key : new String[]{ConfigType.APP_CONFIGFILE_DOWNLOADURL_TAG, ConfigType.APP_VERSION_CHECKURL_TAG,
                ConfigType.APP_CHECK_BIND_TAG, ConfigType.APP_WECHATRELATED_ADD_TAG, ConfigType.APP_WECHATRELATED_CHECKBIND_TAG,
                ConfigType.APP_WECHATRELATED_ISACCOUNTWECHAT_TAG, ConfigType.APP_WECHATRELATEDCSRURL_TAG,
                ConfigType.APP_WECHAT_RELATEDBIND_TAG, ConfigType.OPEN_DEMO_ACCOUNT, ConfigType.ACCOUNT_NO_STATUS,
                ConfigType.BIND_MOBILE_TAG, ConfigType.TAB_HOME_TAG, ConfigType.TAB_HOME_DEBUG_TAG, ConfigType.TAB_ONLIVE_TAG,
                ConfigType.TAB_NEWSCHOOL_TAG, ConfigType.FORGET_PWD_TAG, ConfigType.SERVICE_CENTER_TAG, ConfigType.DEPOSIT_TAG,
                ConfigType.DRAW_TAG, ConfigType.REPORT_TAG, ConfigType.MY_INFO_TAG, ConfigType.ADD_LOGIN_REAL_TAG,
                ConfigType.ADD_LOGIN_DEMO_TAG}) {
            assertUrl(key);
        }
        // The video entry is read through getHttpUrlIp, not getUrlPath, and must also be https.
        assertTrue(ConfigUtil.instance().getHttpUrlIp(ConfigType.VIDEO_URL_TAG).startsWith("https://"));
        // An unknown key yields an empty string, not null.
        assertEquals("", ConfigUtil.instance().getUrlPath("noSuchKey"));
        // the trade "more" list and every web row of the "me" menu, for each account type, open a configured page
        DataItemResult more = new ConfigTypesDeal().getMoreTypeList();
        for (int i = 0; i < more.getDataCount(); i++) {
            assertUrl(more.getItem(i).getString(ConfigType.CONFIG_TYPE_KEY_TAG));
        }
        // Account types 0, 1 and 2 are each set in turn, since the menu built by getMyList depends
        // on the current account type.
        for (int type = 0; type <= 2; type++) {
            GTConfig.instance().setAccountType(type);
            DataItemResult groups = new DataItemResult();
            ArrayList<DataItemResult> lists = new ConfigMenuDeal().getMyList(groups, ConfigType.SYSTEM_LIST_TAG1);
            // getMyList fills groups and returns one item list per group, so the two counts must
            // agree.
            assertEquals(groups.getDataCount(), lists.size());
            for (DataItemResult list : lists) {
                for (int i = 0; i < list.getDataCount(); i++) {
                    // Only rows whose type starts with "url" open a web page. Other rows are
                    // skipped.
                    if (list.getItem(i).getString(ConfigType.CONFIG_TYPE_TYPE_TAG).startsWith("url")) {
                        assertUrl(list.getItem(i).getString(ConfigType.CONFIG_TYPE_KEY_TAG));
                    }
                }
            }
        }
        JSONObject servers = new JSONObject(ConfigUtil.instance().urlJsonStr);
        assertEquals("trade.galtetro.example:18600", servers.getString("tradeServer"));
        assertEquals("trade.galtetro.example:18600", servers.getString("quoteServer"));
    }

    @Test
    public void placeholdersAreFilledExceptTheOnesCallersFill() {
        // The language is saved first so that getDealStrUrl fills the lang parameter with zh_TW.
        GTConfig.instance().saveLanguage("zh_TW");
        String demo = ConfigUtil.getDealStrUrl(ConfigUtil.instance().getUrlPath(ConfigType.ADD_LOGIN_DEMO_TAG));
        // No "@" may remain, which means every placeholder in this URL was filled.
        assertFalse(demo, demo.contains("@"));
        assertTrue(demo, demo.contains("channel=umeng") && demo.contains("lang=zh_TW"));
        String token = ConfigUtil.getDealStrUrl(ConfigUtil.instance().getUrlPath(AppMain.getAppString(com.galtetro.android.R.string.order_type_history)));
        // The login-token placeholder is left in place for the caller to fill.
        assertTrue(token, token.contains(ConfigType.REPLACE_LOGIN_TOKEN_TAG));
        String service = ConfigUtil.getDealStrUrl(ConfigUtil.instance().getUrlPath(ConfigType.SERVICE_CENTER_TAG));
        assertTrue(service, service.contains(ConfigType.REPLACE_LASTPAGEDESC_TAG));
        // This URL is checked raw, without getDealStrUrl, so both of its placeholders are still
        // present.
        String status = ConfigUtil.instance().getUrlPath(ConfigType.ACCOUNT_NO_STATUS);
        assertTrue(status, status.contains(ConfigType.REPLACE_LOGIG_NAME_TAG) && status.contains(ConfigType.REPLACE_STATE_TAG));
        // A null URL comes back as an empty string rather than throwing.
        assertEquals("", ConfigUtil.getDealStrUrl(null));
    }

    @Test
    public void aDownloadedConfigReplacesTheShippedOneAfterRestart() {
        // The shipped config defines six bottom tabs. That count is the baseline for the
        // replacement and fallback checks below.
        assertEquals(6, new ConfigMenuDeal().getButtomTabTypeList().getDataCount());
        // The cache file name is mFileName with the app's version code appended, so a cache
        // written under another version code is a different file.
        String cache = ConfigUtil.instance().mFileName + DeviceUtil.instance().appVersionCode(AppMain.getApp());
        CacheUtils.writeFile(cache, "{\"companyId\":14,\"functionChooseList\":{\"openAuditFunction\":true},"
                + "\"buttomTabList_debug\":[{\"title\":\"mySelf\",\"des\":\"我的\",\"twDes\":\"我的\",\"hasNeed\":true}]}");
        // The cache is only read when a new instance is built, so the singleton is dropped to take
        // the place of a restart.
        dropInstanceQuietly();
        DataItemResult tabs = new ConfigMenuDeal().getButtomTabTypeList();
        assertEquals(1, tabs.getDataCount());
        // The one debug tab from the cached JSON becomes a single entry keyed as TAB_MYSELF_TAG.
        assertEquals(ConfigType.TAB_MYSELF_TAG, tabs.getItem(0).getString(ConfigType.CONFIG_TYPE_KEY_TAG));

        // Unparseable cache content falls back to the shipped config's six tabs once the instance
        // is rebuilt.
        CacheUtils.writeFile(cache, "{broken");
        dropInstanceQuietly();
        assertEquals(6, new ConfigMenuDeal().getButtomTabTypeList().getDataCount());
    }

    @Test
    public void errorTextsFollowTheLanguage() {
        GTConfig.instance().saveLanguage("zh_CN");
        // changeLanguage is called after each saveLanguage so the error object is reloaded for the
        // new language.
        ConfigUtil.instance().changeLanguage();
        String cn = ConfigUtil.instance().getErrorConfigObject().optString("1");
        GTConfig.instance().saveLanguage("zh_TW");
        ConfigUtil.instance().changeLanguage();
        String tw = ConfigUtil.instance().getErrorConfigObject().optString("1");
        assertFalse(cn.isEmpty() || tw.isEmpty());
        assertNotEquals(cn, tw);
    }

    /**
     * Reflection's checked exceptions are wrapped in an AssertionError, so test methods without a
     * throws clause can still reset the singleton.
     */
    private void dropInstanceQuietly() {
        try {
            dropInstance();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}

/*
 * Turns the app's JSON configuration into menu models for the bottom tab bar and for grouped icon
 * menus, and routes taps on those items. Both builders read ConfigUtil.instance().mConfigObject
 * and keep entries whose has-need flag is true, with one WeChat-binding exception for icon items.
 * Each kept entry gets a title chosen by GTConfig's language and, for known keys, a local icon
 * resource under "iconID". Grouped menus are picked by account type: group titles are appended to
 * the caller's DataItemResult and each group's items come back in a list. onViewClick reads the
 * type and key the builders stored to open a settings screen, a web page or a specific page, and
 * some items require a real account.
 */
package com.galtetro.android.model;

import android.support.v4.app.FragmentActivity;

import com.gwtsz.android.rxbus.RxBus;
import com.galtetro.android.R;
import com.galtetro.android.app.ActivityManager;
import com.galtetro.android.app.AppMain;
import com.galtetro.android.app.GTConfig;
import com.galtetro.android.ui.dialog.LoginDialog;
import com.galtetro.android.utils.MobclickEventUtlis;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;
import www.com.library.util.CommonUtils;
import www.com.library.util.NetworkMonitor;

public class ConfigMenuDeal {

    public ConfigMenuDeal() {
    }

    /**
     * Reads the debug tab list when ConfigUtil reports the audit function open, otherwise the
     * normal one. A missing or empty array yields an empty DataItemResult rather than null, so
     * callers can iterate without a null check.
     */
    public DataItemResult getButtomTabTypeList() { // 底部列表
        JSONArray array = null;
        if (ConfigUtil.instance().hasopenAuditFunction()) {
            array = ConfigUtil.instance().mConfigObject.optJSONArray(ConfigType.BUTTOM_TAB_LIST_DEBUG_TAG);
        } else {
            array = ConfigUtil.instance().mConfigObject.optJSONArray(ConfigType.BUTTOM_TAB_LIST_TAG);
        }
        if (array != null && array.length() > 0) {
            return getBottomMenuList(array);
        }
        return new DataItemResult();
    }

    /**
     * Builds one DataItemDetail per enabled tab, in array order. Entries whose has-need flag is
     * false or absent are dropped, because optBoolean defaults to false; a three-entry array with
     * one disabled tab gives two items.
     */
    private DataItemResult getBottomMenuList(JSONArray array) {
        DataItemResult items = new DataItemResult();
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.optJSONObject(i);
            // The raw title field is kept as the stable key for icon lookup and click routing,
            // while the displayed title is overwritten below with a language-specific description.
            String key = jsonObject.optString(ConfigType.CONFIG_TYPE_TITLE_TAG);
            if (jsonObject.optBoolean(ConfigType.CONFIG_TYPE_HAS_NEED_TAG)) {
                DataItemDetail mItem = new DataItemDetail();
                mItem.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, key);
                // Only the exact string zh_CN selects the DES description; every other language
                // falls through to the TW description.
                if (GTConfig.instance().getLanguage().equals("zh_CN")) {
                    mItem.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, jsonObject.optString(ConfigType.CONFIG_TYPE_TYPE_DES_TAG));
                } else {
                    mItem.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, jsonObject.optString(ConfigType.CONFIG_TYPE_TYPE_TW_DES_TAG));
                }
                mItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_ICONURL_TAG, jsonObject.optString(ConfigType.CONFIG_TYPE_TYPE_ICONURL_TAG));
                mItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, jsonObject.optString(ConfigType.CONFIG_TYPE_TYPE_TAG));
                mItem.setStringValue(ConfigType.CONFIG_TYPE_VALUE_TAG, jsonObject.optString(ConfigType.CONFIG_TYPE_VALUE_TAG));
                // A key with no matching branch gets no iconID value, so consumers must handle its
                // absence; three different keys share the news icon.
                if (key.equals(ConfigType.TAB_QUOTE_TAG)) {
                    mItem.setIntValue("iconID", R.mipmap.a_tabbar_market);
                } else if (key.equals(ConfigType.TAB_TRADE_TAG)) {
                    mItem.setIntValue("iconID", R.mipmap.a_tabbar_trade);
                } else if (key.equals(ConfigType.TAB_NEWS_TAG)) {
                    mItem.setIntValue("iconID", R.mipmap.a_tabbar_news);
                } else if (key.equals(ConfigType.TAB_MYSELF_TAG)) {
                    mItem.setIntValue("iconID", R.mipmap.a_tabbar_me);
                } else if (key.equals(ConfigType.TAB_HOME_TAG)) {
                    mItem.setIntValue("iconID", R.mipmap.a_tabbar_home);
                } else if (key.equals(ConfigType.TAB_ONLIVE_TAG)) {
                    mItem.setIntValue("iconID", R.mipmap.a_tabbar_video);
                } else if (key.equals(ConfigType.TAB_ZATAN_TAG)) {
                    mItem.setIntValue("iconID", R.mipmap.a_tabbar_news);
                } else if (key.equals(ConfigType.TAB_NEWSCHOOL_TAG)) {
                    mItem.setIntValue("iconID", R.mipmap.a_tabbar_news);
                }
                items.addItem(mItem);
            }
        }
        return items;
    }

    /**
     * mGroup is filled as a side effect with one title item per enabled group, in addition to the
     * returned list.
     */
    public ArrayList<DataItemResult> getMyList(DataItemResult mGroup, String mTag) {
        return getSystemList(mGroup, mTag);
    }

    private ArrayList<DataItemResult> getSystemList(DataItemResult mGroup, String mTag) {
        JSONObject mObject;
        JSONArray array;
        ArrayList<DataItemResult> mResult = new ArrayList<DataItemResult>();
        // mTag selects a section of the config; if that section is absent, an empty list is
        // returned and mGroup is left untouched.
        mObject = ConfigUtil.instance().mConfigObject.optJSONObject(mTag);
        if (mObject != null) {
            // account type: 0 = guest, 2 = demo, otherwise real
            if (GTConfig.instance().getAccountType() == GTConfig.ACC_TYPE_GUEST) {
                array = mObject.optJSONArray(ConfigType.GUEST_TAG);
            } else if (GTConfig.instance().getAccountType() == GTConfig.ACC_TYPE_DEMO) {
                array = mObject.optJSONArray(ConfigType.DEMO_TAG);
            } else {
                array = mObject.optJSONArray(ConfigType.REAL_TAG);
            }

            if (array != null && array.length() > 0) {
                getGroupList(array, mGroup, mResult);
            }
        }
        return mResult;
    }

    /**
     * For each enabled group, appends its title item to mGroup, and adds the built sublist to
     * mResult only when its group array is non-empty. The two collections need not line up: group
     * A with two items and group B with an empty group array give mGroup two titles but mResult
     * one sublist. Null entries are skipped.
     */
    private void getGroupList(JSONArray array, DataItemResult mGroup, ArrayList<DataItemResult> mResult) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj != null) {
                if (obj.optBoolean(ConfigType.CONFIG_TYPE_HAS_NEED_TAG)) {
                    DataItemDetail mItem = new DataItemDetail();
                    String key = obj.optString(ConfigType.CONFIG_TYPE_TITLE_TAG);
                    mItem.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, key);
                    mGroup.addItem(mItem);
                    JSONArray groupArray = obj.optJSONArray(ConfigType.CONFIG_TYPE_GROUP_TAG);
                    if (groupArray != null && groupArray.length() > 0) {
                        mResult.add(getIconMenuList(groupArray));
                    }
                }
            }
        }
    }

    private DataItemResult getIconMenuList(JSONArray array) { // 子列表
        DataItemResult items = new DataItemResult();
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.optJSONObject(i);
            // As in the tab list, the raw title doubles as the key for icons and click routing.
            String key = jsonObject.optString(ConfigType.CONFIG_TYPE_TITLE_TAG);
            DataItemDetail mItem = new DataItemDetail();
            // An item is shown when its has-need flag is true, or when it is the bind-WeChat entry
            // and the per-user preference "wx_isBind" + mCurName is false. For example, a
            // bind-WeChat entry with has-need false appears for a user who has not bound and
            // disappears once they have.
            if (jsonObject.optBoolean(ConfigType.CONFIG_TYPE_HAS_NEED_TAG) || (ConfigType.BINDWECHAT_TAG.equals(jsonObject.optString(ConfigType.CONFIG_TYPE_TITLE_TAG)) && !GTConfig.instance().getBooleanValue("wx_isBind" + GTConfig.instance().mCurName))) {
                mItem.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, key);
                // The new-tips text follows the same language rule as the title: zh_CN reads the
                // DES-side tips field, and anything else reads the TW one.
                if (GTConfig.instance().getLanguage().equals("zh_CN")) {
                    mItem.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, jsonObject.optString(ConfigType.CONFIG_TYPE_TYPE_DES_TAG));
                    mItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_NEW_TIPS_TAG, jsonObject.optString(ConfigType.CONFIG_TYPE_TYPE_TIPS_TAG));
                } else {
                    mItem.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, jsonObject.optString(ConfigType.CONFIG_TYPE_TYPE_TW_DES_TAG));
                    mItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_NEW_TIPS_TAG, jsonObject.optString(ConfigType.CONFIG_TYPE_TYPE_TW_TIPS_TAG));
                }
                mItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_ICONURL_TAG, jsonObject.optString(ConfigType.CONFIG_TYPE_TYPE_ICONURL_TAG));
                mItem.setBooleanValue(ConfigType.CONFIG_TYPE_TYPE_HOT_TAG, jsonObject.optBoolean(ConfigType.CONFIG_TYPE_TYPE_HOT_TAG));
                mItem.setBooleanValue(ConfigType.CONFIG_TYPE_TYPE_NEW_TAG, jsonObject.optBoolean(ConfigType.CONFIG_TYPE_TYPE_NEW_TAG));
                // HASLOGIN is read later by onViewClick and onViewClickUrl to demand a real
                // account, and the TYPE set below decides which click path runs.
                mItem.setBooleanValue(ConfigType.CONFIG_TYPE_TYPE_HASLOGIN_TAG, jsonObject.optBoolean(ConfigType.CONFIG_TYPE_TYPE_HASLOGIN_TAG));
                mItem.setBooleanValue(ConfigType.CONFIG_TYPE_TYPE_HASSHARE_TAG, jsonObject.optBoolean(ConfigType.CONFIG_TYPE_TYPE_HASSHARE_TAG));
                mItem.setBooleanValue(ConfigType.CONFIG_TYPE_TYPE_HASBACK_TAG, jsonObject.optBoolean(ConfigType.CONFIG_TYPE_TYPE_HASBACK_TAG));
                mItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, jsonObject.optString(ConfigType.CONFIG_TYPE_TYPE_TAG));
                mItem.setStringValue(ConfigType.CONFIG_TYPE_VALUE_TAG, jsonObject.optString(ConfigType.CONFIG_TYPE_VALUE_TAG));
                // Unmapped keys receive no iconID; OFFICIAL_FBNQ reuses the website icon and
                // OFFICIAL_DWHS reuses the information icon.
                if (key.equals(ConfigType.MY_INFO_TAG)) {
                    mItem.setIntValue("iconID", R.mipmap.a_me_personal);
                } else if (key.equals(ConfigType.RECOMMENDED_TAG)) {
                    mItem.setIntValue("iconID", R.mipmap.a_me_prize);
                } else if (key.equals(ConfigType.HOT_ACTIVE_TAG)) {
                    mItem.setIntValue("iconID", R.mipmap.a_me_activity);
                } else if (key.equals(ConfigType.BULLENTIN_TYPE_TAG)) {
                    mItem.setIntValue("iconID", R.mipmap.a_me_message);
                } else if (key.equals(ConfigType.TAB_NEWS_TAG)) {
                    mItem.setIntValue("iconID", R.mipmap.a_me_information);
                } else if (key.equals(ConfigType.SYSTEM_SETTING_TAG)) {
                    mItem.setIntValue("iconID", R.mipmap.a_me_set);
                } else if (key.equals(ConfigType.OFFICIAL_WEBSITE_KEY)) {
                    mItem.setIntValue("iconID", R.mipmap.a_me_website);
                } else if (key.equals(ConfigType.OFFICIAL_FBNQ)) {
                    mItem.setIntValue("iconID", R.mipmap.a_me_website);
                } else if (key.equals(ConfigType.OFFICIAL_DWHS)) {
                    mItem.setIntValue("iconID", R.mipmap.a_me_information);
                } else if (key.equals(ConfigType.CONTACT_SERVICE_TAG)) {
                    mItem.setIntValue("iconID", R.mipmap.a_me_service2);
                } else if (key.equals(ConfigType.INTELLIGENT_ALARM_TAG)) {
                    mItem.setIntValue("iconID", R.mipmap.a_me_intelligent_alarm);
                } else if (key.equals(ConfigType.MY_ACTIVITY_TAG)) {
                    mItem.setIntValue("iconID", R.mipmap.a_me_bonus);
                } else if (key.equals(ConfigType.INDICATOR_STUDY_TAG)) {
                    mItem.setIntValue("iconID", R.mipmap.a_me_indicator);
                } else if (key.equals(ConfigType.BINDWECHAT_TAG)) {
                    mItem.setIntValue("iconID", R.mipmap.me_wechat);
                }
                items.addItem(mItem);
            }
        }
        return items;
    }

    /**
     * Dispatches on the item's TYPE: NEXT and NEXTSUB open the settings activity with the key and
     * both titles, the two URL types go to onViewClickUrl, and any other type goes to
     * onViewClickPage. title is passed through to each target.
     */
    public void onViewClick(FragmentActivity mActivity, DataItemDetail mItem, String title) {
        // type and key are compared with equals directly, so the item must carry both values; the
        // builders always set them through optString, which gives an empty string when the field
        // is missing.
        String type = mItem.getString(ConfigType.CONFIG_TYPE_TYPE_TAG);
        String key = mItem.getString(ConfigType.CONFIG_TYPE_KEY_TAG);
        if (type.equals(ConfigType.CONFIG_TYPE_TYPE_NEXTSUB_TAG) || type.equals(ConfigType.CONFIG_TYPE_TYPE_NEXT_TAG)) {
            if (mItem.getBoolean(ConfigType.CONFIG_TYPE_TYPE_HASLOGIN_TAG)) {
                // 1 = real account
                if (GTConfig.instance().getAccountType() != GTConfig.ACC_TYPE_REAL) {
                    LoginDialog.showLoginDialog(mActivity, AppMain.getAppString(R.string.error_not_real), ConfigType.TAB_MYSELF_TAG);
                    // Returning here also skips the analytics call at the end, so a blocked tap is
                    // not logged.
                    return;
                }
            }
            ActivityManager.showSettingActivity(mActivity, key, title, mItem.getString(ConfigType.CONFIG_TYPE_TITLE_TAG));
        } else if (type.equals(ConfigType.CONFIG_TYPE_TYPE_URL_TAG) || type.equals(ConfigType.CONFIG_TYPE_TYPE_URL_RGS_TAG)) {
            onViewClickUrl(mActivity, mItem, title);
        } else {
            onViewClickPage(mActivity, key, title, mItem);
        }
        // Runs after every dispatch except the early return above. It still runs when
        // onViewClickUrl or onViewClickPage did nothing because of a fast double click, no
        // network, or their own login check.
        MobclickEventUtlis.MobclickEventByAccountType(mActivity, key);
    }

    /**
     * Opens the page only when the tap is not a fast repeat and a network is present; otherwise it
     * returns without any feedback. Items flagged HASLOGIN need a real account, and the login
     * dialog is shown instead for other accounts.
     */
    private void onViewClickUrl(FragmentActivity mActivity, DataItemDetail mItem, String title) {
        if (!CommonUtils.isFastDoubleClick()) {
            String key = mItem.getString(ConfigType.CONFIG_TYPE_KEY_TAG);
            if (NetworkMonitor.hasNetWork()) {
                if (mItem.getBoolean(ConfigType.CONFIG_TYPE_TYPE_HASLOGIN_TAG)) {
                    if (GTConfig.instance().getAccountType() != GTConfig.ACC_TYPE_REAL) {
                        LoginDialog.showLoginDialog(mActivity, AppMain.getAppString(R.string.error_not_real), ConfigType.TAB_MYSELF_TAG);
                        return;
                    }
                }
                // The flag is written onto the caller's DataItemDetail itself before it is handed
                // to the web page activity, so it stays set on that same item.
                mItem.setBooleanValue("onReceivedTitle", true);
                ActivityManager.showWebPageActivity(mActivity, mItem, title);
            }
        }
    }


    /**
     * Handles only the news and bulletin keys here; for any other key no page opens.
     */
    private void onViewClickPage(FragmentActivity mActivity, String key, String mBack, DataItemDetail mItem) {
        if (!CommonUtils.isFastDoubleClick()) {
            String mTitle = mItem.getString(ConfigType.CONFIG_TYPE_TITLE_TAG);
            if (key.equals(ConfigType.TAB_NEWS_TAG)) {
                ActivityManager.showNewsActivity(mActivity);
            } else if (key.equals(ConfigType.BULLENTIN_TYPE_TAG)) {
                ActivityManager.showBulletinActivity(mActivity, AppMain.getAppString(R.string.system_bulletin));
                // After the bulletin screen opens, the saved notification count is reset to 0 and
                // a separate bulletin analytics event is logged. Then REPLY_RFRESH_MESSAGE is
                // posted on RxBus with true for its subscribers, on top of the event onViewClick
                // logs for the key.
                GTConfig.instance().saveNotifiCount(GTConfig.PREF_NOTIFICATION_COUNT, 0);
                MobclickEventUtlis.MobclickEventByAccountType(mActivity, "Title_Bulletion");
                RxBus.getInstance().post("REPLY_RFRESH_MESSAGE", true);
            }
        }
    }
}

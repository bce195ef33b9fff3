/*
 * Builds the DataItemResult lists behind several menus, each item a DataItemDetail keyed by
 * ConfigType field names. Quote types and lot sizes come from arrays in the configuration object
 * held by ConfigUtil.instance(), and getMenuList filters and relabels them. Trade, more and news
 * types are fixed lists built from string resources through AppMain.getAppString. Where a label
 * depends on language, only the exact code zh_CN from GTConfig selects the first variant, and
 * every other code selects the tw variant. Each call creates a new result and keeps nothing
 * between calls.
 */
package com.galtetro.android.model;

import com.galtetro.android.R;
import com.galtetro.android.app.AppMain;
import com.galtetro.android.app.GTConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;

public class ConfigTypesDeal {

    //RGS 行情列表
    public DataItemResult getQuoteTypeList() {

        // optJSONArray yields null when the key is absent or does not hold an array, so a missing
        // list and an empty one both produce an empty result rather than an exception.
        JSONArray array = ConfigUtil.instance().mConfigObject.optJSONArray(ConfigType.QUOTE_TYPE_LIST);
        if (null != array && array.length() > 0) {
            return getMenuList(array, ConfigType.QUOTE_TYPE_LIST);
        } else {
            return new DataItemResult();
        }
    }


    /**
     * Returns four items in a fixed order: position, pending, closing records and more. Their type
     * values are the strings "0" to "3", matching each item's position in the list.
     */
    public DataItemResult getTradeTypeList() {
        DataItemResult items = new DataItemResult();

        DataItemDetail mItem1 = new DataItemDetail();
        mItem1.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.order_type_position));
        mItem1.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, "0");
        items.addItem(mItem1);

        DataItemDetail mItem2 = new DataItemDetail();
        mItem2.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.order_type_pending));
        mItem2.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, "1");
        items.addItem(mItem2);

        DataItemDetail mItem3 = new DataItemDetail();
        mItem3.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.order_type_closing_records));
        mItem3.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, "2");
        items.addItem(mItem3);

        DataItemDetail mItem4 = new DataItemDetail();
        mItem4.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.order_type_more));
        mItem4.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, "3");
        items.addItem(mItem4);

        return items;
    }

    /**
     * Each of the three items uses one resource string as both its key and its value, with a
     * separate deal string as its title and urlRgs as its type.
     */
    public DataItemResult getMoreTypeList() {
        DataItemResult items = new DataItemResult();

        DataItemDetail mItem1 = new DataItemDetail();
        mItem1.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, AppMain.getAppString(R.string.order_type_history));
        mItem1.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.order_type_history_deal));
        mItem1.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_URL_RGS_TAG);
        mItem1.setStringValue(ConfigType.CONFIG_TYPE_VALUE_TAG, AppMain.getAppString(R.string.order_type_history));
        items.addItem(mItem1);

        DataItemDetail mItem2 = new DataItemDetail();
        mItem2.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, AppMain.getAppString(R.string.order_type_entrust));
        mItem2.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.order_type_pending_deal));
        mItem2.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_URL_RGS_TAG);
        mItem2.setStringValue(ConfigType.CONFIG_TYPE_VALUE_TAG, AppMain.getAppString(R.string.order_type_entrust));
        items.addItem(mItem2);

        DataItemDetail mItem3 = new DataItemDetail();
        mItem3.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, AppMain.getAppString(R.string.order_type_money));
        mItem3.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.order_type_money_deal));
        mItem3.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_URL_RGS_TAG);
        mItem3.setStringValue(ConfigType.CONFIG_TYPE_VALUE_TAG, AppMain.getAppString(R.string.order_type_money));
        items.addItem(mItem3);

        return items;
    }

    /**
     * The language check is an exact equals on "zh_CN", so zh_TW, or any other code, takes the
     * news_tw_type strings for both items.
     */
    public DataItemResult getNewsTypeList() {
        DataItemResult items = new DataItemResult();

        DataItemDetail mItem1 = new DataItemDetail();
        mItem1.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.instantNewsType));
        if (GTConfig.instance().getLanguage().equals("zh_CN"))
            mItem1.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, AppMain.getAppString(R.string.news_type_1));
        else
            mItem1.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, AppMain.getAppString(R.string.news_tw_type_1));
        items.addItem(mItem1);

        DataItemDetail mItem2 = new DataItemDetail();
        mItem2.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.professionalType));
        if (GTConfig.instance().getLanguage().equals("zh_CN"))
            mItem2.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, AppMain.getAppString(R.string.news_type_2));
        else
            mItem2.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, AppMain.getAppString(R.string.news_tw_type_2));
        items.addItem(mItem2);

        return items;
    }

    /**
     * vestName must be non-null, since equals is called on it. For example, "VIP" gives
     * vipLotList, while "vip" or "GOLD" matches no branch and keeps the standardLotList default.
     */
    public DataItemResult getTradeLotList(String vestName) {
        String groupName = ConfigType.LOT_LIST_STD;
        if (vestName.equals("MIN")) {
            groupName = ConfigType.LOT_LIST_MINI;
        } else if (vestName.equals("STD")) {
            groupName = ConfigType.LOT_LIST_STD;
        } else if (vestName.equals("VIP")) {
            groupName = ConfigType.LOT_LIST_VIP;
        }
        JSONArray array = ConfigUtil.instance().mConfigObject.optJSONArray(groupName);
        if (null != array && array.length() > 0) {
            return getMenuList(array, groupName);
        } else {
            return new DataItemResult();
        }
    }

    /**
     * Turns each entry whose hasNeed is true into one record, keeping array order and dropping the
     * rest. The entry's title becomes the record's key, and the record's title is replaced by the
     * language-specific description.
     */
    private DataItemResult getMenuList(JSONArray array, String groupName) {
        DataItemResult items = new DataItemResult();
        for (int i = 0; i < array.length(); i++) {
            JSONObject mObject = array.optJSONObject(i);
            String keyTag = mObject.optString(ConfigType.CONFIG_TYPE_TITLE_TAG);
            // 只保留配置为需要的项
            if (mObject.optBoolean(ConfigType.CONFIG_TYPE_HAS_NEED_TAG)) {
                DataItemDetail mItem = new DataItemDetail();
                mItem.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, keyTag);
                if (GTConfig.instance().getLanguage().equals("zh_CN")) {
                    mItem.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, mObject.optString(ConfigType.CONFIG_TYPE_TYPE_DES_TAG));
                } else {
                    mItem.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, mObject.optString(ConfigType.CONFIG_TYPE_TYPE_TW_DES_TAG));
                }
                // optString returns an empty string for a missing field. With a non-empty type,
                // type and value are copied as they are; otherwise value is stored under type and
                // no value key is set. For example, {"title":"m1","hasNeed":true,"value":"0.01"}
                // yields key m1 and type 0.01.
                if (mObject.optString(ConfigType.CONFIG_TYPE_TYPE_TAG).length() > 0) {
                    mItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, mObject.optString(ConfigType.CONFIG_TYPE_TYPE_TAG));
                    mItem.setStringValue(ConfigType.CONFIG_TYPE_VALUE_TAG, mObject.optString(ConfigType.CONFIG_TYPE_VALUE_TAG));
                } else {
                    mItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, mObject.optString(ConfigType.CONFIG_TYPE_VALUE_TAG));
                }
                items.addItem(mItem);
            }
        }
        return items;
    }

}

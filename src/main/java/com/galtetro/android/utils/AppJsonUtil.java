/*
 * Turns the cached ad manifest JSON into a list of ad items for one placement of the current
 * account type. A missing key anywhere on the path stops parsing, and the method returns whatever
 * items were added before that point, often none.
 */
package com.galtetro.android.utils;

import com.galtetro.android.app.GTConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;

/**
 * 广告清单解析。
 */
public class AppJsonUtil {

    /**
     * 清单 data.{real|simulation|guest}（按账户类型）.{广告位}.adPics 的每张图一项：url、link、title，
     * 以及该广告位的 id、category、content。清单为空或解析不了时返回空列表。
     */
    public static DataItemResult getConfigAdsList(String manifestJson, int placement) {
        DataItemResult result = new DataItemResult();
        try {
            int type = GTConfig.instance().getAccountType();
            // The account type picks the branch: real maps to "real", demo to "simulation", and
            // any other type to "guest". The placement number is then looked up as a string key,
            // so placement 3 reads key "3".
            JSONObject ads = new JSONObject(manifestJson).getJSONObject("data")
                    .getJSONObject(type == GTConfig.ACC_TYPE_REAL ? "real" : type == GTConfig.ACC_TYPE_DEMO ? "simulation" : "guest")
                    .getJSONObject(String.valueOf(placement));
            JSONArray pics = ads.getJSONArray("adPics");
            for (int i = 0; i < pics.length(); i++) {
                JSONObject pic = pics.getJSONObject(i);
                DataItemDetail item = new DataItemDetail();
                // id, category and content come from the placement object, not from the picture,
                // so every item of one placement carries the same three values.
                item.setStringValue("id", ads.optString("id"));
                item.setStringValue("category", ads.optString("category"));
                item.setStringValue("content", ads.optString("content"));
                item.setStringValue("url", pic.optString("url"));
                item.setStringValue("link", pic.optString("link"));
                item.setStringValue("title", pic.optString("title"));
                result.addItem(item);
            }
        } catch (JSONException e) {
            // 没有这个广告位的广告
        }
        return result;
    }
}

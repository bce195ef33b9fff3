/*
 * Reads one advertisement entry from the cached ads JSON in HttpPresenter.mAdsJson and binds it to
 * an ImageView on a trade screen. The entry is chosen by the current account type and a numeric
 * slot tag. Parsing happens once in the constructor, and the handle methods act only when that
 * parse succeeded and the activity is not finishing. Each handle method loads the entry's picture
 * with Glide and then attaches a click listener chosen by the entry's category. For category "1",
 * the listener builds a link, sometimes with a key placeholder and an order number appended, runs
 * it through ConfigUtil.getDealStrUrl and opens the result in the in-app web page activity.
 */
package com.galtetro.android.ui.trade;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.galtetro.android.R;
import com.galtetro.android.app.ActivityManager;
import com.galtetro.android.app.AppContances;
import com.galtetro.android.app.AppMain;
import com.galtetro.android.app.GTConfig;
import com.galtetro.android.model.ConfigType;
import com.galtetro.android.model.ConfigUtil;
import com.galtetro.android.presenter.HttpPresenter;
import com.galtetro.android.ui.views.RedEnvelopesView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.com.library.model.DataItemDetail;

public class AdvertiseHandler {
    /**
     * Flat copy of the chosen ad entry under the keys id, category, content, link, title and url;
     * it stays null until parseJson gets as far as building it.
     */
    private DataItemDetail mItem;
    /**
     * True only when the tag is in supports and parseJson returned true; every public handle
     * method checks it first.
     */
    private boolean enable = false;
    /**
     * Whitelist of slot tags, filled once by the static block; an unlisted tag leaves enable false
     * without reading any JSON.
     */
    private static final List<Integer> supports = new ArrayList<>();

    static {
        supports.add(AppContances.ADS_CREATE_ORDER_FAILURE_TYPE);
        supports.add(AppContances.ADS_CREATE_ORDER_SUCCESS_TYPE);
        supports.add(AppContances.ADS_CLOSE_ORDER_SUCCESS_TYPE);
        supports.add(AppContances.ADS_CLOSE_ORDER_PROFIT_TYPE);
        supports.add(AppContances.ADS_FLOATING_WINDOW_HOME_TYPE);
        supports.add(AppContances.ADS_FLOATING_WINDOW_MINE_TYPE);
        supports.add(AppContances.ADS_FLOATING_WINDOW_TYPE);
        supports.add(AppContances.ADS_BEFORE_CREATE_ORDER_TYPE);
        supports.add(AppContances.ADS_MARKET_ORDER_SUCCESS_TYPE);
    }

    /**
     * Parsing runs here, synchronously, against the JSON and account type current at construction;
     * later changes to either need a new instance. isAdsArray selects the second picture of the
     * slot instead of the first.
     */
    public AdvertiseHandler(int tag, boolean isAdsArray) {
        // 只解析支持的广告类型
        if (supports.contains(tag))
            enable = parseJson(HttpPresenter.mAdsJson, tag, isAdsArray);
    }

    public boolean isEnable() {
        return enable;
    }

    /**
     * Only loads the picture: no resizing and no click listener. DiskCacheStrategy.ALL lets
     * repeated calls reuse the cached image.
     */
    public void handleadArrowView(Activity activity, ImageView iv) {
        if (enable && mItem != null && activity != null && !activity.isFinishing()) {
            String url = mItem.getString("url");
            if (!TextUtils.isEmpty(url)) {
                Glide.with(activity)
                        .load(url)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(iv);
            }
        }
    }


    /**
     * @param activity 容器
     * @param iv       广告图片
     */
    public void handleRedEnvelopesView(Activity activity, ImageView iv, RedEnvelopesView mRedEnvelopesView, OnImageViewShow onImageViewShow) {
        // An empty url hides the red envelope view and reports isGone; otherwise the image is
        // sized to 70 by 100 dp, loaded, reported through isShow and given a listener with
        // isNeedAccount true. When enable is false or the activity is finishing, neither callback
        // fires.
        if (enable && mItem != null && activity != null && !activity.isFinishing()) {
            String url = mItem.getString("url");
            if (TextUtils.isEmpty(url)) {  // 无广告图片时不显示

                mRedEnvelopesView.setVisibility(View.GONE);
                onImageViewShow.isGone();
            } else {

                // The params object is changed in place and set back so the view lays out again;
                // iv must already carry layout params, such as those from an inflated layout.
                ViewGroup.LayoutParams params = iv.getLayoutParams();
                // 高100  宽70
                params.height = dip2px(100);
                params.width = dip2px(70);
                iv.setLayoutParams(params);

                if (activity != null && !activity.isFinishing()) {
                    Glide.with(activity)
                            .load(url)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(iv);

                    onImageViewShow.isShow();

                    String category = mItem.getString("category");
                    if ("1".equals(category)) {
                        setLinkListener(activity, mItem, iv, true);
                    } else if ("2".equals(category)) {
                        setShareListener(activity, mItem, iv, true);
                    }


                }

            }

        }
    }

    /**
     * Lets the caller react to whether the ad image is shown or hidden, for example by adjusting
     * the surrounding layout.
     */
    public interface OnImageViewShow {
        void isShow();

        void isGone();
    }

    /**
     * Same display as handle, 130 dp high with an error placeholder, but the click link also
     * carries orderNo. DiskCacheStrategy.NONE makes each call fetch the image again.
     */
    public void handleLink(Activity activity, ImageView iv, String orderNo) {
        if (enable && mItem != null && activity != null && !activity.isFinishing()) {
            String url = mItem.getString("url");
            if (!TextUtils.isEmpty(url)) {
                ViewGroup.LayoutParams params = iv.getLayoutParams();
                params.height = dip2px(130);
                iv.setLayoutParams(params);
                iv.setVisibility(View.VISIBLE);
                Glide.with(activity)
                        .load(url).error(R.mipmap.a_default_adtrade)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(iv);

                String category = mItem.getString("category");
                // 1:外链 2:分享
                if ("1".equals(category)) {
                    setOrderLinkListener(activity, mItem, iv, orderNo);
                } else if ("2".equals(category))
                    setOrderShareListener(activity, mItem, iv, orderNo);
            }

        }
    }


    private void setOrderShareListener(final Activity activity, final DataItemDetail item, ImageView iv, final String orderNo) {
        if (activity != null && !activity.isFinishing()) {
            String title = item.getString("title");
            String content = item.getString("content");

            String link = item.getString("link");
            link += "?key=@encrypName@&orderNo=" + orderNo;
            final String url = ConfigUtil.instance().getDealStrUrl(link);
            String imageUrl = item.getString("url");

            // The listener installed here only reports the click to the analytics helper.
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    private void setOrderLinkListener(final Activity activity, final DataItemDetail item, ImageView iv, String orderNo) {
        String link = item.getString("link");
        // 带有参数
        if (link.contains("?"))
            link += "&key=@encrypName@&orderNo=" + orderNo;
        else
            link += "?key=@encrypName@&orderNo=" + orderNo;
        final String url = ConfigUtil.instance().getDealStrUrl(link);
        final String title = item.getString("title");
        // A listener is set only when the processed url is non-empty; otherwise iv keeps whatever
        // listener it already had.
        if (!TextUtils.isEmpty(url)) {
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // A fresh detail is built on each click, holding the url, the title when
                    // present and a has-back flag of true; the back label comes from the btn_back
                    // string resource.
                    DataItemDetail mItem = new DataItemDetail();
                    mItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_URL_TAG, url);
                    if (!TextUtils.isEmpty(title))
                        mItem.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, title);
                    mItem.setBooleanValue(ConfigType.CONFIG_TYPE_TYPE_HASBACK_TAG, true);
                    ActivityManager.showWebPageActivity(activity, mItem, AppMain.getAppString(R.string.btn_back));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }


    /**
     * General slot display: the link is used as stored, because isNeedAccount is false.
     */
    public void handle(Activity activity, ImageView iv) {
        if (enable && mItem != null && activity != null && !activity.isFinishing()) {
            String url = mItem.getString("url");
            if (!TextUtils.isEmpty(url)) {

                ViewGroup.LayoutParams params = iv.getLayoutParams();
                params.height = dip2px(130);
                iv.setLayoutParams(params);
                iv.setVisibility(View.VISIBLE);

                Glide.with(activity)
                        .load(url).error(R.mipmap.a_default_adtrade)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(iv);

                String category = mItem.getString("category");
                // 1:外链 2:分享
                if ("1".equals(category))
                    setLinkListener(activity, mItem, iv, false);
                else if ("2".equals(category))
                    setShareListener(activity, mItem, iv, false);
            }

        }
    }

    private void setLinkListener(final Activity activity, final DataItemDetail item, ImageView iv, boolean isNeedAccount) {
        String link = "";
        if (isNeedAccount) {
            link = item.getString("link");
            if (!TextUtils.isEmpty(link)) {
                if (link.contains("?"))
                    link += "&key=@encrypName@";
                else link += "?key=@encrypName@";
            }

        } else {
            link = item.getString("link");
        }
        final String url = ConfigUtil.instance().getDealStrUrl(link);
        final String title = item.getString("title");
        if (!TextUtils.isEmpty(url)) {
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    DataItemDetail mItem = new DataItemDetail();
                    mItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_URL_TAG, url);

                    if (!TextUtils.isEmpty(title))
                        mItem.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, title);
                    mItem.setBooleanValue(ConfigType.CONFIG_TYPE_TYPE_HASBACK_TAG, true);
                    ActivityManager.showWebPageActivity(activity, mItem, AppMain.getAppString(R.string.btn_back));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * Variant that appends trade figures to the link: money (profitAmount), grants, product,
     * buy_price, sell_price and lot.
     */
    private void setLinkListener(final Activity activity, final DataItemDetail item, ImageView iv,
                                 DataItemDetail mDetail, final double profitAmount, final String symbolName, boolean isNeedAccount) {
        String link = "";
        if (isNeedAccount) {
            link = item.getString("link");
            if (!TextUtils.isEmpty(link)) {
                if (link.contains("?"))
                    link += "&key=@encrypName@";
                else link += "?key=@encrypName@";
            }

        } else {
            link = item.getString("link");
        }

        int mPrdCode = mDetail.getInt("mPrdCode");
        String mOpenPrice = "";
        String mClosePrice = "";
        String mCurLot = "";

        // With a detail present, the open price, the close price (from mPrice) and the current lot
        // replace the empty defaults.
        if (mDetail != null) {
            mOpenPrice = mDetail.getString("OpenPrice");
            mClosePrice = mDetail.getString("mPrice");
            mCurLot = mDetail.getString("mCurLot");

        }

        // optString yields an empty string when the config has no appMoney key, so grants is then
        // appended with no value.
        final String appMoney = ConfigUtil.instance().mConfigObject.optString("appMoney");//个人奖金

        String appLink = link;
        final StringBuilder mBuilder = new StringBuilder(appLink);
        // The separator depends on whether the link already has a query. Example: "page" with
        // profitAmount 12.5 and symbolName "X" starts "page?money=12.5&grants=...&product=X".
        if (appLink.contains("?")) {
            mBuilder.append("&money=" + profitAmount).append("&grants=" + appMoney).append("&product=" + symbolName)
                    .append("&buy_price=" + mOpenPrice).append("&sell_price=" + mClosePrice).append("&lot=" + mCurLot);
        } else {
            mBuilder.append("?money=" + profitAmount).append("&grants=" + appMoney).append("&product=" + symbolName)
                    .append("&buy_price=" + mOpenPrice).append("&sell_price=" + mClosePrice).append("&lot=" + mCurLot);
        }


        final String finalLink = ConfigUtil.instance().getDealStrUrl(mBuilder.toString());
        final String title = item.getString("title");
        if (!TextUtils.isEmpty(finalLink)) {
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    DataItemDetail mItem = new DataItemDetail();
                    mItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_URL_TAG, finalLink);

                    if (!TextUtils.isEmpty(title))
                        mItem.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, title);
                    mItem.setBooleanValue(ConfigType.CONFIG_TYPE_TYPE_HASBACK_TAG, true);
                    ActivityManager.showWebPageActivity(activity, mItem, AppMain.getAppString(R.string.btn_back));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    private void setShareListener(final Activity activity, final DataItemDetail item, ImageView iv, boolean isNeedAccount) {
        if (activity != null && !activity.isFinishing()) {
            String link = "";
            if (isNeedAccount) {
                link = item.getString("link") + "?key=@encrypName@";
            } else {
                link = item.getString("link");
            }
            String title = item.getString("title");
            String content = item.getString("content");

            final String url = ConfigUtil.instance().getDealStrUrl(link);
            String imageUrl = item.getString("url");

            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * Walks root → "data" → the account-type key → the tag as a string → "adPics". It returns
     * false when any step is missing or the JSON is malformed. With isAdsArray set and fewer than
     * two pictures, mItem holds only id, category and content, yet the method still returns true.
     */
    private boolean parseJson(String jsonStr, int tag, boolean isAdsArray) {
        boolean suc = false;
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject root = new JSONObject(jsonStr);
                JSONObject data = root.optJSONObject("data");
                if (data != null) {
                    JSONObject accountAds = data.optJSONObject(getKeyByAccountType());
                    if (accountAds != null) {
                        JSONObject itemJson = accountAds.optJSONObject(String.valueOf(tag));
                        if (itemJson != null) {
                            JSONArray array = itemJson.optJSONArray("adPics");
                            // If adPics is empty and isAdsArray is false, getJSONObject(0) throws;
                            // the catch then leaves suc false even though mItem was already
                            // created.
                            if (array != null && itemJson.length() > 0) {

                                mItem = new DataItemDetail();
                                mItem.setStringValue("id", itemJson.optString("id"));
                                mItem.setStringValue("category", itemJson.optString("category"));
                                mItem.setStringValue("content", itemJson.optString("content"));
                                if (isAdsArray) {
                                    if (array.length() > 1) {
                                        JSONObject picObject = array.getJSONObject(1);
                                        mItem.setStringValue("link", picObject.optString("link"));
                                        mItem.setStringValue("title", picObject.optString("title"));
                                        mItem.setStringValue("url", picObject.optString("url"));
                                    }
                                } else {
                                    JSONObject picObject = array.getJSONObject(0);
                                    mItem.setStringValue("link", picObject.optString("link"));
                                    mItem.setStringValue("title", picObject.optString("title"));
                                    mItem.setStringValue("url", picObject.optString("url"));
                                }
                                suc = true;
                            }
                        }
                    }
                }
            } catch (JSONException e) {
            }
        }
        return suc;
    }

    /**
     * ACC_TYPE_REAL maps to "real", ACC_TYPE_DEMO to "simulation", and any other account type to
     * "guest".
     */
    private String getKeyByAccountType() {
        return GTConfig.instance().getAccountType() == GTConfig.ACC_TYPE_REAL ? "real"
                : (GTConfig.instance().getAccountType() == GTConfig.ACC_TYPE_DEMO ? "simulation" : "guest");
    }

    /**
     * Adds 0.5 before truncating, which rounds positive values to the nearest pixel. Example: 130
     * dp at density 1.33 gives 172.9 + 0.5 = 173.4, so 173 px.
     */
    private int dip2px(float dpValue) {
        final float scale = AppMain.getApp().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


}

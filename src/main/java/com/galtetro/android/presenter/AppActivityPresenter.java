/*
 * Turns requests from web pages into native navigation. dealUrlToActiviy recognises urls
 * containing "intercepttag_" and decodes them. It builds a JSON object with a "func" name plus the
 * key=value pairs that follow "&", and passes it to dealWebviewJsFunc. dealWebviewJsFunc can also
 * take a JSON string directly. It matches func case-insensitively against a fixed set of names. It
 * then opens screens through ActivityManager, switches a MainActivity tab, or shows a login dialog
 * when the account type does not allow the action. All methods are static; showMainTab finds the
 * running MainActivity in ObjectSessionStore.
 */
package com.galtetro.android.presenter;

import android.app.Activity;

import com.galtetro.android.R;
import com.galtetro.android.app.ActivityManager;
import com.galtetro.android.app.AppMain;
import com.galtetro.android.app.GTConfig;
import com.galtetro.android.model.ConfigSettingDeal;
import com.galtetro.android.model.ConfigType;
import com.galtetro.android.model.DataManager;
import com.galtetro.android.terminal.GTSDataListener;
import com.galtetro.android.ui.MainActivity;
import com.galtetro.android.ui.dialog.LoginDialog;
import com.galtetro.android.ui.dialog.PopupConfirmDialog;
import com.galtetro.android.ui.trade.TradeBusiness;

import org.json.JSONException;
import org.json.JSONObject;

import www.com.library.app.AppActivities;
import www.com.library.app.Logger;
import www.com.library.app.ObjectSessionStore;
import www.com.library.model.DataItemDetail;
import www.com.library.util.JsonUtil;
import www.com.library.util.UrlEncode;

public class AppActivityPresenter extends BasePresenter {

    /**
     * Returns true when the url was turned into a call. It returns false for null, for a url
     * without the tag, or when building the JSON throws. Example: "x/intercepttag_chart&name=ABC/"
     * is decoded and loses its trailing slash. Its first part yields func "chart" and the next
     * part yields name "ABC", which gives {"func":"chart","name":"ABC"}.
     */
    public static boolean dealUrlToActiviy(Activity activity, String url) {
        if (url != null && url.contains("intercepttag_")) {
            url = UrlEncode.decode(url);
            // Without this the last value would keep the trailing slash, for example "ABC/".
            if (url.endsWith("/")) {
                url = url.substring(0, url.length() - 1);
            }
            JSONObject jsonObject = new JSONObject();
            if (url.contains("&")) {
                try {
                    String[] list = url.split("&");
                    String first = list[0];
                    // The underscore index is found in first but cut from url; since first is the
                    // start of url, the offsets match. func is everything after the first
                    // underscore in that part.
                    String firstVal = url.substring(first.indexOf("_") + 1, first.length());
                    jsonObject.put("func", firstVal);
                    for (int i = 1; i < list.length; i++) {
                        String mStr = list[i];
                        // Parts with no "=" are skipped. Each part splits at its first "=", so
                        // "a=b=c" gives key "a" and value "b=c", and a repeated key keeps its last
                        // value.
                        if (!mStr.contains("=")) {
                            continue;
                        }
                        jsonObject.put(mStr.substring(0, mStr.indexOf("=")), mStr.substring(mStr.indexOf("=") + 1, mStr.length()));
                    }
                    dealWebviewJsFunc(activity, jsonObject.toString());
                    return true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // With no "&", everything after the first underscore is the func, so
                    // "…intercepttag_news" gives "news".
                    String firstVal = url.substring(url.indexOf("_") + 1, url.length());
                    jsonObject.put("func", firstVal);
                    dealWebviewJsFunc(activity, jsonObject.toString());
                    return true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Input that JsonUtil does not accept as JSON is ignored, an unknown func does nothing, and a
     * JSONException is only printed.
     */
    public static void dealWebviewJsFunc(Activity activity, String jsonValue) {
        if (JsonUtil.isJsonData(jsonValue)) {
            try {
                JSONObject object = new JSONObject(jsonValue);
                String func = object.optString("func");
                if (func.equalsIgnoreCase("login")) {// 登录
                    // The account type is set to real before returning to login, with the home tab
                    // as the target.
                    GTConfig.instance().setAccountType(GTConfig.ACC_TYPE_REAL);
                    ActivityManager.backLogin(activity, ConfigType.TAB_HOME_TAG);
                } else if (func.equalsIgnoreCase("tabbar")) {/* 切换主界面*/
                    // optString gives "" for a missing key, so a missing or empty tabbarKey falls
                    // back to the home tab.
                    String tag = object.optString("tabbarKey");
                    if (tag == null || tag.length() < 1) {
                        tag = ConfigType.TAB_HOME_TAG;
                    }
                    showMainTab(tag);
                } else if (func.equalsIgnoreCase("goquote")) {/*切换到行情*/
                    // All activities but MainActivity are closed first. MainActivity is then
                    // looked up under its simple name plus GTSDataListener.mainNum, and when none
                    // is stored no tab changes.
                    AppActivities.getSingleton().popAllActivityExceptOne(MainActivity.class.getSimpleName());
                    MainActivity mainActivity = (MainActivity) ObjectSessionStore.getObject(MainActivity.class
                            .getSimpleName()
                            + GTSDataListener.mainNum);
                    if (mainActivity != null) {
                        mainActivity.setTabFragment(ConfigType.TAB_QUOTE_TAG, "");
                    }
                } else if (func.equalsIgnoreCase("forgotpassword")) {/*忘记密码*/
                    // Builds a URL-type item keyed by the forgot-password tag, with its own title
                    // and a back label.
                    DataItemDetail item = new DataItemDetail();
                    item.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.FORGET_PWD_TAG);
                    item.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_URL_TAG);
                    item.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string
                            .forget_title));
                    ActivityManager.showWebPageActivity(activity, item, AppMain.getAppString(R.string
                            .btn_back));
                } else if (func.equalsIgnoreCase("openaccount")) {/*新加用户*/
                    // "real" in any case selects a real account, any other non-empty value selects
                    // demo, and a missing value selects real.
                    String tag = object.optString("accounttype");
                    if (tag != null && tag.length() >= 1) {
                        if (tag.equalsIgnoreCase("real")) {
                            tag = ConfigType.ADD_LOGIN_REAL_TAG;
                        } else {
                            tag = ConfigType.ADD_LOGIN_DEMO_TAG;
                        }
                    } else {
                        tag = ConfigType.ADD_LOGIN_REAL_TAG;
                    }
                    ActivityManager.showOpenAccount(activity, tag);
                } else if (func.equalsIgnoreCase("live800")) {/*live800*/
                    ConfigSettingDeal mDeal = new ConfigSettingDeal();
                    mDeal.openContact(activity, ConfigType.SERVICE_CENTER_TAG, "web");
                } else if (func.equalsIgnoreCase("chart")) {/* K 线图 */
                    String name = object.optString("name");
                    if (name != null && name.length() >= 1) {
                        // Looks up the quote by name and opens the chart with its CodeId and Zone.
                        // If the quote is not found, it only logs that quote data is still
                        // loading.
                        DataItemDetail itemDetail = DataManager.instance().getTickModel(name);
                        if (itemDetail != null) {
                            ActivityManager.showChartActivity(activity, itemDetail.getInt("CodeId"),
                                    itemDetail.getInt("Zone"), 0);
                        } else {
                            Logger.e("行情数据正在加载中。。。 ");
                        }
                    }
                } else if (func.equalsIgnoreCase("market")) {/* 下单 */
                    DataItemDetail itemDetail;
                    // uicode, parsed as an integer, takes precedence over name; isNull is true for
                    // a missing key or a JSON null. With neither key present, nothing happens.
                    if (!object.isNull("uicode")) {
                        String uicode = object.optString("uicode");
                        itemDetail = DataManager.instance().getTickModel(Integer.valueOf(uicode).intValue());
                    } else if (!object.isNull("name")) {
                        String name = object.optString("name");
                        itemDetail = DataManager.instance().getTickModel(name);
                    } else {
                        return;
                    }
                    String direction = object.optString("direction");
                    // A missing or empty direction defaults to "1"; it is parsed as an integer for
                    // the order screen.
                    if (direction == null || direction.length() < 1) {
                        direction = "1";
                    }
                    if (itemDetail != null) {
                        // Guest accounts get a login dialog aimed at the quote tab. Other accounts
                        // must pass PreOrderCheck with the quote's Zone and TradeState before the
                        // order screen opens.
                        if (GTConfig.instance().getAccountType() == GTConfig.ACC_TYPE_GUEST) {
                            LoginDialog.showLoginDialog(activity, AppMain.getAppString(R.string.error_not_login), ConfigType.TAB_QUOTE_TAG);
                        } else {
                            if (TradeBusiness
                                    .PreOrderCheck(activity, itemDetail.getInt("Zone"), itemDetail.getInt(
                                            "TradeState"), true, false)) {
                                ActivityManager.showOrderActivity(activity, itemDetail, Integer.parseInt
                                                (direction),
                                        0);
                            }
                        }
                    } else {
                        Logger.e("行情数据正在加载中。。。 ");
                    }
                } else if (func.equalsIgnoreCase("quoteinfo")) {/*商品详情*/
                    // Like "chart", but opens the product detail screen with the product name from
                    // DataManager and the SubSymbolName.
                    String name = object.optString("name");
                    if (name != null && name.length() >= 1) {
                        DataItemDetail itemDetail = DataManager.instance().getTickModel(name);
                        if (itemDetail != null) {
                            ActivityManager.showPropertyActivity(activity, itemDetail.getInt("CodeId"),
                                            itemDetail.getInt("Zone"), DataManager.instance()
                                            .getPrdName(itemDetail),
                                    itemDetail.getString("SubSymbolName"));
                        } else {
                            Logger.e("行情数据正在加载中。。。 ");
                        }
                    }
                } else if (func.equalsIgnoreCase("addproduct")) {/*添加自选*/
                    ActivityManager.showEditOptionalActivity(activity, AppMain.getAppString(R.string
                            .quote_title_edit_product));
                } else if (func.equalsIgnoreCase("editproduct")) {/* 编辑自选*/
                    ActivityManager.showQuoteSelfAddActivity(activity);
                } else if (func.equalsIgnoreCase("news")) {/*财经资讯*/
                    ActivityManager.showNewsActivity(activity);
                } else if (func.equalsIgnoreCase("messagecenter")) {/*消息中心*/
                    ActivityManager.showBulletinActivity(activity, AppMain.getAppString(R.string
                            .system_bulletin));
                } else if (func.equalsIgnoreCase("setting")) {/*系统设置*/
                    ActivityManager.showSettingActivity(activity, ConfigType.SYSTEM_SETTING_TAG,
                            AppMain.getAppString(R
                                    .string.main_menu_item_my),
                            AppMain.getAppString(R.string.system_set_up));
                } else if (func.equalsIgnoreCase("deposit")) {/* 存款*/
                    // Deposit, withdrawal and profile share one rule. An account that is not real
                    // gets a login dialog aimed at the "myself" tab; a real account opens the
                    // configured web page for that tag.
                    if (GTConfig.instance().getAccountType() != GTConfig.ACC_TYPE_REAL) {
                        LoginDialog.showLoginDialog(activity, AppMain.getAppString(R.string.error_not_real), ConfigType.TAB_MYSELF_TAG);
                    } else {
                        ConfigSettingDeal mSettingDeal = new ConfigSettingDeal();
                        DataItemDetail mDepositDetail = mSettingDeal.getItemValue(ConfigType.DEPOSIT_TAG);
                        ActivityManager.showWebPageActivity(activity, mDepositDetail,
                                AppMain.getAppString(R
                                        .string.main_menu_item_my));
                    }
                } else if (func.equalsIgnoreCase("draw")) {/* 取款*/
                    if (GTConfig.instance().getAccountType() != GTConfig.ACC_TYPE_REAL) {
                        LoginDialog.showLoginDialog(activity, AppMain.getAppString(R.string.error_not_real), ConfigType.TAB_MYSELF_TAG);
                    } else {
                        ConfigSettingDeal mSettingDeal = new ConfigSettingDeal();
                        DataItemDetail mDrawDetail = mSettingDeal.getItemValue(ConfigType.DRAW_TAG);
                        ActivityManager.showWebPageActivity(activity, mDrawDetail,
                                AppMain.getAppString(R
                                        .string.main_menu_item_my));
                    }
                } else if (func.equalsIgnoreCase("myinfo")) {/* 我的资料*/
                    if (GTConfig.instance().getAccountType() != GTConfig.ACC_TYPE_REAL) {
                        LoginDialog.showLoginDialog(activity, AppMain.getAppString(R.string.error_not_real), ConfigType.TAB_MYSELF_TAG);
                    } else {
                        ConfigSettingDeal mSettingDeal = new ConfigSettingDeal();
                        DataItemDetail mInfoDetail = mSettingDeal.getItemValue(ConfigType.MY_INFO_TAG);
                        ActivityManager.showWebPageActivity(activity, mInfoDetail,
                                AppMain.getAppString(R
                                        .string.main_menu_item_my));
                    }
                } else if (func.equalsIgnoreCase("report")) { /*历史成交记录*/
                    // A missing or empty value defaults to "tradeRecord". The report page is
                    // opened as a URL_RGS item with a fixed title.
                    String tag = object.optString("value");
                    if (tag == null || tag.length() < 1) {
                        tag = "tradeRecord";
                    }
                    DataItemDetail mItem = new DataItemDetail();
                    mItem.setStringValue(ConfigType.CONFIG_TYPE_VALUE_TAG, tag);
                    mItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType
                            .CONFIG_TYPE_TYPE_URL_RGS_TAG);
                    mItem.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.REPORT_TAG);
                    mItem.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, "查询历史记录");
                    Logger.e("MoreFragment key = " + mItem.getString(ConfigType.CONFIG_TYPE_KEY_TAG));
                    ActivityManager.showWebPageActivity(activity, mItem,
                            AppMain.getAppString(R.string.main_menu_item_trade));
                } else if (func.equalsIgnoreCase("webview")) {/*webview*/
                    // A non-empty nativeFunc opens the page configured for that key, with the
                    // given title and a back button, and the url is ignored. Otherwise a non-empty
                    // url opens an ad-detail page built from title and url. With both empty,
                    // nothing opens.
                    String tag = object.optString("nativeFunc");
                    String url = object.optString("url");
                    String title = object.optString("title");
                    if (tag != null && tag.length() >= 1) {
                        DataItemDetail mItem = new DataItemDetail();
                        mItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_URL_TAG);
                        mItem.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, tag);
                        mItem.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, title);
                        mItem.setBooleanValue(ConfigType.CONFIG_TYPE_TYPE_HASBACK_TAG, true);
                        ActivityManager.showWebPageActivity(activity, mItem, AppMain.getAppString(R.string
                                .btn_back));
                    } else {
                        if (url != null && url.length() >= 1) {
                            ConfigSettingDeal mSettingDeal = new ConfigSettingDeal();
                            DataItemDetail item = mSettingDeal.getItemValue(ConfigType.ADS_DETAIL_TAG, title, url);
                            item.setBooleanValue(ConfigType.CONFIG_TYPE_TYPE_HASBACK_TAG, true);
                            ActivityManager.showWebPageActivity(activity, item, AppMain.getAppString(R.string
                                    .btn_back));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Does nothing, not even closing other activities, when no MainActivity is stored. The trade
     * tab is switched only once DataManager has an account; otherwise a loading dialog is shown
     * and the tab stays.
     */
    private static void showMainTab(String mCurTag) {

        MainActivity mainActivity = (MainActivity) ObjectSessionStore.getObject(MainActivity.class.getSimpleName
                ()
                + GTSDataListener.mainNum);
        if (mainActivity != null) {
            AppActivities.getSingleton().popAllActivityExceptOne(MainActivity.class.getSimpleName());
            if (mCurTag.equals(ConfigType.TAB_TRADE_TAG)) {
                if (!DataManager.instance().hasAccount()) {
                    PopupConfirmDialog dialog = PopupConfirmDialog.newInstance(mainActivity, "", AppMain
                            .getAppString(R.string.error_data_loading));
                    dialog.show();
                } else {
                    mainActivity.setTabFragment(mCurTag, "");
                }
            } else {
                mainActivity.setTabFragment(mCurTag, "");
            }
        }
    }
}

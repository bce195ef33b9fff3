package com.galtetro.android.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galtetro.android.R;
import com.galtetro.android.model.ConfigType;
import com.galtetro.android.terminal.GTSDataListener;
import com.galtetro.android.ui.MainActivity;
import com.galtetro.android.ui.SplashActivity;
import com.galtetro.android.ui.UserHelpActivity;
import com.galtetro.android.ui.WebPageActivity;
import com.galtetro.android.ui.account.LoginActivity;
import com.galtetro.android.ui.bulletin.BulletinDetailActivity;
import com.galtetro.android.ui.chart.ChartActivity;
import com.galtetro.android.ui.system.AppDesActivity;
import com.galtetro.android.ui.system.AppPrivacyActivity;
import com.galtetro.android.ui.system.AppSettingActivity;
import com.galtetro.android.ui.system.AppUserProtocolActivity;
import com.galtetro.android.ui.trade.OrderCloseActivity;
import com.galtetro.android.ui.trade.OrderModifyActivity;
import com.galtetro.android.ui.trade.TradeOrderActivity;

import www.com.library.app.AppActivities;
import www.com.library.app.ObjectSessionStore;
import www.com.library.model.DataItemDetail;

/**
 * Starts the app's screens with the extras each one reads. Screens the app has no class for open
 * the screen that does the job: a tab of MainActivity or a configured web page.
 */
public class ActivityManager {

    /** where: 0 or 15 auto-login and check the version, 16 reopens the settings, 17 nothing more. */
    public static void showMainTab(Activity act, String tag, int where) {
        Intent intent = new Intent(act, MainActivity.class);
        intent.putExtra("mCurTag", tag);
        intent.putExtra("where", where);
        act.startActivity(intent);
    }

    /** The push-launch extras are passed on as they are, the tag set after them. */
    public static void showMainTab(Activity act, String tag, Bundle extras) {
        Intent intent = new Intent(act, MainActivity.class);
        intent.putExtras(extras);
        intent.putExtra("mCurTag", tag);
        act.startActivity(intent);
    }

    /** Request code 100 makes a settings list refresh when a sub-list it opened returns. */
    public static void showSettingActivity(Activity act, String listTag, String backTitle, String title) {
        act.startActivityForResult(titled(act, AppSettingActivity.class, backTitle, title).putExtra("mTag", listTag), 100);
    }

    public static void showWebPageActivity(Activity act, DataItemDetail item, String leftTitle) {
        Intent intent = new Intent(act, WebPageActivity.class);
        intent.putExtra("mItem", item);
        intent.putExtra("left_title", leftTitle);
        act.startActivity(intent);
    }

    public static void showDesActivity(Activity act, String backTitle, String title) {
        act.startActivity(titled(act, AppDesActivity.class, backTitle, title));
    }

    public static void showHelpActivity(Activity act, boolean hasBtn, String backTitle, String title) {
        act.startActivity(titled(act, UserHelpActivity.class, backTitle, title).putExtra("hasBtn", hasBtn));
    }

    public static void showUserProtoclActivity(Activity act, String backTitle, String title) {
        act.startActivity(titled(act, AppUserProtocolActivity.class, backTitle, title));
    }

    public static void showPrivacyActivity(Activity act, String backTitle, String title) {
        act.startActivity(titled(act, AppPrivacyActivity.class, backTitle, title));
    }

    /** The password change is the configured page, opened with the login token. */
    public static void showModifyActivity(Activity act, String backTitle) {
        showWebPageActivity(act, webItem(ConfigType.MODIFY_PASS_TAG, ConfigType.CONFIG_TYPE_TYPE_URL_RGS_TAG,
                R.string.system_update_password_title), backTitle);
    }

    public static void showNewsActivity(Activity act) {
        showTab(act, ConfigType.TAB_NEWS_TAG);
    }

    public static void showBulletinActivity(Activity act, String backTitle) {
        showWebPageActivity(act, webItem(ConfigType.BULLENTIN_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_URL_TAG,
                R.string.system_bulletin), backTitle);
    }

    public static void showBulletinDetailActivity(Activity act, String backTitle, int dataId, String type, String language, String title) {
        Intent intent = new Intent(act, BulletinDetailActivity.class);
        intent.putExtra("mBackTitle", backTitle);
        intent.putExtra("mDataId", dataId);
        intent.putExtra("type", type);
        intent.putExtra("language", language);
        intent.putExtra("title", title);
        act.startActivity(intent);
    }

    public static void showSplashActivity(Activity act, String tag) {
        act.startActivity(new Intent(act, SplashActivity.class).putExtra("mCurTag", tag));
    }

    public static void showSplashActivity(Activity act, String tag, String title, String content, String customContent) {
        act.startActivity(new Intent(act, SplashActivity.class).putExtra("mCurTag", tag)
                .putExtra("mActivityTitle", title).putExtra("mActivityContent", content)
                .putExtra("mCustomContent", customContent));
    }

    /** Request code 101 lets MainActivity drop the chart caches when the chart returns. */
    public static void showChartActivity(Activity act, int uiCode, int zone, int fromType) {
        Intent intent = new Intent(act, ChartActivity.class);
        intent.putExtra("uiCode", uiCode);
        intent.putExtra("zone", zone);
        intent.putExtra("fromType", fromType);
        act.startActivityForResult(intent, 101);
    }

    /** The product's properties are shown on its chart screen. */
    public static void showPropertyActivity(Activity act, int uiCode, int zone, String prdName, String subSymbolName) {
        showChartActivity(act, uiCode, zone, 0);
    }

    /** direction 1 buys, 2 sells; fromType 0 quotes, 1 chart. */
    public static void showOrderActivity(Activity act, DataItemDetail tick, int direction, int fromType) {
        Bundle params = params(tick, fromType);
        params.putInt("direction", direction);
        params.putParcelable("tick", tick);
        act.startActivity(new Intent(act, TradeOrderActivity.class).putExtra("params", params));
    }

    /** The same "params" bundle becomes the close form's arguments. */
    public static void showCloseOrderActivity(Activity act, DataItemDetail position, int fromType) {
        Bundle params = params(position, fromType);
        params.putParcelable("position", position);
        act.startActivity(new Intent(act, OrderCloseActivity.class).putExtra("params", params));
    }

    /** The stop-loss/take-profit form of the position, with the same "params" bundle as the close form. */
    public static void showOrderModifyActivity(Activity act, DataItemDetail position, int fromType) {
        Bundle params = params(position, fromType);
        params.putParcelable("position", position);
        act.startActivity(new Intent(act, OrderModifyActivity.class).putExtra("params", params));
    }

    /** The self-select list is edited on the quote tab. */
    public static void showEditOptionalActivity(Activity act, String title) {
        showTab(act, ConfigType.TAB_QUOTE_TAG);
    }

    public static void showQuoteSelfAddActivity(Activity act) {
        showTab(act, ConfigType.TAB_QUOTE_TAG);
    }

    /** tag: ConfigType.ADD_LOGIN_REAL_TAG or ADD_LOGIN_DEMO_TAG, the configured page's key. */
    public static void showOpenAccount(Activity act, String tag) {
        showWebPageActivity(act, webItem(tag, ConfigType.CONFIG_TYPE_TYPE_URL_TAG, R.string.quote_title_open),
                AppMain.getAppString(R.string.btn_back));
    }

    /**
     * Opens the login screen, which returns to curTag. reset (session lost) also closes every other
     * screen but the main one. The login result (101) goes back to the caller.
     */
    public static void backLogin(Activity act, boolean reset, String curTag) {
        act.startActivityForResult(new Intent(act, LoginActivity.class).putExtra("curTag", curTag), 0);
        if (reset) {
            AppActivities.getSingleton().popAllActivityExceptOne(MainActivity.class.getSimpleName());
        }
    }

    public static void backLogin(Activity act, String curTag) {
        backLogin(act, false, curTag);
    }

    /** Switches the running main screen to a tab, or starts it on that tab. */
    private static void showTab(Activity act, String tag) {
        MainActivity main = (MainActivity) ObjectSessionStore.getObject(MainActivity.class.getSimpleName() + GTSDataListener.mainNum);
        if (main == null || main.isFinishing()) {
            showMainTab(act, tag, 17);
        } else {
            AppActivities.getSingleton().popAllActivityExceptOne(MainActivity.class.getSimpleName());
            main.setTabFragment(tag, "");
        }
    }

    private static Intent titled(Activity act, Class<?> cls, String backTitle, String title) {
        return new Intent(act, cls).putExtra("mBackTitle", backTitle).putExtra("mTitle", title);
    }

    private static DataItemDetail webItem(String key, String type, int titleId) {
        DataItemDetail item = new DataItemDetail();
        item.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, key);
        item.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, type);
        item.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(titleId));
        return item;
    }

    private static Bundle params(DataItemDetail item, int fromType) {
        Bundle params = new Bundle();
        params.putInt("fromType", fromType);
        params.putInt("uiCode", item.getInt("CodeId"));
        return params;
    }
}

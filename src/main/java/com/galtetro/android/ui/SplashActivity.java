/*
 * Routes on the "mCurTag" intent extra. The three notification tags finish this activity at once
 * and act on whatever activity is current. The ads tag shows a push-ads popup if that activity
 * allows it. The warning tag reads a nested "ext2" JSON and either jumps to the main quote tab or
 * shows a warning popup and posts a refresh on RxBus. Any other value is treated as a main-screen
 * tab name. The stored MainActivity is looked up under its simple class name plus
 * GTSDataListener.mainNum, all other activities are popped, and it switches tab, with the trade
 * tab gated by account checks.
 */
package com.galtetro.android.ui;

import android.app.Activity;
import android.os.Bundle;

import com.gwtsz.android.rxbus.RxBus;
import com.gwtsz.chart.output.utils.ChartConfig;
import com.galtetro.android.R;
import com.galtetro.android.app.AppMain;
import com.galtetro.android.app.GTConfig;
import com.galtetro.android.model.ConfigType;
import com.galtetro.android.model.DataManager;
import com.galtetro.android.terminal.GTSDataListener;
import com.galtetro.android.ui.account.LoginActivity;
import com.galtetro.android.ui.chart.ChartActivity;
import com.galtetro.android.ui.dialog.PopupConfirmDialog;
import com.galtetro.android.ui.dialog.PushAdsPopWindow;
import com.galtetro.android.ui.trade.TradeOrderActivity;
import com.galtetro.android.ui.warnings.otherviews.WarningPopWindow;

import org.json.JSONException;
import org.json.JSONObject;

import www.com.library.app.AppActivities;
import www.com.library.app.ObjectSessionStore;
import www.com.library.model.DataItemDetail;
import www.com.library.util.JsonUtil;

/**
 * Description：根据传入的标签处理通知点击并跳转到相应界面
 */

public class SplashActivity extends BaseActivity {
    @Override
    protected int getLayoutView() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initLayoutView() {
        // The intent must carry mCurTag, since it is dereferenced without a null check.
        String mCurTag = getIntent().getStringExtra("mCurTag");
        if (mCurTag.equals("notification_tag")) {
            finish();
        } else if (mCurTag.equals("notification_ads_tag")) {
            // finish only schedules closing, so the rest of the branch still runs against the
            // current activity.
            finish();
            BaseActivity activity = (BaseActivity) AppActivities.getSingleton().currentActivity();
            // The cast assumes the current activity is a BaseActivity; the popup appears only when
            // that activity sets hasAllowPushAdsDialog and the intent carries the extra JSON.
            if (activity != null && activity.hasAllowPushAdsDialog
                    && getIntent().getStringExtra("mCustomContent") != null) {
                String mActivityTitle = getIntent().getStringExtra("mActivityTitle");
                String mActivityContent = getIntent().getStringExtra("mActivityContent");
                String mCustomContent = getIntent().getStringExtra("mCustomContent");
                try {
                    // Malformed extra JSON prints a stack trace and shows no popup.
                    JSONObject obj = new JSONObject(mCustomContent);
                    PushAdsPopWindow dialog = new PushAdsPopWindow(activity, obj
                            , mActivityTitle, mActivityContent);
                    dialog.show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (mCurTag.equals("notification_warning_tag")) {
            finish();

            Activity activity = AppActivities.getSingleton().currentActivity();
            // No warning UI appears over the order, welcome, help or login screens, or over a
            // chart in landscape (isScreenPort false).
            if (activity != null && !(activity instanceof TradeOrderActivity)
                    && !(activity instanceof WelcomeActivity) && !(activity instanceof UserHelpActivity)
                    && !(activity instanceof LoginActivity)
                    && !(activity instanceof ChartActivity && !ChartConfig.instance().isScreenPort())
                    && getIntent().getStringExtra("mCustomContent") != null) {
                String mActivityTitle = getIntent().getStringExtra("mActivityTitle");
                String mActivityContent = getIntent().getStringExtra("mActivityContent");
                String mCustomContent = getIntent().getStringExtra("mCustomContent");
                DataItemDetail mItem = new DataItemDetail();
                try {
                    JSONObject obj = new JSONObject(mCustomContent);

                    if (!obj.isNull("ext2")) {
                        String jsonStr = obj.getString("ext2");
                        // ext2 holds a JSON string, so it is parsed a second time and its fields
                        // are copied into mItem.
                        JSONObject jsonObj = new JSONObject(jsonStr);
                        if (jsonObj != null) {
                            JsonUtil.toDataItemDetail(mItem, jsonObj);
                        }
                    }
                    if (mItem != null) {
                        String type = mItem.getString("type");
                        // Types "3", "4" and "5" return to MainActivity on the quote tab without a
                        // popup; any other type shows the warning popup. Any exception on the way
                        // is caught and only printed.
                        if (type.equals("3") || type.equals("4") || type.equals("5")) {
                            AppActivities.getSingleton().popAllActivityExceptOne(MainActivity.class.getSimpleName());
                            MainActivity main = (MainActivity) ObjectSessionStore.getObject(MainActivity.class.getSimpleName()
                                    + GTSDataListener.mainNum);
                            if (main != null) {
                                main.setTabFragment(ConfigType.TAB_QUOTE_TAG, "");
                            }
                        } else {
                            WarningPopWindow.showWarningPopWindow(activity, obj, mActivityTitle, mActivityContent);
                            // Subscribers to "warningMsg" receive a bundle whose "warningMsg" key
                            // holds "refreshWarningData".
                            RxBus.getInstance().post("warningMsg", bundleRxBus("refreshWarningData"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else {
            MainActivity main = (MainActivity) ObjectSessionStore.getObject(MainActivity.class.getSimpleName()
                    + GTSDataListener.mainNum);
            // When no MainActivity is stored under the key, nothing happens for a tab tag.
            if (main != null) {
                AppActivities.getSingleton().popAllActivityExceptOne(MainActivity.class.getSimpleName());
                if (mCurTag.equals(ConfigType.TAB_TRADE_TAG)) {
                    // Guests switch to the trade tab directly; a non-guest with no account gets an
                    // error confirm dialog and stays on the current tab; otherwise the tab
                    // switches.
                    if(GTConfig.instance().getAccountType() == GTConfig.ACC_TYPE_GUEST) {
                        main.setTabFragment(mCurTag, "");
                    }else if (!DataManager.instance().hasAccount()) {
                        PopupConfirmDialog dialog = PopupConfirmDialog.newInstance(main, ""
                                , AppMain.getAppString(R.string.error_data_process));
                        dialog.show();
                    } else {
                        main.setTabFragment(mCurTag, "");
                    }
                } else {
                    main.setTabFragment(mCurTag, "");
                }
            }
        }
    }

    @Override
    protected void initViewData() {
    }

    /**
     * Builds a one-entry bundle keyed "warningMsg"; synchronized on this activity instance.
     */
    protected synchronized Bundle bundleRxBus(String object) {
        Bundle bundle = new Bundle();
        bundle.putString("warningMsg", object);
        return bundle;
    }
}

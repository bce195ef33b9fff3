package com.galtetro.android.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.gwtsz.android.rxbus.RxBus;
import com.gwtsz.chart.output.utils.ChartConfig;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.galtetro.android.R;
import com.galtetro.android.app.ActivityManager;
import com.galtetro.android.app.AppMain;
import com.galtetro.android.app.GTConfig;
import com.galtetro.android.model.ConfigType;
import com.galtetro.android.terminal.GTSDataListener;
import com.galtetro.android.ui.account.LoginActivity;
import com.galtetro.android.ui.bulletin.BulletinDetailActivity;
import com.galtetro.android.ui.chart.ChartActivity;
import com.galtetro.android.ui.dialog.BaseDialog;
import com.galtetro.android.ui.dialog.PushAdsPopWindow;
import com.galtetro.android.ui.trade.TradeOrderActivity;
import com.galtetro.android.ui.warnings.otherviews.WarningPopWindow;
import com.galtetro.android.utils.SensorsEventUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import www.com.library.app.AppActivities;
import www.com.library.app.Logger;
import www.com.library.app.ObjectSessionStore;
import www.com.library.dialog.BasePopWindow;
import www.com.library.model.DataItemDetail;
import www.com.library.util.DeviceUtil;
import www.com.library.util.DoubleConverter;
import www.com.library.util.JsonUtil;
import www.com.library.view.LoadingDialog;

// 处理极光推送的广播

public class MessageReceiver extends BroadcastReceiver {

    private String mActivityTitle;
    private Context mContext;
    private String mCustomContent;
    private String mActivityContent;

    @Override
    public void onReceive(Context context, Intent intent) {

        mContext = context;
        Bundle bundle = intent.getExtras();
        Logger.e("[MyReceiver] onReceive - " + intent.getAction());

        // The action strings and extra keys are JPush's broadcast contract; each branch reads only
        // the extras that action carries.
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            Logger.e("[MyReceiver] 接收Registration Id : " + regId);

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Logger.e("[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            mCustomContent = bundle.getString("cn.jpush.android.EXTRA");
            mActivityTitle = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
            mActivityContent = bundle.getString("cn.jpush.android.ALERT");
            Logger.e("[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId + ", " + mCustomContent
                    + "mActivityTitle: " + mActivityTitle + ", mActivityContent=" + mActivityContent);

            processMessage();

            try {
                JSONObject properties = new JSONObject();
                properties.put("msg_title", mActivityTitle);
                properties.put("msg_id", notifactionId);
                SensorsDataAPI.sharedInstance().track("AppReceivedNotification", properties);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {

            // A tapped notification is handled only while the app is running; otherwise this
            // receiver does nothing with it.
            if (AppMain.isAppRun()) {
                // The fields are overwritten here and read by clickNotification and its helpers,
                // so they must be set before that call.
                mCustomContent = bundle.getString("cn.jpush.android.EXTRA");
                mActivityTitle = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
                mActivityContent = bundle.getString("cn.jpush.android.ALERT");
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                SensorsEventUtils.OpenNotificationEvent(notifactionId + "", mActivityTitle, AppMain.getAppString(R.string.gts2_app_name));

                Logger.e("[MyReceiver] MessageReceiver用户点击打开了通知: " + mCustomContent + "..." + "mActivityTitle:"
                        + mActivityTitle + ", mActivityContent=" + mActivityContent);

                clickNotification();
            }
        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            Logger.e("[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            Logger.e("[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Logger.e("[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    private void processMessage() {
        // Null, empty and one-character extras are skipped; any real JSON object payload is at
        // least "{}".
        if (mCustomContent != null && mCustomContent.length() > 1) {

            // Manufacturer names are compared case-insensitively; any brand not listed is counted
            // as "other".
            String DeviceManufacturer = DeviceUtil.instance().getDeviceManufacturer();
            if (DeviceManufacturer.equalsIgnoreCase("xiaomi")) {
                MobclickAgent.onEvent(mContext, "Push_Receiver_xiaomi");
            } else if (DeviceManufacturer.equalsIgnoreCase("huawei")) {
                MobclickAgent.onEvent(mContext, "Push_Receiver_huawei");
            } else if (DeviceManufacturer.equalsIgnoreCase("meizu")) {
                MobclickAgent.onEvent(mContext, "Push_Receiver_meizu");
            } else if (DeviceManufacturer.equalsIgnoreCase("oppo")) {
                MobclickAgent.onEvent(mContext, "Push_Receiver_oppo");
            } else if (DeviceManufacturer.equalsIgnoreCase("vivo")) {
                MobclickAgent.onEvent(mContext, "Push_Receiver_vivo");
            } else {
                MobclickAgent.onEvent(mContext, "Push_Receiver_other");
            }

            try {
                JSONObject obj = new JSONObject(mCustomContent);
                // A non-null "type" marks a message-centre push. It bumps the stored unread
                // counter and asks listeners to refresh. clickNotification resets that counter to
                // 0.
                if (!obj.isNull("type")) {
                    int count = GTConfig.instance().getNotifiCount(GTConfig.PREF_NOTIFICATION_COUNT);
                    count += 1;
                    GTConfig.instance().saveNotifiCount(GTConfig.PREF_NOTIFICATION_COUNT, count);
                    RxBus.getInstance().post("REPLY_RFRESH_MESSAGE", true);// 刷新消息

                } else if (obj.optString("source").equals("ims")) {
                    if (obj.optString("msgType").equals("1")) {
                        pushActivityProcess(mActivityTitle, mActivityContent, obj, 1);
                    } else if (obj.optString("msgType").equals("2")) {
                        pushActivityProcess(mActivityTitle, mActivityContent, obj, 2);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void pushActivityProcess(String mActivityTitle, String mActivityContent, JSONObject obj, int messageType) {
        // Assumes the top activity is a BaseActivity, because hasAllowPushAdsDialog is read from
        // it.
        BaseActivity currentActivity = (BaseActivity) AppActivities.getSingleton().currentActivity();
        if (messageType == 1) { // 详情活动推广消息

            // Ads popups appear only on screens that set hasAllowPushAdsDialog.
            if (currentActivity != null && currentActivity.hasAllowPushAdsDialog) { // 活动页面存在时，才判断是否弹出

                if (obj != null && obj.optString("contentType") != null) {
                    PushAdsPopWindow adsPopWindow = new PushAdsPopWindow(currentActivity, obj, mActivityTitle, mActivityContent);
                    adsPopWindow.show();
                }
            }
        } else { // 警报消息

            // Warning popups are kept off the trade order, welcome, help and login screens, and
            // off the chart screen when it is in landscape.
            if (currentActivity != null && !(currentActivity instanceof TradeOrderActivity) && !(currentActivity instanceof WelcomeActivity)
                    && !(currentActivity instanceof UserHelpActivity) && !(currentActivity instanceof LoginActivity)
                    && (!(currentActivity instanceof ChartActivity) || ChartConfig.instance().isScreenPort())
            ) { // 活动页面存在时，才判断是否弹出

                if (obj != null && obj.optString("contentType") != null) {
                    DataItemDetail mItem = new DataItemDetail();
                    try {
                        // "ext2" holds a JSON object encoded as a string, so it is parsed a second
                        // time before being copied into mItem.
                        if (!obj.isNull("ext2")) {
                            String jsonString = obj.getString("ext2");
                            JSONObject jsonObject = new JSONObject(jsonString);
                            if (jsonObject != null) {
                                JsonUtil.toDataItemDetail(mItem, jsonObject);
                            }
                        }
                        if (mItem != null) {
                            String type = mItem.getString("type");
                            // Any parse or lookup failure in this block is caught below, and then
                            // no popup is shown.
                            if (!type.equals("3") && !type.equals("4")
                                    && !type.equals("5")) { // 类型3、4、5不弹出预警窗口
                                WarningPopWindow.showWarningPopWindow(currentActivity, obj, mActivityTitle, mActivityContent);

                                // Posted only after a popup is shown, so the warning list
                                // refreshes only for types that pop up.
                                RxBus.getInstance().post("warningMsg", bundleRxBus("refreshWarningData"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    /**
     * Wraps the value under the key "warningMsg", the same name as the RxBus event it is posted
     * with.
     */
    protected synchronized Bundle bundleRxBus(String object) {

        Bundle bundle = new Bundle();
        bundle.putString("warningMsg", object);
        return bundle;
    }

    /**
     * Order matters here. First the analytics event, then clearing the shared dialogs, then
     * resetting the unread state, and only then routing on the payload. Routing checks "appUrl"
     * first, then "ims", and falls back to a bulletin.
     */
    public void clickNotification() {
        if (mCustomContent != null && mCustomContent.length() > 1) {
            try {
                String DeviceManufacturer = DeviceUtil.instance().getDeviceManufacturer();
                if (DeviceManufacturer.equalsIgnoreCase("xiaomi")) {
                    MobclickAgent.onEvent(mContext, "Push_Click_xiaomi");
                } else if (DeviceManufacturer.equalsIgnoreCase("huawei")) {
                    MobclickAgent.onEvent(mContext, "Push_Click_huawei");
                } else if (DeviceManufacturer.equalsIgnoreCase("meizu")) {
                    MobclickAgent.onEvent(mContext, "Push_Click_meizu");
                } else if (DeviceManufacturer.equalsIgnoreCase("oppo")) {
                    MobclickAgent.onEvent(mContext, "Push_Click_oppo");
                } else if (DeviceManufacturer.equalsIgnoreCase("vivo")) {
                    MobclickAgent.onEvent(mContext, "Push_Click_vivo");
                } else {
                    MobclickAgent.onEvent(mContext, "Push_Click_other");
                }

                // MainActivity is looked up by its simple name plus GTSDataListener.mainNum; the
                // dialogs are cleared only while it is alive.
                MainActivity mainActivity = (MainActivity) ObjectSessionStore.getObject(MainActivity.class.getSimpleName() + GTSDataListener.mainNum);
                if (mainActivity != null && !mainActivity.isFinishing()) {
                    if (LoadingDialog.instance() != null) {
                        LoadingDialog.instance().dismiss();
                    }
                    if (BaseDialog.instance() != null) {
                        BaseDialog.instance().dismiss();
                    }
                    if (BasePopWindow.instance() != null) {
                        BasePopWindow.instance().hidden();
                    }

                }

                Logger.e("推送消息：" + mCustomContent);
                GTConfig.instance().hasNotify = true;
                GTConfig.instance().saveNotifiCount(GTConfig.PREF_NOTIFICATION_COUNT, 0);

                RxBus.getInstance().post("REPLY_RFRESH_MESSAGE", true);// 刷新消息

                JSONObject obj = new JSONObject(mCustomContent);

                if (!obj.isNull("appUrl")) {
                    processAppUrlMessage(obj.getString("appUrl"));
                } else if (obj.optString("source").equals("ims")) {

                    if (!obj.isNull("msgType")) {

                        if (obj.optString("msgType").equals("1")) {
                            processPushActivity(mActivityTitle, mActivityContent, mCustomContent, "notification_ads_tag");
                        } else if (obj.optString("msgType").equals("2")) {
                            processPushActivity(mActivityTitle, mActivityContent, mCustomContent, "notification_warning_tag");
                        }
                    }
                } else {
                    // Bulletin fallback: the language defaults to zh_CN and contentType is always
                    // "1".
                    String language = "zh_CN";
                    if (!obj.isNull("lang")) {
                        language = obj.getString("lang");
                    }

                    String mDataId = "";//公告id
                    if (!obj.isNull("dataid")) {
                        mDataId = obj.getString("dataid");
                    }

                    String contentType = "1";

                    processCustomMessage(DoubleConverter.toIntData(mDataId), contentType, language);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void processAppUrlMessage(String appUrl) {
        if (appUrl != null && appUrl.length() > 0) {
            Activity currentActivity = AppActivities.getSingleton().currentActivity();
            if (currentActivity != null) {
                String mCurTag = "notification_tag";
                // While LoginActivity is in the stack, the tag stays "notification_tag" whatever
                // the URL says.
                if (AppActivities.getSingleton().isStackActivity(LoginActivity.class.getSimpleName())) {
                    mCurTag = "notification_tag";
                } else if (appUrl.contains("https://gts2shouye")) {
                    mCurTag = ConfigType.TAB_HOME_TAG;
                } else if (appUrl.contains("https://gts2hangqing")) {
                    mCurTag = ConfigType.TAB_QUOTE_TAG;
                } else if (appUrl.contains("https://gts2jiaoyi")) {
                    mCurTag = ConfigType.TAB_TRADE_TAG;
                } else if (appUrl.contains("https://gts2jiepan")) {
                    mCurTag = ConfigType.TAB_ONLIVE_TAG;
                }
                ActivityManager.showSplashActivity(currentActivity, mCurTag);
            } else {
                // With no foreground activity the app is started from its launch intent on the
                // home tab; appUrl is not passed on in this path.
                try {
                    Logger.e("从通知栏启动应用程序。。。");
                    Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(
                            AppMain.getApp().getPackageName());
                    // NEW_TASK is required because this context is a receiver, not an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    intent.putExtra("where", 0);
                    intent.putExtra("mCurTag", ConfigType.TAB_HOME_TAG);
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    // Any failure here, including a null launch intent, only shows this toast.
                    Toast.makeText(mContext, "没有安装", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private void processCustomMessage(int dataid, String contentType, String language) {
        Activity currentActivity = AppActivities.getSingleton().currentActivity();
        if (currentActivity != null) {
            // The new detail page is started before the old one is finished, so at most one
            // bulletin detail stays open.
            ActivityManager.showBulletinDetailActivity(currentActivity, AppMain.getAppString(R.string.system_notice_detail), dataid, contentType, language, mActivityTitle);
            if (currentActivity instanceof BulletinDetailActivity) {// 如果当前界面是公告详情，则关闭旧的详情页
                currentActivity.finish();
            }
        } else {
            try {
                Logger.e("从通知栏启动应用程序。。。");
                Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(
                        AppMain.getApp().getPackageName());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                // where=15 with title, mDataId, type and language extras for the launched activity
                // to read.
                intent.putExtra("where", 15);
                intent.putExtra("mCurTag", ConfigType.TAB_HOME_TAG);
                intent.putExtra("title", mActivityTitle);
                intent.putExtra("mDataId", dataid);
                intent.putExtra("type", contentType);
                intent.putExtra("language", language);
                mContext.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(mContext, "没有安装", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void processPushActivity(String mActivityTitle, String mActivityContent, String mCustomContent, String mCurTag) {
        Activity currentActivity = AppActivities.getSingleton().currentActivity();
        if (currentActivity != null) {
            // A tap that arrives while the chart screen is in landscape is dropped.
            if (!(currentActivity instanceof ChartActivity) || ChartConfig.instance().isScreenPort()) { // 横屏状态的图表页面不处理
                ActivityManager.showSplashActivity(currentActivity, mCurTag, mActivityTitle, mActivityContent, mCustomContent);
            }
        } else {
            try {
                Logger.e("从通知栏启动应用程序。。。");
                Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(
                        AppMain.getApp().getPackageName());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                // Shares where=15 with processCustomMessage but uses other extra keys:
                // mActivityTitle, mActivityContent and mCustomContent.
                intent.putExtra("where", 15);
                intent.putExtra("mCurTag", ConfigType.TAB_HOME_TAG);
                intent.putExtra("mActivityTitle", mActivityTitle);
                intent.putExtra("mActivityContent", mActivityContent);
                intent.putExtra("mCustomContent", mCustomContent);
                mContext.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(mContext, "没有安装", Toast.LENGTH_LONG).show();
            }
        }
    }
}

/*
 * Handles push broadcasts by their action string. Most actions are only logged, but an opened
 * notification stores its extra JSON, title and alert in fields. If the app is not running, it
 * then calls clickNotification. That method records an analytics click event and resets the stored
 * notification counter to zero, announcing the reset on RxBus. It then starts this app's launch
 * intent through one of three helpers, chosen by the extra's keys: appUrl, an "ims" source, or
 * dataid and lang. The fields carry state from onReceive to the helpers, so onReceive must fill
 * them before clickNotification runs.
 */
package com.galtetro.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.gwtsz.android.rxbus.RxBus;
import com.galtetro.android.app.AppMain;
import com.galtetro.android.app.GTConfig;
import com.galtetro.android.model.ConfigType;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import www.com.library.app.Logger;
import www.com.library.util.DeviceUtil;
import www.com.library.util.DoubleConverter;

/**
 * Description:极光推送接收器
 */

public class RemoteMessageReceiver extends BroadcastReceiver {
    /**
     * These three fields are set only in the notification-opened branch and read by
     * clickNotification; other actions leave them untouched.
     */
    private String mActivityTitle;
    private String mActivityContent;
    private String mCustomContent;
    /**
     * Saved on every broadcast so the helpers can start activities and show toasts outside
     * onReceive.
     */
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.mContext = context;
        Bundle bundle = intent.getExtras();
        Logger.e("[MyReceiver] onReceive - " + intent.getAction());

        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {   //注册成功时回调
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            Logger.e("[MyReceiver] 接收Registration Id : " + regId);

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {   //接收到自定义消息时回调
            Logger.e("[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {  //接收到推送下来的通知 
            bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {     //用户点击打开了通知
            mCustomContent = bundle.getString("cn.jpush.android.EXTRA");
            mActivityTitle = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
            mActivityContent = bundle.getString("cn.jpush.android.ALERT");
            // While the app is running, the fields are still filled but nothing is launched or
            // counted.
            if (!AppMain.isAppRun()) {
                Logger.e("[MyReceiver] RemoteMessageReceiver用户点击打开了通知: " + mCustomContent);
                clickNotification();
            }
        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent
                .getAction())) {   //接收到自定义网页消息时回调
            Logger.e("[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {    //实现连接状态通知
            // Defaults to false when the broadcast lacks the connection extra.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            Logger.e("[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Logger.e("[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    private void processMessage() {
        try {
            if ((null == mCustomContent) || mCustomContent.length() <= 1) {

                return;
            }
            JSONObject jsonObject = new JSONObject(mCustomContent);

            if (!jsonObject.isNull("type")) {
                int messageNum = GTConfig.instance().getNotifiCount(GTConfig.PREF_NOTIFICATION_COUNT);
                messageNum++;
                GTConfig.instance().saveNotifiCount(GTConfig.PREF_NOTIFICATION_COUNT, messageNum);
                RxBus.getInstance().post("REPLY_RFRESH_MESSAGE", true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Description：点击通知栏跳转到应用程序, 并进入相应界面或执行操作
     */
    public void clickNotification() {
        try {
            // A null or one-character extra returns before any analytics or counter change; for
            // example "{" is skipped, while "{}" (length 2) goes on and takes the dataid branch
            // with defaults.
            if ((null == mCustomContent) || mCustomContent.length() <= 1) {
                return;
            }

            // The event name comes from a case-insensitive match against five manufacturer names,
            // falling back to "Push_Click_other".
            String deviceManufacturer = DeviceUtil.instance().getDeviceManufacturer();
            if (deviceManufacturer.equalsIgnoreCase("xiaomi")) {
                MobclickAgent.onEvent(mContext, "Push_Click_xiaomi");
            } else if (deviceManufacturer.equalsIgnoreCase("huawei")) {
                MobclickAgent.onEvent(mContext, "Push_Click_huawei");
            } else if (deviceManufacturer.equalsIgnoreCase("meizu")) {
                MobclickAgent.onEvent(mContext, "Push_Click_meizu");
            } else if (deviceManufacturer.equalsIgnoreCase("oppo")) {
                MobclickAgent.onEvent(mContext, "Push_Click_oppo");
            } else if (deviceManufacturer.equalsIgnoreCase("vivo")) {
                MobclickAgent.onEvent(mContext, "Push_Click_vivo");
            } else {
                MobclickAgent.onEvent(mContext, "Push_Click_other");
            }

            // Parsing happens after the analytics event, so a malformed extra still counts as a
            // click, but the JSONException then skips the counter reset, the RxBus post and any
            // launch.
            JSONObject jsonObject = new JSONObject(mCustomContent);
            // The counter goes to zero before the RxBus "REPLY_RFRESH_MESSAGE" post, so
            // subscribers that read it on refresh see the cleared value.
            GTConfig.instance().saveNotifiCount(GTConfig.PREF_NOTIFICATION_COUNT, 0);
            RxBus.getInstance().post("REPLY_RFRESH_MESSAGE", true);

            // Precedence is appUrl first, then source "ims"; optString returns "" for missing
            // keys, so equals never sees null. An "ims" message whose msgType is not "1" launches
            // nothing.
            if (!jsonObject.isNull("appUrl")) {
                processAppUrlMessage(jsonObject.getString("appUrl"));
            } else if (jsonObject.optString("source").equals("ims")) {
                if (jsonObject.optString("msgType").equals("1")) {
                    processPushActivity(mActivityTitle, mActivityContent, mCustomContent);
                }
            } else {
                // contentType is always "1" here; dataid and lang fall back to "" and "zh_CN" when
                // the key is absent or JSON null.
                String contentType = "1", mDataId = "", language = "zh_CN";

                if (!jsonObject.isNull("lang")) {
                    language = jsonObject.getString("lang");
                }
                if (!jsonObject.isNull("dataid")) {
                    mDataId = jsonObject.getString("dataid");
                }
                // The dataid string is converted to an int by DoubleConverter before it becomes
                // the mDataId extra.
                processCustomMessage(DoubleConverter.toIntData(mDataId)
                        , contentType, language);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Each launch helper starts this app's own launch intent with the same flags, "where" and
     * mCurTag extras; mCurTag is the home tab, except that this one names the tab the app URL
     * links to. NEW_TASK is needed because the context comes from a receiver, not an activity. If
     * no launch intent exists, the catch shows the toast.
     */
    private void processAppUrlMessage(String appUrl) {
        Intent intent = null;

        try {
            Logger.e("从通知栏启动应用程序。。。");
            intent = mContext.getPackageManager().getLaunchIntentForPackage(AppMain.getApp().getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.putExtra("where", 15);
            String mCurTag = ConfigType.TAB_HOME_TAG;
            // The URL is tested against the markers in order, so one holding several markers gets
            // the first match; a URL with none keeps the home tab.
            if (appUrl.contains("https://gts2hangqing")) {
                mCurTag = ConfigType.TAB_QUOTE_TAG;
            } else if (appUrl.contains("https://gts2jiaoyi")) {
                mCurTag = ConfigType.TAB_TRADE_TAG;
            } else if (appUrl.contains("https://gts2jiepan")) {
                mCurTag = ConfigType.TAB_ONLIVE_TAG;
            }
            intent.putExtra("mCurTag", mCurTag);
            mContext.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(mContext, "没有安装", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens on the home tab and adds the numeric data id, the content type and the language as
     * extras.
     */
    private void processCustomMessage(int dataId, String contentType, String language) {
        Logger.e("从通知栏启动应用程序。。。");
        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(AppMain.getApp().getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.putExtra("where", 15);
        intent.putExtra("mCurTag", ConfigType.TAB_HOME_TAG);
        intent.putExtra("mDataId", dataId);
        intent.putExtra("type", contentType);
        intent.putExtra("language", language);
        mContext.startActivity(intent);
    }

    /**
     * The parameters shadow the fields of the same names; the raw extra JSON is forwarded
     * unchanged, together with the title and alert, for the launched screen to parse.
     */
    private void processPushActivity(String mActivityTitle, String mActivityContent, String mCustomContent) {
        Intent intent = null;

        try {
            Logger.e("从通知栏启动应用程序。。。");
            intent = mContext.getPackageManager().getLaunchIntentForPackage(AppMain.getApp().getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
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

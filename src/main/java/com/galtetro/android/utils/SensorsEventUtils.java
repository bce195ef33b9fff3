/*
 * Sends analytics data to the Sensors Data SDK's shared instance as custom events, one install
 * event, or user profile properties. Each static method is independent. It builds its own
 * JSONObject, makes one SDK call, and catches the error on failure by printing the stack trace, so
 * the caller never learns that an event was dropped. The IncidentEvent enum maps constants to
 * event-name strings. profileSet reads the current account type, name and stored per-account flags
 * from GTConfig to derive an identity tag.
 */
package com.galtetro.android.utils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.galtetro.android.app.AppMain;
import com.galtetro.android.app.GTConfig;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import www.com.library.app.Logger;
import www.com.library.util.StringFormatter;

public class SensorsEventUtils {
    /**
     * Assigned from GTConfig's login list on every profileSet call. It stays null until the first
     * call.
     */
    private static ArrayList<String> mLoginList = null;

    /**
     * Each constant carries the exact string that getValue returns. That string does not always
     * follow the constant's name, for example PIER_CLICK gives "Pier_click".
     */
    public enum IncidentEvent {
        //事件 登录
        LOGIN("login"),

        //事件 委托
        HANG_UP_POSITIONS("hang_up_positions"),

        //事件 快速 委托
        MARKET_PRICE_POSITIONS("market_price_positions"),
        //事件 平仓
        UNWIND("unwind"),

        //事件 撤单
        CANCEL_POSITIONS("cancel_positions"),

        //事件 改单
        UPDATE_POSITIONS("update_positions"),

        PIER_CLICK("Pier_click"),

        H5APPOPENACCOUNT("h5AppOpenAccount");


        String value;

        IncidentEvent(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Tracks the "to_order" event with the caller's title and text under msg_title and msg_text.
     */
    public static void ToOrderEvent(String title, String text) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("msg_title", title);
            properties.put("msg_text", text);
            SensorsDataAPI.sharedInstance().track("to_order", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Catches any Exception, not only JSONException, so a failure in the channel or campaign
     * lookup also just prints a stack trace and sends nothing.
     */
    public static void trackInstallation() {
        try {
            JSONObject properties = new JSONObject();
            // The same channel value is sent twice, as DownloadChannel and as utm_source, and each
            // use creates its own ChannelUtil.
            properties.put("DownloadChannel", new ChannelUtil().getChannel(AppMain.getApp()));
            //渠道 source和compaign
            properties.put("utm_source", new ChannelUtil().getChannel(AppMain.getApp()));
            properties.put("utm_compaign", new CampaignUtil().getCampaign(AppMain.getApp()));
            SensorsDataAPI.sharedInstance().trackInstallation("AppInstall", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void OpenNotificationEvent(String id, String title, String name) {
        try {
            //事件 消息通知
            JSONObject properties = new JSONObject();
            properties.put("msg_id", id);
            properties.put("msg_title", title);
            properties.put("AppName", name);
            // Logged at error level with a receiver prefix before the event is sent.
            Logger.e("[MyReceiver]: "+id+"...title:"+title+", name="+name);
            SensorsDataAPI.sharedInstance().track("open_notification", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 点击事件，附带入口和登录状态
     *
     * @param EventType
     * @param entrance
     */
    public static void SensorsclickEvent(String EventType, String entrance, boolean State) {
        // The caller picks the event name. LoginState goes into the JSON as a boolean, not a
        // string.
        try {
            JSONObject properties = new JSONObject();
            properties.put("entrance", entrance);
            properties.put("LoginState", State);

            SensorsDataAPI.sharedInstance().track(EventType, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param appaccid app 账号
     * @param h5accid  h5 账号
     */
    public static void h5AppOpenAccount(String appaccid, String h5accid) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("appaccid", appaccid);
            properties.put("h5accid", h5accid);
            // h5date is the formatted time of this call, not a time supplied by the caller.
            properties.put("h5date", StringFormatter.instance().milToDate(System.currentTimeMillis()));

            // This literal is the same string as IncidentEvent.H5APPOPENACCOUNT's value.
            SensorsDataAPI.sharedInstance().track("h5AppOpenAccount", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 首页 Tab 事件
     *
     * @param entrance 当前切换到的 tab
     */
    public static void TabSensorsclickEvent(String EventType, String entrance) {
        try {
            JSONObject properties = new JSONObject();
            // The tab name is stored under the key "type", not "entrance".
            properties.put("type", entrance);


            SensorsDataAPI.sharedInstance().track(EventType, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 通用属性
     *
     * @param bindType
     */
    public static void profileSet(String bindType) {
        try {
            //设置用户属性
            JSONObject properties = new JSONObject();
            mLoginList = GTConfig.instance().getLoginList();
            String channel = new ChannelUtil().getChannel(AppMain.getApp());

            // Real accounts get "A" if bindType is "A" or if the stored value under the account
            // name plus "real_Type" is "A", and "N" otherwise. Demo accounts get "D". Any other
            // type gets "G" and no account or bindAI. For example, account "123" reads the keys
            // "123real_Type" and "app_isBind123". On the real branch bindType must be non-null,
            // because a NullPointerException is not caught by the JSONException handler.
            if (GTConfig.instance().getAccountType() == GTConfig.ACC_TYPE_REAL) {
                properties.put("account", GTConfig.instance().mCurName);
                if (bindType.equals("A") || "A".equals(GTConfig.instance().getStringValue(GTConfig.instance().mCurName + "real_Type"))) {
                    properties.put("identity", "A");
                } else {
                    properties.put("identity", "N");
                }
                properties.put("bindAI", GTConfig.instance().getBooleanValue("app_isBind" + GTConfig.instance().mCurName));
            } else if (GTConfig.instance().getAccountType() == GTConfig.ACC_TYPE_DEMO) {
                properties.put("account", GTConfig.instance().mCurName);
                properties.put("identity", "D");
                properties.put("bindAI", GTConfig.instance().getBooleanValue("app_isBind" + GTConfig.instance().mCurName));
            } else {
                properties.put("identity", "G");
            }

            // registerChannel is set on every branch, including guests.
            properties.put("registerChannel", channel);
            //设置用户属性
            SensorsDataAPI.sharedInstance().profileSet(properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}

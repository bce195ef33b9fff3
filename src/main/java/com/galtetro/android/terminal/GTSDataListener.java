/*
 * Takes AppTerminal callbacks from its worker and reader threads and replays each one on the main
 * thread through a Handler, but only while subscribe() is in effect. There, login replies and
 * pushes update DataManager and the connection state in ServerConnnectUtil, and then RxBus events,
 * many of them sticky, tell the screens. Replies that carry a seq are routed through mSeqList,
 * which callers fill with addSeqList before they send a config request. The reply that uses an
 * entry removes it.
 */
package com.galtetro.android.terminal;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.galtetro.android.app.GTConfig;
import com.galtetro.android.model.DataManager;
import com.galtetro.android.ui.BaseActivity;
import com.galtetro.android.ui.dialog.PopupConfirmDialog;
import com.galtetro.android.utils.ServerConnnectUtil;
import com.gwtsz.android.rxbus.RxBus;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import www.com.library.app.AppActivities;
import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;

/**
 * 终端回调：把 AppTerminal 收到的回包和推送写入 DataManager，再以 RxBus 通知界面。
 * 全部在主线程处理（ServerConnnectUtil 和踢线弹框要求主线程）。
 */
public class GTSDataListener {
    /** MainActivity 实例计数 */
    public static int mainNum = 0;
    /** 请求序号；页面的 seq 字段初值为 0，所以从 1 开始 */
    public static int curSeq = 1;
    /** 最近一次被踢下线的提示 */
    public String mContent = "";
    private static GTSDataListener mInstance;
    /**
     * Concurrent because addSeqList may run on any caller thread while reply removes entries on
     * the main thread.
     */
    private final Map<String, String> mSeqList = new ConcurrentHashMap<>();
    /**
     * Bound to the main looper, so every DataManager update and RxBus post below runs on the main
     * thread, in the order the callbacks arrived.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Checked when each posted task runs; a task that runs while this is false is discarded, not
     * kept.
     */
    private volatile boolean mSubscribed;

    public static synchronized GTSDataListener instance() {
        if (mInstance == null) {
            mInstance = new GTSDataListener();
        }
        return mInstance;
    }

    public void subscribe() {
        mSubscribed = true;
    }

    public void unsubscribe() {
        mSubscribed = false;
    }

    /** 请求序号 → 用途：get_token、get_CustomerInfo、get_CustomerFileStatus，其他用途的回包以用途名为事件 */
    public void addSeqList(String seq, String tag) {
        // A second request with the same seq replaces the earlier tag.
        mSeqList.put(seq, tag);
    }

    // ---- AppTerminal 调用（任意线程） ----

    /** 登录未得到回包（无法连接或中途断开） */
    void onLoginResult(final int code) {
        // code here is 1101 or 1102 from AppTerminal, meaning the login reply never came.
        dispatch(() -> postLogin(code));
    }

    void onLogin(final JSONObject msg, final boolean report) {
        dispatch(() -> {
            JSONObject account = msg.optJSONObject("account");
            // Only code 0 changes any data; a refused login reaches the screen only through
            // postLogin, and only when report is true.
            if (msg.optInt("code") == 0) {
                if (account != null) {
                    DataManager.instance().setSelfCodes(msg.optString("self"));
                    setAccount(account);
                    // 手机号登录时账号名由服务器给出
                    if (GTConfig.instance().mCurName.length() == 0) {
                        // Taken from the account just stored by setAccount.
                        GTConfig.instance().mCurName = DataManager.instance().mAccount.getString("Name");
                    }
                    DataManager.instance().setPositionList(items(msg.optJSONArray("positions")));
                    // Positions ("2001") and orders ("4001") are each posted right after their
                    // list is stored, as sticky events so screens that subscribe later still get
                    // them.
                    RxBus.getInstance().postSticky("2001", new Bundle());
                    DataManager.instance().setOrderList(items(msg.optJSONArray("orders")));
                    RxBus.getInstance().postSticky("4001", new Bundle());
                } else {
                    // 游客：上一账号在换连接前送出、晚于登录前清空才处理的推送不留下
                    DataManager.instance().reset();
                }
                // The trade channel is marked connected only on success, which also cancels any
                // reconnect prompt.
                connected(1, true);
            }
            // report is false on reconnects, so data is refreshed without posting "1000".
            if (report) {
                postLogin(msg.optInt("code"));
            }
        });
    }

    /** 通道 0 行情、1 交易 的连接状态 */
    void onConnect(final int channel, final boolean connected) {
        dispatch(() -> connected(channel, connected));
    }

    void onMessage(final JSONObject msg) {
        dispatch(() -> handle(msg));
    }

    // ---- 主线程 ----

    private void dispatch(final Runnable task) {
        mHandler.post(() -> {
            // Read when the task runs, not when it was posted.
            if (mSubscribed) {
                task.run();
            }
        });
    }

    /**
     * The code fills both fields. For example, a failed connect posts "1000" with iNotification
     * 1101 and iValue 1101.
     */
    private void postLogin(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("iNotification", code);
        bundle.putInt("iValue", code);
        RxBus.getInstance().post("1000", bundle);
    }

    private void connected(int channel, boolean connected) {
        setState(channel, connected);
        if (connected) {
            ServerConnnectUtil.instance().cancelTask(true);
        } else if (AppTerminal.instance().mLoginView == 0) {
            ServerConnnectUtil.instance().showProgress(channel);
        }
    }

    private void setState(int channel, boolean connected) {
        if (channel == 0) {
            ServerConnnectUtil.instance().setQuoteState(connected);
        } else {
            ServerConnnectUtil.instance().setTradeState(connected);
        }
        // Posted as a non-sticky Boolean, not a Bundle.
        RxBus.getInstance().post(channel == 0 ? BaseActivity.QUOTE_SERVER_NOTICE : BaseActivity.TRADE_SERVER_NOTICE, connected);
    }

    private void setAccount(JSONObject account) {
        // item stores every field as its string form.
        DataManager.instance().setAccount(item(account));
        RxBus.getInstance().postSticky("6002", DataManager.instance().mAccount);
    }

    private void handle(JSONObject msg) {
        String op = msg.optString("op");
        DataManager dm = DataManager.instance();
        if (op.equals("products")) {
            dm.setTickList(items(msg.optJSONArray("list")));
            RxBus.getInstance().post(BaseActivity.SYMBOL_UPDATE_NOTIFY, new Bundle());
            RxBus.getInstance().postSticky("5005", new Bundle());
        } else if (op.equals("tick")) {
            DataItemResult ticks = items(msg.optJSONArray("list"));
            for (int i = 0; i < ticks.getDataCount(); i++) {
                // Each tick is merged in turn; SYMBOL_NOTIFY is posted only when updateTick
                // returns an item.
                DataItemDetail tick = dm.updateTick(ticks.getItem(i));
                if (tick != null) {
                    RxBus.getInstance().post(BaseActivity.SYMBOL_NOTIFY, tick);
                }
            }
            // One sticky "5005" per batch, not one per tick.
            RxBus.getInstance().postSticky("5005", new Bundle());
        } else if (op.equals("positions")) {
            dm.setPositionList(items(msg.optJSONArray("list")));
            RxBus.getInstance().postSticky("2001", new Bundle());
        } else if (op.equals("account")) {
            setAccount(msg.optJSONObject("account"));
        } else if (op.equals("kick")) {
            GTConfig.instance().mHasKickOut = true;
            mContent = msg.optString("msg");
            // Uses setState rather than connected, so both channels read as down without the
            // reconnect progress; AppTerminal has already closed the sockets and cleared the
            // login.
            setState(0, false);
            setState(1, false);
            Activity activity = AppActivities.getSingleton().currentActivity();
            // The kick dialog is shown only if an activity is current; mContent keeps the text
            // either way.
            if (activity != null) {
                PopupConfirmDialog.getKickOut(activity, mContent);
            }
        } else {
            // Every other op is treated as a reply that carries a seq.
            reply(op, msg);
        }
    }

    /** 带 seq 的回包：开仓、平仓 "7000"/"7001"，单点登录 "20002"，配置服务器请求按登记的用途 */
    private void reply(String op, JSONObject msg) {
        int seq = msg.optInt("seq");
        int code = msg.optInt("code");
        // Removed for every reply, so a tag serves one reply at most; order and sso replies do not
        // need it.
        String tag = mSeqList.remove("" + seq);
        Bundle bundle = new Bundle();
        bundle.putInt("iNotification", seq);
        bundle.putInt("iValue", code);
        if (op.equals("order")) {
            if (code == 0) {
                bundle.putParcelable("model", item(msg.optJSONObject("model")));
            }
            // Success carries the model; failure includes the 1101 reply that AppTerminal.request
            // makes up locally.
            RxBus.getInstance().post(code == 0 ? "7000" : "7001", bundle);
        } else if (op.equals("sso")) {
            bundle.putString("strObject", msg.optString("url"));
            RxBus.getInstance().post("20002", bundle);
        } else if (tag != null) {
            bundle.putString("strObject", msg.optString("data"));
            // Three tags map to fixed reply events; any other tag is itself the event name, such
            // as the reqType PhoneLoginPresenter registers.
            RxBus.getInstance().post(tag.equals("get_token") ? "REPLY_TYPE_GET_TOKEN" : tag.equals("get_CustomerInfo")
                    ? "REPLY_GET_CUSTOMERINFO" : tag.equals("get_CustomerFileStatus") ? "REPLY_GET_CUSTOMERFILE_STATUS" : tag, bundle);
        }
    }

    /**
     * Copies only the top level; a nested object or array is stored as its JSON text through
     * optString.
     */
    private static DataItemDetail item(JSONObject json) {
        DataItemDetail item = new DataItemDetail();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            item.setStringValue(key, json.optString(key));
        }
        return item;
    }

    private static DataItemResult items(JSONArray list) {
        DataItemResult result = new DataItemResult();
        // A null array gives an empty result rather than null.
        for (int i = 0; list != null && i < list.length(); i++) {
            result.addItem(item(list.optJSONObject(i)));
        }
        return result;
    }
}

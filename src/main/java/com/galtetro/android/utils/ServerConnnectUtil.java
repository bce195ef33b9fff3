/*
 * Holds the quote and trade connection state in a lazily created singleton and drives the
 * reconnect UI from it. showProgress counts disconnect notifications per channel. On the first one
 * it starts a 10-second wait that shows a loading spinner (via RxBus) and a toast. When the wait
 * ends, a Handler message back on the main thread hides the spinner. The hasReConnect methods ask
 * AppTerminal to reconnect, with a code chosen from which channels are down. disConnectServer
 * schedules a full disconnect three minutes after the app is backgrounded. The public flags are
 * shared state: other code sets isBackRuning and isNetConnect, and setQuoteState/setTradeState
 * keep the rest current.
 */
package com.galtetro.android.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.gwtsz.android.rxbus.RxBus;
import com.galtetro.android.R;
import com.galtetro.android.app.AppMain;
import com.galtetro.android.app.GTConfig;
import com.galtetro.android.terminal.AppTerminal;
import com.galtetro.android.ui.BaseActivity;
import com.galtetro.android.ui.account.LoginActivity;
import com.galtetro.android.ui.dialog.PopupConfirmDialog;

import java.util.Timer;
import java.util.TimerTask;

import www.com.library.app.AppActivities;
import www.com.library.app.Logger;
import www.com.library.view.BtnClickListener;

public class ServerConnnectUtil {
    public static ServerConnnectUtil mInstance;
    /**
     * Separate Timer threads for the reconnect wait and the background disconnect, so cancelling
     * one task never touches the other.
     */
    private final Timer timer = new Timer();
    private TimerTask task;
    private final Timer disConnectTimer = new Timer();
    private TimerTask disConnectTask;
    /**
     * Disconnect notifications since the channel last reported connected: quote is code 0, trade
     * is code 1. Only the first of each run shows the reconnect UI.
     */
    public int autoQuoteConnect = 0;
    public int autoTradeConnect = 0;
    /**
     * True while a reconnect wait is pending. It stops initTimerTask from starting a second wait.
     */
    public boolean isReconnect = false;
    public boolean isQuoteConnect = false;
    public boolean isTradeConnect = false;
    public boolean isBackRuning = false;    //去后台时置为true
    public boolean isNetConnect = true;
    /**
     * The no-arg Handler binds to the Looper of the thread that creates the singleton. Message 1
     * comes from the Timer thread after the timeout. If no live activity exists, cancelTask is
     * skipped and isReconnect stays true.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Activity activity = AppActivities.getSingleton().currentActivity();
                if (activity != null && !activity.isFinishing()) {
                    cancelTask(false);
                }
            }
        }
    };

    public ServerConnnectUtil() {
    }

    public static ServerConnnectUtil instance() {
        if (mInstance == null) {
            mInstance = new ServerConnnectUtil();
        }
        return mInstance;
    }

    public void initTimerTask() {
        // Skips the wait when backgrounded, already waiting, offline, or when both channels are
        // already connected.
        if (isBackRuning || isReconnect || !isNetConnect
                || (instance().isTradeConnect && instance().isQuoteConnect)) {
            return;
        }
        showLoading();
        task = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }

        };
        // The timeout fires once after 10000 ms. isReconnect then blocks re-entry until cancelTask
        // runs.
        timer.schedule(task, 10000);
        isReconnect = true;
    }

    /**
     * Clears the wait flag and hides the spinner the same way whether called on success or on
     * timeout. Cancelling the task stops a pending timeout message.
     */
    public void cancelTask(boolean isSuccess) {
        isReconnect = false;
        hideLoading();
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    private void showLoading() {
        Logger.e("显示重连加载圈。。。。。。");
        // The spinner is driven by posting true or false on the "REPLY_STATUS_PROGRESS" RxBus
        // event.
        RxBus.getInstance().post("REPLY_STATUS_PROGRESS", Boolean.valueOf(true));
        connnectFailToast(AppMain.getAppString(R.string.error_server_connecting));
    }

    public void hideLoading() {
        Logger.e("重连加载圈消失！！！");
        RxBus.getInstance().post("REPLY_STATUS_PROGRESS", Boolean.valueOf(false));
    }

    /**
     * 行情连接
     *
     * @param isConnect
     */
    public void setQuoteState(boolean isConnect) {
        // A connect resets the counter, so the next drop counts as the first again.
        if (isConnect) {
            isQuoteConnect = true;
            autoQuoteConnect = 0;
        } else {
            isQuoteConnect = false;
        }
    }

    /**
     * 交易连接
     *
     * @param isConnect
     */
    public void setTradeState(boolean isConnect) {
        if (isConnect) {
            isTradeConnect = true;
            autoTradeConnect = 0;
        } else {
            isTradeConnect = false;
        }
    }

    /**
     * For example, three trade drops in a row raise autoTradeConnect to 1, 2 and 3, and only the
     * first reaches initTimerTask. Any code other than 0 or 1 leaves number at 1, so every such
     * call passes this check.
     */
    public void showProgress(int iNotification) {
        int number = 1;
        if (iNotification == 0) {
            number = ++autoQuoteConnect;
        } else if (iNotification == 1) {
            number = ++autoTradeConnect;
        }
        if (isBackRuning || number != 1) {
            return;
        }
        Logger.e("onServerResponse 服务器重连状态 iNotification = " + iNotification + ", " + number);
        BaseActivity mOwnerAct = null;
        // The current activity must be a BaseActivity or null; any other Activity type throws
        // ClassCastException here.
        mOwnerAct = (BaseActivity) AppActivities.getSingleton().currentActivity();

        // 不在登录页面且主页已显示时才发起重连提示
        if (!(mOwnerAct instanceof LoginActivity) && GTConfig.instance().hasShowMain) {
            initTimerTask();
        }
    }

    /**
     * Unlike connnectTimeOutToast, this also shows when the activity is not resumed, as long as it
     * is not finishing.
     */
    public void connnectFailToast(final String errorShowMsg) {
        final BaseActivity mOwnerAct = (BaseActivity) AppActivities.getSingleton().currentActivity();
        if (mOwnerAct != null && !mOwnerAct.isFinishing()) {
            mOwnerAct.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mOwnerAct.showToastPopWindow(errorShowMsg);
                }
            });

        }

    }

    /**
     * The string resource id is resolved inside the UI runnable, just before display.
     */
    public void connnectTimeOutToast(final int errorShowMsg) {
        final BaseActivity mOwnerAct = (BaseActivity) AppActivities.getSingleton().currentActivity();
        if (mOwnerAct != null && !mOwnerAct.isFinishing() && mOwnerAct.isResumed) {
            mOwnerAct.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mOwnerAct.showToastPopWindow(AppMain.getAppString(errorShowMsg));
                }
            });

        }

    }

    public void connnectTimeOutToast(final String errorShowMsg) {
        final BaseActivity mOwnerAct = (BaseActivity) AppActivities.getSingleton().currentActivity();
        if (mOwnerAct != null && !mOwnerAct.isFinishing() && mOwnerAct.isResumed) {
            mOwnerAct.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mOwnerAct.showToastPopWindow(errorShowMsg);
                }
            });

        }

    }

    /**
     * Any button click triggers hasReConnectServer, and its result is ignored.
     */
    public void reConnectServerConfirm(Activity act) {
        PopupConfirmDialog dialog = PopupConfirmDialog.newInstance(act, "", AppMain.getAppString(R.string.error_disconnect_server));
        dialog.setBtnClickListener(new BtnClickListener() {

            @Override
            public void onBtnClick(int viewID) {
                hasReConnectServer();
            }
        });
        dialog.show();
    }


    /**
     * 是否需要重新连接服务器，
     *
     * @return
     */
    public boolean hasReConnectServer() {
        // Codes passed to AppTerminal are 2 when both channels are down, 1 when only trade is
        // down, and 0 when only quote is down. For example, with trade connected and quote down,
        // it calls setReConnect(0) and returns true.
        if (isBackRuning) {
            return false;
        }
        if (!isTradeConnect && !isQuoteConnect) {
            AppTerminal.instance().setReConnect(2);
            return true;
        } else if (!isTradeConnect) {
            AppTerminal.instance().setReConnect(1);
            return true;
        } else if (!isQuoteConnect) {
            AppTerminal.instance().setReConnect(0);
            return true;
        }
        return false;
    }

    /**
     * Unlike hasReConnectServer, this and hasReConnectTrade do not check isBackRuning.
     */
    public boolean hasReConnectQuote() {
        boolean has = false;
        if (!isQuoteConnect) {
            AppTerminal.instance().setReConnect(0);
            return true;
        }
        return has;
    }

    public boolean hasReConnectTrade() {
        if (!isTradeConnect) {
            AppTerminal.instance().setReConnect(1);
            return true;
        }
        return false;
    }

    /**
     * 后台超过三分钟断开连接
     */
    public void disConnectServer() {
        // Does nothing unless backgrounded. Each call schedules a new onDisconnect(2) after 180000
        // ms and replaces the stored task, so cancelDisConnectTask cancels only the most recent
        // one.
        if (isBackRuning) {
            disConnectTask = new TimerTask() {
                @Override
                public void run() {
                    AppTerminal.instance().onDisconnect(2);
                }
            };
            disConnectTimer.schedule(disConnectTask, 3 * 60 * 1000);
        }
    }

    /**
     * Does nothing when no disconnect is pending.
     */
    public void cancelDisConnectTask() {
        if (disConnectTask != null) {
            disConnectTask.cancel();
            disConnectTask = null;
        }
    }

}

/*
 * Banner shown at the top of the activity for a price-warning notification, with a close button
 * and a button that leads to trading. showWarningPopWindow allows only one banner at a time: it
 * hides the current one through the static mInstance before creating the next. The constructor
 * reads the notification data into mItem and looks up the matching tick model, then inflates and
 * fills the banner. show displays it and starts a timer task. After five seconds the task posts
 * message 9 to a Handler, and the Handler hides the banner on the Handler's thread. Every path
 * that closes the banner goes through hidden, which cancels the timer and clears mInstance.
 */
package com.galtetro.android.ui.warnings.otherviews;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.galtetro.android.R;
import com.galtetro.android.app.ActivityManager;
import com.galtetro.android.app.AppMain;
import com.galtetro.android.app.GTConfig;
import com.galtetro.android.model.ConfigType;
import com.galtetro.android.model.DataManager;
import com.galtetro.android.terminal.GTSDataListener;
import com.galtetro.android.ui.MainActivity;
import com.galtetro.android.ui.dialog.LoginDialog;
import com.galtetro.android.ui.dialog.PopupConfirmDialog;
import com.galtetro.android.ui.trade.TradeBusiness;
import com.galtetro.android.utils.MobclickEventUtlis;
import com.galtetro.android.utils.SensorsEventUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import www.com.library.app.AppActivities;
import www.com.library.app.Logger;
import www.com.library.app.ObjectSessionStore;
import www.com.library.model.DataItemDetail;
import www.com.library.util.JsonUtil;
import www.com.library.view.TintImageView;

/***
 * 预警提醒弹窗
 *
 */
public class WarningPopWindow {

    /**
     * The banner currently on screen, if any. hidden clears it, and showWarningPopWindow replaces
     * it.
     */
    protected static WarningPopWindow mInstance = null;

    public PopupWindow popWindow = null;

    /**
     * Used for showing the popup, for the activity-finishing check, and as the context for login,
     * chart and error dialogs.
     */
    protected Activity mOwnerAct;

    protected TextView mTitleView;
    protected TextView mContentView;
    protected TextView mGoTrade;
    protected TintImageView mCancel;
    protected View mRootView = null;
    protected View mView;
    private String mTitle = "";
    private String mContent = "";
    private DataItemDetail mTickModel;
    private DataItemDetail mItem;
    /**
     * Each window gets its own Timer. hidden cancels it and sets it to null.
     */
    private Timer timer = new Timer();
    private TimerTask task;

    /**
     * 设置当前弹窗显示的内容
     *
     * @param act
     * @param jsonData
     * @param title
     * @param msg
     */
    public WarningPopWindow(Activity act, JSONObject jsonData,
                            String title, String msg) {
        mOwnerAct = act;
        mTitle = title;
        mContent = msg;
        // processData must run before initPopWindow, because inflaterCustomView reads mItem and
        // mTickModel to pick the texts it shows.
        processData(jsonData, title, msg);
        initPopWindow(act, null);
        // This runs last, so the content view shows the ext2 msg of a type Q1 that has one, and
        // the msg argument otherwise, replacing any text set in inflaterCustomView.
        setContentText(TextUtils.isEmpty(mContent) ? msg : mContent);
    }

    public static void showWarningPopWindow(Activity act, JSONObject jsonData, String title,
                                       String msg) {
        // A newer notification replaces an older one instead of stacking on top of it.
        if (null != mInstance) {
            mInstance.hidden();
            mInstance = null;
        }
        mInstance = new WarningPopWindow(act, jsonData, title, msg);
        mInstance.show();
    }


    public void initPopWindow(Activity activity, View rootView) {
        this.mRootView = rootView;
        View dialogView = LayoutInflater.from(activity).inflate(
                R.layout.warning_tips_layout, null);
        // Full screen width, with the height set by the content.
        popWindow = new PopupWindow(dialogView,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // 设置动画效果
        popWindow.setBackgroundDrawable(ContextCompat.getDrawable(activity,
                R.color.color_p));
        popWindow.setAnimationStyle(R.style.TopViewAnimationShow);
        // With the window not focusable and outside touches not dismissing it, the activity
        // underneath stays usable while the banner is shown.
        popWindow.setOutsideTouchable(false);
        popWindow.setFocusable(false);
        inflaterCustomView(dialogView);
    }

    private void processData(JSONObject jsonData, String title,
                             String msg) {
        mItem = new DataItemDetail();
        // The constructor's title and msg are stored first, so they are present even when ext2 is
        // missing.
        mItem.setStringValue("mActivityTitle", title);
        mItem.setStringValue("mActivityContent", msg);
        try {
            // ext2 holds a JSON string, so it is parsed a second time into its own object before
            // being passed to JsonUtil with mItem.
            if ((jsonData != null) && (!jsonData.isNull("ext2"))) {
                String ext2String = jsonData.getString("ext2");
                JSONObject ext2Data = new JSONObject(ext2String);
                if (ext2Data != null) {
                    mItem.setBooleanValue("isOK", true);
                    JsonUtil.toDataItemDetail(mItem, ext2Data);
                }
            }
            // Any exception in this block, such as malformed ext2 JSON, is printed and leaves
            // mTickModel null.
            int uiCodeID = mItem.getInt("uiCodeID");
            mTickModel = DataManager.instance().getTickModel((uiCodeID));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void inflaterCustomView(View mCustomView) {
        mTitleView = (TextView) mCustomView.findViewById(R.id.tv_warning_title);
        mContentView = (TextView) mCustomView.findViewById(R.id.tv_warning_content);
        mCancel = (TintImageView) mCustomView.findViewById(R.id.btn_to_hide);
        mGoTrade = (TextView) mCustomView.findViewById(R.id.btn_to_trade);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                hidden();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        mGoTrade.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (mItem != null) {
                    // Guests get a login prompt, and the banner stays open.
                    if (GTConfig.instance().getAccountType() == GTConfig.ACC_TYPE_GUEST) {
                        LoginDialog.showLoginDialog(mOwnerAct, AppMain.getAppString(R.string.error_not_login), ConfigType.TAB_QUOTE_TAG);
                    } else {
                        int uiCodeID = mItem.getInt("uiCodeID");
                        DataItemDetail detail = DataManager.instance().getTickModel((uiCodeID));
                        // Without a tick model for uiCodeID, an error dialog is shown instead of
                        // the chart. The banner is still hidden afterwards.
                        if (detail != null)
                            ActivityManager.showChartActivity(mOwnerAct, uiCodeID, detail.getInt("Zone"), 0);
                        else
                            showErrorMsg(AppMain.getAppString(R.string.error_data_loading));
                        SensorsEventUtils.ToOrderEvent(mItem.getString("title"),mItem.getString("msg"));
                        hidden();
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // For type "Q1", title and msg are taken from mItem. For example, a title "A" and msg "B"
        // make mTitle "A" and mContent "B", and the constructor then sets "B" again. In this
        // branch, an exception while reading the type falls back to the constructor's texts. A
        // non-Q1 type here leaves the layout's texts as they are, until the constructor sets the
        // content.
        if (mTickModel != null){
            try {
                if (mItem.getString("type").equals("Q1")) {
                    mTitle = mItem.getString("title");
                    mContent = mItem.getString("msg");
                    mTitleView.setText(mTitle);
                    mContentView.setText(mContent);
                }

            } catch (Exception e) {
                mTitleView.setText(mTitle);
                mContentView.setText(mContent);
            }
        }
        else{
            if (mItem.getString("type").equals("Q1")) {
                mTitle = mItem.getString("title");
                mContent = mItem.getString("msg");
                mTitleView.setText(mTitle);
                mContentView.setText(mContent);
            }
            else{
                // For a non-Q1 type without a tick model, the texts passed to the constructor are
                // shown.
                mTitleView.setText(mTitle);
                mContentView.setText(mContent);
            }
        }
    }

    public void setContentText(String content) {
        mContentView.setText(content);
    }

    public boolean hasShowing() {
        if (popWindow == null) {
            return false;
        }
        return popWindow.isShowing();
    }

    public void hidden() {
        // The static reference is cleared first, so the next showWarningPopWindow does not try to
        // hide this banner again.
        mInstance = null;
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (popWindow != null) {
            popWindow.dismiss();
        }
    }

    public void show() {
        try {
            if (!mOwnerAct.isFinishing()) {
                // The constructor passes a null root, so the first show anchors at the top of the
                // decor view. It also stores the decor view, so any later show drops down below
                // it.
                if (mRootView == null) {
                    mRootView = mOwnerAct.getWindow().getDecorView();
                    popWindow.showAtLocation(mRootView,
                            Gravity.TOP, 0, 0);

                }
                else
                {
                    popWindow.showAsDropDown(mRootView, 0, 0);

                }
                // The five-second countdown starts only if the popup was shown without an
                // exception.
                initTimerTask();
            }
        }
        catch (WindowManager.BadTokenException e){
            Logger.e("当前activity还未绘制好视图");
        }
    }

    /*
       5秒后自动关闭
       */
    public void initTimerTask() {
        task = new TimerTask() {
            @Override
            public void run() {
                // 需要做的事:发送消息
                handler.sendEmptyMessage(9);
            }
        };

        // 5 * 1000 milliseconds gives the five-second auto-close.
        timer.schedule(task, 5 * 1000);
    }

    /**
     * Created with no arguments, so it uses the looper of the thread that constructs this window.
     * Message 9 is the only code it acts on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 9) {
                hidden();
            }
        }
    };


    private void onTradeClick(DataItemDetail model) {
        if(checkTradable(model)) {
            ActivityManager.showOrderActivity(mOwnerAct, model, 1, 0);
            MobclickEventUtlis.MobclickEventByAccountType(mOwnerAct, "notify_to_trade");
        }
    }

    private boolean checkTradable(DataItemDetail model) {
        boolean flag = false;
        if (model == null) {
            Logger.i("行情数据对象为空！！！");
            AppActivities.getSingleton()
                    .popAllActivityExceptOne(
                            MainActivity.class.getSimpleName());
            MainActivity mainActivity = (MainActivity) ObjectSessionStore.getObject(MainActivity.class.getSimpleName()+ GTSDataListener.mainNum);
            if(null != mainActivity){
                mainActivity.setTabFragment(ConfigType.TAB_QUOTE_TAG, "");
            }
            showErrorMsg(AppMain.getAppString(R.string.error_data_loading));
        }
        else if((GTConfig.instance().getAccountType()) != GTConfig.ACC_TYPE_GUEST && (!GTConfig.instance().mHasKickOut))
        {
            if(TradeBusiness.PreOrderCheck(mOwnerAct, model.getInt("Zone"), model.getInt("TradeState"), true, false)) {
                flag = true;
            }
        }
        else {
            GTConfig.instance().setAccountType(GTConfig.ACC_TYPE_REAL);
            ActivityManager.backLogin(mOwnerAct, false, ConfigType.TAB_TRADE_TAG);
        }
        return flag;
    }

    /**
     * Shows the message in a confirm dialog with an empty title, over mOwnerAct.
     */
    private void showErrorMsg(String msg) {
        PopupConfirmDialog popupConfirmDialog = PopupConfirmDialog.newInstance(
                mOwnerAct, "", msg);
        popupConfirmDialog.show();
    }
}

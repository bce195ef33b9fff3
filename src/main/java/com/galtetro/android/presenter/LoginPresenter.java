/*
 * Runs the app's logins (saved account, phone number, guest, encrypted code and Wx account) and
 * handles their asynchronous result. Each entry point writes the name, password and account type
 * into the shared GTConfig singleton and calls AppTerminal.loginFun. The result comes back later
 * as a Bundle on the RxBus "1000" channel. setPresenterImpl subscribes to that channel, and
 * onResultPresenter handles one result and then disposes the subscription, so a non-null callback
 * must be set before each login call. On success the login is saved, per-user settings are read
 * and follow-up account requests are sent; on failure the callback gets the error code. The class
 * also closes the login screen, shows the account switch sheet and builds the text for the
 * bind-account password dialogs.
 */
package com.galtetro.android.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.gwtsz.android.rxbus.RxBus;
import com.gwtsz.chart.output.utils.ChartConfig;
import com.networkbench.agent.impl.NBSAppAgent;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.galtetro.android.R;
import com.galtetro.android.app.ActivityManager;
import com.galtetro.android.app.AppMain;
import com.galtetro.android.app.GTConfig;
import com.galtetro.android.model.ConfigType;
import com.galtetro.android.model.ConfigUtil;
import com.galtetro.android.model.DataManager;
import com.galtetro.android.terminal.AppTerminal;
import com.galtetro.android.terminal.GTSDataListener;
import com.galtetro.android.ui.BaseActivity;
import com.galtetro.android.ui.MainActivity;
import com.galtetro.android.ui.dialog.BindCustomerDialog;
import com.galtetro.android.ui.dialog.BindEnterPasswordDialog;
import com.galtetro.android.ui.dialog.BottomChangeAccountDialog;
import com.galtetro.android.ui.dialog.PopupConfirmDialog;
import com.galtetro.android.ui.jpush.TagAliasOperatorHelper;
import com.galtetro.android.ui.wxlogin.WxLoginHttpPresenter;
import com.galtetro.android.utils.CookieUtils;
import com.galtetro.android.utils.SensorsEventUtils;
import com.galtetro.android.utils.ServerConnnectUtil;

import gw.com.android.recovery.RecoveryManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import www.com.library.app.AppActivities;
import www.com.library.app.Logger;
import www.com.library.app.ObjectSessionStore;
import www.com.library.interfaces.ReqCallBack;
import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;
import www.com.library.util.AESCrypto;
import www.com.library.util.DeviceUtil;
import www.com.library.util.Md5;
import www.com.library.util.NetworkMonitor;
import www.com.library.util.StringFormatter;
import www.com.library.util.StringUtils;
import www.com.library.view.BtnClickListener;
import www.com.library.view.RecyclerClickListener;

/**
 * 登录P层
 */
public class LoginPresenter extends BasePresenter {

    private final String TAG = LoginPresenter.class.getSimpleName();

    /**
     * Set to true when an account is picked from the switch sheet; closeLogin reads it to decide
     * whether leaving the login screen falls back to a guest login.
     */
    public boolean isClickLogin = false;
    /**
     * Name passed to the terminal; in the phone flows it is replaced by the account name stored
     * for that phone, and onResultPresenter uses it for saving, settings and follow-up requests.
     */
    public String mCurName = "";
    /**
     * Password sent with the next login; the constructor loads it from the saved password for the
     * cached name.
     */
    public String mPassword = "";
    /**
     * Phone number used by phoneLoginFun; autoLogin and the switch sheet fill it when the chosen
     * name counts as a phone number.
     */
    public String mCurLoginPhone = "";
    /**
     * Blocks a second tap in the switch sheet while a login is running; only the failure callbacks
     * in this class set it back to false.
     */
    public boolean isLoading = false;

    /**
     * Preloads the last saved name and the password saved for it, so autoLogin can run without
     * user input.
     */
    public LoginPresenter(Activity context) {
        init();
        mContext = context;
        /**先去缓存寻找用户名*/
        mCurName = GTConfig.instance().getLoginName();
        // The password is looked up by the cached name, so for a phone login it is the password
        // saved under the phone number.
        mPassword = GTConfig.instance().getLoginPass(mCurName);
    }

    @Override
    public void setPresenterImpl(PresenterImpl requestImpl) {
        super.setPresenterImpl(requestImpl);
        // A null callback only clears the callback and does not subscribe, which is how the
        // failure paths end a login attempt.
        if (requestImpl != null) {
            /**
             * 1.jni登录是异步的，需要通过监听，获取返回结果
             * 2.AppTerminal.instance().loginFun(0, accountType, userName, pass);
             */
            rxBusRegister = RxBus.getInstance().register("1000", Bundle.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Bundle>() {
                        @Override
                        public void accept(@NonNull Bundle bundle) throws Exception {
                            // observeOn moves delivery to the main thread, so onResultPresenter
                            // can touch views and dialogs directly.
                            onResultPresenter(bundle);
                        }
                    });
        }
    }

    /**
     * A result of 0 counts as success; any other value is a failure, and the error code is then
     * read from "iValue" rather than "iNotification".
     */
    @Override
    public void onResultPresenter(Bundle bundle) {
        Logger.i("onResultPresenter 登录回包接收到回调");
        int result = bundle.getInt("iNotification");
        AppTerminal.instance().writeLog("login", "onResultPresenter 登录回包接收到回调，result = " + result);
        if (result == 0) {
            // The login is stored before the per-user settings are read for mCurName.
            saveLoginName();
            /**读取用户配置信息*/
            GTConfig.instance().readUserPreference();
            ChartConfig.instance().readPrefrence(AppMain.getApp(), mCurName);
            // Without a callback the success is only logged, but the zone, cookie, tag and
            // follow-up steps below still run.
            if (mRequestImpl != null) {
                mRequestImpl.onRequestSuc("");
                // The session id is the MD5 of the name followed by the current milliseconds; for
                // example, name "abc" at 12345 ms hashes "abc12345", so each success gets a new
                // id.
                String loginStr = mCurName + System.currentTimeMillis();
                GTConfig.instance().accountSessionID = Md5.md5(loginStr.getBytes());
            } else {
                Logger.e("登录回包接收到回调 mRequestImpl is null");
            }
            StringFormatter.instance().updateZone(AppTerminal.instance().getZoneType());
            //登录成功后清除cookie
            CookieUtils.clearCookie();
            TagAliasOperatorHelper.getInstance().handleAction(mContext);

            // The bind check, analytics identity and Wx account queries run only when a name is
            // set; with an empty name only the shared steps above run.
            if (mCurName.length() > 0) {
                //登录检查手机号码
                new HttpPresenter().AppCheckBind(mCurName);
                /**神策初始化信息*/
                NBSAppAgent.setUserIdentifier(mCurName);
                SensorsDataAPI.sharedInstance().login(mCurName);
                SensorsEventUtils.profileSet("");
                /**登录成功后查询账号关联情况*/
                WxLoginHttpPresenter mWxHttpPresenter = new WxLoginHttpPresenter();
                mWxHttpPresenter.accountIfRelatedRequest(mCurName);

                //普通用户登录查询是否是微信开户
                new HttpPresenter().ifAccountOpenedByWx(mCurName);
            }
        } else {
            if (mRequestImpl != null) {
                mRequestImpl.onRequestFail(bundle.getInt("iValue"));
            }
        }
        // The subscription is dropped after one result, so each new login needs setPresenterImpl
        // with a callback again, or its result goes unhandled here.
        if (rxBusRegister != null && !rxBusRegister.isDisposed()) {
            rxBusRegister.dispose();
            rxBusRegister = null;
        }
    }

    /**
     * Uses terminal login mode 0 with the account name. The account type must already be set
     * through setAccountType, because it is read back here and also kept as mLastAccountType for
     * closeLogin.
     */
    public void loginFun() {
        /**
         * 1.该方法为SetLoginInfo 结构组装并调用jni登录
         * 2.jni登录通过监听从RX获取结果
         */
        GTConfig.instance().mCurName = mCurName;
        // Storing the password in GTConfig lets closeLogin tell later whether a trade reconnect is
        // possible.
        GTConfig.instance().mUserPwd = mPassword;
        GTConfig.instance().mLastAccountType = GTConfig.instance().getAccountType();
        AppTerminal.instance().loginFun(0, GTConfig.instance().getAccountType(), mCurName, mPassword);
        AppTerminal.instance().writeLog("login", "登录界面登录loginFun，账号 = " + mCurName);
        new RecoveryManager().LogUpload(mCurName);
    }

    /**
     * Uses terminal login mode 2 with the phone number. GTConfig.mCurName is cleared, so code that
     * reads it sees no account name until it is set elsewhere.
     */
    public void phoneLoginFun() {
        /**
         * 1.该方法为SetLoginInfo 结构组装并调用jni登录
         * 2.jni登录通过监听从RX获取结果
         */
        GTConfig.instance().mCurName = "";
        GTConfig.instance().mCurLoginPhone = mCurLoginPhone;
        GTConfig.instance().mUserPwd = mPassword;
        GTConfig.instance().mLastAccountType = GTConfig.instance().getAccountType();
        AppTerminal.instance().loginFun(2, GTConfig.instance().getAccountType(), mCurLoginPhone, mPassword);
        AppTerminal.instance().writeLog("login", "登录界面登录phoneLoginFun，手机号码 = " + mCurLoginPhone);
        new RecoveryManager().LogUpload(mCurLoginPhone);
    }

    /**
     * Logs in with an empty name and password under the guest account type, and uses the analytics
     * anonymous id as the user identifier because there is no account name.
     */
    public void guestLogin() {
        /**标记交易连接，使用户名密码为空，游客登录*/
        ServerConnnectUtil.instance().isTradeConnect = true;
        GTConfig.instance().setAccountType(GTConfig.ACC_TYPE_GUEST);

        GTConfig.instance().mLastAccountType = GTConfig.instance().getAccountType();
        AppTerminal.instance().loginFun(0, GTConfig.instance().getAccountType(), "", "");
        AppTerminal.instance().writeLog("login", "游客登录 ");
        /**神策初始化信息*/
        String uid = SensorsDataAPI.sharedInstance().getAnonymousId();
        NBSAppAgent.setUserIdentifier(uid);
        SensorsEventUtils.profileSet("");
    }

    /**
     * Chooses the login from the cached name: with the "accountExit" flag set, or auto login
     * turned off, it uses guest login; otherwise it picks phone, demo or real by the form of the
     * name and logs in if a password was cached.
     */
    public void autoLogin() {
        /**1.获取上次登录的账号和密码 2.实现自动登录功能，登录异步，用rx接收返回结果*/
        Logger.i("mCurName:::::" + mCurName);
        AppTerminal.instance().writeLog("login", "自动登录autoLogin");
        /**1.退出登录，则默认游客登录*/
        if (!GTConfig.instance().getBooleanValue("accountExit", false)
                && GTConfig.instance().getBooleanValue("openAutoLoginisopen2", true)) {
            /**2.根据保存的账号确定登录方式和账户类型*/
            if (DeviceUtil.instance().isPhone(mCurName)) {
                GTConfig.instance().isPhoneLogin = true;
                GTConfig.instance().mCurLoginPhone = mCurName;
                mCurLoginPhone = mCurName;

                int lastAccountType = GTConfig.instance().getLastPhoneLoginType(mCurName);
                GTConfig.instance().setAccountType(lastAccountType);
                String loginName = GTConfig.instance().getPhoneLoginInfo(mCurName, lastAccountType);
                Logger.i("loginName::" + loginName + "..lastAccountType:::" + lastAccountType);
                mCurName = loginName;

            } else if (mCurName.startsWith(AppMain.getAppString(R.string.prefix_demo_account))) {
                Logger.i("自动登录功能，demo登录");
                GTConfig.instance().setAccountType(GTConfig.ACC_TYPE_DEMO);
            } else {
                Logger.i("自动登录功能,real登录");
                GTConfig.instance().setAccountType(GTConfig.ACC_TYPE_REAL);
            }

            // Both parts are needed: a saved name with an empty password goes to guest login.
            if (mCurName.length() > 0 && mPassword.length() > 0) {
                /**4.有登录账号和密码，则自动登录*/
                if (DeviceUtil.instance().isPhone(mCurName)) {
                    phoneLoginFun();
                } else {
                    loginFun();
                }
            } else {
                /**3.没有账号或密码，游客登录*/
                guestLogin();
            }
        } else {
            /**游客登录*/
            guestLogin();
        }
    }

    /**
     * 登录成功后保存账户信息
     * 1.首次登录，保存连线账户
     * 2.否则保存用户上一次登录的账户及类型
     */
    private void saveLoginName() {
        /**1.为游客登录，不保存密码*/
        if (GTConfig.instance().getAccountType() != GTConfig.ACC_TYPE_GUEST) {
            /*是否是首次登录*/
            if (GTConfig.instance().isFromLogin) {
                /**保存连线账户*/
                if (GTConfig.instance().isPhoneLogin) {
                    // For phone logins the password is saved under the phone number, and the phone
                    // is also linked to the resolved account name.
                    GTConfig.instance().saveLoginInfo(GTConfig.instance().mCurLoginPhone, mPassword);
                    Logger.i("mCurLoginPhone:::" + GTConfig.instance().mCurLoginPhone + "...mCurName:::" + mCurName);
                    GTConfig.instance().savePhoneLoginInfo(GTConfig.instance().mCurLoginPhone, mCurName);
                } else {
                    GTConfig.instance().saveLoginInfo(mCurName, mPassword);
                }
                GTConfig.instance().isFromLogin = false;
            } else {
                if (GTConfig.instance().isPhoneLogin) {
                    GTConfig.instance().saveLoginType(GTConfig.instance().mCurLoginPhone);
                    GTConfig.instance().savePhoneLoginInfo(GTConfig.instance().mCurLoginPhone, mCurName);
                } else {
                    /**保存用户上一次登录的账户及类型*/
                    GTConfig.instance().saveLoginType(mCurName);
                }
            }
        }
    }

    /**
     * 通过加密的登录信息自动登录
     */
    public void autoLogin(String codeInfo, BaseActivity activity) {
        // Without a network it returns at once; no loading view is shown and no callback is set.
        if (NetworkMonitor.hasNetWork() == false) {
            return;
        }
        if (activity != null) {
            activity.showLoading();
        }
        String smsInfo = "";
        try {
            // If decryption throws, the loading view is hidden and nothing else changes.
            smsInfo = AESCrypto.Decrypt(codeInfo);
        } catch (Exception e) {
            e.printStackTrace();
            if (activity != null) {
                activity.hideLoading();
            }
            return;
        }
        // The decrypted text is read as "uid=<name>&pw=<pwd>&type=<t>"; for example,
        // "uid=abc&pw=xyz&type=1" gives name "abc", password "xyz" and type "1".
        String userName = smsInfo.substring(smsInfo.indexOf("uid=") + 4, smsInfo.indexOf("&pw="));
        String userPwd = smsInfo.substring(smsInfo.indexOf("&pw=") + 4, smsInfo.indexOf("&type="));
        String usertype = smsInfo.substring(smsInfo.indexOf("&type=") + 6);

        Logger.i("automatic 用户名-=-=" + userName + "account_type-===" + usertype);

        // These settings make a success save the name and password through saveLoginName.
        GTConfig.instance().isFromLogin = true;
        GTConfig.instance().savePasswordFlag(true);

        mCurName = userName;
        mPassword = userPwd;
        // Only "1" means a real account; any other type value becomes a demo login and sets the
        // demo auto-login flag.
        if (usertype.equals("1")) {
            GTConfig.instance().setAccountType(GTConfig.ACC_TYPE_REAL);
        } else {
            GTConfig.instance().setAccountType(GTConfig.ACC_TYPE_DEMO);
            GTConfig.instance().isDemoAutoLogin = true;
        }

        // 如果当前在主界面下登录，则不关闭主界面
        if (!(activity instanceof MainActivity)) {
            // The main screen cached in the session store is closed, because the success path
            // opens a new main tab when the caller is not the main screen.
            MainActivity mainActivity = (MainActivity) ObjectSessionStore.getObject(MainActivity.class.getSimpleName() + GTSDataListener.mainNum);
            if (mainActivity != null) {
                mainActivity.finish();
            }
        }
        // The callback is set before loginFun, so the RxBus subscription exists before the
        // terminal can answer.
        setPresenterImpl(new PresenterImpl() {
            @Override
            public void onRequestSuc(Object requestSucData) {
                activity.hideLoading();
                if (!(activity instanceof MainActivity)) {
                    // After opening the home tab, every activity except the main one is closed, so
                    // the user cannot go back to login screens.
                    ActivityManager.showMainTab(activity, ConfigType.TAB_HOME_TAG, 17);
                    AppActivities.getSingleton().popAllActivityExceptOne(MainActivity.class.getSimpleName());
                } else {
                    // 已经在主界面，只需刷新首页
                    MainActivity mainActivity = (MainActivity) ObjectSessionStore.getObject(MainActivity.class.getSimpleName() + GTSDataListener.mainNum);
                    if (mainActivity != null) {
                        mainActivity.hideLoading();
                        mainActivity.removeFragment(ConfigType.TAB_HOME_TAG);
                        mainActivity.refreshHomeWeb();
                    } else {
                        Logger.e("切换账号 getActivity() is null");
                    }
                    // On the main screen the home fragment is removed and the web home is reloaded
                    // instead of opening a new screen.
                    AppTerminal.instance().setLoginView(0);
                }
            }

            @Override
            public void onRequestFail(int failCode) {
                if (activity != null) {
                    activity.hideLoading();
                    String error;
                    // Codes 1100 to 1199 show the no-response message with the code added, for
                    // example 1105 gives that text followed by "1105"; other codes are looked up
                    // by their number as a key in the error config.
                    if (failCode >= 1100 && failCode < 1200) {
                        error = AppMain.getAppString(R.string.error_server_no_response) + failCode;
                    } else {
                        error = ConfigUtil.instance().getErrorConfigObject().optString(failCode + "");
                    }
                    PopupConfirmDialog popupConfirmDialog = PopupConfirmDialog.newInstance(activity, error, new BtnClickListener() {
                        @Override
                        public void onBtnClick(int viewID) {
                            ServerConnnectUtil.instance().setQuoteState(false);
                            ServerConnnectUtil.instance().setTradeState(false);
                            // Confirming the dialog marks both quote and trade connections as down
                            // and sends the user back to the login screen on the home tab.
                            ActivityManager.backLogin(activity, true, ConfigType.TAB_HOME_TAG);
                        }
                    });
                    popupConfirmDialog.setCancelable(false);
                    popupConfirmDialog.show();
                }
                isLoading = false;
                // The callback is cleared and isLoading reset, so the switch sheet and later
                // logins can start again.
                setPresenterImpl(null);
            }
        });
        // Cached data is cleared before the new account logs in, so no data from the old account
        // is shown under the new one.
        DataManager.instance().reset(); //登录前清空缓存的数据
        loginFun();
    }

    /**
     * 微信自动登录
     */
    public void autoWxLogin(String userName, String userPwd, String mobile, String wxAccessData, String openId, BaseActivity activity, boolean hasFail) {
        // Logs in a Wx-linked real account. With hasFail set, a failure is posted on
        // "WX_LOGIN_FAIL" instead of shown in a dialog.
        if (NetworkMonitor.hasNetWork() == false) {
            return;
        }
        if (activity != null) {
            activity.showLoading();
        }

        Logger.i("automatic 用户名-=-=" + userName);

        // With isFromLogin false, a success saves only the login type, not the password.
        GTConfig.instance().isFromLogin = false; //false不保存登录信息
        GTConfig.instance().savePasswordFlag(false);

        mCurName = userName;
        mPassword = userPwd;

        // Wx logins here are always set to the real account type, whatever the account name is.
        GTConfig.instance().setAccountType(GTConfig.ACC_TYPE_REAL);

        // 如果当前在主界面下登录，则不关闭主界面
        if (!(activity instanceof MainActivity)) {
            MainActivity mainActivity = (MainActivity) ObjectSessionStore.getObject(MainActivity.class.getSimpleName() + GTSDataListener.mainNum);
            if (mainActivity != null) {
                mainActivity.finish();
            }
        }
        setPresenterImpl(new PresenterImpl() {
            @Override
            public void onRequestSuc(Object requestSucData) {
                activity.hideLoading();
                if (!(activity instanceof MainActivity)) {
                    ActivityManager.showMainTab(activity, ConfigType.TAB_HOME_TAG, 17);
                    AppActivities.getSingleton().popAllActivityExceptOne(MainActivity.class.getSimpleName());
                } else {
                    // 已经在主界面，只需刷新首页
                    MainActivity mainActivity = (MainActivity) ObjectSessionStore.getObject(MainActivity.class.getSimpleName() + GTSDataListener.mainNum);
                    if (mainActivity != null) {
                        mainActivity.hideLoading();
                        mainActivity.removeFragment(ConfigType.TAB_HOME_TAG);
                        mainActivity.refreshHomeWeb();// 刷新H5框架
                    } else {
                        Logger.e("切换账号 getActivity() is null");
                    }
                    AppTerminal.instance().setLoginView(0);
                }
                // The Wx relation is updated with a null callback; wxAccountRelatedUpdate still
                // records the bind flag and refreshes the "me" list.
                executWxRelated(wxAccessData, openId, userName, userPwd, mobile, null);
            }

            @Override
            public void onRequestFail(int failCode) {
                if (activity != null) {
                    activity.hideLoading();
                    if (hasFail) {
                        // 不弹框，抛出来由接收方统一处理
                        RxBus.getInstance().post("WX_LOGIN_FAIL", failCode + "");
                    } else {
                        String error;
                        if (failCode >= 1100 && failCode < 1200) {
                            error = AppMain.getAppString(R.string.error_server_no_response) + failCode;
                        } else {
                            error = ConfigUtil.instance().getErrorConfigObject().optString(failCode + "");
                        }
                        PopupConfirmDialog popupConfirmDialog = PopupConfirmDialog.newInstance(activity, error, new BtnClickListener() {
                            @Override
                            public void onBtnClick(int viewID) {
                                ServerConnnectUtil.instance().setQuoteState(false);
                                ServerConnnectUtil.instance().setTradeState(false);
                                // The dialog closes whatever activity is on top unless it is the
                                // main screen, rather than going back to the login screen.
                                Activity activity = AppActivities.getSingleton().currentActivity();
                                if (activity != null && !(activity instanceof MainActivity)) {
                                    activity.finish();
                                }
                            }
                        });
                        popupConfirmDialog.setCancelable(false);
                        popupConfirmDialog.show();
                    }
                }
                // 清理登陆的数据
                GTConfig.instance().mCurName = "";
                GTConfig.instance().mUserPwd = "";
                GTConfig.instance().setWxLoginType(-1);
                GTConfig.instance().setAccountType(GTConfig.ACC_TYPE_GUEST); //微信登录失败需要退到游客身份
                isLoading = false;
                setPresenterImpl(null);
            }
        });
        DataManager.instance().reset(); //登录前清空缓存的数据
        loginFun();
    }


    /**
     * Empty or null passwords are passed on unchanged; other passwords are AES-encrypted before
     * the relation request.
     */
    public void executWxRelated(String wxAccessData, String openId, String accountNo, String pwd, String mobile, ReqCallBack callBack) {
        String wxAccPwd = pwd;
        if (!TextUtils.isEmpty(wxAccPwd)) {
            try {
                wxAccPwd = AESCrypto.Encrypt(wxAccPwd);
            } catch (Exception e) {
                Logger.e(e);
            }
        }
        // The callback may be null; the nested success handler still runs the bind flag and
        // refresh steps.
        wxAccountRelatedUpdate(wxAccessData, openId, accountNo, wxAccPwd, mobile, callBack);

    }

    private void wxAccountRelatedUpdate(String wxAccessData, String openId, String accountNo, String pwd, String mobile, ReqCallBack callBack) {
        // A new request presenter is made for each call, and no state is kept in this class.
        WxLoginHttpPresenter mHttpPresenter = new WxLoginHttpPresenter();
        mHttpPresenter.wxAccountRelatedRequest(wxAccessData, openId, accountNo, pwd, mobile, new ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                // The bind flag is keyed by "wx_isBind" plus the current account name.
                if (callBack != null) {
                    callBack.onReqSuccess(result);
                }
                //记录用户已绑定
                GTConfig.instance().setBooleanValue("wx_isBind" + GTConfig.instance().mCurName, true);
                //发送通知给我的tab刷新列表
                RxBus.getInstance().post("REPLY_RFRESH_MELIST", true);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                if (callBack != null) {
                    callBack.onReqFailed(errorMsg);
                }
            }
        });
    }

    /**
     * 微信自动登录
     */
    public void autoWxLogin(String userName, String userPwd, BaseActivity activity) {
        // Same as the longer Wx login, but it skips the relation update after success and always
        // shows a dialog on failure.
        if (NetworkMonitor.hasNetWork() == false) {
            return;
        }
        if (activity != null) {
            activity.showLoading();
        }

        Logger.i("automatic 用户名-=-=" + userName);

        // With both flags false, a success stores only the login type, and the password is not
        // kept for automatic login.
        GTConfig.instance().isFromLogin = false; //false不保存登录信息
        GTConfig.instance().savePasswordFlag(false); //false不自动登陆

        mCurName = userName;
        mPassword = userPwd;

        GTConfig.instance().setAccountType(GTConfig.ACC_TYPE_REAL);

        // 如果当前在主界面下登录，则不关闭主界面
        if (!(activity instanceof MainActivity)) {
            MainActivity mainActivity = (MainActivity) ObjectSessionStore.getObject(MainActivity.class.getSimpleName() + GTSDataListener.mainNum);
            if (mainActivity != null) {
                mainActivity.finish();
            }
        }
        setPresenterImpl(new PresenterImpl() {
            @Override
            public void onRequestSuc(Object requestSucData) {
                activity.hideLoading();
                if (!(activity instanceof MainActivity)) {
                    ActivityManager.showMainTab(activity, ConfigType.TAB_HOME_TAG, 17);
                    AppActivities.getSingleton().popAllActivityExceptOne(MainActivity.class.getSimpleName());
                } else {
                    MainActivity mainActivity = (MainActivity) ObjectSessionStore.getObject(MainActivity.class.getSimpleName() + GTSDataListener.mainNum);
                    if (mainActivity != null) {
                        mainActivity.hideLoading();
                        mainActivity.removeFragment(ConfigType.TAB_HOME_TAG);
                        mainActivity.refreshHomeWeb();// 刷新H5框架
                    } else {
                        Logger.e("切换账号 getActivity() is null");
                    }
                    AppTerminal.instance().setLoginView(0);
                }
            }

            @Override
            public void onRequestFail(int failCode) {
                if (activity != null) {
                    activity.hideLoading();
                    String error;
                    if (failCode >= 1100 && failCode < 1200) {
                        error = AppMain.getAppString(R.string.error_server_no_response) + failCode;
                    } else {
                        error = ConfigUtil.instance().getErrorConfigObject().optString(failCode + "");
                    }
                    PopupConfirmDialog popupConfirmDialog = PopupConfirmDialog.newInstance(activity, error, new BtnClickListener() {
                        @Override
                        public void onBtnClick(int viewID) {
                            ServerConnnectUtil.instance().setQuoteState(false);
                            ServerConnnectUtil.instance().setTradeState(false);
                            // This local activity hides the method parameter, so the dialog acts
                            // on whichever activity is on top when it is confirmed.
                            Activity activity = AppActivities.getSingleton().currentActivity();
                            if (activity != null && !(activity instanceof MainActivity)) {
                                activity.finish();
                            }
                        }
                    });
                    popupConfirmDialog.setCancelable(false);
                    popupConfirmDialog.show();
                }
                // 清理登陆的数据
                GTConfig.instance().mCurName = "";
                GTConfig.instance().mUserPwd = "";
                GTConfig.instance().setWxLoginType(-1);
                GTConfig.instance().setAccountType(GTConfig.ACC_TYPE_GUEST); //微信登录失败需要退到游客身份
                isLoading = false;
                setPresenterImpl(null);
            }
        });
        DataManager.instance().reset(); //登录前清空缓存的数据
        loginFun();
    }


    /**
     * 关闭登录界面
     * 游客点击登录后关闭，则返回游客账号并返回首页；
     * 登录后关闭，则恢复上次登录的账号。
     */
    public void closeLogin(Activity context, String tagId) {
        // When an account was picked from the switch sheet, closing the screen drops it, logs in
        // as a guest and always goes back to the home tab.
        if (isClickLogin) { //游客点击登录
            Logger.e("从登录界面返回，isClickLogin变成游客登录");
            GTConfig.instance().setAccountType(GTConfig.ACC_TYPE_GUEST);
            tagId = ConfigType.TAB_HOME_TAG;
            AppActivities.getSingleton().popAllActivityExceptOne(context.getClass().getSimpleName());//关闭当前页以外的所有页面
            DataManager.instance().reset(); //登录前清空缓存的数据
            guestLogin();
        } else { //用户登录情况
            // If the last account was not a guest and a password is still stored, only the servers
            // are reconnected; with no password, the only choice left is a guest login.
            if (GTConfig.instance().mLastAccountType != GTConfig.ACC_TYPE_GUEST) {
                GTConfig.instance().setAccountType(GTConfig.instance().mLastAccountType);
                // mUserPwd is set by loginFun and phoneLoginFun and cleared by the Wx failure
                // paths, so an empty value here means no credentials to reconnect with.
                if (GTConfig.instance().mUserPwd != null && GTConfig.instance().mUserPwd.length() >= 1) {
                    //重连交易服务器
                    NetworkMonitor.hasNetWork();
                    ServerConnnectUtil.instance().hasReConnectServer();
                } else {
                    AppActivities.getSingleton().popAllActivityExceptOne(context.getClass().getSimpleName());//关闭当前页以外的页面
                    DataManager.instance().reset(); //登录前清空缓存的数据
                    guestLogin();
                }
            } else {//游客只重连行情服务器
                // A guest session reconnects only to the quote server, because guests have no
                // trade connection.
                GTConfig.instance().setAccountType(GTConfig.instance().mLastAccountType);
                NetworkMonitor.hasNetWork();
                ServerConnnectUtil.instance().hasReConnectQuote();
            }
        }
        // A main screen is opened with tagId only when the session store has none; the current
        // screen is always finished.
        MainActivity mainActivity = (MainActivity) ObjectSessionStore.getObject(MainActivity.class.getSimpleName() + GTSDataListener.mainNum);
        if (mainActivity == null) {
            ActivityManager.showMainTab(context, tagId, 17);
        }
        context.finish();
    }

    /**
     * 显示账号切换弹框
     */
    public void showChangePop(Activity context, PresenterImpl requeseImpl) {
        // The context must be a BaseActivity, because the cast is needed for the loading view.
        BaseActivity mActivity = (BaseActivity) context;
        String loginAccount;
        if (GTConfig.instance().isPhoneLogin) {
            // The sheet is given the phone number for phone logins, otherwise the account name.
            loginAccount = GTConfig.instance().mCurLoginPhone;
        } else {
            loginAccount = GTConfig.instance().mCurName;
        }
        BottomChangeAccountDialog.showBottomChangeAccountDialog(context, loginAccount, new RecyclerClickListener() {
            @Override
            public void onClick(int position, DataItemDetail itemDetail) {
                // Taps are ignored without a network or while another login is running.
                if (NetworkMonitor.hasNetWork() == false) {
                    return;
                }
                if (isLoading) {
                    return;
                }
                // The terminal is told a login view is active, and isClickLogin is set so closing
                // the screen can fall back to a guest login.
                AppTerminal.instance().setLoginView(1);
                isClickLogin = true;
                isLoading = true;
                mActivity.showLoading();
                // The selected item gives the name and password under the keys "name" and
                // "password".
                mCurName = itemDetail.getString("name");
                mPassword = itemDetail.getString("password");
                DataManager.instance().reset(); //登录前清空缓存的数据
                // The caller's callback is set, which also registers the result listener before
                // the login call below.
                setPresenterImpl(requeseImpl);
                // This makes the first success save the selected name and password.
                GTConfig.instance().isFromLogin = true; //true后续保存登录信息
                if (DeviceUtil.instance().isPhone(mCurName)) { //是否是电话号码
                    GTConfig.instance().isPhoneLogin = true;
                    GTConfig.instance().mCurLoginPhone = mCurName;
                    mCurLoginPhone = mCurName;
                    int lastAccountType = GTConfig.instance().getLastPhoneLoginType(mCurName);
                    // A phone whose last type was demo logs into its stored demo account, and any
                    // other type logs into the real one; if no account is stored, the phone number
                    // itself is kept as the name.
                    if (lastAccountType == GTConfig.ACC_TYPE_DEMO) {
                        String loginName = GTConfig.instance().getPhoneLoginInfo(mCurName, GTConfig.ACC_TYPE_DEMO);
                        if (!"".equals(loginName)) {
                            mCurName = loginName;
                        }
                        GTConfig.instance().setAccountType(GTConfig.ACC_TYPE_DEMO);
                    } else {
                        String loginName = GTConfig.instance().getPhoneLoginInfo(mCurName, GTConfig.ACC_TYPE_REAL);
                        if (!"".equals(loginName)) {
                            mCurName = loginName;
                        }
                        GTConfig.instance().setAccountType(GTConfig.ACC_TYPE_REAL);
                    }
                } else {
                    GTConfig.instance().isPhoneLogin = false;
                    GTConfig.instance().mCurLoginPhone = "";
                    // A name that does not look like a phone number is demo if it starts with the
                    // demo prefix string, and real otherwise.
                    if (mCurName.startsWith(AppMain.getAppString(R.string.prefix_demo_account))) {
                        GTConfig.instance().setAccountType(GTConfig.ACC_TYPE_DEMO);
                    } else {
                        GTConfig.instance().setAccountType(GTConfig.ACC_TYPE_REAL);
                    }
                }

                // The resolved name decides the call: a stored account name uses loginFun, and a
                // name that is still a phone number uses phoneLoginFun.
                if (DeviceUtil.instance().isPhone(mCurName)) {
                    phoneLoginFun();
                } else {
                    loginFun();
                }

            }
        });
    }

    /**
     * 账户切换
     *
     * @param type      账户类型 2为模拟 ；1为实盘
     * @param activity
     * @param listener
     */
    public void accSwitchAccount(String content, DataItemResult result, boolean isPhone, int type, Activity activity, BindEnterPasswordDialog.BtnConfirmListener listener) {
        String bindInfo;
        // With more than one linked account, a choice dialog opens in mode 2, but only for
        // non-phone input. With a phone number and several accounts, or with no accounts, nothing
        // is shown.
        if (result.getDataCount() > 1) {
            if (!isPhone) {
                if (type == GTConfig.ACC_TYPE_DEMO) {
                    bindInfo = AppMain.getAppString(R.string.title_bind_demo_account);
                } else {//type == 1
                    bindInfo = AppMain.getAppString(R.string.title_bind_real_account);
                }
                BindCustomerDialog.showBindCustomerDialog(activity, isPhone, bindInfo, 2, result, listener);
            }
        } else if (result.getDataCount() == 1) {
            DataItemDetail detail = result.getItem(0);
            //实盘登录提示
            String demo_real = "";
            String demo = "";
            String real = "";
            // content and the item's customerNumber fill the demo and real slots according to
            // type. For example, a demo type with content "A" and customerNumber "B" gives real
            // "A" and demo "B".
            if (type == GTConfig.ACC_TYPE_DEMO) {
                real = content;
                demo = detail.getString("customerNumber");
            } else {//type == 1
                demo = content;
                real = detail.getString("customerNumber");
            }
            // For phone input or a phone login, a combined real and demo tip is shown when both
            // numbers exist; otherwise the single-account text for type is used.
            if (isPhone || GTConfig.instance().isPhoneLogin) {//手机账号登录时提示真实账号和模拟账号
                if (!StringUtils.isEmpty(real) && !StringUtils.isEmpty(demo)) {
                    demo_real = AppMain.getAppString(R.string.title_real_bind_demo_tips, real, demo);
                    bindInfo = demo_real;
                } else {//账号缺失时，取关联的详细账号
                    if (type == GTConfig.ACC_TYPE_DEMO) {
                        demo = AppMain.getAppString(R.string.demo_bind_enter_password_account, detail.getString("customerNumber"));
                        bindInfo = demo;
                    } else {
                        real = AppMain.getAppString(R.string.real_bind_enter_password_account, detail.getString("customerNumber"));
                        bindInfo = real;
                    }
                }
            } else {
                if (type == GTConfig.ACC_TYPE_DEMO) {
                    demo = AppMain.getAppString(R.string.demo_bind_enter_password_account, detail.getString("customerNumber"));
                    bindInfo = demo;
                } else {//type == 1
                    real = AppMain.getAppString(R.string.real_bind_enter_password_account, detail.getString("customerNumber"));
                    bindInfo = real;
                }
            }

            // The password dialog gets the original result item, so its listener receives that
            // account's details.
            BindEnterPasswordDialog.showBindEnterPasswordDialog(activity, isPhone, bindInfo, detail, listener);
        }
    }

    /**
     * 账户切换
     */
    public void accSwitchAccount2(String wxName, String accountNo, int accountType, Activity activity, BindEnterPasswordDialog.BtnConfirmListener listener) {
        // Builds a one-field detail from accountNo, so the password dialog works like a
        // single-item result in accSwitchAccount.
        DataItemDetail detail = new DataItemDetail();
        detail.setStringValue("customerNumber", accountNo);
        String bindInfo = "";
        String demo_real = "";
        String demo = "";
        String real = "";
        // For a demo type, wxName fills the demo slot and accountNo the real slot; any other type
        // swaps them.
        if (accountType == GTConfig.ACC_TYPE_DEMO) {
            demo = wxName;
            real = accountNo;
        } else {//type == 1
            real = wxName;
            demo = accountNo;
        }
        // During a phone login the combined tip is shown; otherwise the single-account text shows
        // wxName for the given type.
        if (GTConfig.instance().isPhoneLogin) {//手机账号登录时提示真实账号和模拟账号
            demo_real = AppMain.getAppString(R.string.title_real_bind_demo_tips, real, demo);
            bindInfo = demo_real;
        } else {
            if (accountType == GTConfig.ACC_TYPE_DEMO) {
                demo = AppMain.getAppString(R.string.demo_bind_enter_password_account, wxName);
                bindInfo = demo;
            } else {//type == 1
                real = AppMain.getAppString(R.string.real_bind_enter_password_account, wxName);
                bindInfo = real;
            }
        }

        // The dialog is always opened with isPhone false, whatever the current login mode is.
        BindEnterPasswordDialog.showBindEnterPasswordDialog(activity, false, bindInfo, detail, listener);
    }

}

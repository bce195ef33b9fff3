/*
 * Drives login after WeChat authorization returns. It asks the server which account belongs to the
 * openId and logs that account in with its decrypted password. If no account exists, it opens a
 * mobile-binding web page, or lets the user pick a saved account to bind. A picked account is
 * checked for an existing binding, logged in (asking for a password when none is stored), and
 * bound to the openId once login succeeds. Login runs through LoginPresenter, which reports back
 * to onRequestSuc or onRequestFail on this object. Fields carry the openId, access data and
 * credentials between these asynchronous steps, and two flags decide whether a successful login is
 * followed by binding.
 */
package com.galtetro.android.ui.wxlogin;

import android.app.Activity;
import android.text.TextUtils;

import com.gwtsz.android.rxbus.RxBus;
import com.galtetro.android.R;
import com.galtetro.android.app.ActivityManager;
import com.galtetro.android.app.AppMain;
import com.galtetro.android.app.GTConfig;
import com.galtetro.android.model.ConfigType;
import com.galtetro.android.model.ConfigUtil;
import com.galtetro.android.model.DataManager;
import com.galtetro.android.presenter.LoginPresenter;
import com.galtetro.android.presenter.PresenterImpl;
import com.galtetro.android.terminal.AppTerminal;
import com.galtetro.android.terminal.GTSDataListener;
import com.galtetro.android.ui.BaseActivity;
import com.galtetro.android.ui.MainActivity;
import com.galtetro.android.ui.wxlogin.bean.WxAccountBean;
import com.galtetro.android.ui.wxlogin.views.AssociateAccountDialog;
import com.galtetro.android.ui.wxlogin.views.WxLoginPasswordDialog;
import com.galtetro.android.ui.wxlogin.views.WxRelatedErrorDialog;
import com.galtetro.android.ui.wxlogin.views.WxRelatedPasswordDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import www.com.library.app.AppActivities;
import www.com.library.app.Logger;
import www.com.library.app.ObjectSessionStore;
import www.com.library.interfaces.ReqCallBack;
import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;
import www.com.library.util.AESCrypto;

/**
 * 微信登录回调的数据
 */
public class WxProvider implements PresenterImpl {
    /**
     * 登录的Presenter
     **/
    private LoginPresenter mPresenter = null;
    /**
     * Sends the lookup, bind and registration requests; the callbacks here turn their results into
     * login steps and dialogs.
     */
    private WxLoginHttpPresenter mHttpPresenter;
    private Activity mContext;
    private String wxAccessData;    //微信其他参数
    private String openId;
    /**
     * Credentials of the latest login attempt, reused by onRequestSuc to bind and by the retry
     * password dialog.
     */
    private String account;
    private String pwd;

    private boolean isWxRelatedLogin = false;    //是否是微信绑定登录
    /**
     * Set when the user re-enters a password after failure code 1. Cleared only when code 1
     * arrives during a binding login.
     */
    private boolean isNeedUpdatePwd = false;    //是否是密码错误需要再次输入密码登录

    /**
     * The activity must be a BaseActivity, because showLoading and hideLoading cast it on the UI
     * thread.
     */
    public WxProvider(Activity mContext) {
        this.mContext = mContext;
        mPresenter = new LoginPresenter(mContext);
        mHttpPresenter = new WxLoginHttpPresenter();
    }

    /**
     * 微信登录
     */
    public void executWxLogin(String wxAccessData, String openId) {
        // Kept in fields so later callbacks, such as the bind-mobile page and the bind after
        // login, can reuse them.
        this.wxAccessData = wxAccessData;
        this.openId = openId;

        wxAccountrelated(openId);
    }


    /**
     * 微信登录绑定手机接口的H5
     */
    private void openBindMobile() {
        // When no URL is configured nothing opens; the caller has already hidden the loading
        // indicator.
        String url = ConfigUtil.instance().getUrlPath(ConfigType.BIND_MOBILE_TAG);
        if (url != null) {
            DataItemDetail item = new DataItemDetail();
            item.setStringValue(ConfigType.CONFIG_TYPE_TYPE_URL_TAG, url);
            item.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_URL_TAG);
            // The openId and access data are attached to the page item together with the URL.
            item.setStringValue("openId", openId);
            item.setStringValue("wxAccessData", wxAccessData);
            ActivityManager.showWebPageActivity(mContext, item, "");    //启动H5页面
        }
    }

    /**
     * 微信绑定账号，密码加密后提交
     */
    public void executWxRelated(String wxAccessData, String openId, String accountNo, String password, String mobile, final ReqCallBack callBack) {
        // A non-empty password is AES-encrypted before submission; an empty or null one is sent
        // unchanged.
        String pwd = password;
        if (!TextUtils.isEmpty(pwd)) {
            try {
                pwd = AESCrypto.Encrypt(pwd);
            } catch (Exception e) {
                Logger.e(e);
            }
        }

        wxAccountRelatedUpdate(wxAccessData, openId, accountNo, pwd, mobile, callBack);
    }

    /**
     * 微信注册
     */
    private void wxAccountRelatedAdd(final String wxAccessData, final String openId) {
        mHttpPresenter.wxAccountAddRequest(wxAccessData, openId, new ReqCallBack<WxAccountBean>() {
            @Override
            public void onReqSuccess(WxAccountBean data) {

                if (data != null) {
                    Logger.e("WXLogin wxaccount:", "" + data.getAccountNo() + "::" + data.getStatus() + "::" + data.getUrl());
                    try {

                        String accountNo = data.getAccountNo();
                        String pwd = data.getPwd();
                        // The server returns the password encrypted; the plain value is needed
                        // both for logging in and for the web page item.
                        pwd = AESCrypto.Decrypt(pwd);

                        // Status "new" opens the returned page with account and target appended,
                        // using "&" when a query already exists. For example, "page?a=1" becomes
                        // "page?a=1&account=N&to=login", and "page" becomes
                        // "page?account=N&to=login".
                        if ("new".equals(data.getStatus())) {
                            hideLoading();
                            String url = data.getUrl();
                            if (!TextUtils.isEmpty(url)) {
                                if (url.contains("?")) {
                                    url += ("&account=" + accountNo + "&to=login");
                                } else {
                                    url += ("?account=" + accountNo + "&to=login");
                                }

                                DataItemDetail mItem = new DataItemDetail();
                                mItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_URL_TAG, url);
                                mItem.setStringValue("account", accountNo);
                                mItem.setStringValue("pwd", pwd);
                                mItem.setStringValue("wxAccessData", wxAccessData);
                                mItem.setStringValue("openId", openId);
                                mItem.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.bind_phone_to_openaccount));
                                mItem.setBooleanValue(ConfigType.CONFIG_TYPE_SHOWTITLE_TAG, true);
                                ActivityManager.showWebPageActivity(mContext, mItem, AppMain.getAppString(R.string.btn_back));    //启动H5页面

                            }

                        } else {

                            // Any other status logs the returned account straight in as a real
                            // account.
                            accAccountLogin(accountNo, pwd, GTConfig.ACC_TYPE_REAL);
                        }
                    } catch (Exception e) {
                        // A decrypt failure or any other exception in this handling ends in the
                        // generic error dialog.
                        e.printStackTrace();
                        showErrorDialog();

                    }
                }

            }

            @Override
            public void onReqFailed(String errorMsg) {
                showErrorDialog();
            }
        });
    }



    /**
     * 微信关联接口
     */
    private void wxAccountRelatedUpdate(final String wxAccessData, final String openId, final String accountNo, final String pwd, String mobile, final ReqCallBack callBack) {

        mHttpPresenter.wxAccountRelatedRequest(wxAccessData, openId, accountNo, pwd, mobile, new ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                if(callBack!=null){
                    callBack.onReqSuccess(result);
                }
                // Any success marks the current GTConfig user as bound under the same key that
                // accountIfRelatedRequest writes, then asks the list to refresh.
                GTConfig.instance().setBooleanValue("wx_isBind" + GTConfig.instance().mCurName,true);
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
     * 根据微信号查询账号
     */
    private void wxAccountrelated(String openId) {
        mHttpPresenter.accountExistRequest(openId, new ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                try {
                    JSONObject resultObj = new JSONObject(result);
                    // Code 0 means the openId already owns an account: "data" holds its number and
                    // encrypted password, and that account is logged in directly.
                    if (resultObj.getInt("code") == 0) {
                        JSONObject dataObj = resultObj.getJSONObject("data");
                        String accountNo = dataObj.getString("accountNo");
                        String pwd = dataObj.getString("pwd");
                        pwd = AESCrypto.Decrypt(pwd);
                        accAccountLogin(accountNo, pwd, GTConfig.ACC_TYPE_REAL);
                    }else {
                        hideLoading();
                        // With no saved accounts the user is sent to bind a mobile. Otherwise each
                        // saved account number becomes a "customerNumber" item in the chooser
                        // dialog.
                        if(GTConfig.instance().getAccountList().size()==0){
                            openBindMobile();
                        }else {

                            ArrayList<String> mAccountList = GTConfig.instance().getAccountList();
                            DataItemResult mResult = new DataItemResult();
                            for (int i = 0;i<mAccountList.size();i++){
                                DataItemDetail item = new DataItemDetail();
                                item.setStringValue("customerNumber",mAccountList.get(i));
                                mResult.addItem(item);
                            }
                            AssociateAccountDialog.showAssociateAccountDialog(mContext, "", mResult, new AssociateAccountDialog.BtnConfirmListener() {
                                @Override
                                public void onBtnClick(String account) {

                                    Logger.e("WXLogin account:", "" + account);
                                    showLoading();

                                    // The saved password for the chosen account may be empty;
                                    // wxrelatedByAccount then asks for one.
                                    String pwd = GTConfig.instance().getLoginPass(account);

                                    wxrelatedByAccount(account,pwd);

                                }
                            });
                        }

                    }

                } catch (Exception e) {
                    // Non-JSON replies, missing keys and decrypt errors all end in the generic
                    // error dialog.
                    e.printStackTrace();
                    Logger.e("WXLogin 根据微信号查询解析失败:");
                    showErrorDialog();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                showErrorDialog();
            }
        });


    }


    /**
     * 根据账号判断账号是否关联过微信
     */
    private void wxrelatedByAccount( final String account,final  String pwd) {

        mHttpPresenter.wxIfRelatedAccountRequest(account, new ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                try {
                    JSONObject resultObj = new JSONObject(result);
                    if(resultObj!=null){
                        // Code 0 means the chosen account has no WeChat binding yet. The chooser
                        // closes and login starts with isWxRelatedLogin set, so onRequestSuc binds
                        // the openId afterwards.
                        if (resultObj.getInt("code") == 0) {

                            AssociateAccountDialog.instance().dismiss();
                            if(!TextUtils.isEmpty(pwd)){
                                isWxRelatedLogin = true;
                                accAccountLogin(account, pwd, GTConfig.ACC_TYPE_REAL);
                            }else {

                                // Without a saved password the user is asked for one. Cancelling
                                // only hides the loading indicator, and the chooser stays closed.
                                WxRelatedPasswordDialog.showWxRelatedPasswordDialog(mContext,AppMain.getAppString(R.string.wx_bind_login_input_pwd), account, new WxRelatedPasswordDialog.BtnConfirmListener() {
                                    @Override
                                    public void onBtnClick(String account, String mPassWord) {
                                        isWxRelatedLogin = true;
                                        accAccountLogin(account, mPassWord, GTConfig.ACC_TYPE_REAL);
                                        WxRelatedPasswordDialog.instance().dismiss();
                                    }

                                    @Override
                                    public void onCancel() {
                                        hideLoading();
                                    }
                                });

                            }
                        } else {
                            // A non-zero code means the account is already bound. The message is
                            // shown inside the chooser, which stays open for another pick.
                            hideLoading();
                            AssociateAccountDialog.instance().setmErrorView(AppMain.getAppString(R.string.wx_login_is_bind_tips));

                        }
                    }

                } catch (JSONException e){
                    e.printStackTrace();
                    Logger.e("WXLogin 账号是否关联过微信解析失败:");
                    showErrorDialog();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // A failed lookup shows the error dialog and closes the chooser.
                showErrorDialog();
                AssociateAccountDialog.instance().dismiss();
            }
        });
    }


    /**
     * 登陆
     *
     * @param loginName 账号登录
     */
    private void accAccountLogin(String loginName, String loginPass, int loginType) {
        showLoading();
        // The credentials are remembered for the bind after success and for the retry dialog. The
        // presenter is primed and registered with this as listener, and DataManager is reset
        // before loginFun, so the outcome arrives in onRequestSuc or onRequestFail.
        account = loginName;
        pwd = loginPass;

        mPresenter.mCurName = loginName;
        mPresenter.mPassword = loginPass;
        mPresenter.isLoading = true;
        mPresenter.isClickLogin = true;
        GTConfig.instance().setAccountType(loginType);
        mPresenter.setPresenterImpl(this);
        DataManager.instance().reset();
        mPresenter.loginFun();
    }

    private void showLoading() {
        // Posted through runOnUiThread so network callbacks can call it from any thread.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseActivity mActivity = (BaseActivity) mContext;
                if (mActivity != null) {
                    mActivity.showLoading();
                }
            }
        });
    }

    private void hideLoading() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseActivity mActivity = (BaseActivity) mContext;
                if (mActivity != null) {
                    mActivity.hideLoading();
                }
            }
        });
    }

    // 请求成功
    @Override
    public void onRequestSuc(Object result) {
        hideLoading();
        mPresenter.isLoading = false;
        /**
         * 如果当前不是首页，启动首页
         */
        if (mContext instanceof MainActivity) {

            MainActivity mainActivity = (MainActivity) ObjectSessionStore.getObject(MainActivity.class.getSimpleName() + GTSDataListener.mainNum);
            if (mainActivity != null) {
                mainActivity.hideLoading();
                mainActivity.removeFragment(ConfigType.TAB_HOME_TAG);
                mainActivity.refreshHomeWeb();
            } else {
                Logger.e("切换账号 getActivity() is null");
            }
            AppTerminal.instance().setLoginView(0);
        } else {

            ActivityManager.showMainTab(mContext, ConfigType.TAB_HOME_TAG, 17);
            AppActivities.getSingleton().popAllActivityExceptOne(MainActivity.class.getSimpleName());
        }
        // After a binding login or a password retry, the openId is bound to the account just
        // logged in with its remembered password. No callback is passed, so the result shows only
        // through the bound flag and the refresh event.
        if (isWxRelatedLogin || isNeedUpdatePwd) {

            executWxRelated(wxAccessData, openId, account, pwd, "", null);    //登录成功后，账号还未绑定微信，执行关联操作
        }
    }


    @Override
    public void onRequestFail(int failCode) {

        Logger.i("WXLogin 登录失败回包接收到回调" + failCode);
        hideLoading();
        // Codes 1100 to 1199 show the no-response text with the code appended, for example code
        // 1105 ends in "(1105)".
        if (failCode >= 1100 && failCode < 1200) {
            String error = AppMain.getAppString(R.string.error_server_no_response) + "(" + failCode + ")";
            dealException(error);
        } else if (failCode == 1) {
            // During a binding login, code 1 shows the configured error text and clears the retry
            // flag. Otherwise a password dialog opens for the same account, and confirming it sets
            // the retry flag and logs in again, so a later success also binds the openId.
            if (isWxRelatedLogin) {
                isNeedUpdatePwd = false;
                String error = ConfigUtil.instance().getErrorConfigObject().optString("" + failCode);
                dealException(error);

            } else {

                WxLoginPasswordDialog.showWxLoginPasswordDialog(mContext, isNeedUpdatePwd, AppMain.getAppString(R.string.wx_login_error_to_input_pwd), account, new WxLoginPasswordDialog.BtnConfirmListener() {
                    @Override
                    public void onBtnClick(String account, String mPassWord) {
                        isNeedUpdatePwd = true;
                        accAccountLogin(account, mPassWord, GTConfig.ACC_TYPE_REAL);
                    }
                });
            }
        } else {
            // Other codes are looked up in the error configuration by their decimal string;
            // optString yields "" when a code has no entry.
            String error = ConfigUtil.instance().getErrorConfigObject().optString("" + failCode);
            dealException(error);
        }
        // Every failure resets the global session to guest with no name or password and WeChat
        // login type -1, even while the retry dialog is open. A retry sets the account type again
        // through accAccountLogin.
        GTConfig.instance().mCurName = "";
        GTConfig.instance().mUserPwd = "";
        GTConfig.instance().setAccountType(GTConfig.ACC_TYPE_GUEST);
        GTConfig.instance().setWxLoginType(-1);
        mPresenter.isLoading = false;
        GTConfig.instance().isFromLogin = false;
    }

    /**
     * 网络异常或者绑定异常不处理的弹框
     */
    private void showErrorDialog() {
        // Loading is hidden first, then the dialog is shown on the UI thread, because this is
        // reached from network callbacks.
        hideLoading();
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WxRelatedErrorDialog.showWxRelatedErrorDialog(mContext, AppMain.getAppString(R.string.wx_bind_account_error), new WxRelatedErrorDialog.BtnConfirmListener() {
                    @Override
                    public void onBtnClick(int btnId) {

                    }
                });
            }
        });

    }

    /**
     * 处理登录异常信息，弹出dialog提示
     */
    private void dealException(String errorShowMsg) {


        // Unlike showErrorDialog, this shows without switching threads; it is only called from
        // onRequestFail.
        WxRelatedErrorDialog.showWxRelatedErrorDialog(mContext, errorShowMsg, new WxRelatedErrorDialog.BtnConfirmListener() {
            @Override
            public void onBtnClick(int btnId) {

            }
        });

    }

}
